/*
 * Collects user feedback (1 to 200 characters of text, a contact phone and up to three photos from
 * the camera or the album) and uploads it in one POST on a worker thread. Each chosen photo
 * becomes a child view of picAddPanelLay holding a thumbnail and, in its tv_img_path TextView, the
 * file path; mPathImage carries the current path from the camera or album step into addPic2Lay.
 * The submit button validates input, gathers the paths from those child views and, after a confirm
 * dialog, starts UploadTask. That worker keeps its own Looper running until the HTTP callback
 * quits it, and posts the outcome to uploadHandler, which hides the progress dialog and finishes
 * the screen on success.
 */
package com.beldalin.etmsdriver.views.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserPrefs;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.etms.dialog.ConfirmDialog;
import com.beldalin.e6yundriver.etms.util.FileUtil;
import com.beldalin.e6yundriver.etms.util.StringUtil;
import com.beldalin.e6yundriver.util.AppManager;
import com.beldalin.e6yundriver.util.AppUtil;
import com.beldalin.e6yundriver.util.DialogUtil2;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.etmsdriver.network.http.HttpClientHolder;
import com.beldalin.etmsdriver.views.dialog.PhotoPickerDialog;
import com.beldalin.yundaole.log.AppLog;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends FinalActivity {
	private static final String TAG = "FeedbackActivity";

	@ViewInject(id = R.id.bt_save)
	private Button saveBtn;
	@ViewInject(id = R.id.contextsize)
	private TextView textsize;
	/**
	 * The click attribute binds taps on the back layout to toBack(View) by its name, so renaming
	 * that method stops the binding.
	 */
	@ViewInject(click = "toBack", id = R.id.lay_back)
	private LinearLayout backLay;
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	@ViewInject(id = R.id.tv_phone)
	private TextView phoneTv;
	@ViewInject(id = R.id.conlayText)
	private EditText conText;
	@ViewInject(id = R.id.telText)
	private EditText telText;

	@ViewInject(id = R.id.tv_pic_cnt)
	private TextView picCntTv;
	@ViewInject(id = R.id.tv_pic_max)
	private TextView picMaxTv;
	/**
	 * Taps on the add button go to addImageClick(View) by name, the same way.
	 */
	@ViewInject(click = "addImageClick", id = R.id.btn_img_add)
	private ImageButton imgAddBtn;
	@ViewInject(id = R.id.lay_pic_panel)
	private LinearLayout picAddPanelLay;
	@ViewInject(id = R.id.tv_title)
	private TextView titleTv;

	/**
	 * Rebuilt on every submit from the panel's children and read by UploadTask for the file parts.
	 */
	private List<String> picPaths;
	private UserPrefs uspf;
	private UserPrefs uspf_telphone;
	/**
	 * Message codes exchanged between UploadTask and uploadHandler.
	 */
	private final int uploadSucess = 1;
	private final int uploadFailed = 2;
	/**
	 * Filled only after the text passes validation; UploadTask sends this value, not the live
	 * EditText.
	 */
	private String inPuText = "";
	private Dialog loadingDialog;
	private ConfirmDialog builder = null;
	private String type = "1";
	private Boolean btnTag = false;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from an album result.
	 */
	private static final int PHOTO_GRAPH = 8449;// 拍照
	private static final int PHOTO_ALBUM = 8450;// 从相册中选择
	/**
	 * Set to the target file before the camera opens, or to the album photo's path after the
	 * cursor lookup, then read by addPic2Lay.
	 */
	private String mPathImage;// 选择的照片路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_msg);
		AppManager.getInstance().addActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		uspf = new UserPrefs(this);
		uspf_telphone = new UserPrefs(this, uspf.getPrefsName());
		titleTv.setText("意见反馈");
		initData();
	}

	/**
	 * 加载界面数据
	 */
	public void initData() {
		// 内容部分
		conText.setText(inPuText);
		conText.setSelection(0);
		conText.setFocusable(true);
		// Opens the soft keyboard along with the screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// 添加监听，显示录入字数
		conText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(conText.getText().toString())) {
					String number = conText.getText().toString().length() + "";
					textsize.setText(number + "个字");
				} else {
					textsize.setText("0");
					conText.setSelection(0);
					conText.setFocusable(true);
				}
			}
		});
		/**
		 * 提交按钮点击事件
		 */
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputcontext = conText.getText().toString();
				String telnum = telText.getText().toString();
				// 如果意见内容输入为空，给出提示并返回
				if (inputcontext.length() == 0) {
					Toast.makeText(FeedbackActivity.this, "请输入您宝贵的意见或者建议", Toast.LENGTH_LONG).show();
					return;
				} else if (inputcontext.length() > 200) {
					Toast.makeText(FeedbackActivity.this, "最多可输入200个字符", Toast.LENGTH_LONG).show();
					return;
				} else {
					inPuText = conText.getText().toString();
				}
				// 如果联系电话为空，给出提示并返回
				if (StringUtil.isEmpty(telnum)) {
					Toast.makeText(FeedbackActivity.this, "请输入您的联系电话", Toast.LENGTH_LONG).show();
					return;
				}

				//取出所有添加的照片
				int childCount = picAddPanelLay.getChildCount();
				picPaths = new ArrayList<>();
				for (int i = 0; i < childCount; i++) {
					View itemImg = picAddPanelLay.getChildAt(i);
					TextView tvImgPath = (TextView) itemImg.findViewById(R.id.tv_img_path);
					String itemPath = tvImgPath.getText().toString();
					picPaths.add(itemPath);
				}

				ConfirmDialog dialog = new ConfirmDialog(FeedbackActivity.this, "提示", "确定提交您宝贵的意见？");
				dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						// The dialog is shown here on the main thread and hidden only by
						// uploadHandler once the worker reports back.
						showProgressDialog("正在提交数据...");
						new Thread(new UploadTask()).start();
					}
				});
				dialog.showDialog();
			}
		});
	}

	private PhotoPickerDialog.PhotoSelectCallback picSelCallBack = new PhotoPickerDialog.PhotoSelectCallback() {
		@Override
		public void onTakePhoto() {
			enterPhotoGraph();
		}

		@Override
		public void onPickFromAlbum() {
			enterAlbumSel();
		}
	};

	public void addImageClick(View v) {
		// Same limit of three that addPic2Lay enforces by hiding the add button.
		if (picAddPanelLay.getChildCount() >= 3) {
			ToastUtil.show("最多上传三张照片");
		} else {
			new PhotoPickerDialog(this, picSelCallBack).showDialog();
		}
	}

	//拍照
	public void enterPhotoGraph() {
		// The camera writes straight to the file at mPathImage through EXTRA_OUTPUT; the result
		// Intent is not read for this case.
		Intent photoGraphItn = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filename = FileUtil.createFileName() + ".jpg";
		mPathImage = FileUtil.getImageDir(this) + filename;
		photoGraphItn.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, mPathImage));
		startActivityForResult(photoGraphItn, PHOTO_GRAPH);
	}

	//打开相册
	public void enterAlbumSel() {
		// 打开相册
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_ALBUM);
	}

	public String getImagePath() {
		File dir = new File("/sdcard/e6yun/image/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return "/sdcard/e6yun/image/";
	}

	public String getImageFileName() {
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SS");
		return timeStampFormat.format(new Timestamp(System.currentTimeMillis())) + ".jpg";
	}

	public Uri getImageFileUri(String fileName) {
		return Uri.fromFile(new File(fileName));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip all handling here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case PHOTO_GRAPH:
					//拍照
					addPic2Lay();
					break;
				case PHOTO_ALBUM:
					//相册选择
					Uri uri = ImageUtil.getUriFromIntent(this, data);
					// The album Uri is turned into a file path by reading the DATA column of its
					// first row; a null cursor shows a toast and returns without adding a photo.
					Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						mPathImage = cursor.getString(columnIndex);
						addPic2Lay();
					} else {
						ToastUtil.show("选择照片失败");
						return;
					}
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds one photo item with a 40 px right margin and a thumbnail decoded to about 128 by 128,
	 * and stores the full path in tv_img_path for the submit step to read. The delete button
	 * removes that item, updates the count and shows the add button again. Any exception is
	 * printed and leaves the panel as it was.
	 */
	public void addPic2Lay(){
		try{
			if(StringUtil.isEmpty(mPathImage)){
				ToastUtil.show("图片为空");
				return;
			}
			final View itemView = getLayoutInflater().inflate(R.layout.pic_add_item,null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0,0,40,0);
			itemView.setLayoutParams(params);

			ImageView imgPic = (ImageView) itemView.findViewById(R.id.img_pic);
			Bitmap itemBitmap = ImageUtil.decodeScaledBitmap(mPathImage,128f,128f);
			imgPic.setImageBitmap(itemBitmap);
			TextView tvImgPath = (TextView) itemView.findViewById(R.id.tv_img_path);
			tvImgPath.setText(mPathImage);
			ImageView delBtn = (ImageView) itemView.findViewById(R.id.btn_del_img);
			delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picAddPanelLay.removeView(itemView);
					picCntTv.setText(String.valueOf(picAddPanelLay.getChildCount()));
					imgAddBtn.setVisibility(View.VISIBLE);
				}
			});

			picAddPanelLay.addView(itemView);
			int picCnt = picAddPanelLay.getChildCount();
			picCntTv.setText(String.valueOf(picCnt));
			// At three photos the add button is hidden until a photo is deleted.
			if(picCnt >= 3){
				imgAddBtn.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void showProgressDialog(String message) {
		// The message applies only when the dialog is created; hideProgressDialog nulls the field,
		// so the next call builds a new dialog with its new message.
		if (loadingDialog == null) {
			loadingDialog = DialogUtil2.createLoadingDialog(this, message, true);
		}
		loadingDialog.show();
	}

	public void hideProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 提交数据至服务器
	 */
	private class UploadTask implements Runnable {
		@SuppressWarnings({"rawtypes", "unchecked"})
		public void run() {
			try {
				AjaxParams params = new AjaxParams();
				params.put("content", inPuText);
				params.put("phoneModel", android.os.Build.BRAND + Build.MODEL);
				params.put("informationSources", "2");
				params.put("phoneNumber", telText.getText().toString());
				params.put("versionNumber", AppUtil.getVersionCode(FeedbackActivity.this) + "");
				params.put("systemType", "Android");
				for(int i = 0;i < picPaths.size();i++){
					params.put("file" + (i+1),ImageUtil.compressImage(picPaths.get(i),768F,1024F));
				}

				// Prepared on this new worker thread; each UploadTask runs on its own Thread, so
				// prepare is called once per thread.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				FinalHttp fh = HttpClientHolder.getFinalHttp(FeedbackActivity.this);
				// 300000 ms is five minutes, allowing time to send up to three photos.
				fh.configTimeout(300000);

				AppLog.debug(TAG, "params:" + params.toString());
				AppLog.debug(TAG, "url:" + UrlBean.getFeedBackUrl());
				fh.post(UrlBean.getFeedBackUrl(), params, new AjaxCallBack() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
						t.printStackTrace();
						// Quitting ends Looper.loop and lets the worker thread finish.
						looper.quit();

						Message msg = new Message();
						msg.what = uploadFailed;
						uploadHandler.sendMessage(msg);
					}

					@Override
					public void onSuccess(Object t) {
						String result = (String) t;
						try {
							handleResponse(result);
						} finally {
							// Quit in finally so the loop ends even if handling the reply throws.
							looper.quit();
						}
					}

					void handleResponse(String result) {
						try {
							AppLog.debug(TAG, "result::" + result);
							JSONObject jo = new JSONObject(result);
							// Only code "1" counts as success. A body that is not JSON counts
							// as a failure.
							if (jo.has("code") && "1".equals(jo.getString("code"))) {
								Message msg = new Message();
								msg.what = uploadSucess;
								uploadHandler.sendMessage(msg);
							} else {
								//提交失败
								Message msg = new Message();
								msg.what = uploadFailed;
								uploadHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON is reported as a failed upload.
							uploadHandler.sendEmptyMessage(uploadFailed);
						}
					}
				});
				Looper.loop();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building params or sending reports failure, so the progress
				// dialog is still hidden.
				uploadHandler.sendEmptyMessage(uploadFailed);
			}
		}
	}

	/**
	 * Created during activity construction on the main thread, so these messages are handled on
	 * the UI thread. On failure the screen stays open with its input kept so the user can
	 * resubmit.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case uploadSucess:
					hideProgressDialog();
					ToastUtil.show("信息提交成功,谢谢您的反馈！");
					FeedbackActivity.this.finish();
					break;
				case uploadFailed:
					hideProgressDialog();
					ToastUtil.show("数据提交失败");
					break;
			}
			super.handleMessage(msg);
		}
	};

	public void back() {
		finish();
		// Asks for the keyboard to be hidden as the screen closes.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void toBack(View v) {
		back();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always routes through back() and returns false; keys other than back fall to the
		// default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			back();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics page timing is paired by TAG between onPause and onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
