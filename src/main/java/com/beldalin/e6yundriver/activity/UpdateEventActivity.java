/*
 * Lets a driver report an event on a waybill team. A radio group picks the category; that choice
 * decides which input sections show, sets firstType and event_type, and decides whether the submit
 * button is enabled. Spinner choices, cost fields, goods picked in another screen, a map point and
 * one attached image, audio or video file fill shared fields, and file_type records which
 * attachment, if any, is present. On submit, a one-shot Baidu location is requested, and its
 * callback builds a JSON report, DES3-encrypts it, posts it with FinalHttp and then posts a
 * separate location record. A success reply with an attachment sends a message to the handler,
 * which starts and binds UploadImageService to upload the file under the returned event ID.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.map.PlaceMapPointSelectActivity;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.PublicBean;
import com.beldalin.e6yundriver.bean.PublicParam;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.dialog.ChooseDialog;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.location.BaiduOnceLocation;
import com.beldalin.e6yundriver.service.UploadImageService;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.E6TimeUtils;
import com.beldalin.e6yundriver.util.E6WakeLocker;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.InfoHelper;
import com.beldalin.e6yundriver.util.LoadImageUtil;
import com.beldalin.e6yundriver.util.MediaUtils;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.e6yundriver.util.UpdateUtil;
import com.beldalin.e6yundriver.view.MyRadioGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEventActivity extends BaseFinalActivity implements AdapterView.OnItemSelectedListener{

	/**
	 * Same object as this; anonymous callbacks use it as the context for intents, toasts and
	 * dialogs.
	 */
	private Activity mActivity;
	@ViewInject(id=R.id.tv_tag)				TextView tv_tag;
	@ViewInject(id=R.id.update_radio_group) MyRadioGroup update_radio_group;
	@ViewInject(id=R.id.content_lay)        LinearLayout content_lay;
	@ViewInject(id=R.id.spinner_lay)        LinearLayout spinner_lay;
	@ViewInject(id=R.id.cost_lay)        	LinearLayout cost_lay;
	@ViewInject(id=R.id.huowu_type_lay)        	LinearLayout huowu_type_lay;	
	@ViewInject(id=R.id.takeMsg_lay)        LinearLayout takeMsg_lay;
	@ViewInject(id=R.id.loaction_lay)       LinearLayout loaction_lay;
	@ViewInject(id=R.id.file_update_lay)    LinearLayout file_update_lay;
	@ViewInject(id=R.id.audio_re_lay)       RelativeLayout	audio_re_lay;
	@ViewInject(id=R.id.audio_red_circle)   ImageView audio_red_circle;
	@ViewInject(id=R.id.image_re_lay)       RelativeLayout	image_re_lay;
	@ViewInject(id=R.id.red_circle)         ImageView red_circle;
	@ViewInject(id=R.id.vedio_re_lay)       RelativeLayout	vedio_re_lay;
	@ViewInject(id=R.id.vedio_red_circle)   ImageView vedio_red_circle;
	@ViewInject(id=R.id.spinner_type)       Spinner	spinner;
	//事件类型
	@ViewInject(id=R.id.spinner_type_tv)       TextView	spinner_type_tv;
	@ViewInject(id=R.id.luqiaoEdit)      EditText	luqiaoEdit;
	@ViewInject(id=R.id.oilEdit)         EditText	oilEdit;
	//事件描述
	@ViewInject(id=R.id.takeMsg_edit)       EditText takeMsg_edit;
	//图片
	@ViewInject(id=R.id.the_image)          ImageView the_image;
	@ViewInject(id=R.id.the_audio_image)    ImageView the_audio_image;
	@ViewInject(id=R.id.the_vedio_image)    ImageView the_vedio_image;
	@ViewInject(click="toChooseMap",id=R.id.my_location_image)    ImageView my_location_image;
	@ViewInject(id=R.id.my_location_tv)    TextView my_location_tv;
	@ViewInject(click="back",id=R.id.lay_back)       LinearLayout	lay_back;
	@ViewInject(click="update",id=R.id.update_event_btn)      Button	update_event_btn;
	@ViewInject(click="audioLayClick",id=R.id.audio_lay)       LinearLayout audio_lay;
	@ViewInject(click="vedioLayClick",id=R.id.vedio_lay)       LinearLayout vedio_lay;
	@ViewInject(click="imageLayClick",id=R.id.image_lay)       LinearLayout image_lay;
	@ViewInject(click="checkGoods",id=R.id.huowu_type_tv)       TextView huowu_type_tv;
	/**
	 * Reused by the handler to start and bind UploadImageService.
	 */
	Intent intent;
	
	private String TAG="UpdateEventActivity";
	/**
	 * Sent as secondtype. The spinner fills it for categories that show one, branches without a
	 * spinner clear it, and the cost category overwrites it with the oil amount at submit.
	 */
	private String secondType ="";
	private String firstType="";
	//文件地址
	String	thisLarge	        = "";
	String	audio_path	= "";
	String	vedio_path	= "";
	// 标记选择的图片是拍照还是直接选择
	private static final int	CAMERA_IMAGE	= 1;
	private static final int	PICK_IMAGE	= 0;
	private static final int	LATE_IMAGE	= 2;
	// 标记从商品信息页面回来
	private static final int	CHECK_GOODS = 3;
	private static final int	CHOOSE_MAP = 4;
	//文件类型 图片 2  音频 3 视频 4
	private int file_type = 1;
	/**
	 * Static, so it outlives this instance; it holds the eventID from the latest successful
	 * report, and the upload service reads it when it starts.
	 */
	private static int staticEventID = 0;
	//回调标识
	private static final int GET_IMAGE=1000;
	private static final int GET_AUDIO=1001;
	private static final int GET_VEDIO=1002;
	
	private static final int START_SERVICE=1;
	private UserMsgSharedPreference userMsg;
	private String waybillTeamNo;
	//获取当前版本号
	private String localVersion="";
	//事件上报接口
	private String reportEventUrl = UrlBean.getUrlEtms() + "/ReportWaybillEvent";
	//文件上传地址
	private String uploadFileUrl = UrlBean.getUrlEtms() + "/UploadFileOrImg";
	private final String		urlPrex		 = UrlBean.getUrlEtms() + "/UpLoadLocationInfo";
	/**
	 * Category chosen in the radio group, from 1 (location) to 9 (duche). getSpinnerContent and
	 * onItemSelected read it to choose the list. Because it is static, it keeps its last value
	 * across instances, and while it is still 0 those methods fall through to the break-type list.
	 */
	private static int event_type = 0 ;
	//事件列表
	ArrayAdapter<PublicBean> adapterStatus;
	private List<PublicBean> list;
	//货物信息
	private String checkedId="";
	private String waybillNO;
	private String goodsName;
	
	/**
	 * Point picked on the map screen. Each value still empty at submit is filled from the fresh
	 * fix, and since these are fields, the filled values are kept for any later submit in this
	 * instance.
	 */
	private String theLon = "";
	private String theLat = "";
	private String	theAddress	= "";
	
	/**
	 * Fix taken when the location category is chosen; it is handed to the map picker, and
	 * haveLocation is set only when the fix carried a non-empty address.
	 */
	private String	locationLon	= "";
	private String	locationLat	= "";
	private String	loactionAddress	= "";
	private boolean	haveLocation	= false;
	
	/**
	 * Last text of the two cost fields, refreshed by their text watchers.
	 */
	private String oilStr="";
	private String luqiaoStr="";
	
	Dialog	prodia;
	/**
	 * Stays null until UploadImageService connects; the handler checks it to choose between
	 * calling start directly and binding first.
	 */
	private UploadImageService.DownloadBinder binder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateevent);
		ActivityManager.getScreenManager().pushActivity(this);
		mActivity = this;
		init();
	}

	
	private void init() {		
		// Returns null when the launching intent has no such extra; the value is sent as
		// waybillteamno and passed on to the goods picker.
		waybillTeamNo = getIntent().getStringExtra("waybillTeamNo");
		tv_tag.setText("事件上报");
		userMsg = new UserMsgSharedPreference(this);
		//获取当前版本号
		try {
			// If the package lookup fails, localVersion keeps its empty default.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);  
			int versionCode = info.versionCode; 
			localVersion=String.valueOf(versionCode);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		spinner.setOnItemSelectedListener(this);
		// Each branch shows and hides the sections for one category, sets event_type and
		// firstType, and sets the starting state of the submit button; content_lay becomes visible
		// on the first pick.
		update_radio_group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(MyRadioGroup arg0, int arg1) {
				content_lay.setVisibility(View.VISIBLE);							
				int index = arg0.getCheckedRadioButtonId();
				if (index == R.id.update_location) {
					loaction_lay.setVisibility(View.VISIBLE);
					spinner_lay.setVisibility(View.GONE);
					cost_lay.setVisibility(View.GONE);
					huowu_type_lay.setVisibility(View.GONE);
					takeMsg_lay.setVisibility(View.VISIBLE);
					event_type = 1;
					firstType = "上报位置";
					secondType = "";
					// The button stays disabled until the one-shot fix arrives; the callback
					// re-enables it whether or not an address came back.
					setBtnEnable(false);
					BaiduOnceLocation locationTest = new BaiduOnceLocation(getApplicationContext());
					locationTest.start();
					locationTest.setListener(new BDLocationListener() {						
						@Override
						public void onReceiveLocation(BDLocation arg0) {
							setBtnEnable(true);
							String address = arg0.getAddrStr();							
							// Only a non-empty address counts as a usable location; otherwise
							// haveLocation is cleared so toChooseMap refuses to open the map.
							if(address != null && !"".equals(address)) {
								my_location_tv.setText(address);
								my_location_tv.setTextColor(getResources().getColor(R.color.black_text));
								locationLon = arg0.getLongitude() + "";
								locationLat = arg0.getLatitude() + "";
								loactionAddress = address;
								haveLocation = true;
							} else {
								haveLocation = false;
							}
							
						}
					});
				} else if (index == R.id.update_huowu) {
					loaction_lay.setVisibility(View.GONE);
					spinner_lay.setVisibility(View.VISIBLE);
					cost_lay.setVisibility(View.GONE);
					huowu_type_lay.setVisibility(View.VISIBLE);
					takeMsg_lay.setVisibility(View.VISIBLE);
					event_type = 2;
					// initSpinner has to run after event_type is set, because getSpinnerContent
					// reads it to choose the list.
					initSpinner();
					firstType = "货物问题";
					spinner_type_tv.setText("货物问题:");
					// Submitting a goods problem needs a picked item, so the button follows
					// checkedId.
					if (!"".equals(checkedId)) {
						setBtnEnable(true);
					} else {
						setBtnEnable(false);
					}
				} else if (index == R.id.update_chachao) {
					loaction_lay.setVisibility(View.GONE);
					spinner_lay.setVisibility(View.VISIBLE);
					cost_lay.setVisibility(View.GONE);
					huowu_type_lay.setVisibility(View.GONE);
					takeMsg_lay.setVisibility(View.VISIBLE);
					event_type = 3;
					initSpinner();
					firstType = "查超";
					spinner_type_tv.setText("查超类型:");
					setBtnEnable(true);
				} else if (index == R.id.update_weather) {
					loaction_lay.setVisibility(View.GONE);
					spinner_lay.setVisibility(View.VISIBLE);
					cost_lay.setVisibility(View.GONE);
					huowu_type_lay.setVisibility(View.GONE);
					takeMsg_lay.setVisibility(View.VISIBLE);
					event_type = 4;
					initSpinner();
					firstType = "异常天气";
					spinner_type_tv.setText("天气状态:");
					setBtnEnable(true);
				} else if (index == R.id.update_trans) {
					loaction_lay.setVisibility(View.GONE);
					spinner_lay.setVisibility(View.VISIBLE);
					cost_lay.setVisibility(View.GONE);
					huowu_type_lay.setVisibility(View.GONE);
					takeMsg_lay.setVisibility(View.VISIBLE);
					event_type = 5;
					initSpinner();
					firstType = "交通管制";
					spinner_type_tv.setText("管制类型:");
					setBtnEnable(true);
				} else if (index == R.id.update_cost) {
					loaction_lay.setVisibility(View.GONE);
					spinner_lay.setVisibility(View.GONE);
					cost_lay.setVisibility(View.VISIBLE);
					huowu_type_lay.setVisibility(View.GONE);
					takeMsg_lay.setVisibility(View.GONE);
					event_type = 6;
					firstType = "费用";
					secondType = "";
					// Cost needs at least one of the two amounts; for example, an empty oil field
					// with luqiao "20" still enables the button.
					if ("".equals(oilEdit.getText().toString()) && "".equals(luqiaoEdit.getText().toString())) {
						setBtnEnable(false);
					} else {
						setBtnEnable(true);
					}
				} else if (index == R.id.update_diaodu) {
					loaction_lay.setVisibility(View.GONE);
					spinner_lay.setVisibility(View.GONE);
					cost_lay.setVisibility(View.GONE);
					huowu_type_lay.setVisibility(View.GONE);
					takeMsg_lay.setVisibility(View.VISIBLE);
					event_type = 7;
					firstType = "临时调度";
					secondType = "";
					setBtnEnable(true);
				} else if (index == R.id.update_breakdown) {
					loaction_lay.setVisibility(View.GONE);
					spinner_lay.setVisibility(View.VISIBLE);
					cost_lay.setVisibility(View.GONE);
					huowu_type_lay.setVisibility(View.GONE);
					takeMsg_lay.setVisibility(View.VISIBLE);
					event_type = 8;
					initSpinner();
					firstType = "车辆故障";
					spinner_type_tv.setText("故障原因:");
					setBtnEnable(true);
				} else if (index == R.id.update_duche) {
					loaction_lay.setVisibility(View.GONE);
					spinner_lay.setVisibility(View.GONE);
					cost_lay.setVisibility(View.GONE);
					huowu_type_lay.setVisibility(View.GONE);
					takeMsg_lay.setVisibility(View.VISIBLE);
					event_type = 9;
					firstType = "堵车";
					secondType = "";
					setBtnEnable(true);
				}
			}
		});
		// Both watchers read both fields, so clearing one field keeps the button enabled while the
		// other still has text.
		oilEdit.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				oilStr = oilEdit.getText().toString();
				luqiaoStr = luqiaoEdit.getText().toString();
				if ("".equals(oilStr) && "".equals(luqiaoStr)) {
					setBtnEnable(false);
				} else {
					setBtnEnable(true);
				}
			}
		});
		luqiaoEdit.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				oilStr = oilEdit.getText().toString();
				luqiaoStr = luqiaoEdit.getText().toString();
				if ("".equals(oilStr) && "".equals(luqiaoStr)) {
					setBtnEnable(false);
				} else {
					setBtnEnable(true);
				}
			}
		});
	}
	
	/**
	 * Opens the map picker centred on the current fix; the chosen point comes back through
	 * CHOOSE_MAP.
	 */
	public void toChooseMap(View v) {
		if (haveLocation) {
			Intent intent = new Intent(this,PlaceMapPointSelectActivity.class);
			intent.putExtra("locationLon", locationLon);
			intent.putExtra("locationLat", locationLat);
			intent.putExtra("loactionAddress", loactionAddress);
			startActivityForResult(intent,CHOOSE_MAP);
		} else {
			ToastUtil.show(this, "还未获取到位置信息");
		}
	}
	
	public void checkGoods(View v) {
		// The current checkedId is passed along; note that the extra key here is spelled
		// wayBillTeamNo, unlike the key read in init.
		Intent intent = new Intent(this,CheckGoodsActivity.class);
		intent.putExtra("wayBillTeamNo", waybillTeamNo);
		intent.putExtra("checkedId", checkedId);
		startActivityForResult(intent, CHECK_GOODS);
	}
	
	/**
	 * Rebuilds the adapter each time a spinner category is chosen, so the list matches the current
	 * event_type.
	 */
	private void initSpinner() {
		list = getSpinnerContent();
		adapterStatus = new ArrayAdapter<PublicBean>(this,
				android.R.layout.simple_spinner_item, list);
		adapterStatus
				.setDropDownViewResource(R.layout.drop_down_item);
		spinner.setAdapter(adapterStatus);
	}
	
	
	/**
	 * 点击视频区域
	 * @param v
	 */
	public void vedioLayClick(View v) {
		// The red circle being visible means a video is attached: when it is gone, the recorder
		// opens; when it is shown, the dialog offers view or delete.
		if (vedio_red_circle.getVisibility() == View.GONE) {
			Intent intent = new Intent(mActivity, VedioRecorderActivity.class);
			mActivity.startActivityForResult(intent, GET_VEDIO);
		} else if (vedio_red_circle.getVisibility() == View.VISIBLE) {
			//点击看视频并且能删除
			showChooseDialog(1);
		}
	}

	/**
	 * 点击叉删除视频
	 */
	public void vedioCircleClick() {
		// Resets the video tile, shows the other two tiles again, clears every path and puts
		// file_type back to 1 (no file).
		the_vedio_image.setImageResource(R.drawable.event_video);
		the_vedio_image.setBackgroundResource(R.color.gray_bg);
		vedio_red_circle.setVisibility(View.GONE);
		audio_re_lay.setVisibility(View.VISIBLE);
		image_re_lay.setVisibility(View.VISIBLE);
		String s = takeMsg_edit.getText().toString();
		setUrlNull();
		setFileType();
		if (null == s || "".equals(s) || s.length() <= 0) {
		}
	}
	/**
	 * 点击音频区域
	 * @param v
	 */
	public void audioLayClick(View v) {
		if (audio_red_circle.getVisibility() == View.GONE) {
			Intent intent = new Intent(mActivity, RecordingActivity.class);
			mActivity.startActivityForResult(intent, GET_AUDIO);
		} else if (audio_red_circle.getVisibility() == View.VISIBLE) {
			//点击听语音且能删除
			showChooseDialog(2);
		}
	}
	/**
	 * 点击叉删除音频
	 */
	public void audioCircleClick() {
		the_audio_image.setImageResource(R.drawable.event_autio);
		the_audio_image.setBackgroundResource(R.color.gray_bg);
		audio_red_circle.setVisibility(View.GONE);
		vedio_re_lay.setVisibility(View.VISIBLE);
		image_re_lay.setVisibility(View.VISIBLE);
		setUrlNull();
		setFileType();
		String s = takeMsg_edit.getText().toString();
		if (null == s || "".equals(s) || s.length() <= 0) {
		}
	}
	
	/**
	 * 点击图片区域
	 * @param v
	 */
	public void imageLayClick(View v) {
		if (red_circle.getVisibility() == View.GONE) {
			Intent intent = new Intent(mActivity, ChoosePhotoActivity.class);
			mActivity.startActivityForResult(intent, GET_IMAGE);
		} else if (red_circle.getVisibility() == View.VISIBLE) {
			//点击看图片并且能删除
			showChooseDialog(3);
		}
	}
	
	/**
	 * 显示查看或删除文件的dialog
	 */
	public void showChooseDialog(final int filetype) {
		ChooseDialog cd = new ChooseDialog(this);
		cd.show();
		cd.setOnSubmitClickListener(new ChooseDialog.OnSubmitClickListener() {
			
			@Override
			public void onSubmitClick() {
				if (filetype == 1) {
					showLocalVideo(vedio_path);
				} else if (filetype == 2) {
					// Audio also opens through showLocalVideo, so it is handed to the viewer as
					// video/mp4.
					showLocalVideo(audio_path);
				} else if (filetype == 3) {
					Intent helper=new Intent(UpdateEventActivity.this, E6ImagePageActivity.class);
					ArrayList<String> listUri=new ArrayList<String>();
					if(thisLarge.contains("file://")) {
						listUri.add(thisLarge);
					} else {
						listUri.add("file://" + thisLarge);
					}
					helper.putExtra("listUri", listUri);
					startActivity(helper);
				}
			}
		});
		cd.setOnCancleClickListener(new ChooseDialog.OnCancleClickListener() {
			
			@Override
			public void onCancleClick() {
				if (filetype == 1) {
					vedioCircleClick();
				} else if (filetype == 2) {
					audioCircleClick();
				} else if (filetype == 3) {
					imageCircleClick();
				}
				
			}
		});
	}
	
	/**
	 * 点击叉删除图片
	 */
	public void imageCircleClick() {
		the_image.setImageResource(R.drawable.event_photo);
		the_image.setBackgroundResource(R.color.gray_bg);
		red_circle.setVisibility(View.GONE);
		vedio_re_lay.setVisibility(View.VISIBLE);
		audio_re_lay.setVisibility(View.VISIBLE);
		setUrlNull();
		setFileType();
		String s = takeMsg_edit.getText().toString();
		if (null == s || "".equals(s) || s.length() <= 0) {
			
		}
	}
	
	/**
	 * Clearing all three paths is correct, because at most one attachment exists at a time.
	 */
	public void setUrlNull() {
		thisLarge = "";
		vedio_path = "";
		audio_path = "";
	}
	/**
	 * 设置文件类型
	 */
	public void setFileType() {
		//当三处都为空，文件类型为 1
		file_type = 1;
	}
	/**
	 * 回调函数
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a null data intent leaves everything unchanged. A missing
		// image_type reads as 5, which matches no branch.
		if (requestCode == GET_IMAGE) {
			if (data != null) {
				//处理点击事件后的界面改变: 1 出现红叉; 2 图片变大; 3 隐藏音频和视频框;
				// file_type becomes 2 only where an image is shown.
				if (data.getIntExtra("image_type", 5) == 0) {
					// image_type 0 returns a content URI; if the non-standard lookup gives a blank
					// path, LoadImageUtil resolves it instead.
					Uri thisUri = data.getData();
					String thePath = InfoHelper.getAbsolutePathFromNoStandardUri(thisUri);
					if (StringUtils.isBlank(thePath)) {
						thisLarge = LoadImageUtil.getAbsoluteImagePath(this, thisUri);
					} else {
						thisLarge = thePath;
					}
					// Only files whose format maps to "photo" are taken; the thumbnail is loaded
					// by file name, and the tile only changes when a bitmap comes back.
					if ("photo".equals(MediaUtils.getContentType(FileUtils.getFileFormat(thisLarge)))) {
                		String imgName = FileUtils.getFileName(thisLarge);
                		//处理图片
                		Bitmap bitmap = LoadImageUtil.loadImgThumbnail(this, imgName, 3);
                		if (bitmap != null) {
                			file_type = 2;
                			the_image.setImageBitmap(bitmap);
                			the_image.setBackgroundResource(R.color.white);
                			red_circle.setVisibility(View.VISIBLE);
                			//右下角选择
                			audio_re_lay.setVisibility(View.GONE);
                			vedio_re_lay.setVisibility(View.GONE);
                			update_event_btn.setEnabled(true);
                			update_event_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
                		}
                	}
				} else if (data.getIntExtra("image_type", 5) == 1) {
					// image_type 1 returns a plain path; an empty path is skipped.
					thisLarge = data.getStringExtra("image_path");
					if (!"".equals(thisLarge) && "photo".equals(MediaUtils.getContentType(FileUtils.getFileFormat(thisLarge)))) {
                		file_type = 2;
                		Bitmap bitmap = ImageUtil.getimage(thisLarge, 128,128);
                		the_image.setImageBitmap(bitmap);
            			the_image.setBackgroundResource(R.color.white);
            			red_circle.setVisibility(View.VISIBLE);
            			//右下角选择
            			audio_re_lay.setVisibility(View.GONE);
            			vedio_re_lay.setVisibility(View.GONE);
            			update_event_btn.setEnabled(true);
            			update_event_btn.setTextColor(getResources().getColor(R.color.white));
                	}
				} else if (data.getIntExtra("image_type", 5) == 2) {
					thisLarge = data.getStringExtra("image_path");
					if ("photo".equals(MediaUtils.getContentType(FileUtils.getFileFormat(thisLarge)))) {
                		file_type = 2;
                		FileUtils.getFileName(thisLarge);
                		//处理图片
                		Bitmap bitmap = ImageUtil.getimage(thisLarge.replace("file://", ""),128, 128);
                		the_image.setImageBitmap(bitmap);
                		the_image.setBackgroundResource(R.color.white);
                		red_circle.setVisibility(View.VISIBLE);
                		//右下角选择
                		audio_re_lay.setVisibility(View.GONE);
                		vedio_re_lay.setVisibility(View.GONE);
                		update_event_btn.setEnabled(true);
                		update_event_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
                	}
				}
			}
		} else if (requestCode == GET_AUDIO) {
			if (data != null) {
				// A non-empty recording path marks audio (3) and hides the image and video tiles.
				audio_path = data.getStringExtra("filepath");
				if (!"".equals(audio_path)) {
					file_type = 3;
					audio_red_circle.setVisibility(View.VISIBLE);
					image_re_lay.setVisibility(View.GONE);
					vedio_re_lay.setVisibility(View.GONE);
					update_event_btn.setEnabled(true);
					update_event_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
				}
			}
		} else if (requestCode == GET_VEDIO) {
			if (data != null) {
				vedio_path = data.getStringExtra("vediopath");
				if (!"".equals(vedio_path)) {
					file_type = 4;
					vedio_red_circle.setVisibility(View.VISIBLE);
					image_re_lay.setVisibility(View.GONE);
					audio_re_lay.setVisibility(View.GONE);
					update_event_btn.setEnabled(true);
					update_event_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
				}
			}
		} else if (requestCode == CHECK_GOODS) {
			// Only a result carrying waybillGoodsID replaces the picked goods; its name is shown
			// and the button is enabled.
			if (data != null && data.hasExtra("waybillGoodsID")) {
				//货物ID，货物名称，运单号
				checkedId = data.getStringExtra("waybillGoodsID");
				goodsName = data.getStringExtra("goodsName");
				waybillNO = data.getStringExtra("waybillNO");
				huowu_type_tv.setText(goodsName);
				setBtnEnable(true);
			}
		} else if (requestCode == CHOOSE_MAP) {
			// The status extra must equal "sucess" exactly as written; otherwise any earlier map
			// point is kept.
			if(data != null && data.hasExtra("status") && "sucess".equals(data.getStringExtra("status"))) {
				theLat = data.getStringExtra("lat");
				theLon = data.getStringExtra("lon");
				theAddress = data.getStringExtra("address");
				my_location_tv.setText(theAddress);
				my_location_tv.setTextColor(getResources().getColor(R.color.black_text));
			}
		}
	}
	/**
	 * Paths containing "http" are parsed as URLs and everything else as a local file; both are
	 * given the video/mp4 type.
	 */
	private void showLocalVideo(String localPath) {
		Intent intent=new Intent(android.content.Intent.ACTION_VIEW);
		if(localPath.contains("http")) {
			intent.setDataAndType(Uri.parse(localPath), "video/mp4");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(localPath)), "video/mp4");
		}
		startActivity(intent);
	}
	/**
	 * 点提交
	 * @param v
	 */
	public void update(View v) {
		// The description is read when the button is tapped, before the location callback runs.
		String takeMsg = takeMsg_edit.getText().toString();
		prodia = ProgressDialogLoadingBuilder.createLoadingDialog(mActivity, "正在提交数据，请稍候...", true);
		prodia.show();
		
		// Nothing is built or posted until this fresh fix arrives; all the work happens in its
		// callback.
		BaiduOnceLocation locationTest = new BaiduOnceLocation(getApplicationContext());
		locationTest.start();
		locationTest.setListener(new BDLocationListener() {						
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				try{
					JSONObject obj = new JSONObject();
					obj.put("userid", userMsg.getUserId());
					obj.put("version", localVersion);
					// Goods fields are sent only for the goods category; for any other category
					// they are cleared, including the checkedId field itself.
					if (!"货物问题".equals(firstType)) {
						checkedId = "";
						waybillNO = "";
					}
					obj.put("waybillgoodsid", checkedId);
					obj.put("waybillno", waybillNO);
					obj.put("waybillteamno", waybillTeamNo);
					obj.put("type", file_type);
					obj.put("firsttype", firstType);
					String thisTakeMsg = takeMsg;
					
					String licheng="0";
					// Example: oil "" and luqiao "12.50" become "0" and "12.50"; they are not both
					// zero, so secondType becomes "" and licheng "12.5", which goes into remark.
					// Both fields "0" show a toast and return. Non-numeric text makes parseDouble
					// throw, and the outer catch shows the failure toast.
					if ("费用".equals(firstType)) {
						secondType = oilEdit.getText().toString();
						licheng = luqiaoEdit.getText().toString();
						if ("".equals(secondType)) {
							secondType = "0";
						}
						if ("".equals(licheng)) {
							licheng = "0";
						}
						if ("".equals(secondType) && "".equals(licheng)) {
							ToastUtil.show(UpdateEventActivity.this, "请填写加油费或路桥费！");
							 prodia.dismiss();
							return;
						} else if (0 == Double.parseDouble(secondType) && 0 == Double.parseDouble(licheng)) {
							ToastUtil.show(UpdateEventActivity.this, "加油费和路桥费都为0!");
							prodia.dismiss();
							return;
						}
						if (0 == Double.parseDouble(secondType)) {
							secondType = "";
						} else {
							secondType = Double.parseDouble(secondType)+"";
						}
						if (0 == Double.parseDouble(licheng)) {
							licheng ="";
						} else {
							licheng = Double.parseDouble(licheng)+"";
						}
						// 费用事件：加油费放在secondtype，路桥费放在remark
						thisTakeMsg = licheng;
					}
					
					if (secondType == null || secondType.length() == 0 ) {
						secondType = "";
					}
					obj.put("secondtype",secondType);
					obj.put("remark", thisTakeMsg);
					
					// A point picked on the map wins; each empty coordinate or address falls back
					// to the fix that was just received.
					if ("".equals(theLat)) {
						theLat = arg0.getLatitude()+"";
					}
					if ("".equals(theLon)) {
						theLon = arg0.getLongitude()+"";
					}
					if ("".equals(theAddress)) {
						theAddress = arg0.getAddrStr();
					}
					obj.put("lon", theLon);
					obj.put("lat", theLat);
					obj.put("address", theAddress);
					
					// Plus signs in the ciphertext are replaced with %2B before it is sent as the
					// sid parameter.
					String instr = new DES3().encrypt(obj.toString()).replace("+", "%2B");
					
					AjaxParams params = new AjaxParams();
					params.put("sid", instr);
					
					FinalHttp fh = new FinalHttp();					
					fh.post(reportEventUrl, params,new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							prodia.dismiss();
							E6Log.printd(TAG,t);
							try{
								JSONObject object=new JSONObject(t);
								int status=object.getInt("status");
								// Status 1 means success, 6 hands the reply to
								// UpdateUtil.needUpdate, and any other status shows the server's
								// msg.
								if(status==1) {
									Toast.makeText(UpdateEventActivity.this, "上报事件成功！", Toast.LENGTH_LONG).show();
									// The eventID goes into the static field and is saved with the
									// attachment path, which is chosen by file_type the same way
									// as in the handler.
									if (object.has("eventID")) {
										int eventID = object.getInt("eventID");
										staticEventID = eventID;
										String path="";
										if (file_type == 2) {
											path = thisLarge;
										} else if (file_type == 3) {
											path = audio_path;
										} else if (file_type == 4) {
											path = vedio_path;
										}
										userMsg.setEventIDPath(eventID, path);
									}
									
									// The upload message is sent only when a file is attached; it
									// is queued before finish() is called.
									if (file_type == 2 || file_type == 3 || file_type == 4) {
										Message msg = new Message();
										msg.what = START_SERVICE;
										handler.sendMessage(msg);
									}
									finish();
								} else if(status == 6) {
									UpdateUtil.needUpdate(UpdateEventActivity.this, object);
								} else {
									Toast.makeText(mActivity, object.getString("msg"), Toast.LENGTH_LONG).show(); 
								}
							} catch(JSONException e){
								E6Log.printe(TAG, e.getMessage());
							}
						}
						@Override
						public void onFailure(Throwable t, String strMsg) {	
							prodia.dismiss();
							ToastUtil.show(mActivity, getResources().getString(R.string.network_anomalies));
						}
					});
				} catch(Exception e) {
					prodia.dismiss();
					ToastUtil.show(mActivity, "提交失败，请检查填写的内容！");
					E6Log.printe(TAG, e.getMessage());
				}
				// This runs after the report is posted, and also after a build failure, but the
				// validation returns above skip it.
				try {
					uploadLocationData(arg0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 点提交时上传一次位置信息
	 * @param location
	 * @throws Exception
	 */
	private void uploadLocationData(BDLocation location) throws Exception{
		E6Log.i(TAG, "uploadLocationData");
		
		Double lon=location.getLongitude();// 经度
		Double lat=location.getLatitude(); // 纬度
		
		String address = "";
		if(!TextUtils.isEmpty(location.getAddrStr())){
			address=location.getAddrStr();// 地址信息
		}
		
		String date = E6TimeUtils.getCurrentTimeDetail();      //上传时间
		float radius=location.getRadius(); //获取定位精度,默认值为0.0f 
		
		float direction=location.getDirection(); // 根据定位当时的实际情况而定
		float  speed = 0;
		int cid = 0;
		int lac = 0;
		int mcc = 0;
		int mnc = 0;
		int type = 1;
		
		String province = location.getProvince(); // 省份名称
		String city = location.getCity(); 		  // 城市名称
		String district = location.getDistrict(); //区县名称
		String street = location.getStreet(); 	  //大街名称
		
		int code = location.getLocType();
		if(code == 61){
			speed = location.getSpeed(); //获取当前定位为GPS ， 速度， 默认值为0.0f					
		}else if(location.getLocType() == 161){
			type = 2;
		}
		
		
		JSONObject obj = new JSONObject();
		obj.put("userid", userMsg.getUserId());
		obj.put("version",localVersion);
		StringBuilder sb = new StringBuilder();
		sb.append(userMsg.getUserId()).append("/") //用户信息
		  .append(date).append("/") //当前时间
		  .append(cid).append("/")
		  .append(lac).append("/")		  
		  .append(mcc).append("/")
		  .append(mnc).append("/")
		  .append(0).append("/") //省去  (移动国家代码/移动电话网络id/地点区域代码/蜂窝id/信号强度)
		  .append(lon).append("/") //经度
		  .append(lat).append("/") //纬度
		  .append(speed).append("/") //当前速度
		  .append(direction).append("/") //当前方向
		  .append(radius).append("/")// 精度
		  .append(type).append("/") //定位类型
		  .append(address).append("/") //当前地址
		  .append(province).append("/") 
		  .append(city).append("/") 
		  .append(district).append("/") 
		  .append(street);
		obj.put("info", sb.toString());
		E6Log.d(TAG, "info-->>"+obj.toString());
		String instr = new DES3().encrypt(obj.toString()).replace("+", "%2B");
		AjaxParams params = new AjaxParams();
		params.put("sid", instr);
		FinalHttp fh = new FinalHttp();
		// Timeout is 1 × 60 × 1000 = 60000 ms.
		fh.configTimeout(1 * 60 * 1000);
		fh.post(urlPrex, params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				E6Log.d(TAG, "result:"+t);
				try{
					JSONObject obj = new JSONObject(t);
					if(obj.has("status")
							&& "1".equals(obj.getString("status"))){
						E6Log.d(TAG, "uploadLocationData is success");
					}else{
						E6Log.d(TAG, "uploadLocationData is failured");
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				// The E6WakeLocker singleton is released in onSuccess only, not in onFailure.
				E6WakeLocker.getInstance().release();
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				E6Log.d(TAG, "uploadLocationData is failured");
				if(!TextUtils.isEmpty(strMsg)){
					E6Log.d(TAG, "throwable:"+t.getMessage()
							+"msg:"+strMsg);
				}
				super.onFailure(t, strMsg);
			}
		
		});
		
	}
	
	
	/**
	 * 点击后退
	 * @param v
	 */
	public void back(View v) {
		onBackPressed();
	}

	/**
	 * Event types 2 to 5 have their own lists, and every other value gets the break-type list;
	 * initSpinner calls this only for types 2, 3, 4, 5 and 8.
	 */
	public List<PublicBean> getSpinnerContent() {
		if (event_type == 2) {
			return PublicParam.getProblem();
		} else if (event_type == 3) {
			return PublicParam.getChachaoType();
		} else if (event_type == 4) {
			return PublicParam.getWeatherType();
		} else if (event_type == 5) {
			return PublicParam.getControllType();
		} else {
			return PublicParam.getBreakType();
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Rereads the same PublicParam list by position, so it relies on that list having the same
		// order as the adapter; the bean's toString becomes secondType.
		if (event_type == 2) {
			secondType = PublicParam.getProblem().get(position).toString();
		} else if (event_type == 3) {
			secondType  = PublicParam.getChachaoType().get(position).toString();
		} else if (event_type == 4) {
			secondType = PublicParam.getWeatherType().get(position).toString();			
		} else if (event_type == 5) {
			secondType = PublicParam.getControllType().get(position).toString();
		} else {
			secondType = PublicParam.getBreakType().get(position).toString();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * Besides enabled state, also swaps the background and text colour so the disabled look
	 * matches.
	 */
	public void setBtnEnable(boolean enable) {
		if (enable) {
			update_event_btn.setEnabled(true);
			update_event_btn.setBackgroundResource(R.drawable.btn_selector);
			update_event_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
		} else {
			update_event_btn.setEnabled(false);
			update_event_btn.setBackgroundResource(R.drawable.fill_content_grey);
			update_event_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
		}
	}
	/**
	 * On START_SERVICE, an already bound binder starts the upload at once; otherwise the service
	 * is started and bound, and conn starts the upload once it connects.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			if (arg0.what == START_SERVICE) {
				if (binder != null) {
					String path = "";
					if (file_type == 2) {
						path = thisLarge;
					} else if (file_type == 3) {
						path = audio_path;
					} else if (file_type == 4) {
						path = vedio_path;
					}
					// userId and localVersion are parsed as ints here, so both must be numeric
					// strings.
					binder.start(Integer.parseInt(userMsg.getUserId()), Integer.parseInt(localVersion), staticEventID, path,uploadFileUrl,file_type);
				} else {
					intent = new Intent(getApplicationContext(), UploadImageService.class);
					getApplicationContext().startService(intent);
					getApplicationContext().bindService(intent, conn,BIND_AUTO_CREATE);
				}
			}
			return false;
		}
	});
	
	/**
	 * On connect it keeps the binder, starts the upload with the path chosen by file_type, and
	 * unbinds right away; because the service was also started with startService, it keeps running
	 * after the unbind.
	 */
	private ServiceConnection conn=new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (UploadImageService.DownloadBinder) service;
			String path = "";
			if (file_type == 2) {
				path = thisLarge;
			} else if (file_type == 3) {
				path = audio_path;
			} else if (file_type == 4) {
				path = vedio_path;
			}
			binder.start(Integer.parseInt(userMsg.getUserId()), Integer.parseInt(localVersion), staticEventID, path,uploadFileUrl,file_type);
			getApplicationContext().unbindService(this);
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {	
		}
	};
}
