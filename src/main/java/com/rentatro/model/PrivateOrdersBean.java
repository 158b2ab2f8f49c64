/*
 * Holds a list of PrivateOrdersData entries together with a list of strings named errror, each
 * read and replaced through plain getters and setters, and printed by toString.
 */
package com.rentatro.model;

import java.util.List;

public class PrivateOrdersBean {
	
	private List<PrivateOrdersData> data;
	private List<String> errror;
	public List<PrivateOrdersData> getData() {
		return data;
	}
	public void setData(List<PrivateOrdersData> data) {
		this.data = data;
	}
	public List<String> getErrror() {
		return errror;
	}
	public void setErrror(List<String> errror) {
		this.errror = errror;
	}
	
	@Override
	public String toString() {
		return "PrivateOrdersBean [data=" + data + ", errror=" + errror + "]";
	}
	
}
