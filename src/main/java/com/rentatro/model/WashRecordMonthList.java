/*
 * Mutable holder for one month's group of records: a month label, a date_start_over string, a list
 * of WashRecordMonthCommentList entries and a price_count total. It is built empty and filled
 * through its setters.
 */
package com.rentatro.model;

import java.util.List;

public class WashRecordMonthList {
	
	private String date_start_over;
	private List<WashRecordMonthCommentList> list;
	private String month;
	private double price_count;
	public String getDate_start_over() {
		return date_start_over;
	}
	public void setDate_start_over(String date_start_over) {
		this.date_start_over = date_start_over;
	}
	public List<WashRecordMonthCommentList> getList() {
		return list;
	}
	public void setList(List<WashRecordMonthCommentList> list) {
		this.list = list;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public double getPrice_count() {
		return price_count;
	}
	public void setPrice_count(double price_count) {
		this.price_count = price_count;
	}
	/**
	 * Strings and the list start as null and price_count starts at 0.0 until set; toString then
	 * prints null for unset references rather than throwing.
	 */
	public WashRecordMonthList() {}
	
	@Override
	public String toString() {
		return "WashRecordMonthList [date_start_over=" + date_start_over + ", list=" + list + ", month=" + month
				+ ", price_count=" + price_count + "]";
	}

}
