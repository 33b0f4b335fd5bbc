/*
 * View contract for route screens, split by its own comments into a track group and a stop group.
 * Most replies arrive as xUtils ResponseInfo objects, but area info arrives as a JSON string. Area
 * info is the only request here with a failure callback.
 */
package com.beldalin.etmsdriver.views.vehicle.iview;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.IPageLoading;
import com.lidroid.xutils.http.ResponseInfo;

public interface IRouteView extends IContextSupport,IPageLoading{
	//轨迹 开始
	void requestPointListSuccess(ResponseInfo<Object> responseInfo);

	void requestTempDetailsForTrackSuccess(ResponseInfo<Object> responseInfo);

	void requestRunStatDataSuccess(ResponseInfo<Object> responseInfo);
	
	void requestAreaInfoSuccess(String json);
	
	void requestAreaInfoFailue();
	// 停留 开始
	void requestFindStopCarListSuccess(ResponseInfo<Object> responseInfo);

}
