/*
 * Holder of the logged-in worker's fields, which fastjson fills through the setters when a login
 * answer is parsed, as AppTestBase.loggedIn does.
 */
package com.rentatro.model;

/**
 * The logged-in worker. status: 0 offline, 1 online, 2 working.
 */
public class UserInfoData {
	
	private int id;
	private String truename;
	private String head;
	private int level;
	private String job_number;
	/**
	 * A plain int; nothing here limits it to the three listed codes.
	 */
	private int status;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getJob_number() {
		return job_number;
	}
	public void setJob_number(String job_number) {
		this.job_number = job_number;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
