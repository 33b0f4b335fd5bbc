/*
 * Lets a driver end a waybill stop abnormally: init fills the screen from the launching Intent's
 * extras and wires the choice and remark listeners. Tapping submit takes one location fix, then
 * posts an encrypted JSON record to the LeaveOrArrive endpoint. A status of 1 returns isFinish and
 * type to the caller with RESULT_OK. Any other reply or failure leaves the screen open with the
 * remark kept. The remark listener controls the submit button, and the radio listener sets
 * exception_way, which the submit callback reads.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.location.BaiduOnceLocation;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.UpdateUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionFinishAcitivity extends BaseFinalActivity {

	private String localVersion = "";
	private String waybillno, adr, pointname, waybillteamno, userId;
	private int type;
	/**
	 * Stays 0 until a radio choice is made, so a submit with no choice sends exceptionway 0.
	 */
	private int exception_way = 0;
	private final String leaveOrArriveUrl = YunDaoleUrlHelper.getEtmsUrl() + "/LeaveOrArrive";
	private Dialog prodia;
	/**
	 * Stop sequence number: 0 marks the start point and 999 the end point, and both the badge and
	 * the request carry it.
	 */
	private int sn;

	@ViewInject(id = R.id.exception_radio_group)
	RadioGroup exception_radio_group;

	@ViewInject(click = "exceptionSubmit", id = R.id.exception_btn)
	Button exception_btn;

	@ViewInject(id = R.id.solve_lay)
	LinearLayout solve_lay;
	@ViewInject(id = R.id.point_name_tv)
	TextView point_name_tv;
	@ViewInject(id = R.id.address_tv)
	TextView address_tv;
	@ViewInject(id = R.id.exception_remark)
	EditText exception_remark;
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;

	@ViewInject(id = R.id.sn_tv)
	TextView sn_tv;
	@ViewInject(id = R.id.wenxintishi_tv)
	TextView wenxintishi_tv;
	
	
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;

	/**
	 * Static, so they are shared by every instance and overwritten by each location fix before
	 * being sent.
	 */
	private static double cLon = 0;
	private static double cLat = 0;
	private static String address = "";// 当前地址名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_finished);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}

	/**
	 * Needs Intent extras; a null Bundle would throw a NullPointerException on the first
	 * getString. A missing int extra reads as 0.
	 */
	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		localVersion = bundle.getString("version");
		userId = bundle.getString("userid");
		waybillno = bundle.getString("waybillno");

		pointname = bundle.getString("pointname");
		adr = bundle.getString("address");
		type = bundle.getInt("type");
		
		
		String tag = "";
		// Only types 2 to 5 get a label; any other type leaves the label empty but is still sent
		// as-is.
		if(type == 2){
			tag = "异常结束出发";
		}else if(type ==3){
			tag = "异常结束签收";
		}else if(type ==4){
			tag = "异常结束到达";
		}else if(type ==5){
			tag = "异常结束提货";
		}
		tv_tag.setText(tag);
		
		sn = bundle.getInt("sn");
		
		
		// For example, sn 3 shows "3"; only the start point also shows the hint text.
		if (sn == 0) {
			sn_tv.setText("起");
			wenxintishi_tv.setVisibility(View.VISIBLE);
		} else if (sn == 999) {
			sn_tv.setText("终");
		} else {
			sn_tv.setText(""+sn);
		}
		
		// A null pointname fails this check, so the name view is shown with no text instead of
		// hidden.
		if("".equals(pointname)){
			point_name_tv.setVisibility(View.GONE);
		}else{
			point_name_tv.setText(pointname);
			point_name_tv.setVisibility(View.VISIBLE);
		}
		address_tv.setText(adr);
		waybillteamno = bundle.getString("waybillteamno");

		// 此处8代表：补发，9代表：线下解决，其余为0
		exception_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The solution area becomes visible on the first choice and is never hidden again.
				solve_lay.setVisibility(View.VISIBLE);
				int radioButtonId = group.getCheckedRadioButtonId();
				if (radioButtonId == R.id.resend_car) { // 补发
					exception_way = 8;
				} else if (radioButtonId == R.id.offline_solve) {// 线下解决
					exception_way = 9;
				} else {
					exception_way = 0;
				}
			}
		});

		// 监听输入框的输入
		exception_remark.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Submit is enabled only while the remark is non-empty; whitespace alone counts as
				// text.
				if ("".equals(s.toString())) {
					exception_btn.setEnabled(false);
					exception_btn.setBackgroundResource(R.drawable.fill_content_grey);
					exception_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
				} else {
					exception_btn.setEnabled(true);
					exception_btn.setBackgroundResource(R.drawable.btn_selector);
					exception_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
				}
			}
		});
	}

	/**
	 * 异常结束
	 */
	public void exceptionSubmit(View v) {
		// The dialog is dismissed on every exit path below, so the screen is not left blocked.
		prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this, "正在提交数据，请稍候...", true);;
		prodia.show();
		
		// The request is sent only after a location fix arrives; address, lon and lat come from
		// that fix.
		BaiduOnceLocation location = new BaiduOnceLocation(getApplicationContext());
		location.start();
		location.setListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				cLon = bdLocation.getLongitude();
				cLat = bdLocation.getLatitude();
				address = bdLocation.getAddrStr();
				try {
					JSONObject obj = new JSONObject();
					obj.put("userid", userId);
					obj.put("version", localVersion);
					obj.put("type", type);
					obj.put("waybillno", waybillno);
					obj.put("waybillteamno", waybillteamno);
					obj.put("address", address);
					obj.put("lon", cLon);
					obj.put("lat", cLat);
					obj.put("remark", exception_remark.getText().toString());
					// finishstatus is always 2 here, whatever the type or chosen way.
					obj.put("finishstatus", 2);
					obj.put("exceptionway", exception_way);
					obj.put("sn", sn);

					DES3 d = new DES3();
					// The JSON is 3DES-encrypted by DES3, and each plus sign is replaced with its
					// percent-escaped form before it goes in the single sid parameter.
					String instr = d.encrypt(obj.toString()).replace("+", "%2B");
					AjaxParams params = new AjaxParams();
					params.put("sid", instr);
					FinalHttp fh = new FinalHttp();
					fh.post(leaveOrArriveUrl, params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							try {
								JSONObject object = new JSONObject(t);
								int status = object.getInt("status");
								// Status 1 ends this screen with a result; status 6 passes the
								// reply to UpdateUtil; any other status shows the server's msg.
								if (status == 1) {
									//获取是否完成信息,如果没有,默认为0
									int finishStatus = 0;
									// A reply without isFinish sends 0 to the caller.
									if(object.has("isFinish"))
										finishStatus=object.getInt("isFinish");
									
									
									Intent intent = new Intent();
									intent.putExtra("isFinish", finishStatus);
									intent.putExtra("type", type);
									setResult(RESULT_OK, intent);
									finish();
								} else if (status == 6) {
									UpdateUtil.needUpdate(ExceptionFinishAcitivity.this , object);
								} else {
									Toast.makeText(ExceptionFinishAcitivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
								}
								// Runs after finish() in the success branch too, so the dialog is
								// closed before the activity goes away.
								prodia.dismiss();
							} catch (JSONException e) {
								prodia.dismiss();
								Toast.makeText(ExceptionFinishAcitivity.this, "数据解析异常,请稍后再试", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							prodia.dismiss();
							Toast.makeText(ExceptionFinishAcitivity.this, "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();

						}

					});

				} catch (Exception e) {
					// A failure while building or sending the request only logs; the user sees the
					// dialog close with no message.
					prodia.dismiss();
					Log.e("msg", e.getMessage());
				}
				//定位完成后停止
				location.stop();
			}
		});
	}

	/**
	 * Leaves without setting a result, unlike a successful submit.
	 */
	public void back(View v) {
		this.onBackPressed();
	}
}
