/*
 * Shows the cities of one province in a grid and reports the tapped city to a listener.
 * onCreateView reads the "allName" argument and then calls initView, which loads the cities for
 * the "pId" argument through AreaProvinceCityUtil. When allName is non-empty, both the grid labels
 * and the reported name use getName1 instead of getName. The listener must be set through
 * setCityClickListener before the user taps a city, because the click handler calls it directly.
 */
package com.beldalin.e6yundriver.dictionaries;

import android.app.Activity;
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

public class CityFragment extends Fragment {
	private View fgView;
	private List<CityBean> citiesList = new ArrayList<CityBean>();
	private MyGridView gd_cities;
	private CityAdapter cityAdapter;
	private CityClickListener cityClickListener;
	/**
	 * If this is non-empty, the labels and the reported names switch to getName1. It is read once,
	 * from the fragment arguments.
	 */
	private String allName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 引入inflater
		fgView = inflater.inflate(R.layout.fragment_city, container, false);
		// The host must call setArguments before the fragment is shown, because getArguments() is
		// dereferenced here without a check.
		allName = getArguments().getString("allName");
		initView();
		return fgView;
	}

	private void initView() {
		// This replaces the initial empty list, and the adapter is handed this same list
		// reference.
		citiesList = AreaProvinceCityUtil.getCitysByProvinceId(getArguments().getString("pId"));
		cityAdapter = new CityAdapter(getActivity(), citiesList);
		gd_cities = (MyGridView) fgView.findViewById(R.id.gd_cities);
		gd_cities.setAdapter(cityAdapter);
		gd_cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read from the adapter's list, so the position matches the item the
				// grid drew.
				CityBean city = cityAdapter.getList().get(position);
				String cName = city.getName();
				String show = city.getShow();
				if (!TextUtils.isEmpty(allName)) {
					// In allName mode only the name switches; show is passed on unchanged.
					cName = city.getName1();
				}
				// The fourth argument is the city's getfId value, which the host stores as the
				// province id.
				cityClickListener.onCityClick(city.getId(), cName, city.getfId(), show);
			}

		});
	}

	public void setCityClickListener(CityClickListener cityClickListener) {
		this.cityClickListener = cityClickListener;
	}

	/**
	 * Grid adapter over CityBean items. It is an inner class so that getView can read the
	 * fragment's allName.
	 */
	class CityAdapter extends BaseAdapter {
		private List<CityBean> list;
		private Activity activity;

		public CityAdapter(Activity activity, List<CityBean> list) {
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
			// The position doubles as the id, so the ids are not stable across list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Only new views are inflated, and recycled views are reused. With a null parent,
				// the root layout params of the item layout are not applied.
				convertView = this.activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
			}
			TextView tv_item = (TextView) convertView.findViewById(R.id.tv_griditem);
			String name = list.get(position).getName();
			// This uses the same name choice as the click handler, so the label and the reported
			// name always agree.
			tv_item.setText(TextUtils.isEmpty(allName) ? name : list.get(position).getName1());
			return convertView;
		}

	}

	/**
	 * Implemented by CountySelectActivity. It receives the city id, the chosen name, the parent id
	 * and the show text.
	 */
	public interface CityClickListener {
		public void onCityClick(String cId, String cName, String pId, String show);
	}
}
