/*
 * Shows the last guide page; its start button records that the guide has been seen through
 * setIsFirst(1), hands off to the splash flow through SplashEtmsUtil, and then finishes the
 * hosting activity.
 */
package com.beldalin.yundaole.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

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
		userMsg= new UserSharedPreferences(
				getActivity());
		View view = inflater.inflate(R.layout.etms_fragment_guide_page4, null);
		mActivity = getActivity();
		mBtnStart = (Button) view.findViewById(R.id.btn_guide_start);

		mBtnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is written before the splash flow starts, so the stored value is
				// already set when that flow runs.
				userMsg.setIsFirst(1);
				SplashEtmsUtil.toSplash(mActivity);
				getActivity().finish();
			}
		});

		return view;
	}
}
