/*
 * Collects a feedback text, a contact phone number and one to three pictures, then posts them as a
 * multipart form from a background thread. Pictures come from the camera or the gallery: a chooser
 * dialog leads through a privacy check and a runtime permission check to an external activity, and
 * onActivityResult turns the resulting path into a thumbnail row in picAddPanelLay. Each row keeps
 * its file path in a TextView, and the save button reads the paths back from those rows. The
 * mPathImage field carries a path from launch or result to addPic2Lay, and inPuText carries the
 * validated text to the upload. The upload thread runs its own Looper for the HTTP callbacks and
 * reports through uploadHandler on the main thread.
 */
package com.beldalin.yundaole.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.util.InfoHelper;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.dialog.PicSelDialog;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.permissionreq.G7CommonPersonalPrivacyCheckHelper;
import com.beldalin.yundaole.utils.DataUtils;
import com.beldalin.yundaole.utils.E6Log;

import java.io.File;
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

/**
 * 意见反馈
 */
public class FeedbackActivity extends FinalActivity{

	private static final String TAG = "FeedbackActivity";

	/**
	 * Message codes for uploadHandler; they must stay distinct compile-time constants because the
	 * handler uses them as case labels.
	 */
	private final int uploadSucess = 1;
	private final int uploadFailed = 2;
	/**
	 * Holds the text last accepted by the save button; the upload thread reads this field, not the
	 * EditText.
	 */
	private String inPuText = "";
	private CommonAlertDialog builder = null;
	private String type = "1";
	private Boolean btnTag = false;
	/**
	 * Character counter label, updated by the TextWatcher set up in initData.
	 */
	@ViewInject(id = R.id.contextsize)
	private TextView textsize;

	@ViewInject(id = R.id.lay_back, click = "toBack")
	private LinearLayout backLay;

	@ViewInject(id = R.id.tv_title)
	private TextView titleTv;


	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;

	/**
	 * Path of the picture being added: set before the camera launch or from the gallery query,
	 * then read by addPic2Lay.
	 */
	private String mPathImage;

	@ViewInject(id = R.id.conlayText)
	private EditText conText;

	@ViewInject(id = R.id.telText)
	private EditText telText;

	@ViewInject(id = R.id.tv_pic_cnt)
	private TextView picCntTv;

	@ViewInject(id = R.id.tv_pic_max)
	private TextView picMaxTv;

	@ViewInject(id = R.id.tv_phone)
	private TextView phoneTv;

	/**
	 * Holds one inflated row per picture, so its child count is the picture count, kept at three
	 * or fewer.
	 */
	@ViewInject(id = R.id.lay_pic_panel)
	private LinearLayout picAddPanelLay;

	@ViewInject(id = R.id.btn_img_add, click = "addImageClick")
	private ImageButton imgAddBtn;

	@ViewInject(id = R.id.bt_save)
	private Button saveBtn;

	/**
	 * Rebuilt from the rows on each save click and read by the upload thread.
	 */
	private List<String> picPaths;

	private UserSharedPreferences uspf;
	private UserSharedPreferences uspf_telphone;
	/**
	 * Request codes that tell camera and gallery results apart in onActivityResult.
	 */
	private static final int PHOTO_GRAPH = 8449; // 拍照

	private static final int PHOTO_ALBUM = 8450; // 相册

	/**
	 * Permission request codes matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSIONS_Camera = 101 ;

	private static final int REQUEST_PERMISSIONS_Album = 102 ;


	/**
	 * Created lazily by showProgressDialog and set back to null by hideProgressDialog.
	 */
	private Dialog loadingDialog;// 进度对话框

	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_msg);
		// Registers this screen with the app's activity stack.
		ActivityManager.getScreenManager().pushActivity(this);

		uspf = new UserSharedPreferences(this);
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
		titleTv.setText("意见反馈");
		initData();
	}




	/**
	 * Resumes the flow after checkCameraPermission or checkAlbumPermission had to ask; only
	 * grantResults[0] decides, which for the album request is the first permission that was still
	 * missing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == REQUEST_PERMISSIONS_Camera){
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				enterPhotoGraph();
			}else {
				ToastUtils.show(R.string.user_denied_permission);
			}
		} else if (requestCode == REQUEST_PERMISSIONS_Album) {
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				enterAlbumSel();
			}else {
				ToastUtils.show(R.string.user_denied_permission);
			}
		}
	}

	/**
	 * Called once from onCreate; wires the character counter and the validation and submit logic
	 * of the save button.
	 */
	public void initData() {
		conText.setText(inPuText);
		conText.setSelection(0);
		conText.setFocusable(true);
		// Asks for the soft keyboard to be shown when the window gets focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		TextWatcher w = new TextWatcher() {
			@SuppressLint("SetTextI18n")
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@SuppressLint("SetTextI18n")
			public void afterTextChanged(Editable editable) {
				// A non-empty text shows its length with a suffix, so "abc" gives "3个字"; an empty
				// text shows a bare "0".
				if (!"".equals(conText.getText().toString())) {
					String contents = conText.getText().toString();
					int len = contents.length();
					contents = "" + len;
					textsize.setText(contents + "个字");
				} else {
					textsize.setText("0");
					conText.setSelection(0);
					conText.setFocusable(true);
				}
			}
		};
		conText.addTextChangedListener(w);
		// Checks in order: text present, at most 200 characters, phone present, phone format, at
		// least one picture; each failure toasts and returns before any dialog, so 201 characters
		// stops at the second check.
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SetTextI18n")
			public void onClick(View view) {
				String conStr = conText.getText().toString();
				String telStr = telText.getText().toString();
				if (conStr.length() == 0) {
					Toast.makeText(FeedbackActivity.this, "请输入您宝贵的意见或者建议", Toast.LENGTH_LONG).show();
					return;
				} else if (conStr.length() > 200) {
					Toast.makeText(FeedbackActivity.this, "最多可输入200个字符", Toast.LENGTH_LONG).show();
					return;
				} else {
					// Saved to the field because the upload runs later on another thread.
					inPuText = conText.getText().toString();
					if (StringUtils.isNull(telStr)) {
						Toast.makeText(FeedbackActivity.this, "请输入您的联系电话", Toast.LENGTH_LONG).show();
						return;
					}

					if (!DataUtils.isPhone(telStr)) {
						Toast.makeText(FeedbackActivity.this, getString(R.string.input_right_phone), Toast.LENGTH_LONG).show();
						return;
					}

					// Paths come from each row's tv_img_path view, in row order, which becomes the
					// file1, file2, file3 order.
					int size = picAddPanelLay.getChildCount();
					picPaths = new ArrayList<>();
					for (int i = 0; i < size; i++) {
						View v = picAddPanelLay.getChildAt(i);
						TextView tv = v.findViewById(R.id.tv_img_path);
						String path = tv.getText().toString();
						picPaths.add(path);
					}

					// Placed after the list is built, so an empty panel leaves picPaths as an
					// empty list and stops here.
					if(size == 0){
						Toast.makeText(FeedbackActivity.this, "请您先选取照片", Toast.LENGTH_LONG).show();
						return;
					}

					CommonAlertDialog dialog = new CommonAlertDialog(FeedbackActivity.this, "提示", "确定提交您宝贵的意见？");
					dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							// Nothing is sent until the user confirms; the progress dialog is
							// shown on the main thread before the thread starts.
							showProgressDialog("正在提交数据...");
							new Thread(new UploadRunnable()).start();
						}
					});
					dialog.show();
				}
			}
		});
	}



	/**
	 * Returns true when nothing needs asking, including below API 23; otherwise it starts the
	 * request and returns false, and onRequestPermissionsResult continues the flow.
	 */
	private boolean checkCameraPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] perms = {Manifest.permission.CAMERA};
			List<String> permArray = new ArrayList<>();
			for(int i = 0 ;i < perms.length; i++){
				String curPerm = perms[i];
				if (ContextCompat.checkSelfPermission(this,
						curPerm) != PackageManager.PERMISSION_GRANTED) {
					permArray.add(curPerm);
				}
			}
			String[] permStr = new String[permArray.size()];
			if(!permArray.isEmpty()){
				ActivityCompat.requestPermissions(this,
						permArray.toArray(permStr),REQUEST_PERMISSIONS_Camera);
				return false;
			}
		}
		return true;
	}

	/**
	 * Same pattern as checkCameraPermission for both storage permissions, using the album request
	 * code.
	 */
	private boolean checkAlbumPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE};
			List<String> permArray = new ArrayList<>();
			for(int i = 0 ;i < perms.length; i++){
				String curPerm = perms[i];
				if (ContextCompat.checkSelfPermission(this,
						curPerm) != PackageManager.PERMISSION_GRANTED) {
					permArray.add(curPerm);
				}
			}
			String[] permStr = new String[permArray.size()];
			if(!permArray.isEmpty()){
				ActivityCompat.requestPermissions(this,
						permArray.toArray(permStr),REQUEST_PERMISSIONS_Album);
				return false;
			}
		}
		return true;
	}

	private void showPhotoDialog() {
		final PicSelDialog picSelDlg = new PicSelDialog(this, picSelCallBack);
		picSelDlg.show();
	}
	/**
	 * Each choice passes the privacy check first; its second lambda is empty, so declining there
	 * simply ends the flow.
	 */
	private PicSelDialog.PicSelCallback picSelCallBack = new PicSelDialog.PicSelCallback() {

		@Override
		public void toPhotoGraph() {
			G7CommonPersonalPrivacyCheckHelper.INSTANCE.checkByCamera(FeedbackActivity.this, () -> {
				if(checkCameraPermission()){
					enterPhotoGraph();
				}
			}, () -> {});
		}

		@Override
		public void toAlbumSel() {
			G7CommonPersonalPrivacyCheckHelper.INSTANCE.checkByAlbum(FeedbackActivity.this, () -> {
				if(checkAlbumPermission()){
					enterAlbumSel();
				}
			}, () -> {});
		}
	};

	/**
	 * Bound through the click attribute of imgAddBtn's ViewInject annotation; refuses at three
	 * rows, a second guard beside addPic2Lay hiding the button at three.
	 */
	public void addImageClick(View v) {
		int picCount = picAddPanelLay.getChildCount();
		if (picCount >= 3) {
			ToastUtils.show("最多上传三张照片");
			return;
		}
		showPhotoDialog();
	}

	/**
	 * 拍照
	 */
	public void enterPhotoGraph() {
		// The path is fixed before launch because the camera writes to the EXTRA_OUTPUT Uri and
		// returns no path; onActivityResult relies on mPathImage already holding it.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String name = InfoHelper.getFileName();
		String filename = name + ".jpg";
		mPathImage = InfoHelper.getImagePath(this) + filename;// 图片的存放路径

		Uri uri = InfoHelper.getImageFileUri(this, mPathImage);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
		startActivityForResult(intent, PHOTO_GRAPH);
	}

	/**
	 * 相册
	 */
	public void enterAlbumSel() {
		// The chosen picture comes back as a Uri in the result Intent and is resolved to a file
		// path in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_ALBUM);
	}

	/**
	 * 获得手机内存目录路径
	 */
	public String getImagePath() {
		// Creates the directory when absent and returns the same fixed path either way.
		File file = new File("/sdcard/e6yun/image/");
		if (!file.exists()) {
			// 创建文件目录
			file.mkdirs();
		}

		String dir = "/sdcard/e6yun/image/";
		return dir;
	}

	/**
	 * 根据当前日期生成图片名称
	 */
	public String getImageFileName() {
		// Builds a name from the current time down to hundredths of a second and appends ".jpg";
		// the upload sends it as the filename field.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SS");

		java.sql.Timestamp t = new java.sql.Timestamp(System.currentTimeMillis());
		String name = formatter.format(t);
		return name + ".jpg";
	}

	/**
	 * 根据文件路径获得Uri
	 */
	public Uri getImageFileUri(String path) {
		// Gives a file scheme Uri for the path.
		File file = new File(path);
		return Uri.fromFile(file);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

		// Cancelled or failed results are ignored, so no row is added.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO_GRAPH) {// 拍照
				addPic2Lay();
			} else if (requestCode == PHOTO_ALBUM) {// 相册

				// Queries the DATA column to turn the gallery Uri into a file system path; a null
				// cursor toasts and stops.
				Cursor cursor = managedQuery(ImageUtil.geturi(FeedbackActivity.this,data), new String[] { android.provider.MediaStore.Images.Media.DATA }, null, null, null);
				if(cursor==null){
					ToastUtils.show("选择照片失败");
					return;
				}
				int columnIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				mPathImage = cursor.getString(columnIndex);
				addPic2Lay();

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加图片到图片布局中
	 */
	public void addPic2Lay() {
		try {
			if (StringUtils.isNull(mPathImage)) {
				ToastUtils.show("图片为空");
				return;
			}

			final LayoutInflater inflater = getLayoutInflater();
			final View view = inflater.inflate(R.layout.pic_add_item, null);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 40, 0);
			view.setLayoutParams(llp);

			ImageView pic = view.findViewById(R.id.img_pic);
			Bitmap bitmap = ImageUtil.getimage(mPathImage, 128f, 128f);
			pic.setImageBitmap(bitmap);

			TextView pathTv = view.findViewById(R.id.tv_img_path);
			pathTv.setText(mPathImage);

			ImageView button = view.findViewById(R.id.btn_del_img);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Deleting a row updates the counter and always shows the add button again,
					// since the count is now below three.
					picAddPanelLay.removeView(view);

					int size = picAddPanelLay.getChildCount();
					picCntTv.setText(String.valueOf(size));
					imgAddBtn.setVisibility(View.VISIBLE);
				}
			});
			picAddPanelLay.addView(view);
			int size = picAddPanelLay.getChildCount();
			picCntTv.setText(String.valueOf(size));
			// At three rows the add button is hidden, matching the limit checked in addImageClick.
			if (size >= 3) {
				imgAddBtn.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示进度对话框
	 */
	public void showProgressDialog(String message) {
		// An existing dialog is reused, so the message only applies when a new one is created.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialogUtil.createLoadingDialog(this, message, true);
		}
		loadingDialog.show();
	}

	/**
	 * 取消进度对话框
	 */
	public void hideProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			// Cleared so the next showProgressDialog builds a fresh dialog with its own message.
			loadingDialog = null;
		}
	}

	/**
	 * Runs on a worker thread started after confirmation; every outcome ends in exactly one
	 * uploadHandler message.
	 */
	private class UploadRunnable implements Runnable {
		@Override
		public void run() {
			try {
				AjaxParams params = new AjaxParams();
				params.put("content", inPuText);
				// Brand and model are joined with no separator.
				params.put("phoneModel", Build.BRAND + Build.MODEL);
				params.put("informationSources", "2");
				params.put("phoneNumber", telText.getText().toString());
				params.put("versionNumber", "" + HdcUtil.getVersionCode(FeedbackActivity.this));
				params.put("systemType", "Android");
				params.put("contentType", "image/jpeg");
				// Each picture goes under its own key, file1, file2, file3 (one-based); filename
				// holds a time-based name from getImageFileName().
				for(int i=0;i<picPaths.size();i++){
					params.put("file" + (i+1), ImageUtil.getCmpImg2Stream(picPaths.get(i),1080,1920));
					params.put("filename", getImageFileName());
				}
				// The thread gets its own Looper before the client is created and the post is
				// made, and loop() must stay the last call because it blocks this thread until a
				// callback quits the looper.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				final FinalHttp finalClinet = HttpUtils.getFinalClinet(FeedbackActivity.this);
				// Timeout of 300000 ms, five minutes, to allow for large picture uploads.
				finalClinet.configTimeout(300000);
				E6Log.printd(TAG,"params:"+params.toString());
				E6Log.printd(TAG,"url:"+YunDaoleUrlHelper.getFeedBackUrl());
				finalClinet.post(YunDaoleUrlHelper.getFeedBackUrl(), params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String stringObjectResponseListener) {
						try {
							E6Log.printd(TAG,"result::"+stringObjectResponseListener);
							JSONObject jObject = new JSONObject(stringObjectResponseListener);
							// Success only when a code key exists with the string value "1"; any
							// other code, or a body that fails to parse, reports failure.
							if (jObject.has("code") && "1".equals(jObject.getString("code"))) {
								Message msg = new Message();
								msg.what = uploadSucess;
								uploadHandler.sendMessage(msg);
							}else{
								Message msg = new Message();
								msg.what = uploadFailed;
								uploadHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							uploadHandler.sendEmptyMessage(uploadFailed);
						}
						// Quitting ends Looper.loop below, so the worker thread can finish.
						looper.quit();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// The failure path also quits the looper before reporting.
						looper.quit();
						t.printStackTrace();
						Message msg = new Message();
						msg.what = uploadFailed;
						uploadHandler.sendMessage(msg);
					}
				});
				Looper.loop();
			} catch (Exception e) {
				e.printStackTrace();
				uploadHandler.sendEmptyMessage(uploadFailed);
			}
		}
	}

	@SuppressLint("ShowToast")
	public void back() {
		finish();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void toBack(View view) {
		back();
	}
	/**
	 * The back key goes through back() like the title bar's back button, and the event is not
	 * passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			back();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();

    }

    /**
     * 上传结果处理
     */
    @SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case uploadSucess:
					hideProgressDialog();
					ToastUtils.show("信息提交成功,谢谢您的反馈！");
					finish();
					break;
				case uploadFailed:
					hideProgressDialog();
					ToastUtils.show("数据提交失败");
					break;
			}
			super.handleMessage(msg);
		}
	};
}
