/*
 * Plain holder for one news item, filled field by field by BaseFragment from response keys such as
 * ttp, tid, tl, source, pic, istop, isess, viewnum and repnum. Fields whose keys are absent keep
 * their Java defaults of 0 or null.
 */
package com.beldalin.e6yundriver.newdriverbang;

public class HealthLayoutMessage {

    /**
     * Set from the "ttp" key; BaseFragment sends it as the "type" extra when the row is tapped.
     */
    private int type;
    private String title;
    private String picurl;
    private int repnum;
    private int viewnum;
    private int isess;
    private int istop;
    /**
     * Set from the "tid" key and sent as the "tid" extra to SmallPicActivity on a row tap.
     */
    private int tid;
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getIsess() {
        return isess;
    }

    public void setIsess(int isess) {
        this.isess = isess;
    }

    public int getViewnum() {
        return viewnum;
    }

    public void setViewnum(int viewnum) {
        this.viewnum = viewnum;
    }

    public int getRepnum() {
        return repnum;
    }

    public void setRepnum(int repnum) {
        this.repnum = repnum;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
