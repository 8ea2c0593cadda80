// Stand-in for the speech cloud SDK's understander listener: told the cloud's understanding of a text.
package com.iflytek.cloud;

public interface TextUnderstanderListener {
	void onResult(UnderstanderResult result);

	void onError(SpeechError error);
}
