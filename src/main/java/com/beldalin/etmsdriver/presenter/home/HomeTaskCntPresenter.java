/*
 * Loads the three home task counts. doGetHomeCntData posts the common parameters to the home count
 * URL with itself as the callback. onSuccess then reads Wtpmpct, Wtrtwct and Wtrtpct from "data"
 * into setTaskTypeCnt. Both callbacks first stop the page loader and pull-to-refresh. On failure
 * the message is shown as a short toast.
 */
package com.beldalin.etmsdriver.presenter.home;

import com.beldalin.etmsdriver.model.http.MyHttpClient;
import com.beldalin.etmsdriver.presenter.PubBaseParams;
import com.beldalin.etmsdriver.views.IHttpResponse;
import com.beldalin.etmsdriver.views.home.ITaskView;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTaskCntPresenter implements IHttpResponse {

	private ITaskView iTaskView;

	public HomeTaskCntPresenter(ITaskView iTaskView) {

		this.iTaskView = iTaskView;
	}

	/**
	 * 获取首页任务数量数据
	 */
	public void doGetHomeCntData() {

		try {
			// If building the parameters throws, no request is sent and neither callback is
			// called.
			AjaxParams params = PubBaseParams.getCommonParams(iTaskView
					.getViewContext());
			MyHttpClient.getInstance().doHttpPostAfinal(
					YunDaoleUrlHelper.getHomeTaskCntUrl(), params, this,
					iTaskView.getViewContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String result) {

		try {
			iTaskView.hidePageLoading();
			iTaskView.finishPulltorefresh();

			// getJSONObject throws when "data" is absent. The exception is only printed, and the
			// loading indicators are already hidden by then.
			JSONObject mJsonObject = new JSONObject(result)
					.getJSONObject("data");
			int Wtpmpct = mJsonObject.optInt("Wtpmpct");
			int Wtrtwct = mJsonObject.optInt("Wtrtwct");
			int Wtrtpct = mJsonObject.optInt("Wtrtpct");
			// Missing counts arrive as 0 through optInt. The last three arguments are always 0, ""
			// and "".
			iTaskView.setTaskTypeCnt(Wtpmpct, Wtrtwct, Wtrtpct, 0, "", "");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String strMsg) {
		iTaskView.hidePageLoading();
		iTaskView.finishPulltorefresh();
		iTaskView.showShortToast(strMsg);
	}

}
