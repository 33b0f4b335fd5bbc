/*
 * View contract for map data, quick photo, area info, event and share-URL replies. Some replies
 * arrive as ResponseInfo objects and others as raw JSON strings. Only the map-data request has a
 * failure callback.
 */
package com.beldalin.etmsdriver.views.vehicle.iview;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.IPageLoading;
import com.lidroid.xutils.http.ResponseInfo;

public interface IMapDataView  extends IContextSupport,IPageLoading{

	void requestMapDataSuccess(ResponseInfo<Object> responseInfo);

	void  requestMapDataFailure();
	
	void requestQuickPhotoSuccess(String json);
	
	void requestAreaInfoSuccess(String json);
	
	void requestAllEventSuccess(String json);

	void  requestShareUrlSuccess(ResponseInfo<Object> responseInfo);
}
