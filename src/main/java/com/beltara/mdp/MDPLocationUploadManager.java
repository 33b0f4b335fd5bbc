package com.beltara.mdp;

import android.content.Context;
import android.location.Location;

import com.beltara.mdp.config.LocationCollectionConfig;
import com.beltara.mdp.dao.LocationDBModelDao;
import com.beltara.mdp.entity.LocationDBModel;
import com.beltara.mdp.handler.BaseAsyncHttpResponseHandler;
import com.beltara.mdp.proxy.LocationServiceProxy;
import com.beltara.mdp.request.MDPUploadLocationRequest;
import com.beltara.mdp.util.DeviceUtil;
import com.beltara.mdp.util.LogUtil;

import java.util.List;

/**
 * 上传地理位置信息管理类
 */
public class MDPLocationUploadManager {

    private Context mContext;
    private List<LocationDBModel> mUploadingLocations;

    public MDPLocationUploadManager(Context context) {
        this.mContext = context;
    }

    /**
     * A null location is ignored. If the insert fails, the error is logged and that fix is lost.
     */
    public static void cacheToDB(Context context, Location location) {
        if (location != null) {
            LocationDBModelDao locationDBModelDao = new LocationDBModelDao(context);
            try {
                locationDBModelDao.insert(location);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * A null or empty list does nothing.
     */
    public static void deleteUploadedLocations(Context context, List<LocationDBModel> locations) {
        if (locations != null && locations.size() > 0) {
            LocationDBModelDao locationDBModelDao = new LocationDBModelDao(context);
            try {
                locationDBModelDao.delete(locations);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * 上传本地缓存的地址列表
     */
    public void uploadingLocations() {
        // Each timer tick creates a new manager, so this list belongs to one upload only.
        LocationDBModelDao locationDBModelDao = new LocationDBModelDao(mContext);
        try {
            mUploadingLocations = locationDBModelDao.query();
            // An empty table sends no request.
            if (mUploadingLocations != null && mUploadingLocations.size() > 0) {
                String UUID = DeviceUtil.getDeviceIdentity(mContext);
                String accessToken = LocationCollectionConfig.getInstance(mContext).getAccessToken();
                MDPUploadLocationRequest uploadLocationRequest = new MDPUploadLocationRequest(UUID, accessToken, mUploadingLocations);
                LocationServiceProxy locationServiceProxy = new LocationServiceProxy();
                locationServiceProxy.uploadingLocations(mContext, uploadLocationRequest, new UploadingLocationHandler(mContext));
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private class UploadingLocationHandler extends BaseAsyncHttpResponseHandler {

        public UploadingLocationHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(String content) {
            // Only the rows read by this upload's query are deleted. Fixes cached while the
            // request was in flight stay for the next tick. On failure nothing is deleted, so the
            // same rows are sent again later.
            deleteUploadedLocations(mContext, mUploadingLocations);
        }

        @Override
        public void onFailure(int statusCode, String content) {
            super.onFailure(statusCode, content);
        }
    }

}
