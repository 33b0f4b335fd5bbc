/*
 * Shows a swipeable intro of three fragment pages in a ViewPager, with a row of dots underneath
 * that has one dot per page. onCreate builds the pages and dots and wires this activity as the
 * page-change listener. onPageSelected then fills the current page's dot, outlines the rest, and
 * hides the whole row on the last page. The activity also shows the app version name, stores the
 * version code in user preferences, and pushes itself onto the ActivityManager screen manager,
 * popping itself in onDestroy.
 */
package com.beldalin.e6yundriver.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.ActivityManager;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.util.E6yunMobileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	// 页卡集合
	private List<Fragment> pageList;
	// 创建自定义适配器
	private GuidePageAdapter mAdapter;
	// 圆点数组
	private ImageView[] imgViews;

	private ViewGroup dotGroup;

	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		MobclickAgent.updateOnlineConfig(this);
		
		ActivityManager.getScreenManager().pushActivity(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tvVersion = (TextView) findViewById(R.id.tv_activity_guide_version);
		dotGroup = (LinearLayout) findViewById(R.id.lay_view_group);
		tvVersion.setText("v"+E6yunMobileUtil.getVersionName(this));
		pageList = new ArrayList<Fragment>();
		// 添加三个界面
		pageList.add(new GuidePage2Fragment());
		pageList.add(new GuidePage3Fragment());
		pageList.add(new GuidePage4Fragment());

		// 初始化圆点数组
		int len = pageList.size();
		// One LayoutParams instance is shared by every dot, so they all get the same size and
		// margins.
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layParam.setMargins(10, 5, 10, 5);
		// The array is sized from pageList, so dot indexes line up with the page positions that
		// onPageSelected receives.
		imgViews = new ImageView[len];
		for (int i = 0; i < len; i++) {
			ImageView imv = new ImageView(this);
			imv.setLayoutParams(layParam);
			// The pager opens on position 0, so only the first dot starts filled.
			imv.setBackgroundResource(i == 0 ? R.drawable.page_solid : R.drawable.page_line);
			imgViews[i] = imv;
			dotGroup.addView(imv);
		}
		// 创建适配器
		mAdapter = new GuidePageAdapter(getSupportFragmentManager(), pageList);
		viewPager.setAdapter(mAdapter);
		// 绑定回调
		viewPager.setOnPageChangeListener(this);
		
		// Saves the current version code as the config version every time the guide is created.
		UserMsgSharedPreference uspf = new UserMsgSharedPreference(this);
		uspf.setConfigVersion(E6yunMobileUtil.getVersionCode(this));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The filled dot and row visibility are set again on every pass, with the same result each
		// time. With three pages, selecting position 2 fills dot 2, outlines dots 0 and 1, and
		// hides the row.
		for (int i = 0; i < imgViews.length; i++) {
			// 设置实心点
			imgViews[position]
					.setBackgroundResource(R.drawable.page_solid);
			if (position != i) {
				// 设置线点
				imgViews[i].setBackgroundResource(R.drawable.page_line);
			}

			// 最后一页隐藏圆点
			if (position==imgViews.length-1) {
				dotGroup.setVisibility(View.GONE);
			} else {
				dotGroup.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void onPause() {
		super.onPause();
		// Ends the Umeng page timing and session that onResume started under the same page name.
		MobclickAgent.onPageEnd("GuideActivity");
		MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideActivity");
		MobclickAgent.onResume(this);
	}

	protected void onDestroy(){
		super.onDestroy();
		// Balances the push in onCreate, so the screen manager does not keep a destroyed activity.
		ActivityManager.getScreenManager().popActivity(this); 
	}
	
}
