/*
 * Lets the user pick a place and returns it to the caller through setResult, with retClass as the
 * target class. When retClass is RecomCorpActivity it is a multi-select province panel with
 * confirm and clear buttons that returns a list of Province under "privinces". Any other retClass
 * makes it a single city picker that returns cId, cName and pId. In that mode a pick comes from
 * the common-city grid, from one of the four municipalities directly, or from CitySelectActivity,
 * whose result is passed back. The "allPC" extra adds a 全国 entry with id "0" at the top, and
 * onDestroy posts a close event chosen by the "reqcode" extra.
 */
package com.beldalin.e6yundriver.dictionaries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.CityBean;
import com.beldalin.e6yundriver.bean.Province;
import com.beldalin.e6yundriver.bean.ProvinceBean;
import com.beldalin.e6yundriver.motocade.RecomCorpActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.e6yundriver.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/*
 * 省份城市选择器
 */
public class ProvinceSelectActivity extends FinalActivity {
	/**
	 * These fields are filled by FinalActivity's view injection when setContentView runs, so
	 * onCreate touches them only after that call; the click attributes bind buttons to onCanle and
	 * onSubmit by name.
	 */
	@ViewInject(id = R.id.lay_top)
	LinearLayout lay_top;
	@ViewInject(click = "onCanle", id = R.id.btn_center)
	Button btn_center;
	@ViewInject(id = R.id.btn_left)
	Button btn_left;
	@ViewInject(click = "onSubmit", id = R.id.btn_right)
	Button btn_right;
	@ViewInject(id = R.id.lay_btns)
	LinearLayout lay_btns;
	@ViewInject(id = R.id.lay_bottom)
	RelativeLayout lay_bottom;
	@ViewInject(id = R.id.lay_proPanel)
	LinearLayout lay_proPanel;
	@ViewInject(id = R.id.gd_proPanel)
	MyGridView gd_proPanel;
	@ViewInject(id = R.id.gd_hotCity)
	MyGridView gd_hotCity;
	@ViewInject(id = R.id.lay_hotCity)
	LinearLayout lay_hotCity;
	@ViewInject(id = R.id.tv_province)
	TextView tv_province;
	@ViewInject(id = R.id.pro_scorll)
	ScrollView pro_scorll;
	/**
	 * Created only in multi-select mode, from the Topbuilder title view; in city mode it stays
	 * null.
	 */
	private Button btn_top;

	private Topbuilder top;
	private Activity context;

	// 热门城市适配器
	private HotCityAdapter hotAdapter;
	private ProvinceAdapter proAdapter;

	private List<CityBean> hotList;
	private List<ProvinceBean> proList;
	/**
	 * The current multi-select picks. Every change to a bean's checked flag is matched by adding
	 * or removing a Province here, and this list is what onSubmit returns.
	 */
	private ArrayList<Province> motorlist=new ArrayList<Province>();
	
	/**
	 * Both the class the result intents target and the switch between the two modes, here and in
	 * ProvinceAdapter.getView.
	 */
	private Class retClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 友盟更新
		MobclickAgent.updateOnlineConfig(this);
		ActivityManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.hdc_provinceselect);
		context = this;
		// Asks the scroll view to bring the hot city section into view when the screen opens.
		pro_scorll.requestChildFocus(lay_hotCity, null);
		init();
	}

	private void init() {
		// The starting intent must carry extras with a "retClass" entry holding a Class; without
		// extras this call throws.
		retClass = (Class) this.getIntent().getExtras().get("retClass");

		this.btn_left.setVisibility(View.INVISIBLE);
		btn_center.setBackgroundResource(R.drawable.btn_exit_red);
		// Confirm stays disabled until at least one province is picked.
		btn_right.setEnabled(false);
		btn_center.setText(getString(R.string.str_btn_cancle));
		btn_right.setText(getString(R.string.str_btn_confirm));
		proList =AreaProvinceCityUtil.getProDatas();
		// Only when "allPC" equals "allPC" is a 全国 bean with id "0" put at index 0, which the
		// click handlers below rely on.
		if (!("allPC".equals(this.getIntent().getStringExtra("allPC")))) {
		}else{
			ProvinceBean bean = new ProvinceBean();
			bean.setChecked(false);
			bean.setProvinceId("0");
			bean.setProvinceName("全国");
			proList.add(0, bean);
		}
		

		// Multi-select mode: province grid with check marks, no hot cities, and a clear button in
		// the title bar.
		if (RecomCorpActivity.class.equals(retClass)) {
			// The label is hidden but given the grid spacing as its height, so the layout keeps a
			// gap where it was.
			int height = (int) getResources().getDimension(R.dimen.gridview_space);
			tv_province.setVisibility(View.INVISIBLE);
			tv_province.setHeight(height);

			this.lay_btns.setVisibility(View.VISIBLE);
			this.lay_hotCity.setVisibility(View.GONE);
			top = new Topbuilder(this, "所在地区");
			View view = top.getTopBuilder();
			btn_top = (Button) view.findViewById(R.id.btn_top);
			btn_top.setVisibility(View.VISIBLE);
			btn_top.setEnabled(false);
			// Clear: unchecks every bean, empties motorlist and disables both buttons, so the
			// flags and the list stay in step.
			btn_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (ProvinceBean bean : proAdapter.getList()) {
						bean.setChecked(false);
					}
					motorlist.clear();
					proAdapter.notifyDataSetChanged();
					btn_right.setEnabled(false);
					btn_top.setEnabled(false);
				}
			});
			lay_top.addView(view, top.getTilebarParam());
			proAdapter = new ProvinceAdapter(context, proList,2);
			gd_proPanel.setAdapter(proAdapter);
			// Preselection from the caller's text, matched by substring: a proSel holding "北京上海"
			// checks both 北京 and 上海 and adds them to motorlist. An empty string or 全国 preselects
			// nothing.
			String proSel=this.getIntent().getStringExtra("proSel");
			if (("".equals(proSel))||("全国".equals(proSel))) {
				
			}else {
				for (ProvinceBean bean : proAdapter.getList()) {
					if (proSel.contains(bean.getProvinceName())) {
						bean.setChecked(true);
						Province province = new Province();
						// Province ids must be numeric strings; parseInt throws on anything else.
						province.setProvinceId(Integer.parseInt(bean
								.getProvinceId()));
						province.setProvinceName(bean.getProvinceName());
						province.setChecked(bean.isChecked());
						motorlist.add(province);
					}else{
						bean.setChecked(false);
					}
				}
				proAdapter.notifyDataSetChanged();
			}
			// If the preselection found any province, confirm and clear are enabled from the
			// start.
			if (!motorlist.isEmpty()) {
				btn_top.setEnabled(true);
				btn_right.setEnabled(true);
			}
			gd_proPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ProvinceBean bean = proAdapter.getList().get(position);
					// Tapping 全国 (id "0") ends the pick at once: the list is replaced by a single
					// 全国 entry and returned, whatever was checked before.
					if ("0".equals(bean.getProvinceId())) {
						bean.setChecked(true);
						motorlist.clear();
						Province province = new Province();
						province.setProvinceId(Integer.parseInt("0"));
						province.setProvinceName("全国");
						province.setChecked(true);
						motorlist.add(province);
						proAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						intent.setClass(context, retClass);
						intent.putParcelableArrayListExtra("privinces", motorlist);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						if (bean.isChecked()) {
							bean.setChecked(false);
							// Finds the pick by id and removes it. The break is needed because
							// removing from motorlist inside a for-each and then going on would
							// throw ConcurrentModificationException.
							for (Province province : motorlist) {
								if (province.getProvinceId() == Integer
										.parseInt(bean.getProvinceId())) {
									motorlist.remove(province);
									break;
								}
							}
						} else {
							bean.setChecked(true);
							Province province = new Province();
							province.setProvinceId(Integer.parseInt(bean.getProvinceId()));
							province.setProvinceName(bean.getProvinceName());
							province.setChecked(bean.isChecked());
							motorlist.add(province);
						}
						proAdapter.notifyDataSetChanged();
						

						// Both buttons follow the list: unchecking the last province disables
						// confirm and clear again.
						if (motorlist.isEmpty()) {
							btn_right.setEnabled(false);
							btn_top.setEnabled(false);
						} else {
							btn_right.setEnabled(true);
							btn_top.setEnabled(true);
						}
					}
				}
			});
			
		} else {
			// Single city mode: the confirm row is hidden, so onSubmit cannot be reached here.
			this.lay_btns.setVisibility(View.GONE);
			top = new Topbuilder(this, "请选择城市");
			lay_top.addView(top.getTopBuilder(), top.getTilebarParam());
			this.hotList =AreaProvinceCityUtil.getCommonCityDatas(context);
			// When getCommonCityDatas returns null or an empty list, the hot city section is
			// hidden instead of shown empty.
			if (this.hotList != null && hotList.size() > 0) {
				// 热门城市显示
				hotAdapter = new HotCityAdapter(context, this.hotList);
				gd_hotCity.setAdapter(hotAdapter);
				gd_hotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CityBean bean = hotAdapter.getList().get(position);
						Intent intent = new Intent();
						intent.setClass(context, retClass);
						// Same three extras as every other city result: city id, city name and
						// parent province id.
						intent.putExtra("cId", bean.getId());
						intent.putExtra("cName", bean.getName());
						intent.putExtra("pId", bean.getfId());
						setResult(RESULT_OK, intent);
						finish();
					}
				});

			} else {
				this.lay_hotCity.setVisibility(View.GONE);
			}

			// 省份显示
			proAdapter = new ProvinceAdapter(context, proList,1);
			gd_proPanel.setAdapter(proAdapter);
			gd_proPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is the 全国 entry only when "allPC" is set. It returns cId "0" and
					// cName 全国 with no pId.
					if (("allPC".equals(ProvinceSelectActivity.this
							.getIntent().getStringExtra("allPC")))
							&& (position == 0)) {
						Intent intent = new Intent();
						intent.setClass(context, retClass);
						intent.putExtra("cId", "0");
						intent.putExtra("cName", "全国");
						setResult(RESULT_OK, intent);
						finish();
					} else {
						ProvinceBean bean = proAdapter.getList().get(position);
						String proviceName = bean.getProvinceName();

						/*
						 * 直辖市北京，上海，天津，重庆单独处理
						 */
						if (("北京".equals(proviceName))
								|| ("上海".equals(proviceName))
								|| ("天津".equals(proviceName))
								|| ("重庆".equals(proviceName))) {
							// A municipality counts as its own city: its province id serves as
							// both city id and parent id, and it is stored as a common city before
							// being returned.
							CityBean cb = new CityBean();
							cb.setId(bean.getProvinceId());
							cb.setfId(bean.getProvinceId());
							cb.setName(proviceName);
							AreaProvinceCityUtil.setCommonCityDatas(context, cb);
							Intent intent = new Intent();
							intent.setClass(context, retClass);
							intent.putExtra("cId", bean.getProvinceId());
							intent.putExtra("cName", proviceName);
							intent.putExtra("pId", bean.getProvinceId());
							setResult(RESULT_OK, intent);
							finish();
						} else {
							// Any other province opens the city list for that province, passing
							// "allPC" on; the request code 1 is the one onActivityResult checks.
							Intent intent = new Intent();
							intent.setClass(context, CitySelectActivity.class);
							intent.putExtra("pId", bean.getProvinceId());
							intent.putExtra("pName", bean.getProvinceName());
							intent.putExtra("allPC", getIntent()
									.getStringExtra("allPC"));
							startActivityForResult(intent, 1);
						}

					}
				}
			});
		}
	}

	/**
	 * Returns the current multi-select picks. It is bound to btn_right, which is enabled only
	 * while motorlist is not empty.
	 */
	public void onSubmit(View v) {
		Intent intent = new Intent();
		intent.setClass(context, retClass);
		intent.putParcelableArrayListExtra("privinces", motorlist);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the city chosen in CitySelectActivity straight back to the caller. If that screen
		// was cancelled, this one stays open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.setClass(context, retClass);
			intent.putExtra("cId", data.getStringExtra("cId"));
			intent.putExtra("cName", data.getStringExtra("cName"));
			intent.putExtra("pId", data.getStringExtra("pId"));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Bound to the center button by the injection attribute; closes without setting a result.
	 */
	public void onCanle(View v) {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page and session opened in onResume, with the same page name.
		MobclickAgent.onPageEnd("ProvinceSelectActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProvinceSelectActivity");
		MobclickAgent.onResume(this);
	}

	class ProvinceAdapter extends BaseAdapter {

		/**
		 * Stored from the constructor; getView decides its look from retClass.
		 */
		private int type;
		private List<ProvinceBean> list;
		private Activity activity;

		public ProvinceAdapter(Activity activity, List<ProvinceBean> list,int type) {
			this.type=type;
			this.activity = activity;
			this.list = list;
		}

		public List<ProvinceBean> getList() {
			return list;
		}

		public void setList(List<ProvinceBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.hdc_griditem, null);
			}
			TextView proName = (TextView) convertView
					.findViewById(R.id.tv_griditem);
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.img_check);
			proName.setText(list.get(position).getProvinceName());
			// Cells are recycled, so both branches set the check mark and background on every
			// call; otherwise a reused cell could show another province's checked state.
			if (RecomCorpActivity.class.equals(retClass)) {
				if (list.get(position).isChecked()) {
					iv.setVisibility(View.VISIBLE);
					proName.setBackgroundColor(Color.parseColor("#e0e0e0"));
				} else {
					iv.setVisibility(View.GONE);
					proName.setBackgroundColor(Color.parseColor("#f5f5f5"));
				}
			} else {
				iv.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 根据 reqcode 发送不同的关闭事件
		if (1 == this.getIntent().getIntExtra("reqcode", 0)) {
			EventBus.getDefault().post("FROMCITY_SELECT_CLOSED");
		} else if (2 == this.getIntent().getIntExtra("reqcode", 0)) {
			EventBus.getDefault().post("TOCITY_SELECT_CLOSED");
		}
		// Matches the pushActivity in onCreate, so the activity stack drops this screen when it is
		// destroyed.
		ActivityManager.getScreenManager().popActivity(this);
	}
}
