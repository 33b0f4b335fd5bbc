/*
 * Describes one goods line of a waybill, with all of its values held as text: identifiers, a first
 * and a second set of count, weight and volume, loss and refusal amounts, a remark, and sequence
 * and unit values. It is Serializable, so an instance can be written to a stream or passed where a
 * Serializable is required. Each getter returns the stored string and each setter replaces it
 * without parsing, so numeric work is left to callers.
 */
package com.beldalin.e6yundriver.etms.bean;

import java.io.Serializable;

public class NewJiaohuoBeanitem implements Serializable{

    /**
     * CouldDriverSign : 1
     * goodsId : 10001
     * goodsName : 货物一
     * yijigoodsCount :1
     * yijigoodsWeight : 11
     * yijigoodsVolume : 11
     * goodsCount :
     * goodsWeight :
     * goodsVolume :
     * remark
     */
    private String CouldDriverSign="";
    private String goodsId="";
    private String goodsName="";
    /**
     * Each quantity starts as "0", so Integer.parseInt or Double.parseDouble on an item nobody
     * filled in gives zero rather than throwing on null; a setter can still store null or
     * non-numeric text.
     */
    private String yijigoodsCount="0";
    private String yijigoodsWeight="0";
    private String yijigoodsVolume="0";
    /**
     * This second set is independent of the yiji values; no method copies, compares or checks one
     * against the other.
     */
    private String goodsCount="0";
    private String goodsWeight="0";
    private String goodsVolume="0";

    /** goodsCountBreak  损失货物数量
     * goodsCountRefuse    拒批货物数量
     * goodsWeightBreak        损失重量
     * goodsWeightRefuse        拒批重量
     * goodsVolumeBreak
     * goodsVolumeRefuse
     * */
    private String goodsCountBreak="0";
    private String goodsCountRefuse="0";
    private String goodsWeightBreak="0";
    private String goodsWeightRefuse="0";
    private String goodsVolumeBreak="0";
    private String goodsVolumeRefuse="0";
    /**
     * The only field in this block without a default, so getRemark returns null until setRemark is
     * called.
     */
    private String remark;
    /**
     * GoodsSequenceNO      货物编号
     * WaybillGoodsID      货物
     * UnitWeight          重量
     * UnitVolume              体积
     */
    private String GoodsSequenceNO;
    private String WaybillGoodsID;
    private String UnitWeight;
    private String UnitVolume;

    public String getCouldDriverSign() {
        return CouldDriverSign;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare name
     * on the left is the field; the setters for GoodsSequenceNO, UnitWeight, UnitVolume and
     * WaybillGoodsID work the same way.
     */
    public void setCouldDriverSign(String couldDriverSign) {
        CouldDriverSign = couldDriverSign;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public String getGoodsVolume() {
        return goodsVolume;
    }

    public void setGoodsVolume(String goodsVolume) {
        this.goodsVolume = goodsVolume;
    }

    public String getYijigoodsCount() {
        return yijigoodsCount;
    }

    public void setYijigoodsCount(String yijigoodsCount) {
        this.yijigoodsCount = yijigoodsCount;
    }

    public String getYijigoodsWeight() {
        return yijigoodsWeight;
    }

    public void setYijigoodsWeight(String yijigoodsWeight) {
        this.yijigoodsWeight = yijigoodsWeight;
    }

    public String getYijigoodsVolume() {
        return yijigoodsVolume;
    }

    public void setYijigoodsVolume(String yijigoodsVolume) {
        this.yijigoodsVolume = yijigoodsVolume;
    }

    public String getGoodsSequenceNO() {
        return GoodsSequenceNO;
    }

    public void setGoodsSequenceNO(String goodsSequenceNO) {
        GoodsSequenceNO = goodsSequenceNO;
    }

    public String getGoodsCountBreak() {
        return goodsCountBreak;
    }

    public void setGoodsCountBreak(String goodsCountBreak) {
        this.goodsCountBreak = goodsCountBreak;
    }

    public String getGoodsCountRefuse() {
        return goodsCountRefuse;
    }

    public void setGoodsCountRefuse(String goodsCountRefuse) {
        this.goodsCountRefuse = goodsCountRefuse;
    }

    public String getGoodsWeightBreak() {
        return goodsWeightBreak;
    }

    public void setGoodsWeightBreak(String goodsWeightBreak) {
        this.goodsWeightBreak = goodsWeightBreak;
    }

    public String getGoodsWeightRefuse() {
        return goodsWeightRefuse;
    }

    public void setGoodsWeightRefuse(String goodsWeightRefuse) {
        this.goodsWeightRefuse = goodsWeightRefuse;
    }

    public String getGoodsVolumeBreak() {
        return goodsVolumeBreak;
    }

    public void setGoodsVolumeBreak(String goodsVolumeBreak) {
        this.goodsVolumeBreak = goodsVolumeBreak;
    }

    public String getGoodsVolumeRefuse() {
        return goodsVolumeRefuse;
    }

    public void setGoodsVolumeRefuse(String goodsVolumeRefuse) {
        this.goodsVolumeRefuse = goodsVolumeRefuse;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getWaybillGoodsID() {
        return WaybillGoodsID;
    }

    public void setWaybillGoodsID(String waybillGoodsID) {
        WaybillGoodsID = waybillGoodsID;
    }
}
