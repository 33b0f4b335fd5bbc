/*
 * Shows one company's details, fetched by the id passed in the intent, and lets the driver follow
 * or unfollow it, call its contact, open its evaluations or open the bills shared with it. init
 * reads the intent extras and then calls initData, which posts to the detail endpoint and fills
 * the views from the "da" object. That response also sets status, conPhone and companyAvgScore,
 * which the click handlers read later. attentCorp posts the follow or unfollow request and, on
 * success, switches status between "1" and "3".
 */
package com.beldalin.e6yundriver.motocade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.person.MyBillListActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.e6yundriver.view.TagLayout;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 车队详情
 */
public class TeamDetailActivity extends FinalActivity implements View.OnClickListener {

	/**
	 * Keeps this activity so the HTTP callbacks and helper calls have a context.
	 */
	private Activity mContext;
	@ViewInject(id = R.id.lay_team_detail_route)
	private View layRoute;
	@ViewInject(id = R.id.tv_activity_team_detail_route)
	private TextView tvRoute;
	@ViewInject(id = R.id.lay_activity_team_detail_desc)
	private View layDesc;//公司描述
	@ViewInject(id = R.id.lay_team_detail_count)
	private View layCount;//总趟数
	@ViewInject(id = R.id.tv_activity_team_detail_count)
	private TextView tvCount;
	@ViewInject(id = R.id.lay_activity_team_detail_teamsize)
	private View layTeamSize;//车辆总数
	@ViewInject(id = R.id.tv_activity_team_detail_size)
	private TextView tvTeamSize;
	@ViewInject(click = "onClick", id = R.id.lay_activity_team_detail_score)
	private View layScore;
	@ViewInject(id = R.id.tv_activity_team_detail_score)
	private TextView tvScore;//得分
	@ViewInject(id = R.id.btn_left)
	private Button btn_left;
	@ViewInject(click = "onClick", id = R.id.btn_center)
	private Button btn_center;
	@ViewInject(click = "onClick", id = R.id.btn_right)
	private Button btn_right;
	@ViewInject(id = R.id.lay_activity_team_detail_company)
	private View layCompanyName;//企业名称
	@ViewInject(id = R.id.tv_activity_team_detail_company)
	private TextView tvCompany;//企业名称
	@ViewInject(id = R.id.seekbar_activity_team_detail)
	private RatingBar ratingBar;//评分
	@ViewInject(id = R.id.lay_team_btns)
	private LinearLayout lay_team_btns;//关注合作视图
	@ViewInject(id = R.id.lay_top)
	LinearLayout lay_top;
	
	/**
	 * Both requests use this field, and each request replaces it with its own loading dialog
	 * before showing it.
	 */
	private Dialog dialog;
	private final String urlPrex = UrlBean.getUrlPrex()+"/GetTeamDetail";
	private final String urlOperate = UrlBean.getUrlPrex()+"/OperateTeamInvite";
	/**
	 * When the value is "RecrTeam", init hides the cooperation-count row.
	 */
	private String intenType = ("");//企业类型
	private String corpId = ("");//企业id

	/**
	 * Stays empty until the detail response gives a known "Sta". After that, "1" means the next
	 * center click follows and "3" means it unfollows. The value is sent as "tp", and while it is
	 * empty the center button does nothing.
	 */
	private String status = "";
	/**
	 * Stays empty until the detail loads, which blocks the dial action.
	 */
	private String conPhone = "";
	private String concater = "";
	/**
	 * Holds the raw score string from "cpASc". It is used for the score text and the rating bar,
	 * and it is passed to the evaluation screen.
	 */
	private String companyAvgScore = "";
	
	@ViewInject(id = R.id.tv_activity_team_detail_coop_count)
	private TextView tvCoopCount;//合作的总趟数
	@ViewInject(click = "onClick", id = R.id.lay_team_detail_coop_count)
	private View layCoopCount;
	@ViewInject(id = R.id.tv_activity_team_detail_company_city)
	private TextView tvCompanyCity;//企业所在城市
	@ViewInject(id = R.id.tv_layout_team_deatail_desc)
	private TextView tvTeamDesc;//描述
	@ViewInject(id = R.id.taglayout_layout_team_detail_impression)
	private TagLayout tagLayout;//线路标签
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_detail);
		MobclickAgent.updateOnlineConfig(this);
		// Pushed onto the shared screen stack and popped again in onDestroy.
		ActivityManager.getScreenManager().pushActivity(this);
		mContext = this;
		init();
	}

	private void init() {
		intenType = getIntent().getStringExtra("intenType");
		corpId = getIntent().getStringExtra("corpId");
		btn_left.setVisibility(View.INVISIBLE);
		btn_center.setVisibility(View.VISIBLE);
		btn_center.setText("关注");
		btn_right.setText("联系货主");
		Topbuilder topBuil = new Topbuilder(TeamDetailActivity.this, "企业详情");
		lay_top.addView(topBuil.getTopBuilder(), topBuil.getTilebarParam());
		
		// The follow and contact buttons stay hidden until a successful response with data
		// arrives, so they cannot be used before status is known.
		lay_team_btns.setVisibility(View.GONE);
		if ("RecrTeam".equals(intenType)){
			layCoopCount.setVisibility(View.GONE);
		}
		initData();
	}
	
	private void initData() {
		AjaxParams params = ReqParams.getParams(this);
		params.put("vtId", corpId);
		// This loading dialog can be cancelled by the user, but the one in attentCorp cannot.
		dialog = LoadingDialogUtil.createLoadingDialog(mContext, "获取企业详情", true);
		dialog.show();
		HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				ToastUtils.show(R.string.server_error);
				dialog.dismiss();
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.printI(mContext,"企业详情:" + t);
				try {
					JSONObject busiObj = JSON.parseObject(t);//返回结果
					// Result code "s": "1" is success, "2" shows the identity prompt using "auth",
					// and any other value shows the server message "m".
					if ("1".equals(busiObj.getString("s"))){//成功
						// When "da" is empty, no views are filled and the buttons stay hidden, but
						// the finally block still closes the dialog.
						if (!StringUtils.isNull(busiObj.getString("da"))) {
							JSONObject dataObj = busiObj.getJSONObject("da");
							companyAvgScore = dataObj.getString("cpASc");//得分
							conPhone = dataObj.getString("ph");
							concater = dataObj.getString("ctNa");//联系人
							lay_team_btns.setVisibility(View.VISIBLE);
							// "Sta" "1" means the company is already followed, so status becomes
							// "3" and contact is enabled. "0" sets status to "1" and disables
							// contact. Any other value leaves status unchanged.
							if ("1".equals(dataObj.getString("Sta"))){
								status = "3";
								btn_center.setText("取消关注");
								btn_right.setEnabled(true);
							}else if ("0".equals(dataObj.getString("Sta"))){
								status = "1";
								btn_center.setText("关注");
								btn_right.setEnabled(false);
							}
							// getIntValue gives 0 when the key is missing, so the text shows "0次".
							tvCoopCount.setText(dataObj.getIntValue("cpCt") + "次");
							tvCount.setText(dataObj.getIntValue("fCt") + "次");
							tvTeamSize.setText(dataObj.getIntValue("vtC") + "");
							// The regex strips only a dot followed by zeros at the end. For
							// example, "4.0" shows as "4分" and "4.00" as "4分", while "4.50" stays
							// "4.50分".
							tvScore.setText(companyAvgScore.replaceAll("\\.0+$", "") +"分");
							tvCompany.setText(dataObj.getString("cpy"));
							tvCompanyCity.setText(dataObj.getString("cCty"));
							tvTeamDesc.setText(dataObj.getString("tIntr"));
							// A score that does not parse as a number shows as zero stars.
							try {
								ratingBar.setRating(Float.parseFloat(companyAvgScore));
							} catch (Exception ex) {
								ratingBar.setRating(0);
							}
							//线路标签
							tagLayout.removeAll();
							if (!StringUtils.isNull(dataObj.getString("cPath"))) {
								String cPath = dataObj.getString("cPath");
								// Tags are separated by semicolons, so "A;B" gives two tags. split
								// drops trailing empty pieces.
								String[] cPaths = cPath.split(";");
								for (String label : cPaths) {
									tagLayout.addTag(label, getResources().getColor(R.color.black_text), getResources().getDrawable(R.drawable.shape_lable_item_bg), HdcUtil.dip2px(mContext, 12), HdcUtil.dip2px(mContext, 6));
								}
							}
						}
					}else if("2".equals(busiObj.getString("s"))){//身份认证
						InvaliDailog.show(mContext,busiObj.getString("auth"));
					}else{					
						ToastUtils.show(busiObj.getString("m"));
					}
				} catch (JSONException e) {
					ToastUtils.show(R.string.opt_failed);
				} finally{
					dialog.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right://拨打电话
			// Dialing needs a loaded phone number and a passing role check.
			if (!StringUtils.isNull(conPhone) && HdcUtil.initRoles(TeamDetailActivity.this, 0)) {
				DialPhone.dial(mContext, "拨打电话", "联系电话："
						+ conPhone, conPhone);
			}
			break;
		case R.id.btn_center://关注此企业
			// A non-empty status means the detail loaded with a known follow state.
			if (!StringUtils.isNull(status) && HdcUtil.initRoles(TeamDetailActivity.this, 0)) {
				attentCorp();
			}
			break;
		case R.id.lay_activity_team_detail_score://企业评分
			// companyAvgScore is "" until the detail loads, so taps on the score row before that
			// are ignored.
			if (!"".equals(companyAvgScore) && !"".equals(corpId)) {
				startActivity(new Intent(this, TeamEvaluateActivity.class).putExtra("teamId", corpId).putExtra("avgScore", companyAvgScore));
			}
			break;
		// Opens the bill list filtered to this company's id.
		case R.id.lay_team_detail_coop_count://合作趟数
			Intent billListIntent = new Intent();
			billListIntent.setClass(TeamDetailActivity.this, MyBillListActivity.class);
			billListIntent.putExtra("filterByTeam", true);
			billListIntent.putExtra("teamId", corpId);
			startActivity(billListIntent);
			break;
		default:
			break;
		}
	}

	private void attentCorp() {
		// Disabling clicks stops duplicate follow requests. Both callbacks enable the button
		// again.
		btn_center.setClickable(false);
		AjaxParams params = ReqParams.getParams(this);
		params.put("vtId",corpId);
		// "rdid" and "tmId" are always sent as "0" from this screen.
		params.put("rdid", "0");
		params.put("tmId", "0");
		params.put("tp", status);// 1 关注  3 取消关注
		// This dialog cannot be cancelled, so it stays until the request finishes.
		String dialogMsg = "1".equals(status) ? ("关注中"):("取消关注");
		dialog = LoadingDialogUtil.createLoadingDialog(mContext, dialogMsg, false);
		dialog.show();
		HttpUtils.getSSLFinalClinet().post(urlOperate, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					btn_center.setClickable(true);
					JSONObject busiObj = JSON.parseObject(response);//返回结果
					if ("1".equals(busiObj.getString("s"))) {//成功
						// On success the state flips. "1" becomes "3" with contact enabled, and
						// "3" becomes "1" with contact disabled. A broadcast with a different
						// action is sent for follow and for unfollow so other components can
						// react.
						if ("1".equals(status)){
							status = "3";
							btn_center.setText("取消关注");
							btn_right.setEnabled(true);
							sendBroadcast(new Intent("com.beldalin.e6yundriver.ATENT_CORP"));//关注成功
						}else{
							status = "1";
							btn_center.setText("关注");
							btn_right.setEnabled(false);
							sendBroadcast(new Intent("com.beldalin.e6yundriver.UNATENT_CORP"));//取消关注
						}
					}else if ("2".equals(busiObj.getString("s"))){// 身份认证 
						InvaliDailog.show(mContext, busiObj.getString("auth"));
					}else {
						ToastUtils.show(busiObj.getString("m"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(R.string.opt_failed);
				}finally{
					dialog.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				// The button must be enabled again here as well, or a network failure would leave
				// it disabled.
				btn_center.setClickable(true);
				ToastUtils.show(R.string.server_error);
				dialog.dismiss();
			}
			

		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume.
		MobclickAgent.onPageEnd("TeamDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TeamDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The activity is finished here, and the key event is then still passed to the
			// superclass.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
