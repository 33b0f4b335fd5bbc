/*
 * Groups one waybill's header values with its list of NewZhuanghuoBeanitem goods lines. Every
 * accessor copies a value or reference in or out unchanged, and the list stays null until
 * setItemList is called.
 */
package com.beldalin.e6yundriver.etms.bean;

import java.util.ArrayList;

public class NewZhuanghuoBean {
    /**
     * CustomName : 客户名称
     * WaybillStatus : 状态
     * CustomWaybillNO : 客户运单号
     * WaybillNO : 运单号
     * WaybillStatusStr : 运单状态
     */

    private String customName;
    /**
     * The numeric status and the text in waybillStatusStr are set separately; changing one does
     * not update the other.
     */
    private int waybillStatus;
    private String customWaybillNO;
    private String waybillNO;
    private String waybillStatusStr;
    private boolean isCheck;

    /**
     * GoodsId
     * GoodsName
     * GoodsCount
     * GoodsWeight
     * GoodsVolume
     * GoodsSequenceNO      货物编号
     * WaybillGoodsID      货物
     * UnitWeight          重量
     * UnitVolume              体积
     */
    private ArrayList<NewZhuanghuoBeanitem> itemList;


    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public int getWaybillStatus() {
        return waybillStatus;
    }

    public void setWaybillStatus(int waybillStatus) {
        this.waybillStatus = waybillStatus;
    }

    public String getCustomWaybillNO() {
        return customWaybillNO;
    }

    public void setCustomWaybillNO(String customWaybillNO) {
        this.customWaybillNO = customWaybillNO;
    }

    public String getWaybillNO() {
        return waybillNO;
    }

    public void setWaybillNO(String waybillNO) {
        this.waybillNO = waybillNO;
    }

    public String getWaybillStatusStr() {
        return waybillStatusStr;
    }

    public void setWaybillStatusStr(String waybillStatusStr) {
        this.waybillStatusStr = waybillStatusStr;
    }


    /**
     * Returns the stored list itself, not a copy, so changes made through the result are seen by
     * every later caller of this getter.
     */
    public ArrayList<NewZhuanghuoBeanitem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<NewZhuanghuoBeanitem> itemList) {
        this.itemList = itemList;
    }
}
