/*
 * Callbacks for a view of the driver's own info: the info bean arrives with its raw JSON, score
 * data arrives separately, and a pull-to-refresh is ended.
 */
package com.beldalin.etmsdriver.views.my;

import com.beldalin.etmsdriver.model.bean.DriverScoreBean;
import com.beldalin.etmsdriver.model.bean.MyInfoBean;
import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.IPageLoading;
import com.beldalin.etmsdriver.views.IShowToast;

public interface IMyInfoView extends IContextSupport,IShowToast,IPageLoading {
    public abstract void setMyInfoRet(MyInfoBean mib,String jsObject);

    void setDriverScoreDataRet(DriverScoreBean dsb);

    public abstract void finishPulltorefresh();
}
