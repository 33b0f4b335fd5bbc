/*
 * Holds the details of one video as String and int fields. Each String getter returns an empty
 * string when its field is null, while setters store whatever they receive, null included, so
 * values are normalized on every read rather than on write. Int fields have no such step and read
 * 0 until set. Duration, view duration and view object each appear twice, once as a number and
 * once as text, and the two forms are stored independently.
 */
package com.beldalin.e6yundriver.bean;

public class SafeVideoDetail {

    /**
     * All String fields start null, and only their getters turn that into an empty string.
     */
    private String createdTime;
    private String finishTime;
    private String modifiedTime;
    private String videoUrl;
    private String deadline;
    private String coverUrl;
    /**
     * videoDurationStr and videoDuration are separate fields, and setting one never updates the
     * other, so a caller that changes the length must set both to keep them in step.
     */
    private String videoDurationStr;
    private String videoName;
    private String viewDurationStr;
    private String description;
    private String corpName;
    private String viewObjectStr;
    /**
     * The int fields, free and status among them, default to 0, so a record missing any of them
     * reads 0 with no sign that it was absent.
     */
    private int free;
    private int likeCounts; // 点赞数量
    private int createdUserId;
    private int videoSource;
    private int modifiedUserId;
    private int videoDuration;
    private int videoId;
    private int corpId;
    private int viewObject;
    private int status;
    private int viewCounts; // 观看次数
    private int viewDuration; // 观看时长

    public int getCorpId() {
        return corpId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    /**
     * Returns "" for a null name: after setCorpName(null), getCorpName() gives an empty string
     * while the field itself stays null.
     */
    public String getCorpName() {
        return null == corpName ? "" : corpName;
    }

    /**
     * Stores the argument unchanged; no trimming or null replacement happens on write.
     */
    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getCoverUrl() {
        return null == coverUrl ? "" : coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCreatedTime() {
        return null == createdTime ? "" : createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(int createdUserId) {
        this.createdUserId = createdUserId;
    }

    public String getDeadline() {
        return null == deadline ? "" : deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDescription() {
        return null == description ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFinishTime() {
        return null == finishTime ? "" : finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getLikeCounts() {
        return likeCounts;
    }

    public void setLikeCounts(int likeCounts) {
        this.likeCounts = likeCounts;
    }

    public String getModifiedTime() {
        return null == modifiedTime ? "" : modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getModifiedUserId() {
        return modifiedUserId;
    }

    public void setModifiedUserId(int modifiedUserId) {
        this.modifiedUserId = modifiedUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Returns only the text form. It is not derived from getVideoDuration(), so the two can
     * disagree if only one of them was set.
     */
    public String getVideoDurationStr() {
        return null == videoDurationStr ? "" : videoDurationStr;
    }

    public void setVideoDurationStr(String videoDurationStr) {
        this.videoDurationStr = videoDurationStr;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return null == videoName ? "" : videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(int videoSource) {
        this.videoSource = videoSource;
    }

    /**
     * An empty result means either no URL was set or an empty one was; the getter cannot tell the
     * two cases apart.
     */
    public String getVideoUrl() {
        return null == videoUrl ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getViewCounts() {
        return viewCounts;
    }

    public void setViewCounts(int viewCounts) {
        this.viewCounts = viewCounts;
    }

    public int getViewDuration() {
        return viewDuration;
    }

    public void setViewDuration(int viewDuration) {
        this.viewDuration = viewDuration;
    }

    /**
     * Like the other Str getters, it reads the stored text and does not format viewDuration.
     */
    public String getViewDurationStr() {
        return null == viewDurationStr ? "" : viewDurationStr;
    }

    public void setViewDurationStr(String viewDurationStr) {
        this.viewDurationStr = viewDurationStr;
    }

    public int getViewObject() {
        return viewObject;
    }

    public void setViewObject(int viewObject) {
        this.viewObject = viewObject;
    }

    /**
     * Returns the stored text for the view object, independent of the int from getViewObject().
     */
    public String getViewObjectStr() {
        return null == viewObjectStr ? "" : viewObjectStr;
    }

    public void setViewObjectStr(String viewObjectStr) {
        this.viewObjectStr = viewObjectStr;
    }
}
