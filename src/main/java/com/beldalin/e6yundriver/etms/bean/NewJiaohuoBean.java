/*
 * Groups one waybill's header values with its list of NewJiaohuoBeanitem goods lines and an
 * attached DaishoukuanBean, each exchanged through getters and setters that store and return
 * references as given. The list and the attached bean are null until their setters run.
 */
package com.beldalin.e6yundriver.etms.bean;

import java.util.ArrayList;

public class NewJiaohuoBean {
    private DaishoukuanBean daishoukuanBean;
    private String customName;
    private int waybillStatus;
    private String customWaybillNO;
    private String waybillNO;
    private String waybillStatusStr;
    /**
     * Held as an int here, while each NewJiaohuoBeanitem keeps its own CouldDriverSign as a
     * String, so comparing the two needs a conversion.
     */
    private int CouldDriverSign;
    private boolean isCheck;
    /**
     * GoodsSequenceNO      货物编号
     * WaybillGoodsID      货物
     * UnitWeight          重量
     * UnitVolume              体积
     */
    private ArrayList<NewJiaohuoBeanitem> itemList;
    /**
     * Starts as the text "0" rather than null, so getIsDq returns "0" until setIsDq stores
     * something else.
     */
    private String isDq="0";
    public String getIsDq() {
        return isDq;
    }

    public void setIsDq(String isDq) {
        this.isDq = isDq;
    }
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

    public int getCouldDriverSign() {
        return CouldDriverSign;
    }

    public void setCouldDriverSign(int couldDriverSign) {
        CouldDriverSign = couldDriverSign;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this bean's list.
     */
    public ArrayList<NewJiaohuoBeanitem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<NewJiaohuoBeanitem> itemList) {
        this.itemList = itemList;
    }

    public DaishoukuanBean getDaishoukuanBean() {
        return daishoukuanBean;
    }

    public void setDaishoukuanBean(DaishoukuanBean daishoukuanBean) {
        this.daishoukuanBean = daishoukuanBean;
    }
}
