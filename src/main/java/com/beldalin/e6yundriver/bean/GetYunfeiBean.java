/*
 * Holds one record of transaction number, order number, time, amount, cash-out state and line
 * name, each a string with a plain getter and setter.
 */
package com.beldalin.e6yundriver.bean;

public class GetYunfeiBean {

	/**
	 * Capitalized field names differ from the lower-case setter parameters, so each setter assigns
	 * directly without this. The amount is text and must be parsed before use.
	 */
	private String TransNo;
	private String OrderNo;
	private String TransTime;
	private String TransAmt;
	private String CashOutState;
	private String LineName;

	public String getTransNo() {
		return TransNo;
	}

	public void setTransNo(String transNo) {
		TransNo = transNo;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getTransTime() {
		return TransTime;
	}

	public void setTransTime(String transTime) {
		TransTime = transTime;
	}

	public String getTransAmt() {
		return TransAmt;
	}

	public void setTransAmt(String transAmt) {
		TransAmt = transAmt;
	}

	public String getCashOutState() {
		return CashOutState;
	}

	public void setCashOutState(String cashOutState) {
		CashOutState = cashOutState;
	}

	public String getLineName() {
		return LineName;
	}

	public void setLineName(String lineName) {
		LineName = lineName;
	}

}
