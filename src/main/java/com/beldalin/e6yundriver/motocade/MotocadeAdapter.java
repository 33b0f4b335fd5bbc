/*
 * Binds company rows into motocade_item views; each row is a map with corpId, corpName, corpRoute
 * and corpPhone keys. The stored app type picks the row form. Type 1 shows a cooperation-count
 * label and no phone area. Type 0 shows the route or a placeholder, an optional dial area and a
 * row click that checks the saved login token and audit status before opening TeamDetailActivity.
 * setData swaps the backing list, while addData, addItem and clear change it in place; each one
 * then calls notifyDataSetChanged.
 */
package com.beldalin.e6yundriver.motocade;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.AudstDialog;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.StringUtils;

import java.util.List;
import java.util.Map;

public class MotocadeAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Activity activity;
	/**
	 * Row mode: 0 hides the phone area and tags the detail intent RecrTeam; any other value shows
	 * the dial area and tags it MyTeam.
	 */
	private int type;
	/**
	 * Preferences opened under the logged-in phone number; their login bean supplies the token and
	 * audit status that gate the row click.
	 */
	private UserSharedPreferences uspf_telphone;
	private UserSharedPreferences uspf;
	MotocadeAdapter(Activity activity, List<Map<String, String>> list, int type) {
		this.activity = activity;
		this.list = list;
		this.type = type;
		uspf = new UserSharedPreferences(activity);
		uspf_telphone = new UserSharedPreferences(activity,
				uspf.getPhoneNum());
		
	}

	// 设置数据
	public void setData(List<Map<String, String>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list object, so that list must be mutable; after setData it is
	 * whatever list the caller passed.
	 */
	public void addData(List<Map<String, String>> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void addItem(Map<String, String> map) {
		this.list.add(map);
		notifyDataSetChanged();
	}

	public void clear() {
		this.list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; child views are looked up again on every call
		// because no holder is cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.motocade_item, null);
		}
		TextView tv_companyName = (TextView) convertView.findViewById(R.id.tv_motocade_item_company_name);
		TextView tv_companyRoute = (TextView) convertView.findViewById(R.id.tv_motocade_item_company_route);
		TextView tv = (TextView) convertView.findViewById(R.id.etms_hdc_tv);
		LinearLayout layPhone = (LinearLayout) convertView
				.findViewById(R.id.lay_phone);
		final Map<String, String> map = list.get(position);

		tv_companyName.setText(map.get("corpName"));
		if (uspf.getAppType() == 1) {
			tv.setText("合作次数");
			layPhone.setVisibility(View.GONE);
			// MyTeamFragment fills corpRoute from CoopCnt, so this shows that count under the 合作次数
			// label.
			tv_companyRoute.setText(map.get("corpRoute"));
		} else if (uspf.getAppType() == 0) {
			layPhone.setVisibility(View.VISIBLE);
			if (StringUtils.isNull(map.get("corpRoute"))) {
				tv_companyRoute.setText("暂无");
			} else {
				tv_companyRoute.setText(map.get("corpRoute"));
			}
			
			if (type == 0) {
				// INVISIBLE keeps the phone area's space in the row, unlike GONE.
				layPhone.setVisibility(View.INVISIBLE);
			} else {
				layPhone.setVisibility(View.VISIBLE);
				layPhone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The dialog text shows the number and the same corpPhone value is passed
						// to dial; map is final, so the listener reads this row's entry.
						DialPhone.dial(activity, "拨打电话",
								"联系电话：" + map.get("corpPhone"),
								map.get("corpPhone"));
					}
				});
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					// A token equal to this fixed string brings up the login dialog instead of the
					// detail screen.
					if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone
							.getLogonBean().getToken())) {
						AudstDialog
								.logonDialog(activity, 1);
					} else {
						// Audit status "1" opens the detail screen for this corpId, "0" shows the
						// waiting dialog, and any other value, null included, shows the
						// authentication dialog.
						if ("1".equals(uspf_telphone.getLogonBean()
								.getAuditStatus())) {
							Intent intent = new Intent();
							if (type == 0) {
								intent.putExtra("intenType", "RecrTeam");
							} else {
								intent.putExtra("intenType", "MyTeam");
							}
							intent.setClass(activity, TeamDetailActivity.class);
							intent.putExtra("corpId", map.get("corpId"));
							activity.startActivity(intent);

						} else if ("0".equals(uspf_telphone.getLogonBean()
								.getAuditStatus())) {
							AudstDialog.waitDialog(activity);
						} else {
							AudstDialog.authDialog(activity);
						}

					}
				}
			});

		}

		return convertView;
	}

}
