package com.beldalin.e6yundriver.bean;

/**
 * 工具页的一项（服务端 JSON）：名称 toolna、图标 iconurl、打开的网页 url。
 */
public class ToolsBean {

	private String toolna;
	private String iconurl;
	private String url;

	public String getToolna() {
		return toolna;
	}

	public void setToolna(String toolna) {
		this.toolna = toolna;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
