/*
 * Sends the map screen's network requests for one view and hands each reply back to it. Each
 * public method builds its parameters, starts an asynchronous request and returns at once; the
 * result arrives later through the view's callback methods. Two requests go through the SSL xUtils
 * client with a JSON body, and the other three go through the afinal client with query parameters.
 * On failure, a long toast with a fixed message is shown. Exceptions thrown while a request is
 * being built are only printed.
 */
package com.beldalin.etmsdriver.views.vehicle.presenter;

import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.vehicle.iview.IMapDataView;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.utils.E6Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MapDataPresenter {

    /**
     * Set once in the constructor and never null-checked. A null view throws either while a
     * request is built (caught and printed) or when a reply arrives.
     */
    private IMapDataView iMapDataView;

    public MapDataPresenter(IMapDataView iMapDataView) {
        this.iMapDataView = iMapDataView;
    }


    /**
     * The vehicle id is the only input, carried as a path segment. The JSON body sent with this
     * GET has no fields. On success, the raw ResponseInfo is passed to the view unparsed.
     */
    public void requestMapData(int vehicleId){
        try {

            JSONObject jsonObject=new JSONObject();
            RequestParams params = HttpUtils.getRequestParams();
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
            params.setContentType("application/json");
            // The id is appended after a slash, so vehicle 42 becomes the monitor URL followed by
            // "/42".
            HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.GET, YunDaoleUrlHelper.getMapMonitorData()+"/"+vehicleId,
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            iMapDataView.requestMapDataSuccess(responseInfo);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The view is told of the failure before the toast appears. The
                            // HttpException and its message are dropped.
                            iMapDataView.requestMapDataFailure();
                            Toast.makeText(iMapDataView.getViewContext(),"\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u7a0d\u540e\u518d\u8bd5",Toast.LENGTH_LONG).show();

                        }
                    });

        } catch (Exception ex) {
            // JSON or encoding errors end here before anything is sent, so neither a success nor a
            // failure callback reaches the view.
            ex.printStackTrace();
        }
    }

    /**
     * Latitude and longitude go out as decimal strings, so 39.9 and 116.4 become latCenter=39.9
     * and lonCenter=116.4, alongside rang fixed at "2000". A failure only toasts and makes no view
     * callback.
     */
    public void requestAreaInfo(LatLng latLng){
        try {
            AjaxParams params = new AjaxParams();
            params.put("latCenter", String.valueOf(latLng.latitude));
            params.put("lonCenter", String.valueOf(latLng.longitude));
            params.put("rang", "2000");
            // The reply reaches the view as a plain String, not as a ResponseInfo like the xUtils
            // requests.
            HttpUtils.getFinalClinet(iMapDataView.getViewContext()).get(YunDaoleUrlHelper.getAreaInfo(), params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    iMapDataView.requestAreaInfoSuccess(t);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    Toast.makeText(iMapDataView.getViewContext(),"\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u7a0d\u540e\u518d\u8bd5",Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * lastTime is passed through unchanged, and the int vehicle id is converted to a decimal
     * string. A failure only toasts.
     */
    public void requestQuickPhoto(String lastTime,int vehicleId) {
        try {
            AjaxParams params = new AjaxParams();
            params.put("lastTime", lastTime);
            params.put("vehicleId", String.valueOf(vehicleId));
            HttpUtils.getFinalClinet(iMapDataView.getViewContext()).get(YunDaoleUrlHelper.getFlickerPicDetail(), params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    iMapDataView.requestQuickPhotoSuccess(t);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    Toast.makeText(iMapDataView.getViewContext(),"\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u7a0d\u540e\u518d\u8bd5",Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The body is {"time": period, "vehicleIds": vehicleIds}. For example, period 2 and "7" give
     * {"time":2,"vehicleIds":"7"}. Several ids must already be combined into that single string.
     */
    public void requestShareUrl(int period,String vehicleIds){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("time",period);
            jsonObject.put("vehicleIds",vehicleIds);
            RequestParams params = HttpUtils.getRequestParams();
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
            params.setContentType("application/json");
            String shareUrl= YunDaoleUrlHelper.getShareUrl();
            E6Log.printd("FollowActivity","url "+shareUrl);
            E6Log.printd("FollowActivity","params "+jsonObject.toString());
            HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, shareUrl,
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            iMapDataView.requestShareUrlSuccess(responseInfo);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // This failure is reported through requestMapDataFailure, the same
                            // callback requestMapData uses, so this call alone does not tell the
                            // view which request failed.
                            iMapDataView.requestMapDataFailure();
                            Toast.makeText(iMapDataView.getViewContext(),"\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u7a0d\u540e\u518d\u8bd5",Toast.LENGTH_LONG).show();

                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Same shape as requestQuickPhoto, but the vehicle id arrives as a String and is passed
     * through unchecked.
     */
    public void requestAllEvent(String lastTime,String vehicleId){
        try {
            AjaxParams params = new AjaxParams();
            params.put("lastTime", lastTime);
            params.put("vehicleId",vehicleId );
            HttpUtils.getFinalClinet(iMapDataView.getViewContext()).get(YunDaoleUrlHelper.getAllEvent(), params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    iMapDataView.requestAllEventSuccess(t);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    Toast.makeText(iMapDataView.getViewContext(),"\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u7a0d\u540e\u518d\u8bd5",Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
