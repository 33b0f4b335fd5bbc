package com.beltara.mdp.proxy;

import android.content.Context;

import com.beltara.mdp.config.LocationCollectionConfig;
import com.beltara.mdp.handler.BaseAsyncHttpResponseHandler;

/**
 * Loads the collection settings (sdkCollectLocationPeriod, sdkUploadInterval, in seconds) from
 * the location collection server.
 */
public class ConfigurationProxy {

    /**
     * Blocks until the answer is in and handed to handler.
     */
    public void loadConfigurationSync(Context context, BaseAsyncHttpResponseHandler handler) {
        BaseAsyncHttpResponseHandler.send(LocationCollectionConfig.SERVER + "/config", null, handler);
    }
}
