/*
 * Issues vehicle-detail network requests for an ICarDetailView and passes each reply back to it.
 * Three GET requests go through the afinal client from HttpUtils.getFinalClinet, built from the
 * view's context, each with one vehicleId query parameter. The share-link request instead POSTs a
 * JSON body through the xUtils SSL client. Every success hands the raw reply to the matching view
 * callback, and every failure shows the same long network-error toast. The only state is the view
 * given to the constructor, which each callback reads when its reply arrives.
 */
package com.beldalin.etmsdriver.views.vehicle.presenter;

import android.widget.Toast;

import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.vehicle.iview.ICarDetailView;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CarDetailPresenter {

	private ICarDetailView iCarDetailView;

	public CarDetailPresenter(ICarDetailView iCarDetailView){
		this.iCarDetailView = iCarDetailView;
	}

    /**
     * Sends a GET to the car-detail URL with vehicleId as a string parameter, for example 42
     * becomes "42". Both callbacks hide the page loading indicator first, then either pass the
     * JSON on or show the toast.
     */
    public void requestCarDetail(int vehicleId){
        try{
            AjaxParams params = new AjaxParams();
            params.put("vehicleId",String.valueOf(vehicleId));
            HttpUtils.getFinalClinet(iCarDetailView.getViewContext()).get(YunDaoleUrlHelper.getCarDetail(),params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    iCarDetailView.hidePageLoading();
                    iCarDetailView.requestCarDetailSuccess(json);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    iCarDetailView.hidePageLoading();
                    Toast.makeText(iCarDetailView.getViewContext(),"网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Follows the same GET pattern as requestCarDetail, against the hum-limit URL, and replies
     * through requestHumLimitSuccess.
     */
    public void requestHumLimit(int vehicleId){

        try{
            AjaxParams params = new AjaxParams();
            params.put("vehicleId",String.valueOf(vehicleId));
            HttpUtils.getFinalClinet(iCarDetailView.getViewContext()).get(YunDaoleUrlHelper.getHumLimit(),params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    iCarDetailView.hidePageLoading();
                    iCarDetailView.requestHumLimitSuccess(json);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    iCarDetailView.hidePageLoading();
                    Toast.makeText(iCarDetailView.getViewContext(), "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Neither callback here calls hidePageLoading, unlike the two requests above.
     */
    public void requestEquipAlarmSet(int queryType){
        try{
            AjaxParams params = new AjaxParams();
            // The queryType argument is sent under the key vehicleId.
            params.put("vehicleId",String.valueOf(queryType));
            HttpUtils.getFinalClinet(iCarDetailView.getViewContext()).get(YunDaoleUrlHelper.getEquipAlarmSet(),params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    iCarDetailView.requestEquipAlarmSuccess(json);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    Toast.makeText(iCarDetailView.getViewContext(), "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * POSTs a body such as {"time":2,"vehicleIds":"7"} built from the arguments, for example
     * requestShareUrl(2,"7"). vehicleIds goes out as one JSON string, not as an array. The whole
     * ResponseInfo is handed to the view, and the loading indicator is not touched.
     */
    public void requestShareUrl(int tempTime,String vehicleIds) {
        try {
                JSONObject json = new JSONObject();
                json.put("time",tempTime);
                json.put("vehicleIds",vehicleIds);
                RequestParams params = HttpUtils.getRequestParams();
                // JSONObject.put and the UTF-8 StringEntity constructor can throw checked
                // exceptions, which is why the whole body sits inside the try block.
                params.setBodyEntity(new StringEntity(json.toString(), "UTF-8"));
                // The explicit JSON content type matches the body, which is sent as raw text
                // rather than as form fields.
                params.setContentType("application/json");
                HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getShareUrl(),
                        params, new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                iCarDetailView.requestShareUrlSuccess(responseInfo);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Toast.makeText(iCarDetailView.getViewContext(), "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                            }
                        });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
