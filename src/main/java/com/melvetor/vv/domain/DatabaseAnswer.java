/*
 * Immutable pair whose fields are fixed by the constructor; MainActivity.ask decides from the
 * keyword whether to append it to the answer.
 */
package com.melvetor.vv.domain;

/**
 * 本地规则库的回答；keyWord 为 "answer" 时回答不带关键字
 */
public class DatabaseAnswer {
	private String answer;
	private String keyWord;

	public DatabaseAnswer(String answer, String keyWord) {
		this.answer = answer;
		this.keyWord = keyWord;
	}

	public String getAnswer() {
		return answer;
	}

	public String getKeyWord() {
		return keyWord;
	}
}
