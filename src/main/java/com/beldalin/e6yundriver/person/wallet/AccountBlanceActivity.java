/*
 * Shows a wallet balance handed in by the caller and a paged list of transaction records fetched
 * from the server, and routes the withdraw button by the user's audit status. onCreate reads the
 * stored login data and the balance, then initView builds the list and requests page 1 through
 * loadingData. The network callbacks swap the list's adapter between the record adapter and a
 * placeholder, and close the loading dialog, refresh state and footer. Scrolling to the end while
 * idle adds a footer and fetches the next page until pageCount is reached. An EventBus
 * subscription lowers the shown balance after a cash-out, so registration in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.AccInfoBean;
import com.beldalin.e6yundriver.bean.HdbErrorCode;
import com.beldalin.e6yundriver.dialog.AudstDialog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DateUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.MD5Util;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.login.StartActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AccountBlanceActivity extends Activity implements View.OnClickListener, XListView.XListViewListener {
	private String accountUrl = UrlBean.getBaseUrl() + "/Wallet/QryTransactionFlow";
	private Button btnWithdraw;
	private TextView tvAccountBalance;
	private XListView lvAccountInfo;
	private LinearLayout layTop;
	private AccInfoAdapter adapter;
	private UserSharedPreferences uspf;
	/**
	 * Preferences opened under the stored phone number; they supply the login bean that holds the
	 * token and audit status.
	 */
	private UserSharedPreferences uspf_telphone;
	private Dialog dialog;
	private String token;
	private String auditStatus;
	/**
	 * Filled from each successful response; it starts at 0, so onScrollStateChanged requests no
	 * further pages before the first load succeeds.
	 */
	private int pageCount;
	/**
	 * Server time of the last response, used in getView as "now" for relative timestamps; rows
	 * fall back to a full date while it is not positive.
	 */
	private long currMillis;
	private View footView;
	/**
	 * Besides tracking the footer, this flag keeps a second page request from starting while one
	 * is in flight, since paging only starts when it is false.
	 */
	private boolean hasFootView = false;
	private int currentPage = 1;
	/**
	 * Balance text from the launching intent; the cash-out event later replaces it with the
	 * reduced value.
	 */
	private String currentBalance;

	/**
	 * The balance goes in as the "accountBalance" extra, which onCreate reads back.
	 */
	public static void startActivity(Context mcontext, String arg) {
		Intent intent = new Intent(mcontext, AccountBlanceActivity.class);
		intent.putExtra("accountBalance", arg);
		mcontext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_blance);
		// Pushed onto the shared activity stack; the back button checks that stack's size, and
		// onDestroy pops it.
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		uspf = new UserSharedPreferences(this);
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
		auditStatus = uspf_telphone.getLogonBean().getAuditStatus();
		token = uspf_telphone.getLogonBean().getToken();
		currentBalance = getIntent().getStringExtra("accountBalance");
		initView();
		EventBus.getDefault().register(this);
	}

	private void initView() {
		layTop = (LinearLayout) findViewById(R.id.lay_top);
		tvAccountBalance = (TextView) findViewById(R.id.tv_account_balance);
		btnWithdraw = (Button) findViewById(R.id.btn_withdraw);
		lvAccountInfo = (XListView) findViewById(R.id.list_account_info);
		lvAccountInfo.register("AccountBlanceActivity");
        // Inflated once and reused, so addFoot and removeFoot always attach and detach the same
        // view.
        footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		initTopView();
		adapter = new AccInfoAdapter(this);
		lvAccountInfo.setAdapter(adapter);
		dialog = LoadingDialogUtil.createLoadingDialog(this, getString(R.string.str_loading), false);
		// Shown before the first request; every completion path of loadingData dismisses it.
		dialog.show();
		tvAccountBalance.setText("￥" + currentBalance);
		btnWithdraw.setOnClickListener(this);
		lvAccountInfo.setXListViewListener(this);
		loadingData(1);
	}

	private void initTopView() {
		Topbuilder tb = new Topbuilder(this, "余额");
		View v = tb.getTopBuilder();
		layTop.addView(v, tb.getTilebarParam());
		((LinearLayout) v.findViewById(R.id.lay_back)).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// If this is the only activity left, StartActivity is opened before
						// finishing so the app is not left without a screen.
						if (ActivityManager.getActivityList().size() <= 1) {
							startActivity(new Intent(AccountBlanceActivity.this, StartActivity.class));
							finish();
						} else {
							finish();
						}
					}
				});
	}

	private void loadingData(final int pg) {
		if (!NetworkUtil.isNetworkOk()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// With no network, the list shows a placeholder whose refresh tap calls setRefreshing
			// on the list.
			lvAccountInfo.setAdapter(new NoDataAdapter(AccountBlanceActivity.this, R.string.server_error,
					R.mipmap.loading_failed, new NoDataAdapter.OnClickRefreshListener() {
						@Override
						public void onClickRefresh() {
							lvAccountInfo.setRefreshing();
						}
					}));
			lvAccountInfo.onRefreshComplete();
            removeFoot();
			return;
		}
		AjaxParams params = ReqParams.getParams(this);
		params.put("Page", pg + "");
		params.put("PageSize", "20");
		String str = uspf_telphone.getLogonBean().getToken();
		StringBuilder auth = new StringBuilder();
		// The signature input is the token, the page number and the page size 20 joined as text;
		// token "abc" on page 2 gives "abc220".
		auth.append(str).append(pg).append(20).append("");
		String code = "";
		// If hashing throws, the request still goes out with SignData left at its initial value.
		try {
			code = MD5Util.str2MD5(auth.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("SignData", code);
		HttpUtils.getSSLFinalClinet().post(accountUrl, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				lvAccountInfo.setAdapter(new NoDataAdapter(AccountBlanceActivity.this, R.string.server_error,
						R.mipmap.loading_failed, new NoDataAdapter.OnClickRefreshListener() {
							@Override
							public void onClickRefresh() {
								lvAccountInfo.setRefreshing();
							}
						}));
				lvAccountInfo.onRefreshComplete();
                removeFoot();
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jobj = JSONObject.parseObject(t);
					// Only a RespCode matching HdbErrorCode.SUCCESS is parsed; another code on
					// page 1 shows the error placeholder, and on later pages leaves the list as it
					// is.
					if (HdbErrorCode.SUCCESS.val().equals(jobj.getString("RespCode"))) {
						LogUtil.printd("mytag", t);
						List<AccInfoBean> list = JSONArray.parseArray(jobj.getString("FlowList"), AccInfoBean.class);
						// A missing or non-numeric PageCount throws here, and the catch below
						// shows the empty-records placeholder.
						pageCount = Integer.parseInt(jobj.getString("PageCount"));
						currMillis = DateUtil.getTimeMillis(jobj.getString("CurrentTime"));
						// Page 1 replaces the contents: the adapter is set again because a
						// placeholder may have replaced it, then cleared and refilled. Later pages
						// only append.
						if (pg == 1) {
							if (list != null && list.size() != 0) {
								lvAccountInfo.setAdapter(adapter);
								adapter.clear();
								adapter.setDataRefresh(list);
							} else {
								lvAccountInfo.setAdapter(new NoDataAdapter(AccountBlanceActivity.this, "暂无账户交易记录!",
										R.mipmap.no_acc_balance, null));
							}
						} else {
							adapter.setDataRefresh(list);
						}
					} else if (pg == 1) {
						lvAccountInfo.setAdapter(new NoDataAdapter(AccountBlanceActivity.this, R.string.server_error,
								R.mipmap.loading_failed, new NoDataAdapter.OnClickRefreshListener() {
									@Override
									public void onClickRefresh() {
										lvAccountInfo.setRefreshing();
									}
								}));
					}
				} catch (Exception e) {
					e.printStackTrace();
					lvAccountInfo.setAdapter(new NoDataAdapter(AccountBlanceActivity.this, "暂无账户交易记录!",
							R.mipmap.no_acc_balance, null));
				} finally {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					lvAccountInfo.onRefreshComplete();
                    removeFoot();
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_withdraw:
			doWithraw();
			break;
		}
	}

	private void doWithraw() {
		// Audit status "1" is checked first. The balance is read back from the label without its
		// "￥", so "￥15.50" gives 15.5, at least 10, and opens the withdraw screen with amt
		// "15.50".
		if ("1".equals(auditStatus)) {
			String balance = tvAccountBalance.getText().toString().replace("￥", "");
			if (Double.parseDouble(balance)>=10) {
				Intent i = new Intent();
				i.putExtra("amt", balance);
				i.setClass(AccountBlanceActivity.this, PickUpAccountAmtActivity.class);
				startActivity(i);
			}else{
				ToastUtils.show("低于10元不能提现");
			}
		} else if ("XXXXXXXXXXXXXXXX".equals(token)) {
			AudstDialog.logonDialog(this, 1);
		} else if ("0".equals(auditStatus)) {
			AudstDialog.waitDialog(this);
		} else {
			AudstDialog.authDialog(this);
		}
	}

	/**
	 * Holds the records of every page loaded since the last page-1 response.
	 */
	private class AccInfoAdapter extends BaseAdapter {
		private Context ctx;
		private List<AccInfoBean> data;

		public AccInfoAdapter(Context ctx) {
			this.ctx = ctx;
			data = new ArrayList<AccInfoBean>();
		}

		public void clear() {
			data.clear();
		}

		public List<AccInfoBean> getData() {
			return data;
		}

		/**
		 * Appends instead of replacing; page-1 loads call clear first.
		 */
		public void setDataRefresh(List<AccInfoBean> data) {
			this.data.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled, with their text views cached in a ViewHolder stored as the view's
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.acc_liushui_item, parent, false);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_acc_item_title);
				vh.tvAmt = (TextView) convertView.findViewById(R.id.tv_acc_item_amt);
				vh.tvTime = (TextView) convertView.findViewById(R.id.tv_acc_item_time);
				vh.tvState = (TextView) convertView.findViewById(R.id.tv_acc_item_state);
				vh.tvReason = (TextView) convertView.findViewById(R.id.tv_acc_item_reason);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Time
			String timeStr = "";

			AccInfoBean accInfo = data.get(position);
			vh.tvTitle.setText(accInfo.getTransName());
			vh.tvState.setText(accInfo.getTransState());
			String reason = accInfo.getReMarkMsg();
			// The reason row is shown only when StringUtils.isNull rejects the text; otherwise it
			// is hidden so a recycled row keeps no old reason.
			if (!StringUtils.isNull(reason)) {
				vh.tvReason.setText(reason);
				vh.tvReason.setVisibility(View.VISIBLE);
			} else {
				vh.tvReason.setVisibility(View.GONE);
			}
			// Type "1" shows an orange amount with "+", type "2" a grey one with "-"; other values
			// leave the amount text and color untouched.
			if ("1".equals(accInfo.getInOrExp())) {
				vh.tvAmt.setText("+" + accInfo.getTransAmt());
				vh.tvAmt.setTextColor(getResources().getColor(R.color.orange));
			} else if ("2".equals(accInfo.getInOrExp())) {
				vh.tvAmt.setText("-" + accInfo.getTransAmt());
				vh.tvAmt.setTextColor(getResources().getColor(R.color.light_grey));
			}
			String transTime = accInfo.getTransTime();
			long transMillis = DateUtil.getTimeMillis(accInfo.getTransTime());
			// Relative wording needs both times to be positive; otherwise DateUtil formats the raw
			// transaction time.
			if (transMillis > 0 && currMillis > 0) {
				// Elapsed milliseconds. For 150000 ms, 150000 / 60000 = 2, plus 1, gives "3分钟前".
				long l = currMillis - transMillis;
				if (l <= 1 * 60 * 1000) {// 一分钟内
					timeStr = "刚刚";
				} else if (l <= 1 * 60 * 60 * 1000) {// 一小时内
					timeStr = l / (1 * 60 * 1000) + 1 + "分钟前";
				} else if (l <= 24 * 60 * 60 * 1000) {// 一天内
					// Takes the text between the first space and the last colon, so "yyyy-MM-dd
					// HH:mm:ss" yields "HH:mm".
					timeStr = transTime.substring(transTime.indexOf(' ') + 1, transTime.lastIndexOf(':'));
				} else if (l <= 2 * 24 * 60 * 60 * 1000) {// 两天内
					timeStr = "昨天" + transTime.substring(transTime.indexOf(' ') + 1, transTime.lastIndexOf(':'));
				} else if (l <= 1471228928L) {
					// 去掉年份及月份的前导零
					int idxMM = transTime.indexOf('-');
					// idxMM is moved to the first month digit by the pre-increment below; a
					// leading zero is skipped, so "yyyy-0M-dd HH:mm:ss" yields "M-dd HH:mm".
					int idxmm = transTime.lastIndexOf(':');
					int offset = 0;
					if (transTime.charAt(++idxMM) == '0')
						offset = 1;
					timeStr = transTime.substring(idxMM + offset, idxmm);
				} else {// 更早
					// Older records keep the full text up to the last colon, dropping only the
					// seconds.
					timeStr = transTime.substring(0, transTime.lastIndexOf(':'));
				}
			} else {
				timeStr = DateUtil.dateToYMDHm(transTime);
			}
			vh.tvTime.setText(timeStr);
			return convertView;
		}

	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvAmt;
		TextView tvTime;
		TextView tvState;
		TextView tvReason;
	}
	
	/**
	 * 订阅
	 * @param cashoutSucess
	 */
	public void onEventMainThread(CashoutSucess cashoutSucess){
		// The paid-out amount is subtracted from the running balance, which starts as the balance
		// passed at launch. Example: "25.5" minus 10 shows "￥15.50".
		double d = Double.parseDouble(currentBalance)-cashoutSucess.cashout;
		// The unformatted double is stored so a later cash-out event subtracts from the exact
		// value, while the label shows it rounded.
		currentBalance = String.valueOf(d);
		tvAccountBalance.setText("￥"+String.format("%.2f", d));
	}

    /**
     * The flag keeps the footer from being added twice.
     */
    public void addFoot() {
        if (!hasFootView) {
            lvAccountInfo.addFooterView(footView);
            hasFootView = true;
        }
    }

    public void removeFoot() {
        if (hasFootView) {
            lvAccountInfo.removeFooterView(footView);
            hasFootView = false;
        }
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart("AccountBlanceActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AccountBlanceActivity");
		MobclickAgent.onPause(this);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(this);
        // Unregistering stops cash-out events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
		// Resetting the page counter makes scrolling continue from page 2 after a pull-to-refresh.
		currentPage = 1;
		loadingData(1);
    }

    @Override
    public void onXlistScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        // The end is reached only when scrolling stops with the last item visible; getCount
        // includes any header or footer rows.
        Boolean isListEnd = false;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                lvAccountInfo.getLastVisiblePosition() == (lvAccountInfo.getCount() - 1)) {
            isListEnd = true;
        }
        // The page counter is incremented before the request, so page 3 is asked for right after
        // page 2 has loaded and pageCount allows it.
        if (!hasFootView && isListEnd && currentPage < pageCount) {
            addFoot();
            loadingData(++currentPage);
        }
    }
}
