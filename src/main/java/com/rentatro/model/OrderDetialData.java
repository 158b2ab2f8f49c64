/*
 * Plain holder of one order's detail fields, each with a getter and a setter, with no checks and
 * no derived values.
 */
package com.rentatro.model;

/**
 * One order's detail. carinfo is "brand model plate", times are in seconds and distance is in km.
 */
public class OrderDetialData {
	
	/**
	 * A field that is never set keeps the Java default, null for the strings and 0 for the
	 * numbers, so callers must handle null text.
	 */
	private String orders_key;
	private String reserve;
	/**
	 * reserve_time is text, unlike the numeric time fields, so it is shown or parsed as given.
	 */
	private String reserve_time;
	/**
	 * Kept as one string; nothing in this class splits it into its parts.
	 */
	private String carinfo;
	private String uname;
	private String phone;
	private String remark;
	private String address;
	private String washer_type;
	private double paymoney;
	/**
	 * Seconds, so multiply by 1000 before building a java.util.Date or comparing it with
	 * System.currentTimeMillis().
	 */
	private long create_time;
	private double distance;
	private int state;
	/**
	 * Also in seconds, so the seconds since start are System.currentTimeMillis() / 1000 -
	 * start_time; 1000 s after the start this gives 1000.
	 */
	private long start_time;
	public String getOrders_key() {
		return orders_key;
	}
	public void setOrders_key(String orders_key) {
		this.orders_key = orders_key;
	}
	public String getReserve() {
		return reserve;
	}
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}
	public String getReserve_time() {
		return reserve_time;
	}
	public void setReserve_time(String reserve_time) {
		this.reserve_time = reserve_time;
	}
	public String getCarinfo() {
		return carinfo;
	}
	public void setCarinfo(String carinfo) {
		this.carinfo = carinfo;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getWasher_type() {
		return washer_type;
	}
	public void setWasher_type(String washer_type) {
		this.washer_type = washer_type;
	}
	public double getPaymoney() {
		return paymoney;
	}
	public void setPaymoney(double paymoney) {
		this.paymoney = paymoney;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public long getStart_time() {
		return start_time;
	}
	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}
	
}
