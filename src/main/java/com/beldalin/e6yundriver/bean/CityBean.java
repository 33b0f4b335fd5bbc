/*
 * Holds two name/show pairs (name/show and name1/show1) plus Id and fId, all strings with plain
 * accessors and no logic.
 */
package com.beldalin.e6yundriver.bean;

public class CityBean {
	private String name;
	private String show;
	
	private String name1;
	private String show1;

	/**
	 * Id is capitalized, so setId assigns without this. The accessors getfId and setfId keep the
	 * lower-case f, which makes the derived JavaBeans property name fId.
	 */
	private String Id;

	private String fId;

	public String getfId() {
		return fId;
	}

	public void setfId(String fId) {
		this.fId = fId;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getShow1() {
		return show1;
	}

	public void setShow1(String show1) {
		this.show1 = show1;
	}
	
}
