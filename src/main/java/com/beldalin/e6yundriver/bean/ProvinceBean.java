package com.beldalin.e6yundriver.bean;

/**
 * 省份选择面板的一格：省份 id（"0" 为全国）、名称和是否选中。
 */
public class ProvinceBean {

	private String provinceId;
	private String provinceName;
	private boolean checked;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
