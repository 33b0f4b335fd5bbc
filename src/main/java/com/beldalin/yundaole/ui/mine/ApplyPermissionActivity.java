/*
 * Collects what the server needs to grant permission to open a lock: a company, a vehicle of that
 * company, an optional reason, a remark, and two photos (one of the lock, one of the vehicle).
 * onCreate loads the reason and company lists over HTTP. The vehicle list is fetched only when the
 * vehicle row is tapped after a company is chosen. Each photo is written by the camera app to the
 * file at mPathImage, decoded on a worker thread and handed back through mHandle, and mTypePhoto
 * decides which slot it fills. A successful submit stores the returned token and the current time
 * in preferences, then opens the lock screen.
 */
package com.beldalin.yundaole.ui.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.util.InfoHelper;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.model.E6PhotoModel;
import com.beldalin.yundaole.data.model.HttpResponseModel;
import com.beldalin.yundaole.model.OptionModel;
import com.beldalin.yundaole.ui.common.E6ImagePageActivity;
import com.beldalin.yundaole.utils.AESUtils;
import com.beldalin.yundaole.utils.E6ImageUtil;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.TsUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Handles clicks for every view registered in initUI; onClick tells them apart by view id.
 */
public class ApplyPermissionActivity extends AppCompatActivity implements  View.OnClickListener {
    private static final String TAG = "ApplyPermissionActivity";
    /**
     * Request codes that route the permission answer and the camera result back to the matching
     * callback. The two values differ so each callback can check its own.
     */
    private static final int REQUEST_PERMISSIONS_CAMERA = 0x0100;
    private static final int ACTIVITY_RESULT_CAMERA = 0x0200;


    private LinearLayout mLlBack, mLlCompany, mLlVehicle, mLlReason;
    private TextView mTvTitle, mTvCompany, mTvVehicle, mTvReason;
    private EditText mEtExplain;
    private ConstraintLayout mClPhotoBle, mClPhotoBleExist, mClPhotoVehicle, mClPhotoVehicleExist;
    private ImageView mIvPhotoBle, mIvPhotoVehicle;
    private ImageButton mIbPhotoBleDel, mIbPhotoVehicleDel;
    private Button mBtnApply;
    /**
     * Options shown in the pick dialogs. Each index field below points into one of these lists,
     * and -1 means nothing has been picked yet.
     */
    private List<OptionModel> mListCompany, mListVehicle, mListReason;
    /**
     * Slot the next camera result fills: 0 for the lock photo, any other value for the vehicle
     * photo. onClick sets it before the camera starts, and the worker thread and showPhoto read it
     * afterwards.
     */
    private int mTypePhoto;
    private int mIndexCompany = -1;
    private int mIndexVehicle = -1;
    /**
     * The reason is optional. While this stays -1, requestApply sends "0" as reasonTypeId.
     */
    private int mIndexReason = -1;
    private UserSharedPreferences mSp;
    /**
     * Null until a photo for that slot has been decoded, and set back to null by deletePhoto.
     * dealEventApply will not submit while either one is null.
     */
    private E6PhotoModel mPhotoLock, mPhotoVehicle;
    private static final int MSG_PROGRESS_IMAGE = 0x0300;
    /**
     * File the camera app writes to. enterPhotoGraph replaces it before every capture, and the
     * worker thread reads whatever path was set last.
     */
    private String mPathImage = "";
    /**
     * At most one loading dialog is kept here; showDialogProgress dismisses the previous one
     * before creating the next.
     */
    private Dialog mDialog;

    /**
     * Holds the most recently started worker. Starting a new capture replaces this reference.
     */
    private Thread mThreadProgressImage;

    // Shows the processed photo on the UI thread once the worker thread is done
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_PROGRESS_IMAGE:
                    showPhoto();
                    stopDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blelock_apply);
        // initUI must run before initData, because initData writes the title into a view that
        // initUI looks up.
        initUI();
        initData();
        // Only requestCompany closes this dialog, on both success and failure. requestReason runs
        // alongside it and never touches the dialog.
        showDialogProgress(getString(R.string.loading));
        requestReason();
        requestCompany();
    }

    /**
     * Runs off the UI thread because processing, decoding and compressing a full-size camera file
     * can take a while.
     */
    private class ThreadProgressImage extends Thread {
        @Override
        public void run() {
            Log.d(TAG, "path " + mPathImage);
            // processPhoto is given the path before the two decodes below read that same file.
            E6ImageUtil.processPhoto(mPathImage);
            BitmapFactory.Options options = new BitmapFactory.Options();
            //option的另一个功能，可以先不加载到内存得到bitmap的宽和高
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call returns no bitmap; it only fills
            // options.outWidth and outHeight for the sample size computation.
            BitmapFactory.decodeFile(mPathImage, options);

            // The target passed is 128 * 128 = 16384 pixels, enough for a small preview. The
            // decoder keeps one pixel in every inSampleSize along each axis, so a value of 4 turns
            // a 4000 x 3000 file into 1000 x 750.
            options.inSampleSize = E6ImageUtil.computeSampleSize(options, -1, 128 * 128);
            //使用计算得到的options.inSampleSize再次解析图片
            options.inJustDecodeBounds = false;
            Bitmap bitmap = null;
            // A decode that runs out of memory is logged and then treated like any failed decode,
            // leaving bitmap null.
            try {
                bitmap = BitmapFactory.decodeFile(mPathImage, options);
            } catch (OutOfMemoryError ex) {
                E6Log.printv(TAG, ex.getMessage());
            }

            if (bitmap != null) {
                Log.d(TAG, "bitmap is avaliable ");
                // The upload copy is compressed separately to 768 x 1024. requestApply sends such a
                // copy, not the preview bitmap.
                float widthScale = (float) 768.0;
                float heightScale = (float) 1024.0;


                Bitmap compressImage = E6ImageUtil.compressImageBySize(mPathImage, widthScale, heightScale);
                InputStream inputStream = E6ImageUtil.compressImageByQualityReturnIs(compressImage);

                // The new model replaces any earlier photo in the slot chosen by mTypePhoto. A
                // slot is only replaced when the preview decode succeeded.
                if (mTypePhoto == 0) {
                    mPhotoLock = new E6PhotoModel();
                    mPhotoLock.setPath(mPathImage);
                    mPhotoLock.setBitmap(bitmap);
                    mPhotoLock.setmInputStream(inputStream);
                } else {
                    mPhotoVehicle = new E6PhotoModel();
                    mPhotoVehicle.setPath(mPathImage);
                    mPhotoVehicle.setBitmap(bitmap);
                    mPhotoVehicle.setmInputStream(inputStream);
                }

                Message message = new Message();
                message.what = MSG_PROGRESS_IMAGE;
                mHandle.sendMessage(message);
            } else {
                stopDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult,requestCode:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CAMERA: {
                // Only the first result is checked. That is CAMERA when both permissions were
                // requested, or the storage permission when CAMERA was already granted. A denial
                // does nothing, and the next tap on a photo area calls requestPerminssionCamera
                // again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enterPhotoGraph();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture leaves both slots as they were; the camera's file is only read after
        // this check passes.
        if (requestCode == ACTIVITY_RESULT_CAMERA && resultCode == RESULT_OK) {
            showDialogProgress(getString(R.string.progresing));
            // mPathImage was set by enterPhotoGraph before the camera started, and the worker
            // reads it from there.
            mThreadProgressImage = new ThreadProgressImage();
            mThreadProgressImage.start();
        }
    }

    @Override
    public void onClick(View v) {
        long id = v.getId();
        if (id == R.id.lay_back) {
            onBackPressed();
        } else if (id == R.id.ll_apply_company) {
            // mListCompany stays empty until requestCompany succeeds, so a tap before that only
            // shows a toast.
            if (mListCompany.size() > 0) {
                showCompanyDialog();
            } else {
                Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ll_apply_vehicle) {
            // The vehicle list belongs to the chosen company, and showCompanyDialog clears it when
            // the company changes. The next tap here then fetches it through requestVehicle, which
            // opens the pick dialog itself once data arrives.
            if (mIndexCompany >= 0) {
                if (mListVehicle.size() > 0) {
                    showVehicleDialog();
                } else {
                    showDialogProgress(getString(R.string.loading));
                    requestVehicle(mListCompany.get(mIndexCompany).getId());
                }
            } else {
                Toast.makeText(this, R.string.select_company_first, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.ll_apply_reason) {
            // mListReason is filled only by a successful requestReason; otherwise this tap shows a
            // toast.
            if (mListReason.size() > 0) {
                showReasonDialog();
            } else {
                Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.cl_apply_photo_blelock) {
            // mTypePhoto is set before the permission check, so that if permissions must be asked
            // first, the capture started from onRequestPermissionsResult still fills this slot.
            mTypePhoto = 0;
            // When a permission is missing, the request is sent and the camera starts later from
            // onRequestPermissionsResult instead of here.
            if (requestPerminssionCamera()) {
                enterPhotoGraph();
            }
        } else if (id == R.id.cl_apply_photo_vehicle) {
            mTypePhoto = 1;
            if (requestPerminssionCamera()) {
                enterPhotoGraph();
            }
        } else if (id == R.id.ib_apply_photo_bleLock) {
            deletePhoto(0);
        } else if (id == R.id.ib_apply_photo_vehicle) {
            deletePhoto(1);
        } else if (id == R.id.iv_apply_photo_blelock) {
            // Tapping a shown photo opens the viewer with the tapped photo first.
            navigateToImagePageActivity(0);
        } else if (id == R.id.iv_apply_photo_vehicle) {
            navigateToImagePageActivity(1);
        } else if (id == R.id.btn_apply) {
            dealEventApply();
        }
    }

    /**
     * Both the empty placeholder and the filled view of each photo slot are looked up here,
     * because showPhoto and deletePhoto switch between them by visibility.
     */
    private void initUI() {
        mTvTitle = findViewById(R.id.tv_title);
        mLlBack = findViewById(R.id.lay_back);
        mLlCompany = findViewById(R.id.ll_apply_company);
        mTvCompany = findViewById(R.id.tv_apply_company);
        mLlVehicle = findViewById(R.id.ll_apply_vehicle);
        mTvVehicle = findViewById(R.id.tv_apply_vehicle);
        mLlReason = findViewById(R.id.ll_apply_reason);
        mTvReason = findViewById(R.id.tv_apply_reason);
        mEtExplain = findViewById(R.id.et_apply_explain);
        mClPhotoBle = findViewById(R.id.cl_apply_photo_blelock);
        mClPhotoBleExist = findViewById(R.id.cl_apply_photo_blelock_exist);
        mIvPhotoBle = findViewById(R.id.iv_apply_photo_blelock);
        mIbPhotoBleDel = findViewById(R.id.ib_apply_photo_bleLock);
        mClPhotoVehicle = findViewById(R.id.cl_apply_photo_vehicle);
        mClPhotoVehicleExist = findViewById(R.id.cl_apply_photo_vehicle_exist);
        mIvPhotoVehicle = findViewById(R.id.iv_apply_photo_vehicle);
        mIbPhotoVehicleDel = findViewById(R.id.ib_apply_photo_vehicle);
        mBtnApply = findViewById(R.id.btn_apply);
        mLlBack.setOnClickListener(this);
        mLlCompany.setOnClickListener(this);
        mLlVehicle.setOnClickListener(this);
        mLlReason.setOnClickListener(this);
        mClPhotoBle.setOnClickListener(this);
        mIbPhotoBleDel.setOnClickListener(this);
        mClPhotoVehicle.setOnClickListener(this);
        mIbPhotoVehicleDel.setOnClickListener(this);
        mIvPhotoBle.setOnClickListener(this);
        mIvPhotoVehicle.setOnClickListener(this);
        mBtnApply.setOnClickListener(this);
    }

    /**
     * The lists start empty rather than null, so the size checks in onClick work before any
     * request has returned.
     */
    private void initData() {
        mTvTitle.setText(getString(R.string.apply_ble_unlock));
        mListCompany = new ArrayList<>();
        mListVehicle = new ArrayList<>();
        mListReason = new ArrayList<>();
        mSp = new UserSharedPreferences(this);
    }

    private void testEncry() {
        try {
            byte[] sourceBytes = new byte[]{-46, 4};
            byte[] secretByte = AESUtils.getInstance().encryptHex(sourceBytes);
            TsUtils.printBytesWithHex(TAG, secretByte);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are already granted. Otherwise
     * it requests just the missing ones, returns false, and the answer arrives in
     * onRequestPermissionsResult. For example, with CAMERA granted and storage not, the request
     * carries one entry.
     */
    private boolean requestPerminssionCamera() {
        String[] perssions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        List<String> listPerssion = new ArrayList<>();
        for (String perssion : perssions) {
            if (ContextCompat.checkSelfPermission(this, perssion) != PackageManager.PERMISSION_GRANTED) {
                listPerssion.add(perssion);
            }
        }
        // The array is sized to match the list, so toArray fills this array instead of allocating
        // a new one.
        String[] ps = new String[listPerssion.size()];
        if (!listPerssion.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPerssion.toArray(ps), REQUEST_PERMISSIONS_CAMERA);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces the empty placeholder of the slot chosen by mTypePhoto with the filled view and the
     * preview bitmap. A null model leaves the slot as it was.
     */
    private void showPhoto() {
        if (mTypePhoto == 0) {
            if (mPhotoLock != null) {
                mClPhotoBle.setVisibility(View.GONE);
                mClPhotoBleExist.setVisibility(View.VISIBLE);
                mIvPhotoBle.setImageBitmap(mPhotoLock.getmBitmap());
            }
        } else {
            if (mPhotoVehicle != null) {
                mClPhotoVehicle.setVisibility(View.GONE);
                mClPhotoVehicleExist.setVisibility(View.VISIBLE);
                mIvPhotoVehicle.setImageBitmap(mPhotoVehicle.getmBitmap());
            }
        }
    }

    /**
     * The checks run in a fixed order and only the first missing item is reported: company,
     * vehicle, lock photo, then vehicle photo. The reason and remark are not required.
     */
    private void dealEventApply() {
        if (mIndexCompany < 0) {
            Toast.makeText(this, R.string.select_company_first, Toast.LENGTH_SHORT).show();
        } else if (mIndexVehicle < 0) {
            Toast.makeText(this, R.string.select_vehicle_please, Toast.LENGTH_SHORT).show();
        } else if (mPhotoLock == null) {
            Toast.makeText(this, R.string.upload_blelock_photo, Toast.LENGTH_SHORT).show();
        } else if (mPhotoVehicle == null) {
            Toast.makeText(this, R.string.upload_vehicle_photo, Toast.LENGTH_SHORT).show();
        } else {
            showDialogProgress(getString(R.string.progresing));
            requestApply();
        }
    }

    /**
     * index 0 clears the lock slot and any other value clears the vehicle slot, matching the
     * meaning of mTypePhoto. The photo file itself is left on disk.
     */
    private void deletePhoto(int index) {
        if (index == 0) {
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
        mPathImage = E6ImageUtil.getImagePath() + E6ImageUtil.getImageFileName();

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Uri mUri = FileProvider.getUriForFile(this, "com.beldalin.e6yundriver.fileprovider", new File(mPathImage));
                E6Log.printd(TAG, mUri.toString());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, ACTIVITY_RESULT_CAMERA);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, E6ImageUtil.getImageFileUri(mPathImage));
                startActivityForResult(intent, ACTIVITY_RESULT_CAMERA);
            }
        } catch (Exception ex) {
            E6Log.printw(TAG, ex.toString());
            Toast.makeText(this, R.string.str_photo_not_found_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new .jpg path from InfoHelper and stores it in mPathImage for the worker thread
     * started in onActivityResult. The camera app is told through EXTRA_OUTPUT to write its full
     * image there.
     */
    public void enterPhotoGraph() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String imageName = InfoHelper.getFileName();
        String format = ".jpg";
        imageName += format;
        mPathImage = InfoHelper.getImagePath(this) + imageName;
        Uri outputFile = InfoHelper.getImageFileUri(this,mPathImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFile);
        startActivityForResult(intent, ACTIVITY_RESULT_CAMERA);
    }

    /**
     * Replaces any open dialog, so overlapping calls still leave a single dialog, and stopDialog
     * closes that one.
     */
    private void showDialogProgress(String tip) {
        stopDialog();
        mDialog = LoadingDialogUtil.createLoadingDialog(this, tip, false);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is open. Clearing mDialog makes a second call a no-op instead of
     * a second dismiss.
     */
    private void stopDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Picking a different company resets the vehicle choice and clears mListVehicle, because the
     * vehicles were fetched for the old company. Picking the same company again keeps both.
     */
    private void showCompanyDialog() {
        String[] items = new String[mListCompany.size()];
        for (int i = 0; i < mListCompany.size(); i++) {
            items[i] = mListCompany.get(i).getName();
        }
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mIndexCompany != i) {
                    mIndexCompany = i;
                    mTvCompany.setText(mListCompany.get(mIndexCompany).getName());
                    mIndexVehicle = -1;
                    mTvVehicle.setText("");
                    mListVehicle.clear();
                }

            }
        });
        buidler.create().show();
    }

    /**
     * Items are listed in the list's own order, so the tapped position i is also the index into
     * mListVehicle.
     */
    private void showVehicleDialog() {
        String[] items = new String[mListVehicle.size()];
        for (int i = 0; i < mListVehicle.size(); i++) {
            items[i] = mListVehicle.get(i).getName();
        }
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mIndexVehicle = i;
                mTvVehicle.setText(mListVehicle.get(mIndexVehicle).getName());
            }
        });
        buidler.create().show();
    }

    /**
     * Once a reason is picked it can be changed but not cleared, so from then on requestApply
     * always sends a real reason id.
     */
    private void showReasonDialog() {
        String[] items = new String[mListReason.size()];
        for (int i = 0; i < mListReason.size(); i++) {
            items[i] = mListReason.get(i).getName();
        }
        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        buidler.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mIndexReason = i;
                mTvReason.setText(mListReason.get(mIndexReason).getName());
            }
        });
        buidler.create().show();

    }

    /**
     * Passes 300000L under the "duration" key. It finishes this activity so the back key does not
     * return to the submitted form.
     */
    public void navigateToBleLock() {
        Intent intent = new Intent(this, ElectronicSealActivity.class);
        long duration = 300000L;
        intent.putExtra("duration", duration);
        startActivity(intent);
        finish();
    }

    private void navigateToImagePageActivity(int index) {
        Intent intent = new Intent(this, E6ImagePageActivity.class);
        ArrayList<String> list = new ArrayList<>();
        if (index == 0) {
            if (mPhotoLock != null) {
                list.add("file://" + mPhotoLock.getPath());
                if (mPhotoVehicle != null) {
                    list.add("file://" + mPhotoVehicle.getPath());
                }
            }
        } else {
            if (mPhotoVehicle != null) {
                list.add("file://" + mPhotoVehicle.getPath());
                if (mPhotoLock != null) {
                    list.add("file://" + mPhotoLock.getPath());
                }
            }
        }
        intent.putStringArrayListExtra("listUri", list);
        startActivity(intent);
    }

    /**
     * On success the first company is picked by default and any vehicle choice is reset. Any
     * outcome closes the loading dialog opened in onCreate, and failures show a toast.
     */
    private void requestCompany() {
        E6Log.printi(TAG, "requestCompany");
        AjaxParams params = ReqParams.getParams(this);
        E6Log.printd(TAG, "params:" + params.toString());
        HttpUtils.getSSLFinalClinet().post(UrlBean.getBleCompanyUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                E6Log.printd(TAG, "result:" + result);
                stopDialog();
                HttpResponseModel hrm = new HttpResponseModel(result);
                if (hrm.isSuccess()) {
                    // The whole list is replaced by one built from the "result" object of the
                    // response data.
                    mListCompany = OptionModel.createCompanyArray(hrm.getData().optJSONObject("result"));
                    if (mListCompany.size() > 0) {
                        mIndexCompany = 0;
                        mTvCompany.setText(mListCompany.get(mIndexCompany).getName());
                        mIndexVehicle = -1;
                        mTvVehicle.setText("");
                    }
                } else {
                    Toast.makeText(ApplyPermissionActivity.this, hrm.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                stopDialog();
                Toast.makeText(ApplyPermissionActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the vehicles for corpId and, when any come back, opens the pick dialog at once, so
     * the tap on the vehicle row needs no repeat.
     */
    private void requestVehicle(String corpId) {
        E6Log.printi(TAG, "requestVehicle");
        AjaxParams params = ReqParams.getParams(this);
        params.put("corpId", corpId);
        E6Log.printd(TAG, "params:" + params.toString());
        HttpUtils.getSSLFinalClinet().post(UrlBean.getBleVehicleUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                E6Log.printd(TAG, "result:" + result);
                stopDialog();
                HttpResponseModel hrm = new HttpResponseModel(result);
                if (hrm.isSuccess()) {
                    mListVehicle = OptionModel.createVehicleArray(hrm.getData().optJSONObject("result"));
                    if (mListVehicle.size() > 0) {
                        showVehicleDialog();
                    } else {
                        Toast.makeText(ApplyPermissionActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ApplyPermissionActivity.this, hrm.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                stopDialog();
                Toast.makeText(ApplyPermissionActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A failure is only logged and the list stays empty, so the reason row then shows a no-data
     * toast. It never closes the loading dialog, which requestCompany owns.
     */
    private void requestReason() {
        E6Log.printi(TAG, "requestReason");
        AjaxParams params = ReqParams.getParams(this);
        E6Log.printd(TAG, "params:" + params.toString());
        HttpUtils.getSSLFinalClinet().post(UrlBean.getBleReasonUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                E6Log.printd(TAG, "result:" + result);
                HttpResponseModel hrm = new HttpResponseModel(result);
                if (hrm.isSuccess()) {
                    mListReason = OptionModel.createReasonArray(hrm.getData().optJSONObject("result"));
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                E6Log.printw(TAG, "onFailure");
            }
        });
    }

    /**
     * Uses the company and vehicle indices without checking them, so dealEventApply must already
     * have checked both choices and both photos.
     */
    private void requestApply() {
        E6Log.printi(TAG, "requestApply");
        int indexReason = mIndexReason;
        AjaxParams params = ReqParams.getParams(this);
        params.put("corpId", mListCompany.get(mIndexCompany).getId());
        params.put("vehicleId", mListVehicle.get(mIndexVehicle).getId());
        // An index of -1 means no reason was picked, and "0" is sent in its place.
        params.put("reasonTypeId", indexReason >= 0 ? mListReason.get(indexReason).getId() : "0");
        params.put("remark", mEtExplain.getText().toString());
        // file0 is always the lock photo and file1 the vehicle photo. Both are compressed anew
        // from their files, so a second submit sends them whole again.
        params.put("file0", E6ImageUtil.compressImageByQualityReturnIs(E6ImageUtil.compressImageBySize(mPhotoLock.getPath(), 768.0F, 1024.0F)));
        params.put("file1", E6ImageUtil.compressImageByQualityReturnIs(E6ImageUtil.compressImageBySize(mPhotoVehicle.getPath(), 768.0F, 1024.0F)));
        E6Log.printd(TAG, "params:" + params.toString());
        HttpUtils.getSSLFinalClinet().post(UrlBean.getBleOpenRightUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The response carries the rightToken, so it is not logged
                E6Log.printd(TAG, "result received");
                stopDialog();
                HttpResponseModel hrm = new HttpResponseModel(result);
                // The token and the current time are saved together before leaving the screen. On
                // an unsuccessful response the form stays filled, so the user can submit again.
                if (hrm.isSuccess()) {

                    String rightToken = hrm.getData().optJSONObject("result").optString("rightToken");
                    mSp.setBleLockToken(rightToken);
                    mSp.setBleLockTime(System.currentTimeMillis());
                    navigateToBleLock();
                } else {
                    Toast.makeText(ApplyPermissionActivity.this, hrm.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                stopDialog();
                Toast.makeText(ApplyPermissionActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
