/*
 * Holds a phone number, empty by default, and an operation type.
 */
package com.velvatro.myapplication.bean;

public class GetCodeBean {
	private String telphone="";
	/**
	 * Stays "1" unless a setter call changes it.
	 */
	private String opertype="1";

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getOpertype() {
		return opertype;
	}

	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}
}
