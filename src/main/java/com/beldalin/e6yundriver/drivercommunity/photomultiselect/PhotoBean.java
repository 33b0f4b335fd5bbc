package com.beldalin.e6yundriver.drivercommunity.photomultiselect;

/**
 * 相册中的一张照片：媒体库 id、文件路径和是否已选中。
 */
public class PhotoBean {

    private int id;
    private String path;
    private boolean select;

    public PhotoBean(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
