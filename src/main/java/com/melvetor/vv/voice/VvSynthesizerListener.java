package com.melvetor.vv.voice;

import com.iflytek.cloud.SynthesizerListener;

/**
 * Empty default for the start of speech; subclasses implement onCompleted.
 */
public abstract class VvSynthesizerListener implements SynthesizerListener {

	@Override
	public void onSpeakBegin() {
	}
}
