/*
 * Loads only the running transport task for the home view. doGetRunningPlan posts the common
 * parameters with itself as the callback. onSuccess turns "data" into a vehicle number, a task
 * number, an arrival percentage and an arrived/total label for setTransTaskData. Unlike the count
 * presenters, it leaves the loading and pull-to-refresh indicators alone, and its failure path
 * only shows a toast.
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

public class TaskRunningPresenter implements IHttpResponse {

	private ITaskView iTaskView;

	public TaskRunningPresenter(ITaskView iTaskView) {
		this.iTaskView = iTaskView;
	}

	public void doGetRunningPlan() {

		try {
			AjaxParams params = PubBaseParams.getCommonParams(iTaskView
					.getViewContext());
			MyHttpClient.getInstance().doHttpPostAfinal(
					YunDaoleUrlHelper.getTaskRunningDataUrl(), params, this,
					iTaskView.getViewContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String result) {
		try {
			// A missing "data" object throws, and the exception is only printed, so the view gets
			// no update.
			JSONObject mJsonObject = new JSONObject(result)
					.getJSONObject("data");
			String taskVechicleNumor = mJsonObject.optString("Rgtvpno");
			String taskNumor = mJsonObject.optString("Rgtpno");
			int loadpant = 0;
			// Uses the same truncating arithmetic as TaskCntPresenter: 5 of 10 points gives 50. A
			// zero or missing total keeps 0.
			if (mJsonObject.optInt("TotalPointCt") != 0) {
				loadpant = mJsonObject.optInt("ArrivePointCt") * 100
						/ mJsonObject.optInt("TotalPointCt");
			}

			// Missing point keys give the label "/".
			String taskNodeLable = mJsonObject.optString("ArrivePointCt") + "/"
					+ mJsonObject.optString("TotalPointCt");

			iTaskView.setTransTaskData(taskVechicleNumor, taskNumor, loadpant,
					taskNodeLable);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String strMsg) {
		iTaskView.showShortToast(strMsg);
	}

}
