// Stand-in for the speech cloud SDK's recognizer: there is no microphone here, so what the
// microphone hears is set with hear(), and it becomes the result when listening stops.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	/** Own code for "no speech detected". */
	private static final int NO_SPEECH = 1;

	private static String heard;

	private final Map<String, String> parameters = new HashMap<String, String>();
	private final Map<String, String> lexicons = new HashMap<String, String>();
	private RecognizerListener listener;
	private boolean listening;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public int updateLexicon(String lexiconName, String lexiconContent, LexiconListener listener) {
		lexicons.put(lexiconName, lexiconContent);
		if (listener != null) {
			listener.onLexiconUpdated(lexiconName, null);
		}
		return 0;
	}

	public int startListening(RecognizerListener listener) {
		this.listener = listener;
		listening = true;
		if (listener != null) {
			listener.onBeginOfSpeech();
		}
		return 0;
	}

	public void stopListening() {
		if (!listening) {
			return;
		}
		listening = false;
		RecognizerListener current = listener;
		listener = null;
		String text = takeHeard();
		if (current == null) {
			return;
		}
		current.onEndOfSpeech();
		if (text == null || text.isEmpty()) {
			current.onError(new SpeechError(NO_SPEECH, "没有检测到语音"));
		} else {
			current.onResult(new RecognizerResult(text), true);
		}
	}

	public void cancel() {
		listening = false;
		listener = null;
	}

	public boolean isListening() {
		return listening;
	}

	/** Sets what the microphone hears next. */
	public static synchronized void hear(String text) {
		heard = text;
	}

	private static synchronized String takeHeard() {
		String text = heard;
		heard = null;
		return text;
	}
}
