package com.beldalin.e6yundriver.bean;

/**
 * 一条回复要发出的内容：回复的动态（tId、类型 dytp）、被回复的评论（id、repId、rTp）、
 * 回复人（fId、fNm、fReg）、被回复人的名字、回复人的位置（flon、flat、loc）和回复文字 rk。
 */
public class ReplyBean {

	private String id;// 被回复的评论
	private String tId;// 动态
	private String dytp;// 动态类型
	private String rTp;// 回复类型
	private String repId;
	private String drId;// 动态发布人
	private String fId;// 回复人
	private String fNm;
	private String fReg;
	private String repHitPerson;// 被回复人的名字
	private String rk;// 回复内容
	private String flon;// 经度
	private String flat;// 纬度
	private String loc;// 位置

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String gettId() {
		return tId;
	}

	public void settId(String tId) {
		this.tId = tId;
	}

	public String getDytp() {
		return dytp;
	}

	public void setDytp(String dytp) {
		this.dytp = dytp;
	}

	public String getrTp() {
		return rTp;
	}

	public void setrTp(String rTp) {
		this.rTp = rTp;
	}

	public String getRepId() {
		return repId;
	}

	public void setRepId(String repId) {
		this.repId = repId;
	}

	public String getDrId() {
		return drId;
	}

	public void setDrId(String drId) {
		this.drId = drId;
	}

	public String getfId() {
		return fId;
	}

	public void setfId(String fId) {
		this.fId = fId;
	}

	public String getfNm() {
		return fNm;
	}

	public void setfNm(String fNm) {
		this.fNm = fNm;
	}

	public String getfReg() {
		return fReg;
	}

	public void setfReg(String fReg) {
		this.fReg = fReg;
	}

	public String getRepHitPerson() {
		return repHitPerson;
	}

	public void setRepHitPerson(String repHitPerson) {
		this.repHitPerson = repHitPerson;
	}

	public String getRk() {
		return rk;
	}

	public void setRk(String rk) {
		this.rk = rk;
	}

	public String getFlon() {
		return flon;
	}

	public void setFlon(String flon) {
		this.flon = flon;
	}

	public String getFlat() {
		return flat;
	}

	public void setFlat(String flat) {
		this.flat = flat;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}
}
