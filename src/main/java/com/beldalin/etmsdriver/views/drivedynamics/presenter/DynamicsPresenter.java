/*
 * Builds a paged JSON query for one vehicle's dynamics over a time range, posts it over the SSL
 * xUtils client, and passes the result to an IDynamicsView. Both callbacks hide the view's page
 * loading indicator, so callers show it before requesting. On success the view gets the raw
 * response and the refresh flag. On failure it is told and a long toast appears. If building the
 * request throws, the stack trace is printed and no callback reaches the view.
 */
package com.beldalin.etmsdriver.views.drivedynamics.presenter;

import android.widget.Toast;

import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.drivedynamics.iviews.IDynamicsView;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.utils.E6Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class DynamicsPresenter {
    private IDynamicsView iCallPoliceView;

    public DynamicsPresenter(IDynamicsView iCallPoliceView) {

        this.iCallPoliceView = iCallPoliceView;
    }

    /**
     * The body is {vehicleId, beginTime, endTime, pageParamNewVO: {curPage, pageSize: 50}}, so
     * every page asks for at most 50 rows. isRefresh is final so the anonymous callback can hand
     * it back unchanged.
     */
    public void requestPoliceList(final boolean isRefresh, int curPage, int vid, String beginTime, String endTime) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("vehicleId", vid);
            jsonData.put("beginTime", beginTime);
            jsonData.put("endTime", endTime);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("curPage", curPage);
            jsonObject.put("pageSize", 50);
            jsonData.put("pageParamNewVO", jsonObject);
            RequestParams params = HttpUtils.getRequestParams();
            // The UTF-8 string entity and the explicit JSON content type make the server read the
            // body as JSON text.
            params.setBodyEntity(new StringEntity(jsonData.toString(), "UTF-8"));
            params.setContentType("application/json");
            E6Log.printd("DynamicsActivity", "url:" + YunDaoleUrlHelper.getDynamicsState());
            E6Log.printd("DynamicsActivity", "param:" + jsonData.toString());
            // The send is asynchronous, so this method returns before either callback runs.
            HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDynamicsState(), params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> response) {
                    iCallPoliceView.hidePageLoading();
                    iCallPoliceView.requestDynamicsSuccess(response, isRefresh);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    iCallPoliceView.hidePageLoading();
                    iCallPoliceView.requestDynamicsFailure();
                    Toast.makeText(iCallPoliceView.getViewContext(), "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
