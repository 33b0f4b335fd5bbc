/*
 * Serializable goods entry holding identifiers, per-unit weight and volume, and estimated count,
 * volume and weight, all strings with no parsing or checks.
 */
package com.beldalin.e6yundriver.etms.bean;

import java.io.Serializable;

public class ConfirmGoodsBean2 implements Serializable {
	
	
	private String GoodsNo; //货物编号
	private String GoodsName; //货物名称
	private String GoodsId;
	private String UnitVolume;
	private String UnitWeight;
	private String EstimateNum;
	private String EstimateVolume;
	private String EstimateWeight;
	/**
	 * The only field with a default: the string "0", whereas ConfirmGoodsBean keeps its waybill
	 * goods id as an int. The other fields stay null until set.
	 */
	private String WaybillGoodsID = "0"; //运单货物编号0
	private String GoodsSequenceNO;
	
	/**货物编号**/
	public String getGoodsNo() {
		return GoodsNo;
	}
	public void setGoodsNo(String goodsNo) {
		// Fields are capitalised, so each setter writes its field directly without this. A
		// parameter spelled exactly like its field would shadow it.
		GoodsNo = goodsNo;
	}
	/**货物名称**/
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName)
	{
		GoodsName = goodsName;
	}
	public String getGoodsId() {
		return GoodsId;
	}
	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}
	public String getUnitVolume() {
		return UnitVolume;
	}
	public void setUnitVolume(String unitVolume) {
		UnitVolume = unitVolume;
	}
	public String getUnitWeight() {
		return UnitWeight;
	}
	public void setUnitWeight(String unitWeight) {
		UnitWeight = unitWeight;
	}
	public String getEstimateNum() {
		return EstimateNum;
	}
	public void setEstimateNum(String estimateNum) {
		EstimateNum = estimateNum;
	}
	public String getEstimateVolume() {
		return EstimateVolume;
	}
	public void setEstimateVolume(String estimateVolume) {
		EstimateVolume = estimateVolume;
	}
	public String getEstimateWeight() {
		return EstimateWeight;
	}
	public void setEstimateWeight(String estimateWeight) {
		EstimateWeight = estimateWeight;
	}
	public String getGoodsSequenceNO() {
		return GoodsSequenceNO;
	}
	public void setGoodsSequenceNO(String goodsSequenceNO) {
		GoodsSequenceNO = goodsSequenceNO;
	}
	/**运单货物ID**/
	public String getWaybillGoodsID() {
		return WaybillGoodsID;
	}
	public void setWaybillGoodsID(String waybillGoodsID) {
		WaybillGoodsID = waybillGoodsID;
	}
	
}
