package com.beldalin.e6yundriver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 安全培训视频列表的一项，由 fastjson 按字段名从列表的 data 数组填充。
 * Parcelable，列表页以 "video" 传给详情页。
 */
public class SafeVideoBean implements Parcelable {

    private int videoId;
    private String videoName;
    private String coverUrl;
    private String corpName;
    private String videoDurationStr;
    private String viewDurationStr;
    private String deadline;
    private int status;

    public SafeVideoBean() {
    }

    protected SafeVideoBean(Parcel in) {
        videoId = in.readInt();
        videoName = in.readString();
        coverUrl = in.readString();
        corpName = in.readString();
        videoDurationStr = in.readString();
        viewDurationStr = in.readString();
        deadline = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoId);
        dest.writeString(videoName);
        dest.writeString(coverUrl);
        dest.writeString(corpName);
        dest.writeString(videoDurationStr);
        dest.writeString(viewDurationStr);
        dest.writeString(deadline);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SafeVideoBean> CREATOR = new Creator<SafeVideoBean>() {
        @Override
        public SafeVideoBean createFromParcel(Parcel in) {
            return new SafeVideoBean(in);
        }

        @Override
        public SafeVideoBean[] newArray(int size) {
            return new SafeVideoBean[size];
        }
    };

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getVideoDurationStr() {
        return videoDurationStr;
    }

    public void setVideoDurationStr(String videoDurationStr) {
        this.videoDurationStr = videoDurationStr;
    }

    public String getViewDurationStr() {
        return viewDurationStr;
    }

    public void setViewDurationStr(String viewDurationStr) {
        this.viewDurationStr = viewDurationStr;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
