package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.etms.bean.NewJiaohuoBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.dialog.YsFinishDialog;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.ui.main.MainActivity;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewJiaohuoFragment3Adapter extends BaseAdapter {
    private List<NewJiaohuoBean> checkList;
    private Activity mactivity;
    /**
     * Static, so every adapter instance shares one selection map, and each constructor replaces
     * it. Building a second adapter therefore clears the first one's selections. Keys are list
     * positions, not waybill numbers.
     */
    private static SparseBooleanArray isSelected;// 存放用户已选中的position
    private static final int TO_DETAIL = 0x01;
    private static final int TO_REFUSE = 0x02;
    private static final int TO_QRCODE = 0x03;
    private Dialog prodia;
    private final String submitUrl = YunDaoleUrlHelper.getAppConfirmSignAjax();
    CheckedAllListener mListener;
    private NewJiaohuoFragment3 mFragment;
    private boolean locFlag = false;

    /**
     * Called with the shared selection map after each user tap on a row checkbox.
     */
    public interface CheckedAllListener {
        void CheckAll(SparseBooleanArray isSelected);
    }

    public void setCheckedAllListener(CheckedAllListener listener) {
        mListener = listener;
    }

    public NewJiaohuoFragment3Adapter(Activity mactivity, NewJiaohuoFragment3 fragment, List<NewJiaohuoBean> checkList) {
        this.mactivity = mactivity;
        this.mFragment = fragment;
        this.checkList = checkList;
        // Replaced on every construction; initData then marks each current position false.
        isSelected = new SparseBooleanArray();
        initData();
    }

    private void initData() {
        for (int i = 0; i < checkList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public static SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(SparseBooleanArray isSelected) {
        NewJiaohuoFragment3Adapter.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return checkList.size();
    }

    @Override
    public Object getItem(int position) {
        return checkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    public class ViewHolder {
        LinearLayout item_lay;
        LinearLayout custNameLay;
        CheckBox cb_button;
        TextView order_num_tv;
        TextView customer_name_tv;
        Button to_daiqian_btn;
        Button to_refuse_btn;
        Button to_qrcode_btn;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final NewJiaohuoBean itemBean = checkList.get(position);
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = mactivity.getLayoutInflater().inflate(R.layout.fragment_newjiaohuo3_item, null);
            holder = new ViewHolder();
            holder.item_lay = (LinearLayout) contentView.findViewById(R.id.item_lay);
            holder.cb_button = (CheckBox) contentView.findViewById(R.id.cb_button);
            holder.order_num_tv = (TextView) contentView.findViewById(R.id.order_num_tv);
            holder.customer_name_tv = (TextView) contentView.findViewById(R.id.customer_name_tv);
            holder.to_daiqian_btn = (Button) contentView.findViewById(R.id.to_daiqian_btn);
            holder.to_refuse_btn = (Button) contentView.findViewById(R.id.to_refuse_btn);
            holder.to_qrcode_btn = (Button) contentView.findViewById(R.id.to_qrcode_btn);
            holder.custNameLay = (LinearLayout) contentView.findViewById(R.id.lay_customer_name);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Listeners are set again on every bind because recycled views still carry the previous
        // row's listeners. Each one captures this row's itemBean and position.
        holder.item_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mactivity, TaskorderDetailActivity.class);
                intent.putExtra("WaybillNO", itemBean.getWaybillNO());
                intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
                intent.putExtra("ContactMan", itemBean.getCustomName());
                intent.putExtra("isSignOrArr", 2);// 区分从哪个页面跳来的
                // Started through the fragment so the result returns to the fragment's
                // onActivityResult with TO_DETAIL.
                mFragment.startActivityForResult(intent, TO_DETAIL);
            }
        });

        // Only rows with CouldDriverSign equal to 1 get the sign and refuse buttons and a usable
        // checkbox; all other values show only the QR code button.
        if (1 == itemBean.getCouldDriverSign()) {
            holder.to_daiqian_btn.setVisibility(View.VISIBLE);
            holder.to_refuse_btn.setVisibility(View.VISIBLE);
            holder.to_qrcode_btn.setVisibility(View.GONE);
            holder.cb_button.setVisibility(View.VISIBLE);
        } else {
            holder.to_daiqian_btn.setVisibility(View.GONE);
            holder.to_refuse_btn.setVisibility(View.GONE);
            holder.to_qrcode_btn.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the checkbox's space in the row layout.
            holder.cb_button.setVisibility(View.INVISIBLE);
        }
        holder.to_daiqian_btn.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                locFlag = false;
                final CommonAlertDialog dialog = new CommonAlertDialog(mactivity, "代签", "确认代收货人签收此订单?");
                dialog.show();
                dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onSubmitClick() {
                        // prodia holds only the most recent loading dialog; hiddenLoading
                        // dismisses that one.
                        prodia = LoadingDialogUtil.createLoadingDialog(mactivity, "正在提交数据，请稍后...", true);
                        prodia.show();
                        final BDLocByOneService2 location = new BDLocByOneService2(mactivity.getApplicationContext());
                        location.start();
                        location.setListener(new BDLocationListener() {
                            @Override
                            public void onReceiveLocation(BDLocation loc) {
                                // Stopped on the first fix so the service does not keep locating
                                // after this one-shot request.
                                location.stop();
                                // The listener can be called more than once; locFlag lets only the
                                // first fix submit the sign request. It is a single field for the
                                // whole adapter and is reset on each 代签 click.
                                if (locFlag) {
                                    return;
                                } else {
                                    locFlag = true;
                                }

                                // Coordinates are sent as decimal strings built by concatenation,
                                // e.g. 39.9 becomes "39.9".
                                String latitude = loc.getLatitude() + "";
                                String longitude = loc.getLongitude() + "";
                                String address = loc.getAddrStr();

                                try {
                                    JSONArray jsArr = new JSONArray();
                                    // Runs exactly once; confirmSignArr is a JSON array of
                                    // {"WaybillNo": ...} objects even for a single order, e.g.
                                    // [{"WaybillNo":"A1"}].
                                    for (int i = 0; i < 1; i++) {
                                        JSONObject js = new JSONObject();
                                        js.put("WaybillNo", itemBean.getWaybillNO());
                                        jsArr.put(js);
                                    }

                                    AjaxParams params = ReqParams.getParams(mactivity);
                                    // planNo comes from the host activity's launch intent extra
                                    // "planno", not from the row, so every row sends the same
                                    // value.
                                    params.put("planNo", mactivity.getIntent().getStringExtra("planno"));
                                    params.put("lon", longitude);
                                    params.put("lat", latitude);
                                    params.put("address", address);
                                    params.put("confirmSignArr", jsArr.toString());
                                    HttpUtils.getSSLFinalClinet().post(submitUrl, params, new AjaxCallBack<String>() {

                                        @Override
                                        public void onSuccess(String s) {
                                            // Dismissed before parsing so the loading dialog
                                            // closes on every path, including a body that is not
                                            // valid JSON, whose JSONException is swallowed below.
                                            hiddenLoading();
                                            try {
                                                JSONObject js = new JSONObject(s);
                                                int status = js.getInt("status");
                                                int data = js.getInt("data");
                                                if (status == 1) {
                                                    Toast.makeText(mactivity, "代签成功！", Toast.LENGTH_LONG).show();
                                                    // data picks the follow-up: 10 and 11 refresh the
                                                    // host with "dqs" or "dhd", and 20, 21 and 22 show a
                                                    // completion dialog. These casts require mactivity
                                                    // to be a NewJiaohuoActivity; any other host throws
                                                    // ClassCastException here.
                                                    if (data == 10) {
                                                        ((NewJiaohuoActivity)mactivity).updateUi("dqs");

                                                    }else if (data == 11){
                                                        ((NewJiaohuoActivity)mactivity).updateUi("dhd");

                                                    } else if (data == 20) {
                                                        YsFinishDialog dialog = new YsFinishDialog(mactivity, "恭喜您，完成运输", "检测到您此趟任务中有订单需要回单", "立即回单",
                                                                "稍后回单");
                                                        dialog.show();
                                                        dialog.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {

                                                            @Override
                                                            public void onSubmitClick() {
                                                                Intent intent = new Intent();
                                                                intent.setClass(mactivity, DddhdActivity.class);
                                                                intent.putExtra("title", "");
                                                                mactivity.startActivity(intent);
                                                            }
                                                        });
                                                        dialog.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {

                                                            @Override
                                                            public void onCancleClick() {
                                                                Intent intent = new Intent(mactivity,MainActivity.class);
                                                                mactivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                                                                mactivity.startActivity(intent);
                                                            }
                                                        });
                                                    } else if (data == 21) {
                                                        YsFinishDialog dialog = new YsFinishDialog(mactivity, "恭喜您，完成运输", "检测到您此运输计划需要回单", "立即回单", "稍后回单");
                                                        dialog.show();
                                                        dialog.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {

                                                            @Override
                                                            public void onSubmitClick() {
                                                                Intent intent = new Intent();
                                                                intent.setClass(mactivity, RwdhdActivity.class);
                                                                intent.putExtra("title", "");
                                                                mactivity.startActivity(intent);
                                                            }
                                                        });
                                                        dialog.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {

                                                            @Override
                                                            public void onCancleClick() {
                                                                Intent intent = new Intent(mactivity,MainActivity.class);
                                                                mactivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                                                                mactivity.startActivity(intent);
                                                            }
                                                        });
                                                    }  else if (data == 22) {
                                                        YsFinishDialog dialog = new YsFinishDialog(mactivity, "恭喜您，完成运输", "", "返回首页", "运输详情");
                                                        dialog.show();
                                                        dialog.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {
                                                            @Override
                                                            public void onSubmitClick() {
                                                                Intent intent = new Intent(mactivity,MainActivity.class);
                                                                mactivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                                                                mactivity.startActivity(intent);
                                                            }
                                                        });
                                                        dialog.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {

                                                            @Override
                                                            public void onCancleClick() {
                                                                Intent intent = new Intent(mactivity, OrderDetailActivity.class);
                                                                intent.putExtra("planNo", mactivity.getIntent().getStringExtra("planno"));
                                                                mactivity.startActivity(intent);
                                                            }
                                                        });
                                                    }
                                                    // 定位一次并上报当前位置
                                                    final BDLocByOneService2 location = new BDLocByOneService2(mactivity.getApplicationContext());
                                                    location.start();
                                                    location.setListener(new BDLocationListener() {

                                                        @Override
                                                        public void onReceiveLocation(BDLocation loc) {
                                                            try {
                                                                // A second, independent one-shot fix, used only to
                                                                // upload the current position after a successful
                                                                // sign. Any exception here is printed and does not
                                                                // change the sign result.
                                                                location.stop();
                                                                UploadLocationUtil uploadLoc = new UploadLocationUtil(mactivity);
                                                                uploadLoc.uploadLocationData(loc);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    // The reload starts right away and does not wait for
                                                    // the upload fix.
                                                    mFragment.initData();
                                                } else if (status != 6) {
                                                    Toast.makeText(mactivity, js.getString("msg"), Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t, String strMsg) {
                                            hiddenLoading();
                                            ToastUtils.show(mactivity.getResources().getString(R.string.network_anomalies));
                                        }
                                    });
                                } catch (Exception e) {
                                    // Reached if building the request throws, so the loading
                                    // dialog does not stay open.
                                    hiddenLoading();
                                }
                            }
                        });
                    }
                });
            }
        });

        holder.to_refuse_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mactivity, RefuseSignActivity.class);
                intent.putExtra("waybillNO", itemBean.getWaybillNO());
                intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
                intent.putExtra("planNo", mactivity.getIntent().getStringExtra("planno"));
                mFragment.startActivityForResult(intent, TO_REFUSE);
            }
        });

        holder.to_qrcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mactivity, CreateQRCodeActivity.class);
                intent.putExtra("qrcode", "0");
                intent.putExtra("planNo", mactivity.getIntent().getStringExtra("planno"));
                intent.putExtra("waybillNO", itemBean.getWaybillNO());
                intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
                intent.putExtra("personname", itemBean.getCustomName());
                intent.putExtra("issign", 0);
                mFragment.startActivityForResult(intent, TO_QRCODE);
            }
        });

        holder.cb_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed is true only for a user tap. Without this check, the setChecked calls
                // below would write into isSelected and call mListener on every bind. mListener
                // has no null check, so it must be set before the first tap.
                if (compoundButton.isPressed()) {
                    isSelected.put(position, b);
                    mListener.CheckAll(isSelected);
                }
            }
        });
        // SparseBooleanArray.get returns false for a missing key, so positions never put in the
        // map show as unchecked. The listener above is already bound to this position when
        // setChecked fires.
        if (isSelected.get(position)) {
            holder.cb_button.setChecked(true);
        } else {
            holder.cb_button.setChecked(false);
        }

        holder.order_num_tv.setText(itemBean.getCustomWaybillNO());
        holder.customer_name_tv.setText(itemBean.getCustomName());
        if (!StringUtils.isNull(itemBean.getCustomName())) {
            holder.custNameLay.setVisibility(View.VISIBLE);
        } else {
            holder.custNameLay.setVisibility(View.GONE);
        }
        return contentView;
    }

    private void hiddenLoading() {
        if (null != prodia && prodia.isShowing()) {
            prodia.dismiss();
        }
    }

    /**
     * Neither notifies the view nor adds an isSelected entry. The caller must call
     * notifyDataSetChanged, and the new row reads as unchecked.
     */
    public void addNewsItem(NewJiaohuoBean resultBean) {
        checkList.add(resultBean);
    }

    /**
     * Replaces the list reference but keeps isSelected, so existing selections stay tied to
     * positions in the new list.
     */
    public void refresh(List<NewJiaohuoBean> list) {
        this.checkList = list;
        notifyDataSetChanged();
    }
}
