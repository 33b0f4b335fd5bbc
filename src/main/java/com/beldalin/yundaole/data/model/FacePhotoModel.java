package com.beldalin.yundaole.data.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A face photo of the driver; select is its check box in the photo grid.
 */
public class FacePhotoModel {

    private String picUrl;
    private String vehicleNo;
    private String picTime;
    private int num;
    private boolean select;

    /**
     * Photos the vehicles' cameras took of the driver: "picUrl", "vehicleNo", "picTime".
     */
    public static ArrayList<FacePhotoModel> createByJsonArray(JSONArray array) {
        ArrayList<FacePhotoModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jb = array.getJSONObject(i);
                FacePhotoModel model = new FacePhotoModel();
                model.setPicUrl(jb.optString("picUrl"));
                model.vehicleNo = jb.optString("vehicleNo");
                model.picTime = jb.optString("picTime");
                list.add(model);
            }
        } catch (Exception e) {
            Log.w("jsonException", e.getMessage() + " FacePhotoModel");
        }
        return list;
    }

    /**
     * The driver's chosen face photos: "facePicUrl" and its number "facePicNum".
     */
    public static ArrayList<FacePhotoModel> createByJsonAraySample(JSONArray array) {
        ArrayList<FacePhotoModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jb = array.getJSONObject(i);
                FacePhotoModel model = new FacePhotoModel();
                model.setPicUrl(jb.optString("facePicUrl"));
                model.setNum(jb.optInt("facePicNum"));
                list.add(model);
            }
        } catch (Exception e) {
            Log.w("jsonException", e.getMessage() + " FacePhotoModel");
        }
        return list;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getPicTime() {
        return picTime;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
