/*
 * Runs a swipeable introduction of two fragment pages with a row of dot indicators. onCreate
 * builds the fragment list and creates one dot ImageView per page in the same order. It then hands
 * the list to GuidePageAdapter on the ViewPager. onPageSelected keeps one dot solid and hides the
 * whole row on the last page, and the activity registers with ActivityManager on creation and
 * removes itself on destroy.
 */
package com.beldalin.yundaole.ui.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.yundaole.adapter.GuidePageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手向导Activity
 */
public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	/**
	 * Page order here is swipe order, and its size sets the number of dots.
	 */
	private List<Fragment> pageList;// 存放Fragment的集合

	/**
	 * Indexed like pageList, so the selected page index picks its dot.
	 */
	private ImageView[] imgViews;
	private ViewGroup dotGroup;

	private GuidePageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ActivityManager.getScreenManager().pushActivity(this); // activity入栈
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		dotGroup = (LinearLayout) findViewById(R.id.lay_view_group);

		pageList = new ArrayList<Fragment>();

		pageList.add(new GuidePage3Fragment());
		pageList.add(new GuidePage4Fragment());

		int size = pageList.size();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// setMargins takes pixels, so the 10 and 5 spacing does not scale with screen density.
		params.setMargins(10, 5, 10, 5);
		imgViews = new ImageView[size];
		for (int i = 0; i < imgViews.length; i++) {
			ImageView imgView = new ImageView(this);
			imgView.setLayoutParams(params);
			// Only the first dot starts solid, matching the pager's starting page 0.
			imgView.setBackgroundResource(i == 0 ? R.mipmap.page_solid : R.mipmap.page_line);
			imgViews[i] = imgView;
			dotGroup.addView(imgView);
		}

		mAdapter = new GuidePageAdapter(getSupportFragmentManager(), pageList);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Marks the chosen dot solid and every other dot outlined; with two pages, selecting index
		// 1 also hides the dot row and index 0 shows it again.
		for (int i = 0; i < imgViews.length; i++) {
			imgViews[position].setBackgroundResource(R.mipmap.page_solid);

			if (position != i) {
				imgViews[i].setBackgroundResource(R.mipmap.page_line);
			}
			if (position == imgViews.length - 1) {
				dotGroup.setVisibility(View.GONE);
			} else {
				dotGroup.setVisibility(View.VISIBLE);
			}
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
		// Removes the entry pushed in onCreate.
		ActivityManager.getScreenManager().popActivity(this);
	}
}
