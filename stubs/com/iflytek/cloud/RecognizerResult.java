// Stand-in for the speech cloud SDK's recognition result: here it holds the plain recognised text.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String result;

	public RecognizerResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
