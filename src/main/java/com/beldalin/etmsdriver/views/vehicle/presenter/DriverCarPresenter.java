/*
 * Sends three POST requests about a driver's vehicles and routes each reply to an IDriverCarView.
 * Each method builds a JSON body with a date-time window from TimeUtils, attaches it as UTF-8
 * application/json, and sends it through the xUtils SSL client from HttpUtils. On success the
 * loading indicator is hidden before the ResponseInfo is passed on. On failure a network-error
 * toast is shown and then the indicator is hidden. requestVehicleCount and requestVehicleState
 * build identical bodies and differ only in their target URL and view callback.
 */
package com.beldalin.etmsdriver.views.vehicle.presenter;

import android.widget.Toast;

import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.utils.TimeUtils;
import com.beldalin.etmsdriver.views.vehicle.iview.IDriverCarView;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.utils.E6Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class DriverCarPresenter {

    private IDriverCarView iDriverCarView;

    public DriverCarPresenter(IDriverCarView iDriverCarView) {
        this.iDriverCarView = iDriverCarView;
    }

    /**
     * The window runs from the date that TimeUtils.getOldDate(-30) returns, at 00:00:00, through
     * today's date at 23:59:59. Each time is appended after a space, so a date string d becomes "d
     * 00:00:00".
     */
    public void requestDriverCar() {
        try {
            //post
            JSONObject json = new JSONObject();
            json.put("beginTime", TimeUtils.getOldDate(-30) +" 00:00:00");
            json.put("endTime", TimeUtils.getNowDate() + " 23:59:59");
        	RequestParams params = HttpUtils.getRequestParams();
			params.setBodyEntity(new StringEntity(json.toString(), "UTF-8"));
			params.setContentType("application/json");
            E6Log.d("VehicleFragment", "url:"+YunDaoleUrlHelper.getDriverVehicleList());
            E6Log.d("VehicleFragment", "params:" + json);
			HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST,
					YunDaoleUrlHelper.getDriverVehicleList(), params,
					new RequestCallBack<Object>() {
						
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							// responseInfo.result is converted with toString for the log, so a
							// null result would throw inside the callback.
							E6Log.d("VehicleFragment", "onSuccess:"+responseInfo.result.toString());
							iDriverCarView.hidePageLoading();
							// responseInfo.result为返回的json
							iDriverCarView.requestDriverCarSuccess(responseInfo);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// The toast is shown before the indicator is hidden, the reverse of
							// the success path's ordering relative to its callback.
							Toast.makeText(iDriverCarView.getViewContext(),
									"网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
							iDriverCarView.hidePageLoading();
						}
					});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Covers all of today, from 00:00:00 to 23:59:59, for one vehicle and asks for page 1 with up
     * to 100 rows.
     */
    public void requestVehicleCount(int vehicleId) {
        try {
            JSONObject json = new JSONObject();
            json.put("beginTime",  TimeUtils.getNowDate() + " 00:00:00");
            json.put("endTime" ,  TimeUtils.getNowDate() + " 23:59:59");
            // stopTime is sent as the JSON string "180", not as a number.
            json.put("stopTime" , "180");
            json.put("vehicleId" , vehicleId);

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("curPage", 1);
            jsonParam.put("pageSize", 100);
            json.put("pageParamNewVO" , jsonParam);
            RequestParams params = HttpUtils.getRequestParams();
            params.setBodyEntity(new StringEntity(json.toString(), "UTF-8"));
            params.setContentType("application/json");
            HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST,
                    YunDaoleUrlHelper.getVehicleCount(), params,
                    new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            iDriverCarView.hidePageLoading();
                            // responseInfo.result为返回的json
                            iDriverCarView.requestVehicleCountSuccess(responseInfo);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(iDriverCarView.getViewContext(), "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                            iDriverCarView.hidePageLoading();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds exactly the same body as requestVehicleCount and posts it to getVehicleState, with
     * the reply going to requestVehicleStateSuccess.
     */
    public void requestVehicleState(int state){
        try {
                JSONObject json = new JSONObject();
                json.put("beginTime",  TimeUtils.getNowDate() + " 00:00:00");
                json.put("endTime" ,  TimeUtils.getNowDate() + " 23:59:59");
                json.put("stopTime" , "180");
                // The state argument is placed under the key vehicleId, so the server receives it
                // as a vehicle id.
                json.put("vehicleId" , state);
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("curPage", 1);
                jsonParam.put("pageSize", 100);
                json.put("pageParamNewVO" , jsonParam);

                RequestParams params = HttpUtils.getRequestParams();
                params.setBodyEntity(new StringEntity(json.toString(), "UTF-8"));
                params.setContentType("application/json");
                HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST,
                        YunDaoleUrlHelper.getVehicleState(), params,
                        new RequestCallBack<Object>() {

                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                iDriverCarView.hidePageLoading();
                                // responseInfo.result为返回的json
                                iDriverCarView.requestVehicleStateSuccess(responseInfo);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Toast.makeText(iDriverCarView.getViewContext(), "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                                iDriverCarView.hidePageLoading();
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

}
