/*
 * Loads the data behind a vehicle's route view for a time span and passes each reply back to that
 * view. The four time-span requests post a JSON body with vehicleId, startTime and endTime through
 * the SSL xUtils client. Each of them hides the view's page loading on both success and failure.
 * The area lookup instead uses the afinal client with query parameters. Every request is
 * asynchronous and returns immediately. The view set in the constructor is the only state.
 */
package com.beldalin.etmsdriver.views.vehicle.presenter;

import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.vehicle.iview.IRouteView;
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

public class RoutePresenter {


    /**
     * Final, so every callback created by this presenter reports to the same view.
     */
    private final IRouteView iRouteView;

    public RoutePresenter(IRouteView iRouteView) {
        this.iRouteView = iRouteView;
    }

    /**
     * startTime and endTime are passed as given. The body nests a page object with curPage 1 and
     * pageSize Integer.MAX_VALUE (2147483647), which asks for the whole span in one page, e.g.
     * {"vehicleId":5,"startTime":...,"endTime":...,"pageParamVO":{"curPage":1,"pageSize":2147483647}}.
     */
    public void requestPointList(final int vehicleId, String startTime, String endTime) {
        try {


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vehicleId", vehicleId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            JSONObject jsonPage = new JSONObject();
            jsonPage.put("curPage", 1);
            jsonPage.put("pageSize", Integer.MAX_VALUE);
            jsonObject.put("pageParamVO", jsonPage);
            // The URL and body are logged under the RouteActivity tag. getTrackInfoList is called
            // again for the send below.
            E6Log.printd("RouteActivity", "url " + YunDaoleUrlHelper.getTrackInfoList());
            E6Log.printd("RouteActivity", "params " + jsonObject.toString());
            RequestParams params = HttpUtils.getRequestParams();
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
            params.setContentType("application/json");
            HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getTrackInfoList(),
                    params, new RequestCallBack<Object>() {


                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            // Logging reads responseInfo.result first, so hidePageLoading and the
                            // success callback run only when result is non-null.
                            E6Log.printd("RouteActivity", "onSuccess " + responseInfo.result.toString());
                            iRouteView.hidePageLoading();
                            iRouteView.requestPointListSuccess(responseInfo);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // This is the only request in this class that shows the fixed toast on
                            // failure. The other time-span requests just hide the loading
                            // indicator.
                            iRouteView.hidePageLoading();
                            Toast.makeText(iRouteView.getViewContext(),"\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u7a0d\u540e\u518d\u8bd5",Toast.LENGTH_LONG).show();
                        }
                    });

        } catch (Exception e) {
            // A JSONException from put or an UnsupportedEncodingException from StringEntity ends
            // here before any request is sent, so hidePageLoading is never called for this
            // attempt.
            e.printStackTrace();
        }
    }

    /**
     * Sends the same query as the map presenter's area lookup: centre latitude and longitude as
     * strings, plus rang fixed at "2000". Here, though, a failure goes to requestAreaInfoFailue
     * instead of a toast. Page loading is left untouched on both paths.
     */
    public void requestAreaInfo(LatLng latLng){
        try {
            AjaxParams params = new AjaxParams();
            params.put("latCenter", String.valueOf(latLng.latitude));
            params.put("lonCenter", String.valueOf(latLng.longitude));
            params.put("rang", "2000");
            HttpUtils.getFinalClinet(iRouteView.getViewContext()).get(YunDaoleUrlHelper.getAreaInfo(), params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    iRouteView.requestAreaInfoSuccess(t);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    iRouteView.requestAreaInfoFailue();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Builds the same paged body as requestPointList but posts it to the run statistics URL
     * without logging. A failure only hides the loading indicator; the view gets no failure
     * callback.
     */
    public void requestRunStatData(final int vehicleId,String startTime,String endTime) {
        try {


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vehicleId", vehicleId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            JSONObject jsonPage = new JSONObject();
            jsonPage.put("curPage", 1);
            jsonPage.put("pageSize", Integer.MAX_VALUE);
            jsonObject.put("pageParamVO", jsonPage);
            RequestParams params = HttpUtils.getRequestParams();
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
            params.setContentType("application/json");
            HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getRunStatData(),
                    params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    iRouteView.hidePageLoading();
                    iRouteView.requestRunStatDataSuccess(responseInfo);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    iRouteView.hidePageLoading();
                }
            });

        } catch (Exception e) {
            // Errors raised while building the request are printed only, so the loading indicator
            // stays visible for this attempt.
            e.printStackTrace();
        }
    }


    /**
     * Posts vehicleId, startTime and endTime without a pageParamVO, unlike the two paged requests
     * above. Only success delivers the raw ResponseInfo to the view.
     */
    public void requestTempDetailsForTrack(int vehicleId,String startTime ,String endTime) {
        try {




            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vehicleId", vehicleId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            RequestParams params = HttpUtils.getRequestParams();
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
            params.setContentType("application/json");
            HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getTempDetailsForTrack(),
                    params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    iRouteView.hidePageLoading();
                    iRouteView.requestTempDetailsForTrackSuccess(responseInfo);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    iRouteView.hidePageLoading();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body and callbacks as requestTempDetailsForTrack; only the target URL and the success
     * method differ. If several of these requests are started together, the first reply to arrive
     * hides the loading indicator while the others are still pending.
     */
    public void requestFindStopCarList(int vehicleId,String startTime ,String endTime) {
        try {




            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vehicleId", vehicleId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            RequestParams params = HttpUtils.getRequestParams();
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
            params.setContentType("application/json");
            HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getFindStopCarList(),
                    params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    iRouteView.hidePageLoading();
                    iRouteView.requestFindStopCarListSuccess(responseInfo);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    iRouteView.hidePageLoading();
                }
            });

        } catch (Exception e) {
            // As in the other time-span requests, a build error skips hidePageLoading and reaches
            // the view by no callback.
            e.printStackTrace();
        }
    }

}
