/*
 * Main screen: a three-page NoScrollViewPager (vehicle, dynamic, mine) kept in step with a bottom
 * RadioGroup. onCreate registers the activity, initializes the application with push and location,
 * builds the views, then starts a version check. When a page is selected, its radio button is
 * checked. Checking a button moves the pager to its page, and choosing the dynamic tab also asks
 * DynamicFragment to reload. The back key exits only on a second press within 3 seconds.
 * checkVersion posts the installed version to the server, and dealVersionRet shows an update
 * dialog when the reply asks for one.
 */
package com.beldalin.yundaole.ui.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.AppExit;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.etmsdriver.IMainView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.adapter.MyFragmentPagerAdapter;
import com.beldalin.etmsdriver.views.dialog.UpdateDialogBuilder;
import com.beldalin.etmsdriver.views.widget.NoScrollViewPager;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.utils.E6Log;
import com.mic.etoast2.EToastUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 应用主Activity
 */
public class MainActivity extends FragmentActivity implements IMainView {
	private static final String TAG = "MainActivity";
	private static final int REQUEST_PERMISSIONS_STORAGE = 100;	
	private RadioGroup menuGroup;
	private RadioButton vehicleMenuRad;
	private RadioButton myMenuRad;
	private RadioButton mRbDynamic;
	private NoScrollViewPager mainPanelVp;
	private Dialog loadingDialog;	
	private DynamicFragment mFragmentDynamic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		// Pushes this activity onto the ActivityManager screen stack.
		ActivityManager.getScreenManager().pushActivity(this);
		// The application is initialized before its core is used for push setup and, after the
		// views exist, for location.
		YunDaoleApplication.getInstance().init();
		YunDaoleApplication.getInstance().getCore().initJPush();
		initViews();
		YunDaoleApplication.getInstance().getCore().initLocation();
		// The check runs asynchronously, so onCreate returns before any update dialog can appear.
		checkVersion();
	}

	/**
	 * Time of the last back press that showed the hint. Starting at 0 makes the first press always
	 * show the hint, because the current time minus 0 exceeds 3000.
	 */
	private long firstime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (KeyEvent.KEYCODE_BACK == keyCode) {

			long secondtime = System.currentTimeMillis();
			// Example: a press at t and another at t + 2000 gives 2000, not over 3000, so the app
			// closes. A second press at t + 4000 shows the hint again and moves firstime to t +
			// 4000.
			if (secondtime - firstime > 3000) {
				showShortToast("再按一次返回键退出");
				firstime = secondtime;// 更新firstime
				return true;
			} else { // 两次按键小于3秒时，退出应用
				// After close the method returns false, so the back event is not reported as
				// consumed.
				AppExit.close(this);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only replies to the request code used in checkStoragePermission are examined, and only
		// when at least one result came back.
		if (requestCode == REQUEST_PERMISSIONS_STORAGE) {
			if (grantResults.length > 0) {
				int grantResult = grantResults[0];
			}
		}
	}

	public void initViews() {
		mainPanelVp = (NoScrollViewPager) findViewById(R.id.vp_main_panel);
		menuGroup = (RadioGroup) findViewById(R.id.group_menu);
		vehicleMenuRad = (RadioButton) findViewById(R.id.rd_menu_vehicle);
		myMenuRad = (RadioButton) findViewById(R.id.rd_menu_my);
		mRbDynamic = (RadioButton) findViewById(R.id.rb_main_dynamic);
		menuGroup.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

		// The order of the list from getFragments fixes the page indexes 0, 1 and 2 that both
		// listeners use.
		mainPanelVp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), getFragments()));
		mainPanelVp.setOnPageChangeListener(new MyOnPageChangeListener());
		mainPanelVp.setCurrentItem(0);
		// A limit of 3 with three pages keeps every page's fragment loaded, so the dynamic
		// fragment stays alive while other tabs are shown.
		mainPanelVp.setOffscreenPageLimit(3);
	}

	public ArrayList<Fragment> getFragments() {
		ArrayList<Fragment> fs = new ArrayList<Fragment>();
		VehicleFragment fragmentVehicle = new VehicleFragment();
		fs.add(fragmentVehicle);		
		// Reuses a DynamicFragment the support manager already holds, such as one restored after
		// recreation, so reloadData reaches that instance. The vehicle and mine pages are always
		// new instances.
		mFragmentDynamic = null;
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof DynamicFragment) {
				mFragmentDynamic = (DynamicFragment) f;
			}
		}
		if (mFragmentDynamic == null) {
			mFragmentDynamic = new DynamicFragment();
		}
		fs.add(mFragmentDynamic);		
		MineFragment minelFragment = new MineFragment();		
		fs.add(minelFragment);
		return fs;
	}

	/**
	 * ViewPager 滑動的監聽
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Positions follow the getFragments order, and exactly one button is checked for each
			// page.
			switch (position) {
			case 0:
				vehicleMenuRad.setChecked(true);
				myMenuRad.setChecked(false);
				mRbDynamic.setChecked(false);
				break;
			case 1:
				vehicleMenuRad.setChecked(false);
				myMenuRad.setChecked(false);
				mRbDynamic.setChecked(true);
				break;
			case 2:
				vehicleMenuRad.setChecked(false);
				myMenuRad.setChecked(true);
				mRbDynamic.setChecked(false);
				break;
			}
		}
	}

	/**
	 * RadioGroup 選擇改變監聽
	 */
	private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (vehicleMenuRad.getId() == checkedId) {
				mainPanelVp.setCurrentItem(0);
			}
			if (mRbDynamic.getId() == checkedId) {
				mainPanelVp.setCurrentItem(1);
				// The reload runs on each change to the dynamic tab, in addition to
				// DynamicFragment's own timer refresh.
				mFragmentDynamic.reloadData();
			}
			if (myMenuRad.getId() == checkedId) {
				mainPanelVp.setCurrentItem(2);

			}
		}
	}

	/**
	 * On API 23 and above, collects those of the four storage and location permissions not yet
	 * granted and requests them with code 100. Returns false when a request was made, and true
	 * when all are granted or the device is below API 23.
	 */
	private boolean checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION };
			ArrayList<String> permissionsToRequest = new ArrayList<String>();
			for (String perm : permissions) {
				int hasPermission = ContextCompat.checkSelfPermission(this, perm);
				if (hasPermission != PackageManager.PERMISSION_GRANTED) {
					permissionsToRequest.add(perm);
				}
			}
			// The array is sized to the list, so toArray fills it instead of allocating another.
			String[] permissionArray = new String[permissionsToRequest.size()];

			if (!permissionsToRequest.isEmpty()) {
				ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(permissionArray),
						REQUEST_PERMISSIONS_STORAGE);
				return false;
			}
		}
		return true;
	}

	@Override
	public void showProgressDialog(String message) {
		// Any dialog still showing is dismissed before the field is replaced, so only one loading
		// dialog is visible at a time.
		hideProgressDialog();
		loadingDialog = LoadingDialogUtil.createLoadingDialog(this, message, true);
		loadingDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showLongToast(String msg) {
		EToastUtils.show(msg);
	}

	@Override
	public void showShortToast(String msg) {
		// Short and long toasts use the same call, so they look the same.
		EToastUtils.show(msg);
	}

	@Override
	public Context getViewContext() {
		return this;
	}

	/**
	 * 检查版本更新*
	 * 
	 */
	public void checkVersion() {
		E6Log.printi(TAG, "checkVersion");
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			AjaxParams params = new AjaxParams();
			// Sends terminal type "2", the version name, and the version code as a string.
			params.put("terminalType", "2");
			params.put("appversion", pi.versionName);
			params.put("versionNumber", String.valueOf(pi.versionCode));
			E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getAppVersionUrl());
			// The post is asynchronous, and onSuccess passes the raw response body to
			// dealVersionRet.
			HttpUtils.getFinalClinet(this).post(YunDaoleUrlHelper.getAppVersionUrl(),
					params, new AjaxCallBack<String>() {				
				@Override
				public void onSuccess(String result) {										
					E6Log.printd(TAG, "result:" + result);
					dealVersionRet(result);
				}

				@Override
				public void onFailure(Throwable t, String errorNo) {										
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void dealVersionRet(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String retcode = json.optString("code");
			// Only code "1" is handled. A missing "result" object makes getJSONObject throw, which
			// is caught below. optBoolean defaults to false, so a reply without "update" shows no
			// dialog.
			if ("1".equals(retcode)) {
				JSONObject resultObj = json.getJSONObject("result");
				boolean update = resultObj.optBoolean("update");
				boolean forceUpdate = resultObj.optBoolean("forceUpdate");
				String updateContent = resultObj.optString("updateContent");
				String downloadLink = resultObj.optString("downloadLink");
				String newestVersionName = resultObj.optString("newestVersionName");
				if (update) {
					UpdateDialogBuilder builder = new UpdateDialogBuilder(this,updateContent,downloadLink,newestVersionName, "立即升级", "稍后升级");
					// The dialog cannot be cancelled, and the server's forceUpdate flag is passed
					// through to the builder.
					builder.setCancleAble(false);
					builder.setForceUpdate(forceUpdate);
					builder.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


}
