// Stand-in for the speech cloud SDK's synthesizer listener: told when speaking begins and ends.
package com.iflytek.cloud;

public interface SynthesizerListener {
	void onSpeakBegin();

	void onCompleted(SpeechError error);
}
