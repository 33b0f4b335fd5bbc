/*
 * Builds the alarm-list query as a JSON body and posts it, then routes the outcome back to the
 * view given at construction. On success the page loading is hidden before the response and the
 * refresh flag go to the view; on failure it is hidden, the view is told, and a long network-error
 * toast is shown. The refresh flag is not sent to the server; it only travels back with the
 * response.
 */
package com.beldalin.etmsdriver.views.callpolice.presenter;

import android.widget.Toast;

import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.callpolice.iview.ICallPoliceView;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CallPolicePresenter {
    private ICallPoliceView iCallPoliceView;

    public CallPolicePresenter(ICallPoliceView iCallPoliceView) {
        this.iCallPoliceView = iCallPoliceView;
    }

    /**
     * 请求告警列表
     */
    public void requestPoliceList(final boolean isRefresh, int curPage, int pageSize, int vehicleId, String vehicleName, String bTime, String eTime, int alarmStatus) {
        try {
            JSONObject object = new JSONObject();

            // Paging goes in a nested pageParamVO object; for example page 2 of size 20 sends
            // {"curPage":2,"pageSize":20} beside the filter fields.
            JSONObject pageParamObject = new JSONObject();
            object.put("vehicleId", vehicleId);
            object.put("vehicleName", vehicleName);
            object.put("bTime", bTime);
            object.put("eTime", eTime);
            object.put("alarmStatus", alarmStatus);

            pageParamObject.put("curPage", curPage);
            pageParamObject.put("pageSize", pageSize);

            object.put("pageParamVO", pageParamObject);
            RequestParams requestParams = HttpUtils.getRequestParams();

            // The body is sent as UTF-8 JSON text, with the content type set to match.
            requestParams.setBodyEntity(new StringEntity(object.toString(), "UTF-8")); // 注：设置消息
            requestParams.setContentType("application/json"); // 注意消息的前面的类型设置
            HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getPoliceList(), requestParams, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    iCallPoliceView.hidePageLoading();
                    iCallPoliceView.requestCallPoliceSuccess(objectResponseInfo, isRefresh);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    iCallPoliceView.hidePageLoading();
                    iCallPoliceView.requestCallPoliceFailure();
                    Toast.makeText(iCallPoliceView.getViewContext(), "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
