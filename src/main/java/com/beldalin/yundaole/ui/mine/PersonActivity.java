/*
 * Shows the driver's profile: name, phone and companies with their vehicles are parsed from the
 * launching intent's "data" JSON, while the face photos and family voice clips are fetched from
 * the server. onCreate builds the views and lists, then fires both list requests, whose callbacks
 * rebuild the photo row and the voice grid. The shared lists mListUrl and mListVoice are replaced
 * wholesale on each successful fetch, and click handlers index into them by position. Voice upload
 * chains into a save request, and save or delete then refetches the voice list. A successful name
 * change broadcasts a refresh event and closes the screen.
 */
package com.beldalin.yundaole.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.model.bean.BindCarsBean;
import com.beldalin.etmsdriver.model.bean.MyCompanyBean;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.adapter.PersonCompanyItemAdapter;
import com.beldalin.etmsdriver.views.dialog.ModifyNameDialog;
import com.beldalin.yundaole.adapter.VoiceAdapter;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.model.FacePhotoModel;
import com.beldalin.yundaole.data.model.VoiceModel;
import com.beldalin.yundaole.data.remote.EHttpClient;
import com.beldalin.yundaole.dialog.CommonDialog;
import com.beldalin.yundaole.dialog.VoicePlayDialog;
import com.beldalin.yundaole.dialog.VoiceRecordDialog;
import com.beldalin.yundaole.listener.E6OnClickListener;
import com.beldalin.yundaole.permissionreq.G7CommonPersonalPrivacyCheckHelper;
import com.beldalin.yundaole.ui.base.BaseActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.VoiceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心（人脸识别、语音）
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "PersonActivity";
    /**
     * Request code for FaceSettingActivity; sharing the value 100 with REQUEST_PERMISSIONS causes
     * no clash because permission results arrive through onRequestPermissionsResult, not
     * onActivityResult.
     */
    private static final int ACTIVITY_RESULT_SETTING = 100;
    private static final int ACTIVITY_RESULT_DELETE	= 101;
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Pixel margin applied above and to the right of every photo tile and the add button.
     */
    private static final int IMAGE_MARGIN = 10;

    /**
     * Columns in the voice grid; for example, four cells (three clips plus the blank cell) lay out
     * as two rows.
     */
    private static final int SPAN_COUNT = 3;

    private LinearLayout mLlBack;
    private TextView mTvTitle;

    /**
     * Holds one ImageView per photo followed by mIbAdd as its last child, an order that
     * setImageData relies on.
     */
    private LinearLayout mLlPhotos;
    private LinearLayout mLlName;
    private TextView mTvName;
    private TextView mTvPhone;
    private ImageButton mIbAdd;
    private ListView mLvCompany;
    private RecyclerView mRvVoice;

    // 公司适配器
    private PersonCompanyItemAdapter mAdapterCompany;
    // 语音适配器
    private VoiceAdapter mAdapterVoice;
    // 照片列表
    private List<FacePhotoModel> mListUrl;
    // 语音列表
    private List<VoiceModel> mListVoice;
    // 用户信息 json 格式
    private String mInfoUser;

    /**
     * Recreated on every setVoiceData call together with the adapter.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * One instance shared by every photo ImageView and the add button, so all tiles get identical
     * size and margins.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Two results are handled: after face setting the whole photo list is refetched, while after
     * the delete screen only the returned index is removed locally without a server round trip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        E6Log.printi(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ACTIVITY_RESULT_SETTING && resultCode == RESULT_OK) {
            requestGetPicList();
        } else if(requestCode == ACTIVITY_RESULT_DELETE && resultCode == RESULT_OK) {
            // -1 is the fallback when the delete screen returned no position, and it skips the
            // removal below.
            int pos = data.getIntExtra("pagerPos", -1);
            E6Log.printi(TAG, " pos:" + pos);
            if(pos >= 0) {
                mListUrl.remove(pos);
                setImageData();
            }
        }
    }
    /**
     * Only the first grant is checked because checkPermissionRecord asks for RECORD_AUDIO alone; a
     * denial leaves the screen unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult,requestCode:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showVoiceRecordDialog();
        }
    }
    /**
     * initView must run before initData, which writes into mIbAdd and the text views, and initData
     * must run before the requests, because their callbacks use mLayoutParams and call clear() on
     * mListVoice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        initView();
        initData();
        requestGetPicList();
        requestGetVoiceList();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mLlBack = (LinearLayout)findViewById(R.id.lay_back);
        mTvTitle = (TextView)findViewById(R.id.tv_title);

        mLlName = (LinearLayout)findViewById(R.id.ll_person_name);
        mTvName = (TextView)findViewById(R.id.tv_person_name);
        mTvPhone = (TextView)findViewById(R.id.tv_person_phone);
        mLlPhotos = (LinearLayout)findViewById(R.id.ll_person_photos);
        mIbAdd = (ImageButton)findViewById(R.id.ib_person_add);
        mLvCompany = (ListView) findViewById(R.id.lv_person_company);
        mRvVoice = (RecyclerView)findViewById(R.id.rv_person_voice);

        // All three clickable views route to onClick, which dispatches by view id.
        mLlName.setOnClickListener(this);
        mLlBack.setOnClickListener(this);
        mIbAdd.setOnClickListener(this);

        mTvTitle.setText(getString(R.string.person_information));
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // The tile width is a third of the screen width minus 15 px; for example, a 1080 px screen
        // gives 360 - 15 = 345 px, and three tiles with 10 px right margins take 3 × 355 = 1065
        // px, which fits.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels / 3 - 15;
        mLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutParams.setMargins(0, IMAGE_MARGIN, IMAGE_MARGIN, 0);
        mIbAdd.setLayoutParams(mLayoutParams);

        mListUrl = new ArrayList<>();
        mListVoice = new ArrayList<>();

        // The user JSON is optional; when it is empty, the name, phone and company list stay
        // blank.
        mInfoUser = getIntent().getStringExtra("data");
        try {
            if(!TextUtils.isEmpty(mInfoUser)) {
                JSONObject json = new JSONObject(mInfoUser);
                // optString yields an empty string for a missing key, so absent name or phone
                // fields show blank rather than throwing.
                mTvName.setText(json.optString("name"));
                mTvPhone.setText(json.optString("phone"));

                List<MyCompanyBean> listCompany = new ArrayList<>();
                // getJSONArray throws when "corpArr" is missing; the catch below then leaves name
                // and phone already set but no company adapter attached.
                JSONArray jsonArray = json.getJSONArray("corpArr");
                for(int i = 0; i < jsonArray.length(); i++) {
                    MyCompanyBean mcb = new MyCompanyBean();
                    JSONObject jsObj = jsonArray.getJSONObject(i);
                    mcb.setCompanyName(jsObj.optString("corpName"));

                    // Each company must carry a "corpList" array; a missing one in any company
                    // aborts the loop, so no company is shown at all.
                    JSONArray ay = jsObj.getJSONArray("corpList");
                    List<BindCarsBean> listCars = new ArrayList<>();
                    for(int j = 0; j < ay.length(); j++) {
                        JSONObject subObj = ay.getJSONObject(j);
                        BindCarsBean bcb = new BindCarsBean();
                        bcb.setRegname(subObj.optString("vehicleNo"));
                        bcb.setVremark(subObj.optString("driverRemark"));
                        listCars.add(bcb);
                    }
                    mcb.setBcLst(listCars);
                    listCompany.add(mcb);
                }

                // The adapter is attached only after every company and vehicle has parsed.
                mAdapterCompany = new PersonCompanyItemAdapter(this, listCompany);
                mLvCompany.setAdapter(mAdapterCompany);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*------------------------- 判定运行时权限 -----------------------------*/
    private void checkPermissionRecord() {
        // Before API 23, permissions are granted at install time, so recording opens without a
        // runtime check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            java.util.List<String> mPermissionList = new java.util.ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    //如果没有授予该权限，就去提示用户请求
                    mPermissionList.add(permissions[i]);
                }
            }
            // This array is sized to the missing permissions so that toArray fills it in place.
            String[] strings = new String[mPermissionList.size()];
            if (!mPermissionList.isEmpty()) {//存在未授予的权限
                // The first callback requests the missing permissions under REQUEST_PERMISSIONS,
                // so the answer comes back to onRequestPermissionsResult; the second callback is
                // empty, so nothing happens on that path.
                G7CommonPersonalPrivacyCheckHelper.INSTANCE.checkByRecordPermission(this, () -> ActivityCompat.requestPermissions(this, mPermissionList.toArray(strings), REQUEST_PERMISSIONS), () -> {
                });
            } else {
                showVoiceRecordDialog();
            }
        } else {
            showVoiceRecordDialog();
        }
    }
    /*-------------------- end -------------------*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.ll_person_name:
                showModifyDialog();
                break;
            case R.id.ib_person_add:
                navigateToFaceSettingActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 语音条目点击（录制或播放）
     */
    private E6OnClickListener mListenerVoice = new E6OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item view's tag carries its index into mListVoice.
            int pos = (int)v.getTag();
            // A cell with no server URL, such as the blank cell added by setVoiceData, starts
            // recording instead of playback.
            if(TextUtils.isEmpty(mListVoice.get(pos).getVoiceUrl())) {
                // 显示语音录制对话框
                checkPermissionRecord();
            } else {
                // Without a local path, the clip is downloaded first; requestLoadVoice stores the
                // path and then opens the player.
                if(TextUtils.isEmpty(mListVoice.get(pos).getPath())) {
                    requestLoadVoice(pos);
                } else {
                    // A stored path whose file has since vanished gives a toast and is not
                    // downloaded again.
                    File file = new File(mListVoice.get(pos).getPath());
                    if(!file.exists()) {
                        showToast(getString(R.string.load_voice_failure));
                    } else {
                        showVoicePlayDialog(mListVoice.get(pos));
                    }
                }
            }
        }
    };

    /**
     * 动态设置需要显示的图片
     */
    private void setImageData() {
        E6Log.printd(TAG, "llPhoto size:" + mLlPhotos.getChildCount());
        // Removes every child except the last, which is the add button, so photo views never pile
        // up across calls; for example, four children (three photos plus the button) leave only
        // the button.
        mLlPhotos.removeViews(0, mLlPhotos.getChildCount() - 1);
        // Three photos fill the row, so the add button is hidden; larger lists are still drawn in
        // full.
        if (mListUrl.size() >= 3) {
            mIbAdd.setVisibility(View.GONE);
        } else {
            mIbAdd.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < mListUrl.size(); i++) {
            ImageView iv = new ImageView(PersonActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // The listener is bound to index i at build time, which matches the list only until it
            // next changes, and it changes only by calling this method again.
            iv.setOnClickListener(new PhotoClickListener(i));
            iv.setLayoutParams(mLayoutParams);

            E6Log.printd(TAG, "childCount:" + mLlPhotos.getChildCount());
            // Inserting at index i keeps the photos in list order and the add button after them.
            mLlPhotos.addView(iv, i);
            // The image is loaded from its URL into the view asynchronously.
            FinalBitmap.create(PersonActivity.this).display(iv, mListUrl.get(i).getPicUrl(), false);
        }
    }
    /**
     * 动态显示语音报看列表
     */
    private void setVoiceData() {
        E6Log.printi(TAG, "setVoiceData");
        // With up to four clips, one blank model is appended as an extra cell; five clips, the
        // most the request asks for, leave no blank cell. For example, 3 clips give 4 cells.
        if(mListVoice.size() <= 4) {
            VoiceModel voiceModel = new VoiceModel();
            mListVoice.add(voiceModel);
        }
        // The adapter receives the same list object the click handlers index into, so positions in
        // the grid match positions in mListVoice.
        mAdapterVoice = new VoiceAdapter(this, mListVoice, mListenerVoice);
        mLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        E6Log.printd(TAG, "childCount:" + mListVoice.size());
        mRvVoice.setLayoutManager(mLayoutManager);
        mRvVoice.setAdapter(mAdapterVoice);
    }
    /**
     * 点击姓名，弹出修改姓名对话框
     */
    private void showModifyDialog() {
        // The dialog returns the entered name through toMdfName, which starts the server update.
        ModifyNameDialog dialog = new ModifyNameDialog(this, new ModifyNameDialog.MdfNameCallBack() {
            @Override
            public void toMdfName(String name) {
                requestModifyName(name);
            }
        });
        dialog.show();
    }
    /**
     * Carries the tapped photo's index to the full-size viewer.
     */
    public class PhotoClickListener implements View.OnClickListener {
        private int pos;
        public PhotoClickListener(int pos) {
            this.pos = pos;
        }
        @Override
        public void onClick(View v) {
            E6Log.printi(TAG, "pos:" + pos);
            navigateToImagePageActivity();
        }

        /**
         * 跳转至显示大图界面
         */
        private void navigateToImagePageActivity() {
            ArrayList<String> listUri = new ArrayList<>();
            // Sends every photo URL plus the tapped index; FaceDeleteActivity returns "pagerPos"
            // for onActivityResult to remove.
            for(int i = 0; i < mListUrl.size(); i++) {
                listUri.add(mListUrl.get(i).getPicUrl());
            }
            Intent intent = new Intent(PersonActivity.this, FaceDeleteActivity.class);
            intent.putStringArrayListExtra("listUri", listUri);
            intent.putExtra("pagerPos", pos);
            startActivityForResult(intent, ACTIVITY_RESULT_DELETE);
        }
    }
    /**
     * 显示语音播放对话框
     */
    private void showVoicePlayDialog(final VoiceModel vModle) {
        VoicePlayDialog dialog = new VoicePlayDialog();
        Bundle bundle = new Bundle();
        // The dialog gets the local file path under the key "url", not the server URL.
        bundle.putString("url", vModle.getPath());
        bundle.putString("name", vModle.getVoiceName());
        dialog.setArguments(bundle);
        dialog.setListener(new E6OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button's tag is the local path, and the first voice with that path is
                // taken as the one to delete.
                String path = (String) v.getTag();
                for(int i = 0; i < mListVoice.size(); i++) {
                    if(!TextUtils.isEmpty(mListVoice.get(i).getPath()) && mListVoice.get(i).getPath().equals(path)) {
                        showDeleteVoiceDialog(i);
                        break;
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }
    /**
     * 显示删除语音对话框
     * @param pos
     */
    private void showDeleteVoiceDialog(final int pos) {
        CommonDialog dialog = new CommonDialog();
        dialog.setContent(getString(R.string.delete_voice_file));
        dialog.setOkListener(new E6OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index was fixed when the dialog opened, and the server deletes by the
                // voice's name.
                requestDeleteVoice(mListVoice.get(pos).getVoiceName());
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }
    /**
     * 显示语音录制对话框
     */
    private void showVoiceRecordDialog() {
        VoiceRecordDialog dialog = new VoiceRecordDialog();
        // The recorder receives the live voice list, including any blank cell.
        dialog.setListVoice(mListVoice);
        dialog.setListenerSave(new E6OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save button's tag is a Bundle holding the recorded file's "path" and the
                // chosen "name".
                Bundle bundle = (Bundle) v.getTag();
                String path = bundle.getString("path");
                String name = bundle.getString("name");
                E6Log.printd(TAG, "path:" + path + " name:" + name);
                requestUploadVoice(path, name);
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }
    /**
     * 跳转至人脸设置界面
     */
    private void navigateToFaceSettingActivity() {
        // 重新生成一个list进行传递
        ArrayList<String> list = new ArrayList<>();
        // Only the URLs are passed; when the setting screen returns RESULT_OK, the list is
        // refetched rather than taken back from it.
        for(int i = 0; i < mListUrl.size(); i++) {
            list.add(mListUrl.get(i).getPicUrl());
        }
        Intent i = new Intent(this, FaceSettingActivity.class);
        i.putStringArrayListExtra("list", list);
        startActivityForResult(i, ACTIVITY_RESULT_SETTING);
    }
    /**
     * 获取图片列表
     */
    private void requestGetPicList() {
        E6Log.printi(TAG, "requestGetPicList");
        this.showLoadingDialog(getString(R.string.loading));
        RequestParams params = HttpUtils.getRequestParams();
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getActivePicList());
        // Server replies use code 1 for success; any other code shows the server's message, and
        // unparsable JSON shows a data error.
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDriverFacePicListUrl(), params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                stopDialog();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (1 == json.optInt("code")) {
                        // Replaces the list object rather than editing it, then rebuilds the photo
                        // row from it.
                        mListUrl = FacePhotoModel.createByJsonAraySample(json.optJSONArray("result"));
                        setImageData();
                    } else {
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }
    /**
     * 获取语音列表
     */
    private void requestGetVoiceList() {
        E6Log.printi(TAG, "requestGetVoiceList");
        this.showLoadingDialog(getString(R.string.loading));
        RequestParams params = HttpUtils.getRequestParams();
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getActivePicList());
        // topNum=5 caps the returned clips at five, matching the limit that setVoiceData uses for
        // the blank cell.
        String url = YunDaoleUrlHelper.getVoiceFamilyList() + "?topNum=5";
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                stopDialog();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (1 == json.optInt("code")) {
                        // The old list object is emptied before the field is pointed at the
                        // freshly parsed list.
                        mListVoice.clear();
                        mListVoice = VoiceModel.createByJsonArray(json.optJSONArray("result"));
                        setVoiceData();
                    } else {
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }
    /**
     * 语音上传
     * @param path
     */
    private void requestUploadVoice(String path, final String voiceName) {
        E6Log.printi(TAG, "requestUploadVoice");
        this.showLoadingDialog(getString(R.string.progressing));
        RequestParams params = HttpUtils.getRequestParams();
        // A multipart upload: the recorded file goes under "files" alongside fixed values for
        // customer, business type and folder.
        params.addBodyParameter("customerId", "activesafety");
        params.addBodyParameter("files", new File(path));
        params.addBodyParameter("businessTypeKey", "familyvoice");
        params.addBodyParameter("folderUrl", "driverid/");
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getFildUploadWithCustomeName(), params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // On success, the loading dialog stays open because requestSaveVoice closes
                    // it; each failure path here closes it itself.
                    if (1 == json.optInt("code")) {
                        // Only the first returned entry's "fileUrl" is used; a missing "result"
                        // array falls into the JSON catch.
                        JSONArray jsArray = json.getJSONArray("result");
                        JSONObject subObj = jsArray.optJSONObject(0);
                        String voiceUrl = subObj.optString("fileUrl");
                        requestSaveVoice(voiceUrl, voiceName);
                    } else {
                        stopDialog();
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {
                    stopDialog();
                    showToast(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }
    /**
     * 保存语音
     * @param voiceUrl
     * @param voiceName
     */
    private void requestSaveVoice(String voiceUrl, String voiceName) {
        E6Log.printi(TAG, "requestSaveVoice");
        // The body is the JSON object {"voiceName", "voiceUrl"} sent as application/json instead
        // of form fields.
        RequestParams params = HttpUtils.getRequestParams();
        try {
            JSONObject params1 = new JSONObject();
            params1.put("voiceName", voiceName);
            params1.put("voiceUrl", voiceUrl);
            E6Log.printd(TAG, "params:" + params1.toString());
            params.setBodyEntity(new StringEntity(params1.toString(), "UTF-8"));
            params.setContentType("application/json");
        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getSaveDriverFaceUrl());
        // No loading dialog is opened here, since the one from requestUploadVoice is still
        // showing; every callback below closes it.
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getSaveFamilyVoice(), params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                stopDialog();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (1 == json.optInt("code")) {
                        // Refetching rebuilds the grid so the new clip and the blank cell are in
                        // place.
                        requestGetVoiceList();
                    } else {
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }
    /**
     * 删除语音
     * @param voiceName
     */
    private void requestDeleteVoice(String voiceName) {
        E6Log.printi(TAG, "requestDeleteVoice");
        this.showLoadingDialog(getString(R.string.deleting));
        RequestParams params = HttpUtils.getRequestParams();
        // The name is URL-encoded into the query string, and the body carries only the shared
        // default params.
        String param = "?voiceName=" + URLEncoder.encode(voiceName);
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDeleteDriverFaceUrl());
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDeleteFamilyVoice() + param, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                stopDialog();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (1 == json.optInt("code")) {
                        // After a delete, the list is refetched so positions and the blank cell
                        // are rebuilt.
                        requestGetVoiceList();
                    } else {
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }
    /**
     * 加载语音文件
     * @param pos
     */
    private void requestLoadVoice(final int pos) {
        E6Log.printi(TAG, "requestLoadVoice");
        this.showLoadingDialog(getString(R.string.loading));
        // The index just past the last slash; when the URL has no slash, lastIndexOf gives -1,
        // this becomes 0, and the whole URL counts as the file name.
        int pos1 = mListVoice.get(pos).getVoiceUrl().lastIndexOf("/") + 1;
        // Only the last path segment is encoded; for example, "v/a b.amr" gives the segment "a
        // b.amr", encoded as "a+b.amr".
        String str = URLEncoder.encode(mListVoice.get(pos).getVoiceUrl().substring(mListVoice.get(pos).getVoiceUrl().lastIndexOf("/") + 1));
        // The local file takes the same encoded name inside the voice folder, for example
        // getPath() + "a+b.amr".
        final String path = VoiceUtils.getPath() + str;
        FinalHttp fh = HttpUtils.getSSLFinalClinet();
        // The download URL is the untouched prefix plus the encoded name; for the example, "v/" +
        // "a+b.amr".
        String imgUrl = mListVoice.get(pos).getVoiceUrl().substring(0, pos1) + str;
        E6Log.printd(TAG, imgUrl);
        fh.download(imgUrl, path, new AjaxCallBack<File>()
        {
            @Override
            public  void  onStart()
            {
                super.onStart();
            }
            @Override
            public  void  onFailure(Throwable t,  String strMsg)
            {
                super.onFailure(t, strMsg);
                E6Log.printw(TAG, "onFailure");
                stopDialog();
                showToast(getString(R.string.load_voice_file_failure));
            }
            @Override
            public  void  onLoading( long  count,  long  current)
            {
                super.onLoading(count, current);
            }
            @Override
            public  void  onSuccess(File respon)
            {
                super.onSuccess(respon);
                E6Log.printd(TAG, "onSuccess");
                E6Log.printd(TAG, "path:" + path);
                stopDialog();
                // Storing the path lets later taps on this cell play straight from disk without
                // another download.
                mListVoice.get(pos).setPath(path);
                showVoicePlayDialog(mListVoice.get(pos));
            }
        });
    }
    /**
     * 修改司机名
     */
    private void requestModifyName(final String name) {
        this.showLoadingDialog(getString(R.string.submitting_wait));
        // The new name travels URL-encoded in the query with no body.
        mCore.getHttpClient().request(YunDaoleUrlHelper.updDriverAppName() + "?appName=" + URLEncoder.encode(name), null, new EHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                PersonActivity.this.showToast(getString(R.string.modify_name_success));
                // A plain string event on the default EventBus tells subscribers to reload the
                // driver's info.
                EventBus.getDefault().post("com.refresh.my.info.data");
                // RESULT_OK tells the caller the name changed; finishing also removes the loading
                // dialog's screen, so it is not stopped here.
                PersonActivity.this.setResult(RESULT_OK);
                PersonActivity.this.finish();
            }

            @Override
            public void onError(String error) {
                PersonActivity.this.stopDialog();
                PersonActivity.this.showToast(error);
            }

            @Override
            public void onFailure() {
                PersonActivity.this.stopDialog();
                PersonActivity.this.showToast(R.string.internet_error);
            }
        });
    }
}
