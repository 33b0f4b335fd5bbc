/*
 * Shows the driver's home screen. On creation it posts the user id and app version code,
 * DES3-encrypted, to the HomeInfo endpoint and fills the current-trip panel and new-order badge
 * from the JSON reply. The first fetch uses a modal loading dialog; later refreshes run when any
 * child screen started from a tile returns, or when a NEWORDER_HAS_SEND event arrives on the
 * EventBus, and show an inline status bar instead. isExcute, set from the last reply, decides what
 * the execute screen is told. Pressing back twice within three seconds logs out of EMChatManager
 * and calls AppExit close.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.mycenter.MyCenterActivity;
import com.beldalin.e6yundriver.application.AppExit;
import com.beldalin.e6yundriver.application.PubParamsApplication;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.etms.bean.E6EventType;
import com.beldalin.e6yundriver.etms.ExcuteActivity;
import com.beldalin.e6yundriver.etms.FinishedActivity;
import com.beldalin.e6yundriver.etms.NewOrderActivity;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.e6yundriver.util.UpdateUtil;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 * 
 */
public class HomepageActivity extends BaseFinalActivity {
	/**
	 * Stays empty if the package lookup in init fails, and is then sent as an empty version.
	 */
	private String localVersion = "";
	private UserMsgSharedPreference userMsg;
	@ViewInject(id = R.id.image_loading_lay)
	LinearLayout image_loading_lay;
	@ViewInject(id = R.id.img_load)
	ImageView img_load;
	@ViewInject(id = R.id.image_status)
	ImageView image_status;
	@ViewInject(id = R.id.process_tv)
	TextView process_tv;
	@ViewInject(id = R.id.process_lay)
	LinearLayout process_lay;

	/**
	 * The click attribute names the public handler method below that receives the tapped view, so
	 * renaming a to... method must be matched here.
	 */
	@ViewInject(click = "toExcute", id = R.id.excute_lay)
	LinearLayout excute_lay;
	@ViewInject(click = "toNeworder", id = R.id.neworder_lay)
	LinearLayout neworder_lay;
	@ViewInject(click = "toReviewEvent", id = R.id.review_event_lay)
	LinearLayout review_event_lay;
	@ViewInject(click = "toFinished", id = R.id.finished_lay)
	LinearLayout finished_lay;
	@ViewInject(click = "toCostWallet", id = R.id.cost_wallet_lay)
	LinearLayout cost_wallet_lay;
	@ViewInject(click = "toMyCenter", id = R.id.mycenter_lay)
	LinearLayout mycenter_lay;

	private Dialog prodia;
	private final String TAG = "HomePageActivity";
	private final String urlPrex = UrlBean.getUrlEtms() + "/HomeInfo";

	/**
	 * Request codes for startActivityForResult; onActivityResult maps codes 1, 2 and 3 to the same
	 * quiet refresh.
	 */
	private final int EXCUTE_RESULT = 1;
	private final int NEW_ORDER_RESULT = 2;
	private final int REVIEW_RESULT = 3;
	private final int FINISHED_RESULT = 3;
	private final int COST_RESULT = 3;
	private final int MYCENTER_RESULT = 3;

	private int newSendCarCount;// 最新派车数量（未执行的）
	private int eventHistoryCount;
	private int finishCount;
	private String waybillTeamNO;// 运单编号
	private String customTrainNO;// 核心车次号
	private String sendTime;// 发车时间
	@ViewInject(id = R.id.no_excute_lay)
	LinearLayout no_excute_lay;
	@ViewInject(id = R.id.have_excute_lay)
	LinearLayout have_excute_lay;
	@ViewInject(id = R.id.waybillno_tv)
	TextView waybillno_tv;
	@ViewInject(id = R.id.start_time_tv)
	TextView start_time_tv;
	@ViewInject(id = R.id.new_order_circle)
    TextView new_order_circle;
	@ViewInject(id = R.id.have_no_new_tv)
    TextView have_no_new_tv;
	/**
	 * Set by handleData when the reply carries a non-empty CustomTrainNO; read by toExcute.
	 */
	private boolean isExcute = false;
	private boolean haveNewOrder=false;
	PubParamsApplication application;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		// 将activity加入堆栈
		ActivityManager.getScreenManager().pushActivity(this);
		// Registration is paired with unregister in onDestroy so the bus keeps no reference to a
		// destroyed activity.
		EventBus.getDefault().register(this);
		init();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void init() {
		application = (PubParamsApplication) getApplicationContext();
		userMsg = new UserMsgSharedPreference(this);
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			localVersion = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		userMsg.getIfUploadLocation();

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				this, R.anim.loading_animation);
		img_load.startAnimation(hyperspaceJumpAnimation);
		// This type-0 call must come first, because it creates prodia, which both network
		// callbacks dismiss on every later refresh too.
		initData(0);

	}

	/**
	 * type 0 shows a blocking loading dialog and hides the status bar; any other value shows the
	 * bar in its loading state. The reply is handed to handleData, and network or encryption
	 * errors mark the bar as failed.
	 */
	private void initData(final int type) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("userid", userMsg.getUserId());
			obj.put("version", localVersion);
			// Plus signs in the encrypted text are escaped as %2B so form decoding on the server
			// does not turn them into spaces.
			String instr = new DES3().encrypt(obj.toString()).replace("+",
					"%2B");
			AjaxParams params = new AjaxParams();
			params.put("sid", instr);
			if (type == 0) {
				prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this,
						getResources().getString(R.string.str_loading_data),
						true);
				prodia.show();
				process_lay.setVisibility(View.GONE);
			} else {
				process_lay.setVisibility(View.VISIBLE);
				setProcessStatus(0);
			}
			FinalHttp fh = new FinalHttp();
			fh.post(urlPrex, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					E6Log.printd("data:", t);
					prodia.dismiss();
					handleData(t);
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					prodia.dismiss();
					setProcessStatus(2);
					Toast.makeText(
							HomepageActivity.this,
							getResources().getString(
									R.string.network_anomalies), Toast.LENGTH_LONG)
							.show();
				}
			});
		} catch (Exception e) {
			setProcessStatus(2);
			E6Log.printe(TAG, e.getMessage());
		}
	}

	/**
	 * 0 shows the spinning loading image, 1 the success icon, 2 the failure icon, each with
	 * matching text; any other value changes nothing.
	 */
	public void setProcessStatus(int status) {
		if (status == 0) {
			image_loading_lay.setVisibility(View.VISIBLE);
			img_load.setVisibility(View.VISIBLE);
			image_status.setVisibility(View.GONE);
			process_tv.setText("数据加载中...");
		} else if (status == 1) {
			image_loading_lay.setVisibility(View.GONE);
			img_load.setVisibility(View.GONE);
			image_status.setVisibility(View.VISIBLE);
			image_status.setBackgroundResource(R.drawable.ic_loading_succeed);
			process_tv.setText("数据加载成功");
		} else if (status == 2) {
			image_loading_lay.setVisibility(View.GONE);
			img_load.setVisibility(View.GONE);
			image_status.setVisibility(View.VISIBLE);
			image_status.setBackgroundResource(R.drawable.ic_loading_failure);
			process_tv.setText("数据加载失败");
		}
	}

	/**
	 * Status "1" fills the screen, "6" hands the whole reply to UpdateUtil.needUpdate, and any
	 * other status, or a missing one, shows msg if present and marks the load failed.
	 */
	private void handleData(String postStr) {
		try {
			JSONObject inObj = new JSONObject(postStr);
			if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
				setProcessStatus(1);
				// Only NewSendCarCount is reset to 0 when absent; the other fields keep the
				// previous reply's value when their key is missing.
				if (inObj.has("NewSendCarCount")) {
					newSendCarCount = inObj.getInt("NewSendCarCount");
				}else{
					newSendCarCount=0;
				}
				if (inObj.has("EventHistoryCount")) {
					eventHistoryCount = inObj.getInt("EventHistoryCount");
				}
				if (inObj.has("FinishCount")) {
					finishCount = inObj.getInt("FinishCount");
				}
				if (inObj.has("WaybillTeamNO")) {
					waybillTeamNO = inObj.getString("WaybillTeamNO");
				}
				if (inObj.has("CustomTrainNO")) {
					customTrainNO = inObj.getString("CustomTrainNO");
				}
				if (inObj.has("SendTime")) {
					sendTime = inObj.getString("SendTime");
				}
				// A trip number from an earlier reply survives a reply without CustomTrainNO, so
				// the trip panel stays shown in that case.
				if(customTrainNO!=null&&!"".equals(customTrainNO)){
				    no_excute_lay.setVisibility(View.GONE);
	                have_excute_lay.setVisibility(View.VISIBLE);
	                waybillno_tv.setText(customTrainNO);
	                start_time_tv.setText(sendTime);
	                isExcute=true;
				}else{
					no_excute_lay.setVisibility(View.VISIBLE);
	                have_excute_lay.setVisibility(View.GONE);
	                isExcute=false;
				}
				
				
				// For example, a count of 3 shows the badge "3" and the text "有3个任务未执行"; a count
				// of 0 hides the badge and shows "暂无".
				if (newSendCarCount == 0 ) {
					haveNewOrder = false;
					new_order_circle.setVisibility(View.GONE);
					have_no_new_tv.setVisibility(View.VISIBLE);
					have_no_new_tv.setText("暂无");
				} else {
					haveNewOrder = true;
					new_order_circle.setVisibility(View.VISIBLE);
					have_no_new_tv.setVisibility(View.VISIBLE);
					have_no_new_tv.setText("有"+newSendCarCount+"个任务未执行");
					new_order_circle.setText(newSendCarCount+"");
					have_no_new_tv.setVisibility(View.VISIBLE);
				}
			} else if (inObj.has("status")
					&& "6".equals(inObj.getString("status"))) {
				UpdateUtil.needUpdate(this, inObj);
			} else {
				if (inObj.has("msg")) {
					Toast.makeText(this, inObj.getString("msg"), Toast.LENGTH_LONG)
							.show();
				}
				setProcessStatus(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			setProcessStatus(2);
			return;
		}
	}

	/**
	 * Tells the execute screen through havewaybill whether the last reply had a current trip: 1 if
	 * so, else 0.
	 */
	public void toExcute(View v) {
		if (isExcute) {
			Intent intent = new Intent(this, ExcuteActivity.class);
			intent.putExtra("havewaybill", 1);
			startActivityForResult(intent, EXCUTE_RESULT);
		} else {
			Intent intent = new Intent(this, ExcuteActivity.class);
			intent.putExtra("havewaybill", 0);
			startActivityForResult(intent, EXCUTE_RESULT);
		}

	}

	public void toNeworder(View v) {
			Intent intent = new Intent(this, NewOrderActivity.class);
			intent.putExtra("haveneworder", 1);
			startActivityForResult(intent, NEW_ORDER_RESULT);
	}

	public void toReviewEvent(View v) {
		Intent intent = new Intent(this, EventReviewActivity.class);
		startActivityForResult(intent, REVIEW_RESULT);
	}

	public void toFinished(View v) {
		Intent intent = new Intent(this, FinishedActivity.class);
		startActivityForResult(intent, FINISHED_RESULT);
	}

	public void toCostWallet(View v) {
		Intent intent = new Intent(this, CostWalletActivity.class);
		startActivityForResult(intent, COST_RESULT);
	}

	public void toMyCenter(View v) {
		Intent intent = new Intent(this, MyCenterActivity.class);
		startActivityForResult(intent, MYCENTER_RESULT);
	}

	/**
	 * Every listed request code triggers initData(1), so returning from any tile screen reloads
	 * the counts and trip panel without the modal dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EXCUTE_RESULT) {
			initData(1);
		} else if (requestCode == NEW_ORDER_RESULT) {
			initData(1);
		} else if (requestCode == REVIEW_RESULT) {
			initData(1);
		} else if (requestCode == FINISHED_RESULT) {
			initData(1);
		} else if (requestCode == COST_RESULT) {
			initData(1);
		} else if (requestCode == MYCENTER_RESULT) {
			initData(1);
		}

	}
	/**
	 * The int under "type" is used as an index into E6EventType.values(), so it must be a valid
	 * ordinal or the lookup throws; event types other than NEWORDER_HAS_SEND are ignored.
	 */
	public void onEventMainThread(Message msg) {
        int type = msg.getData().getInt("type");
        switch (E6EventType.values()[type]) {

        case NEWORDER_HAS_SEND:
        	 initData(1);
            break;
        }
    }
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long firstime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// First press stores its time and consumes the key; a second within 3000 ms exits. For
		// example, presses at t and t+2000 give a gap of 2000, which is not over 3000, so the app
		// exits; a second press at t+4000 only shows the hint again.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long secondtime = System.currentTimeMillis();
			if (secondtime - firstime > 3000) {
				ToastUtil.show(this, "再按一次返回键退出");
				firstime = secondtime;// 更新firstTime
				return true;
			} else {

				EMChatManager.getInstance().logout();

				new AppExit(this, "0").close();

				// Returning false leaves the back key unconsumed after the logout and AppExit
				// close have run.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
