/*
 * Wrapper whose only field is the wash record data under the answer's data key.
 */
package com.rentatro.model;

/**
 * The answer of the wash record request.
 */
public class WashRecordBean {
	
	private WashRecordData data;
	public WashRecordData getData() {
		return data;
	}
	public void setData(WashRecordData data) {
		this.data = data;
	}
	
}
