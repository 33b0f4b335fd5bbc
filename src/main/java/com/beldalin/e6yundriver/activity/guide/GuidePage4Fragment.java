/*
 * Final guide page. Its start button opens LogonActivity with an isFirst extra set to true, then
 * clears the first-in preference flag and finishes the host activity.
 */
package com.beldalin.e6yundriver.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.LogonActivity;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;

public class GuidePage4Fragment extends Fragment {

	private ImageView iv;

	private Button btnStart;

	private UserMsgSharedPreference userMsg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The preference helper is rebuilt from the host activity each time the view is created.
		userMsg = new UserMsgSharedPreference(getActivity());
		
		// 使用inflater布局转换器将自定义的布局文件转换成view
		View rootView = inflater
				.inflate(R.layout.fragment_guide_page4, null);
		// 使用findViewById找出布局文件中的控件
		iv = (ImageView)rootView.findViewById(R.id.iv_fragment_guide_page4);
		btnStart = (Button)rootView.findViewById(R.id.btn_fragment_guide_page4_start);
		// 为按钮添加点击监听器
		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LogonActivity.class);
				Bundle bundle = new Bundle();
				// The boolean extra isFirst is passed as true for LogonActivity to read.
				bundle.putBoolean("isFirst", true);
				intent.putExtras(bundle);
				startActivity(intent);
				// The flag is cleared only on this tap, so leaving the guide before pressing start
				// keeps it set.
				userMsg.setFirstIn(false);
				// Finishing the host activity removes the guide from the back stack, so pressing
				// back from the login screen does not return to it.
				getActivity().finish();
			}
		});
		// 返回fragment布局的view
		return rootView;
	}
}
