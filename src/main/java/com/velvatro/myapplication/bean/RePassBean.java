/*
 * Holds a phone number, an int operation type, old and new password strings, a verification code
 * and an SMS token. Each field stays null, or 0 for the operation type, until its setter runs.
 */
package com.velvatro.myapplication.bean;

public class RePassBean {
	private String telphone;
	/**
	 * An int here, while GetCodeBean keeps its operation type as the string "1".
	 */
	private int opertype;
	private String oldpasswrod;
	private String newpasswrod;
	private String verifycode;
	private String smstoken;


	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public int getOpertype() {
		return opertype;
	}

	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

	public String getOldpasswrod() {
		return oldpasswrod;
	}

	public void setOldpasswrod(String oldpasswrod) {
		this.oldpasswrod = oldpasswrod;
	}

	public String getNewpasswrod() {
		return newpasswrod;
	}

	public void setNewpasswrod(String newpasswrod) {
		this.newpasswrod = newpasswrod;
	}

	public String getVerifycode() {
		return verifycode;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}

	public String getSmstoken() {
		return smstoken;
	}

	public void setSmstoken(String smstoken) {
		this.smstoken = smstoken;
	}
}
