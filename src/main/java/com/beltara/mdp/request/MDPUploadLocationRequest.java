package com.beltara.mdp.request;

import com.beltara.mdp.entity.LocationDBModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The body of one upload: the device, the access token and the cached fixes.
 */
public class MDPUploadLocationRequest {
    private final String uuid;
    private final String accessToken;
    private final List<LocationDBModel> locations;

    public MDPUploadLocationRequest(String uuid, String accessToken, List<LocationDBModel> locations) {
        this.uuid = uuid;
        this.accessToken = accessToken;
        this.locations = locations;
    }

    public String toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (LocationDBModel m : locations) {
            JSONObject o = new JSONObject();
            o.put("lat", m.getLatitude());
            o.put("lon", m.getLongitude());
            o.put("alt", m.getAltitude());
            o.put("speed", m.getSpeed());
            o.put("bearing", m.getBearing());
            o.put("accuracy", m.getAccuracy());
            o.put("time", m.getTime());
            o.put("provider", m.getProvider());
            array.put(o);
        }
        JSONObject body = new JSONObject();
        body.put("uuid", uuid);
        body.put("accessToken", accessToken);
        body.put("locations", array);
        return body.toString();
    }
}
