/*
 * Grid adapter that lists the names of CityBean items. The first item is drawn highlighted, with a
 * blue background and white text, when its name is 全省. CitySelectActivity uses it and prepends an
 * entry with that name in allPC mode.
 */
package com.beldalin.e6yundriver.dictionaries;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.CityBean;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {
	private List<CityBean> list;
	private Activity activity;

	public HotCityAdapter(Activity activity, List<CityBean> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	/**
	 * Click handlers read items through this list, so their positions match the drawn grid.
	 */
	public List<CityBean> getList() {
		return list;
	}

	/**
	 * This swaps the list reference only. The caller must call notifyDataSetChanged for the grid
	 * to redraw.
	 */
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
			// Only new views are inflated with a null parent, and recycled views are reused.
			convertView = this.activity.getLayoutInflater().inflate(
					R.layout.hdc_griditem, null);
		}
		TextView tv_item = (TextView) convertView
				.findViewById(R.id.tv_griditem);
		tv_item.setText(list.get(position).getName());

		// Both branches set the background and the text color, so recycled views are reset. For
		// example, the whole-province entry at position 0 is blue and every real city is drawn
		// with the selector.
		if ((position == 0) && "全省".equals(list.get(position).getName())) {
			tv_item.setBackgroundResource(R.drawable.btn_blue);
			tv_item.setTextColor(Color.parseColor("#ffffff"));
		} else {
			tv_item.setBackgroundResource(R.drawable.grid_selector);
			tv_item.setTextColor(Color.parseColor("#22272b"));
		}

		return convertView;
	}

}
