package com.beldalin.yundaole.data.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A recorded voice; path is the local copy once it has been downloaded.
 */
public class VoiceModel {

    private String voiceUrl;
    private String voiceName;
    private String voiceTime;
    private String path;

    /**
     * The driver's family voices: "voiceUrl", "voiceName" and "voiceTime" ("yyyy-MM-dd HH:mm:ss").
     */
    public static ArrayList<VoiceModel> createByJsonArray(JSONArray array) {
        ArrayList<VoiceModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jb = array.getJSONObject(i);
                VoiceModel model = new VoiceModel();
                model.voiceUrl = jb.optString("voiceUrl");
                model.voiceName = jb.optString("voiceName");
                model.voiceTime = jb.optString("voiceTime");
                list.add(model);
            }
        } catch (Exception e) {
            Log.w("jsonException", e.getMessage() + " VoiceModel");
        }
        return list;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
