package com.beldalin.e6yundriver.etms.chooseimageview;

import java.util.List;

/**
 * 相册中的一个文件夹及其中的图片
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
