/*
 * Holder of one wash entry: where it was, which car, the price, and a date that is already
 * formatted as text.
 */
package com.rentatro.model;

/**
 * One wash in a month of the wash record.
 */
public class WashRecordMonthCommentList {
	
	private String address;
	/**
	 * A double, so format it for display; printed raw, 25 would show as 25.0.
	 */
	private double price;
	private String carinfo;
	/**
	 * Already text; nothing in this class parses or formats it.
	 */
	private String format_date;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getCarinfo() {
		return carinfo;
	}
	public void setCarinfo(String carinfo) {
		this.carinfo = carinfo;
	}
	public String getFormat_date() {
		return format_date;
	}
	public void setFormat_date(String format_date) {
		this.format_date = format_date;
	}
	
}
