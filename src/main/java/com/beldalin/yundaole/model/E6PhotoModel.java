package com.beldalin.yundaole.model;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * 拍下的一张照片：文件路径、界面上显示的缩略图，以及上传用的压缩后数据流。
 */
public class E6PhotoModel {

    private String path;
    private Bitmap mBitmap;
    private InputStream mInputStream;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public InputStream getmInputStream() {
        return mInputStream;
    }

    public void setmInputStream(InputStream inputStream) {
        this.mInputStream = inputStream;
    }
}
