/*
 * Fragment base that fetches the shared core in onCreate and offers toast and loading-dialog
 * helpers that use the hosting activity as their context. Opening a loading dialog first cancels
 * the tracked one, so dialogs replace each other instead of stacking.
 */
package com.beldalin.yundaole.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;

public class BaseFragment extends Fragment {
    protected YunDaoleCore mCore;
    protected boolean mLoading;
    protected Dialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        mCore = YunDaoleApplication.the().getCore();
    }

    protected void showToast(String msg)
    {
        // getActivity() is null while the fragment is detached, so these helpers must only be
        // called while it is attached.
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId)
    {
        Toast.makeText(getActivity(),resId,Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog(String msg) {
        stopDialog();
        mDialog = LoadingDialogUtil.createLoadingDialog(getActivity(), msg, true);
        mDialog.show();
    }

    /**
     * Cancels only a showing dialog; mDialog keeps its reference afterwards, so later calls simply
     * find it not showing.
     */
    protected void stopDialog() {
        if (mDialog != null && mDialog.isShowing() == true) {
            mDialog.cancel();
        }
    }
}
