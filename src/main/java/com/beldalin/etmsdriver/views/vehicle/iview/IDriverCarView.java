/*
 * Callbacks shared by CarListPresenter and DriverCarPresenter. Successful replies are handed over
 * as xUtils ResponseInfo objects, whose result holds the returned JSON.
 */
package com.beldalin.etmsdriver.views.vehicle.iview;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.IPageLoading;
import com.beldalin.etmsdriver.views.IShowToast;
import com.lidroid.xutils.http.ResponseInfo;

public interface IDriverCarView extends IContextSupport, IShowToast,IPageLoading {

	/**
	 * isRefresh is the same flag the caller passed to requestCarList, returned unchanged.
	 */
	void requestCarListSuccess(ResponseInfo<Object> responseInfo,boolean isRefresh);

	/**
	 * CarListPresenter calls this before it shows its own network-error toast.
	 */
	void requestCarListFailure();

    void requestDriverCarSuccess(ResponseInfo<Object> objectResponseInfo);

	void requestVehicleCountSuccess(ResponseInfo<Object> responseInfo);

	void requestVehicleStateSuccess(ResponseInfo<Object> responseInfo);

}
