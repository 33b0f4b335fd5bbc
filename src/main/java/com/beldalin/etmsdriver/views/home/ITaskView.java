/*
 * Contract through which home screen logic pushes per-type task counts with their date range and
 * the current transport task, and ends pull-to-refresh, on top of context, toast and loading
 * support.
 */
package com.beldalin.etmsdriver.views.home;

import com.beldalin.etmsdriver.views.IContextSupport;
import com.beldalin.etmsdriver.views.IPageLoading;
import com.beldalin.etmsdriver.views.IShowToast;

/**
 * 主页contract
 */
public interface ITaskView extends IContextSupport, IShowToast, IPageLoading {
    void setTaskTypeCnt(int type0, int type1, int type2, int type3, String startDate, String endDate);

    /**
     * @param taskId 任务id
     * @param status 任务状态
     */
    void setTransTaskData(String taskId, String tipTl, int status, String toCireNo);

    void finishPulltorefresh();

}
