/*
 * Shows a paged list of prize draws loaded by POST, a rotating line of winner texts, and a
 * per-second countdown on each row's state button. Pull-to-refresh resets mPageIndex to 1 and
 * replaces mData through getListData. Scrolling to the end while pages remain adds the footer,
 * raises mPageIndex and appends through getMoreListData, which lowers it again on failure.
 * TimeCountHandler lowers each entry's "st" seconds every second and redraws visible buttons found
 * by the position tags MyAdapter sets. EventBus LotteryBean events update an entry's cs and ss.
 */
package com.beldalin.e6yundriver.active;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LotteryBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.CommonAdapter;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.MyViewHolder;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.AutoTextView;
import com.beldalin.e6yundriver.view.RoundImageView;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LotteryListActivity extends Activity implements View.OnClickListener,XListView.XListViewListener {

	private Button btn_titlebar_right;
	private AutoTextView tv_winner;
	private TextView tv_center,tv_loading_failed_refresh;
	private XListView lv_lottery_list;
	private Activity mActivity;
	private View footView;
	/**
	 * hasFootView keeps the footer added at most once and, while set, blocks another load-more;
	 * mNoDataShown records that NoDataAdapter replaced mAdapter, so the next non-empty page must
	 * re-attach mAdapter.
	 */
	private boolean hasFootView,mNoDataShown;
	/**
	 * Read by the winner ticker thread and cleared on the UI thread in onDestroy, hence volatile;
	 * while true it also stops dealWinnerData from starting a second thread.
	 */
	private volatile boolean mIsDealWinnerData=false;
	private BroadcastReceiver mBroadcast;
	
	/**
	 * mPageIndex is the 1-based page last requested; mPageCount is the page total from the
	 * response field "tPg" and bounds load-more.
	 */
	private int mPageIndex,mPageCount;
	private List<LotteryBean> mData;
	private MyAdapter mAdapter;
	private UserSharedPreferences uspf,uspf_telphone;
	private String listUrl = UrlBean.getUrlPrex() + "/GetLuckDrawList";
	private String winnerUrl = UrlBean.getUrlPrex()+"/GetEventRules";
	private String ruleUrl = UrlBean.getBaseUrl()+"/Share/ActivityRules";
	private String stateUrl = UrlBean.getUrlPrex()+"/SetLuckDrawRemind";
	
	private LinearLayout linear_back,linear_loading_failed;
	
	private TimeCountHandler mHandler;
	
	public static void start(Context con){
		con.startActivity(new Intent(con,LotteryListActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_list);
		mActivity = this;
		MobclickAgent.updateOnlineConfig(this);
		
		EventBus.getDefault().register(this);
		
		initView();
		initData();
		
		// Each screen-on broadcast calls setRefreshing, the same call initData and the retry
		// button use to reload the list.
		mBroadcast = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
					lv_lottery_list.setRefreshing();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mBroadcast, filter);
    }
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("LotteryListActivity"); //统计页面
		MobclickAgent.onResume(mActivity); //统计时长
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("LotteryListActivity");
		MobclickAgent.onPause(mActivity);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the flag ends the ticker thread's loop after its current sleep; removing
		// message 1 breaks the countdown chain, which otherwise re-posts itself every second.
		mIsDealWinnerData = false;
		mHandler.removeMessages(1);
		EventBus.getDefault().unregister(this);
		if(mBroadcast != null){
			unregisterReceiver(mBroadcast);
		}
		super.onDestroy();
	}
	
	/**
	 * Copies cs and ss into the first entry with the same id; a null event matches nothing, but
	 * the adapter is still notified and every row redraws.
	 */
	public void onEventMainThread(LotteryBean myBean){
		for (int i = 0; i < mData.size(); i++) {
			LotteryBean data = mData.get(i);
			if(myBean != null && myBean.getId().equals(data.getId())){
				data.setCs(myBean.getCs());
				data.setSs(myBean.getSs());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void initView() {
		tv_center = (TextView)findViewById(R.id.tv_center);
		tv_center.setText("0元抽大奖");
		linear_back = (LinearLayout)findViewById(R.id.linear_back);
		btn_titlebar_right = (Button)findViewById(R.id.btn_titlebar_right);
		btn_titlebar_right.setVisibility(View.VISIBLE);
		btn_titlebar_right.setText("活动规则");
		tv_winner = (AutoTextView)findViewById(R.id.tv_winner);
		lv_lottery_list = (XListView)findViewById(R.id.lv_lottery_list);
		linear_loading_failed = (LinearLayout)findViewById(R.id.linear_loading_failed);
		tv_loading_failed_refresh = (TextView)findViewById(R.id.tv_loading_failed_refresh);
		footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		
		linear_back.setOnClickListener(this);
		btn_titlebar_right.setOnClickListener(this);
		tv_loading_failed_refresh.setOnClickListener(this);
		lv_lottery_list.register("LotteryListActivity");
		lv_lottery_list.setXListViewListener(this);
	}
	
	private void initData() {
		uspf = new UserSharedPreferences(this);
		// Preferences keyed by the stored phone number; its logon bean supplies the audit status
		// shown when a response has status "8".
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
		mData = new ArrayList<LotteryBean>();
		mHandler = new TimeCountHandler(this);
		// The adapter holds this same mData list, so each change to mData needs
		// notifyDataSetChanged to reach the rows.
		mAdapter = new MyAdapter(mActivity, mData, R.layout.prize_item);
		lv_lottery_list.setAdapter(mAdapter);
		lv_lottery_list.setRefreshing();
		getWinnerData();
	}
	
	private void getWinnerData() {
		final AjaxParams params = ReqParams.getParams(mActivity);
		HttpUtils.getSSLFinalClinet().post(winnerUrl, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String strResult) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(strResult);
					// Status "1" means success and "gr" holds the winner strings: one string is
					// shown fixed, two or more start the rotation, and an empty array leaves the
					// view's visibility unchanged.
					if("1".equals(jsonObject.getString("s"))){
						List<String> superBean = JSONArray.parseArray(jsonObject.getString("gr"),String.class);
						if(superBean != null && superBean.size()>0){
							tv_winner.setVisibility(View.VISIBLE);
							if(superBean.size() == 1){
								tv_winner.setText(superBean.get(0));
							}else{
								dealWinnerData(superBean);
							}
						}
					}else{
						tv_winner.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					tv_winner.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				tv_winner.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Starts at most one background thread that every 1.5 seconds posts the next string to
	 * tv_winner on the UI thread; with three strings it shows indexes 0, 1, 2, 0 and so on, since
	 * index starts at -1.
	 */
	private void dealWinnerData(final List<String> data) {
		if(!mIsDealWinnerData){
			mIsDealWinnerData=true;
			new Thread(){
				private int index = -1;
				@Override
				public void run() {
					while(mIsDealWinnerData){
						// The index is raised and wrapped to 0 on the worker thread, and each
						// update shows the value taken at that moment.
						index++;
						if(index >= data.size())
							index = 0;
						// The Runnable runs later on the UI thread and can capture only an
						// effectively final local, while index keeps changing.
						final int current = index;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								 tv_winner.setText(data.get(current));
							}
						});
						try {
							// An interrupt is only logged; the loop goes on while
							// mIsDealWinnerData stays true.
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * Loads page mPageIndex, which onRefresh sets to 1; a non-empty result replaces mData and
	 * restarts the countdown.
	 */
	private void getListData(){
		final AjaxParams params = ReqParams.getParams(mActivity);
		params.put("pg", String.valueOf(mPageIndex));
		// Page size is fixed at 14 in both the first-page and the load-more request.
		params.put("sz", "14");
		final long time = System.currentTimeMillis();
		HttpUtils.getSSLFinalClinet().post(listUrl, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String strResult) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(strResult);
					if("1".equals(jsonObject.getString("s"))){
						lv_lottery_list.setVisibility(View.VISIBLE);
						linear_loading_failed.setVisibility(View.GONE);
						// A non-numeric "tPg" throws here and lands in the catch, which hides the
						// list and shows the retry panel.
						mPageCount = Integer.parseInt(jsonObject.getString("tPg"));
						List<LotteryBean> superBean = JSONArray.parseArray(jsonObject.getString("da"),LotteryBean.class);
						if(null!=superBean&&superBean.size()!=0){
							// Old entries are cleared only once a non-empty page arrives; an empty
							// page keeps mData and swaps in NoDataAdapter instead.
							mData.clear();
							//减去每次时间误差
							int time_sub = (int) ((System.currentTimeMillis()-time)/1000/2);
							// Half the round trip in whole seconds comes off each countdown: a
							// 3500 ms request gives 3500/1000 = 3, then 3/2 = 1, so every "st"
							// drops by 1; under 2000 ms gives 0 and nothing changes.
							if(time_sub>0){
								for (LotteryBean lotteryBean : superBean) {
									lotteryBean.setSt(String.valueOf(Integer.parseInt(lotteryBean.getSt())-time_sub));
								}
							}
							mData.addAll(superBean);
							// Without re-attaching mAdapter, the new data would stay hidden behind
							// the empty-list adapter.
							if(mNoDataShown){
								mNoDataShown = false;
								lv_lottery_list.setAdapter(mAdapter);
							}
							mAdapter.notifyDataSetChanged();
							// Removing pending ticks first keeps one self-re-posting chain; a
							// second chain would make the countdown run twice as fast.
							mHandler.removeMessages(1);
							mHandler.sendEmptyMessage(1);
						}else{
							ArrayList<String> list = new ArrayList<String>();
							list.add("抽奖列表为空~");
							lv_lottery_list.setAdapter(new NoDataAdapter(mActivity, list));
							mNoDataShown = true;
						}
					}else if("0".equals(jsonObject.getString("s"))){
						ToastUtils.show("未获取到抽奖列表！");
					}else if("8".equals(jsonObject.getString("s"))){
						InvaliDailog.show(mActivity, uspf_telphone.getLogonBean().getAuditStatus());
					}
				} catch (Exception e) {
					lv_lottery_list.setVisibility(View.GONE);
					linear_loading_failed.setVisibility(View.VISIBLE);
				}
				finally{
					lv_lottery_list.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				lv_lottery_list.onRefreshComplete();
				lv_lottery_list.setVisibility(View.GONE);
				linear_loading_failed.setVisibility(View.VISIBLE);
			}

		});
	}
	
	/**
	 * Appends page mPageIndex, already raised by onScrollStateChanged; on status "0", an exception
	 * or a network failure it lowers mPageIndex so the next scroll asks for the same page again,
	 * while status "8" keeps the raised index.
	 */
	private void getMoreListData(){
		final AjaxParams params = ReqParams.getParams(mActivity);
		params.put("pg", String.valueOf(mPageIndex));
		params.put("sz", "14");
		final long time = System.currentTimeMillis();
		HttpUtils.getSSLFinalClinet().post(listUrl, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String strResult) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(strResult);
					if("1".equals(jsonObject.getString("s"))){
						List<LotteryBean> superBean = JSONArray.parseArray(jsonObject.getString("da"),LotteryBean.class);
						//减去每次时间误差
						int time_sub = (int) ((System.currentTimeMillis()-time)/1000/2);
						if(time_sub>0){
							for (LotteryBean lotteryBean : superBean) {
								lotteryBean.setSt(String.valueOf(Integer.parseInt(lotteryBean.getSt())-time_sub));
							}
						}
						// Neither clears mData nor restarts the handler; the next tick covers
						// appended entries because it walks all of mData.
						mData.addAll(superBean);
						mAdapter.notifyDataSetChanged();
					}else if("0".equals(jsonObject.getString("s"))){
						ToastUtils.show("未获取到更多！");
						mPageIndex--;
					}else if("8".equals(jsonObject.getString("s"))){
						InvaliDailog.show(mActivity, uspf_telphone.getLogonBean().getAuditStatus());
					}
				} catch (Exception e) {
					ToastUtils.show("未获取到更多！");
					mPageIndex--;
				} finally {
					// Removing the footer clears hasFootView, which re-opens load-more in
					// onScrollStateChanged.
					removeFoot();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				ToastUtils.show(R.string.net_error);
				mPageIndex--;
				removeFoot();
			}
		});
	}
	
	public void addFoot(){
		if(!hasFootView){
			lv_lottery_list.addFooterView(footView);
			hasFootView = true;
		}
	}
	
	public  void removeFoot(){
		if(hasFootView){
			lv_lottery_list.removeFooterView(footView);
			hasFootView = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.btn_titlebar_right:
			startActivity(new Intent(mActivity, HdcBrowserActivity.class)
					.putExtra("webUrl", ruleUrl).putExtra("title", "活动规则"));
			break;
		case R.id.tv_loading_failed_refresh:
			// If a rotation thread already runs, the flag keeps getWinnerData from starting
			// another.
			getWinnerData();
			lv_lottery_list.setRefreshing();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		mPageIndex=1;
		getListData();
	}
	
	@Override
	public void onScrollStateChanged(int scrollState) {
		Boolean scrollEnd = false;
		// The end is reached when scrolling stops with the last position visible; getCount
		// includes the list's header and footer rows.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lv_lottery_list.getLastVisiblePosition() == lv_lottery_list.getCount() - 1)
			scrollEnd = true;
		
		// Loads more only with no load in flight, the end reached and pages left: with mPageIndex
		// 1 and mPageCount 3 this requests page 2; at 3 of 3 nothing happens.
		if(!hasFootView && scrollEnd && mPageIndex<mPageCount){
			addFoot();
			mPageIndex++;
			getMoreListData();
		}
	}
	
	@Override
	public void onXlistScroll(int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
	
	/******************************适配器类***************************************/
	private class MyAdapter extends CommonAdapter<LotteryBean> {
		/**
		 * Caches images on disk and in memory, one instance shared by all rows.
		 */
		private BitmapUtils bitmapUtils;
		public MyAdapter(Context context, List<LotteryBean> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			bitmapUtils = new BitmapUtils(mActivity);
			bitmapUtils.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
		}

		@Override
		public void convert(MyViewHolder holder, final LotteryBean bean) {
			RoundImageView item = (RoundImageView) holder.getView(R.id.imageView_prize_small);
			TextView name = (TextView) holder.getView(R.id.textView_prize_time);
			final TextView state = (TextView) holder.getView(R.id.textView_prize_state);
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			// Width is the screen width less 21 dp, height a third of it: if dip2px gives 63 px, a
			// 1080 px screen yields 1017 by 339 px.
			lp.width = HdcUtil.getWidthPixels(mActivity) - HdcUtil.dip2px(mActivity, 21);
			lp.height = lp.width/3;
			item.setLayoutParams(lp);
			
			// The position tag lets TimeCountHandler find this state view with findViewWithTag and
			// pass mData.get(position) to setState.
			state.setTag(holder.getPosition());
			setState(state, bean);
			
			name.setText(bean.getBt());
			// With cs not "0" the button opens details; with cs "0" it sets a calendar reminder
			// when ss is "0", marking ss "1" on success, or opens details when ss is "1"; other ss
			// values do nothing.
			state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!"0".equals(bean.getCs())){
						LotteryDetailsActivty.startMe(mActivity, bean.getId());
					}else{
						if("0".equals(bean.getSs())){
							SetLotteryAlarm.setCalanderEvent(mActivity, bean.getId(), bean.getBeginTime(), new SetAlarmListener() {
								@Override
								public void onSetAlarmSuccess() {
									state.setText("已设置提醒");
									state.setTextColor(mActivity.getResources().getColor(R.color.blue_bg));
									state.setBackgroundResource(R.color.transparent);
									bean.setSs("1");
								}
							});
						}else if("1".equals(bean.getSs())){
							LotteryDetailsActivty.startMe(mActivity, bean.getId());
						}
					}
				}
			});
			
			// Clearing the bitmap first keeps a recycled row from showing the previous prize image
			// when this URL is absent or still loading.
			item.setImageBitmap(null);
			if(!StringUtils.isNull(bean.getPurl()))
				bitmapUtils.display(item, bean.getPurl());
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LotteryDetailsActivty.startMe(mActivity, bean.getId());
				}
			});
		}
	}
	
	/**
	 * 设置抽奖状态
	 */
	private void setState(TextView state,LotteryBean bean){
		// Picks the button look from cs: "1" open, "2" sold out, any other value counts down from
		// "st" seconds; at 0 or below it switches cs to "1", up to 180 it shows minutes and
		// seconds and disables the button, above 180 it shows the reminder state from ss.
		if("1".equals(bean.getCs())){
			state.setText("我要抽奖");state.setTextColor(mActivity.getResources().getColor(R.color.white));
			state.setBackgroundResource(R.drawable.btn_bot_orange);
		}else if("2".equals(bean.getCs())){
			state.setText("抢完了");
			state.setTextColor(mActivity.getResources().getColor(R.color.gray_text));
			state.setBackgroundResource(R.color.transparent);
		}else{
			int time = Integer.parseInt(bean.getSt());
			if(time<=0){
				bean.setCs("1");
				state.setEnabled(true);
				state.setText("我要抽奖");state.setTextColor(mActivity.getResources().getColor(R.color.white));
				state.setBackgroundResource(R.drawable.btn_bot_orange);
			}else if(time<=180){
				// Two digits each: st = 125 gives min 2 and sec 5, shown as 02分05秒.
				int min = time/60;
				int sec = time%60;
				String timeStr = min<10?("0"+min+"分"):(min+"分");
				timeStr+=sec<10?("0"+sec+"秒"):(sec+"秒");
				state.setEnabled(false);
				state.setText(timeStr);
				state.setTextColor(mActivity.getResources().getColor(R.color.orange));
				state.setBackgroundResource(R.color.white);
			}else {
				if("0".equals(bean.getSs())){
					state.setText("提醒我");state.setTextColor(mActivity.getResources().getColor(R.color.white));
					state.setBackgroundResource(R.drawable.btn_bot_orange);
				}else if("1".equals(bean.getSs())){
					state.setText("已设置提醒");
					state.setTextColor(mActivity.getResources().getColor(R.color.blue_bg));
					state.setBackgroundResource(R.color.transparent);
				}
			}
		}
	}
	
	/**
	 * 每秒刷新倒计时，并更新可见条目的状态
	 */
	private static class TimeCountHandler extends Handler{
		/**
		 * Held weakly so queued delayed messages do not keep a finished activity reachable; once
		 * it is collected, handleMessage returns and the chain stops.
		 */
		private WeakReference<Activity> mRef;
		public TimeCountHandler(Activity con) {
			mRef = new WeakReference<Activity>(con);
		}
		@Override
		public void handleMessage(Message msg) {
			final LotteryListActivity activity = (LotteryListActivity) mRef.get();
			if (activity == null) {
				return;
			}
			// Re-posted before the work, so the chain runs until removeMessages(1) in onDestroy or
			// getListData.
			activity.mHandler.sendEmptyMessageDelayed(1, 1000);
			
			for (LotteryBean lotteryBean : activity.mData) {
				int time = Integer.parseInt(lotteryBean.getSt());
				if(time>0){
					lotteryBean.setSt(Integer.toString(--time));
				}
			}
			//遍历可见的，并且进行赋值
			int first = activity.lv_lottery_list.getFirstVisiblePosition()-1;
			int last = activity.lv_lottery_list.getLastVisiblePosition();
			for (int i = first; i < last; i++) {
				TextView tv = (TextView) activity.lv_lottery_list.findViewWithTag(i);
				if(tv!=null){
					activity.setState(tv, activity.mData.get(i));
				}
			}
		}
	}
}
