package com.beltara.mdp.proxy;

import android.content.Context;

import com.beltara.mdp.config.LocationCollectionConfig;
import com.beltara.mdp.handler.BaseAsyncHttpResponseHandler;
import com.beltara.mdp.request.MDPUploadLocationRequest;

import org.json.JSONException;

/**
 * Sends cached fixes to the location collection server.
 */
public class LocationServiceProxy {

    /**
     * Posts the request on the calling thread and hands the answer to handler.
     */
    public void uploadingLocations(Context context, MDPUploadLocationRequest request, BaseAsyncHttpResponseHandler handler) {
        String body;
        try {
            body = request.toJson();
        } catch (JSONException e) {
            handler.onFailure(0, e.getMessage());
            return;
        }
        BaseAsyncHttpResponseHandler.send(LocationCollectionConfig.SERVER + "/location/upload", body, handler);
    }
}
