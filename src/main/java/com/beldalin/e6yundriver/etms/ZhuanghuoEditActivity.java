/*
 * Screen where a driver confirms what was actually loaded for one waybill. On creation it reads
 * the waybill and plan numbers from the Intent, posts a request for that waybill's goods, and
 * lists them with count, weight and volume fields prefilled from the estimates. The driver may add
 * extra goods rows, each backed by a bean in addGoodsList, and can fill a row's name from
 * AddGoodsActivity. Submitting checks the added rows, asks for confirmation and waits for one
 * location fix. It then merges the added beans into goodsList and posts everything with the
 * coordinates and address. On success it uploads another location and finishes with RESULT_OK.
 * Text typed into any row is written by TextWatchers into the beans' Estimate* fields, and those
 * fields are what gets sent as the real loaded values.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.ConfirmGoodsBean2;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.view.ExpandListView;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanghuoEditActivity extends FinalActivity {

    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;

    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    @ViewInject(id = R.id.lay_operate)
    LinearLayout lay_operate;

    @ViewInject(click = "submit", id = R.id.submit_btn)
    Button submit_btn;


    @ViewInject(id = R.id.zhuanghuo_edit_list)
    ExpandListView zhuanghuo_edit_list;

    @ViewInject(click = "addGoodsView", id = R.id.add_goods_btn)
    Button add_goods_btn;

    @ViewInject(id = R.id.add_goods_lay)
    LinearLayout add_goods_lay;

    @ViewInject(id = R.id.waybill_no_tv)
    TextView waybill_no_tv;

    /**
     * userMsg is read once in init for the phone number that names the second preferences store.
     */
    private UserSharedPreferences userMsg, uspf_telphone;

    private String planNo;


    private MyAdapter adapter;
    /**
     * Filled from the "WaybillNO" extra. It is sent as waybillNo when loading goods and as OrderNO
     * when confirming, and it is also passed to AddGoodsActivity.
     */
    private String waybillno = "";

    private final String TAG = "ZhuanghuoEditActivity";

    private Dialog prodia;
    /**
     * Static, so it keeps its value across instances of this screen. It is reset to 0 when the
     * goods request starts and set again when the request returns at least one item.
     */
    private static int goods_count;
    /**
     * Holds the server's goods and is handed to MyAdapter by reference, so edits in the list rows
     * land in these same beans; dealReceiver also appends the added rows here before building the
     * request.
     */
    private ArrayList<ConfirmGoodsBean2> goodsList = new ArrayList<ConfirmGoodsBean2>();


    private Map<String, Map<String, String>> arrmap = new HashMap<String, Map<String, String>>();

    /**
     * Used only for the header text in init.
     */
    private String customWaybillNO = "";

    /**
     * Endpoint that returns the goods of a waybill; initData posts to it.
     */
    private final String urlPrex = YunDaoleUrlHelper.getGetGoodsListByWaybillNoAjax();
    /**
     * theLon, theLat and theAddress stay empty until the location fix in submit fills them;
     * dealReceiver sends them with the confirmation.
     */
    private String theLon = "";
    private String theLat = "";
    private String theAddress = "";
    /**
     * Endpoint that receives the loading confirmation in dealReceiver.
     */
    private final String shipmentConfirm = YunDaoleUrlHelper.getShipmentConfirm();
    /**
     * Lets only the first location callback of a submission trigger dealReceiver; submit sets it
     * back to false.
     */
    private boolean locFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanghuo_edit);

        // Registers this screen on the app's ActivityManager stack.
        ActivityManager.getScreenManager().pushActivity(this);
        this.init();
    }

    private void init() {
        tv_tag.setText("装货确认");

        // 装货订单列表传入参数
        waybillno = this.getIntent().getStringExtra("WaybillNO");
        planNo = this.getIntent().getStringExtra("planno");
        customWaybillNO = this.getIntent().getStringExtra("customWaybillNO");

        // 用户参数
        userMsg = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());

        waybill_no_tv.setText("订单号 " + customWaybillNO);

        this.initData();
    }

    private void initData() {

        try {
            String url = urlPrex;

            // ReqParams supplies the request's common parameters, and the waybill number and type
            // "2" are added to them.
            AjaxParams params = ReqParams.getParams(this);
            params.put("waybillNo", waybillno);
            params.put("type", "2");
            // Cleared before the request because the field is static, so a count left by an
            // earlier screen can't number rows added while loading; if the request fails or
            // returns nothing it stays 0.
            goods_count = 0;

            // Both callbacks dismiss this dialog through hiddenLoading.
            prodia = LoadingDialogUtil.createLoadingDialog(this, "正在提交数据，请稍后...", true);
            prodia.show();

            HttpUtils.getSSLFinalClinet().post(url, params,
                    new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            hiddenLoading();

                            LogUtil.printd(TAG, t);
                            try {
                                JSONObject obj = new JSONObject(t);

                                // The list is filled only when status is "1" and GoodsArr has at
                                // least one element; any other reply leaves it empty with no
                                // message.
                                if (obj.has("status")) {
                                    String status = obj.getString("status");
                                    if ("1".equals(status)) {
                                        if (obj.has("GoodsArr")) {
                                            JSONArray jsonArray = obj.getJSONArray("GoodsArr");

                                            if (jsonArray != null && jsonArray.length() > 0) {
                                                int length = jsonArray.length();

                                                for (int i = 0; i < length; i++) {
                                                    JSONObject temp = jsonArray.getJSONObject(i);

                                                    // A key missing from an item leaves that bean field
                                                    // at whatever ConfirmGoodsBean2 defaults it to.
                                                    ConfirmGoodsBean2 tBean = new ConfirmGoodsBean2();
                                                    if (temp.has("GoodsNo")) {
                                                        tBean.setGoodsNo(temp.getString("GoodsNo"));
                                                    }
                                                    if (temp.has("GoodsName")) {
                                                        tBean.setGoodsName(temp.getString("GoodsName"));
                                                    }
                                                    if (temp.has("GoodsId")) {
                                                        tBean.setGoodsId(temp.getString("GoodsId"));
                                                    }
                                                    if (temp.has("UnitVolume")) {
                                                        tBean.setUnitVolume(temp.getString("UnitVolume"));
                                                    }
                                                    if (temp.has("UnitWeight")) {
                                                        tBean.setUnitWeight(temp.getString("UnitWeight"));
                                                    }
                                                    if (temp.has("EstimateNum")) {
                                                        tBean.setEstimateNum(temp.getString("EstimateNum"));
                                                    }
                                                    if (temp.has("EstimateVolume")) {
                                                        tBean.setEstimateVolume(temp.getString("EstimateVolume"));
                                                    }
                                                    if (temp.has("EstimateWeight")) {
                                                        tBean.setEstimateWeight(temp.getString("EstimateWeight"));
                                                    }
                                                    if (temp.has("GoodsSequenceNO")) {
                                                        tBean.setGoodsSequenceNO(temp.getString("GoodsSequenceNO"));
                                                    }
                                                    if (temp.has("WaybillGoodsID")) {
                                                        tBean.setWaybillGoodsID(temp.getString("WaybillGoodsID"));
                                                    }

                                                    goodsList.add(tBean);
                                                }

                                                // The adapter receives goodsList itself, so what the
                                                // rows write into beans is exactly what dealReceiver
                                                // serializes later.
                                                adapter = new MyAdapter(ZhuanghuoEditActivity.this, goodsList);
                                                goods_count = goodsList.size();
                                                zhuanghuo_edit_list.setAdapter(adapter);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only printed; the loading dialog has
                                // already been dismissed above.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            hiddenLoading();

                            // On network failure the list stays empty and a toast reports the
                            // problem.
                            Toast.makeText(ZhuanghuoEditActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                        }
                    }
            );

        } catch (Exception e) {
            // Errors thrown while building or sending the request are logged.
            LogUtil.printe(TAG, e.getMessage());
        }
    }

    /**
     * Shows one editable row per bean in the shared list; its only state is the list and the
     * activity used for inflating.
     */
    class MyAdapter extends BaseAdapter {
        private Activity activity;
        private List<ConfirmGoodsBean2> data;

        public MyAdapter(Activity a, List<ConfirmGoodsBean2> d) {
            activity = a;
            data = d;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so each watcher
            // added below is attached to a new EditText and never to a recycled one still tied to
            // a different bean.
            convertView = activity.getLayoutInflater().inflate(R.layout.activity_zhuanghuo_edit_item, null);

            ViewHolder holder = new ViewHolder();
            holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
            holder.goods_name_tv = (TextView) convertView.findViewById(R.id.goods_name_tv);

            holder.count_lay = (LinearLayout) convertView.findViewById(R.id.count_lay);
            holder.count_tv = (TextView) convertView.findViewById(R.id.count_tv);
            holder.count_edit = (EditText) convertView.findViewById(R.id.count_edit);
            holder.count_tag_tv = (TextView) convertView.findViewById(R.id.count_tag_tv);

            holder.weight_lay = (LinearLayout) convertView.findViewById(R.id.weight_lay);
            holder.weight_tv = (TextView) convertView.findViewById(R.id.weight_tv);
            holder.weight_edit = (EditText) convertView.findViewById(R.id.weight_edit);
            holder.weight_tag_tv = (TextView) convertView.findViewById(R.id.weight_tag_tv);

            holder.volume_lay = (LinearLayout) convertView.findViewById(R.id.volume_lay);
            holder.volume_tv = (TextView) convertView.findViewById(R.id.volume_tv);
            holder.volume_edit = (EditText) convertView.findViewById(R.id.volume_edit);
            holder.volume_tag_tv = (TextView) convertView.findViewById(R.id.volume_tag_tv);

            holder.remark_edit = (EditText) convertView.findViewById(R.id.remark_edit);

            holder.choose_tv = (TextView) convertView.findViewById(R.id.choose_tv);
            holder.dec_tv = (TextView) convertView.findViewById(R.id.dec_tv);
            holder.choose_lay = (LinearLayout) convertView.findViewById(R.id.choose_lay);

            // The holder is stored as the view's tag, but getView does not read it back.
            convertView.setTag(holder);

            final ConfirmGoodsBean2 bean = data.get(position);

            // Numbering is 1-based: position 0 shows "货 物 1：".
            holder.goods_num.setText("货 物 " + (position + 1) + "：");
            holder.goods_name_tv.setText(bean.getGoodsName());
            holder.count_tv.setText("预计" + bean.getEstimateNum());
            holder.count_tag_tv.setText("实际");

            holder.weight_tv.setText("预计" + bean.getEstimateWeight());
            holder.weight_tag_tv.setText("实际");

            holder.volume_tv.setText("预计" + bean.getEstimateVolume());
            holder.volume_tag_tv.setText("实际");

            // The picker link is hidden for server goods; only rows created by addGoodsView offer
            // it.
            holder.choose_lay.setVisibility(View.GONE);
            holder.count_lay.setVisibility(View.VISIBLE);
            // Each actual-value field starts with the estimate text, so submitting without edits
            // reports the estimates as the loaded values.
            if (!"0".equals(bean.getEstimateNum())) {
                holder.count_edit.setText(bean.getEstimateNum() + "");
            } else {
                holder.count_edit.setText(bean.getEstimateNum() + "");
                bean.setEstimateNum(bean.getEstimateNum());
            }

            holder.weight_lay.setVisibility(View.VISIBLE);
            if (!"0".equals(bean.getEstimateWeight())) {
                holder.weight_edit.setText(bean.getEstimateWeight() + "");
            } else {
                holder.weight_edit.setText(bean.getEstimateWeight() + "");
                bean.setEstimateWeight(bean.getEstimateWeight());
            }

            holder.volume_lay.setVisibility(View.VISIBLE);
            if (!"0".equals(bean.getEstimateVolume())) {
                holder.volume_edit.setText(bean.getEstimateVolume() + "");
            } else {
                holder.volume_edit.setText(bean.getEstimateVolume() + "");
                bean.setEstimateVolume(bean.getEstimateVolume());
            }

            holder.remark_edit.setEnabled(true);
            holder.remark_edit.setBackgroundResource(R.drawable.fill_content);
            holder.choose_tv.setEnabled(true);
            holder.remark_edit.setHintTextColor(getResources().getColor(R.color.black_text));
            holder.choose_tv.setTextColor(getResources().getColor(R.color.position_blue));
            holder.dec_tv.setTextColor(getResources().getColor(R.color.black_text));

            new HashMap<String, String>();
            // Writes each change over EstimateNum, and dealReceiver sends that field as
            // RealLoadNum; clearing the field stores "".
            holder.count_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    bean.setEstimateNum(s.toString());
                }
            });
            // Same pattern for weight: the typed text replaces EstimateWeight, which is sent as
            // RealLoadWeight.
            holder.weight_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    bean.setEstimateWeight(s.toString());
                }
            });
            // Same pattern for volume: the typed text replaces EstimateVolume, which is sent as
            // RealLoadVolume.
            holder.volume_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    bean.setEstimateVolume(s.toString());
                }
            });

            return convertView;
        }

        /**
         * Appends to the shared list; the list view shows the new row only after
         * notifyDataSetChanged.
         */
        public void addNewsItem(ConfirmGoodsBean2 bean) {
            data.add(bean);
        }

        /**
         * Groups the row's views so getView can fill them after a single round of findViewById
         * calls.
         */
        public class ViewHolder {
            TextView goods_num;
            TextView goods_name_tv;

            LinearLayout count_lay;
            TextView count_tv;
            EditText count_edit;
            TextView count_tag_tv;

            LinearLayout weight_lay;
            TextView weight_tv;
            EditText weight_edit;
            TextView weight_tag_tv;

            LinearLayout volume_lay;
            TextView volume_tv;
            EditText volume_edit;
            TextView volume_tag_tv;

            EditText remark_edit;

            TextView choose_tv, dec_tv;
            LinearLayout choose_lay;
        }
    }

    /**
     * Entry point of the submit button. Only manually added rows are validated, and each needs a
     * name and a count. For example, an added row with a name but an empty count shows a toast and
     * returns before any dialog.
     */
    public void submit(View v) {

        // Reset so the location fix for this submission is accepted.
        locFlag = false;
        for (int i = 0; i < addGoodsList.size(); i++) {
            ConfirmGoodsBean2 bean = addGoodsList.get(i);
            // Null and empty strings are both rejected; "".equals(null) is false, so a null name
            // falls through to the null test.
            if ("".equals(bean.getGoodsName()) || bean.getGoodsName() == null || bean.getGoodsName().length() == 0) {
                ToastUtils.show("未填写新增货物货物名称！");
                return;
            } else if ("".equals(bean.getEstimateNum()) || bean.getEstimateNum() == null || bean.getEstimateNum().length() == 0) {
                ToastUtils.show("未填写新增货物数量！");
                return;
            }
        }

        // All further work runs from the confirm listener; choosing cancel ends the submission.
        final CommonAlertDialog dialog = new CommonAlertDialog(this, "装货确认", "确认装货信息已核对？", "确认", "取消");
        dialog.show();
        dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                prodia = LoadingDialogUtil.createLoadingDialog(ZhuanghuoEditActivity.this, "正在提交数据，请稍后...", true);
                prodia.show();

                //提交时定位（服务）
                final BDLocByOneService2 location = new BDLocByOneService2(getApplicationContext());
                location.start();
                location.setListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        location.stop();

                        // Extra callbacks that arrive after the first are ignored, so a single
                        // confirmation posts only once.
                        if (locFlag) {
                            return;
                        }
                        locFlag = true;
                        // Coordinates become decimal strings through string concatenation; the
                        // address is passed on as the fix returns it.
                        theLon = bdLocation.getLongitude() + "";
                        theLat = bdLocation.getLatitude() + "";
                        theAddress = bdLocation.getAddrStr();

                        LogUtil.printd("哈哈5", "");
                        dealReceiver();
                    }
                });

            }
        });

    }

    /**
     * Builds and posts the confirmation; it runs after the location fields are filled. Its
     * callbacks dismiss the loading dialog that submit opened.
     */
    private void dealReceiver() {
        LogUtil.printd("哈哈1", "");
        try {
            // Removing the added beans first means a retry after a failed post re-appends them
            // once instead of twice. For example, 3 server goods and 2 added rows give 5 entries;
            // removeAll brings that back to 3, and the loop restores 5.
            goodsList.removeAll(addGoodsList);
            for (int k = 0; k < addGoodsList.size(); k++) {
                ConfirmGoodsBean2 bean = addGoodsList.get(k);

                // A row whose name is exactly "已删除" is left out of the request.
                if ("已删除".equals(bean.getGoodsName())) {
                } else {
                    goodsList.add(bean);
                }
            }

            LogUtil.printd("哈哈2", "");
            JSONArray arr = new JSONArray();

            // Runs once, so the array always holds a single object that pairs LoadingList with
            // OrderNO.
            for (int j = 0; j < 1; j++) {
                JSONArray arrinner = new JSONArray();

                for (int i = 0; i < goodsList.size(); i++) {
                    ConfirmGoodsBean2 gbean = goodsList.get(i);

                    JSONObject goodsObj = new JSONObject();
                    // Added rows never set GoodsSequenceNO or WaybillGoodsID, so those keys carry
                    // the bean defaults. Their GoodsID is "0" for a typed name or the id chosen in
                    // AddGoodsActivity.
                    goodsObj.put("GoodsSequenceNO", gbean.getGoodsSequenceNO());
                    goodsObj.put("GoodsID", gbean.getGoodsId());
                    goodsObj.put("RealLoadNum", gbean.getEstimateNum());
                    goodsObj.put("RealLoadVolume", gbean.getEstimateVolume());
                    goodsObj.put("RealLoadWeight", gbean.getEstimateWeight());
                    goodsObj.put("WaybillGoodsID", gbean.getWaybillGoodsID());

                    arrinner.put(goodsObj);
                }

                JSONObject obj = new JSONObject();
                obj.put("LoadingList", arrinner);
                obj.put("OrderNO", waybillno);

                arr.put(obj);
            }

            LogUtil.printd("哈哈3", "");
            // The goods travel as one JSON string in loadingConfirmArr, alongside the plan number
            // and the submit-time location.
            AjaxParams params = ReqParams.getParams(this);
            params.put("planNo", planNo);
            params.put("lon", theLon);
            params.put("lat", theLat);
            params.put("address", theAddress);
            params.put("loadingConfirmArr", arr.toString());

            LogUtil.printd("装货数据--->>", params.toString());

            HttpUtils.getSSLFinalClinet().post(shipmentConfirm, params,
                    new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            hiddenLoading();

                            LogUtil.printd(TAG, t);
                            try {
                                JSONObject obj = new JSONObject(t);
                                // A reply without "status" throws JSONException, which is only
                                // logged, and the screen stays open.
                                int statusCode = obj.getInt("status");

                                if (statusCode == 1) {
                                    // Clears the added-row state before the screen closes.
                                    addViewNum = 0;
                                    commonview = null;
                                    commonbean = null;
                                    Toast.makeText(ZhuanghuoEditActivity.this, "装货确认成功！", Toast.LENGTH_LONG).show();

                                    // A second location fix is reported through
                                    // UploadLocationUtil. It is started before finish(), so its
                                    // callback can run after the screen has closed.
                                    final BDLocByOneService2 location = new BDLocByOneService2(getApplicationContext());
                                    location.start();
                                    location.setListener(new BDLocationListener() {
                                        @Override
                                        public void onReceiveLocation(BDLocation bdLocation) {
                                            try {
                                                location.stop();
                                                UploadLocationUtil uploadLocationUtil = new UploadLocationUtil(ZhuanghuoEditActivity.this);
                                                uploadLocationUtil.uploadLocationData(bdLocation);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    Intent intent = new Intent();
                                    // The success result carries no extras, unlike back(), which
                                    // adds type 0.
                                    ZhuanghuoEditActivity.this.setResult(RESULT_OK,
                                            intent);
                                    ZhuanghuoEditActivity.this.finish();
                                } else if (statusCode == 6) {
                                } else {
                                    // Any other status shows the server's "msg"; if that key is
                                    // missing, the JSONException is logged.
                                    String msg = obj.getString("msg");
                                    Toast.makeText(ZhuanghuoEditActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                LogUtil.printe(TAG, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            // The screen stays open after a network failure, so the driver can
                            // submit again; submit resets locFlag for the new attempt.
                            hiddenLoading();

                            ToastUtils.show(getResources().getString(R.string.network_anomalies));
                        }
                    }
            );
        } catch (Exception e) {
            hiddenLoading();
            LogUtil.printe(TAG, e.getMessage());
        }
    }

    /**
     * Safe to call when no dialog was created or it is already closed.
     */
    private void hiddenLoading() {
        if (prodia != null && prodia.isShowing()) {
            prodia.dismiss();
        }
    }

    /**
     * Dismisses a loading dialog still showing when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, a request still pending at exit would leave its dialog attached to a
        // destroyed window.
        if (prodia != null && prodia.isShowing()) {
            prodia.dismiss();
        }
    }

    /**
     * Beans of the manually added rows, in creation order; each row's view tag is its index here.
     */
    private ArrayList<ConfirmGoodsBean2> addGoodsList = new ArrayList<ConfirmGoodsBean2>();

    /**
     * Click handler of the add button. It appends one input row below the list together with a new
     * bean whose fields the row's watchers keep up to date.
     */
    public void addGoodsView(final View view) {

        LayoutInflater inflater = getLayoutInflater();
        final View goodsView = inflater.inflate(R.layout.add_goods_layout, null);
        add_goods_lay.addView(goodsView);

        final ConfirmGoodsBean2 bean = new ConfirmGoodsBean2();
        addGoodsList.add(bean);
        // The tag is addViewNum before it is incremented, which equals the index the bean just
        // received in addGoodsList as long as both start empty.
        goodsView.setTag(addViewNum);

        EditText goodname_edit = (EditText) goodsView.findViewById(R.id.goodname_edit);
        goodname_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setGoodsName(s.toString());
                // A typed name marks the goods as free text with id "0"; choosing from the picker
                // overrides that id afterwards.
                bean.setGoodsId("0");
            }
        });

        EditText real_count_edit = (EditText) goodsView.findViewById(R.id.real_count_edit);
        real_count_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Added rows fill the same Estimate* fields as server rows, so dealReceiver
                // serializes both kinds in the same way.
                bean.setEstimateNum(s.toString());
            }
        });

        EditText real_weight_edit = (EditText) goodsView.findViewById(R.id.real_weight_edit);
        real_weight_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setEstimateWeight(s.toString());
            }
        });

        EditText real_volume_edit = (EditText) goodsView.findViewById(R.id.real_volume_edit);
        real_volume_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setEstimateVolume(s.toString());
            }
        });

        TextView goods_num = (TextView) goodsView.findViewById(R.id.goods_num);
        // Added rows continue the server numbering: with 3 server goods, the first added row
        // becomes addViewNum 1 and shows "货 物 4：".
        addViewNum++;
        goods_num.setText("货 物 " + (goods_count + addViewNum) + "：");

        TextView choose_tv = (TextView) goodsView.findViewById(R.id.choose_tv);

        choose_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhuanghuoEditActivity.this, AddGoodsActivity.class);
                intent.putExtra("waybillno", waybillno);

                // Remembers which row and bean the picker result belongs to; only one picker
                // request can be outstanding at a time.
                commonview = goodsView;
                commonbean = bean;

                // Reads the row's tag back as an int; AddGoodsActivity is expected to return it as
                // "position".
                int position = Integer.parseInt(goodsView.getTag().toString());
                intent.putExtra("position", position);

                startActivityForResult(intent, ADD_GOODS);
            }
        });
    }

    /**
     * Request code that ties onActivityResult to the picker started in addGoodsView.
     */
    private static final int ADD_GOODS = 111;

    /**
     * Counts the added rows in order to number them; success and back reset it together with the
     * two references below.
     */
    private int addViewNum = 0;
    private View commonview;
    private ConfirmGoodsBean2 commonbean;

    /**
     * Handles the picker's reply and writes the chosen name and id into the row that opened it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADD_GOODS:
                // A reply with no Intent is ignored; resultCode itself is not checked.
                if (data == null) {
                    return;
                }
                data.getStringExtra("GoodsNo");
                data.getStringExtra("UnitVolume");
                data.getStringExtra("UnitWeight");
                data.getStringExtra("WaybillGoodsID");
                String goodsId = data.getStringExtra("GoodsID");

                String goodsName = data.getStringExtra("GoodsName");
                int position = data.getIntExtra("position", 0);

                // commonview and commonbean were set by the click that started the picker.
                EditText goodname_edit = (EditText) commonview.findViewById(R.id.goodname_edit);
                // setText fires the row's name watcher, which sets GoodsId to "0", so the picker
                // id must be set after this line or it would be overwritten.
                goodname_edit.setText(goodsName);

                commonbean.setGoodsId(goodsId);

                // The same bean already sits at that index, so the list keeps the same object; a
                // missing "position" extra defaults to 0.
                addGoodsList.set(position, commonbean);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key clears the added-row state and then falls through to normal
        // handling, which closes the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            addViewNum = 0;
            commonview = null;
            commonbean = null;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Click handler of the header back button. It clears the added-row state and returns RESULT_OK
     * with type 0 without sending anything to the server.
     */
    public void back(View v) {
        addViewNum = 0;
        commonview = null;
        commonbean = null;

        Intent intent = new Intent();
        intent.putExtra("type", 0);
        ZhuanghuoEditActivity.this.setResult(RESULT_OK, intent);
        ZhuanghuoEditActivity.this.finish();
    }
}
