// Stand-in for the speech cloud SDK's error: a code and a description of what went wrong.
package com.iflytek.cloud;

public class SpeechError {
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.description = description;
	}

	public String getErrorDescription() {
		return description;
	}
}
