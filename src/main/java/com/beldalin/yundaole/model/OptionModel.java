package com.beldalin.yundaole.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请开锁权限时可选的一项（公司、车辆或原因）：提交用的 id 和显示用的名称。
 * 每个列表取自应答的 result 对象：公司在 "corps"（"corpId"、"corpName"），
 * 车辆在 "vehicles"（"vehicleId"、"regName"），原因在 "reasons"（"reasonTypeId"、"reasonName"）。
 */
public class OptionModel {

    private String id;
    private String name;

    public static ArrayList<OptionModel> createCompanyArray(JSONObject result) {
        return createArray(result, "corps", "corpId", "corpName");
    }

    public static ArrayList<OptionModel> createVehicleArray(JSONObject result) {
        return createArray(result, "vehicles", "vehicleId", "regName");
    }

    public static ArrayList<OptionModel> createReasonArray(JSONObject result) {
        return createArray(result, "reasons", "reasonTypeId", "reasonName");
    }

    private static ArrayList<OptionModel> createArray(JSONObject result, String listKey, String idKey, String nameKey) {
        ArrayList<OptionModel> list = new ArrayList<>();
        JSONArray array = result == null ? null : result.optJSONArray(listKey);
        if (array == null) {
            return list;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jb = array.getJSONObject(i);
                OptionModel model = new OptionModel();
                model.id = jb.optString(idKey);
                model.name = jb.optString(nameKey);
                list.add(model);
            }
        } catch (Exception e) {
            Log.w("jsonException", e.getMessage() + " OptionModel");
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
