/*
 * Collects an unlock application: a company, a vehicle of that company, an optional reason and
 * remark, and two camera photos, one of the lock and one of the vehicle. onCreate loads the
 * companies and reasons lists. The vehicle list is fetched only when the vehicle row is tapped.
 * Each photo goes through checkPermissions, openCamera and onActivityResult, then PhotoLoadThread,
 * which hands off to the main-thread handler to fill the slot chosen by photoType. submit
 * validates the form and postApply uploads it. On success the returned right token and the current
 * time are saved in AppSettings, and ElectronicSealActivity replaces this screen.
 */
package com.beldalin.e6yundriver.blelock.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.AppSettings;
import com.beldalin.e6yundriver.application.CommonParams;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.blelock.model.ApiResponse;
import com.beldalin.e6yundriver.blelock.model.BleOption;
import com.beldalin.e6yundriver.blelock.model.PhotoInfo;
import com.beldalin.e6yundriver.blelock.util.ImageUtil;
import com.beldalin.e6yundriver.blelock.util.LogUtil;
import com.beldalin.e6yundriver.util.DialogUtil;
import com.beldalin.etmsdriver.net.http.HttpClientHolder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ApplyPermissionActivity extends AppCompatActivity implements View.OnClickListener
{
	private static final String TAG = "ApplyPermissionActivity";
	/**
	 * These distinct codes let onRequestPermissionsResult, onActivityResult and the handler
	 * recognise their own requests. The two PHOTO_TYPE values select the slot that photoType,
	 * clearPhoto and previewPhotos act on.
	 */
	private static final int CAMERA_PERMISSION_REQUEST_CODE = 0x0100;
	private static final int REQUEST_CODE_TAKE_PHOTO	= 0x0200;
	private static final int MSG_PHOTO_READY	= 0x0300;
	private static final int PHOTO_TYPE_BLELOCK	= 0x0000;
	private static final int PHOTO_TYPE_VEHICLE	= 0x0001;

	private TextView titleText;
	private LinearLayout backLayout;
	private LinearLayout companyLayout;
	private TextView companyText;
	private LinearLayout vehicleLayout;
	private TextView vehicleText;
	private LinearLayout reasonLayout;
	private TextView reasonText;
	private EditText explainEdit;
	private ConstraintLayout blelockPhotoLayout;
	private ConstraintLayout blelockPhotoExistLayout;
	private ImageView blelockPhotoImage;
	private ImageButton blelockPhotoButton;
	private ConstraintLayout vehiclePhotoLayout;
	private ConstraintLayout vehiclePhotoExistLayout;
	private ImageView vehiclePhotoImage;
	private ImageButton vehiclePhotoButton;
	private Button applyButton;

	/**
	 * -1 means nothing is chosen. submit refuses while companyIndex or vehicleIndex is negative,
	 * and postApply sends reasonTypeId "0" when reasonIndex is negative.
	 */
	private int companyIndex = -1;
	private int vehicleIndex = -1;
	private int reasonIndex = -1;

	/**
	 * These stay null until PhotoLoadThread fills them. A non-null photo switches its slot to the
	 * preview layout, and submit requires both.
	 */
	private PhotoInfo blelockPhoto;
	private PhotoInfo vehiclePhoto;
	/**
	 * openCamera sets photoPath just before launching the camera, and PhotoLoadThread reads it
	 * after the result, so it refers to the latest capture. photoType is set when a slot is tapped
	 * and decides which slot that capture fills.
	 */
	private String photoPath = "";
	private int photoType;
	private Thread photoThread;

	/**
	 * initData creates these as empty lists so the size checks in onClick work before any response
	 * arrives. Each is replaced by the parsed list when its request succeeds.
	 */
	private List<BleOption> companies;
	private List<BleOption> vehicles;
	private List<BleOption> reasons;
	private Dialog loadingDialog;
	private AppSettings rightTokenStore;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blelock_apply);
		initViews();
		initData();
		// One loading dialog covers both requests. The companies response closes it; the reasons
		// response never touches it.
		showLoading(getString(R.string.loading));
		requestReasons();
		requestCompanies();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Log.i(TAG,"onRequestPermissionsResult,requestCode:" + requestCode);
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		switch (requestCode) {
			case CAMERA_PERMISSION_REQUEST_CODE:
				// The camera opens only when the first result is granted. A denial leaves the slot
				// unchanged and shows no message.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted, yay! Do the task selected
					openCamera();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG,"onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		super.onActivityResult(requestCode,resultCode,data);
		// Any result other than RESULT_OK, such as a cancelled capture, leaves both slots as they
		// were. Decoding runs off the main thread, and the thread ends either by posting
		// MSG_PHOTO_READY or by closing the dialog.
		if(requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK)
		{
			showLoading(getString(R.string.progresing));
			photoThread = new PhotoLoadThread();
			photoThread.start();
		}
	}

	@Override
	public void onClick(View v)
	{
		long viewId = v.getId();
		if(viewId == R.id.lay_back)
		{
			onBackPressed();
		}
		else if(viewId == R.id.ll_apply_company)//点公司
		{
			// This list stays empty until requestCompanies succeeds.
			if(companies.size() > 0)
			{
				showCompanyDialog();
			}
			else
			{
				Toast.makeText(this,R.string.no_data,Toast.LENGTH_SHORT).show();
			}
		}
		else if(viewId == R.id.ll_apply_vehicle)//点车
		{
			// A company must be chosen first. Vehicles are fetched lazily per company: the first
			// tap loads them, and requestVehicles opens the dialog itself on success. Later taps
			// reuse the list until showCompanyDialog clears it on a company change.
			if(companyIndex >= 0)
			{
				if(vehicles.size() > 0)
				{
					showVehicleDialog();
				}
				else
				{
					showLoading(getString(R.string.loading));
					requestVehicles(companies.get(companyIndex).getId());
				}
			}
			else
			{
				Toast.makeText(this,R.string.select_company_first,Toast.LENGTH_SHORT).show();
			}
		}
		else if(viewId == R.id.ll_apply_reason)
		{
			if(reasons.size() > 0)
			{
				showReasonDialog();
			}
			else
			{
				Toast.makeText(this,R.string.no_data,Toast.LENGTH_SHORT).show();
			}
		}
		else if(viewId == R.id.cl_apply_photo_blelock)
		{
			// photoType must be set before checkPermissions, because the camera may open later
			// from the permission callback and the capture result reads photoType to pick the
			// slot.
			photoType = PHOTO_TYPE_BLELOCK;
			if(checkPermissions())
			{
				openCamera();
			}
		}
		else if(viewId == R.id.cl_apply_photo_vehicle)
		{
			photoType = PHOTO_TYPE_VEHICLE;
			if(checkPermissions())
			{
				openCamera();
			}
		}
		else if(viewId == R.id.ib_apply_photo_bleLock)
		{
			clearPhoto(PHOTO_TYPE_BLELOCK);
		}
		else if(viewId == R.id.ib_apply_photo_vehicle)
		{
			clearPhoto(PHOTO_TYPE_VEHICLE);
		}
		else if(viewId == R.id.iv_apply_photo_blelock)
		{
			//预览电子锁照片
			previewPhotos(PHOTO_TYPE_BLELOCK);
		}
		else if(viewId == R.id.iv_apply_photo_vehicle)
		{
			//预览车兜照片
			previewPhotos(PHOTO_TYPE_VEHICLE);
		}
		else if(viewId == R.id.btn_apply)//点提交
		{
			submit();
		}
	}

	/**
	 * Binds every view and sends all their clicks to onClick, which dispatches on the view id.
	 */
	private void initViews()
	{
		titleText = findViewById(R.id.tv_title);
		backLayout = findViewById(R.id.lay_back);
		companyLayout = findViewById(R.id.ll_apply_company);
		companyText = findViewById(R.id.tv_apply_company);
		vehicleLayout = findViewById(R.id.ll_apply_vehicle);
		vehicleText = findViewById(R.id.tv_apply_vehicle);
		reasonLayout = findViewById(R.id.ll_apply_reason);
		reasonText = findViewById(R.id.tv_apply_reason);
		explainEdit = findViewById(R.id.et_apply_explain);
		blelockPhotoLayout = findViewById(R.id.cl_apply_photo_blelock);
		blelockPhotoExistLayout = findViewById(R.id.cl_apply_photo_blelock_exist);
		blelockPhotoImage = findViewById(R.id.iv_apply_photo_blelock);
		blelockPhotoButton = findViewById(R.id.ib_apply_photo_bleLock);
		vehiclePhotoLayout = findViewById(R.id.cl_apply_photo_vehicle);
		vehiclePhotoExistLayout = findViewById(R.id.cl_apply_photo_vehicle_exist);
		vehiclePhotoImage = findViewById(R.id.iv_apply_photo_vehicle);
		vehiclePhotoButton = findViewById(R.id.ib_apply_photo_vehicle);
		applyButton = findViewById(R.id.btn_apply);

		backLayout.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		vehicleLayout.setOnClickListener(this);
		reasonLayout.setOnClickListener(this);
		blelockPhotoLayout.setOnClickListener(this);
		blelockPhotoButton.setOnClickListener(this);
		vehiclePhotoLayout.setOnClickListener(this);
		vehiclePhotoButton.setOnClickListener(this);
		blelockPhotoImage.setOnClickListener(this);
		vehiclePhotoImage.setOnClickListener(this);
		applyButton.setOnClickListener(this);
	}

	private void initData()
	{
		titleText.setText(getString(R.string.apply_ble_unlock));

		companies = new ArrayList<>();
		vehicles = new ArrayList<>();
		reasons = new ArrayList<>();

		rightTokenStore = new AppSettings(this);
	}

	/**
	 * 检查相机和存储权限，缺少时发起申请
	 */
	private boolean checkPermissions()
	{
		// Returns true only if CAMERA and WRITE_EXTERNAL_STORAGE are both already granted.
		// Otherwise it requests just the missing ones and returns false. For example, if only
		// CAMERA is missing, the request carries that one permission, and the camera then opens
		// from onRequestPermissionsResult.
		String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		ArrayList<String> need = new ArrayList<>();

		for (String permission : permissions)
		{
			if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED)
			{
				need.add(permission);
			}
		}
		// needs only supplies the typed array for toArray.
		String[] needs = new String[need.size()];

		if (!need.isEmpty())
		{
			// We need to ask for permission
			ActivityCompat.requestPermissions(this, need.toArray(needs),
					CAMERA_PERMISSION_REQUEST_CODE);
			// Will call onRequestPermissionsResult
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Updates only the slot named by photoType, swapping the empty layout for the preview and
	 * showing the decoded bitmap. A null photo leaves the slot untouched.
	 */
	private void refreshPhotoViews()
	{
		if(photoType == PHOTO_TYPE_BLELOCK)
		{
			if(blelockPhoto != null)
			{
				blelockPhotoLayout.setVisibility(View.GONE);
				blelockPhotoExistLayout.setVisibility(View.VISIBLE);
				blelockPhotoImage.setImageBitmap(blelockPhoto.getBitmap());
			}
		}
		else
		{
			if(vehiclePhoto != null)
			{
				vehiclePhotoLayout.setVisibility(View.GONE);
				vehiclePhotoExistLayout.setVisibility(View.VISIBLE);
				vehiclePhotoImage.setImageBitmap(vehiclePhoto.getBitmap());
			}
		}
	}

	/**
	 * Checks company, vehicle, lock photo and vehicle photo in that order and reports only the
	 * first one missing. The reason and the remark are optional.
	 */
	private void submit()
	{
		if(companyIndex < 0)
		{
			Toast.makeText(this,R.string.select_company_first,Toast.LENGTH_SHORT).show();
		}
		else if(vehicleIndex < 0)
		{
			Toast.makeText(this,R.string.select_vehicle_please,Toast.LENGTH_SHORT).show();
		}
		else if(blelockPhoto == null)
		{
			Toast.makeText(this,R.string.upload_blelock_photo,Toast.LENGTH_SHORT).show();
		}
		else if(vehiclePhoto == null)
		{
			Toast.makeText(this,R.string.upload_vehicle_photo,Toast.LENGTH_SHORT).show();
		}
		else
		{
			showLoading(getString(R.string.progresing));
			postApply();
		}
	}

	/**
	 * Reverses refreshPhotoViews for one slot. Nulling the field makes submit ask for a new photo
	 * and makes previewPhotos skip it.
	 */
	private void clearPhoto(int type)
	{
		if(type == PHOTO_TYPE_BLELOCK)
		{
			blelockPhotoImage.setImageBitmap(null);
			blelockPhotoExistLayout.setVisibility(View.GONE);
			blelockPhotoLayout.setVisibility(View.VISIBLE);
			blelockPhoto = null;
		}
		else
		{
			vehiclePhotoImage.setImageBitmap(null);
			vehiclePhotoExistLayout.setVisibility(View.GONE);
			vehiclePhotoLayout.setVisibility(View.VISIBLE);
			vehiclePhoto = null;
		}
	}

	private void openCamera()
	{
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture gets a fresh file path, passed as EXTRA_OUTPUT so the camera app writes the
		// image to that file. If building the URI or starting the intent throws, the user gets a
		// no-camera toast.
		photoPath = ImageUtil.getPhotoDir() + ImageUtil.createPhotoName();
		try
		{
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,ImageUtil.getOutputUri(photoPath));
			startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
		}
		catch(Exception e)
		{
			LogUtil.error(TAG, e.toString());
			Toast.makeText(this,R.string.str_photo_not_found_camera,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there.
	 * PhotoLoadThread posts MSG_PHOTO_READY to it so the views are updated on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == MSG_PHOTO_READY)
			{
				refreshPhotoViews();
				dismissLoading();
			}
		}
	};

	private class PhotoLoadThread extends Thread
	{
		@Override
		public void run()
		{
			// Runs after a successful capture. It decodes the file at photoPath into a bitmap,
			// stores it in the slot chosen by photoType, and signals the handler.
			Log.d(TAG, "path " + photoPath);
			ImageUtil.processPhoto(photoPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image bounds into options. computeSampleSize derives
			// inSampleSize from those bounds and the arguments -1 and 16384, and the second decode
			// then loads the reduced bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoPath, options);
			options.inSampleSize = ImageUtil.computeSampleSize(options, -1, 16384);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = null;
			try
			{
				bitmap = BitmapFactory.decodeFile(photoPath, options);
			}
			catch (OutOfMemoryError error)
			{
				// An OutOfMemoryError leaves bitmap null, which takes the branch that stores no
				// photo.
				LogUtil.warn(TAG, error.getMessage());
			}
			if (bitmap != null)
			{
				Log.d(TAG, "bitmap is avaliable ");
				// This compressed stream is stored with the photo, but postApply compresses the
				// file again from its path instead of reading it.
				InputStream inStream = ImageUtil.toInputStream(ImageUtil.compressImage(photoPath, 768.0F, 1024.0F));

				if(photoType == PHOTO_TYPE_BLELOCK)
				{
					blelockPhoto = new PhotoInfo();
					blelockPhoto.setPath(photoPath);
					blelockPhoto.setBitmap(bitmap);
					blelockPhoto.setStream(inStream);
				}
				else
				{
					vehiclePhoto = new PhotoInfo();
					vehiclePhoto.setPath(photoPath);
					vehiclePhoto.setBitmap(bitmap);
					vehiclePhoto.setStream(inStream);
				}
				Message message = new Message();
				message.what = MSG_PHOTO_READY;
				handler.sendMessage(message);
			}
			else
			{
				// No message is sent on this path, so the dialog is closed here and the slot stays
				// empty.
				dismissLoading();
			}
		}
	}

	private void showLoading(String message)
	{
		// Closing any open dialog first means loadingDialog tracks only the one just shown.
		dismissLoading();
		loadingDialog = DialogUtil.createLoadingDialog(this,message,false);
		loadingDialog.show();
	}

	private void dismissLoading()
	{
		// The null check lets dismissLoading be called repeatedly and from every response path.
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void showCompanyDialog()
	{
		String[] items = new String[companies.size()];
		for(int i = 0;i < companies.size();i++)
		{
			items[i] = companies.get(i).getName();
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Picking a different company clears the vehicle choice and the vehicle list, so
				// the next vehicle tap fetches that company's vehicles. Re-picking the same
				// company keeps them.
				if(companyIndex != which)
				{
					companyIndex = which;
					companyText.setText(companies.get(companyIndex).getName());
					vehicleIndex = -1;
					vehicleText.setText("");
					vehicles.clear();
				}
			}
		});
		dialog.create().show();
	}

	private void showVehicleDialog()
	{
		String[] items = new String[vehicles.size()];
		for(int i = 0;i < vehicles.size();i++)
		{
			items[i] = vehicles.get(i).getName();
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// which indexes vehicles directly, because items was built in the same order.
				vehicleIndex = which;
				vehicleText.setText(vehicles.get(vehicleIndex).getName());
			}
		});
		dialog.create().show();
	}

	private void showReasonDialog()
	{
		String[] items = new String[reasons.size()];
		for(int i = 0;i < reasons.size();i++)
		{
			items[i] = reasons.get(i).getName();
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// reasonIndex only becomes non-negative here, and that is what makes postApply
				// send a real reason id.
				reasonIndex = which;
				reasonText.setText(reasons.get(reasonIndex).getName());
			}
		});
		dialog.create().show();
	}

	//跳向电子印章页面(电子封签办理/Electronic Seal)
	public void openElectronicSeal()
	{
		Intent intent = new Intent(this, ElectronicSealActivity.class);
		intent.putExtra("duration", 300000L);
		startActivity(intent);
		// finish removes the form, so going back from the seal screen does not return here after a
		// successful application.
		finish();
	}

	//预览电子锁/车兜照片（两张一起显示，可切换）
	private void previewPhotos(int type)
	{
		Intent intent=new Intent(this, E6ImagePageActivity.class);
		ArrayList<String> lists = new ArrayList<>();
		if(type == PHOTO_TYPE_BLELOCK)
		{
			if(blelockPhoto != null)
			{
				lists.add("file://" + blelockPhoto.getPath());
				if(vehiclePhoto != null)
				{
					lists.add("file://" + vehiclePhoto.getPath());
				}
			}
		}
		else
		{
			if(vehiclePhoto != null)
			{
				lists.add("file://" + vehiclePhoto.getPath());
				if(blelockPhoto != null)
				{
					lists.add("file://" + blelockPhoto.getPath());
				}
			}
		}
		intent.putStringArrayListExtra("listUri",lists);
		startActivity(intent);
	}

	private void requestCompanies()
	{
		LogUtil.info(TAG,"requestCompany");
		// CommonParams supplies the base parameters that every request in this class extends.
		AjaxParams params = CommonParams.create(this);
		LogUtil.debug(TAG,"params:" + params.toString());

		HttpClientHolder.getInstance().post(UrlBean.getBleCompanyUrl(),params,new AjaxCallBack()
		{
			@Override
			public void onSuccess(Object o)
			{
				handleResult((String)o);
			}

			public void handleResult(String result)
			{
				LogUtil.debug(TAG,"result:" + result);
				dismissLoading();
				ApiResponse response = ApiResponse.parse(result);
				if(response.isSuccess())
				{
					// On success the first company is preselected and the vehicle choice is reset,
					// so the vehicle row works without opening the company dialog. A failed
					// response shows the server's message.
					companies = BleOption.parseCompanies(response.getData());
					if(companies.size() > 0)
					{
						companyIndex = 0;
						companyText.setText(companies.get(companyIndex).getName());
						vehicleIndex = -1;
						vehicleText.setText("");
					}
				}
				else
				{
					Toast.makeText(ApplyPermissionActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				super.onFailure(t, strMsg);
				dismissLoading();
				Toast.makeText(ApplyPermissionActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void requestVehicles(String corpId)
	{
		LogUtil.info(TAG,"requestVehicle");
		AjaxParams params = CommonParams.create(this);
		// corpId is the id of the selected company.
		params.put("corpId",corpId);
		LogUtil.debug(TAG,"params:" + params.toString());

		HttpClientHolder.getInstance().post(UrlBean.getBleVehicleUrl(),params,new AjaxCallBack()
		{
			@Override
			public void onSuccess(Object o)
			{
				handleResult((String)o);
			}

			public void handleResult(String result)
			{
				LogUtil.debug(TAG,"result:" + result);
				dismissLoading();
				ApiResponse response = ApiResponse.parse(result);
				if(response.isSuccess())
				{
					vehicles = BleOption.parseVehicles(response.getData());
					if(vehicles.size() > 0)
					{
						// A non-empty list opens the vehicle dialog directly, completing the tap
						// that triggered the load.
						showVehicleDialog();
					}
					else
					{
						Toast.makeText(ApplyPermissionActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(ApplyPermissionActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				super.onFailure(t, strMsg);
				dismissLoading();
				Toast.makeText(ApplyPermissionActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void requestReasons()
	{
		LogUtil.info(TAG,"requestReason");
		AjaxParams params = CommonParams.create(this);
		LogUtil.debug(TAG,"params:" + params.toString());

		// Failures are only logged. The reason row then shows a no-data toast, and submit still
		// works with reasonTypeId "0".
		HttpClientHolder.getInstance().post(UrlBean.getBleReasonUrl(),params,new AjaxCallBack()
		{
			@Override
			public void onSuccess(Object o)
			{
				handleResult((String)o);
			}

			public void handleResult(String result)
			{
				LogUtil.debug(TAG,"result:" + result);
				ApiResponse response = ApiResponse.parse(result);
				if(response.isSuccess())
				{
					reasons = BleOption.parseReasons(response.getData());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				super.onFailure(t, strMsg);
				LogUtil.error(TAG,"onFailure");
			}
		});
	}

	private void postApply()
	{
		LogUtil.info(TAG,"requestApply");
		AjaxParams params = CommonParams.create(this);
		// This runs only from submit after its checks, so companyIndex, vehicleIndex and both
		// photos are set here.
		params.put("corpId",companies.get(companyIndex).getId());
		params.put("vehicleId",vehicles.get(vehicleIndex).getId());
		params.put("reasonTypeId", reasonIndex >= 0 ? reasons.get(reasonIndex).getId() : "0");
		params.put("remark",explainEdit.getText().toString());
		// Both photos are compressed again from their saved files: file0 carries the lock photo
		// and file1 the vehicle photo.
		params.put("file0", ImageUtil.toInputStream(ImageUtil.compressImage(blelockPhoto.getPath(), 768.0F, 1024.0F)));
		params.put("file1", ImageUtil.toInputStream(ImageUtil.compressImage(vehiclePhoto.getPath(), 768.0F, 1024.0F)));
		LogUtil.debug(TAG,"params:" + params.toString());

		HttpClientHolder.getInstance().post(UrlBean.getBleOpenRightUrl(),params,new AjaxCallBack()
		{
			@Override
			public void onSuccess(Object o)
			{
				handleResult((String)o);
			}

			public void handleResult(String result)
			{
				// the response carries the right token, so it is not logged
				LogUtil.debug(TAG,"result received");
				dismissLoading();
				ApiResponse response = ApiResponse.parse(result);
				if (response.isSuccess())
				{
					// The token and the time it was received are stored before the seal screen
					// opens. A failed response keeps the form open and shows the server's message.
					String rightTokenStr = response.getData().optString("rightToken");
					rightTokenStore.setRightToken(rightTokenStr);
					rightTokenStore.setRightTokenTime(System.currentTimeMillis());
					openElectronicSeal();
				}
				else
				{
					Toast.makeText(ApplyPermissionActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				super.onFailure(t, strMsg);
				dismissLoading();
				Toast.makeText(ApplyPermissionActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
			}
		});
	}
}
