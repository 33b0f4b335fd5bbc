package com.beldalin.etmsdriver.model.bean;

/**
 * One entry of the home menu grid: icon resource, title, the tag that decides where a tap goes,
 * and the badge count.
 */
public class MenuItemBean {

    private int icon;
    private String title;
    private String indexTag;
    private int redNum;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(String indexTag) {
        this.indexTag = indexTag;
    }

    public int getRedNum() {
        return redNum;
    }

    public void setRedNum(int redNum) {
        this.redNum = redNum;
    }
}
