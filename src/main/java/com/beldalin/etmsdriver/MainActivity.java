/*
 * Runs the app's main screen: a pager of four fragments (tasks, vehicles, dynamic, mine) kept in
 * step with a bottom radio-button menu, plus a one-time version check when the screen is created.
 * onCreate registers the activity, opens two UserPrefs, builds the views and then posts the
 * version check, whose JSON reply may open an UpdateDialog. The pager and the radio group drive
 * each other through two listeners, so page index and checked button stay matched. The activity
 * also serves as a BaseView, giving fragments a progress dialog, toasts and a Context, and it
 * exits the app on a second back press within three seconds.
 */
package com.beldalin.etmsdriver;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserPrefs;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.util.AppExitUtil;
import com.beldalin.e6yundriver.util.AppManager;
import com.beldalin.e6yundriver.util.DialogUtil2;
import com.beldalin.etmsdriver.network.http.HttpClientHolder;
import com.beldalin.etmsdriver.views.adapter.MainPagerAdapter;
import com.beldalin.etmsdriver.views.dialog.UpdateDialog;
import com.beldalin.etmsdriver.views.task.TaskFragment;
import com.beldalin.etmsdriver.views.vehicle.fragment.VehicleFragment;
import com.beldalin.etmsdriver.views.widget.NoScrollViewPager;
import com.beldalin.yundaole.log.AppLog;
import com.beldalin.yundaole.ui.dynamic.DynamicFragment;
import com.beldalin.yundaole.ui.mine.MineFragment;
import com.mic.etoast2.EToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements BaseView {
	private UserPrefs userSession;// userprefs
	private UserPrefs phoneSession;
	// 几秒内按两次返回键退出app
	private long lastBackPressTime = 0L;
	private Dialog progressDialog;

	private NoScrollViewPager viewPager;// 用于展示fragment
	private RadioGroup menuGroup;
	private RadioButton taskRadio, vehicleRadio, mineRadio, dynamicRadio;// 底部切换的按钮

	private DynamicFragment dynamicFragment;// 动态界面的fragment
	private String appVersion = UrlBean.getGetAppVersion();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		AppManager.getInstance().addActivity(this);
		userSession = new UserPrefs(this);
		// The second prefs object is opened under the prefs name read from the first.
		phoneSession = new UserPrefs(this, userSession.getPrefsName());
		initViews();
		checkAppVersion();
		MobclickAgent.updateOnlineConfig(this);
	}

	public void initViews() {
		viewPager = (NoScrollViewPager) findViewById(R.id.vp_main_panel);
		menuGroup = (RadioGroup) findViewById(R.id.group_menu);
		taskRadio = (RadioButton) findViewById(R.id.rd_menu_task);
		vehicleRadio = (RadioButton) findViewById(R.id.rd_menu_vehicle);
		mineRadio = (RadioButton) findViewById(R.id.rd_menu_my);
		dynamicRadio = (RadioButton) findViewById(R.id.rb_main_dynamic);

		menuGroup.setOnCheckedChangeListener(new MenuCheckedListener());
		// Pager positions come from the order of the list built in createFragments.
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(),createFragments()));
		viewPager.setOnPageChangeListener(new PageSelectedListener());
		// Set after the page listener is attached, so opening on page 1 (vehicles) also checks
		// vehicleRadio through onPageSelected.
		viewPager.setCurrentItem(1);
	}

	/**
	 * Posts terminalType "2" with the installed versionName and versionCode; a reply is handed to
	 * handleVersionResult, and a failed request is ignored.
	 */
	public void checkAppVersion(){
		AppLog.info("MainActivity","checkVersion");
		try{
			PackageInfo pif = getPackageManager().getPackageInfo(getPackageName(),0);
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("terminalType", "2");
			ajaxParams.put("appversion", pif.versionName);
			ajaxParams.put("versionNumber", String.valueOf(pif.versionCode));

			AppLog.debug("MainActivity","url:"+UrlBean.getAppVersionUrl());

			HttpClientHolder.getFinalHttp(MainActivity.this).post(UrlBean.getAppVersionUrl(), ajaxParams, new AjaxCallBack() {
				@Override
				public void onFailure(Throwable arg0, String arg1) {
				}

				@Override
				public void onSuccess(Object arg0) {
					String result = (String) arg0;
					handleResponse(result);
				}

				public void handleResponse(String result){
					AppLog.debug("MainActivity","result:"+result);
					handleVersionResult(result);
				}
			});
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when code is "1"; a missing "result" object throws and is caught here. The opt
	 * getters default to false or "" when keys are absent, so a reply without "update" never opens
	 * the dialog.
	 */
	private void handleVersionResult(String result){
		try{
			JSONObject jo = new JSONObject(result);
			String code = jo.optString("code");
			if("1".equals(code)){
				JSONObject jResult = jo.getJSONObject("result");
				boolean isUpdate = jResult.optBoolean("update");
				boolean isForce = jResult.optBoolean("forceUpdate");
				String updateContent = jResult.optString("updateContent");
				String downloadLink = jResult.optString("downloadLink");
				String newestVersionName = jResult.optString("newestVersionName");
				if(isUpdate){
					UpdateDialog ud = new UpdateDialog(this, updateContent, downloadLink, newestVersionName,
							"立即升级", "稍后升级");
					// Touching outside the update dialog does not close it.
					ud.setCancelableOutside(Boolean.valueOf(false));
					ud.setForceUpdate(isForce);
					ud.showDialog();
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Index order here is the contract for both listeners: 0 task, 1 vehicle, 2 dynamic, 3 mine.
	 * The dynamic fragment is kept in a field so the menu can call refreshData on it.
	 */
	public ArrayList<Fragment> createFragments() {
		ArrayList<Fragment> fragments = new ArrayList<>();
		fragments.add(new TaskFragment());
		fragments.add(new VehicleFragment());
		dynamicFragment = new DynamicFragment();
		fragments.add(dynamicFragment);
		fragments.add(new MineFragment());
		return fragments;
	}

	@Override
	public void showProgressDialog(String message) {
		// Dismisses any dialog still showing before replacing the reference, so repeated calls do
		// not stack dialogs.
		hideProgressDialog();
		progressDialog = DialogUtil2.createLoadingDialog(this, message, true);
		progressDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showShortToast(String message) {
		EToastUtils.show(message);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// Example: a press at 10000 ms shows the toast and stores 10000; a press at 12500 (gap
			// 2500) exits; a press at 14000 instead (gap 4000) shows the toast again and restarts
			// the window.
			if (currentTime - lastBackPressTime > 3000) {
				showShortToast("再按一次返回键退出");
				lastBackPressTime = currentTime;
				// Returning true consumes the first press so the activity stays open.
				return true;
			} else {
				// 退出app
				AppExitUtil.exitApp(this);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Context getViewContext() {
		return MainActivity.this;
	}

	/**
	 * viewpager滚动监听器
	 */
	private class PageSelectedListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each case checks exactly one button and clears the other three; positions outside 0
			// to 3 change nothing.
			switch (position) {
				case 0:
					// 我的任务
					taskRadio.setChecked(true);
					vehicleRadio.setChecked(false);
					mineRadio.setChecked(false);
					dynamicRadio.setChecked(false);
					break;
				case 1:
					// 可用车辆
					taskRadio.setChecked(false);
					vehicleRadio.setChecked(true);
					mineRadio.setChecked(false);
					dynamicRadio.setChecked(false);
					break;
				case 2:
					// 动态
					taskRadio.setChecked(false);
					vehicleRadio.setChecked(false);
					mineRadio.setChecked(false);
					dynamicRadio.setChecked(true);
					break;
				case 3:
					// 我的
					taskRadio.setChecked(false);
					vehicleRadio.setChecked(false);
					mineRadio.setChecked(true);
					dynamicRadio.setChecked(false);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 菜单切换按钮监听器
	 */
	private class MenuCheckedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checks are independent ifs mapping each button id to its pager index; choosing
			// the dynamic button also reloads that fragment's data through refreshData.
			if (taskRadio.getId() == checkedId) {
				// 我的任务
				viewPager.setCurrentItem(0);
			}
			if (vehicleRadio.getId() == checkedId) {// 可用车辆
				viewPager.setCurrentItem(1);
			}
			if (dynamicRadio.getId() == checkedId) {// 动态
				viewPager.setCurrentItem(2);
				dynamicFragment.refreshData();
			}
			if (mineRadio.getId() == checkedId) {// 我的
				viewPager.setCurrentItem(3);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page under the same name that onResume starts, so the two stay
		// paired.
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivity");
		MobclickAgent.onResume(this);
	}
}
