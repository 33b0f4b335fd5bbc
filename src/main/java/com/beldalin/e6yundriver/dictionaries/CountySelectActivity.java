/*
 * Three-step picker for province, city and county. Three tabs share one FrameLayout, and position
 * selects which fragment switchPage installs and which tab is coloured. A province pick stores pId
 * and moves on to cities. A city pick stores cId and either returns at once, if the city has no
 * counties, or moves on to counties. A county pick returns. The result carries the extras cId and
 * cName. onCreate loads the raw counties resource into the static countyData before it injects the
 * views and builds the first fragment.
 */
package com.beldalin.e6yundriver.dictionaries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.CityBean;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CountySelectActivity extends FragmentActivity implements View.OnClickListener,
		ProvinceFragment.ProvinceClickListener, CityFragment.CityClickListener, CountyFragment.CountyClickListener {
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_back)
	TextView tv_back;
	@ViewInject(R.id.tv_province)
	TextView tv_province;
	@ViewInject(R.id.tv_city)
	TextView tv_city;
	@ViewInject(R.id.tv_county)
	TextView tv_county;
	@ViewInject(R.id.fl_content)
	FrameLayout fl_content;

	private Activity mContext;
	private String cId;
	private String cName;
	private String xId; // 第三级
	private String xName;
	private String pId;
	private String pName;
	/**
	 * This is 0 until init runs, then 1 for province, 2 for city and 3 for county. It drives
	 * switchPage, the tab colours and the re-tap guard in onClick.
	 */
	private int position;
	private ProvinceFragment fg_province;
	private CityFragment fg_city;
	private CountyFragment fg_county;
	private FragmentManager fm;
	/**
	 * Because it is static, this text outlives the activity, and each onCreate reads it again and
	 * overwrites it.
	 */
	public static String countyData;
	private String allName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdc_countyselect);
		mContext = this;
		allName = getIntent().getStringExtra("allName");

		ActivityManager.getScreenManager().pushActivity(this);
		countyData = inputStream2String(getResources().openRawResource(R.raw.counties)); // 读取json数据文本

		// xUtils injection must run before init, which uses the injected views.
		ViewUtils.inject(mContext);
		init();
	}

	private void init() {
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText("选择省市区");
		}
		tv_back.setOnClickListener(this);
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_county.setOnClickListener(this);
		fm = getSupportFragmentManager();
		// position is still 0 here, so this click passes the guard and opens the province tab.
		tv_province.performClick();
	}

	// 切换页
	private void switchPage() {
		FragmentTransaction transaction = fm.beginTransaction();
		// Each switch builds a new fragment and a new bundle, and every fragment receives allName.
		Bundle bundle = new Bundle();
		switch (position) {
		case 1:
			fg_province = new ProvinceFragment();
			fg_province.setProvinceClickListener(this);
			bundle.putString("allName", allName);
			fg_province.setArguments(bundle);
			transaction.replace(R.id.fl_content, fg_province);
			break;
		case 2:
			fg_city = new CityFragment();
			bundle.putString("pId", pId);
			bundle.putString("allName", allName);
			fg_city.setArguments(bundle);
			fg_city.setCityClickListener(this);
			transaction.replace(R.id.fl_content, fg_city);
			break;
		case 3:
			fg_county = new CountyFragment();
			bundle.putString("cId", cId);
			bundle.putString("allName", allName);
			fg_county.setArguments(bundle);
			fg_county.setCountyClickListener(this);
			transaction.replace(R.id.fl_content, fg_county);
			break;
		}
		// commitAllowingStateLoss does not throw when the state is already saved, but the switch
		// can then be lost on restore.
		transaction.commitAllowingStateLoss();

		// The selected tab gets the highlight colour and the other two tabs turn grey.
		if (position == 1) {
			tv_province.setTextColor(Color.parseColor("#368ee0"));
		} else {
			tv_province.setTextColor(Color.parseColor("#666666"));
		}
		if (position == 2) {
			tv_city.setTextColor(Color.parseColor("#368ee0"));
		} else {
			tv_city.setTextColor(Color.parseColor("#666666"));
		}
		if (position == 3) {
			tv_county.setTextColor(Color.parseColor("#368ee0"));
		} else {
			tv_county.setTextColor(Color.parseColor("#666666"));
		}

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
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_province:
			// Tapping the current tab again returns early, so its fragment is not rebuilt.
			if (position == 1) {
				return;
			}
			position = 1;
			switchPage();
			break;
		case R.id.tv_city:
			if (position == 2) {
				return;
			}
			// The city tab needs a chosen province, because CityFragment loads its cities by pId.
			if (TextUtils.isEmpty(pId)) {
				ToastUtils.show("请先选择省");
				return;
			}
			position = 2;
			switchPage();
			break;
		case R.id.tv_county:
			if (position == 3) {
				return;
			}
			// The county tab needs both ids, because CountyFragment loads its counties by cId.
			if (TextUtils.isEmpty(pId) || TextUtils.isEmpty(cId)) {
				ToastUtils.show("请先选择省市");
				return;
			}
			position = 3;
			switchPage();
			break;
		}
	}

	@Override
	public void onProvinceClick(String pId, String pName) {
		this.pId = pId;
		this.pName = pName;
		// Clearing cId makes the county tab refuse to open until a city of the newly chosen
		// province is picked.
		this.cId = null;
		tv_province.setText(pName);

		position = 2;
		switchPage();
	}

	@Override
	public void onCityClick(String cId, String cName, String fId, String show) {
		this.cId = cId;
		this.cName = cName;
		tv_city.setText(cName);
		List<CityBean> counties = AreaProvinceCityUtil.getCountiesByCityId(cId);
		// A city with no counties ends the picker here. The result returns the city id, and its
		// show text becomes cName.
		if (counties.size() < 1) {
			Intent it = new Intent();
			it.putExtra("cId", cId);
			it.putExtra("cName", show);
			setResult(RESULT_OK, it);
			finish();
		} else {
			// Otherwise the picker moves to the county grid, which is built for the cId just
			// stored.
			position = 3;
			switchPage();
		}
	}

	@Override
	public void onCountyClick(String xId, String xName) {
		// xName is the show text from CountyFragment, and it is also the cName returned to the
		// caller.
		tv_county.setText(xName);
		Intent it = new Intent();
		it.putExtra("cId", xId);
		it.putExtra("cName", xName);
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * 把流转换成String
	 *
	 * @return String
	 */
	String inputStream2String(InputStream in) {
		// InputStreamReader uses the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuffer buffer = new StringBuffer();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// The lines are joined without separators, so the result contains no line breaks.
				buffer.append(line);
			}
		} catch (IOException e) {
			// If a read fails, the text read so far is returned.
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the raw resource stream it wraps.
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}
}
