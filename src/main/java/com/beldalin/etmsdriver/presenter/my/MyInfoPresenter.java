/*
 * Loads the driver's profile and bound vehicles and delivers them to the my-info view.
 * doGetMyInfoData posts the common parameters. onSuccess stops the loading and pull-to-refresh
 * indicators, then builds a MyInfoBean from the response's data object, holding a list of
 * companies each with its bound vehicles. It passes that bean, together with the raw data JSON, to
 * setMyInfoRet. onFailure stops the same indicators and toasts the error.
 */
package com.beldalin.etmsdriver.presenter.my;

import com.beldalin.etmsdriver.model.bean.BindCarsBean;
import com.beldalin.etmsdriver.model.bean.MyCompanyBean;
import com.beldalin.etmsdriver.model.bean.MyInfoBean;
import com.beldalin.etmsdriver.model.http.MyHttpClient;
import com.beldalin.etmsdriver.presenter.PubBaseParams;
import com.beldalin.etmsdriver.views.IHttpResponse;
import com.beldalin.etmsdriver.views.my.IMyInfoView;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.utils.E6Log;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoPresenter implements IHttpResponse {

    private IMyInfoView iMyInfoView;
    public MyInfoPresenter(IMyInfoView iMyInfoView) {
        this.iMyInfoView = iMyInfoView;
    }

    public void doGetMyInfoData() {
        try{
            AjaxParams params = PubBaseParams.getCommonParams(iMyInfoView.getViewContext());
            MyHttpClient.getInstance().doHttpPostAfinal(UrlBean.getMyInfoDataUrl(), params,
                    this, iMyInfoView.getViewContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String responseResult) {
        E6Log.printd("MineFragment", responseResult);
        MyInfoBean myInfoData =  new MyInfoBean();
        try{
            // The indicators are stopped before parsing so they end even when the response turns
            // out to be malformed.
            iMyInfoView.hidePageLoading();
            iMyInfoView.finishPulltorefresh();

            JSONObject obj = new JSONObject(responseResult);
            JSONObject userinfoObj = obj.getJSONObject("data");

            myInfoData.setName(userinfoObj.optString("Name"));
            myInfoData.setPhone(userinfoObj.optString("Phone"));
            myInfoData.setIdCard(userinfoObj.optString("IDCard"));
            myInfoData.setDepartmentID(userinfoObj.optString("OrgId"));
            myInfoData.setDepartmentName(userinfoObj.optString("OrgName"));

            List<MyCompanyBean> myCompanyLst = new ArrayList<MyCompanyBean>();
            // CList and each company's VList are required: getJSONArray throws if either is
            // missing, and the catch below then drops the whole result, so the view gets nothing.
            JSONArray myComapnyArr = userinfoObj.getJSONArray("CList");
            // Companies keep response order. For example, with two companies where the first holds
            // vehicles A and B and the second holds none, the result is two MyCompanyBeans whose
            // vehicle lists have sizes 2 and 0.
            for (int j = 0; j < myComapnyArr.length(); j++) {
                MyCompanyBean companyBean = new MyCompanyBean();
                JSONObject companyObj = myComapnyArr.getJSONObject(j);
                companyBean.setCompanyName(companyObj.optString("CName"));
                JSONArray carsArr = companyObj.getJSONArray("VList");
                List<BindCarsBean> bindCarsLst = new ArrayList<BindCarsBean>();
                for (int k = 0;k < carsArr.length();k++) {
                    JSONObject carsObj = carsArr.getJSONObject(k);
                    BindCarsBean carsData = new BindCarsBean();
                    carsData.setRegname(carsObj.optString("VNo"));
                    carsData.setVremark(carsObj.optString("VRemark"));
                    bindCarsLst.add(carsData);
                }
                companyBean.setBcLst(bindCarsLst);
                myCompanyLst.add(companyBean);
            }
            myInfoData.setCpLst(myCompanyLst);

            // The data object is also passed as a string, so the view receives the same payload in
            // raw form alongside the parsed bean.
            iMyInfoView.setMyInfoRet(myInfoData,userinfoObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String errstr) {
        iMyInfoView.hidePageLoading();
        iMyInfoView.finishPulltorefresh();
        iMyInfoView.showShortToast(errstr);
    }
}
