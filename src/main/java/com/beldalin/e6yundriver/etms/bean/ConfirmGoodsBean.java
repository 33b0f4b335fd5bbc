/*
 * Serializable record of one goods line, holding expected, damaged, refused, total and signed
 * counts, weights and volumes alongside goods and waybill identifiers. Every quantity is a String
 * passed through unchanged. Nothing here parses, validates or computes one value from another, so
 * any arithmetic or number format is up to the callers.
 */
package com.beldalin.e6yundriver.etms.bean;

import java.io.Serializable;

public class ConfirmGoodsBean implements Serializable {
	
	
	/**
	 * GoodsID begins with a capital letter, so setGoodsID can assign it without this. A parameter
	 * named GoodsID would shadow the field and the assignment would target the parameter itself.
	 */
	private String GoodsID; //货物ID
	private String GoodsSequenceNO; //序号
	/**
	 * Estimate, damage and refusal values come as weight, volume and count triples, and each field
	 * is independent of the others.
	 */
	private String estimateWeight; //预计重量
	private String estimateVolume; //预计体积
	private String estimateNumber; //预计件数
	private String damageNumber;  //破损件数
	private String damageWeight;  //破损重量
	private String denyWeight; //拒收重量
	private String damageVolume;  //破损体积
	private String denyVolume; //拒收体积
	private String denyNumber; //拒收件数

	/**
	 * Totals are kept apart from the estimate, damage, refusal and sign fields and are never
	 * derived from them.
	 */
	private String totalWeight;  //货物总重(吨)
	private String totalVolume;  //货物总体积(方数)
	private String totalNumber;  //货物总件数
	private String signNumber;  //签收件数
	private String signVolume;  //签收体积
	private String signWeight;  //签收重量

	
	/**
	 * The only numeric field: an int that reads 0 when never set, unlike the String fields, which
	 * read null.
	 */
	private int waybillGoodsID; //运单货物编号
	 /**
	  * These two start as empty strings, so reading them on a fresh instance gives "" rather than
	  * null.
	  */
	 private String goodName = ""; //货品名称
	 private String signRemark = ""; //签收备注
	 private String goodsRk;
	 
	/**货物ID**/
	public String getGoodsID() {
		return GoodsID;
	}
	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}
	public String getGoodsSequenceNO() {
		return GoodsSequenceNO;
	}
	public void setGoodsSequenceNO(String goodsSequenceNO) {
		GoodsSequenceNO = goodsSequenceNO;
	}
	/**预计重量**/
	public String getEstimateWeight() {
		return estimateWeight;
	}
	public void setEstimateWeight(String estimateWeight) {
		this.estimateWeight = estimateWeight;
	}
	/**预计体积**/
	public String getEstimateVolume() {
		return estimateVolume;
	}
	public void setEstimateVolume(String estimateVolume) {
		this.estimateVolume = estimateVolume;
	}
	/**预计件数**/
	public String getEstimateNumber() {
		return estimateNumber;
	}
	public void setEstimateNumber(String estimateNumber) {
		this.estimateNumber = estimateNumber;
	}
	/**破损件数**/
	public String getDamageNumber() {
		return damageNumber;
	}
	public void setDamageNumber(String damageNumber) {
		this.damageNumber = damageNumber;
	}
	/**破损重量**/
	public String getDamageWeight() {
		return damageWeight;
	}
	public void setDamageWeight(String damageWeight) {
		this.damageWeight = damageWeight;
	}
	/**拒收重量**/
	public String getDenyWeight() {
		return denyWeight;
	}
	public void setDenyWeight(String denyWeight) {
		this.denyWeight = denyWeight;
	}
	/**破损体积**/
	public String getDamageVolume() {
		return damageVolume;
	}
	public void setDamageVolume(String damageVolume) {
		this.damageVolume = damageVolume;
	}
	/**拒收体积**/
	public String getDenyVolume() {
		return denyVolume;
	}
	public void setDenyVolume(String denyVolume) {
		this.denyVolume = denyVolume;
	}
	/**拒收件数**/
	public String getDenyNumber() {
		return denyNumber;
	}
	public void setDenyNumber(String denyNumber) {
		this.denyNumber = denyNumber;
	}
	/**运单货物编号**/
	public int getWaybillGoodsID() {
		return waybillGoodsID;
	}
	/**
	 * Takes an int, so a caller holding the id as text must convert it first.
	 */
	public void setWaybillGoodsID(int waybillGoodsID) {
		this.waybillGoodsID = waybillGoodsID;
	}
	/**货品名称**/
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	/**货物总重(吨)**/
	public String getTotalWeight() {
		return totalWeight;
	}
	public void setTotalWeight(String totalWeight) {
		this.totalWeight = totalWeight;
	}
	/**签收重量**/
	public String getSignWeight() {
		return signWeight;
	}
	public void setSignWeight(String signWeight) {
		this.signWeight = signWeight;
	}
	/**货物总体积(方数)**/
	public String getTotalVolume() {
		return totalVolume;
	}
	public void setTotalVolume(String totalVolume) {
		this.totalVolume = totalVolume;
	}
	/**签收体积**/
	public String getSignVolume() {
		return signVolume;
	}
	public void setSignVolume(String signVolume) {
		this.signVolume = signVolume;
	}
	/**货物总件数**/
	public String getTotalNumber() {
		return totalNumber;
	}
	public void setTotalNumber(String totalNumber) {
		this.totalNumber = totalNumber;
	}
	/**签收件数**/
	public String getSignNumber() {
		return signNumber;
	}
	public void setSignNumber(String signNumber) {
		this.signNumber = signNumber;
	}
	/**签收备注**/
	public String getSignRemark() {
		return signRemark;
	}
	/**
	 * Stores whatever is passed, including null, replacing the empty-string default.
	 */
	public void setSignRemark(String signRemark) {
		this.signRemark = signRemark;
	}
	public String getGoodsRk() {
		return goodsRk;
	}
	public void setGoodsRk(String goodsRk) {
		this.goodsRk = goodsRk;
	}
}
