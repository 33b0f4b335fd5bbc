package com.beldalin.e6yundriver.bean;

/**
 * 通讯录好友（服务端 JSON）：name、phone，isins 是否已注册（"1"），auth 认证状态，
 * isaw 是否已领奖，isiv 是否已邀请；isLabel 为 "1" 时这一项是分组标题 label。
 */
public class FriendsBean {

	private String name;
	private String phone;
	private String auth;
	private String isins;
	private String isaw;
	private String isiv;
	private String isLabel;
	private String label;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getIsins() {
		return isins;
	}

	public void setIsins(String isins) {
		this.isins = isins;
	}

	public String getIsaw() {
		return isaw;
	}

	public void setIsaw(String isaw) {
		this.isaw = isaw;
	}

	public String getIsiv() {
		return isiv;
	}

	public void setIsiv(String isiv) {
		this.isiv = isiv;
	}

	public String getIsLabel() {
		return isLabel;
	}

	public void setIsLabel(String isLabel) {
		this.isLabel = isLabel;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
