/*
 * Shows two grids of provinces, a short hot list and the full list, both filled from
 * AreaProvinceCityUtil, and passes a tap on either grid to the registered ProvinceClickListener as
 * the province id and name. onCreateView inflates the layout and reads the arguments, then
 * initView builds both grids. Each grid's click handler reads the tapped bean from its own
 * adapter's list, so the reported province is the one drawn in that cell. The handlers call the
 * listener with no check, so setProvinceClickListener must be called before the user can tap.
 */
package com.beldalin.e6yundriver.dictionaries;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.ProvinceBean;
import com.beldalin.e6yundriver.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/*
 * 省份 fragment
 */
public class ProvinceFragment extends Fragment {

	/**
	 * Replaced in initView by the list from getHotProvince, so this starting empty list is only a
	 * placeholder until the view is created.
	 */
	private List<ProvinceBean> hotProvinceList = new ArrayList<ProvinceBean>();
	private List<ProvinceBean> provinceList = new ArrayList<ProvinceBean>();
	private HotprovinceAdapter hotAdapter;
	private ProvinceAdapter proAdapter;
	private ProvinceClickListener provinceClickListener;
	private View fgView;
	private String allName;
	private MyGridView gd_hotProvince;
	private MyGridView gd_province;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		fgView = inflater.inflate(R.layout.fragment_province, container, false);
		// 可以把bundle里面的name取出来，然后做显示的操作
		allName = getArguments().getString("allName");
		initView();
		return fgView;
	}

	private void initView() {

		hotProvinceList = AreaProvinceCityUtil.getHotProvince();
		hotAdapter = new HotprovinceAdapter(getActivity(), hotProvinceList);
		gd_hotProvince = (MyGridView) fgView.findViewById(R.id.gd_hotProvince);
		gd_hotProvince.setAdapter(hotAdapter);
		gd_hotProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the same list the adapter draws from, so the id and
						// name match the tapped cell.
						ProvinceBean bean = hotAdapter.getList().get(position);
						String proviceName = bean.getProvinceName();
						provinceClickListener.onProvinceClick(
								bean.getProvinceId(), proviceName);

					}
				});

		// Empties any list left by an earlier initView before the field is pointed at the list
		// returned by getProDatas.
		if (provinceList.size() != 0) {
			provinceList.clear();
		}
		provinceList =AreaProvinceCityUtil.getProDatas();
		proAdapter = new ProvinceAdapter(getActivity(), provinceList);
		gd_province = (MyGridView) fgView.findViewById(R.id.gd_province);
		gd_province.setAdapter(proAdapter);
		gd_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProvinceBean bean = proAdapter.getList().get(position);
				String proviceName = bean.getProvinceName();
				provinceClickListener.onProvinceClick(bean.getProvinceId(),
						proviceName);
			}
		});

	}

	/*
	 * 装着热门省份的适配器
	 */
	class HotprovinceAdapter extends BaseAdapter {

		private List<ProvinceBean> list;
		private Activity activity;

		public HotprovinceAdapter(Activity activity, List<ProvinceBean> list) {
			this.activity = activity;
			this.list = list;
		}

		/**
		 * Returns the backing list itself, not a copy, so the click handlers read the same beans
		 * that getView draws.
		 */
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
			// Row ids are just positions; nothing here depends on stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as is, and only its text is reset below; the inflate has
			// no parent because the grid attaches the cell.
			if (null == convertView) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.hdc_griditem, null);
			}
			TextView tv_con = (TextView) convertView
					.findViewById(R.id.tv_griditem);
			tv_con.setText(list.get(position).getProvinceName());
			return convertView;
		}

	}

	class ProvinceAdapter extends BaseAdapter {

		private List<ProvinceBean> list;
		private Activity activity;

		public ProvinceAdapter(Activity activity, List<ProvinceBean> list) {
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
			proName.setText(list.get(position).getProvinceName());

			return convertView;
		}

	}

	/**
	 * The listener is kept in a field and called from both grids' click handlers; a later call
	 * replaces the earlier listener.
	 */
	public void setProvinceClickListener(ProvinceClickListener provinceClick) {
		this.provinceClickListener = provinceClick;

	}

	/*
	 * 定义实现点击后的负责实现实现接口
	 */
	public interface ProvinceClickListener {
		/**
		 * Called once for each tap, with the bean's id and name as they are stored.
		 */
		public void onProvinceClick(String provinceId, String provinceName);

	}

}
