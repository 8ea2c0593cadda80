/*
 * Gives empty onBeginOfSpeech and onEvent bodies so subclasses implement only the remaining
 * recognizer callbacks.
 */
package com.melvetor.vv.voice;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;

public abstract class VvRecognizerListener implements RecognizerListener {

	@Override
	public void onBeginOfSpeech() {
	}

	@Override
	public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

	}
}
