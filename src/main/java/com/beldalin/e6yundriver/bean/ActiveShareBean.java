package com.beldalin.e6yundriver.bean;

/**
 * 活动的分享模板（服务端 tplist）：标题 tit、内容 ct、图标 slogo；
 * 标题和内容里的 $drivername 由调用方换成司机名字。
 */
public class ActiveShareBean {

	private String id;
	private String tit;
	private String ct;
	private String slogo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTit() {
		return tit;
	}

	public void setTit(String tit) {
		this.tit = tit;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getSlogo() {
		return slogo;
	}

	public void setSlogo(String slogo) {
		this.slogo = slogo;
	}
}
