/*
 * Lets the user choose face photos and save them in order. Picture URLs passed in under "list"
 * become the starting selection, shown in a bottom strip. An activation request follows: an empty
 * message loads a two-column grid of candidate photos, and any other message opens
 * SafeTerminalActivity instead. In the grid, removing a selection is immediate, but adding one
 * waits for a server check to pass, and no new selection is accepted once three are chosen.
 * mListData (the grid) and mListSelected (the strip) are matched by picture URL; the top button
 * posts the ordered selection and returns RESULT_OK.
 */
package com.beldalin.yundaole.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.adapter.FacePhotoAdapter;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.model.CheckPhotoModel;
import com.beldalin.yundaole.data.model.FacePhotoModel;
import com.beldalin.yundaole.data.remote.EHttpClient;
import com.beldalin.yundaole.listener.E6OnClickListener;
import com.beldalin.yundaole.ui.base.BaseActivity;
import com.beldalin.yundaole.ui.common.E6ImagePageActivity;
import com.beldalin.yundaole.utils.DateUtils;
import com.beldalin.yundaole.utils.E6Log;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceSettingActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "FaceSettingActivity";
    /**
     * Number of columns in the candidate photo grid.
     */
    private static final int SPAN_COUNT = 2;
    /**
     * Pixel margin placed on the left, top and bottom of each strip item; the right margin is zero
     * so items sit end to end.
     */
    private static final int IMAGE_MARGIN = 8;
    private RecyclerView mRv;
    private LinearLayout mLlBack, mLlPhotos;
    private TextView mTvTitle;
    private Button mBtnTop;
    /**
     * mListData backs the grid and is replaced whenever the photo list arrives; mListSelected is
     * the ordered selection shown in the strip and sent on save, and its order sets each
     * facePicNum.
     */
    private List<FacePhotoModel> mListData,mListSelected;
    private FacePhotoAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Handles taps on grid items: the photo itself opens the pager, and the select mark toggles
     * selection.
     */
    private E6OnClickListener mListener = new E6OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag is read as the item's position in mListData.
            int pos = (int) view.getTag();
            if (view.getId() == R.id.iv_item_face) {
                navigateToImagePageActivity(pos);
            } else if (view.getId() == R.id.iv_item_face_select) {
                // The limit applies only to adding: with three already chosen, tapping an
                // unselected photo shows a toast, but tapping a selected one still goes on so it
                // can be removed.
                if (!mListData.get(pos).isSelect() && mListSelected.size() == 3){
                    showToast(getString(R.string.select_three_photo_max));
                    return;
                }
                dealSelectEvent(pos);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_setting);
        initView();
        initData();
        // Runs after the views and lists exist, because its response may load the grid and show it
        // in mRv.
        requestActiveSafeDevice();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.lay_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnTop = (Button) findViewById(R.id.btn_top);
        mRv = (RecyclerView) findViewById(R.id.rv_face);
        mLlPhotos = (LinearLayout) findViewById(R.id.ll_face_bottom);
        mTvTitle.setText(R.string.face_photos);
        mBtnTop.setVisibility(View.VISIBLE);
        mBtnTop.setText(R.string.sure);
        mLlBack.setOnClickListener(this);
        mBtnTop.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mListData = new ArrayList<>();
        mListSelected = new ArrayList<>();
        // Each incoming URL becomes a model numbered from 1 in list order, so the strip starts in
        // the order the caller gave.
        ArrayList<String> listPic = getIntent().getStringArrayListExtra("list");
        if (listPic.size() > 0){
            for (int i=0;i<listPic.size();i++){
                FacePhotoModel model = new FacePhotoModel();
                model.setPicUrl(listPic.get(i));
                model.setNum(i+1);
                mListSelected.add(model);
            }
            setImageData();
        }else {
            mLlPhotos.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.btn_top:
                // Saving needs at least one selected photo; an empty selection only shows a toast.
                if (mListSelected.size() == 0){
                    showToast(getString(R.string.select_photo_please));
                    return;
                }
                requestSavePhotos();
                break;
        }
    }

    private void setImageData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Three items fit across the screen: on a 1080 px wide display each is 1080 / 3 - 12 = 348
        // px wide.
        int itemWidth = dm.widthPixels / 3 - 12;

        // One LayoutParams instance is shared by every item in the strip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(IMAGE_MARGIN, IMAGE_MARGIN, 0, IMAGE_MARGIN);
        // The strip is rebuilt from scratch on each call, so the index given to each delete
        // listener always matches the item's current place in mListSelected.
        mLlPhotos.removeAllViews();
        if (mListSelected.size() > 0){
            for (int i=0;i<mListSelected.size();i++){
                View item = getLayoutInflater().inflate(R.layout.item_face_photo_manage,null);
                ImageView iv = (ImageView) item.findViewById(R.id.iv_item_face_manage);
                ImageView ivDel = (ImageView) item.findViewById(R.id.iv_item_face_manage_delete);
                item.setLayoutParams(params);
                FinalBitmap.create(this).display(iv, mListSelected.get(i).getPicUrl(), false);
                // Captures index i at build time; this holds only because every removal rebuilds
                // the strip.
                ivDel.setOnClickListener(new PhotoDeleteClickListener(i));
                E6Log.printd(TAG,"childCount:" + mLlPhotos.getChildCount());
                mLlPhotos.addView(item);
            }
        }else {
            // This only hides the strip when the selection is empty; making it visible again is
            // left to the callers.
            mLlPhotos.setVisibility(View.GONE);
        }
    }

    /**
     * Delete handler for one strip item, bound to the index that item had when the strip was last
     * built.
     */
    public class PhotoDeleteClickListener implements View.OnClickListener{
        private int pos;
        public PhotoDeleteClickListener(int pos){
           this.pos = pos;
        }
        @Override
        public void onClick(View v) {
            E6Log.printi(TAG, "pos:" + pos);
            deletePhoto(pos);
        }

        /**
         * Deleting from the strip also clears the selection mark of the first grid item with the
         * same URL. Before the grid loads mListData is empty, so the adapter is never
         * touched.
         */
        private void deletePhoto(int position){
            for (int i=0;i<mListData.size();i++){
                if (mListData.get(i).getPicUrl().equals(mListSelected.get(position).getPicUrl())){
                    mListData.get(i).setSelect(false);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // Removal comes after the URL match because the match reads the entry at this index;
            // the strip is then rebuilt so the remaining items get new indices.
            mListSelected.remove(position);
            setImageData();
        }
    }

    /**
     * Must run after mListData is replaced with the server list, since the adapter keeps the list
     * it is given here.
     */
    private void setPhotosData() {
        mAdapter = new FacePhotoAdapter(this, mListData, mListener);
        mLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        mRv.setLayoutManager(mLayoutManager);
        mRv.setAdapter(mAdapter);
    }


    /**
     * 处理选中和取消选中操作
     */
    private void dealSelectEvent(int pos){
        // Deselecting: the strip entry with the same URL is removed and the strip redrawn; the
        // flag is cleared further down even if no URL matched.
        if (mListData.get(pos).isSelect()){
            for (int i=0;i<mListSelected.size();i++){
                if (mListSelected.get(i).getPicUrl().equals(mListData.get(pos).getPicUrl())){
                    if (mListData.get(pos).isSelect()){
                        mListSelected.remove(i);
                        setImageData();
                    }
                    // Only the first entry with a matching URL is removed.
                    break;
                }
            }

        }else {
            // Selecting: a URL already in the strip, such as one passed in through the intent, is
            // marked without another check or a duplicate entry.
            boolean isExist = false;
            for (int i=0;i<mListSelected.size();i++){
                if (mListSelected.get(i).getPicUrl().equals(mListData.get(pos).getPicUrl())){
                    isExist = true;
                    break;
                }
            }
            if (!isExist){
                // A new photo is checked by the server first; the early return leaves its flag
                // unchanged until the check's callback succeeds.
                requestCheckPhoto(pos);
                return;
            }
        }
        // Example: deselecting the only chosen photo empties mListSelected, so the strip is hidden
        // and the grid item is unmarked.
        if (mListSelected.size() > 0){
            mLlPhotos.setVisibility(View.VISIBLE);
        }else {
            mLlPhotos.setVisibility(View.GONE);
        }
        mListData.get(pos).setSelect(!mListData.get(pos).isSelect());
        mAdapter.notifyDataSetChanged();
    }

    private void navigateBack() {
        // Tells the caller the selection was saved.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens the full-screen pager with every grid URL, starting at the tapped photo.
     */
    private void navigateToImagePageActivity(int pos){
        Intent intent = new Intent(this, E6ImagePageActivity.class);
        ArrayList<String> listUri = new ArrayList<>();
        for (int i=0;i<mListData.size();i++){
            listUri.add(mListData.get(i).getPicUrl());
        }
        intent.putStringArrayListExtra("listUri",listUri);
        intent.putExtra("pagerPos",pos);
        startActivity(intent);
    }

    private void navigateToSafeTerminal() {
        Intent intent = new Intent(this, SafeTerminalActivity.class);
        startActivity(intent);
        // Closes this screen so going back from the terminal screen does not return here.
        finish();
    }

    /**
     * 请求激活设备接口
     */
    private void requestActiveSafeDevice() {
        try {
            showLoadingDialog(getString(R.string.loading));
            com.lidroid.xutils.http.RequestParams params = HttpUtils.getRequestParams();
            org.json.JSONObject json = new org.json.JSONObject();
            long curTime = System.currentTimeMillis();
            // Asks about the last seven days: 7 * 24 * 3600 * 1000 = 604,800,000 ms, which still
            // fits in an int before being subtracted from the long time; both ends are sent as
            // formatted date strings.
            json.put("beginTime", DateUtils.getDateYYYYMMDDHHMMSS(curTime - 7 * 24 * 3600 * 1000));
            json.put("endTime", DateUtils.getDateYYYYMMDDHHMMSS(curTime));

            org.apache.http.entity.StringEntity entity = new org.apache.http.entity.StringEntity(json.toString(), "UTF-8");
            params.setBodyEntity(entity);
            params.setContentType("application/json");

            HttpUtils.getSSLXutilClient().send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                    YunDaoleUrlHelper.getActiveSafeDevice(), params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                        @Override
                        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                            try{
                                // The dialog is closed before parsing, so it closes even when the
                                // body is not valid JSON.
                                stopDialog();
                                org.json.JSONObject result = new org.json.JSONObject(response.result);
                                // Code 1 with an empty message goes on to the photo list, code 1
                                // with any message opens the terminal screen, and any other code
                                // shows the server message.
                                if (1==result.optInt("code")){
                                    String data = result.optString("message");
                                    if (data.isEmpty()){
                                        requestGetPicList();
                                    }else {
                                        navigateToSafeTerminal();
                                    }
                                }else {
                                    showToast(result.optString("message"));
                                }
                            }catch (org.json.JSONException e){
                                showToast(getString(R.string.data_error));
                            }
                        }

                        @Override
                        public void onFailure(com.lidroid.xutils.exception.HttpException e, String error) {
                            stopDialog();
                            showToast(getString(R.string.internet_error));
                        }
                    });
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片列表
     */
    private void requestGetPicList(){
        E6Log.printi(TAG,"requestGetPicList");
        showLoadingDialog(getString(R.string.loading));
        com.lidroid.xutils.http.RequestParams params = HttpUtils.getRequestParams();
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            long curTime = System.currentTimeMillis();
            // Covers the last day (86,400,000 ms) and sends raw epoch milliseconds, unlike the
            // formatted dates in the activation request.
            json.put("beginTime", curTime - 24 * 3600 * 1000);
            json.put("endTime", curTime);
            E6Log.printd(TAG, "params:" + json.toString());
            org.apache.http.entity.StringEntity entity = new org.apache.http.entity.StringEntity(json.toString(), "UTF-8");
            params.setBodyEntity(entity);
            params.setContentType("application/json");
        }catch (Exception e){
            E6Log.printw(TAG,"JSONException:" + e.toString());
        }

        E6Log.printd(TAG,"url:" + YunDaoleUrlHelper.getActivePicList());
        HttpUtils.getSSLXutilClient().send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                YunDaoleUrlHelper.getActivePicList(), params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        E6Log.printd(TAG, response.result);
                        stopDialog();
                        try{
                            org.json.JSONObject result = new org.json.JSONObject(response.result);
                            if (1==result.optInt("code")){
                                // Replaces the grid list outright; the click listener and delete
                                // handler read this field, so they see the new list.
                                mListData = FacePhotoModel.createByJsonArray(result.optJSONArray("result"));
                                if (mListData.size()>0){
                                    setPhotosData();
                                }else {
                                    // An empty list leaves the grid without an adapter and only
                                    // shows a toast.
                                    showToast(getString(R.string.no_data_now));
                                }
                            }else {
                                showToast(result.optString("message"));
                            }
                        }catch (org.json.JSONException e){
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String error) {
                        E6Log.printd(TAG, "onFailure");
                        stopDialog();
                        showToast(getString(R.string.internet_error));
                    }
                });
    }

    /**
     * 保存选中的照片
     */
    private void requestSavePhotos(){
        E6Log.printi(TAG,"requestSavePhotos");
        showLoadingDialog(getString(R.string.progressing));
        com.lidroid.xutils.http.RequestParams params = HttpUtils.getRequestParams();
        try {
            org.json.JSONObject json = null;
            org.json.JSONArray array = new org.json.JSONArray();
            // Builds one object per selected photo in strip order; two photos give
            // [{facePicNum:1,…},{facePicNum:2,…}], numbered from 1.
            for (int i=0;i<mListSelected.size();i++){
                json = new org.json.JSONObject();
                json.put("facePicNum",i+1);
                json.put("facePicUrl",mListSelected.get(i).getPicUrl());
                array.put(json);
            }
            E6Log.printd(TAG, "params:" + array.toString());
            org.apache.http.entity.StringEntity entity = new org.apache.http.entity.StringEntity(array.toString(), "UTF-8");
            params.setBodyEntity(entity);
            params.setContentType("application/json");
        }catch (Exception e){
            E6Log.printw(TAG,"JSONException:" + e.toString());
        }

        E6Log.printd(TAG,"url:" + YunDaoleUrlHelper.getSaveDriverFaceUrl());
        HttpUtils.getSSLXutilClient().send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
                YunDaoleUrlHelper.getSaveDriverFaceUrl(), params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                        E6Log.printd(TAG, response.result);
                        stopDialog();
                        try{
                            org.json.JSONObject result = new org.json.JSONObject(response.result);
                            if (1==result.optInt("code")){
                                // On success the screen waits 1000 ms before returning RESULT_OK
                                // and closing; any other code shows the server message and stays
                                // open.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        navigateBack();
                                    }
                                },1000);
                            }else {
                                showToast(result.optString("message"));
                            }
                        }catch (org.json.JSONException e){
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException e, String error) {
                        E6Log.printd(TAG, "onFailure");
                        stopDialog();
                        showToast(getString(R.string.internet_error));
                    }
                });
    }

    /**
     * 检测照片是否合格
     */
    private void requestCheckPhoto(final int pos) {
        E6Log.printi(TAG,"requestCheckPhoto");
        showLoadingDialog(getString(R.string.progressing));
        // The check request carries every URL already selected in picList and the candidate's URL
        // in pic1.
        CheckPhotoModel model = new CheckPhotoModel();
        for (FacePhotoModel photo : mListSelected){
            model.picList.add(photo.getPicUrl());
        }
        model.pic1 = mListData.get(pos).getPicUrl();
        E6Log.printd(TAG,"url:" + YunDaoleUrlHelper.getIsFacePic() + "?facePic=" + mListData.get(pos).getPicUrl());

        JSONObject object = null;
        try {
            // The model is turned into a JSON string with Gson and then parsed into the JSONObject
            // the shared HTTP client takes.
            object = new JSONObject(new Gson().toJson(model));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the base activity's shared client, whose callback reports a parsed result, an error
        // message or a network failure.
        mCore.getHttpClient().request(YunDaoleUrlHelper.getIsFacePic(), object, new EHttpClient.HttpCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                E6Log.printd(TAG, result.toString());
                stopDialog();
                // Only a passing check adds the photo: the same grid model is appended to the
                // selection, the strip is rebuilt and shown, and its flag flips, which sets it
                // because this path runs only for unselected photos.
                if (1 == result.optInt("code")) {
                    mListSelected.add(mListData.get(pos));
                    setImageData();
                    if (mListSelected.size() > 0){
                        mLlPhotos.setVisibility(View.VISIBLE);
                    }else {
                        mLlPhotos.setVisibility(View.GONE);
                    }
                    mListData.get(pos).setSelect(!mListData.get(pos).isSelect());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A failed check leaves both the selection and the grid item unchanged and
                    // shows the server message.
                    showToast(result.optString("message"));
                }
            }

            @Override
            public void onError(String msg) {
                E6Log.printd(TAG, "onFailure " + msg);
                stopDialog();
                // The client's own error message is shown as given.
                showToast(msg);
            }

            @Override
            public void onFailure() {
                E6Log.printd(TAG, "onFailure ");
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }

}
