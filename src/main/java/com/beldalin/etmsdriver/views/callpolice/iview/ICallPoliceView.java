/*
 * Callbacks the alarm presenter uses to hand a response and its refresh flag to the view, or
 * report failure.
 */
package com.beldalin.etmsdriver.views.callpolice.iview;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.IPageLoading;
import com.lidroid.xutils.http.ResponseInfo;

public interface ICallPoliceView extends IContextSupport, IPageLoading {
    void requestCallPoliceSuccess(ResponseInfo resp, boolean flag);

    void requestCallPoliceFailure();
}
