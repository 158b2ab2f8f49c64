/*
 * Wrapper whose only field is the worker data under the answer's data key; AppTestBase.loggedIn
 * parses a login answer into it with fastjson.
 */
package com.rentatro.model;

/**
 * The login answer: the worker's data.
 */
public class UserInfoBean {
	
	private UserInfoData data;
	public UserInfoData getData() {
		return data;
	}
	public void setData(UserInfoData data) {
		this.data = data;
	}
	
}
