// Stand-in for the cloud data store SDK's stored object: the cloud can't be reached here, so each
// save appends the object, as one line of JSON, to a file of its class in the app's files folder.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class BmobObject {
	/** Own code for a record that could not be stored. */
	private static final int STORE_FAILED = 2;

	public void save(Context context, SaveListener listener) {
		try {
			File folder = new File(context.getFilesDir(), "bmob");
			if (!folder.isDirectory() && !folder.mkdirs()) {
				throw new IOException("cannot create " + folder);
			}
			String line = new Gson().toJson(this) + "\n";
			File file = new File(context.getFilesDir(), "bmob/" + getClass().getSimpleName() + ".json");
			synchronized (BmobObject.class) {
				try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
					out.write(line);
				}
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onFailure(STORE_FAILED, e.getMessage());
			}
			return;
		}
		if (listener != null) {
			listener.onSuccess();
		}
	}
}
