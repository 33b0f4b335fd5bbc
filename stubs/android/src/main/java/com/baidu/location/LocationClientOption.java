// Stand-in for the Baidu location SDK's request options. The stand-in client keeps them; of them
// only the scan span (a fix every span of 1000 ms or more) changes what it does.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	protected String coorType = "gcj02";
	protected String addrType = "noaddr";
	protected String serviceName;
	protected int scanSpan;
	protected int priority = NetWorkFirst;
	protected int timeOut = 12000;
	protected boolean openGps;
	protected boolean disableCache;
	protected boolean needPoiList;

	public void setCoorType(String coorType) { this.coorType = coorType; }
	public void setAddrType(String addrType) { this.addrType = addrType; }
	public void setServiceName(String serviceName) { this.serviceName = serviceName; }
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public void setPriority(int priority) { this.priority = priority; }
	public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
	public void setOpenGps(boolean openGps) { this.openGps = openGps; }
	public void disableCache(boolean disableCache) { this.disableCache = disableCache; }
	public void setIsNeedLocationPoiList(boolean needPoiList) { this.needPoiList = needPoiList; }
}
