package com.beldalin.e6yundriver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的省份（id 0 为全国），以 "privinces" 列表在页面之间传递。
 */
public class Province implements Parcelable {

	private int provinceId;
	private String provinceName;
	private boolean checked;

	public Province() {
	}

	protected Province(Parcel in) {
		provinceId = in.readInt();
		provinceName = in.readString();
		checked = in.readByte() != 0;
	}

	public static final Creator<Province> CREATOR = new Creator<Province>() {
		@Override
		public Province createFromParcel(Parcel in) {
			return new Province(in);
		}

		@Override
		public Province[] newArray(int size) {
			return new Province[size];
		}
	};

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(provinceId);
		dest.writeString(provinceName);
		dest.writeByte((byte) (checked ? 1 : 0));
	}
}
