// Stand-in for the speech cloud SDK's synthesizer: there is no speaker here, so what would be
// spoken is written down in a list that can be read back, and the listener is told it was spoken.
package com.iflytek.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
	private static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, String> parameters = new HashMap<String, String>();

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		SPOKEN.add(text);
		if (listener != null) {
			listener.onSpeakBegin();
			listener.onCompleted(null);
		}
		return 0;
	}

	public void stopSpeaking() {
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}

	/** The live list of every text spoken so far. */
	public static List<String> spoken() {
		return SPOKEN;
	}
}
