/*
 * Holder of one order-list row, with a getter and a setter per field and no logic.
 */
package com.rentatro.model;

/**
 * One row of an order list; create_time is in seconds and reserve "1" marks a reservation.
 */
public class PrivateOrdersData {
	
	private int id;
	private int wid;
	private String uname;
	/**
	 * Multiply by 1000 to build a java.util.Date from it.
	 */
	private long create_time;
	/**
	 * Text, not a boolean: comparing with "1".equals(reserve) makes a null value read as not
	 * reserved.
	 */
	private String reserve;
	private int state;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getWid() {
		return wid;
	}
	public void setWid(int wid) {
		this.wid = wid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public String getReserve() {
		return reserve;
	}
	public void setReserve(String reserve) {
		this.reserve = reserve;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
}
