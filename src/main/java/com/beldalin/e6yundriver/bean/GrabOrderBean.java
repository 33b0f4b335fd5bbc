/*
 * Holds one order record offered for grabbing as plain fields with one getter and setter each, and
 * adds no logic. Apart from the int id and the long cdown, every field is a String, including
 * isgrab and the four money amounts, so callers parse or compare the text themselves.
 */
package com.beldalin.e6yundriver.bean;

public class GrabOrderBean {

	/**
	 * A String here, unlike the int isgrab in GoodsBean, so null means unset and values are
	 * compared as text.
	 */
	private String isgrab;

	public String getIsgrab() {
		return isgrab;
	}

	public void setIsgrab(String isgrab) {
		this.isgrab = isgrab;
	}

	/**
	 * An int that defaults to 0, so a record whose id was never set reads as 0.
	 */
	private int id;
	private String fc;
	private String tc;
	private String gn;
	private String gw;
	private String vt;
	private String vl;
	private String dtm;
	private String cpna;
	private String rmk;
	private String n;
	private String lp;
	private String prc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFc() {
		return fc;
	}

	public void setFc(String fc) {
		this.fc = fc;
	}

	public String getTc() {
		return tc;
	}

	public void setTc(String tc) {
		this.tc = tc;
	}

	public String getGn() {
		return gn;
	}

	public void setGn(String gn) {
		this.gn = gn;
	}

	public String getGw() {
		return gw;
	}

	public void setGw(String gw) {
		this.gw = gw;
	}

	public String getVt() {
		return vt;
	}

	public void setVt(String vt) {
		this.vt = vt;
	}

	public String getVl() {
		return vl;
	}

	public void setVl(String vl) {
		this.vl = vl;
	}

	public String getDtm() {
		return dtm;
	}

	public void setDtm(String dtm) {
		this.dtm = dtm;
	}

	public String getCpna() {
		return cpna;
	}

	public void setCpna(String cpna) {
		this.cpna = cpna;
	}

	public String getRmk() {
		return rmk;
	}

	public void setRmk(String rmk) {
		this.rmk = rmk;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getLp() {
		return lp;
	}

	public void setLp(String lp) {
		this.lp = lp;
	}

	public String getPrc() {
		return prc;
	}

	public void setPrc(String prc) {
		this.prc = prc;
	}

	public String getSendmoney() {
		return sendmoney;
	}

	public void setSendmoney(String sendmoney) {
		this.sendmoney = sendmoney;
	}

	public String getSendoilcard() {
		return sendoilcard;
	}

	public void setSendoilcard(String sendoilcard) {
		this.sendoilcard = sendoilcard;
	}

	public String getTopay() {
		return topay;
	}

	public void setTopay(String topay) {
		this.topay = topay;
	}

	public String getReceiptmoney() {
		return receiptmoney;
	}

	public void setReceiptmoney(String receiptmoney) {
		this.receiptmoney = receiptmoney;
	}

	/**
	 * These four amounts are declared after their accessors and are kept as text, so summing them
	 * means parsing each one.
	 */
	private String sendmoney;
	private String sendoilcard;
	private String topay;
	private String receiptmoney;
	/**
	 * A long that reads 0 until set; this class does not fix its unit.
	 */
	private long cdown;

	public long getCdown() {
		return cdown;
	}

	public void setCdown(long cdown) {
		this.cdown = cdown;
	}

}
