/*
 * Dialog-style activity that lists the cities of the province given in the "pId" extra. Tapping a
 * city returns pId, cId and cName to the caller through setResult and then closes. When the
 * "allPC" extra equals "allPC", a whole-province entry is inserted at position 0; its id is the
 * province id and its returned name is the "pName" extra. The activity also closes on cancel, on
 * the back key or on a touch outside the window. It registers with ActivityManager in onCreate and
 * unregisters in onDestroy, and it reports page start and end to Umeng in onResume and onPause.
 */
package com.beldalin.e6yundriver.dictionaries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.CityBean;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CitySelectActivity extends FinalActivity {

	/**
	 * FinalActivity binds this button and routes its click to onCanel by method name, so renaming
	 * that method breaks the click.
	 */
	@ViewInject(click = "onCanel", id = R.id.btn_cancle)
	Button btn_cancle;

	@ViewInject(id = R.id.framedialog)
	FrameLayout framedialog;
	/**
	 * 城市列表布局
	 */
	@ViewInject(id = R.id.city_proPanel)
	GridView gd_city;

	@ViewInject(id = R.id.lay_cancle)
	LinearLayout lay_cancle;

	private Activity activity;

	private HotCityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This flag lets the window receive ACTION_OUTSIDE touches, which onTouchEvent uses to
		// close the dialog.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		MobclickAgent.updateOnlineConfig(this);

		// This push is paired with the popActivity call in onDestroy.
		ActivityManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.hdc_cityselect);
		activity = this;
		init();
	}

	private void init() {
		try {
			// The add(0, ...) below needs this list to accept insertion.
			List<CityBean> citys = AreaProvinceCityUtil.getCitysByProvinceId(getIntent().getStringExtra("pId"));
			if ("allPC".equals(getIntent().getStringExtra("allPC"))) {
				// The whole-province entry has the province id as its own id. HotCityAdapter
				// highlights it because it is named 全省 at position 0.
				CityBean all = new CityBean();
				all.setId(getIntent().getStringExtra("pId"));
				all.setName("全省");
				citys.add(0, all);
			}
			adapter = new HotCityAdapter(activity, citys);
			gd_city.setAdapter(adapter);
			gd_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CityBean city = adapter.getList().get(position);
					Intent it = new Intent();
					it.setClass(activity, ProvinceSelectActivity.class);
					// The returned pId comes from the city's getfId, not from the incoming extra.
					it.putExtra("pId", city.getfId());
					it.putExtra("cId", city.getId());
					// Position 0 is the whole-province entry only in allPC mode. Only in that case
					// is the returned name the "pName" extra, and the entry is not saved as a
					// common city.
					if ("allPC".equals(getIntent().getStringExtra("allPC")) && position == 0) {
						it.putExtra("cName", getIntent().getStringExtra("pName"));
					} else {
						it.putExtra("cName", city.getName());
						// Only real cities are recorded through setCommonCityDatas.
						AreaProvinceCityUtil.setCommonCityDatas(activity, city);
					}
					setResult(RESULT_OK, it);// 跳转回去关闭当前页面
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCanel(View v) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) { // 点击窗口外部时关闭
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is still passed on to super after finish().
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// This page name must match the one in onResume so that Umeng can pair the start and the
		// end.
		MobclickAgent.onPageEnd("CitiSelectActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CitiSelectActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(this);
	}
}
