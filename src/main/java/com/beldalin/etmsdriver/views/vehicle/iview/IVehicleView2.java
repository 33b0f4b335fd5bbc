/*
 * Adds a callback for a list of VehicleBean results to the same finishXlstRefresh contract found
 * in IVehicleView.
 */
package com.beldalin.etmsdriver.views.vehicle.iview;

import com.beldalin.etmsdriver.model.bean.VehicleBean;
import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.IPageLoading;
import com.beldalin.etmsdriver.views.IShowToast;

import java.util.List;

public interface IVehicleView2 extends IContextSupport,IShowToast,IPageLoading{
	void finishXlstRefresh();
	/**
	 * Receives the result list directly, already parsed into VehicleBean objects, instead of as
	 * raw JSON.
	 */
	void setVehicleDataRet(List<VehicleBean> result);
}
