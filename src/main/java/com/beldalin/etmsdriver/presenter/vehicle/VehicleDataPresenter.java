/*
 * Fetches the vehicle list with each vehicle's latest position and status and hands it to the
 * vehicle view. doGetVehicleData posts the common parameters. onSuccess stops the loading and
 * list-refresh indicators, converts each element of the response's data array into a VehicleBean
 * and passes the list to setVehicleDataRet. onFailure stops the same indicators and toasts the
 * error.
 */
package com.beldalin.etmsdriver.presenter.vehicle;

import com.beldalin.etmsdriver.model.bean.VehicleBean;
import com.beldalin.etmsdriver.model.http.MyHttpClient;
import com.beldalin.etmsdriver.presenter.PubBaseParams;
import com.beldalin.etmsdriver.views.IHttpResponse;
import com.beldalin.etmsdriver.views.vehicle.iview.IVehicleView2;
import com.beldalin.yundaole.core.UrlBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDataPresenter implements IHttpResponse {

    private IVehicleView2 iVehicleView;
    public VehicleDataPresenter(IVehicleView2 iVehicleView) {
        this.iVehicleView = iVehicleView;
    }

    public void doGetVehicleData() {
        try{
            AjaxParams params = PubBaseParams.getCommonParams(iVehicleView.getViewContext());
            MyHttpClient.getInstance().doHttpPostAfinal(UrlBean.getVehicleLstDataUrl(), params,
                    this, iVehicleView.getViewContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String responseResult) {
        try {
            // The indicators stop first so they end even if the parse below fails.
            iVehicleView.hidePageLoading();
            iVehicleView.finishXlstRefresh();

            JSONObject objAll = new JSONObject(responseResult);
            // Here data must be an array, not an object. An empty array yields an empty list,
            // which is still delivered to the view.
            JSONArray objArr = objAll.getJSONArray("data");
            List<VehicleBean> vehcileLst = new ArrayList<VehicleBean>();
            for (int i = 0; i < objArr.length(); i++) {
                JSONObject vehicleObj = objArr.getJSONObject(i);
                VehicleBean vehicle = new VehicleBean();
                // optString turns absent keys into empty strings, and every value is kept as a
                // string, so numeric ones such as Speed and Odo are not parsed here.
                vehicle.setAddress(vehicleObj.optString("PlaceName"));
                vehicle.setAlarm(vehicleObj.optString("AInfo"));
                vehicle.setException(vehicleObj.optString("EInfo"));
                vehicle.setGpsTime(vehicleObj.optString("GPSTime"));
                vehicle.setMileage(vehicleObj.optString("Odo"));
                vehicle.setRegname(vehicleObj.optString("RegName"));
                vehicle.setSpeed(vehicleObj.optString("Speed"));
                vehicle.setStopStr(vehicleObj.optString("StopInfo"));
                vehicle.setVechicleId(vehicleObj.optString("VehicleID"));
                vehicle.setCorpId(vehicleObj.optString("CorpID"));
                // TArr is required and is stored unparsed as its JSON text. If any one element
                // lacks it, getJSONArray throws and the whole list is dropped before reaching the
                // view.
                vehicle.setWhData(vehicleObj.getJSONArray("TArr").toString());
                vehcileLst.add(vehicle);
            }
            iVehicleView.setVehicleDataRet(vehcileLst);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String errstr) {
        iVehicleView.hidePageLoading();
        iVehicleView.finishXlstRefresh();
        iVehicleView.showShortToast(errstr);
    }
}
