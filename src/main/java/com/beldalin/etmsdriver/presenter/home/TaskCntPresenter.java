/*
 * Loads the home screen's running transport task and the three task counts in one request.
 * doGetTaskCntData posts the common parameters with itself as the callback. onSuccess splits the
 * "data" object into one setTransTaskData call and one setTaskTypeCnt call. Both callbacks first
 * stop the page loader and pull-to-refresh, and a failure shows its message as a short toast.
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

public class TaskCntPresenter implements IHttpResponse {

	private ITaskView iTaskView;

	public TaskCntPresenter(ITaskView iTaskView) {

		this.iTaskView = iTaskView;
	}

	/**
	 * 获取首页运输任务及任务数量数据
	 */
	public void doGetTaskCntData() {

		try {
			AjaxParams params = PubBaseParams.getCommonParams(iTaskView
					.getViewContext());
			MyHttpClient.getInstance().doHttpPostAfinal(
					YunDaoleUrlHelper.getNewHomeTaskCntDataUrl(), params, this,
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

			JSONObject mJsonObject = new JSONObject(result)
					.getJSONObject("data");

			String taskVechicleNumor = mJsonObject.optString("Rgtvpno");
			String taskNumor = mJsonObject.optString("Rgtpno");
			int loadpant = 0;
			// The arrival percentage uses integer division, which truncates: 3 of 8 points gives
			// 300 / 8 = 37. A zero or missing TotalPointCt keeps 0 and avoids dividing by zero.
			if (mJsonObject.optInt("TotalPointCt") != 0) {
				loadpant = mJsonObject.optInt("ArrivePointCt") * 100
						/ mJsonObject.optInt("TotalPointCt");
			}

			int Wtpmpct = mJsonObject.optInt("Wtpmpct");
			int Wtrtwct = mJsonObject.optInt("Wtrtwct");
			int Wtrtpct = mJsonObject.optInt("Wtrtpct");
			// The label joins the raw strings, for example "3/8". Missing keys give "/" rather
			// than "0/0".
			String taskNodeLable = mJsonObject.optString("ArrivePointCt") + "/"
					+ mJsonObject.optString("TotalPointCt");

			iTaskView.setTransTaskData(taskVechicleNumor, taskNumor, loadpant,
					taskNodeLable);

			// The transport data is set before the counts. A JSON error in "data" skips both
			// calls.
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
