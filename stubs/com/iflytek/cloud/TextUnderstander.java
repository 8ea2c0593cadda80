// Stand-in for the speech cloud SDK's text understander: the cloud can't be reached here, so it
// answers with the result given for exactly that text, or else the cloud's "not understood" answer.
package com.iflytek.cloud;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class TextUnderstander {
	private static final Map<String, String> RESULTS = new HashMap<String, String>();

	private TextUnderstander() {
	}

	public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
		TextUnderstander understander = new TextUnderstander();
		if (listener != null) {
			listener.onInit(0);
		}
		return understander;
	}

	public int understandText(String text, TextUnderstanderListener listener) {
		String json;
		synchronized (RESULTS) {
			json = RESULTS.get(text);
		}
		if (json == null) {
			JsonObject notUnderstood = new JsonObject();
			notUnderstood.addProperty("rc", 4);
			notUnderstood.addProperty("text", text);
			json = notUnderstood.toString();
		}
		if (listener != null) {
			listener.onResult(new UnderstanderResult(json));
		}
		return 0;
	}

	/** Gives the JSON result for a text. */
	public static void setResult(String text, String json) {
		synchronized (RESULTS) {
			RESULTS.put(text, json);
		}
	}
}
