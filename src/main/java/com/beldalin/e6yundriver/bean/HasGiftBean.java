package com.beldalin.e6yundriver.bean;

/**
 * 已领取的礼品券（服务端 JSON）：名称 redna、类型 tp、状态 status、数量 num、
 * 领取时间 tm、到期时间 etm、派发单号 padid（"0" 为没有详情）。
 */
public class HasGiftBean {

	private String redna;
	private String tp;
	private String status;
	private String num;
	private String tm;
	private String etm;
	private String padid;

	public String getRedna() {
		return redna;
	}

	public void setRedna(String redna) {
		this.redna = redna;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getEtm() {
		return etm;
	}

	public void setEtm(String etm) {
		this.etm = etm;
	}

	public String getPadid() {
		return padid;
	}

	public void setPadid(String padid) {
		this.padid = padid;
	}
}
