// Stand-in for the update server: it can't be had here, so the check always answers that no
// newer version is out.
package cn.bmob.v3.update;

import android.content.Context;

public class UpdateAgent {
	private UpdateAgent() {
	}

	public static void check(Context context, UpdateListener listener) {
		if (listener != null) {
			listener.onUpdateReturned(null);
		}
	}
}
