/*
 * Requests one page of car data for a list of vehicle ids and reports the outcome to an
 * IDriverCarView. The request body is JSON, POSTed through the xUtils SSL client from HttpUtils,
 * and the URL and parameters are logged before sending. On success the response and the caller's
 * refresh flag are passed to the view. On failure the view is told first and then a network-error
 * toast is shown.
 */
package com.beldalin.etmsdriver.views.vehicle.presenter;

import android.widget.Toast;

import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;
import com.beldalin.etmsdriver.views.vehicle.iview.IDriverCarView;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.utils.E6Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarListPresenter {

	private IDriverCarView iDriverCarView;
	public CarListPresenter(IDriverCarView iDriverCarView){
		this.iDriverCarView = iDriverCarView;
	}

    /**
     * Builds a body {"pageParamNewVO":{"curPage":currPage,"pageSize":100},"vehicleIds":[...]}, so
     * the page size is fixed at 100. With ids 5, 0 and 9 the array becomes [5,9]. An empty list
     * sends an empty array.
     */
    public void requestCarList(final boolean isRefresh,final int currPage, List<DriverCarBean.ResultBean> resultBeans){
        try {
            JSONObject json = new JSONObject();
            JSONObject json1 = new JSONObject();
            json1.put("curPage", currPage);
            json1.put("pageSize", 100);
            json.put("pageParamNewVO", json1);
            JSONArray nameArray = new JSONArray();

            // only vehicles with a non-zero id are sent
            for (int i = 0; i < resultBeans.size(); i++) {
                    if (0 != resultBeans.get(i).getVehicleId()) {
                        nameArray.put(resultBeans.get(i).getVehicleId());
                    }
            }

            json.put("vehicleIds", nameArray);
                E6Log.d("VehicleFragment", "url:"+YunDaoleUrlHelper.getDriverVehicleList());
           	 E6Log.d("VehicleFragment", "params:" + json);
             RequestParams params = HttpUtils.getRequestParams();
             params.setBodyEntity(new StringEntity(json.toString(), "UTF-8"));
             params.setContentType("application/json");
             // The request itself goes to getCarList, whichever URL the log line above prints.
             HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST,
            		 YunDaoleUrlHelper.getCarList(), params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                	 E6Log.d("VehicleFragment", "getDriverVehicleList onSuccess:"+responseInfo.result.toString());
                    // isRefresh and currPage are final so that the anonymous callback can capture
                    // them. Only isRefresh is handed back to the view.
                    iDriverCarView.requestCarListSuccess(responseInfo,isRefresh);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                	E6Log.d("VehicleFragment", "getDriverVehicleList onFailure:"+msg);
                    // The failure is reported to the view before the toast, and hidePageLoading is
                    // not called here.
                    iDriverCarView.requestCarListFailure();
                    Toast.makeText(iDriverCarView.getViewContext(),"网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                }
            });

        }catch (Exception e){e.printStackTrace();}
    }

}
