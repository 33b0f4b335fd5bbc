package com.beldalin.e6yundriver.drivercommunity.photomultiselect;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册：名称、照片数（文本）、封面照片（id 和路径）和相册中的照片。
 */
public class AlbumBean {

    private String name;
    private String count;
    private int photoId;
    private String photoPath;
    private final List<PhotoBean> photoList = new ArrayList<PhotoBean>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public List<PhotoBean> getPhotoList() {
        return photoList;
    }
}
