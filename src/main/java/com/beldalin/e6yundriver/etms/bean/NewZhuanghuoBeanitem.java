/*
 * Describes one goods line as text values plus a deletable flag, and is Serializable so it can be
 * written to a stream. Getters and setters store and return values unchanged. Defaults differ by
 * group, which decides what an untouched item reads as.
 */
package com.beldalin.e6yundriver.etms.bean;

import java.io.Serializable;

public class NewZhuanghuoBeanitem implements Serializable {
    /**
     * goodsId : 10001
     * goodsName : 货物一
     * goodsCount :
     * goodsWeight :
     * goodsVolume :
     */
    private String goodsId="";
    private String goodsName="";
    /**
     * These three start as empty strings, unlike the yuji values below, so parsing an untouched
     * one as a number throws NumberFormatException instead of giving zero.
     */
    private String goodsCount="";
    private String goodsWeight="";
    private String goodsVolume="";
    /**
     * Starts as "0", whereas GoodsSequenceNO, UnitWeight and UnitVolume start as null.
     */
    private String WaybillGoodsID="0";
    /** 拍照可以删除的标记*/
    private boolean candelete=true;
    /**
     *  GoodsSequenceNO      货物编号
     * UnitWeight          重量
     * UnitVolume              体积
     */
    private String GoodsSequenceNO;
    private String UnitWeight;
    private String UnitVolume;
    /**
     * These start as "0" and are independent of goodsCount, goodsWeight and goodsVolume; no method
     * copies one set into the other.
     */
    private String yujigoodsCount="0";
    private String yujigoodsWeight="0";
    private String yujigoodsVolume="0";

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

    public String getUnitVolume() {
        return UnitVolume;
    }
    /**
     * Assigns without this because the parameter's lower-case first letter keeps it apart from the
     * field.
     */
    public void setUnitVolume(String unitVolume) {
        UnitVolume = unitVolume;
    }
    public String getUnitWeight() {
        return UnitWeight;
    }
    public void setUnitWeight(String unitWeight) {
        UnitWeight = unitWeight;
    }
    public String getGoodsSequenceNO() {
        return GoodsSequenceNO;
    }

    public void setGoodsSequenceNO(String goodsSequenceNO) {
        GoodsSequenceNO = goodsSequenceNO;
    }

    public String getWaybillGoodsID() {
        return WaybillGoodsID;
    }

    public void setWaybillGoodsID(String waybillGoodsID) {
        WaybillGoodsID = waybillGoodsID;
    }

    public boolean isCandelete() {
        return candelete;
    }

    public void setCandelete(boolean candelete) {
        this.candelete = candelete;
    }

    public String getYujigoodsCount() {
        return yujigoodsCount;
    }

    public void setYujigoodsCount(String yujigoodsCount) {
        this.yujigoodsCount = yujigoodsCount;
    }

    public String getYujigoodsWeight() {
        return yujigoodsWeight;
    }

    public void setYujigoodsWeight(String yujigoodsWeight) {
        this.yujigoodsWeight = yujigoodsWeight;
    }

    public String getYujigoodsVolume() {
        return yujigoodsVolume;
    }

    public void setYujigoodsVolume(String yujigoodsVolume) {
        this.yujigoodsVolume = yujigoodsVolume;
    }
}
