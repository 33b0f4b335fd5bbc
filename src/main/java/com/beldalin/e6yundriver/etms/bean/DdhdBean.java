/*
 * Plain holder for one waybill record with two area names, departure and destination addresses,
 * sign time, customer waybill, plan and waybill numbers, and customer name. All of these are
 * strings with no checks.
 */
package com.beldalin.e6yundriver.etms.bean;

public class DdhdBean {
	
	private String EAreaName;
	private String BAreaName;
	/**
	 * Kept as text; nothing here parses or checks its format.
	 */
	private String SignTime;    //签收时间
	private String BAddress;    //出发地详细地址
	private String EAddress;    //目的地详细地址
	/**
	 * CustomWaybillNo and WaybillNO are separate fields, and nothing links or checks one against
	 * the other.
	 */
	private String CustomWaybillNo;    //客服运单号
	private String PlanNO;        //计划单号
	private String WaybillCustomerName;    //客户名称
	private String WaybillNO;    //运单号 
	
	
	public String getEAreaName() {
		return EAreaName;
	}
	/**
	 * Fields are capitalised, so setters assign them without this, with parameter names such as
	 * eAreaName that differ only in case.
	 */
	public void setEAreaName(String eAreaName) {
		EAreaName = eAreaName;
	}
	public String getBAreaName() {
		return BAreaName;
	}
	public void setBAreaName(String bAreaName) {
		BAreaName = bAreaName;
	}
	/**签收时间**/
	public String getSignTime() {
		return SignTime;
	}
	public void setSignTime(String signTime) {
		SignTime = signTime;
	}
	/**出发地详细地址**/
	public String getBAddress() {
		return BAddress;
	}
	public void setBAddress(String bAddress) {
		BAddress = bAddress;
	}
	/**目的地详细地址**/
	public String getEAddress() {
		return EAddress;
	}
	public void setEAddress(String eAddress) {
		EAddress = eAddress;
	}
	/**客服运单号**/
	public String getCustomWaybillNo() {
		return CustomWaybillNo;
	}
	public void setCustomWaybillNo(String customWaybillNo) {
		CustomWaybillNo = customWaybillNo;
	}
	/**计划单号**/
	public String getPlanNO() {
		return PlanNO;
	}
	public void setPlanNO(String planNO) {
		PlanNO = planNO;
	}
	/**客户名称**/
	public String getWaybillCustomerName() {
		return WaybillCustomerName;
	}
	public void setWaybillCustomerName(String waybillCustomerName) {
		WaybillCustomerName = waybillCustomerName;
	}
	/**运单号**/
	public String getWaybillNO() {
		return WaybillNO;
	}
	public void setWaybillNO(String waybillNO) {
		WaybillNO = waybillNO;
	}
}
