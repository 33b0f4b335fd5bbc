/*
 * Final guide page: its start button records in user preferences that the guide has been seen,
 * opens the splash flow through SplashEtmsUtil, and finishes the host activity so Back does not
 * return to the guide.
 */
package com.beldalin.e6yundriver.etms.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.logon.SplashEtmsUtil;

public class GuidePage4Fragment extends Fragment {

    private Button mBtnStart;
    private Activity mActivity;
    private UserSharedPreferences userMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Preferences are created each time the view is created, using the host activity as
        // context.
        userMsg = new UserSharedPreferences(
                getActivity());
        View view = inflater.inflate(R.layout.etms_fragment_guide_page4, null);
        mActivity = getActivity();
        mBtnStart = (Button) view.findViewById(R.id.btn_guide_start);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before navigating, so the next launch can tell the guide was
                // already shown.
                userMsg.setIsFirst(1);
                SplashEtmsUtil.toSplash(mActivity);
                getActivity().finish();
            }
        });
        return view;
    }
}
