/*
 * Vehicle view contract that adds a single finishXlstRefresh callback to the shared context, toast
 * and loading interfaces.
 */
package com.beldalin.etmsdriver.views.vehicle.iview;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.IPageLoading;
import com.beldalin.etmsdriver.views.IShowToast;

public interface IVehicleView extends IContextSupport,IShowToast,IPageLoading{
	void finishXlstRefresh();
}
