/*
 * Shows the details of one posted freight source and lets the driver either grab it at the listed
 * price or submit a quote before a countdown runs out. init reads the "oid" extra, posts it to the
 * detail endpoint, copies the fields of the returned "da" object into the shared string map and
 * then calls initView. initView fills the views, picks the grab or quote layout from "offertp" and
 * wires the buttons. A main-thread Handler ticks once per second and redraws the remaining minutes
 * and seconds through setMinSec, which also enables or disables the submit image. Grabbing hands
 * off to GrabSureActivity and closes this screen when it returns; quoting posts to the
 * grab-operation endpoint and closes this screen on success.
 */
package com.beldalin.e6yundriver.graborder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.GrabBaojiaDialog;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GrabOrderDetailActivity extends FinalActivity {
    /**
     * Detail endpoint, built from the base URL, whereas qiangdanUrl further down uses the URL
     * prefix instead.
     */
    private final String initurl = UrlBean.getBaseUrl() + "/AppV48/QueryGrabGoodSourceById";
    /**
     * Static, so the preferences built in the most recent init are shared through the class rather
     * than held per instance.
     */
    public static UserSharedPreferences uspf;
    public static UserSharedPreferences uspf_telphone;
    /**
     * Request code for GrabSureActivity; onActivityResult closes this screen whenever a result
     * carries it.
     */
    private static final int TO_GRABSURE = 3;
    @ViewInject(id = R.id.img_sub)
    private ImageView img_sub;
    @ViewInject(id = R.id.the_common_lay)
    private LinearLayout the_common_lay;
    @ViewInject(id = R.id.the_grab_lay)
    private LinearLayout the_grab_lay;
    @ViewInject(id = R.id.tv_company_name)
    private TextView tv_company_name;
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    @ViewInject(id = R.id.the_btn_lay)
    private RelativeLayout the_btn_lay;
    @ViewInject(id = R.id.ll_call)
    private LinearLayout ll_call;
    @ViewInject(id = R.id.ll_item)
    private LinearLayout ll_item;
    @ViewInject(id = R.id.tv_xianjin)
    private TextView tv_xianjin;
    @ViewInject(id = R.id.tv_youka)
    private TextView tv_youka;
    @ViewInject(id = R.id.tv_daohuo)
    private TextView tv_daohuo;
    @ViewInject(id = R.id.tv_huidan)
    private TextView tv_huidan;
    @ViewInject(id = R.id.lb_need)
    private TextView lb_need;
    @ViewInject(id = R.id.tv_from)
    private TextView tv_from;
    @ViewInject(id = R.id.tv_to)
    private TextView tv_to;
    @ViewInject(id = R.id.tv_goods)
    private TextView tv_goods;
    @ViewInject(id = R.id.tv_car)
    private TextView tv_car;
    @ViewInject(id = R.id.tv_price)
    private TextView tv_price;
    @ViewInject(id = R.id.tv_time)
    private TextView tv_time;
    @ViewInject(id = R.id.tv_other)
    private TextView tv_other;
    @ViewInject(id = R.id.tv_min)
    private TextView tv_min;
    @ViewInject(id = R.id.tv_sec)
    private TextView tv_sec;
    @ViewInject(id = R.id.tv_myprice)
    private TextView tv_myprice;
    @ViewInject(id = R.id.tv_sub)
    private TextView tv_sub;
    @ViewInject(id = R.id.the_baojia_tv)
    private TextView the_baojia_tv;
    /**
     * One loading dialog shared by the detail fetch and the quote submit; each request replaces it
     * with a new one, and the callbacks dismiss whichever dialog is current.
     */
    private Dialog prodia;
    /**
     * Offer state copied from the map in initView; setMinSec enables the submit image only while
     * this is "0".
     */
    String isoffer;
    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grab_detail);

        // Registered on the screen stack here and popped again in onDestroy.
        ActivityManager.getScreenManager().pushActivity(this);
        init();
    }

    protected void init() {
        tv_tag.setText("抢单报价");
        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(GrabOrderDetailActivity.this, uspf
                .getPhoneNum());
        // Id of the source to show; it is sent as the "id" parameter of the detail request.
        oid = getIntent().getStringExtra("oid");
        // Clears any pending tick before a new one is queued, so init cannot leave two tick chains
        // running.
        handler_timeCurrent.removeCallbacksAndMessages(null);

        FinalHttp fh = HttpUtils.getSSLFinalClinet();
        fh.configTimeout(15 * 1000);

        AjaxParams aj = ReqParams.getParams(this);
        aj.put("id", oid);
        prodia = LoadingDialogUtil.createLoadingDialog(this, "正在请求数据，请稍后...", true);
        prodia.show();
        fh.post(initurl, aj, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                prodia.dismiss();
                LogUtil.printd("GrabOrderDetaiActivity--->>", result);

                try {
                    JSONObject jo = JSON.parseObject(result);
                    // Status "1" means success, with the payload in "da" as a nested JSON string.
                    // "0" and unknown codes show the server message "m", and "2" passes the "auth"
                    // value to InvaliDailog.
                    if (jo.containsKey("s") && "1".equals(jo.getString("s"))) {
                        JSONObject jObj = JSON.parseObject(jo.getString("da"));

                        // The first tick is queued before the map is filled, but it is delivered
                        // on the main thread one second later, after initView has already set
                        // thedown and isoffer. If parsing fails, the catch below removes it again.
                        handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);

                        // Every field is stored as a string; fastjson's getString returns null for
                        // absent keys, so a missing key is stored as null.
                        map.put("id", jObj.getString("id"));
                        map.put("fc", jObj.getString("fc"));
                        map.put("tc", jObj.getString("tc"));
                        map.put("gn", jObj.getString("gn"));
                        map.put("gw", jObj.getString("gw"));
                        map.put("vt", jObj.getString("vt"));
                        map.put("vl", jObj.getString("vl"));
                        map.put("dt", jObj.getString("dt"));
                        map.put("cpna", jObj.getString("cpna"));
                        map.put("rmk", jObj.getString("rmk"));
                        map.put("ln", jObj.getString("ln"));
                        map.put("lp", jObj.getString("lp"));
                        map.put("prc", jObj.getString("prc"));
                        map.put("sendmoney", jObj.getString("sendmoney"));
                        map.put("sendoilcard", jObj.getString("sendoilcard"));
                        map.put("topay", jObj.getString("topay"));
                        map.put("receiptmoney", jObj.getString("receiptmoney"));
                        // A missing, empty or literal "null" countdown is stored as "0", which
                        // setMinSec shows as 00:00 with the submit image disabled.
                        if (jObj.getString("cdown")==null||"".equals(jObj.getString("cdown"))||"null".equals(jObj.getString("cdown"))){
                            map.put("cdown", "0");
                        }else {
                            map.put("cdown", jObj.getString("cdown"));
                        }
                        map.put("dpic", jObj.getString("dpic"));
                        map.put("isoffer", jObj.getString("isoffer"));
                        map.put("offertp", jObj.getString("offertp"));
                        // setMinSec parses this as an integer, so a non-numeric value throws
                        // during initView inside this try and ends in the data_error toast.
                        map.put("isgrab", jObj.getString("isgrab"));

                        initView();
                    } else if ("0".equals(jo.getString("s"))) {
                        ToastUtils.show(jo.getString("m"));
                    } else if ("2".equals(jo.getString("s"))) {

                        InvaliDailog.show(GrabOrderDetailActivity.this, jo.getString
                                ("auth"));
                    } else {
                        ToastUtils.show(jo.getString("m"));
                    }
                } catch (Exception e) {
                    // Stops the tick queued above, so a screen that was only partly filled does
                    // not keep redrawing.
                    e.printStackTrace();
                    handler_timeCurrent.removeCallbacksAndMessages(null);
                    prodia.dismiss();
                    ToastUtils.show(R.string.data_error);
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // No tick has been queued on this path, so only the toast and the dialog are
                // handled.
                ToastUtils.show(R.string.server_error);
                prodia.dismiss();
            }
        });

    }

    /**
     * Seconds left when the detail was loaded, taken from "cdown"; each tick subtracts the elapsed
     * count from it.
     */
    long thedown=0;
    private String oid = "";
    private void initView() {

        isoffer = map.get("isoffer");
        // Long.valueOf throws on non-numeric text, and the caller's catch turns that into the
        // data_error toast.
        if (map.get("cdown")==null||"".equals(map.get("cdown"))||"null".equals(map
                .get("cdown"))){
            thedown = 0;
        }else {
            thedown = Long.valueOf(map.get("cdown"));
        }
        // Draws the starting remaining time, since the first tick arrives only a second later.
        setMinSec(thedown,isoffer);
        final String dpic = map.get("dpic");
        final String offertp = map.get("offertp");


        tv_from.setText(map.get("fc"));
        tv_to.setText(map.get("tc"));
        // Goods name and weight are joined without a separator, and vehicle length and type are
        // joined the same way below.
        String goodname = map.get("gn") + map.get("gw");
        tv_goods.setText(goodname);
        String car = map.get("vl") + map.get("vt");
        tv_time.setText(map.get("dt"));

        tv_company_name.setText(map.get("cpna"));
        // offertp "1" is a grab at the listed price and shows the price and payment breakdown.
        // Every other value is a quote, which shows the driver's existing offer from "dpic" and
        // whether an offer was made.
        if ("1".equals(offertp)) {
            the_common_lay.setVisibility(View.VISIBLE);
            the_grab_lay.setVisibility(View.GONE);
            tv_sub.setText("抢");
            String price = map.get("prc");
            tv_price.setText(price);
            // The "need" label is hidden when the joined length and type trim to empty.
            if (TextUtils.isEmpty(car.trim())) {
                tv_car.setText(car);
                lb_need.setVisibility(View.GONE);
            } else {
                tv_car.setText(car);
                lb_need.setVisibility(View.VISIBLE);
            }

            // The price turns orange when the text contains the yuan sign, for example "￥3000";
            // any other text stays grey.
            if (!TextUtils.isEmpty(price) && price.contains("￥")) {
                tv_price.setTextColor(Color.parseColor("#FF8000"));
            } else {
                tv_price.setTextColor(Color.parseColor("#666666"));
            }

            tv_xianjin.setText(map.get("sendmoney"));
            tv_youka.setText(map.get("sendoilcard"));
            tv_daohuo.setText(map.get("topay"));
            tv_huidan.setText(map.get("receiptmoney"));
        } else {
            tv_sub.setText("报");
            the_common_lay.setVisibility(View.GONE);
            the_grab_lay.setVisibility(View.VISIBLE);
            tv_myprice.setText(dpic);

            if (TextUtils.isEmpty(car.trim())) {
                tv_car.setText(car);
                lb_need.setVisibility(View.GONE);
            } else {
                tv_car.setText(car);
                lb_need.setVisibility(View.VISIBLE);
            }

            // Only "0" reads as pending; any other isoffer value, including null, shows as already
            // quoted.
            if ("0".equals(isoffer)) {
                the_baojia_tv.setText("待报价");
            } else {
                the_baojia_tv.setText("已报价");
            }
        }

        tv_other.setText(map.get("rmk"));

        img_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // offertp was captured as final when the view was built, so a click acts on the
                // mode loaded at that time.
                if ("1".equals(offertp)) {
                    //抢单
                    Intent intent_go = new Intent(GrabOrderDetailActivity.this, GrabSureActivity.class);
                    intent_go.putExtra("goodid", map.get("id"));
                    startActivityForResult(intent_go, TO_GRABSURE);
                } else {
                    //报价
                    String dpic_tag = "";
                    String dpic_unit = "";
                    // Types 2, 3 and 4 label the quote as a total in yuan, a price per ton or a
                    // price per cubic meter. Any other type opens the dialog with an empty label
                    // and unit.
                    if ("2".equals(offertp)) {
                        dpic_tag = "总价";
                        dpic_unit = "元";
                    } else if ("3".equals(offertp)) {
                        dpic_tag = "单价";
                        dpic_unit = "元/吨";
                    } else if ("4".equals(offertp)) {
                        dpic_tag = "单价";
                        dpic_unit = "元/方";
                    }

                    GrabBaojiaDialog gbd = new GrabBaojiaDialog(GrabOrderDetailActivity.this, dpic_tag, dpic_unit);
                    gbd.show();
                    gbd.setOnSubmitClickListener(new GrabBaojiaDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {

                            String price = gbd.getContentEt().getText().toString();
                            // getText().toString() does not return null, so only an empty entry or
                            // the literal text "null" is rejected; any other text, including
                            // non-numbers, is sent as typed.
                            if (price == null || "".equals(price) || "null".equals(price)) {
                                //提示价格为空
                                ToastUtils.show("价格不能为空！");
                            } else {
                                FinalHttp fh = HttpUtils.getSSLFinalClinet();
                                fh.configTimeout(15 * 1000);

                                AjaxParams ap = ReqParams.getParams(GrabOrderDetailActivity.this);
                                // Posted with tp "1", the source id as bNo and the typed price as
                                // prc.
                                ap.put("tp", "1");
                                ap.put("bNo", map.get("id"));
                                ap.put("prc", gbd.getContentEt().getText().toString());
                                prodia = LoadingDialogUtil.createLoadingDialog(GrabOrderDetailActivity.this,
                                        "正在提交数据，请稍后...", true);
                                prodia.show();

                                fh.post(qiangdanUrl, ap, new AjaxCallBack<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        prodia.dismiss();
                                        LogUtil.printd("报价--->>", result);

                                        try {
                                            JSONObject jo = JSON.parseObject(result);
                                            // Only success closes the quote dialog and this
                                            // screen. Any other status leaves both open and shows
                                            // the server's message.
                                            if (jo.containsKey("s") && "1".equals(jo.getString("s"))) {
                                                //提示报价成功
                                                gbd.hidden();
                                                ToastUtils.show(jo.getString("m"));
                                                finish();
                                            } else if ("0".equals(jo.getString("s"))) {
                                                ToastUtils.show(jo.getString("m"));
                                            } else if ("2".equals(jo.getString("s"))) {
                                                ToastUtils.show(jo.getString("m"));
                                            } else {
                                                ToastUtils.show(jo.getString("m"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtils.show(R.string.data_error);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t, String strMsg) {
                                        // The quote dialog stays open on failure, so the typed
                                        // price is still there for another attempt.
                                        ToastUtils.show(R.string.server_error);
                                        prodia.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        // This is the only place the code makes the button bar visible, after a successful load
        // has reached initView.
        the_btn_lay.setVisibility(View.VISIBLE);

        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Phone number and contact name come from "lp" and "ln"; a blank number stops here
                // with a toast.
                final String tel = map.get("lp");
                String un = map.get("ln");
                if (StringUtils.isBlank(tel)) {
                    ToastUtils.show("电话号码为空");
                    return;
                }

                final String tp = map.get("tp");

                String beginTitle = "联系电话";
                if (!StringUtils.isBlank(un)) {
                    beginTitle = un;
                }
                // The contact name replaces the generic label when present, so name "A" and phone
                // "123" give the title "A:123".
                String title = beginTitle + ":" + tel;

                final AlertDialogBuilder ma = new AlertDialogBuilder(GrabOrderDetailActivity.this,
                        "拨打电话", title, "拨打", "取消");
                ma.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        ma.hidden();
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which Android allows only with the call-phone permission.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + tel));
                        startActivity(intent);
                    }

                });
                ma.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {

                    @Override
                    public void onCancleClick() {
                        ma.hidden();
                    }
                });
                ma.show();
            }
        });

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Holds every field of the loaded source as a string. The detail callback fills it, and
     * initView, the click handlers and setMinSec read from it.
     */
    Map<String, String> map = new HashMap<String, String>();
    private String qiangdanUrl = UrlBean.getUrlPrex() + "/OperateGrabOrder";
    /**
     * Ticks counted since loading, only ever incremented; the time shown is thedown minus this
     * count.
     */
    private int usedTime = 0;//秒钟的
    /**
     * While true, isoffer decides the submit image state in setMinSec; when false, the image stays
     * disabled.
     */
    private boolean canUse = true;

    // 每秒刷新一次倒计时
    private Handler handler_timeCurrent = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Each tick adds one second and queues the next, so the chain runs until onDestroy or
            // a failed load removes the pending message. Once time runs out it keeps redrawing
            // 00:00.
            usedTime++;

            setMinSec(thedown - usedTime, isoffer);
            handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Renders a remaining-seconds value as mm:ss and sets the submit image. The image is disabled
     * and black when time is up or isgrab is 0; otherwise it is enabled and orange only if canUse
     * is set and t is "0". The usedTime parameter holds seconds remaining and hides the field of
     * the same name.
     */
    private void setMinSec(long usedTime, String t) {
        // Parsed on every call, so an absent or non-numeric isgrab throws NumberFormatException.
        int hk =Integer.valueOf(map.get("isgrab"));

        if (usedTime <= 0||hk==0) {
            tv_min.setText("00");
            tv_sec.setText("00");
            img_sub.setEnabled(false);
            img_sub.setBackgroundResource(R.mipmap.the_black_img);
        } else {
            // 计算出天数
            long days = usedTime / (60 * 60 * 24);
            // 计算出小时数
            long hours = (usedTime / (60 * 60)) % 24;
            // 计算出分钟数
            long minutes = (usedTime / 60) % 60;
            // 计算出秒数
            long seconds = (usedTime / 1) % 60;

            // Only minutes and seconds are shown, and minutes wrap at 60: 3725 seconds gives hours
            // 1, minutes 2, seconds 5 and displays 02:05.
            if (minutes < 10) {
                tv_min.setText("0" + minutes);
            } else {
                tv_min.setText("" + minutes);
            }

            if (seconds < 10) {
                tv_sec.setText("0" + seconds);
            } else {
                tv_sec.setText("" + seconds);
            }

            if (canUse) {
                if ("0".equals(t)) {
                    img_sub.setEnabled(true);
                    img_sub.setBackgroundResource(R.mipmap.the_orange_img);
                } else {
                    img_sub.setEnabled(false);
                    img_sub.setBackgroundResource(R.mipmap.the_black_img);
                }
            } else {
                img_sub.setEnabled(false);
                img_sub.setBackgroundResource(R.mipmap.the_black_img);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on any result code, so backing out of GrabSureActivity also closes this detail
        // screen.
        switch (requestCode) {

            case TO_GRABSURE:
                GrabOrderDetailActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks first keeps the handler from redrawing the views of a destroyed
        // screen.
        handler_timeCurrent.removeCallbacksAndMessages(null);

        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(this);
    }

    /**
     * Bound by name through the click attribute on lay_back's ViewInject.
     */
    public void back(View view) {
        onBackPressed();
    }
}
