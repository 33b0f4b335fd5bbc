/*
 * Shows recommended companies in a TeamRecruitmentFragment and lets the user narrow them by
 * province. The top bar's 筛选 button opens ProvinceSelectActivity with the current selection. Its
 * result rebuilds the horizontal filter strip, updates selPro and passes the chosen provinces to
 * the fragment's setFilter. Like AttenCorpActivity, which uses the same layout, it is on the
 * ActivityManager stack for its lifetime and reports page start and end to MobclickAgent.
 */
package com.beldalin.e6yundriver.motocade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.Province;
import com.beldalin.e6yundriver.dictionaries.ProvinceSelectActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 企业推荐，可按省份筛选
 * 
 */
public class RecomCorpActivity extends FragmentActivity {

	private LinearLayout lay_top;
	private Button btn_top;
	private final int REQUEST_CODE_SELECT_AREA = 0X0;
	private TeamRecruitmentFragment teamFragment;

	private List<Province> provinceList;
	private HorizontalScrollView hScrollView;
	private LinearLayout layFilter;

	/**
	 * The chosen province names joined with 、; it is sent to the picker as proSel each time it
	 * opens and stays empty until a selection returns.
	 */
	private String selPro = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motocade);
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		init();
	}

	private void init() {
		lay_top = (LinearLayout) findViewById(R.id.lay_top);
		hScrollView = (HorizontalScrollView) findViewById(R.id.hs_activity_motocade_filter_info);
		layFilter = (LinearLayout) findViewById(R.id.lay_activity_motocade_filter_info);

		hScrollView.setVisibility(View.VISIBLE);
		Topbuilder tb = new Topbuilder(this,
				"企业推荐");
		View topView = tb.getTopBuilder();
		btn_top = (Button) topView.findViewById(R.id.btn_top);
		btn_top.setVisibility(View.VISIBLE);
		btn_top.setText("筛选");
		lay_top.addView(topView, tb.getTilebarParam());
		btn_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HdcUtil.loadViewSate(btn_top);
				Intent intent = new Intent();
				intent.setClass(RecomCorpActivity.this,
						ProvinceSelectActivity.class);
				// retClass carries this activity's class; the picker's answer comes back through
				// onActivityResult with REQUEST_CODE_SELECT_AREA.
				intent.putExtra("retClass", RecomCorpActivity.this.getClass());
				intent.putExtra("proSel", selPro);
				RecomCorpActivity.this.startActivityForResult(intent,
						REQUEST_CODE_SELECT_AREA);
			}
		});

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		teamFragment = new TeamRecruitmentFragment();
		ft.add(R.id.container_activity_motocade, teamFragment);
		ft.show(teamFragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the strip, selPro and the fragment filter unchanged.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_AREA) {
			// Rebuilt from scratch on each result: selPro and the strip are cleared first, so
			// earlier choices do not remain.
			selPro = "";
			hScrollView.setVisibility(View.VISIBLE);
			layFilter.removeAllViews();
			provinceList = data.getParcelableArrayListExtra("privinces");
			if (!provinceList.isEmpty()) {
				// Every name except the last gets a trailing 、, both in selPro and in its own
				// TextView. For provinces A and B the strip shows "A、" and "B", and selPro becomes
				// "A、B".
				for (int i = 0; i < provinceList.size(); i++) {
					String sp = "";
					if (i != provinceList.size() - 1) {
						sp = "、";
					}
					selPro = selPro + provinceList.get(i).getProvinceName()
							+ sp;
					layFilter.addView(createTv(provinceList.get(i)
							.getProvinceName() + sp));
				}

			} else {
				// An empty selection shows the R.string.filter text in the strip and leaves selPro
				// empty; the empty list is still passed to the fragment.
				layFilter
						.addView(createTv(getResources().getString(R.string.filter)));
			}

			if (teamFragment != null) {
				teamFragment.setFilter(provinceList);
			}
		}
	}

	/**
	 * Builds one filter-strip label: centred, size 17, in a fixed light colour.
	 */
	private TextView createTv(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(17);
		tv.setTextColor(Color.parseColor("#cfdde9"));
		return tv;
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecomCorpActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RecomCorpActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(this);
	}

	/**
	 * This does not call super, so no view or fragment state is saved, and a recreated activity
	 * adds a new fragment with no filter.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
