package com.beldalin.e6yundriver.bean;

import android.graphics.Bitmap;

/**
 * 发布动态时的一张图片：本地路径、缩略图和上传结果 ret（-2 为“添加图片”格）。
 */
public class DyPhBean {

	private Bitmap bitmap;
	private String photoPath;
	private int ret;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
}
