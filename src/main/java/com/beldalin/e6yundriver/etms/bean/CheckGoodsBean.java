/*
 * Plain holder for one goods line of a waybill: the waybill goods number, the goods name and the
 * waybill number, all strings set and returned as given.
 */
package com.beldalin.e6yundriver.etms.bean;

public class CheckGoodsBean {
	
	private String waybillGoodsID; //运单货物编号
	private String goodsName; //货物名称
	private String waybillNO; //运单编号
	
	/**运单货物编号**/
	public String getWaybillGoodsID() {
		return waybillGoodsID;
	}
	public void setWaybillGoodsID(String waybillGoodsID) {
		this.waybillGoodsID = waybillGoodsID;
	}
	/**货物名称**/
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	/**运单编号**/
	public String getWaybillNO() {
		return waybillNO;
	}
	public void setWaybillNO(String waybillNO) {
		this.waybillNO = waybillNO;
	}

}
