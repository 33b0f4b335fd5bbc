package com.beldalin.e6yundriver.bean;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上传中的一张图片：本地路径、上传后的 id 和地址，以及显示它的删除按钮、进度条和文字。
 */
public class FileBean {

	private String filePath;
	private String photoId;
	private String photoUrl;
	private ImageView delView;
	private ProgressBar progressBar;
	private TextView textView;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public ImageView getDelView() {
		return delView;
	}

	public void setDelView(ImageView delView) {
		this.delView = delView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}
}
