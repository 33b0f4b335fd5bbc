package com.beldalin.e6yundriver.bean;

import java.util.ArrayList;

/**
 * 分享内容：标题、描述、链接、图片地址和多图地址列表
 */
public class ShareBean {

	private String title;
	private String content;
	private String webUrl;
	private String imgUrl;
	private ArrayList<String> urlList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public ArrayList<String> getUrlList() {
		return urlList;
	}

	public void setUrlList(ArrayList<String> urlList) {
		this.urlList = urlList;
	}
}
