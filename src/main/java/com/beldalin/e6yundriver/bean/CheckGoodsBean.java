/*
 * Holds one goods entry of a waybill as three strings: its goods ID, its name and the waybill
 * number it belongs to. Accessors only read or write a field, with no checks, so every value stays
 * null until set.
 */
package com.beldalin.e6yundriver.bean;

public class CheckGoodsBean {
    private String waybillGoodsID;
    private String goodsName;
    private String waybillNO;

    public String getWaybillGoodsID() {
        return waybillGoodsID;
    }

    public void setWaybillGoodsID(String waybillGoodsID) {
        this.waybillGoodsID = waybillGoodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getWaybillNO() {
        return waybillNO;
    }

    public void setWaybillNO(String waybillNO) {
        this.waybillNO = waybillNO;
    }
}
