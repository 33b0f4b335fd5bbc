package com.beldalin.e6yundriver.bean;

/**
 * 抽奖列表的一项（服务端 JSON，也经 EventBus 通知列表更新状态）：
 * bt 标题，purl 图片，cs 活动状态（"0" 未开始、"1" 进行中、"2" 已结束），
 * ss 提醒状态（"0" 未设置、"1" 已设置），st 距开始的秒数，beginTime 开始时间。
 */
public class LotteryBean {

	private String id;
	private String bt;
	private String purl;
	private String cs;
	private String ss;
	private String st;
	private String beginTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getCs() {
		return cs;
	}

	public void setCs(String cs) {
		this.cs = cs;
	}

	public String getSs() {
		return ss;
	}

	public void setSs(String ss) {
		this.ss = ss;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
}
