package com.beldalin.yundaole.model;

import org.json.JSONObject;

/**
 * 一条蓝牙锁开关记录（历史记录列表的一行）。
 * 服务端字段："operateTime"（时间文本）、"operateType"（"1" 闭锁，"2" 开锁，与上报时的取值相同）、
 * "regName"（车牌）、"equipCode"（设备编号）、"address"（操作地点）。
 */
public class LockStateModel {

    private String time;
    private boolean isLock;
    private String vehicle;
    private String no;
    private String location;

    public static LockStateModel createByJson(JSONObject json) {
        LockStateModel model = new LockStateModel();
        model.time = json.optString("operateTime");
        model.isLock = "1".equals(json.optString("operateType"));
        model.vehicle = json.optString("regName");
        model.no = json.optString("equipCode");
        model.location = json.optString("address");
        return model;
    }

    public String getTime() {
        return time;
    }

    public boolean getIsLock() {
        return isLock;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getNo() {
        return no;
    }

    public String getLocation() {
        return location;
    }
}
