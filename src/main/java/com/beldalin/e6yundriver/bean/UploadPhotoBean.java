/*
 * A photo entry that records its type, local path, audit status, whether it may be changed,
 * whether it has been uploaded, and its network URL. It implements Android's Parcelable so an
 * instance can be put into an Intent or Bundle and rebuilt on the other side. writeToParcel writes
 * the six fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * Fields are public and also have getters and setters, and both routes reach the same storage.
 */
package com.beldalin.e6yundriver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadPhotoBean implements Parcelable {

    // 照片类型
    public int photoType;
    // 照片定位路径
    public String photoPath;
    // 照片审核状态
    public String auditResult;
    // 是否可以修改
    public boolean isModify = false;
    // 是否已上传
    public boolean isUpload = false;
    // 网络地址
    public String url;

    public UploadPhotoBean() {
    }

    public UploadPhotoBean(int photoType, String photoPath, String auditResult) {
        this.photoType = photoType;
        this.photoPath = photoPath;
        this.auditResult = auditResult;
    }


    /**
     * Reads must follow writeToParcel exactly: int, string, string, byte, byte, string. Adding or
     * reordering a field on one side only shifts every later value.
     */
    protected UploadPhotoBean(Parcel in) {
        photoType = in.readInt();
        photoPath = in.readString();
        auditResult = in.readString();
        // Booleans travel as single bytes, so any nonzero byte reads back as true.
        isModify = in.readByte() != 0;
        isUpload = in.readByte() != 0;
        url = in.readString();
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(String auditResult) {
        this.auditResult = auditResult;
    }

    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(photoType);
        dest.writeString(photoPath);
        dest.writeString(auditResult);
        dest.writeByte((byte) (isModify ? 1 : 0));
        dest.writeByte((byte) (isUpload ? 1 : 0));
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and called CREATOR.
     */
    public static final Creator<UploadPhotoBean> CREATOR = new Creator<UploadPhotoBean>() {
        @Override
        public UploadPhotoBean createFromParcel(Parcel in) {
            return new UploadPhotoBean(in);
        }

        @Override
        public UploadPhotoBean[] newArray(int size) {
            return new UploadPhotoBean[size];
        }
    };

}
