/*
 * Feedback record built on Bmob's BmobObject; its email and content fields have only setters.
 */
package com.melvetor.vv.domain;

import cn.bmob.v3.BmobObject;

/**
 * 用户的意见反馈
 */
public class UserSuggestion extends BmobObject {
	private String email;
	private String content;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
