package com.melvetor.vv.domain;

/**
 * Function.getAnswer 的结果：回答、动作、动作的数据和网址
 */
public class RetAnswer {
	public String answer;
	public String action;
	public Object bus;
	public String url;
	// 为 true 时以 answer 再次理解
	public boolean isAnalyzeAgain;
}
