/*
 * Shows a paged list of past themes fetched by POST and opens a theme's detail page when a row is
 * tapped. onRefresh resets to page 1, and an idle scroll that reaches the last row adds the
 * footer, advances currentPage and loads the next page. The search() callback rebuilds the adapter
 * on page 1, appends rows on later pages, and swaps in a NoDataAdapter when there is no data or an
 * error. currentPage, totalCount, hasFoot and list are shared between the scroll handler, the
 * callbacks and MyAdapter.
 */
package com.beldalin.e6yundriver.drivercommunity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.bean.ActiveBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.drivercommunity.active.DynamicActiveActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 往期主题列表
 */
public class PassedThemeListActivity extends Activity implements XListView.XListViewListener{
	private Activity mActivity;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.lv_list)
	private XListView lv_list;
	private LayoutInflater inflater;
	private MyAdapter adapter;
	/**
	 * Page index sent as "idx", starting at 1; a load-more raises it before the request and both
	 * error paths lower it again, so the next scroll retries the same page.
	 */
	private int currentPage=1;
	private View footView;
	/**
	 * Set by addFoot and cleared by removeFoot in both callbacks, so it also blocks a second
	 * load-more while one is in flight.
	 */
	private boolean hasFoot=false;
	/**
	 * Total item count taken from "tct" of the last successful response; more pages are requested
	 * only while the adapter holds fewer rows than this.
	 */
	private int totalCount;
	/**
	 * The same instance is handed to every MyAdapter, so the clear and addAll in search() reach
	 * whichever MyAdapter is on screen.
	 */
	private List<ActiveBean> list=new ArrayList<ActiveBean>();
	private String urlList=UrlBean.getBaseUrl()+"/AppV48/GetPassedThemeList"; //往期主题列表接口
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passed_theme_list);
		mActivity=this;
		ViewUtils.inject(this);
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		lv_list.register("PassedThemeListActivity");
		lv_list.setXListViewListener(PassedThemeListActivity.this);
		adapter=new MyAdapter(list);
		lv_list.setAdapter(adapter);
		lv_list.setRefreshing();
		ll_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		inflater=(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused by addFoot and removeFoot.
		footView = inflater.inflate(R.layout.xlistview_footer, null);
	}
	/** 友盟第三方统计 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PassedThemeListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PassedThemeListActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(this);
	}
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the success callback clear the list and install a fresh adapter
		// rather than append.
		currentPage=1;
		search();
	}
	private class ViewHolder {
		ImageView iv_image;
		TextView tv_title,tv_content,tv_count; 
		
	}
	@Override
	public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(int scrollState) {
		Boolean scrollEnd = false;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Reaching the end requires an idle state and the last visible position equal to the
			// list's final position.
			if (lv_list.getLastVisiblePosition() == lv_list.getCount() - 1) {
				scrollEnd = true;
			} else {
				scrollEnd = false;
			}
		}
		int count = adapter.getCount();
		// For example, with totalCount 25 and 20 rows loaded, an idle scroll to the bottom adds
		// the footer and requests page 2; at 25 of 25 nothing is sent.
		if (!hasFoot && scrollEnd && adapter != null && count < totalCount) {
			addFoot();
			currentPage++;
			PassedThemeListActivity.this.search();
		}
		
	}
	
	/**
	 * 搜索
	 */
	protected void search() {
		FinalHttp fh = HttpUtils.getSSLFinalClinet();
		// Timeout in milliseconds, so 15 seconds.
		fh.configTimeout(15000);
		AjaxParams params = ReqParams.getParams(mActivity);
		params.put("idx", String.valueOf(currentPage));
		fh.post(urlList, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String str) {
				try {
					JSONObject obj=JSON.parseObject(str);
					// Status "s" selects the branch: "1" loads data, "0" shows the server message,
					// "2" opens the invalid-login dialog with "auth", and any other value shows a
					// toast.
					if(obj.containsKey("s") && "1".equals(obj.getString("s"))){
						totalCount=Integer.parseInt(obj.getString("tct"));
						// When the total is 0 or "da" is empty, the placeholder adapter replaces
						// whatever rows were shown, on any page.
						if(totalCount==0 || StringUtils.isNull(obj.getString("da"))){
							lv_list.setDividerHeight(0);
							lv_list.setAdapter(new NoDataAdapter(mActivity, "暂无数据", R.mipmap.nograd, null));
						}else{
							// Page 1 needs a new MyAdapter because a NoDataAdapter may have
							// replaced it after an earlier empty or failed load.
							if(currentPage==1){
								list.clear();
								adapter=new MyAdapter(list);
								lv_list.setAdapter(adapter);
							}
							List<ActiveBean> items = JSON.parseArray(obj.getString("da"), ActiveBean.class);
							list.addAll(items);
							lv_list.setDividerHeight(1);
							adapter.notifyDataSetChanged();
						}
					}else if("0".equals(obj.getString("s"))){
						// With rows already shown, the message only appears as a toast and the
						// rows stay; otherwise the message becomes the placeholder text.
						if (adapter != null && !adapter.getList().isEmpty()) {
							ToastUtils.show(obj.getString("m"));
						} else {
							lv_list.setDividerHeight(0);
							lv_list.setAdapter(new NoDataAdapter(mActivity, obj.getString("m"), R.mipmap.wifi, null));
						}
					}else if("2".equals(obj.getString("s"))){
						InvaliDailog.show(mActivity, obj.getString("auth"));
					}else{
						ToastUtils.show(obj.getString("m"));						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure, such as a non-numeric "tct", rolls the page back like a
					// network failure does.
					if(currentPage>1) currentPage--;
					ToastUtils.show(R.string.data_error);
				}finally{
					/** 移除搜索中  */
					removeFoot();
					/** 结束刷新  */
					lv_list.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Only the footer and refresh state are reset here; whether rows stay depends on
				// whether the adapter already has data.
				if(currentPage>1) currentPage--;
				lv_list.onRefreshComplete();
				removeFoot();
				if (adapter != null && !adapter.getList().isEmpty()) {
					ToastUtils.show(R.string.server_error);
				} else {
					lv_list.setDividerHeight(0);
					lv_list.setAdapter(new NoDataAdapter(mActivity, R.string.server_error, R.mipmap.wifi, null));
				}
			}
		});
	}
	
	private void addFoot(){
		if(!hasFoot){
			lv_list.addFooterView(footView);
			hasFoot = true;
		}
	}
	private void removeFoot(){
		if(hasFoot){
			lv_list.removeFooterView(footView);
			hasFoot = false;
		}
	}
	/**
	 * Binds ActiveBean rows; its list is the activity's shared list, so it sees changes made by
	 * search().
	 */
	class MyAdapter extends BaseAdapter {

		private List<ActiveBean> list;

		public MyAdapter(List<ActiveBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void clearData() {
			list.clear();
			this.notifyDataSetChanged();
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
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.passed_theme_list_item, null);			
				holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
				holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);			
				holder.tv_count=(TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Captured as final so each row's click listener opens the item it was bound with,
			// even after the view is recycled.
			final ActiveBean bean=list.get(position);
			holder.tv_title.setText(bean.getTl());
			holder.tv_content.setText(bean.getRk());
			holder.tv_count.setText("参与人数："+bean.getCnt()+"人");
			// A BitmapUtils is created for each bound row, with disk and memory caching; the
			// default image shows while loading and when loading fails.
			BitmapUtils bu = new BitmapUtils(mActivity);
			bu.configDiskCacheEnabled(true).configMemoryCacheEnabled(true).configDefaultLoadFailedImage(R.mipmap.sijibang_list_default).configDefaultLoadingImage(R.mipmap.sijibang_list_default).configDefaultAutoRotation(true);
			bu.display(holder.iv_image, bean.getSpic());
			convertView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{					
					DynamicActiveActivity.startMe(mActivity, bean.getMid());
				}
			});
			return convertView;
		}

		public List<ActiveBean> getList() {
			return list;
		}

		public void setList(List<ActiveBean> list) {
			this.list = list;
		}

	}
}
