/*
 * Shows one team's evaluations: a header with the average score passed in through the intent and a
 * total count, above rows fetched from the server in pages of 20. onCreate builds the header and
 * starts a refresh. onRefresh runs GetDataTask, which fetches page 1 and replaces the adapter's
 * list. Reaching the bottom of the list while more rows remain runs LoadMoreTask, which works out
 * the next page from the adapter's count and appends to it. Both tasks are held in mTask, and
 * hasMore and the footer view are shared between the scroll handler and the tasks.
 */
package com.beldalin.e6yundriver.motocade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.Evaluate;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.ViewHolder;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车队评价列表
 */
public class TeamEvaluateActivity extends FinalActivity implements
		XListView.XListViewListener

{
	/**
	 * Intent extra keys; the average score arrives as a string and is parsed in onCreate.
	 */
	public static final String EXTRA_KEY_TEAMID = "teamId";
	public static final String EXTRA_KEY_AVGSCORE = "avgScore";
	private final String URL_GET_TEAM_EVALAUATE_LIST = UrlBean.getUrlPrex()
			+ "/GetTeamEvaluateList";

	private String teamId;
	/**
	 * Stays 0 when the extra is missing or not a number, because the parse failure is swallowed.
	 */
	private float avgScore = 0;
	@ViewInject(id = android.R.id.list, itemClick = "onItemClick" )
	private XListView mListView;

	@ViewInject(id = android.R.id.empty)
	private TextView mEmptyView;
	private View mHeaderView;
	private View mFooterView;

	private TextView tvTotalCount;
	/**
	 * Colour for the non-number parts of the header count text, resolved from resources in
	 * onCreate.
	 */
	private int listHeaderTextColor;
	/**
	 * Set after every fetch and read by the scroll handler to decide between adding the footer and
	 * loading, or removing the footer.
	 */
	private boolean hasMore;

	@ViewInject(id = R.id.lay_refresh)
	private View mLoadingView;

	private EvaluteAdapter mAdapter;
	/**
	 * The single outstanding fetch; onRefresh cancels it if it is unfinished, and the scroll
	 * handler refuses to start another while it runs.
	 */
	private AsyncTask<Void, Void, Boolean> mTask;

	@ViewInject(click = "onTitleClick", id = R.id.linear_back)
	private LinearLayout linear_back;

	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;

	private UserSharedPreferences uspf;

	private UserSharedPreferences uspf_telphone;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teamevaluate);
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		tv_center.setText(R.string.title_team_evaluate);
		uspf = new UserSharedPreferences(this);

		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());

		Intent intent = getIntent();
		teamId = intent.getStringExtra(EXTRA_KEY_TEAMID);

		String strAvgScore = intent.getStringExtra(EXTRA_KEY_AVGSCORE);
		// Float.parseFloat throws on null as well as on non-numeric text, so both cases fall
		// through to the default.
		try
		{
			avgScore = Float.parseFloat(strAvgScore);
		}
		catch (Exception e)
		{
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);

		mEmptyView = (TextView) findViewById(android.R.id.empty);

		mHeaderView = inflater.inflate(R.layout.evaluate_list_header, null);
		tvTotalCount = (TextView) mHeaderView
				.findViewById(R.id.tv_evaluate_list_totalcount);
		RatingBar headerRatingBar = (RatingBar) mHeaderView
				.findViewById(R.id.RatingBar_evaluate_list_avgScore);
		TextView tvHeaderScore = (TextView) mHeaderView
				.findViewById(R.id.tv_evaluate_list_avgScore);

		// The header shows a count of 0 until the first page reports the real total.
		tvTotalCount.setText(buildListHeaderCountString(0));
		headerRatingBar.setRating(avgScore);
		tvHeaderScore.setText(String.format("%.1f分", avgScore));
		listHeaderTextColor = getResources().getColor(R.color.infobar_text_color);

		// The header is added as a non-selectable row, so it is counted in the list's positions
		// and in getCount.
		mListView.addHeaderView(mHeaderView, null, false);

		mListView.register("TeamEvaluateActivity");
		mListView.setXListViewListener(this);
		// The loading view stays visible until GetDataTask.onPostExecute hides it.
		mLoadingView.setVisibility(View.VISIBLE);
		mListView.setRefreshing();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling makes AsyncTask skip onPostExecute, so no UI work runs after the activity is
		// gone.
		if (mTask != null)
		{
			mTask.cancel(true);
			mTask = null;
		}
		ActivityManager.getScreenManager().popActivity(this);
	}

	@Override
	public void onRefresh()
	{
		// A refresh wins over any fetch in progress, including a load-more; its footer is removed
		// here because a cancelled LoadMoreTask never reaches the removeFooterView in its
		// onPostExecute.
		if (mTask != null
				&& mTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mTask.cancel(true);
			mTask = null;
			mListView.removeFooterView(mFooterView);
		}
		mTask = new GetDataTask().execute();
	}

	@Override
	public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(int scrollState)
	{
		// auto load when arrived bottom
		boolean arrivedBottom = scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& mListView.getLastVisiblePosition() == mListView.getCount() - 1;
		// The last visible position is compared with getCount() - 1, and that count includes the
		// header and any footer.
		if (arrivedBottom)
		{
			if (mTask != null
					&& mTask.getStatus() != AsyncTask.Status.FINISHED)
			{
				return;
			}
			if (!hasMore)
			{
				mListView.removeFooterView(mFooterView);
			}
			else if (mListView.getFirstVisiblePosition() > 0
					&& mListView.getFooterViewsCount() <= 0)
			{
				mListView.addFooterView(mFooterView, null, false);
				mTask = new LoadMoreTask().execute();
			}
		}
	}

	/**
	 * Builds "已有  N 次评价" with N in blue and the text around it in listHeaderTextColor; for 35 the
	 * blue span covers just the characters "35".
	 */
	public CharSequence buildListHeaderCountString(int number)
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("已有  ");
		ssb.setSpan(new ForegroundColorSpan(listHeaderTextColor), 0,
				ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		int start = ssb.length();
		ssb.append(Integer.toString(number));
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2588f3")),
				start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		start = ssb.length();
		ssb.append(" 次评价");
		ssb.setSpan(new ForegroundColorSpan(listHeaderTextColor), start,
				ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	public class GetDataTask extends AsyncTask<Void, Void, Boolean>
	{
		private String errorMsg;
		private ArrayList<Evaluate> data;
		private int totalSize;

		@Override
		protected Boolean doInBackground(Void... params)
		{

			AjaxParams param = ReqParams
					.getParams(getApplicationContext());
			param.put("vtId", teamId);
			// A refresh always asks for page 1 with page size 20.
			param.put("pg", "1");
			param.put("sz", String.valueOf(20));
			String strResult = (String) HttpUtils.getSSLFinalClinet().postSync(
					URL_GET_TEAM_EVALAUATE_LIST, param);
			if (strResult == null)
			{
				errorMsg = getResources().getString(R.string.server_error);
				return false;
			}
			try
			{
				JSONObject jObject = new JSONObject(strResult);
				int status = jObject.optInt("s");
				// Status 1 means success; tCt is the total on the server, and when it is 0, data
				// stays null.
				if (status == 1)
				{
					totalSize = jObject.getInt("tCt");
					if (totalSize > 0)
					{
						data = parseEvaluate(jObject);
					}
					return true;
				}
				else
				{
					// If "m" is absent, getString throws, and the catch below leaves errorMsg
					// null, so the generic failure text is used.
					errorMsg = jObject.getString("m");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			if (errorMsg == null)
			{
				errorMsg = getString(R.string.opt_failed);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			mLoadingView.setVisibility(View.GONE);
			// The empty view is attached only after the first result, so it does not appear during
			// the initial load.
			if (mListView.getEmptyView() == null)
			{
				mListView.setEmptyView(mEmptyView);
			}
			if (mAdapter == null)
			{
				mAdapter = new EvaluteAdapter(TeamEvaluateActivity.this, data);
				mListView.setAdapter(mAdapter);
			}
			else
			{
				// Replaces the list even on failure, when data is null, so the list then shows no
				// rows.
				mAdapter.setData(data);
			}

			if (!result)
			{
				ToastUtils.show(errorMsg);
				// A failure leaves hasMore true, so reaching the bottom again can retry.
				hasMore = true;
			}
			else
			{
				// For example, with 20 rows loaded and a total of 45, hasMore is true.
				hasMore = mAdapter.getCount() < totalSize;
				tvTotalCount.setText(buildListHeaderCountString(totalSize));
			}
			mListView.onRefreshComplete();
		}
	}

	public class LoadMoreTask extends AsyncTask<Void, Void, Boolean>
	{
		private String errorMsg;
		private ArrayList<Evaluate> data;
		private int totalSize;

		@Override
		protected Boolean doInBackground(Void... params)
		{

			AjaxParams param = ReqParams
					.getParams(getApplicationContext());
			param.put("vtId", teamId);
			// The page comes from the rows already shown: 20 rows gives page 2, 40 rows gives page
			// 3.
			int page = mAdapter.getCount() / 20 + 1;
			param.put("pg", "" + page);
			param.put("sz", String.valueOf(20));
			String strResult = (String) HttpUtils.getSSLFinalClinet().postSync(
					URL_GET_TEAM_EVALAUATE_LIST, param);
			if (strResult == null)
			{
				errorMsg = getResources().getString(R.string.server_error);
				return false;
			}
			try
			{
				JSONObject jObject = new JSONObject(strResult);
				int status = jObject.optInt("s");
				if (status == 1)
				{
					totalSize = jObject.getInt("tCt");
					if (totalSize > 0)
					{
						data = parseEvaluate(jObject);
					}
					return true;
				}
				else
				{
					errorMsg = jObject.getString("m");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			if (errorMsg == null)
			{
				errorMsg = getString(R.string.opt_failed);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (!result)
			{
				ToastUtils.show(errorMsg);
				hasMore = true;
			}
			else
			{
				// Appends to the adapter's existing list object, then recomputes hasMore against
				// the total the server just returned.
				mAdapter.addData(data);
				hasMore = mAdapter.getCount() < totalSize;
				tvTotalCount.setText(buildListHeaderCountString(totalSize));
			}
			// The footer is removed on success and on failure, which lets the scroll handler
			// attach it again for the next load.
			mListView.removeFooterView(mFooterView);
		}
	}

	/**
	 * Reads the "da" array into Evaluate objects. Missing text fields become empty strings through
	 * optString, but a missing "sc" throws. That ends the loop and returns the items parsed so
	 * far.
	 */
	public ArrayList<Evaluate> parseEvaluate(JSONObject jObject)
	{
		ArrayList<Evaluate> data = new ArrayList<Evaluate>();
		if (jObject != null && jObject.has("da"))
		{
			try
			{
				JSONArray Array = jObject.getJSONArray("da");
				int size = Array.length();
				for (int i = 0; i < size; i++)
				{
					JSONObject jobj = Array.getJSONObject(i);
					Evaluate evaluate = new Evaluate();
					evaluate.setDriverName(jobj.optString("dNa"));
					evaluate.setPlateNumber(jobj.optString("vNa"));
					evaluate.setContent(jobj.optString("rk"));
					evaluate.setScore(jobj.getDouble("sc"));
					evaluate.setTime(jobj.optString("tm"));
					data.add(evaluate);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return data;
	}

	public class EvaluteAdapter extends BaseAdapter
	{
		private Context mContext;
		/**
		 * The list passed in is kept, not copied: setData swaps the reference, and addData grows
		 * it in place.
		 */
		private List<Evaluate> mDataList;

		public EvaluteAdapter(Context context, List<Evaluate> dataList)
		{
			mContext = context;
			mDataList = dataList;
		}

		public void setData(List<Evaluate> dataList)
		{
			mDataList = dataList;
			notifyDataSetChanged();
		}

		public void addData(List<Evaluate> dataList)
		{
			mDataList.addAll(dataList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			// A null list, which a refresh with no results sets, counts as empty instead of
			// throwing.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.evaluate_item, null);
			}
			Evaluate evaluate = mDataList.get(position);
			TextView tvDriverName = ViewHolder.getView(convertView,
					R.id.tv_evaluate_item_driverName);
			TextView tvPlateNumber = ViewHolder.getView(convertView,
					R.id.tv_evaluate_item_plateNumber);
			TextView tvContent = ViewHolder.getView(convertView,
					R.id.tv_evaluate_item_content);
			TextView tvScore = ViewHolder.getView(convertView,
					R.id.tv_evaluate_item_score);
			TextView tvTime = ViewHolder.getView(convertView,
					R.id.tv_evaluate_item_time);
			RatingBar ratingBar = ViewHolder.getView(convertView,
					R.id.RatingBar_evaluate_item);
			tvDriverName.setText(evaluate.getDriverName());
			tvPlateNumber.setText(evaluate.getPlateNumber());
			tvContent.setText(evaluate.getContent());
			ratingBar.setRating((float) evaluate.getScore());
			// The double score is printed with the 分 suffix, so 4.0 shows as "4.0分".
			tvScore.setText(evaluate.getScore() + "分");
			tvTime.setText(evaluate.getTime());
			return convertView;
		}
	}

	/**
	 * 标题栏返回按钮
	 */
	public void onTitleClick(View v){
		// Finishing leads to onDestroy, which cancels any fetch and pops this activity from the
		// ActivityManager stack.
		finish();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Ends the analytics page session that onResume starts under the same page name.
		MobclickAgent.onPageEnd("TeamEvaluateActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("TeamEvaluateActivity");
		MobclickAgent.onResume(this);
	}
}
