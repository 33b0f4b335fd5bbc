/*
 * Shows the app version and a check-for-update button, and shows a red dot when a newer version is
 * known. onCreate compares the newest version code on record with the installed one and listens
 * for a new-version broadcast. Tapping the button shows a loading dialog, gives the upgrade
 * library the version URL and a result listener, and initializes it. The listener forwards its
 * result code to a Handler, which dismisses the dialog and shows a toast. The receiver registered
 * in onCreate is unregistered in onDestroy.
 */
package com.beldalin.e6yundriver.person;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.global.api.E6UpgradeInterface;
import com.beldalin.global.listener.E6UpgradeListener;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class E6ActivityAbout extends FinalActivity {
	@ViewInject(id=R.id.tv_activity_about_logo)
	private TextView tvVersion;  
	@ViewInject(id=R.id.tv_activity_about)
	private TextView tvText;  
	@ViewInject(id=R.id.about_bottom_tv)
	private TextView about_bottom_tv;  
	private Dialog dialog;
	private Context mContext;
	@ViewInject(id=R.id.redpoint)
	private View redpoint;
	private UserSharedPreferences uspf;
	
	@ViewInject(click="onCheckUpdate",id=R.id.btn_comfirm)
	private Button btnUpgrade;
	
	/**
	 * Resolved once for each activity instance, when its fields are initialized.
	 */
	private String updateEtmsUrl = YunDaoleUrlHelper.getGetAppVersion();
	
	@ViewInject(click="onClickBack",id=R.id.linear_back)
	private LinearLayout linear_back;
	@ViewInject(id=R.id.tv_center)
	private TextView tv_center;
	
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
            super.onCreate(savedInstanceState);  
            mContext=this;
            uspf = new UserSharedPreferences(mContext);
            
            setContentView(R.layout.e6_activity_about_etms);  
            ActivityManager.getScreenManager().pushActivity(this);
            
            // 设置标题
            tv_center.setText(R.string.str_person_about_etms);
            // 设置版本信息
            tvText.setText(R.string.about_text_etms);
            about_bottom_tv.setVisibility(View.VISIBLE);
            tvVersion.setText("版本V" + HdcUtil.getVersionName(mContext));
            // A stored code greater than the installed one, for example 12 against 11, shows
            // "有新版本" and the red dot; an equal or lower code shows the normal label and hides the
            // dot.
            if (uspf.getNewVersionCode() > HdcUtil.getVersionCode(mContext)) {
					btnUpgrade.setText("有新版本");
					redpoint.setVisibility(View.VISIBLE);
			}else{
				btnUpgrade.setText(getResources().getString(R.string.str_person_upgrade));
				redpoint.setVisibility(View.GONE);
			}
            IntentFilter instIF = new IntentFilter();
            instIF.addAction("com.beldalin.e6yundriver.ACTION_HAS_NEW_VERSION");
            // Lets the red dot appear while this screen is open whenever a new version is
            // announced.
            registerReceiver(receiver, instIF);
          
    }  
	
	// 检测升级
	public void onCheckUpdate(final View view) {
	    // The dialog is kept in a field because the Handler dismisses it when the result arrives;
	    // each tap replaces it with a new dialog.
	    dialog = LoadingDialogUtil.createLoadingDialog(this, "正在检测版本...", true);
	    dialog.show();
	    
	    E6UpgradeInterface.setDebugMode(true);
        // 设置检测升级地址
		E6UpgradeInterface.setUrlExamineUpdate(updateEtmsUrl);
		
        // 设置检测升级结果监听
        E6UpgradeInterface.setUpgradeListener(new E6UpgradeListener() {

            /**
             * 检测升级结果回调
             *
             * @param result 1 有新版本，2 不需要升级，3 检测失败
             */
            @Override
            public void onUpgradeResult(int result) {
            	// Codes 1, 2 and 3 pass through unchanged as msg.what; any other code becomes -1,
            	// which only dismisses the dialog.
            	Message msg = new Message();
            	switch (result) {
				case 3:
					msg.what = 3;
					mHandler.sendMessage(msg);
					break;
				case 2:
					msg.what = 2;
					mHandler.sendMessage(msg);
					break;
				case 1:
					msg.what = 1;
					mHandler.sendMessage(msg);
					break;
				default:
					msg.what = -1;
					mHandler.sendMessage(msg);
					break;
				}
            }
        });
        
        // 初始化E6升级代理
        E6UpgradeInterface.init(getApplicationContext());
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and can update views whatever thread
	 * the upgrade callback used.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				dialog.dismiss();
				ToastUtils.show("检测到新版本");
				// A found version shows the red dot but leaves the button label set in onCreate
				// unchanged.
				redpoint.setVisibility(View.VISIBLE);
			} else if (msg.what == 3) {
				dialog.dismiss();
				ToastUtils.show("检测版本失败");
			} else if (msg.what == 2) {
				dialog.dismiss();
				ToastUtils.show("已经是最新版本");
			} else {
				dialog.dismiss();
			}
		};
	};
	
	/**
	 * Checks for the same action registered in onCreate; only that action shows the red dot.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.beldalin.e6yundriver.ACTION_HAS_NEW_VERSION")) {
				redpoint.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClickBack(View view){
		finish();
	}

	
    @Override
    protected void onDestroy() {
            super.onDestroy();
    		ActivityManager.getScreenManager().popActivity(this);
    		// Pairs with registerReceiver in onCreate; unregistering a receiver that is not
    		// registered throws IllegalArgumentException.
    		unregisterReceiver(receiver);
    }
}
