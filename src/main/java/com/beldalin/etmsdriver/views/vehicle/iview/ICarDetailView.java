/*
 * Callbacks that CarDetailPresenter invokes when its requests succeed. The detail, hum-limit and
 * equipment-alarm results arrive as raw JSON strings. The share URL result arrives as an xUtils
 * ResponseInfo.
 */
package com.beldalin.etmsdriver.views.vehicle.iview;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.IPageLoading;
import com.beldalin.etmsdriver.views.IShowToast;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * The inherited interfaces supply getViewContext and hidePageLoading, which the presenter uses for
 * toasts and for the loading indicator.
 */
public interface ICarDetailView extends IContextSupport,IShowToast,IPageLoading {

	void requestCarDetailSuccess(String json);

	void requestHumLimitSuccess(String json);

	void requestEquipAlarmSuccess(String json);

	void requestShareUrlSuccess(ResponseInfo<Object> responseInfo);

}
