/*
 * Shows a three-page guide in a ViewPager with a row of dot indicators, one ImageView per page,
 * where the first dot starts out solid. On each page change the selected dot turns solid and the
 * rest turn to outlines. The dot row is hidden on the last page, whose fragment holds the start
 * button. The activity also reports page start and end and resume and pause to MobclickAgent, and
 * pushes and pops itself on the app's ActivityManager stack.
 */
package com.beldalin.e6yundriver.etms.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	//单独显示的TextView版本号
	private TextView tvVersion;
	//界面上的圆点根布局
	private ViewGroup dotGroup;
	
	private List<Fragment> pageList;
	
	private GuidePageAdapter mAdapter;
	private ImageView[] imgViews;
	private ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
        MobclickAgent.updateOnlineConfig(this);
		ActivityManager.getScreenManager().pushActivity(this);
		initView();
	}
	
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tvVersion = (TextView) findViewById(R.id.tv_activity_guide_version);
		dotGroup = (LinearLayout) findViewById(R.id.lay_view_group);
		// Version label is "v" followed by the value from HdcUtil.getVersionCode.
		tvVersion.setText("v" + HdcUtil.getVersionCode(this));
		
		pageList = new ArrayList<Fragment>();
		pageList.add(new GuidePage2Fragment());
		pageList.add(new GuidePage3Fragment());
		pageList.add(new GuidePage4Fragment());
		
		// One dot per page, so any index that onPageSelected receives is a valid index into
		// imgViews.
		int size=pageList.size();
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, not density-independent units.
		layoutParams.setMargins(10, 5, 10, 5);
		imgViews=new ImageView[size];
            for(int i=0;i<size;i++){
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(layoutParams);
                imgViews[i] = imageView;
                // Page 0 is shown first, so only its dot starts out solid.
                imageView.setBackgroundResource(i == 0 ? R.mipmap.page_solid : R.mipmap.page_line);
                dotGroup.addView(imageView);
            }
		
		mAdapter = new GuidePageAdapter(getSupportFragmentManager(), pageList);
        viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int index) {
		// Example with three pages and index 1: dot 1 is solid, dots 0 and 2 are outlines.
		for(int i=0;i<imgViews.length;i++){
			imgViews[index].setBackgroundResource(R.mipmap.page_solid);
			if (index!=i) {
				imgViews[i].setBackgroundResource(R.mipmap.page_line);
			}
		}
		// On the last page (index 2 of 3) the whole dot row is hidden; going back shows it again.
		if (index == imgViews.length-1) {
			dotGroup.setVisibility(View.GONE);
		}else {
			dotGroup.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    public void onPause() {
        super.onPause();
        // Page end is reported before the session pause, mirroring the order in onResume.
        MobclickAgent.onPageEnd("GuideActivity");
        MobclickAgent.onPause(this);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideActivity");
        MobclickAgent.onResume(this);
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the push in onCreate, so the activity leaves the app's stack when destroyed.
        ActivityManager.getScreenManager().popActivity(this);
    }
}
