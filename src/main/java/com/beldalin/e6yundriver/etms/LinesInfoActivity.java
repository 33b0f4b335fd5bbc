/*
 * Loads the ordered stop list of a transport plan from the server, lets the driver add, reorder
 * and delete stops, and submits the final list along with the device's current location. The list
 * lives in newsList, which the RecyclerView adapter displays, the nested drag callback reorders by
 * swapping entries, and onActivityResult appends to after either add screen returns. Both requests
 * carry the same identity parameters, built from two UserSharedPreferences stores. Two hint
 * overlays are shown one after the other, driven by preference flags that each close button sets.
 * A successful submit returns RESULT_OK to the caller and finishes.
 */
package com.beldalin.e6yundriver.etms;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LinedataBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's row listener; of the three callbacks, only the delete button does
 * anything.
 */
public class LinesInfoActivity extends FinalActivity implements MyRecyclerAdapter.IonSlidingViewClickListener {

    /**
     * Same object as this, kept so the anonymous callbacks below can reach the activity, where a
     * bare this would mean the callback itself.
     */
    private Activity mActivity;

    /**
     * afinal's ViewInject binds each field by id and wires its click attribute to a public method
     * of that name taking a View, so back, addlines and the others must keep those exact names and
     * signatures.
     */
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    @ViewInject(click = "addlines", id = R.id.img_addlines)
    ImageView img_addlines;
    /**
     * Pop-up menu holding the tv_zidingyi and tv_yiyou choices; addlines shows and hides it, and
     * showPop mirrors its state.
     */
    @ViewInject(id = R.id.relay_popwindow)
    RelativeLayout relay_popwindow;

    @ViewInject(click = "toZidingyi", id = R.id.tv_zidingyi)
    TextView tv_zidingyi;
    @ViewInject(click = "toYiyou", id = R.id.tv_yiyou)
    TextView tv_yiyou;

    /**
     * Shown in place of the RecyclerView whenever there are no stops to list.
     */
    @ViewInject(id = R.id.lay_nodata)
    LinearLayout lay_nodata;
    @ViewInject(click = "tosubmit", id = R.id.btn_top)
    Button btn_top;

    /**
     * The two hint overlays; each close method hides its overlay and stores a flag in userMsg, so
     * a hint whose flag is 1 is not shown again.
     */
    @ViewInject(id = R.id.lay_toast_delete)
    LinearLayout lay_toast_delete;
    @ViewInject(click = "closeDelete", id = R.id.img_delete_btn)
    ImageView img_delete_btn;

    @ViewInject(id = R.id.lay_toast_longpress)
    LinearLayout lay_toast_longpress;
    @ViewInject(click = "closeLongpress", id = R.id.img_longpress_btn)
    ImageView img_longpress_btn;

    /**
     * Ordered stops behind the adapter; list position, not the stored sequence number, decides the
     * Sn sent on submit.
     */
    List<LinedataBean> newsList = new ArrayList<>();
    private UserSharedPreferences userMsg;
    /**
     * Preference store keyed by the phone number read from userMsg; the token for both requests
     * comes from its logon bean.
     */
    private UserSharedPreferences uspf_telphone;
    /**
     * Kept in step with relay_popwindow visibility by addlines, toZidingyi and toYiyou; if it
     * drifts, the next addlines tap does the opposite toggle.
     */
    boolean showPop = false;
    /**
     * Loading dialog for whichever request is in flight; it is reassigned before each post and
     * dismissed in both callbacks.
     */
    private Dialog dialog;

    /**
     * Read from the intent extra "planNo", then sent as "planno" in both requests and passed to
     * the Yiyou screen under that lowercase key.
     */
    private String planNo = "";

    RecyclerView myRecyclerView;
    MyRecyclerAdapter mAdapter;
    MyItemTouchHelpCallback helpCallBack;


    /**
     * Load and submit endpoints, resolved once when the activity is constructed.
     */
    private final String urlPrex = YunDaoleUrlHelper.getGetTempTransportLine();
    private final String suburlPrex = YunDaoleUrlHelper.getCommitTempTrspt();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linesinfo);
        ActivityManager.getScreenManager().pushActivity(this);
        mActivity = this;
        // initView has to run first: initData reads userMsg, uspf_telphone and the adapter that
        // initView creates.
        initView();
        initData();
    }


    private void initView() {
        // Null when the starting intent lacks the extra; the null is then sent as the planno
        // parameter.
        planNo = getIntent().getStringExtra("planNo");

        myRecyclerView = (RecyclerView) findViewById(R.id.rv_main);
        userMsg = new UserSharedPreferences(mActivity);
        // Must come after userMsg is built, because the key of this store is the phone number held
        // there.
        uspf_telphone = new UserSharedPreferences(mActivity, userMsg.getPhoneNum());
        helpCallBack = new MyItemTouchHelpCallback();

        mAdapter = new MyRecyclerAdapter(mActivity, newsList);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        myRecyclerView.setAdapter(mAdapter);
        // Attaching the helper is what makes long-press dragging work; the callback edits newsList
        // directly.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helpCallBack);
        itemTouchHelper.attachToRecyclerView(myRecyclerView);
    }

    /**
     * Fills newsList with five fixed stops numbered "1" to "5", runs the same hint selection as
     * the load path, and builds its own callback, adapter and touch helper the way initView does.
     */
    private void initTestData() {


        LinedataBean bean = new LinedataBean();
        bean.setPointName("111111");
        bean.setPointAddress("111111p");
        bean.setSequenceNO("1");


        LinedataBean bean2 = new LinedataBean();
        bean2.setPointName("22222");
        bean2.setPointAddress("22222p");
        bean2.setSequenceNO("2");


        LinedataBean bean3 = new LinedataBean();
        bean3.setPointName("333333");
        bean3.setPointAddress("33333p");
        bean3.setSequenceNO("3");

        LinedataBean bean4 = new LinedataBean();
        bean4.setPointName("444444");
        bean4.setPointAddress("444444p");
        bean4.setSequenceNO("4");

        LinedataBean bean5 = new LinedataBean();
        bean5.setPointName("555555");
        bean5.setPointAddress("5555555p");
        bean5.setSequenceNO("5");

        newsList.add(bean);
        newsList.add(bean2);
        newsList.add(bean3);
        newsList.add(bean4);
        newsList.add(bean5);

        if (newsList.size() > 0) {
            if (userMsg.getToastDetete() == 0) {
                lay_toast_delete.setVisibility(View.VISIBLE);
            } else if (newsList.size() > 1 && userMsg.getToastLongpress() == 0) {
                lay_toast_longpress.setVisibility(View.VISIBLE);
            }
        }


        helpCallBack = new MyItemTouchHelpCallback();
        mAdapter = new MyRecyclerAdapter(this, newsList);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myRecyclerView.setAdapter(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helpCallBack);
        itemTouchHelper.attachToRecyclerView(myRecyclerView);

    }

    /**
     * Posts the identity parameters and planNo, then turns each entry of the "data" array into a
     * LinedataBean appended to newsList; a network failure only shows a toast and leaves the list
     * unchanged.
     */
    private void initData() {
        try {
            final AjaxParams ajaxParams = new AjaxParams();
            // These six parameters match the ones tosubmit builds, so a change to one request
            // usually needs the same change in the other.
            ajaxParams.put("m", HdcUtil.getUserPhoneIMIE(this));
            ajaxParams.put("p", userMsg.getPhoneNum());
            ajaxParams.put("tk", uspf_telphone.getLogonBean().getToken());
            ajaxParams.put("vc",
                    String.valueOf(HdcUtil.getVersionCode(this)));
            ajaxParams.put("apptp", userMsg.getAppType() + "");
            ajaxParams.put("planno", planNo);

            // Shown before the post; onSuccess and onFailure both dismiss it.
            dialog = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", true);
            dialog.show();

            HttpUtils.getSSLFinalClinet().post(urlPrex,
                    ajaxParams, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            dialog.dismiss();
                            LogUtil.printd("data:",data);
                            try {
                                JSONObject json = new JSONObject(data);
                                // A status of 1 with no "data" key changes nothing on screen.
                                if (json.has("s")
                                        && 1 == json.getInt("s")) {
                                    if (json.has("data")) {
                                        JSONArray mArray = json
                                                .getJSONArray("data");
                                        // A non-empty array switches from the empty-state layout
                                        // to the list.
                                        if (mArray != null && mArray.length() > 0) {
                                            lay_nodata.setVisibility(View.GONE);
                                            myRecyclerView.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < mArray.length(); i++) {
                                                JSONObject mObject = mArray
                                                        .getJSONObject(i);
                                                // Each key is copied only when present, so an absent
                                                // key leaves that bean property at its default.
                                                LinedataBean bean = new LinedataBean();
                                                if (mObject.has("Sn")) {
                                                    bean.setSequenceNO(mObject.getString("Sn"));
                                                }
                                                if (mObject.has("ANa")) {
                                                    bean.setPointName(mObject.getString("ANa"));
                                                }
                                                if (mObject.has("Lon")) {
                                                    bean.setLon(mObject.getString("Lon"));
                                                }
                                                if (mObject.has("Lat")) {
                                                    bean.setLat(mObject.getString("Lat"));
                                                }
                                                if (mObject.has("Prov")) {
                                                    bean.setProvince(mObject.getString("Prov"));
                                                }
                                                if (mObject.has("Cy")) {
                                                    bean.setCity(mObject.getString("Cy"));
                                                }
                                                if (mObject.has("Dist")) {
                                                    bean.setDist(mObject.getString("Dist"));
                                                }
                                                if (mObject.has("DAddr")) {
                                                    bean.setDetailAddress(mObject.getString("DAddr"));
                                                }
                                                if (mObject.has("AID")) {
                                                    bean.setAreaID(mObject.getString("AID"));
                                                }
                                                if (mObject.has("LineID")) {
                                                    bean.setLineID(mObject.getString("LineID"));
                                                }
                                                if (mObject.has("Pst")) {
                                                    bean.setPointAddress(mObject.getString("Pst"));
                                                }
                                                // Entries are appended; anything already in newsList
                                                // stays in front of them.
                                                newsList.add(bean);
                                            }

                                            // Delete hint first: with its flag at 0 it shows
                                            // regardless of the count; with it at 1, the
                                            // long-press hint shows only for two or more stops and
                                            // its own flag at 0.
                                            if (newsList.size() > 0) {
                                                if (userMsg.getToastDetete() == 0) {
                                                    lay_toast_delete.setVisibility(View.VISIBLE);
                                                } else if (newsList.size() > 1 && userMsg.getToastLongpress() == 0) {
                                                    lay_toast_longpress.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            mAdapter.notifyDataSetChanged();

                                        } else {
                                            // An empty array shows the no-data layout and keeps
                                            // the list hidden.
                                            lay_nodata.setVisibility(View.VISIBLE);
                                            myRecyclerView.setVisibility(View.GONE);
                                        }
                                    }

                                } else {
                                    // Status 8 opens InvaliDailog with the "auth" text; any other
                                    // non-1 status shows "m". A response with no "s" key lands
                                    // here too, where getInt throws and the catch below runs.
                                    if (json.getInt("s") == 8) {
                                        InvaliDailog.show(mActivity,json.getString("auth"));
                                    } else {
                                        ToastUtils.show(json.getString("m"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse errors switch to the empty state and clear the list, so a
                                // partly read response leaves no stops behind.
                                setStatus();
                                ToastUtils.show("数据解析失败");
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            dialog.dismiss();
                            Toast.makeText(mActivity, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                        }
                    });

        } catch (Exception e) {
            LogUtil.printe("LinesInfoActivity", e.getMessage());
        }
    }

    /**
     * Hides the long-press hint and stores 1 so it is not shown again.
     */
    public void closeLongpress(View view) {
        lay_toast_longpress.setVisibility(View.GONE);
        userMsg.setToastLongpress(1);
    }

    /**
     * Hides the delete hint, stores its flag, then chains to the long-press hint; with three stops
     * and that flag at 0, the second hint appears immediately.
     */
    public void closeDelete(View view) {
        lay_toast_delete.setVisibility(View.GONE);
        userMsg.setToastDetete(1);
        if (newsList.size() > 1 && userMsg.getToastLongpress() == 0) {
            lay_toast_longpress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the empty state and clears newsList; it calls no adapter notify method.
     */
    public void setStatus() {
        lay_nodata.setVisibility(View.VISIBLE);
        myRecyclerView.setVisibility(View.GONE);
        newsList.clear();
    }

    /**
     * Needs at least two stops, then asks for confirmation, gets one location fix and posts the
     * stops with that location.
     */
    public void tosubmit(View view) {
        if (newsList.size() < 2) {
            ToastUtils.show("线路最少为2站！");
            return;
        }

        // This local dialog shadows the loading-dialog field, which is why the callbacks below
        // write LinesInfoActivity.this.dialog.
        CommonAlertDialog dialog = new CommonAlertDialog(mActivity, "提交线路", "确定提交线路？（提交线路后，即可开始运输）", "确定", "取消");
        dialog.show();
        dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                // A new location service is created and started for each confirmation; its
                // listener builds and sends the request once a fix arrives.
                final BDLocByOneService2 location = new BDLocByOneService2(getApplicationContext());
                location.start();
                location.setListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        try {
                            // Stopped first, so this fix is the only one used for the request
                            // being built.
                            location.stop();
                            // Concatenating with an empty string turns the double coordinates into
                            // text.
                            String longitude = bdLocation.getLongitude() + "";
                            String latitude = bdLocation.getLatitude() + "";
                            String locDesc = bdLocation.getAddrStr();
                            AjaxParams params = new AjaxParams();

                            params.put("m", HdcUtil.getUserPhoneIMIE(mActivity));
                            params.put("p", userMsg.getPhoneNum());
                            params.put("tk", uspf_telphone
                                    .getLogonBean().getToken());
                            params.put("vc", String.valueOf(HdcUtil
                                    .getVersionCode(mActivity)));
                            params.put("apptp", userMsg.getAppType() + "");
                            params.put("planno", planNo);
                            // The current location goes in as a JSON string under "lct".
                            JSONObject locationObject = new JSONObject();
                            locationObject.put("Lon", longitude);
                            locationObject.put("Lat", latitude);
                            locationObject.put("Address", bdLocation.getStreet());
                            locationObject.put("Province", bdLocation.getProvince());
                            locationObject.put("City", bdLocation.getCity());
                            locationObject.put("District", bdLocation.getDistrict());
                            locationObject.put("Position", locDesc);
                            params.put("lct", locationObject.toString());

                            // Sn is rebuilt from list position, so drag order wins over stored
                            // numbers: after dragging stop "5" to the top, it is sent with Sn "1".
                            JSONArray lineDataArray = new JSONArray();
                            for (int i = 0; i < newsList.size(); i++) {
                                LinedataBean bean = newsList.get(i);
                                JSONObject mObject = new JSONObject();
                                mObject.put("Sn", "" + (i + 1));
                                mObject.put("ANa", bean.getPointName());
                                mObject.put("Lon", bean.getLon());
                                mObject.put("Lat", bean.getLat());
                                mObject.put("Prov", bean.getProvince());
                                mObject.put("Cy", bean.getCity());
                                mObject.put("Dist", bean.getDist());
                                mObject.put("DAddr", bean.getDetailAddress());
                                mObject.put("AID", bean.getAreaID());
                                mObject.put("LineID", bean.getLineID());
                                lineDataArray.put(mObject);
                            }

                            params.put("lineData", lineDataArray.toString());

                            LogUtil.printd("线路上传参数-->>", lineDataArray.toString());

                            // Qualified so the loading dialog lands in the field that the request
                            // callbacks dismiss, not in the shadowing local.
                            LinesInfoActivity.this.dialog = LoadingDialogUtil.createLoadingDialog(mActivity, "正在提交数据，请稍后...", true);
                            LinesInfoActivity.this.dialog.show();

                            HttpUtils.getSSLFinalClinet().post(suburlPrex,
                                    params, new AjaxCallBack<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            LinesInfoActivity.this.dialog.dismiss();
                                            LogUtil.printd("data:",data);
                                            try {
                                                JSONObject json = new JSONObject(data);
                                                // On status 1 the caller receives RESULT_OK and this
                                                // screen closes.
                                                if (json.has("s")
                                                        && 1 == json.getInt("s")) {
                                                    ToastUtils.show("提交线路成功");
                                                    setResult(RESULT_OK);
                                                    mActivity.finish();
                                                } else if (json.getInt("s") == 2) {
                                                    ToastUtils.show(json.getString("m"));
                                                } else {
                                                    ToastUtils.show(json.getString("m"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                ToastUtils.show("提交线路失败，请重试");
                                            }

                                        }

                                        @Override
                                        public void onFailure(Throwable t, String strMsg) {
                                            LinesInfoActivity.this.dialog.dismiss();
                                            Toast.makeText(mActivity, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                                        }
                                    });

                        } catch (Exception e) {
                            LogUtil.printe("LinesInfoActivity", e.getMessage());
                        }
                    }
                });

            }
        });

        // Cancelling needs no extra work here; the list stays as it is.
        dialog.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
            @Override
            public void onCancleClick() {

            }
        });
    }

    /**
     * Request codes that onActivityResult uses to tell the two add screens apart.
     */
    private final static int TO_ZIDINGYI = 1;
    private final static int TO_YIYOU = 2;

    /**
     * Opening the menu turns the add icon by 45 degrees, and closing it turns it a further 45
     * degrees.
     */
    public void addlines(View view) {
        if (showPop) {
            relay_popwindow.setVisibility(View.GONE);
            rotate2(img_addlines);
            showPop = false;
        } else {
            relay_popwindow.setVisibility(View.VISIBLE);
            rotate1(img_addlines);
            showPop = true;
        }
    }

    /**
     * Rotates from 0 to 45 degrees about the view centre in 150 ms; fillAfter keeps the end angle.
     * Making the menu clickable lets it take touches instead of passing them to views below.
     */
    public void rotate1(View view) {
        relay_popwindow.setClickable(true);
        RotateAnimation animation = new RotateAnimation(0f, 45f, RotateAnimation.RELATIVE_TO_SELF,
                (float) 0.5, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
        animation.setDuration(150);//设置动画持续时间
        animation.setFillAfter(true);
        view.setAnimation(animation);
    }

    /**
     * Rotates from 45 to 90 degrees, not back to 0, and makes the menu non-clickable again.
     */
    public void rotate2(View view) {
        relay_popwindow.setClickable(false);
        RotateAnimation animation = new RotateAnimation(45f, 90f, RotateAnimation.RELATIVE_TO_SELF,
                (float) 0.5, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
        animation.setDuration(150);//设置动画持续时间
        animation.setFillAfter(true);
        view.setAnimation(animation);
    }

    /**
     * Closes the menu the same way addlines does, then opens the Zidingyi screen; its result adds
     * one stop.
     */
    public void toZidingyi(View view) {
        relay_popwindow.setVisibility(View.GONE);
        rotate2(img_addlines);
        showPop = false;
        Intent intent = new Intent(this, ZidingyiAddressActivity.class);
        startActivityForResult(intent, TO_ZIDINGYI);
    }

    /**
     * Closes the menu, then opens the Yiyou screen with the plan number; its result adds a list of
     * stops.
     */
    public void toYiyou(View view) {
        relay_popwindow.setVisibility(View.GONE);
        rotate2(img_addlines);
        showPop = false;
        Intent intent = new Intent(this, ChooseYiyouAddressActivity.class);
        intent.putExtra("planno", planNo);
        startActivityForResult(intent, TO_YIYOU);
    }


    @Override
    public void onItemClick(View view, int position) {

    }


    /**
     * Lifts the dragged row: scales it to 105 percent and raises translationZ from 1 to 10 over
     * 200 ms with deceleration.
     */
    private void pickUpAnimation(View itemView) {
        itemView.setScaleY(1.05f);
        itemView.setScaleX(1.05f);
        ObjectAnimator pickUp = ObjectAnimator.ofFloat(itemView, "translationZ", 1f, 10f);
        pickUp.setInterpolator(new DecelerateInterpolator());
        pickUp.setDuration(200);
        pickUp.start();
    }

    /**
     * Reverses pickUpAnimation: back to normal scale and translationZ from 10 to 1.
     */
    private void putDownAnimation(View itemView) {
        itemView.setScaleY(1f);
        itemView.setScaleX(1f);
        ObjectAnimator putDown = ObjectAnimator.ofFloat(itemView, "translationZ", 10f, 1f);
        putDown.setInterpolator(new DecelerateInterpolator());
        putDown.setDuration(200);
        putDown.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled add screen, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_ZIDINGYI:
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String dist = data.getStringExtra("dist");
                    String address = data.getStringExtra("address");
                    LinedataBean bean = new LinedataBean();
                    // The new stop is numbered after the current count: with three stops it gets
                    // "4".
                    bean.setSequenceNO(newsList.size() + 1 + "");
                    bean.setProvince(province);
                    bean.setCity(city);
                    bean.setDist(dist);
                    bean.setDetailAddress(address);
                    // The display address joins the four parts directly; a missing extra appears
                    // as the text "null".
                    bean.setPointAddress(province + city + dist + address);
                    bean.setPointName("");
                    bean.setAreaID("0");
                    if (newsList == null) {
                        newsList = new ArrayList<>();
                    }
                    newsList.add(bean);
                    mAdapter.notifyDataSetChanged();
                    if (newsList.size() > 0) {
                        lay_nodata.setVisibility(View.GONE);
                        myRecyclerView.setVisibility(View.VISIBLE);
                    }

                    // Only the first added stop can trigger the delete hint here; the long-press
                    // hint is not checked in this branch.
                    if (newsList.size() == 1) {
                        if (userMsg.getToastDetete() == 0) {
                            lay_toast_delete.setVisibility(View.VISIBLE);
                        }
                    }


                    break;
                case TO_YIYOU:
                    // The returned list is cast from the "listdata" serializable extra.
                    List<LinedataBean> list = (List<LinedataBean>) data.getSerializableExtra("listdata");
                    for (int i = 0; i < list.size(); i++) {
                        // Numbering continues after the current stops: with three existing and two
                        // returned, they become "4" and "5".
                        list.get(i).setSequenceNO(newsList.size() + i + 1 + "");
                    }
                    newsList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    if (newsList.size() > 0) {
                        lay_nodata.setVisibility(View.GONE);
                        myRecyclerView.setVisibility(View.VISIBLE);
                        // Same delete-then-long-press hint selection as the load path.
                        if (userMsg.getToastDetete() == 0) {
                            lay_toast_delete.setVisibility(View.VISIBLE);
                        } else if (newsList.size() > 1 && userMsg.getToastLongpress() == 0) {
                            lay_toast_longpress.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDeleteBtnCilck(View view, int position) {
        // Deletion is handed to the adapter's removeData with the row position.
        mAdapter.removeData(position);
    }

    /**
     * 返回
     */
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onSetBtnCilck(View view, int position) {


    }


    /**
     * Drag handling for the list: a long press lifts a row, each crossing swaps entries in
     * newsList, and release drops the row and refreshes the adapter.
     */
    class MyItemTouchHelpCallback extends ItemTouchHelper.Callback {
        /**
         * Row currently held by a drag, kept because the release callback receives null instead of
         * the row.
         */
        private RecyclerView.ViewHolder vh;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Dragging is allowed in all four directions; the swipe flags have no effect while
            // isItemViewSwipeEnabled returns false.
            int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipFlag = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlag, swipFlag);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // A non-null holder means a drag started; null means release, so the row stored in vh
            // gets the drop animation.
            if (viewHolder != null) {
                vh = viewHolder;
                pickUpAnimation(viewHolder.itemView);
            } else if (vh != null) {
                putDownAnimation(vh.itemView);
                // A full rebind after the drop refreshes every row with its new place in the list.
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            //得到当拖拽的viewHolder的Position
            int fromPosition = viewHolder.getAdapterPosition();
            //拿到当前拖拽到的item的Position
            int toPosition = target.getAdapterPosition();
            // The two entries are swapped in newsList itself, so the order used on submit follows
            // the drag.
            Collections.swap(newsList, fromPosition, toPosition);
            return true;
        }

        //拖拽切换时候回调
        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            // Tells the adapter about the move after the list swap above.
            mAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            newsList.remove(viewHolder.getAdapterPosition());
            mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Any row starts a drag on long press, with no separate handle.
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swiping is off, so rows are not removed by swipe gestures.
            return false;
        }
    }


}
