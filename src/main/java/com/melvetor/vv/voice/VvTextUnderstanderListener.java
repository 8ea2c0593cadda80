/*
 * Supplies an empty onError so subclasses implement only the remaining understander callbacks.
 */
package com.melvetor.vv.voice;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstanderListener;

public abstract class VvTextUnderstanderListener implements
		TextUnderstanderListener {

	@Override
	public void onError(SpeechError arg0) {
	}

}
