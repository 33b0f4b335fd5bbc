/*
 * Collects a lock photo and a vehicle photo and uploads both as proof for an unlock event whose
 * details arrive in the launching intent's extras. Tapping an empty slot stores the slot in
 * photoIndex, checks camera permission and starts the camera, which writes to photoPath. On
 * return, a background thread decodes a downsampled bitmap, stores it with its path in that slot's
 * PhotoInfo, and posts a message that photoHandler handles on the main thread by showing the
 * photo. Submitting requires both slots to be filled; it then posts both images, rescaled again
 * from their files, with common parameters and a token. The back control asks for confirmation
 * before leaving without uploading.
 */
package com.beldalin.e6yundriver.blelock.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.beldalin.e6yundriver.blelock.model.PhotoInfo;
import com.beldalin.e6yundriver.blelock.util.ImageUtil;
import com.beldalin.e6yundriver.blelock.util.LogUtil;
import com.beldalin.e6yundriver.etms.dialog.ConfirmDialog;
import com.beldalin.e6yundriver.util.DialogUtil;
import com.beldalin.etmsdriver.net.http.HttpClientHolder;

import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 上传解锁凭证界面
 */
public class UploadLockProofActivity extends AppCompatActivity implements View.OnClickListener {
    private AppSettings userSession;
    private Dialog loadingDialog;
    private ConfirmDialog confirmDialog;
    private LinearLayout backLayout;
    private TextView titleView, equipView, vehicleView, timeView, locationView;
    private ConstraintLayout blelockPhotoEmpty, blelockPhotoExists, vehiclePhotoEmpty, vehiclePhotoExists;
    private ImageView blelockPhotoImage, vehiclePhotoImage;
    private ImageButton blelockPhotoButton, vehiclePhotoButton;
    private Button submitButton;
    private Thread photoThread;
    /**
     * 0 selects the lock slot and 1 the vehicle slot; set on tap and read later by the decode
     * thread and refreshPhotoViews.
     */
    private int photoIndex;
    /**
     * File the camera is told to write to; openCamera sets it before launching, and the decode
     * thread reads it after the result arrives.
     */
    private String photoPath = "";
    /**
     * A null value means the slot is empty; submitProof requires both to be set.
     */
    private PhotoInfo blelockPhoto, vehiclePhoto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blelock_proof);
        initViews();
        initData();
        // Restored so that, if the activity is recreated while the camera is open,
        // onActivityResult still knows which file and slot the capture belongs to.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
            photoIndex = savedInstanceState.getInt("photoIndex");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putInt("photoIndex", photoIndex);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("UploadLockProofActivity", "onRequestPermissionsResult,requestCode:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 256 matches the code passed in checkPermissions. Only the first result is checked,
            // and that is the camera because it is first in the requested array; a denial leaves
            // everything as it was.
            case 256:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 512 matches the request code in openCamera; a cancelled capture returns a different
        // result code and nothing happens.
        if (requestCode == 512 && resultCode == Activity.RESULT_OK) {
            showLoading(getString(R.string.progresing));
            // Decoding runs off the main thread; the dialog stays up until photoHandler or the
            // thread closes it.
            photoThread = new PhotoCompressThread();
            photoThread.start();
        }
    }

    /*点击事件监听*/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                confirmCancel();
                break;
            // Tapping an empty slot container records the slot first, because the camera result
            // has no other way to know it.
            case R.id.cl_proof_photo_blelock:
                photoIndex = 0;
                if (checkPermissions())
                    openCamera();
                break;
            case R.id.cl_proof_photo_vehicle:
                photoIndex = 1;
                if (checkPermissions())
                    openCamera();
                break;
            // The small buttons on a filled slot clear it; tapping the image opens the preview.
            case R.id.ib_proof_photo_bleLock:
                clearPhoto(0);
                break;
            case R.id.ib_proof_photo_vehicle:
                clearPhoto(1);
                break;
            case R.id.iv_proof_photo_blelock:
                previewPhoto(0);
                break;
            case R.id.iv_proof_photo_vehicle:
                previewPhoto(1);
                break;
            case R.id.btn_proof:
                submitProof();
                break;
            default:
                break;
        }
    }

    /*绑定界面元素*/
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.lay_back);
        equipView = (TextView) findViewById(R.id.tv_proof_equip);
        vehicleView = (TextView) findViewById(R.id.tv_proof_vehicle);
        timeView = (TextView) findViewById(R.id.tv_proof_time);
        locationView = (TextView) findViewById(R.id.tv_proof_location);
        blelockPhotoEmpty = (ConstraintLayout) findViewById(R.id.cl_proof_photo_blelock);
        blelockPhotoExists = (ConstraintLayout) findViewById(R.id.cl_proof_photo_blelock_exist);
        blelockPhotoImage = (ImageView) findViewById(R.id.iv_proof_photo_blelock);
        blelockPhotoButton = (ImageButton) findViewById(R.id.ib_proof_photo_bleLock);
        vehiclePhotoEmpty = (ConstraintLayout) findViewById(R.id.cl_proof_photo_vehicle);
        vehiclePhotoExists = (ConstraintLayout) findViewById(R.id.cl_proof_photo_vehicle_exist);
        vehiclePhotoImage = (ImageView) findViewById(R.id.iv_proof_photo_vehicle);
        vehiclePhotoButton = (ImageButton) findViewById(R.id.ib_proof_photo_vehicle);
        submitButton = (Button) findViewById(R.id.btn_proof);

        backLayout.setOnClickListener(this);
        blelockPhotoEmpty.setOnClickListener(this);
        blelockPhotoButton.setOnClickListener(this);
        vehiclePhotoEmpty.setOnClickListener(this);
        vehiclePhotoButton.setOnClickListener(this);
        blelockPhotoImage.setOnClickListener(this);
        vehiclePhotoImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    //初始化界面参数
    private void initData() {
        titleView.setText(getString(R.string.unload_lock_proof));
        userSession = new AppSettings(this);
        Bundle bundle = getIntent().getExtras();
        // Text values come from the extras "no", "vehicle", "date" and "location" of the launching
        // intent.
        equipView.setText(bundle.getString("no"));
        vehicleView.setText(bundle.getString("vehicle"));
        timeView.setText(bundle.getString("date"));
        locationView.setText(bundle.getString("location"));
    }

    //检查权限
    private boolean checkPermissions() {
        // Camera and storage are requested together, but only the camera grant is checked.
        // Returning false stops the caller from opening the camera now; it opens from
        // onRequestPermissionsResult once the grant arrives.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 256);
            return false;
        }
        return true;
    }

    /*标签-解锁凭证图片*/
    private void refreshPhotoViews() {
        // Refreshes only the slot named by photoIndex and leaves it unchanged if that slot has no
        // photo.
        if (photoIndex == 0) {
            if (blelockPhoto != null) {
                blelockPhotoEmpty.setVisibility(View.GONE);
                blelockPhotoExists.setVisibility(View.VISIBLE);
                blelockPhotoImage.setImageBitmap(blelockPhoto.getBitmap());
            }
        } else {
            if (vehiclePhoto != null) {
                vehiclePhotoEmpty.setVisibility(View.GONE);
                vehiclePhotoExists.setVisibility(View.VISIBLE);
                vehiclePhotoImage.setImageBitmap(vehiclePhoto.getBitmap());
            }
        }
    }

    /*提交解锁凭证*/
    private void submitProof() {
        // The lock photo is checked before the vehicle photo, so only the first missing one is
        // reported.
        if (blelockPhoto == null) {
            Toast.makeText(this, R.string.upload_blelock_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        if (vehiclePhoto == null) {
            Toast.makeText(this, R.string.upload_vehicle_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(getString(R.string.progresing));
        uploadProof();
    }

    //标签-清除凭证
    private void clearPhoto(int type) {
        // 0 clears the lock slot and any other value clears the vehicle slot; only the views and
        // field are reset here.
        if (type == 0) {
            blelockPhotoImage.setImageBitmap(null);
            blelockPhotoExists.setVisibility(View.GONE);
            blelockPhotoEmpty.setVisibility(View.VISIBLE);
            blelockPhoto = null;
        } else {
            vehiclePhotoImage.setImageBitmap(null);
            vehiclePhotoExists.setVisibility(View.GONE);
            vehiclePhotoEmpty.setVisibility(View.VISIBLE);
            vehiclePhoto = null;
        }
    }

    /*拍摄图片*/
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A new name for each capture gives each photo its own file. The path is stored before
        // launching so the result handling can find the image.
        photoPath = ImageUtil.getPhotoDir() + ImageUtil.createPhotoName();
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtil.getOutputUri(photoPath));
            startActivityForResult(intent, 512);
        } catch (Exception e) {
            LogUtil.error("UploadLockProofActivity", e.toString());
            Toast.makeText(this, R.string.str_photo_not_found_camera, Toast.LENGTH_SHORT).show();
        }
    }

    //点击图片预览
    private void previewPhoto(int type) {
        Intent intent = new Intent(this, E6ImagePageActivity.class);
        ArrayList<String> listUri = new ArrayList<>();
        if (type == 0) {
            if (blelockPhoto != null) {
                listUri.add("file://" + blelockPhoto.getPath());
                if (vehiclePhoto != null)
                    listUri.add("file://" + vehiclePhoto.getPath());
            }
        } else {
            if (vehiclePhoto != null) {
                listUri.add("file://" + vehiclePhoto.getPath());
                if (blelockPhoto != null)
                    listUri.add("file://" + blelockPhoto.getPath());
            }
        }
        intent.putStringArrayListExtra("listUri", listUri);
        startActivity(intent);
    }

    /*压缩图片线程*/
    private class PhotoCompressThread extends Thread {
        @Override
        public void run() {
            InputStream is;
            Bitmap bitmap;
            Message msg;

            ImageUtil.prepareFile(photoPath);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // This first decode only fills opt with the image size and returns no bitmap. The
            // sample size is computed from that size, and the second decode loads the reduced
            // pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, opt);
            opt.inSampleSize = ImageUtil.computeSampleSize(opt, -1, 16384);
            opt.inJustDecodeBounds = false;

            try {
                bitmap = BitmapFactory.decodeFile(photoPath, opt);
            } catch (OutOfMemoryError e) {
                LogUtil.warn("UploadLockProofActivity", e.getMessage());
                bitmap = null;
            }

            if (bitmap != null) {
                is = ImageUtil.toInputStream(ImageUtil.scaleBitmap(photoPath, 768.0F, 1024.0F));
                if (photoIndex == 0) {
                    blelockPhoto = new PhotoInfo();
                    blelockPhoto.setPath(photoPath);
                    blelockPhoto.setBitmap(bitmap);
                    blelockPhoto.setStream(is);
                } else {
                    vehiclePhoto = new PhotoInfo();
                    vehiclePhoto.setPath(photoPath);
                    vehiclePhoto.setBitmap(bitmap);
                    vehiclePhoto.setStream(is);
                }

                // 768 is the code photoHandler checks for; the thread never touches views itself.
                msg = new Message();
                msg.what = 768;
                photoHandler.sendMessage(msg);
            } else {
                dismissLoading();
            }
        }
    }

    /**
     * Created with no explicit looper while the activity is being constructed on the main thread,
     * so handleMessage runs there and can update views.
     */
    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 768) {
                refreshPhotoViews();
                dismissLoading();
            }
        }
    };

    private void showLoading(String msg) {
        // Any earlier dialog is closed first, so the field always refers to the one on screen.
        dismissLoading();
        loadingDialog = DialogUtil.createLoadingDialog(this, msg, false);
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulled so later calls do nothing.
            loadingDialog = null;
        }
    }

    /*确认不上传凭证的Dialog*/
    private void confirmCancel() {
        // Confirming closes the dialog and finishes the activity without uploading; cancelling
        // only closes the dialog.
        confirmDialog = new ConfirmDialog(this, getString(R.string.hint_ble), getResources().getString(R.string.sure_no_upload_lock_proof));
        confirmDialog.show();
        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
    }

    /*上传解锁凭证*/
    private void uploadProof() {
        LogUtil.info("UploadLockProofActivity", "requestUpload");
        // Starts from the shared common parameters and adds the session's rightToken.
        AjaxParams params = CommonParams.getParams(this);
        LogUtil.debug("UploadLockProofActivity", "params:" + params.toString());
        params.put("rightToken", userSession.getRightToken());
        // Both streams are made anew from the stored files, so a retry does not send used-up ones.
        params.put("file0", ImageUtil.toInputStream(ImageUtil.scaleBitmap(blelockPhoto.getPath(), 768.0F, 1024.0F)));
        params.put("file1", ImageUtil.toInputStream(ImageUtil.scaleBitmap(vehiclePhoto.getPath(), 768.0F, 1024.0F)));

        HttpClientHolder.getInstance().post(UrlBean.getBleProofUrl(), params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }

            public void handleResponse(String result) {
                LogUtil.debug("UploadLockProofActivity", "result:" + result);
                dismissLoading();
                // On success a toast is shown and the activity closes; otherwise the server's
                // message is shown and both photos stay so the user can retry.
                ApiResponse response = ApiResponse.parse(result);
                if (response.isSuccess()) {
                    Toast.makeText(UploadLockProofActivity.this, R.string.upload_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Toast.makeText(UploadLockProofActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // On a network failure the dialog is closed and the photos are kept, so submitting
                // again resends them.
                super.onFailure(t, strMsg);
                dismissLoading();
                Toast.makeText(UploadLockProofActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
