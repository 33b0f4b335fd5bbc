/*
 * Submits a new display name and reports the outcome to the person-info view. doModifyName adds
 * the name to the common parameters as appName, shows a progress dialog and posts. Whichever
 * callback arrives hides the dialog. onSuccess then confirms the change without inspecting the
 * response body, and onFailure shows the error text as a toast.
 */
package com.beldalin.etmsdriver.presenter.my;

import com.beldalin.etmsdriver.model.http.MyHttpClient;
import com.beldalin.etmsdriver.presenter.PubBaseParams;
import com.beldalin.etmsdriver.views.IHttpResponse;
import com.beldalin.etmsdriver.views.my.IPersonInfoView;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.utils.E6Log;

import net.tsz.afinal.http.AjaxParams;

public class ModifyNamePresenter implements IHttpResponse {

    private IPersonInfoView iPersonInfoView;
    public ModifyNamePresenter(IPersonInfoView iPersonInfoView) {
        this.iPersonInfoView = iPersonInfoView;
    }

    public void doModifyName(String name) {
        try{
            AjaxParams params = PubBaseParams.getCommonParams(iPersonInfoView.getViewContext());
            params.put("appName", name);
            // The dialog is shown before the post so it covers the request, which is why both
            // onSuccess and onFailure hide it.
            iPersonInfoView.showProgressDialog("正在提交数据,请稍等...");
            MyHttpClient.getInstance().doHttpPostAfinal(UrlBean.getModifyUserNameUrl(), params,
                    this, iPersonInfoView.getViewContext());
            E6Log.printd("PersonActivity","url:" + UrlBean.getModifyUserNameUrl());
            E6Log.printd("PersonActivity","name:" + name);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String responseResult) {
        E6Log.printd("PersonActivity","onSuccess:" + responseResult);
        iPersonInfoView.hideProgressDialog();
        iPersonInfoView.setModifyNameSuccess();
    }

    @Override
    public void onFailure(String errstr) {
        E6Log.printd("PersonActivity","onFailure:" + errstr);
        iPersonInfoView.hideProgressDialog();
        iPersonInfoView.showShortToast(errstr);
    }
}
