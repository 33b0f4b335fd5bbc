/*
 * Binds a list of delivery orders to rows that each show the order number, the customer name, a
 * flag badge and a collect-on-delivery amount. Each row also holds a nested goods list, which is
 * given its own NewJiaohuoFragment2itemAdapter together with the row's position. Checkbox state is
 * kept by position in a static SparseBooleanArray and is reported through CheckedAllListener.
 * Tapping a row opens TaskorderDetailActivity. Tapping the amount area opens CellectMoneyDialog,
 * but only once setDaishoukuanCall has been given a callback.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.bean.DaishoukuanBean;
import com.beldalin.e6yundriver.etms.bean.NewJiaohuoBean;
import com.beldalin.e6yundriver.etms.bean.NewJiaohuoBeanitem;
import com.beldalin.e6yundriver.etms.view.ExpandListView;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.views.dialog.CellectMoneyDialog;

import java.util.ArrayList;
import java.util.List;

public class NewJiaohuoFragment2Adapter extends BaseAdapter {
	private Activity mactivity;
	private Fragment mfragment;
	private List<NewJiaohuoBean> checkList;
	/**
	 * Static, so every instance shares one array. Each constructor replaces it with a fresh one,
	 * which resets the selection seen through getIsSelected.
	 */
	private static SparseBooleanArray isSelected;
	private static final int TO_DAISHOUKUAN = 666;

	/**
	 * Called after each user toggle of a checkbox, with the whole selection array.
	 */
	CheckedAllListener mListener;
	private CellectMoneyDialog.OnCllMoneyCallBack daishoukuanCall;

	public void setCheckedAllListener(CheckedAllListener listener) {
		mListener = listener;
	}

	/**
	 * Seeds positions 0 to size-1 with false. SparseBooleanArray.get already returns false for
	 * missing keys, so rows added later also show as unchecked.
	 */
	private void initData() {
		// 遍历list的长度，将选中状态全部设为false
		for (int i = 0; i < checkList.size(); i++) {
			getIsSelected().put(i, false);
		}

	}

	public static SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(SparseBooleanArray isSelected) {
		NewJiaohuoFragment2Adapter.isSelected = isSelected;
	}

	public CellectMoneyDialog.OnCllMoneyCallBack getDaishoukuanCall() {
		return daishoukuanCall;
	}

	public void setDaishoukuanCall(CellectMoneyDialog.OnCllMoneyCallBack daishoukuanCall) {
		this.daishoukuanCall = daishoukuanCall;
	}

	public NewJiaohuoFragment2Adapter(Activity mactivity, Fragment mfragment,
									  List<NewJiaohuoBean> checkList) {
		super();
		this.mactivity = mactivity;
		this.mfragment = mfragment;
		this.checkList = checkList;
		isSelected = new SparseBooleanArray();
		initData();

	}

	public class ViewHolder {
		LinearLayout item_lay;
		CheckBox cb_button;
		TextView order_num_tv;
		TextView tv_dq;

		TextView customer_name_tv;
		ExpandListView goods_list;
		TextView tv_addgoods;
		LinearLayout lay_daishoumoney;
		TextView tv_daishoumoeny;
		LinearLayout custNameLay;

	}

	@Override
	public int getCount() {
		return checkList.size();
	}

	@Override
	public Object getItem(int position) {
		return checkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// The bean is read from checkList on every bind, so a recycled row always shows the data
		// for its current position.
		final NewJiaohuoBean itemBean = checkList.get(position); // 获取list中的第几条数据
		if (convertView == null) {

			convertView = mactivity.getLayoutInflater().inflate(
					R.layout.fragment_newjiaohuo2_item, null);

			holder = new ViewHolder();

			holder.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
			holder.cb_button = (CheckBox) convertView.findViewById(R.id.cb_button);
			holder.order_num_tv = (TextView) convertView.findViewById(R.id.order_num_tv);
			holder.tv_dq = (TextView) convertView.findViewById(R.id.tv_dq);
			holder.customer_name_tv = (TextView) convertView.findViewById(R.id.customer_name_tv);
			holder.goods_list = (ExpandListView) convertView.findViewById(R.id.goods_list);
			holder.tv_addgoods = (TextView) convertView.findViewById(R.id.tv_addgoods);
			holder.lay_daishoumoney = (LinearLayout) convertView
					.findViewById(R.id.lay_daishoumoney);
			holder.tv_daishoumoeny = (TextView) convertView
					.findViewById(R.id.tv_daishoumoeny);
			holder.custNameLay = (LinearLayout) convertView.findViewById(R.id.lay_customer_name);
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}

		// A new child adapter is built on every bind. The row position is passed to it, and that
		// position is how the nested goods are matched back to this order.
		ArrayList<NewJiaohuoBeanitem> mObjects = itemBean.getItemList();

		// 加载子list
		NewJiaohuoFragment2itemAdapter mNewJiaohuoFragmentItemAdapter = new NewJiaohuoFragment2itemAdapter(
				mactivity, mfragment, mObjects, itemBean.getWaybillNO(),
				position);
		holder.goods_list.setAdapter(mNewJiaohuoFragmentItemAdapter);
		holder.tv_addgoods.setVisibility(View.GONE);

		holder.item_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mactivity,
						TaskorderDetailActivity.class);
				intent.putExtra("WaybillNO", itemBean.getWaybillNO());
				intent.putExtra("customWaybillNO",
						itemBean.getCustomWaybillNO());
				intent.putExtra("ContactMan", itemBean.getCustomName());
				intent.putExtra("isSignOrArr", 2);
				mactivity.startActivity(intent);
			}
		});

		// The listener is replaced before setChecked runs below. Together with the isPressed
		// check, this stops the programmatic setChecked on a recycled view from writing into
		// isSelected.
		holder.cb_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				// 只响应用户点击，忽略setChecked引起的回调
				if (buttonView.isPressed()) {
					isSelected.put(position, isChecked);
					mListener.CheckAll(isSelected);
				}

			}
		});

		// Restores the row's checkbox from isSelected, because a recycled view still carries the
		// checked state of the row it showed before.
		if (isSelected.get(position)) {
			holder.cb_button.setChecked(true);
		} else {
			holder.cb_button.setChecked(false);
		}

		if ("1".equals(itemBean.getIsDq())) {
			holder.tv_dq.setVisibility(View.VISIBLE);
		} else {
			holder.tv_dq.setVisibility(View.GONE);
		}

		// 代收货款
		final DaishoukuanBean dskbean = itemBean.getDaishoukuanBean();
		// A flag of 0 hides the amount area. Any other flag shows either the amount, or "未收" when
		// the money is null, empty or "0".
		if (dskbean.getCollectPaymentFlag() == 0) {
			holder.lay_daishoumoney.setVisibility(View.GONE);
		} else {
			holder.lay_daishoumoney.setVisibility(View.VISIBLE);
			String cllmonney = dskbean.getMoney();
			if (cllmonney != null && !"".equals(cllmonney)
					&& !"0".equals(cllmonney)) {
				holder.tv_daishoumoeny.setText("代收金额￥" + cllmonney);
			} else {
				holder.tv_daishoumoeny.setText("未收");
			}
		}

		// Attached even when the area is hidden. The dialog receives the row position and the bean
		// so the callback can identify the order.
		holder.lay_daishoumoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(daishoukuanCall != null)
				new CellectMoneyDialog(mactivity, position, dskbean,
						daishoukuanCall).show();
			}
		});

		holder.order_num_tv.setText(itemBean.getCustomWaybillNO());
		holder.customer_name_tv.setText(itemBean.getCustomName());
		// The customer-name area is shown only when StringUtils.isNull reports false for the name.
		if(!StringUtils.isNull(itemBean.getCustomName())){
			holder.custNameLay.setVisibility(View.VISIBLE);
		}else {
			holder.custNameLay.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Appends without calling notifyDataSetChanged and without adding an isSelected entry, so the
	 * caller must refresh the view. The new row reads as unchecked.
	 */
	public void addNewsItem(NewJiaohuoBean bean) {
		checkList.add(bean);
	}

	/**
	 * Swaps the list reference but keeps isSelected. Earlier selections stay keyed by position and
	 * will apply to whichever beans now sit at those positions.
	 */
	public void refresh(List<NewJiaohuoBean> list) {
		checkList = list;
		notifyDataSetChanged();
	}

	public interface CheckedAllListener {
		void CheckAll(SparseBooleanArray isSelected);
	}
}
