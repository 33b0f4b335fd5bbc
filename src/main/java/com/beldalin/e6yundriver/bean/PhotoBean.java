/*
 * Holds five photo values for a driver and a vehicle as Strings with plain getters and setters.
 */
package com.beldalin.e6yundriver.bean;

public class PhotoBean {

	private String divePhoto;// 司机正面照
	private String lprePhoto;// 行驶证前面
	private String lbehPhoto;// 行驶证反面
	private String vprePhoto;// 车正面
	private String vbehPhoto;// 车反面

	/**
	 * Every field starts as an empty string, so the getters return non-null text unless a setter
	 * is later given null, which is stored as is.
	 */
	public PhotoBean() {
		divePhoto = "";
		lprePhoto = "";
		lbehPhoto = "";
		vprePhoto = "";
		vbehPhoto = "";
	}

	public String getDivePhoto() {
		return divePhoto;
	}

	public void setDivePhoto(String divePhoto) {
		this.divePhoto = divePhoto;
	}

	public String getLprePhoto() {
		return lprePhoto;
	}

	public void setLprePhoto(String lprePhoto) {
		this.lprePhoto = lprePhoto;
	}

	public String getLbehPhoto() {
		return lbehPhoto;
	}

	public void setLbehPhoto(String lbehPhoto) {
		this.lbehPhoto = lbehPhoto;
	}

	public String getVprePhoto() {
		return vprePhoto;
	}

	public void setVprePhoto(String vprePhoto) {
		this.vprePhoto = vprePhoto;
	}

	public String getVbehPhoto() {
		return vbehPhoto;
	}

	public void setVbehPhoto(String vbehPhoto) {
		this.vbehPhoto = vbehPhoto;
	}

}
