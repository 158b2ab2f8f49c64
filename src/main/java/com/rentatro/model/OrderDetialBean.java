/*
 * Wrapper whose only field is the order detail found under the answer's data key.
 */
package com.rentatro.model;

/**
 * The answer of an order detail request.
 */
public class OrderDetialBean {
	
	private OrderDetialData data;
	public OrderDetialData getData() {
		return data;
	}
	public void setData(OrderDetialData data) {
		this.data = data;
	}
	
}
