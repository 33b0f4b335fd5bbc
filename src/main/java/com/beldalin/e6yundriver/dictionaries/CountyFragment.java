/*
 * Shows the counties of the city given in the "cId" argument, using the same grid layout as
 * CityFragment. A tap reports the county id and its display text to the listener. In allName mode
 * the labels come from getName1 and the reported text comes from getShow1. A first item whose
 * label is 不限 is drawn highlighted. The listener must be set before a tap.
 */
package com.beldalin.e6yundriver.dictionaries;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.CityBean;
import com.beldalin.e6yundriver.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CountyFragment extends Fragment {
	private View fgView;
	private List<CityBean> countiesList = new ArrayList<CityBean>();
	private MyGridView gd_cities;
	private CountyAdapter countyAdapter;
	private CountyClickListener countyClickListener;
	private String allName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 引入inflater
		fgView = inflater.inflate(R.layout.fragment_city, container, false);
		// If this is non-empty, the labels switch to getName1 and the reported text switches to
		// getShow1.
		allName = getArguments().getString("allName");
		initView();
		return fgView;
	}

	private void initView() {
		// The counties are looked up by the city id that the host put in the arguments.
		countiesList = AreaProvinceCityUtil.getCountiesByCityId(getArguments().getString("cId"));
		countyAdapter = new CountyAdapter(getActivity(), countiesList);
		gd_cities = (MyGridView) fgView.findViewById(R.id.gd_cities);
		gd_cities.setAdapter(countyAdapter);
		gd_cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityBean county = countyAdapter.getList().get(position);
				String cName = county.getName();
				String show = county.getShow();

				if (!TextUtils.isEmpty(allName)) {
					cName = county.getName1();
					// In allName mode the reported text is getShow1 instead of getShow.
					show = county.getShow1();
				}
				// The listener's second parameter, named cName in the interface, receives the show
				// text. For example, CountySelectActivity returns it as the result's cName.
				countyClickListener.onCountyClick(county.getId(), show);
			}

		});
	}

	public void setCountyClickListener(CountyClickListener countyClickListener) {
		this.countyClickListener = countyClickListener;
	}

	/**
	 * It mirrors CityFragment's adapter but adds the highlight for 不限.
	 */
	class CountyAdapter extends BaseAdapter {
		private List<CityBean> list;
		private Activity activity;

		public CountyAdapter(Activity activity, List<CityBean> list) {
			super();
			this.activity = activity;
			this.list = list;
		}

		public List<CityBean> getList() {
			return list;
		}

		public void setList(List<CityBean> list) {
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
			if (convertView == null) {
				// Only new views are inflated with a null parent, and recycled views are reused.
				convertView = this.activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
			}
			TextView tv_county = (TextView) convertView.findViewById(R.id.tv_griditem);
			String name = list.get(position).getName();
			tv_county.setText(TextUtils.isEmpty(allName) ? name : list.get(position).getName1());
			// The check runs on the text that was just set, so in allName mode it compares
			// getName1. Only position 0 can be highlighted.
			if ("不限".equals(tv_county.getText()) && position == 0) {
				tv_county.setBackgroundResource(R.drawable.btn_blue);
				tv_county.setTextColor(Color.parseColor("#ffffff"));
			} else {
				// Both branches set the background and the text color, so a recycled view never
				// keeps the highlight of another position.
				tv_county.setBackgroundResource(R.drawable.grid_selector);
				// getResources() here needs the fragment to be attached to its activity.
				tv_county.setTextColor(getResources().getColor(R.color.black_text));
			}
			return convertView;
		}

	}

	/**
	 * The second argument carries the display text that the host returns to its caller.
	 */
	public interface CountyClickListener {
		public void onCountyClick(String cId, String cName);
	}
}
