/*
 * Mutable holder for a money_count total stored as a double, a list of WashRecordMonthList
 * entries, an orders_count and a ranking. The only constructor takes no arguments, so every value
 * is supplied afterwards through the setters.
 */
package com.rentatro.model;

import java.util.List;

public class WashRecordData {
	
	private double money_count;
	private List<WashRecordMonthList> month_list;
	private int orders_count;
	private int ranking;
	public double getMoney_count() {
		return money_count;
	}
	public void setMoney_count(double money_count) {
		this.money_count = money_count;
	}
	public List<WashRecordMonthList> getMonth_list() {
		return month_list;
	}
	public void setMonth_list(List<WashRecordMonthList> month_list) {
		this.month_list = month_list;
	}
	public int getOrders_count() {
		return orders_count;
	}
	public void setOrders_count(int orders_count) {
		this.orders_count = orders_count;
	}
	public int getRanking() {
		return ranking;
	}
	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
	
	/**
	 * Until the setters run, month_list stays null and the numeric fields stay at zero, so callers
	 * of getMonth_list must be ready for null.
	 */
	public WashRecordData() {}

	@Override
	public String toString() {
		return "WashRecordData [money_count=" + money_count + ", month_list=" + month_list + ", orders_count="
				+ orders_count + ", ranking=" + ranking + "]";
	}
	

}
