// Stand-in for the Baidu location SDK's position result (the phone's position is a device that
// the JVM does not have). LocationClient fills it from the system property "stub.location".
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private int locType = TypeCriteriaException;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private long time = System.currentTimeMillis();
	private Address address = new Address.Builder().build();

	public int getLocType() { return locType; }
	public void setLocType(int locType) { this.locType = locType; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	/** Time of the fix, milliseconds since the epoch. */
	public long getTime() { return time; }
	public float getRadius() { return 0f; }
	public float getSpeed() { return 0f; }
	public float getDirection() { return -1f; }
	public int getSatelliteNumber() { return 0; }
	public Address getAddress() { return address; }
	public void setAddr(Address address) { this.address = address; }
	public String getAddrStr() { return address.address; }
	public String getProvince() { return address.province; }
	public String getCity() { return address.city; }
	public String getDistrict() { return address.district; }
	public String getStreet() { return address.street; }
}
