// Stand-in for the speech cloud SDK's understanding result: holds the JSON answer for a text.
package com.iflytek.cloud;

public class UnderstanderResult {
	private final String result;

	public UnderstanderResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
