/*
 * Stores a vehicle identifier and registration name, and turns a JSON array of vehicle objects
 * into a list of them.
 */
package com.beldalin.yundaole.data.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleModel {
    private String vehicleId;
    private String regName;// 车牌

    public static ArrayList<VehicleModel> createByJsonArray(JSONArray jo) {
        ArrayList<VehicleModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < jo.length(); i++) {
                JSONObject json = jo.getJSONObject(i);
                VehicleModel model = new VehicleModel();
                // The id is read from the "vehicleNO" key, not "vehicleId"; a missing key yields
                // an empty string.
                model.setVehicleId(json.optString("vehicleNO"));
                model.setRegName(json.optString("regName"));
                list.add(model);
            }
        } catch (Exception e) {
            // A non-object element or a null array ends the loop, and the list built so far is
            // returned.
            Log.w("jsonException", e.getMessage());
        }

        return list;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getRegName() {
        return regName;
    }

    public void setRegName(String regName) {
        this.regName = regName;
    }
}
