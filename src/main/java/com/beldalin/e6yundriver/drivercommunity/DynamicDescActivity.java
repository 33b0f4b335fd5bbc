/*
 * Shows one community post in detail and lets the user like it, reply to it or to its replies,
 * complain about it and share it. init reads the post id, type and showType from the intent, then
 * loads the post either by id (initData) or as a special post (getSpecialData); both hand the JSON
 * to dealDataResult. dealDataResult fills the header, counters, pictures and reply threads, and
 * builds the share data and the reply targets. Until that load succeeds, drId stays empty and
 * comBean stays null, so liking and replying do nothing. Leaving through back broadcasts the
 * current counters so another screen can update its copy of the post.
 */
package com.beldalin.e6yundriver.drivercommunity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.animations.PriseAnim;
import com.beldalin.e6yundriver.animations.PriseAnim.AnimEndListner;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.ActiveShareBean;
import com.beldalin.e6yundriver.bean.ReplyBean;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.dialog.AudstDialog;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.QShareDialog;
import com.beldalin.e6yundriver.dictionaries.CarBrand;
import com.beldalin.e6yundriver.drivercommunity.MyGridAdapter.onBlankClick;
import com.beldalin.e6yundriver.drivercommunity.ReplyDynamic.ReplyFail;
import com.beldalin.e6yundriver.drivercommunity.ReplyDynamic.ReplySuccess;
import com.beldalin.e6yundriver.person.GradeActivity;
import com.beldalin.e6yundriver.rank.IntegralAddedToast;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.GzipUtil;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.CircleImageView;
import com.beldalin.e6yundriver.view.EmojiParser;
import com.beldalin.e6yundriver.view.EmoticonView;
import com.beldalin.e6yundriver.view.EmoticonView.OnEmoticonTapListener;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @name 文章详情
 * 
 */
public class DynamicDescActivity extends FinalActivity {
	/**
	 * The activity itself, set in onCreate and used as the Context inside listeners and network
	 * callbacks.
	 */
	private Activity mContext;
	@ViewInject(id = R.id.ll_dynamicdesc)
	LinearLayout ll_dynamicdesc;
	@ViewInject(id = R.id.img_head)
	CircleImageView img_head;
	@ViewInject(id = R.id.img_auth_state)
	ImageView img_auth_state;
	@ViewInject(id = R.id.img_grade)
	ImageView img_grade;
	@ViewInject(id = R.id.tv_drivername)
	TextView tv_drivername;
	@ViewInject(id = R.id.img_car_brand)
	ImageView img_car_brand;// 车品牌
	@ViewInject(id = R.id.tv_shuren)
	TextView tv_shuren;//熟人
	@ViewInject(id = R.id.tv_regname)
	TextView tv_regname;
	@ViewInject(id = R.id.tv_remark)
	TextView tv_remark;
	@ViewInject(id = R.id.img_loc)
	ImageView img_loc;
	@ViewInject(id = R.id.tv_time)
	TextView tv_time;
	@ViewInject(click = "onClickPrise", id = R.id.tv_prise)
	TextView tv_prise;
	@ViewInject(id = R.id.tv_reply)
	TextView tv_reply;
	@ViewInject(id = R.id.tv_locationdes)
	TextView tv_locationdes;
	@ViewInject(id = R.id.tv_jiangli)
	TextView tv_jiangli;
	@ViewInject(id = R.id.tv_jinghua)
	TextView tv_jinghua;
	@ViewInject(id = R.id.tv_zhiding)
	TextView tv_zhiding;
	@ViewInject(id = R.id.tv_addone)
	TextView tv_addone;
	@ViewInject(click = "onClickShare", id = R.id.tv_share)
	TextView tv_share;
	@ViewInject(id = R.id.layout_dynamicpic)
	MyGridView grid_pic;
	@ViewInject(click = "onClickReply", id = R.id.btn_reply)
	Button btn_reply;
	private InputMethodManager imm;
	@ViewInject(click = "onClickReplyContent", id = R.id.et_reply)
	EditText et_reply;
	@ViewInject(click = "onClickOpenKeyboard", id = R.id.img_show_keyboard)
	ImageView img_show_keyboard;
	@ViewInject(id = R.id.layout_main_card)
	LinearLayout layout_main_card;
	@ViewInject(click = "onClickBack", id = R.id.lay_back)
	LinearLayout lay_back;
	@ViewInject(click = "onClickTop", id = R.id.lay_top)
	LinearLayout lay_top;
	@ViewInject(id = R.id.layout_reply)
	LinearLayout layout_reply;
	/**
	 * Post id. It is taken from the intent in init and then overwritten by the "tId" of each
	 * successful response. It is sent with like, complaint and reply requests and broadcast by
	 * toBack.
	 */
	private String tId = "0";
	/**
	 * Passed as dytp into every ReplyBean built for this post.
	 */
	private String type = "1";
	/**
	 * Theme id from the response's "themeid"; randomShare skips its template lookup only when this
	 * is -1.
	 */
	private int activeId;
	private String repDesc = "";
	/**
	 * Reply, like and read counters are kept as the strings the server sends; "-1" means no data
	 * has been loaded yet.
	 */
	private String repCount = "-1";
	private String prisCount = "-1";
	/**
	 * Author id of the post. It stays empty until dealDataResult runs, and onClickPrise returns
	 * early while it is empty.
	 */
	private String drId = "";
	/**
	 * "1" once the current user has liked the post.
	 */
	private String isp = "";
	/**
	 * Holds isp as it was before an optimistic like, so undoPrise can restore it.
	 */
	private String ispBeforePrise = "";
	/**
	 * Plays the "+1" animation on tv_addone; the like request is sent only from its end listener.
	 */
	private PriseAnim toPrise;
	private String readCount = "-1";
	private String urlPrex = UrlBean.getUrlPrex() + "/MyRelatedDetailNew";
	private String urlPrise = UrlBean.getUrlPrex() + "/OperationRelated";
	/**
	 * Set just before code edits the reply text itself, so the onTextChanged that edit triggers
	 * returns at once and clears it.
	 */
	private boolean flag;// 如果表情替换图片，则不做后续处理，否则递归调用
	private UserSharedPreferences uspf;
	private UserSharedPreferences uspf_telphone;
	@ViewInject(click = "onClickComplaint", id = R.id.btn_top)
	Button btn_top;
	/**
	 * Built by dealDataResult and possibly rewritten by randomShare; stays null until the first
	 * successful load, so sharing does nothing before then.
	 */
	private ShareBean shareBean;
	/**
	 * repBean always targets the post itself (rTp "1"). comBean is the target the next send uses:
	 * it starts as repBean, a reply row can replace it, and it is reset to repBean after every
	 * send.
	 */
	private ReplyBean repBean;
	private ReplyBean comBean;
	private String urlComplain = UrlBean.getUrlPrex() + "/DriverPostsComplain";
	@ViewInject(id = R.id.linear_loading_failed)
	private LinearLayout linear_loading_failed;
	@ViewInject(click = "onRefresh", id = R.id.tv_loading_failed_refresh)
	private TextView tv_loading_failed_refresh;
	private Dialog dialog;
	private String urlGetSpecial = UrlBean.getUrlPrex() + "/GetOperatedPost";
	@ViewInject(id = R.id.ev_keyboard)
	EmoticonView ev_keyboard;
	/**
	 * Any other value, including a missing extra, leads to no load at all in init and onRefresh.
	 */
	private String showType = "0";//0 正常跳转  1、2 专题帖

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views marked with ViewInject are bound during setContentView, so every view access below
		// must come after this call.
		setContentView(R.layout.dynamicdesc);
		mContext = this;
		// The location pin stays hidden until the response says the location may be shown.
		img_loc.setVisibility(View.INVISIBLE);
		imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Registered with the app's activity stack; onDestroy removes it.
		ActivityManager.getScreenManager().pushActivity(mContext);
		MobclickAgent.updateOnlineConfig(mContext);
		toPrise = new PriseAnim(mContext);
		init();
	}

	/**
	 * Hides the soft keyboard if it is open, then broadcasts the counters before finishing, so the
	 * receiver gets the final state.
	 */
	public void onClickBack(View view) {
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
		}
		toBack();
		finish();
	}

	/**
	 * 点击投诉
	 * 
	 * @param view
	 */
	public void onClickComplaint(View view) {
		// Complaints take two steps. A small popup under btn_top offers a single entry. Tapping it
		// closes that popup and opens a centred dialog three quarters of the screen wide (1080 px
		// gives 810 px) with four reasons and a close button.
		View popuwindow_layout = getLayoutInflater().inflate(
				R.layout.popupwindow_complain, null);
		final PopupWindow complainPopupWindow = new PopupWindow(
				popuwindow_layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// Giving the popup a background lets touches outside it dismiss it.
		complainPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		complainPopupWindow.showAsDropDown(btn_top);
		TextView tv_complain = (TextView) popuwindow_layout
				.findViewById(R.id.tv_complain);

		tv_complain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (null != complainPopupWindow
						&& complainPopupWindow.isShowing()) {
					complainPopupWindow.dismiss();
				}
				View popu_complin_details = getLayoutInflater().inflate(
						R.layout.popupwindow_complain_details, null);
				final PopupWindow complain_detailswindow = new PopupWindow(
						popu_complin_details, (HdcUtil
								.getWidthPixels(mContext) * 3 / 4),
						LayoutParams.WRAP_CONTENT, true);
				complain_detailswindow.setBackgroundDrawable(new BitmapDrawable());
				complain_detailswindow
						.setAnimationStyle(R.style.PopupAnimation);
				complain_detailswindow
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				complain_detailswindow
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				complain_detailswindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								WindowManager.LayoutParams lp = getWindow()
										.getAttributes();
								lp.alpha = 1f;
								getWindow().setAttributes(lp);
							}
						});
				final Dialog complainDialog = new Dialog(mContext, R.style.dialog);
				complainDialog.setContentView(popu_complin_details,
						new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
				complainDialog.setCancelable(true);
				WindowManager.LayoutParams params = complainDialog.getWindow()
						.getAttributes();
				params.gravity = Gravity.CENTER;
				params.width = (HdcUtil.getWidthPixels(mContext) * 3 / 4);
				params.height = LayoutParams.WRAP_CONTENT;
				complainDialog.getWindow().setWindowAnimations(
						R.style.PopupAnimation);
				complainDialog.getWindow().setAttributes(params);
				
				TextView tv_complain1 = (TextView) popu_complin_details
						.findViewById(R.id.tv_complain1);
				TextView tv_complain2 = (TextView) popu_complin_details
						.findViewById(R.id.tv_complain2);
				TextView tv_complain3 = (TextView) popu_complin_details
						.findViewById(R.id.tv_complain3);
				TextView tv_complain4 = (TextView) popu_complin_details
						.findViewById(R.id.tv_complain4);
				TextView tv_close = (TextView) popu_complin_details
						.findViewById(R.id.tv_close);
				// 点击投诉
				OnClickListener listener = new OnClickListener() {

					@Override
					public void onClick(final View view) {
						if (null != complainDialog
								&& complainDialog.isShowing()) {
							complainDialog.dismiss();
						}
						// Any of the four reasons sends the post id, the user's driver id and the
						// tapped view's tag as the complaint text; the tags come from the layout.
						AjaxParams params = ReqParams.getParams(mContext);
						params.put("sourceid", tId);
						params.put("did", uspf_telphone.getLogonBean().getDriverID());
						params.put("content", view.getTag().toString());
						new FinalHttp().post(urlComplain, params,
								new AjaxCallBack<String>() {
									@Override
									public void onFailure(Throwable t,
											String strMsg) {
										super.onFailure(t, strMsg);
										ToastUtils
												.show(R.string.server_error);
									}

									@Override
									public void onSuccess(String t) {
										JSONObject jsonObj;
										try {
											jsonObj = JSON.parseObject(t);
											jsonObj.getString("m");
											// Only "s" equal to 1 counts as success; a body that
											// cannot be parsed falls into the data error toast.
											if (jsonObj.getIntValue("s") == 1) {
												ToastUtils.show("投诉成功");
											} else {
												ToastUtils.show("投诉失败");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ToastUtils
													.show(R.string.data_error);
										}
									}
								});
					}
				};
				tv_complain1.setOnClickListener(listener);
				tv_complain2.setOnClickListener(listener);
				tv_complain3.setOnClickListener(listener);
				tv_complain4.setOnClickListener(listener);
				tv_close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (null != complainDialog
								&& complainDialog.isShowing()) {
							complainDialog.dismiss();
						}
					}
				});
				if (!complainDialog.isShowing()) {
					complainDialog.show();
				}
			}
		});

	}

	/**
	 * Broadcasts the post's current id, like state and counters. After a like, for example,
	 * prisCount goes from "7" to "8" and isp to "1", so a list showing this post can refresh
	 * without reloading.
	 */
	private void toBack() {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("tId", tId);
		bundle.putString("repDesc", repDesc);
		bundle.putString("isp", isp);
		bundle.putString("repCount", repCount);
		bundle.putString("prisCount", prisCount);
		bundle.putString("readCount", readCount);
		data.putExtras(bundle);
		data.setAction("com.beldalin.e6yundriver.DYNAMIC_DETAIL_REP");
		sendBroadcast(data);
	}

	private void init() {
		// The first preferences object supplies the phone number; the second, keyed by that
		// number, holds the logon and location data used throughout.
		uspf = new UserSharedPreferences(mContext);
		uspf_telphone = new UserSharedPreferences(mContext, uspf.getPhoneNum());
		tId = mContext.getIntent().getStringExtra("tId");
		type = mContext.getIntent().getStringExtra("type");
		showType = getIntent().getStringExtra("showType");
		// The loading path is chosen from showType: "0" loads by id, "1" or "2" loads a special
		// post.
		if("0".equals(showType)){
			initData();
		}else if("1".equals(showType) || "2".equals(showType)){
			getSpecialData();
		}
		ev_keyboard.setOnEmoticonTapListener(new OnEmoticonTapListener() {

			@Override
			public void onEmoticonTap(String ctn) {
				try {
					// Set before the insert so the text watcher does not try to convert the
					// inserted text a second time.
					flag = true;// 递归调用判断标记
					Editable mEditable = et_reply.getText();
					// The selection end is the insertion point, so any selected text is kept and
					// the emoticon goes after it.
					int mSelectionStart = et_reply.getSelectionEnd();
					String unicode = EmojiParser.getInstance(mContext).convertToUnicode(
							ctn);
					// 判断表情
					SpannableStringBuilder builder = new SpannableStringBuilder(
							unicode);
					// The emoticon image is looked up by resource name; if no drawable exists,
					// getDrawable throws and the catch below drops the tap.
					int resId = mContext.getResources().getIdentifier(
							"emoji_" + ctn, "mipmap",
							mContext.getPackageName());
					Drawable drawable = mContext.getResources().getDrawable(
							resId);
					drawable.setBounds(0, 0, 50, 50);
					ImageSpan span = new ImageSpan(drawable);
					builder.setSpan(span, 0, unicode.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// 判断字符串长度
					if (mSelectionStart < et_reply.length()) {
						mEditable.insert(mSelectionStart, builder);
					} else {
						mEditable.append(builder);
					}
					// 最后在设置光标
					et_reply.setSelection(mSelectionStart + unicode.length());
				} catch (Exception e) {
				}
			}

			@Override
			public void onEmoticonDel() {
				// Sends a full DEL key down and up, so the field deletes exactly as the hardware
				// key would, including a whole emoticon span.
				et_reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL));
				et_reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_DEL));
			}
		});
		et_reply.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {
				try {
					// The newly inserted text is s from start to start + count. For a paste of 4
					// chars at index 2, mStr is chars 2 to 6.
					final int mEnd = start + count;
					// 增加 判断避免报错
					final String mStr = s.subSequence(start, mEnd).toString();
					// 如果表情替换时引起的字符改变，则return，避免递归调用
					if (flag || TextUtils.isEmpty(mStr)) {
						flag = false;
						return;
					}

					SpannableStringBuilder builder = new SpannableStringBuilder(
							mStr);
					// The resource name is the text between the first "]" and the last "[" of the
					// parser's output. If no drawable matches, getIdentifier gives 0 and the typed
					// text stays as it is.
					String ctn = EmojiParser.getInstance(mContext).parseEmoji(
							mStr);
					int resId = mContext.getResources().getIdentifier(
							"emoji_"
									+ ctn.substring(ctn.indexOf("]") + 1,
											ctn.lastIndexOf("[")), "mipmap",
							mContext.getPackageName());
					if (resId != 0) {
						Drawable drawable = mContext.getResources()
								.getDrawable(resId);
						drawable.setBounds(0, 0, 50, 50);
						ImageSpan span = new ImageSpan(drawable);
						builder.setSpan(span, 0, mStr.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// replace() fires onTextChanged again, so the flag must be set first or
						// the watcher would process its own replacement.
						flag = true;
						// 替换表情
						et_reply.getText().replace(start, mEnd, builder);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start,
					final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Send is enabled only for text that is non-blank after trimming; three spaces
				// leave it disabled.
				if ("".equals(et_reply.getText().toString().trim())) {
					btn_reply.setEnabled(false);
				} else {
					btn_reply.setEnabled(true);
				}
			}
		});
		img_grade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GradeActivity.start(mContext, 2);
			}
		});
	}

	private void initData() {
		// Sends the user's driver id and the post id. The loading dialog is closed on both paths;
		// a failure swaps the content for the retry layout.
		AjaxParams params = ReqParams.getParams(this);
		params.put("drId", uspf_telphone.getLogonBean().getDriverID());
		params.put("tId", tId);
		dialog = LoadingDialogUtil.createLoadingDialog(mContext,
				getString(R.string.str_loading), true);
		dialog.show();
		HttpUtils.getSSLFinalClinet().post(urlPrex, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						dealDataResult(t);
						dialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						dialog.dismiss();
						ll_dynamicdesc.setVisibility(View.GONE);
						linear_loading_failed.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 获取专题数据
	 */
	private void getSpecialData() {
		// Special posts are requested by kind only, with no post id: "tp" is 6 for showType "1"
		// and 5 for "2". The real tId comes back in the response.
		AjaxParams params = ReqParams.getParams(this);
		if ("1".equals(showType)) {
			params.put("tp", "6");
		} else if ("2".equals(showType)) {
			params.put("tp", "5");
		}
		dialog = LoadingDialogUtil.createLoadingDialog(mContext,
				getString(R.string.str_loading), true);
		dialog.show();
		HttpUtils.getSSLFinalClinet().post(urlGetSpecial, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						//刷新司机互动
						sendBroadcast(new Intent("com.beldalin.e6yundriver.DRIVER_INTERACTION"));
						dealDataResult(t);
						dialog.dismiss();
						// If the special post produced share data, the share dialog opens as soon
						// as the post is shown.
						if (shareBean != null) {
							// 进入时即刻显示分享入口
							QShareDialog.toShare(mContext, shareBean);
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						dialog.dismiss();
						ll_dynamicdesc.setVisibility(View.GONE);
						linear_loading_failed.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * The retry link repeats the same load init chose, so a failed special post is fetched as
	 * special again.
	 */
	public void onRefresh(View view) {
		if("0".equals(showType)){
			initData();
		}else if("1".equals(showType) || "2".equals(showType)){
			getSpecialData();
		}
	}

	/**
	 * Only "s" equal to "1" fills the screen. "2" shows the invalid-session dialog with the "auth"
	 * text. Any other code, or a JSON parse error, hides the content and shows the retry layout.
	 */
	private void dealDataResult(String t) {
		try {
			JSONObject jsonObj = JSON.parseObject(t);
			String sCode = jsonObj.getString("s");
			if ("1".equals(sCode)) {
				JSONObject clone = jsonObj.getJSONObject("da");
				BitmapUtils bitmapUtils = new BitmapUtils(mContext);
				bitmapUtils.configDiskCacheEnabled(true)
						.configMemoryCacheEnabled(true)
						.configDefaultLoadFailedImage(R.mipmap.default_head);
				// When "stp" is "2", the author is shown with the fixed head image from config, a
				// red name and the fixed grade icon, and the brand and acquaintance marks are
				// hidden.
				if ("2".equals(clone.getString("stp"))) {
					//多多官方头像
					bitmapUtils.display(img_head, ConfigInfoSP.getInstance().getDuoDuoHeadUrl());
					img_auth_state.setImageResource(R.mipmap.audit_duoduo);
					tv_drivername.setTextColor(getResources()
							.getColor(R.color.red_text));
					img_car_brand.setVisibility(View.GONE);
					tv_shuren.setVisibility(View.GONE);
					img_grade.setVisibility(View.VISIBLE);
					img_grade.setImageResource(R.mipmap.icon_tongshuai);
				} else {
					bitmapUtils.display(img_head, clone.getString("dpic"));
					if (!StringUtils.isNull(clone.getString("grdid"))) {
						// getGradePic returns a pair: index 0 is the grade icon and index 1 the
						// badge. A null result, or no "grdid", clears the badge and hides the
						// grade.
						int[] gradePic = HdcUtil.getGradePic(Integer.parseInt(clone
								.getString("grdid")));
						if (gradePic != null) {
							img_grade.setImageResource(gradePic[0]);
							img_auth_state.setImageResource(gradePic[1]);
							img_grade.setVisibility(View.VISIBLE);
						} else {
							img_auth_state.setImageBitmap(null);
							img_grade.setVisibility(View.GONE);
						}
					} else {
						img_auth_state.setImageBitmap(null);
						img_grade.setVisibility(View.GONE);
					}
	
					tv_drivername.setTextColor(getResources().getColor(
							R.color.light_blue));
					if (!StringUtils.isNull(clone.getString("vbid"))) {
						// getBrand maps the brand id to a drawable id; 0 means no icon, so the
						// brand image is hidden.
						int vbid = CarBrand.getBrand(Integer.parseInt(clone
								.getString("vbid")));
						if (vbid != 0) {
							img_car_brand.setImageResource(vbid);
							img_car_brand.setVisibility(View.VISIBLE);
						} else {
							img_car_brand.setVisibility(View.GONE);
						}
					} else {
						img_car_brand.setVisibility(View.GONE);
					}
					//["isfr"]  1是熟人
					if (!StringUtils.isNull(clone.getString("isfr")) && "1".equals(clone.getString("isfr"))) {
						tv_shuren.setVisibility(View.VISIBLE);
					} else {
						tv_shuren.setVisibility(View.GONE);
					}
				}
				// tId is replaced with the server's id before the share URL and the reply beans
				// are built, so special posts loaded without an id still get correct targets.
				tId = clone.getString("tId");
				tv_regname.setVisibility(View.VISIBLE);
				drId = clone.getString("drId");
				tv_drivername.setText(clone.getString("drNm"));
				tv_regname.setText(clone.getString("regN"));
				readCount = clone.getString("ztcnt");
				isp = clone.getString("isp");
				prisCount = clone.getString("pCt");

				// The body text is built from both "tit" and "rk", but only when "rk" is present.
				if (!StringUtils.isNull(clone.getString("rk"))) {

					tv_remark
							.setText(HdcUtil.DynamicTitle(mContext,
									clone.getString("tit"),
									clone.getString("rk"), -1));
					tv_remark.setVisibility(View.VISIBLE);
				} else {

					tv_remark.setVisibility(View.GONE);
				}

				tv_time.setText(clone.getString("tmnew"));

				tv_prise.setText("赞" + prisCount);
				tv_reply.setText("回复" + clone.getString("rpCt"));

				repCount = clone.getString("rpCt");
				if ("1".equals(clone.getString("istop"))) {

					tv_zhiding.setVisibility(View.VISIBLE);
				} else {

					tv_zhiding.setVisibility(View.GONE);
				}
				if ("1".equals(clone.getString("isess"))) {

					tv_jinghua.setVisibility(View.VISIBLE);
				} else {

					tv_jinghua.setVisibility(View.GONE);
				}
				if ("1".equals(clone.getString("isprz"))) {

					tv_jiangli.setVisibility(View.VISIBLE);
				} else {

					tv_jiangli.setVisibility(View.GONE);
				}
				// The post shows as liked, without the icon and with the button disabled, only
				// when "isp" is "1" and the logon token differs from the fixed marker compared
				// here.
				if ("1".equals(clone.getString("isp")) && !"XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
					tv_prise.setCompoundDrawablePadding(0);
					tv_prise.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					tv_prise.setText("已赞" + clone.getString("pCt"));
					tv_prise.setEnabled(false);
				} else {
					tv_prise.setCompoundDrawablePadding(5);
					tv_prise.setCompoundDrawablesWithIntrinsicBounds(mContext
							.getResources()
							.getDrawable(R.mipmap.driver_prise), null, null,
							null);
					tv_prise.setText("赞" + clone.getString("pCt"));
					tv_prise.setEnabled(true);
				}

				// "isl" equal to "1" shows the pin with "loc" when it is present. Any other value
				// hides both the pin and the location text.
				if ("1".equals(clone.getString("isl"))) {
					if (!StringUtils.isNull(clone.getString("loc"))) {
						img_loc.setVisibility(View.VISIBLE);
						tv_locationdes.setText(clone.getString("loc"));
					} else {
						img_loc.setVisibility(View.GONE);
						tv_locationdes.setText("");
					}

				} else {
					img_loc.setVisibility(View.GONE);
					tv_locationdes.setText(mContext.getResources().getString(
							R.string.str_hideloc));
					tv_locationdes.setVisibility(View.GONE);
				}
				// Reply target for the post itself: its id is the post id, rTp is "1", the sender
				// fields come from the logged-in user, and drId is the author.
				repBean=new ReplyBean();
				repBean.settId(clone.getString("tId"));
				repBean.setId(clone.getString("tId"));
				repBean.setDytp(type);
				repBean.setrTp("1");
				repBean.setfId(uspf_telphone.getLogonBean().getDriverID());
				repBean.setfNm(uspf_telphone.getLogonBean().getDriverName());
				repBean.setfReg(uspf_telphone.getLogonBean().getRegName());
				repBean.setDrId(drId);
				comBean=repBean;
				// Tapping the card checks the token marker first (login dialog). Otherwise it
				// makes the post the reply target, focuses the input with a "回复 <author>" hint and
				// forces the keyboard open.
				layout_main_card.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone
								.getLogonBean().getToken())) {
							AudstDialog.logonDialog(mContext, 0);
						} else {
							comBean=repBean;
							et_reply.setFocusable(true);
							et_reply.setFocusableInTouchMode(true);
							et_reply.requestFocus();
							et_reply.setHint("回复"
									+ clone.getString("drNm"));
							imm.showSoftInput(et_reply,
									InputMethodManager.SHOW_FORCED);
						}
					}
				});
				// The share content is the remark text already set above, so this must follow the
				// tv_remark update. With an ActionUrl "A", tId 12 and driver 34, the link is
				// "A?tId=12&drId=34"; with no ActionUrl, a fixed fallback page is used.
				shareBean = new ShareBean();
				JSONObject share = jsonObj.getJSONObject("share");
				shareBean.setTitle(share.getString("Title"));
				shareBean.setContent(tv_remark.getText().toString());
				String actionUrl = share.getString("ActionUrl");
				shareBean.setWebUrl(StringUtils.isNull(actionUrl) ? "http://m.freight-app.example/mobile.html"
						: actionUrl
								+ "?tId="
								+ tId
								+ "&drId="
								+ uspf_telphone.getLogonBean().getDriverID());
				// Small URLs feed the grid and large ones go to the adapter for full view; the
				// first small URL becomes the share image.
				if (!StringUtils.isNull(clone.getString("pic"))) {
					JSONArray pics = clone.getJSONArray("pic");
					ArrayList<String> picList = new ArrayList<String>();
					ArrayList<String> bigPicList = new ArrayList<String>();
					for (int i = 0; i < pics.size(); i++) {
						JSONObject imgUrl = pics.getJSONObject(i);
						String pic0 = imgUrl.getString("surl");
						String pic1 = imgUrl.getString("url");
						if (i == 0) {
							shareBean.setImgUrl(pic0);
						}
						picList.add(pic0);
						bigPicList.add(pic1);
					}
					MyGridAdapter adpter = new MyGridAdapter(mContext, picList,
							bigPicList);
					// Taps on empty grid space are forwarded to the card, so they open a reply to
					// the post as well.
					adpter.setBlankClick(new onBlankClick() {
						
						@Override
						public void onClick() {
							layout_main_card.performClick();
						}
					});
					grid_pic.setAdapter(adpter);
					shareBean.setUrlList(picList);
				}
				activeId = clone.getIntValue("themeid");
				// Runs after shareBean is built because it may overwrite its URL, title, content
				// and image.
				randomShare();
				initRepData(clone.getString("rep"));
				ll_dynamicdesc.setVisibility(View.VISIBLE);
				linear_loading_failed.setVisibility(View.GONE);

			} else if ("2".equals(sCode)) {
				InvaliDailog.show(mContext, jsonObj.getString("auth"));
			} else {
				ll_dynamicdesc.setVisibility(View.GONE);
				linear_loading_failed.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			ll_dynamicdesc.setVisibility(View.GONE);
			linear_loading_failed.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * If a template exists for activeId, the share link points at the theme share page for that
	 * template and post. "$drivername" in the title and content is replaced with the shown name,
	 * so "$drivername posted" with name "A" becomes "A posted". Each call may pick a different
	 * template.
	 */
	private void randomShare() {
		if (activeId != -1) {
			ActiveShareBean randomTemplate = HdcUtil
					.getRandomTemplate(activeId);
			if (randomTemplate != null) {
				String url = UrlBean.getBaseUrl()
						+ "/Share/ShareTheme?tempid="
						+ randomTemplate.getId() + "&themid=" + tId;
				shareBean.setWebUrl(url);
				String title = randomTemplate.getTit().replace(
						"$drivername", tv_drivername.getText());
				String content = randomTemplate.getCt().replace(
						"$drivername", tv_drivername.getText());
				
				shareBean.setTitle(title);
				shareBean.setContent(content);
				shareBean.setImgUrl(randomTemplate.getSlogo());

			}
		}
	}

	/**
	 * An empty rep leaves the existing rows in place. Otherwise the list is cleared and rebuilt as
	 * a separator plus a row for each top-level reply, with that reply's nested replies as lines
	 * inside it. An exception stops the rebuild, leaving only the rows added before it.
	 */
	private void initRepData(String rep) {
		if (!StringUtils.isNull(rep)) {
			layout_reply.removeAllViews();
			try {
				JSONArray array = JSON.parseArray(rep);
				int size = array.size();
				for (int i = 0; i < size; i++) {
					final JSONObject jsonObject = array.getJSONObject(i);
					View reply_item = mContext.getLayoutInflater().inflate(
							R.layout.reply_list_item, null);
					CircleImageView reply_img_head = (CircleImageView) reply_item
							.findViewById(R.id.reply_img_head);
					ImageView reply_img_auth_state = (ImageView) reply_item
							.findViewById(R.id.reply_img_auth_state);
					ImageView reply_img_grade = (ImageView) reply_item
							.findViewById(R.id.reply_img_grade);
					TextView reply_tv_driver_name = (TextView) reply_item
							.findViewById(R.id.reply_tv_driver_name);
					TextView reply_tv_reg_name = (TextView) reply_item
							.findViewById(R.id.reply_tv_reg_name);
					ImageView reply_img_car_brand = (ImageView) reply_item
							.findViewById(R.id.reply_img_car_brand);
					TextView reply_tv_time = (TextView) reply_item
							.findViewById(R.id.reply_tv_time);
					TextView reply_tv_content = (TextView) reply_item
							.findViewById(R.id.reply_tv_content);
					LinearLayout reply_linear_container = (LinearLayout) reply_item
							.findViewById(R.id.reply_linear_container);

					BitmapUtils bitmapUtils = new BitmapUtils(mContext);
					bitmapUtils.configDiskCacheEnabled(true)
							.configMemoryCacheEnabled(true)
							.configDefaultLoadFailedImage(R.mipmap.default_head);
					// Official replies ("stp" "2") get the same fixed head, red name and grade
					// icon as the official post header.
					if ("2".equals(jsonObject.getString("stp"))) {
						bitmapUtils.display(reply_img_head, ConfigInfoSP.getInstance().getDuoDuoHeadUrl());
						reply_img_auth_state
								.setImageResource(R.mipmap.audit_duoduo);
						reply_tv_driver_name.setTextColor(getResources()
								.getColor(R.color.red_text));
						reply_img_car_brand.setVisibility(View.GONE);
						reply_img_grade.setVisibility(View.VISIBLE);
						reply_img_grade
								.setImageResource(R.mipmap.icon_tongshuai);
					} else {
						bitmapUtils.display(reply_img_head,
								jsonObject.getString("dpic"));
						if (!StringUtils.isNull(jsonObject.getString("grdid"))) {
							int[] gradePic = HdcUtil.getGradePic(Integer
									.parseInt(jsonObject.getString("grdid")));
							if (gradePic != null) {
								reply_img_grade.setImageResource(gradePic[0]);
								reply_img_auth_state
										.setImageResource(gradePic[1]);
								reply_img_grade.setVisibility(View.VISIBLE);
							} else {
								reply_img_auth_state.setImageBitmap(null);
								reply_img_grade.setVisibility(View.GONE);
							}
						} else {
							reply_img_auth_state.setImageBitmap(null);
							reply_img_grade.setVisibility(View.GONE);
						}
						reply_tv_driver_name.setTextColor(getResources()
								.getColor(R.color.light_blue));
						if (!StringUtils.isNull(jsonObject.getString("vbid"))) {
							int vbid = CarBrand.getBrand(Integer
									.parseInt(jsonObject.getString("vbid")));
							if (vbid != 0) {
								reply_img_car_brand.setImageResource(vbid);
								reply_img_car_brand.setVisibility(View.VISIBLE);
							} else {
								reply_img_car_brand.setVisibility(View.GONE);
							}
						} else {
							reply_img_car_brand.setVisibility(View.GONE);
						}
					}
					
					reply_img_grade.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							GradeActivity.start(mContext, 2);
						}
					});

					// The current user's own replies show "我" and no plate text.
					if (HdcUtil.belongsToCurrentUser(mContext, jsonObject.getString("fId"))) {
						reply_tv_driver_name.setText("我");

						reply_tv_reg_name.setText("");
					}else{
						reply_tv_driver_name.setText(jsonObject.getString("fNm"));

						reply_tv_reg_name.setText(jsonObject.getString("fReg"));
					}

					reply_tv_time.setText(jsonObject.getString("tmnew"));

					reply_tv_content.setText(HdcUtil.DynamicTitle(mContext,
							jsonObject.getString("tit"),
							jsonObject.getString("fk"), -1));

					JSONArray replays = jsonObject.getJSONArray("replay");
					reply_linear_container.removeAllViews();
					int size2 = replays.size();
					for (int j = 0; j < size2; j++) {

						final JSONObject innerObj = replays
								.getJSONObject(j);
						TextView textView = new TextView(mContext);
						textView.setTextSize(16);
						String fStp = innerObj.getString("stp");
						String tStp = innerObj.getString("tstp");
						// 格式：我（车牌）回复 某人（车牌）：
						// 如果fid是自己那么就显示“我”
						String fStr=null;
						if (HdcUtil.belongsToCurrentUser(mContext, innerObj.getString("fId"))) {
							fStr="我";
						} else {
							fStr = innerObj.getString("fNm") +
									" " + innerObj.getString("fReg");
							fStr=fStr.trim();
						}
						String tStr=null;
						if (HdcUtil.belongsToCurrentUser(mContext, innerObj.getString("ttId"))) {
							tStr="我";
						} else {
							tStr = innerObj.getString("tNm") +
									" " + innerObj.getString("tReg");
							tStr=tStr.trim();
						}
						String contentStr = fStr + "回复" + tStr + "：";
						String itemrep = contentStr
								+ innerObj.getString("fk");
						SpannableStringBuilder style = new SpannableStringBuilder(
								itemrep);
						// The from-name is coloured over 0..fStr.length(). The to-name starts
						// after "回复", which is two chars: with fStr "我" (1 char) and tStr of 4
						// chars, the to-name span is 3..7.
						if ("2".equals(fStp)) {
							style.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.red_text)), 0, fStr.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							style.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.light_blue)), 0, fStr.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if ("2".equals(tStp)) {
							style.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.red_text)), fStr.length() + 2,
									fStr.length() + 2 + tStr.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							style.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.light_blue)), fStr.length() + 2,
									fStr.length() + 2 + tStr.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						// Only the content after the "X回复Y：" prefix is swapped for its emoji form,
						// so the name colour spans stay in place; a conversion failure keeps the
						// plain text.
						try {
							style.replace(contentStr.length(), itemrep.length(),
									EmojiParser.getInstance(mContext)
											.convertToEmoji(
													innerObj.getString("fk")));
						} catch (Exception e) {
						}
						textView.setText(style);
						textView.setPadding(10, 5, 10, 5);
						reply_linear_container.addView(textView);
						// A nested line targets its own "rkId" as a second-level reply (rTp "2"),
						// addressed to that line's author.
						final ReplyBean reBean = new ReplyBean();
						reBean.settId(tId);
						reBean.setDytp(type);
						reBean.setId(innerObj.getString("rkId"));
						reBean.setrTp("2");
						reBean.setfId(uspf_telphone.getLogonBean().getDriverID());
						reBean.setfNm(uspf_telphone.getLogonBean()
								.getDriverName());
						reBean.setfReg(uspf_telphone.getLogonBean().getRegName());
						reBean.setDrId(innerObj.getString("fId"));
						textView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The same checks apply to nested lines and top-level rows: the
								// token marker opens login, and replying to oneself is refused
								// with a toast before comBean changes.
								if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone
										.getLogonBean().getToken())) {
									AudstDialog.logonDialog(mContext, 0);
								} else {
									if (HdcUtil.belongsToCurrentUser(
											mContext, innerObj.getString("fId"))) {
										ToastUtils.show("不要给自己回复啦~");
										return;
									}
									comBean = reBean;
									et_reply.setFocusable(true);
									et_reply.setFocusableInTouchMode(true);
									et_reply.requestFocus();
									et_reply.setHint("回复"
											+ innerObj.getString("fNm"));
									imm.showSoftInput(et_reply,
											InputMethodManager.SHOW_FORCED);
								}
							}
						});
					}
					View line_view = mContext.getLayoutInflater().inflate(
							R.layout.under_line, null);
					layout_reply.addView(line_view);
					layout_reply.addView(reply_item);

					// A top-level row's target is that reply's "rkId", also with rTp "2".
					final ReplyBean reBean = new ReplyBean();
					reBean.settId(tId);
					reBean.setDytp(type);
					reBean.setId(jsonObject.getString("rkId"));
					reBean.setrTp("2");
					reBean.setfId(uspf_telphone.getLogonBean().getDriverID());
					reBean.setfNm(uspf_telphone.getLogonBean().getDriverName());
					reBean.setfReg(uspf_telphone.getLogonBean().getRegName());
					reBean.setDrId(jsonObject.getString("fId"));
					reply_item.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone
									.getLogonBean().getToken())) {
								AudstDialog.logonDialog(mContext, 0);
							} else {
								if (HdcUtil.belongsToCurrentUser(mContext,
										jsonObject.getString("fId"))) {
									ToastUtils.show("不要给自己回复啦~");
									return;
								}
								comBean = reBean;
								et_reply.setFocusable(true);
								et_reply.setFocusableInTouchMode(true);
								et_reply.requestFocus();
								et_reply.setHint("回复"
										+ jsonObject.getString("fNm"));
								imm.showSoftInput(et_reply,
										InputMethodManager.SHOW_FORCED);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The top bar only closes the soft keyboard.
	 */
	public void onClickTop(View view) {
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
		}

	}

	/**
	 * 赞
	 * 
	 * @param view
	 */
	public void onClickPrise(View view) {
		// Likes are ignored until the post is loaded. The token marker opens login, the user's own
		// post and an offline network each get a toast, and otherwise the button is disabled while
		// the animation plays.
		if(StringUtils.isNull(drId)){
			return;
		}
		if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
			AudstDialog.logonDialog(mContext, 0);
		} else {
			if(HdcUtil.belongsToCurrentUser(mContext, drId)){
				ToastUtils.show(mContext.getResources().getString(R.string.str_priseSelf));
				return;
			}
			if(!NetworkUtil.isNetworkOk()){
				ToastUtils.show(R.string.net_error);
				return;
			}
			tv_prise.setEnabled(false);
			toPrise.initAnimation(tv_addone);
			toPrise.setEndListner(new AnimEndListner() {

				@Override
				public void onEnd() {
					// When the animation ends, the count goes up at once ("7" becomes "8") and isp
					// is saved and set to "1" before the request, so undoPrise can roll both back.
					if (!StringUtils.isNull(prisCount)) {
						ispBeforePrise = isp;
						isp = "1";
						int isc = Integer.valueOf(prisCount) + 1;
						prisCount = String.valueOf(isc);
						tv_prise.setText("已赞" + prisCount);
						toPrise();
					}

				}
			});
			toPrise.statAnim();
		}
	}

	/**
	 * Sends a like ("tp" "1") for the post. On "s" "1", a "da" value replaces the local count with
	 * the server's, and a "d" object shows the points toast. Code "2" or any other code rolls the
	 * optimistic change back, and a network failure does the same.
	 */
	private void toPrise() {
		tv_prise.setEnabled(false);
		AjaxParams param = ReqParams.getParams(this);
		param.put("tId", tId);
		param.put("drId", uspf_telphone.getLogonBean().getDriverID());
		param.put("tp", "1");
		HttpUtils.getSSLFinalClinet().post(urlPrise, param,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (mContext != null) {
							try {
								JSONObject json = JSON.parseObject(t);
								if ("1".equals(json.getString("s"))) {
									//修改数据
									if (json.containsKey("da")) {
										tv_prise.setCompoundDrawablePadding(0);
										tv_prise.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
										tv_prise.setText("已赞" + json.getIntValue("da"));
										tv_prise.setEnabled(false);
										prisCount = json.getString("da");
										isp = "1";
									}
									//积分增加提示
									JSONObject d = json.getJSONObject("d");
									if (d != null) {
										String expce = d.getString("expce");
										String isUpgrad = d.getString("isupgrad");
										String gradId = d.getString("gradid");
										String upMsg = d.getString("upmsg");
										IntegralAddedToast.show(mContext, expce, isUpgrad, gradId, upMsg);
									}
								} else if ("2".equals(json.getString("s"))) {
									undoPrise();
									InvaliDailog.show(mContext, json.getString("auth"));
								}else {
									undoPrise();
									ToastUtils.show(json.getString("m"));
								}
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						undoPrise();
					}

				});
	}

	/**
	 * Reverses onClickPrise's optimistic step: restores the saved isp, lowers the count by one
	 * ("8" becomes "7") and enables the button again.
	 */
	private void undoPrise() {
		isp = ispBeforePrise;
		prisCount = String.valueOf(Integer.valueOf(prisCount) - 1);
		tv_prise.setText("赞" + prisCount);
		tv_prise.setEnabled(true);
	}

	/**
	 * 分享
	 * 
	 * @param view
	 */
	public void onClickShare(View view) {
		// The token marker opens login, and nothing happens before shareBean exists. randomShare
		// runs on every tap, so repeated shares can use different templates.
		if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
			AudstDialog.logonDialog(mContext, 0);
		} else {
			if (shareBean == null) {
				return;
			}
			randomShare();
			QShareDialog.toShare(mContext,shareBean);
		}
	}

	/**
	 * Switches input mode. When the emoticon panel is hidden, the keyboard is closed and the panel
	 * shown; when it is shown, the panel is hidden and the keyboard toggled back. The icon swaps
	 * to match.
	 */
	public void onClickOpenKeyboard(View view) {
		if (ev_keyboard.getVisibility() == View.GONE) {
			try {
				imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			img_show_keyboard.setImageResource(R.mipmap.keyboard);
			ev_keyboard.setVisibility(View.VISIBLE);
		} else {
			ev_keyboard.setVisibility(View.GONE);
			img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
			try {
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点击回复输入框回调事件
	 * @param view
	 */
	public void onClickReplyContent(View view) {
		// Tapping the text field always returns from the emoticon panel to the soft keyboard.
		ev_keyboard.setVisibility(View.GONE);
		img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
		try {
			imm.showSoftInput(et_reply,0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onClickReply(View view) {
		// comBean is null until the first successful load, so the send button does nothing before
		// then.
		if(comBean!=null){
			repMethod(comBean);
		}
	}

	/**
	 * Shows a sending dialog and closes both input modes. The callbacks are registered before
	 * reply() is called, then the target is filled with the stored location and the typed text and
	 * sent.
	 */
	private void repMethod(ReplyBean bean) {
		dialog = LoadingDialogUtil.createLoadingDialog(mContext, "发送中", true);
		dialog.show();
		imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
		ev_keyboard.setVisibility(View.GONE);
		img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
		ReplyDynamic repServer = new ReplyDynamic(mContext);
		repServer.setRepSuccess(new ReplySuccess() {

			@Override
			public void onRepSuccess(String result) {
				dialog.dismiss();
				// Either way the next send targets the post again, and the dialog is closed before
				// parsing so a parse error cannot leave it open.
				comBean=repBean;
				et_reply.setText("");
				et_reply.setHint("点击回复...");
				try {
					JSONObject json = JSON.parseObject(result);
					if ("1".equals(json.getString("s"))) {
						repCount = json.getString("rpc");
						tv_reply.setText("回复" + json.getString("rpc"));
						// The server returns the full reply list gzip-compressed under "rep". It
						// is uncompressed once, used to rebuild this screen, then reduced by
						// syncToList for the broadcast.
						String unzipStr = GzipUtil.uncompress(json
								.getString("rep"));

						initRepData(unzipStr);
						
						String rep = syncToList(unzipStr);
						// syncToList returns "" on error, and in that case no broadcast is sent.
						if(!StringUtils.isNull(rep)){
							sendBroadcast(new Intent(
									"com.beldalin.e6yundriver.ACTION_THEME_REPLY")
									.putExtra("tId", tId)
									.putExtra("replyCount", "" + repCount)
									.putExtra("rep", rep));
						}
						
					} else if ("2".equals(json.getString("s"))) {
						InvaliDailog.show(mContext, json.getString("auth"));
					}else {
						ToastUtils.show(json.getString("m"));
					}
				} catch (JSONException e) {
					e.printStackTrace();

				} catch ( IOException e) {
					e.printStackTrace();
				}

			}
		});
		repServer.setRepFail(new ReplyFail() {

			@Override
			public void onFail() {
				dialog.dismiss();
				comBean=repBean;
				ToastUtils.show(R.string.server_error);
			}
		});
		bean.setFlon(uspf_telphone.getLocBean().getLon());
		bean.setFlat(uspf_telphone.getLocBean().getLat());
		bean.setLoc(uspf_telphone.getLocBean().getAdress());
		bean.setRk(et_reply.getText().toString());

		repServer.reply(bean, 2);
	}
	
	/**
	 * Builds a preview of at most two entries. The first top-level reply is copied with only its
	 * id, name, plate and text fields, then topped up from the last two of its nested replies.
	 * With three nested replies the result is [reply0, nested[1]]; with none, the next top-level
	 * reply fills the second slot.
	 */
	private String syncToList(String unzipStr) {
		try {
			JSONArray dr = new JSONArray();
			JSONArray reArray = JSONArray.parseArray(unzipStr);
			int size = (reArray.size() > 2) ? 2 : reArray.size();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = reArray.getJSONObject(i);
				if (dr.size() < 2) {
					JSONObject upcontent=new JSONObject();
					upcontent.put("rkId", jsonObject.getString("rkId"));
					upcontent.put("fId", jsonObject.getString("fId"));
					upcontent.put("fNm", jsonObject.getString("fNm"));
					upcontent.put("fReg", jsonObject.getString("fReg"));
					upcontent.put("fk", jsonObject.getString("fk"));
					upcontent.put("ttId", jsonObject.getString("ttId"));
					upcontent.put("tNm", jsonObject.getString("tNm"));
					upcontent.put("tReg", jsonObject.getString("tReg"));
					dr.add(upcontent);
					JSONArray replays = jsonObject.getJSONArray("replay");
					int size2 = replays.size();
					// j starts two before the end, and the check below skips negative indexes, so
					// a list with one nested reply gives just index 0.
					for (int j = size2 - 2; j < size2; j++) {
						if (j < 0) {
							continue;
						}
						JSONObject replay = replays.getJSONObject(j);
						if (dr.size() < 2) {
							dr.add(replay);
						} else {
							break;
						}
					}
				} else {
					break;
				}

			}
			return dr.toJSONString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Page start and end are reported in onResume and onPause so the analytics agent can time this
	 * screen.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DynamicDescActivity");
		MobclickAgent.onResume(mContext);
	}

	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DynamicDescActivity");
		MobclickAgent.onPause(mContext);
	}
	
	/**
	 * Removes this activity from the stack it joined in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back broadcasts the counters and finishes; the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			mContext.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ / QQ空间分享的请求码
		if (requestCode == 10104 || requestCode == 10103) {
			// The result and the listener shared through HdcShare are passed to the Tencent SDK,
			// so that listener receives the share outcome.
			Tencent.handleResultData(data, HdcShare.myIUiListener);
		}
	}
}
