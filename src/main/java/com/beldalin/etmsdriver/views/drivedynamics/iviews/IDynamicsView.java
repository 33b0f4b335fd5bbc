/*
 * Screen contract that adds success and failure callbacks for the dynamics request to inherited
 * context and page-loading support.
 */
package com.beldalin.etmsdriver.views.drivedynamics.iviews;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.IPageLoading;
import com.lidroid.xutils.http.ResponseInfo;

public interface IDynamicsView extends IContextSupport, IPageLoading {
    void requestDynamicsSuccess(ResponseInfo response, boolean isRefresh);

    void requestDynamicsFailure();
}
