/*
 * Describes a vehicle's Bluetooth lock device and builds a list of them from a server JSON array.
 * The parser fills only idDt, code, mac, vehicleId and vehicle; id, vehicleCode and
 * encodedVehicleNo stay null until the caller sets them through their setters.
 */
package com.beldalin.yundaole.data.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 车辆蓝牙设备实体类
* */
public class BleLockModel {
    /**
     * Not read from JSON; set only through the constructor or setId.
     */
    private Long id;
    private String idDt;
    private String code;
    private String mac;
    private String vehicleId;
    private String vehicle;
    private String vehicleCode;
    private String encodedVehicleNo;//省份简称换成区划代码后的车牌，写给锁用

    /**
     * Sets every field except encodedVehicleNo, which stays null until setEncodedVehicleNo is
     * called.
     */
    public BleLockModel(Long id,String idDt, String code, String mac, String vehicleId, String vehicle,String vehicleCode) {
        this.id = id;
        this.idDt = idDt;
        this.code = code;
        this.mac = mac;
        this.vehicleId = vehicleId;
        this.vehicle = vehicle;
        this.vehicleCode = vehicleCode;
    }
    public BleLockModel() {
    }

    public String getIdDt() {
        return idDt;
    }

    public void setIdDt(String idDt) {
        this.idDt = idDt;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Maps dtid to idDt, equipCode to code, commids to mac, vehicleId to vehicleId and regName to
     * vehicle; optString yields an empty string for a missing key.
     */
    public static ArrayList<BleLockModel> createByJsonArray(JSONArray array){
        ArrayList<BleLockModel> list = new ArrayList<>();
        try {
            for (int i = 0;i<array.length();i++){
                // getJSONObject throws when an element is not an object; the catch then ends the
                // loop, so the returned list holds only the elements before it.
                JSONObject jb = array.getJSONObject(i);
                BleLockModel mo = new BleLockModel();
                mo.setIdDt(jb.optString("dtid"));
                mo.setCode(jb.optString("equipCode"));
                mo.setMac(jb.optString("commids"));
                mo.setVehicleId(jb.optString("vehicleId"));
                mo.setVehicle(jb.optString("regName"));
                list.add(mo);
            }
        }catch (Exception e){
            Log.w("jsonException",e.getMessage());
        }
        return list;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getEncodedVehicleNo() {
        return encodedVehicleNo;
    }

    public void setEncodedVehicleNo(String encodedVehicleNo) {
        this.encodedVehicleNo = encodedVehicleNo;
    }
}
