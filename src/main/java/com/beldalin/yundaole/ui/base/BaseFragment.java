/*
 * Fragment version of the base helpers. onCreate looks up the shared YunDaoleCore, and the toasts
 * and the loading dialog use the host activity returned by getActivity(). showLoadingDialog stops
 * any dialog still showing, then stores a new cancelable one in mDialog.
 */
package com.beldalin.yundaole.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;

public class BaseFragment extends Fragment {

    protected Dialog mDialog;
    protected boolean mLoading;
    protected YunDaoleCore mCore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    private void initData() {
        mCore = YunDaoleApplication.getInstance().getCore();
    }

    protected void showToast(String toastString){
        // getActivity() gives the host only while the fragment is attached, so these helpers are
        // meant for use between attach and detach.
        Toast.makeText(getActivity(), toastString, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId){
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog(String text){
        stopDialog();
        mDialog = LoadingDialogUtil.createLoadingDialog(getActivity(), text, true);
        mDialog.show();
    }

    protected void stopDialog() {
        // A dialog already closed by a back press is skipped, and the reference is kept rather
        // than cleared.
        if (null != mDialog && mDialog.isShowing()){
            mDialog.cancel();
        }
    }
}
