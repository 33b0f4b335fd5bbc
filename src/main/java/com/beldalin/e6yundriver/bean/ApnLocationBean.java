package com.beldalin.e6yundriver.bean;

/**
 * 基站定位信息：小区号、位置区码、移动国家码、移动网络码和采集时间
 */
public class ApnLocationBean {

	private int cid;
	private int lac;
	private int mcc;
	private int mnc;
	private String time;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getMcc() {
		return mcc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public int getMnc() {
		return mnc;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
