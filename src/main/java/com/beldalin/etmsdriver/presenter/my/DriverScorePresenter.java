/*
 * Fetches the driver's score summary over HTTP and hands it to the my-info view. doGetDriverSocre
 * posts the common request parameters with this presenter as the callback. onSuccess parses the
 * response's data object into a DriverScoreBean and passes it to setDriverScoreDataRet, while
 * failures are only logged.
 */
package com.beldalin.etmsdriver.presenter.my;

import android.util.Log;

import com.beldalin.etmsdriver.model.bean.DriverScoreBean;
import com.beldalin.etmsdriver.model.http.MyHttpClient;
import com.beldalin.etmsdriver.presenter.PubBaseParams;
import com.beldalin.etmsdriver.views.IHttpResponse;
import com.beldalin.etmsdriver.views.my.IMyInfoView;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.utils.E6Log;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverScorePresenter implements IHttpResponse {

    private IMyInfoView iMyInfoView;
    public DriverScorePresenter(IMyInfoView iMyInfoView) {
        this.iMyInfoView = iMyInfoView;
    }

    /**
     * Any exception while building parameters or starting the request is printed and swallowed, so
     * the view gets no callback in that case.
     */
    public void doGetDriverSocre() {
        try{
            AjaxParams params = PubBaseParams.getCommonParams(iMyInfoView.getViewContext());
            MyHttpClient.getInstance().doHttpPostAfinal(UrlBean.getDriverScoreDataUrl(), params,
                    this, iMyInfoView.getViewContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String responseResult) {
        E6Log.printd("MineFragment", responseResult);
        DriverScoreBean driverData =  new DriverScoreBean();
        try{
            JSONObject obj = new JSONObject(responseResult);
            // getJSONObject throws if data is missing or not an object. The catch below then
            // swallows it and the view is never updated.
            JSONObject driverscoreObj = obj.getJSONObject("data");

            // optString yields an empty string for absent keys, so any missing score field becomes
            // empty text rather than an error.
            driverData.setCorpId(driverscoreObj.optString("CorpID"));
            driverData.setDriverId(driverscoreObj.optString("DriverID"));
            driverData.setPicUrl(driverscoreObj.optString("PicUrls"));
            driverData.setSevendayRise(driverscoreObj.optString("SevenDaysRise"));
            driverData.setSevendayScore(driverscoreObj.optString("SevenDaysScore"));
            driverData.setYestodayScore(driverscoreObj.optString("YesterdayScore"));
            driverData.setYestodyRise(driverscoreObj.optString("YesterdayRise"));

            iMyInfoView.setDriverScoreDataRet(driverData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String errstr) {
        Log.e("msg", errstr);
    }
}
