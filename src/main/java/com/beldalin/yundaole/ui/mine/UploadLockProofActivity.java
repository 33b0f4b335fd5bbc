/*
 * Lets a user photograph two proofs for unloading a lock, a lock-key photo and a photo of the
 * vehicle with the key, then posts both with a token to the proof endpoint. Tapping a slot stores
 * the slot in mTypePhoto, checks the camera permission and starts the camera app, which writes to
 * mPathImage. When the camera returns, a worker thread decodes a small preview and builds that
 * slot's photo model. It then posts a message so the handler shows the preview on the main thread.
 * Submitting needs both models, re-compresses both files and uploads them; success closes the
 * screen.
 */
package com.beldalin.yundaole.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.model.E6PhotoModel;
import com.beldalin.yundaole.data.model.HttpResponseModel;
import com.beldalin.yundaole.ui.common.E6ImagePageActivity;
import com.beldalin.yundaole.utils.E6ImageUtil;
import com.beldalin.yundaole.utils.E6Log;

import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UploadLockProofActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "UploadLockProofActivity";
    /**
     * Request codes and the message code must stay distinct so each callback switch routes only
     * its own result.
     */
    private static final int REQUEST_PERMISSIONS_CAMERA = 0x100;//照相权限
    private static final int ACTIVITY_RESULT_CAMERA = 0x200;//启动拍照页面
    private static final int MSG_PROGRESS_IMAGE = 0x300;//处理照片
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvEquip;//设备
    private TextView mTvVehicle;//车辆
    private TextView mTvTime;//时间
    private TextView mTvLocation;//地点
    private ConstraintLayout mClPhotoBle;//蓝牙锁钥匙照
    private ConstraintLayout mClPhotoBleExist;//蓝牙锁钥匙照-存在时
    private ImageView mIvPhotoBle;
    private ImageButton mIbPhotoBleDel;//蓝牙锁钥匙照-删除
    private ConstraintLayout mClPhotoVehicle;//车辆和钥匙合影
    private ConstraintLayout mClPhotoVehicleExist;//车辆和钥匙合影-存在时
    private ImageView mIvPhotoVehicle;
    private ImageButton mIbPhotoVehicleDel;//车辆和钥匙合影-删除
    private Button mBtnApply;
    //定义一个类型，0-蓝牙锁钥匙照，1-车辆和钥匙合影
    private int mTypePhoto;
    /**
     * Path of the file the camera app is told to write; it is set before every capture and read
     * later by the worker thread, so it must still hold the pending capture's path when the result
     * arrives.
     */
    private String mPathImage = "";
    /**
     * Models for the two slots; null means that slot has no photo yet. They are set on the worker
     * thread and cleared by deletePhoto.
     */
    private E6PhotoModel mPhotoLock;
    private E6PhotoModel mPhotoVehicle;
    private CommonAlertDialog mDialogAlert;
    private Dialog mDialog;
    /**
     * Worker that decodes the photo just captured; a new one is started for each successful camera
     * result.
     */
    private Thread mThreadProgressImage;
    private UserSharedPreferences mSp;
    /**
     * Created during field setup on the main thread, so handleMessage runs there and may touch
     * views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_IMAGE://处理照片
                    // Shows the preview before closing the loading dialog opened in
                    // onActivityResult.
                    showPhoto();
                    stopDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blelock_proof);
        initUI();
        initData();
        // Restored after initUI and initData so a capture started before the activity was
        // recreated still reaches the right file and slot.
        if (savedInstanceState != null) {
            mPathImage = savedInstanceState.getString("pathImage", "");
            mTypePhoto = savedInstanceState.getInt("typePhoto");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the pending path and slot survive recreation; the photo models are not written
        // here.
        outState.putString("pathImage", mPathImage);
        outState.putInt("typePhoto", mTypePhoto);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult,requestCode:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CAMERA:
                // Only the first result is checked, which is CAMERA because it comes first in the
                // requested array. On denial nothing happens and the user must tap the slot again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    navigateToPhotoCapture();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_RESULT_CAMERA:
                // A cancelled capture leaves the slot's existing photo, if any, untouched.
                if (resultCode == RESULT_OK) {
                    showDialogProgress(getString(R.string.progresing));
                    mThreadProgressImage = new ThreadProgressImage();
                    mThreadProgressImage.start();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                showVehidleTipDialog();
                break;
            case R.id.cl_proof_photo_blelock:
                // The slot is set before the permission check because, when permission is still
                // missing, the capture is resumed from onRequestPermissionsResult, which relies on
                // this value.
                mTypePhoto = 0;
                if (requestPerminssionCamera()) {
                    navigateToPhotoCapture();
                }
                break;
            case R.id.cl_proof_photo_vehicle:
                mTypePhoto = 1;
                if (requestPerminssionCamera()) {
                    navigateToPhotoCapture();
                }
                break;
            case R.id.ib_proof_photo_bleLock:
                deletePhoto(0);
                break;
            case R.id.ib_proof_photo_vehicle:
                deletePhoto(1);
                break;
            // Tapping a shown preview opens the viewer with the tapped photo first.
            case R.id.iv_proof_photo_blelock:
                navigateToImagePageActivity(0);
                break;
            case R.id.iv_proof_photo_vehicle:
                navigateToImagePageActivity(1);
                break;
            case R.id.btn_proof:
                dealEventApply();
                break;
        }
    }

    private void initUI() {
        mTvTitle = findViewById(R.id.tv_title);
        mLlBack = findViewById(R.id.lay_back);
        mTvEquip = findViewById(R.id.tv_proof_equip);
        mTvVehicle = findViewById(R.id.tv_proof_vehicle);
        mTvTime = findViewById(R.id.tv_proof_time);
        mTvLocation = findViewById(R.id.tv_proof_location);
        mClPhotoBle = findViewById(R.id.cl_proof_photo_blelock);
        mClPhotoBleExist = findViewById(R.id.cl_proof_photo_blelock_exist);
        mIvPhotoBle = findViewById(R.id.iv_proof_photo_blelock);
        mIbPhotoBleDel = findViewById(R.id.ib_proof_photo_bleLock);
        mClPhotoVehicle = findViewById(R.id.cl_proof_photo_vehicle);
        mClPhotoVehicleExist = findViewById(R.id.cl_proof_photo_vehicle_exist);
        mIvPhotoVehicle = findViewById(R.id.iv_proof_photo_vehicle);
        mIbPhotoVehicleDel = findViewById(R.id.ib_proof_photo_vehicle);
        mBtnApply = findViewById(R.id.btn_proof);
        mLlBack.setOnClickListener(this);
        mClPhotoBle.setOnClickListener(this);
        mIbPhotoBleDel.setOnClickListener(this);
        mClPhotoVehicle.setOnClickListener(this);
        mIbPhotoVehicleDel.setOnClickListener(this);
        mIvPhotoBle.setOnClickListener(this);
        mIvPhotoVehicle.setOnClickListener(this);
        mBtnApply.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText(getString(R.string.unload_lock_proof));
        mSp = new UserSharedPreferences(this);
        // The launching intent must carry extras, because getExtras() is dereferenced directly;
        // each missing key just yields a null text.
        mTvEquip.setText(getIntent().getExtras().getString("no"));
        mTvVehicle.setText(getIntent().getExtras().getString("vehicle"));
        mTvTime.setText(getIntent().getExtras().getString("date"));
        mTvLocation.setText(getIntent().getExtras().getString("location"));
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it asks for CAMERA and storage
     * together and returns false, and the capture continues in the permission callback. Storage is
     * requested but not checked.
     */
    private boolean requestPerminssionCamera() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {//相机
            return true;
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CAMERA);
            return false;
        }
    }

    private void showPhoto() {
        // The slot is read when the handler runs, so it is still the one chosen before the
        // capture.
        if (mTypePhoto == 0) {//蓝牙锁钥匙照
            if (mPhotoLock != null) {
                mClPhotoBle.setVisibility(View.GONE);
                mClPhotoBleExist.setVisibility(View.VISIBLE);
                mIvPhotoBle.setImageBitmap(mPhotoLock.getmBitmap());
            }
        } else {//车辆和钥匙合影
            if (mPhotoVehicle != null) {
                mClPhotoVehicle.setVisibility(View.GONE);
                mClPhotoVehicleExist.setVisibility(View.VISIBLE);
                mIvPhotoVehicle.setImageBitmap(mPhotoVehicle.getmBitmap());
            }
        }
    }

    private void dealEventApply() {
        // The lock photo is checked first, so when both are missing only its toast appears.
        if (mPhotoLock == null) {
            Toast.makeText(this, R.string.upload_blelock_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPhotoVehicle == null) {
            Toast.makeText(this, R.string.upload_vehicle_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog is closed again in either upload callback.
        showDialogProgress(getString(R.string.progresing));
        requestUpload();
    }

    /**
     * Clears the preview and the model and shows the empty placeholder again; the file at the
     * stored path is not removed here.
     */
    private void deletePhoto(int type) {
        if (type == 0) {
            mIvPhotoBle.setImageBitmap(null);
            mClPhotoBleExist.setVisibility(View.GONE);
            mClPhotoBle.setVisibility(View.VISIBLE);
            mPhotoLock = null;
        } else {
            mIvPhotoVehicle.setImageBitmap(null);
            mClPhotoVehicleExist.setVisibility(View.GONE);
            mClPhotoVehicle.setVisibility(View.VISIBLE);
            mPhotoVehicle = null;
        }
    }

    private void navigateToPhotoCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is built before the camera starts so onSaveInstanceState can keep it and the
        // worker thread can read the same file afterwards.
        mPathImage = E6ImageUtil.getImagePath() + E6ImageUtil.getImageFileName();

        try {
            Uri outUri = E6ImageUtil.getImageFileUri(mPathImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            startActivityForResult(intent, ACTIVITY_RESULT_CAMERA);
        } catch (Exception e) {
            E6Log.printw(TAG, e.toString());
            Toast.makeText(this, R.string.str_photo_not_found_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the viewer list with the tapped photo first and the other after it when present. For
     * example, type 0 with both photos gives [lock, vehicle] and type 1 gives [vehicle, lock]. If
     * the tapped slot is empty the list stays empty even when the other photo exists.
     */
    private void navigateToImagePageActivity(int type) {
        Intent intent = new Intent(this, E6ImagePageActivity.class);
        ArrayList<String> listUri = new ArrayList<>();
        if (type == 0) {
            if (mPhotoLock != null) {
                // Stored paths are plain file paths, so the scheme is prefixed for the viewer.
                listUri.add("file://" + mPhotoLock.getPath());
                if (mPhotoVehicle != null) {
                    listUri.add("file://" + mPhotoVehicle.getPath());
                }
            }
        } else {
            if (mPhotoVehicle != null) {
                listUri.add("file://" + mPhotoVehicle.getPath());
                if (mPhotoLock != null) {
                    listUri.add("file://" + mPhotoLock.getPath());
                }
            }
        }
        intent.putStringArrayListExtra("listUri", listUri);
        startActivity(intent);
    }

    private void showDialogProgress(String msg) {
        // Closing any open dialog first keeps at most one loading dialog on screen.
        stopDialog();
        mDialog = LoadingDialogUtil.createLoadingDialog(this, msg, false);
        mDialog.show();
    }

    private void stopDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Confirms leaving without uploading. Submit hides the dialog and finishes the activity, while
     * cancel only hides it and keeps the photos.
     */
    private void showVehidleTipDialog() {
        mDialogAlert = new CommonAlertDialog(this, getString(R.string.hint),
                getResources().getString(R.string.sure_no_upload_lock_proof));
        mDialogAlert.show();
        mDialogAlert.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {

            @Override
            public void onSubmitClick() {
                mDialogAlert.hidden();
                finish();
            }
        });
        mDialogAlert.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {

            @Override
            public void onCancleClick() {
                mDialogAlert.hidden();
            }
        });
    }

    private void requestUpload() {
        E6Log.printi(TAG, "requestUpload");
        // Common request parameters come from ReqParams, and the lock token from the user's stored
        // preferences.
        AjaxParams params = ReqParams.getParams(this);
        params.put("rightToken", mSp.getBleLockToken());
        // file0 is always the lock photo and file1 the vehicle photo. Both streams are built anew
        // from compressed copies of the stored files for each upload.
        params.put("file0", E6ImageUtil.compressImageByQualityReturnIs(
                E6ImageUtil.compressImageBySize(mPhotoLock.getPath(), 768, 1024)));
        params.put("file1", E6ImageUtil.compressImageByQualityReturnIs(
                E6ImageUtil.compressImageBySize(mPhotoVehicle.getPath(), 768, 1024)));
        E6Log.printd(TAG, "params prepared");
        // Posted through the SSL client, whose callbacks are where the loading dialog opened by
        // dealEventApply is closed.
        HttpUtils.getSSLFinalClinet().post(UrlBean.getBleProofUrl(), params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                E6Log.printd(TAG, "result:" + t);
                stopDialog();
                HttpResponseModel model = new HttpResponseModel(t);
                // A parsed but unsuccessful response shows the server's message and keeps the
                // screen and both photos, so the user can submit again.
                if (model.isSuccess()) {
                    Toast.makeText(UploadLockProofActivity.this, R.string.upload_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(UploadLockProofActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Transport failures close the dialog and show a generic network error, leaving
                // the photos in place for a retry.
                super.onFailure(t, strMsg);
                stopDialog();
                Toast.makeText(UploadLockProofActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decodes the captured file off the main thread and hands the result to the handler; it reads
     * mPathImage and mTypePhoto as they are when it runs.
     */
    private class ThreadProgressImage extends Thread {

        @Override
        public void run() {
            InputStream inputStream = null;
            // The file is processed before its bounds are read, so the decode below sees the
            // processed image.
            E6ImageUtil.processPhoto(mPathImage);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass only fills in the width and height and allocates no pixels;
            // decodeFile returns null here by design.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPathImage, opts);
            // The sample size is chosen from those bounds with a pixel budget of 128 * 128 =
            // 16384, so the preview bitmap stays small whatever the camera resolution.
            opts.inSampleSize = E6ImageUtil.computeSampleSize(opts, -1, 128 * 128);
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(mPathImage, opts);
            } catch (OutOfMemoryError err) {
                E6Log.printv(TAG, err.getMessage());
            }
            if (bitmap != null) {
                // the preview keeps the sampled bitmap; the upload stream is built from a size-compressed copy
                inputStream = E6ImageUtil.compressImageByQualityReturnIs(
                        E6ImageUtil.compressImageBySize(mPathImage, 768, 1024));
                // A new model replaces any earlier one for the same slot, so retaking a photo
                // overwrites it.
                if (mTypePhoto == 0) {//蓝牙锁钥匙照
                    mPhotoLock = new E6PhotoModel();
                    mPhotoLock.setPath(mPathImage);
                    mPhotoLock.setBitmap(bitmap);
                    mPhotoLock.setmInputStream(inputStream);
                } else {//车辆和钥匙合影
                    mPhotoVehicle = new E6PhotoModel();
                    mPhotoVehicle.setPath(mPathImage);
                    mPhotoVehicle.setBitmap(bitmap);
                    mPhotoVehicle.setmInputStream(inputStream);
                }
                // The view updates cannot run on this thread, so a message moves them to the
                // handler on the main thread.
                Message msg = new Message();
                msg.what = MSG_PROGRESS_IMAGE;
                mHandle.sendMessage(msg);
            } else {
                // When the decode fails no model is created, the slot keeps its earlier state, and
                // only the loading dialog is closed.
                stopDialog();
            }
        }


    }
}
