/*
 * Mutable bean with no logic: each field is read and written only through its getter and setter,
 * so any values, including null content, are accepted unchecked.
 */
package com.melvetor.vv.domain;

/**
 * 一条提醒：时间、内容和闹钟的请求码
 */
public class Alarm {
	private long time;
	private String content;
	private int requestCode;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
}
