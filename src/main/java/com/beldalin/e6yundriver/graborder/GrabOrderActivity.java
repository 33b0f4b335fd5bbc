/*
 * Shows a paged list of freight orders a driver can grab. It fetches each page with an HTTPS POST,
 * parses the JSON reply into beans and binds them through an inner adapter. A Timer ticks once a
 * second and posts to a main-thread Handler, which lowers every order's remaining seconds and
 * redraws the list. The adapter and the HTTP callback share one list of beans, and the driver's
 * audit status, read once at start, decides whether each row's grab button is enabled.
 */
package com.beldalin.e6yundriver.graborder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.GrabOrderBean;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrabOrderActivity extends FinalActivity {

    /**
     * Total count of orders on the server, taken from "rdct" on each status-1 reply, or 0 when the
     * key is absent. It is static, so every instance of this activity shares it, and the loaded
     * row count is compared with it to decide whether the footer stays.
     */
    private static int recordCount;
    public static final int TYPE_LOAD_MORE = 0x0002;

    @ViewInject(id = R.id.havedata_lay)
    LinearLayout havedata_lay;// 有数据时的布局
    @ViewInject(id = R.id.lay_refresh)
    LinearLayout lay_refresh;
    @ViewInject(id = R.id.nodata_image)
    ImageView nodata_image;// 无数据图片
    @ViewInject(id = R.id.nodata_tv)
    TextView nodata_tv;// 无数据文字
    @ViewInject(id = R.id.grab_listview)
    XListView grab_listview;

    private MyAdapter adapter;
    private UserSharedPreferences uspf_telphone;
    /**
     * True while footView is attached to the list; addFoot and removeFoot check it so the footer
     * is never added or removed twice.
     */
    Boolean hasFoot = false; // 是否已经添加footView
    /**
     * Inflated once in onCreate, and the same instance is attached and detached by addFoot and
     * removeFoot.
     */
    private View footView;
    private int pageindex = 1;
    private String TAG = "GrabOrderActivity";
    /**
     * Built once, when the activity is constructed, from the URL that UrlBean returns at that
     * moment.
     */
    private String loadUrl = "" + UrlBean.getEtmsUrl();
    private UserSharedPreferences uspf;
    /**
     * The same list object is handed to MyAdapter, so clearing or appending here changes what the
     * adapter shows once notifyDataSetChanged is called.
     */
    private ArrayList<GrabOrderBean> grabList = new ArrayList<GrabOrderBean>();
    @ViewInject(id = R.id.tv_audit_hint)
    TextView tv_audit_hint;
    /**
     * Runs its tasks on its own background thread, so the task only posts a message and all view
     * work happens in mHandler. It is cancelled in onDestroy, and a cancelled Timer cannot
     * schedule new tasks.
     */
    private Timer timer = new Timer();
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;

    /**
     * False until setAuditHint finds audit status "1"; getView reads it to enable or grey out each
     * row's grab button.
     */
    private boolean canUse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grablist);
        ActivityManager.getScreenManager().pushActivity(GrabOrderActivity.this);
        tv_title.setText("抢单列表");
        footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
        uspf = new UserSharedPreferences(this);
        // A second preferences object keyed by the stored phone number; the login bean holding the
        // audit status is read from it.
        uspf_telphone = new UserSharedPreferences(
                GrabOrderActivity.this, uspf.getPhoneNum());
        // Runs before the first load so that canUse is settled before any row is bound.
        setAuditHint();
        initData(0);
    }

    /**
     * Acts only when getUseHdc() is 1; otherwise the hint is left untouched and canUse stays
     * false, so every grab button is greyed. Within that case, "-1" and "-2" show the
     * not-yet-verified hint, "2" the failed-verification hint, "1" hides the hint and allows
     * grabbing, and any other value shows the contact-support hint.
     */
    private void setAuditHint() {
        if (uspf.getUseHdc() == 1) {
            String audit = uspf_telphone.getLogonBean().getAuditStatus();
            if (!"-2".equals(audit) && !"-1".equals(audit)) {
                if ("2".equals(audit)) {
                    tv_audit_hint.setVisibility(View.VISIBLE);
                    tv_audit_hint.setText("你没有通过认证不能抢单，联系客服");
                    canUse = false;
                } else {
                    if ("1".equals(audit)) {
                        tv_audit_hint.setVisibility(View.GONE);
                        canUse = true;
                    } else {
                        tv_audit_hint.setVisibility(View.VISIBLE);
                        tv_audit_hint.setText("抢单遇到问题？联系客服");
                        canUse = false;
                    }
                }
            } else {
                tv_audit_hint.setVisibility(View.VISIBLE);
                tv_audit_hint.setText("你还没有认证不能抢单，快去认证");
                canUse = false;
            }
        }

    }

    /**
     * Type 0 is the first load and creates the adapter, type 1 replaces the list, and
     * TYPE_LOAD_MORE (2) appends a page. Types 1 and 2 reuse the adapter, so a type 0 load must
     * have succeeded first.
     */
    public void initData(final int type) {

        // The page sent is pageindex, or one past it for load-more; with pageindex 1, a load-more
        // call asks for page 2.
        int pageindex1 = pageindex;
        if (type == TYPE_LOAD_MORE) {
            pageindex1 = pageindex + 1;
        }
        AjaxParams ajaxParams = ReqParams.getParams(this);
        ajaxParams.put("pg", pageindex1 + "");
        // The remaining request keys are always sent as "0".
        ajaxParams.put("fc", "0");
        ajaxParams.put("tc", "0");
        ajaxParams.put("vt", "0");
        ajaxParams.put("vl", "0");

        // Only the first load shows the full-screen loading layout; both onSuccess and onFailure
        // hide it again.
        if (type == 0) {//第一次加载时要显示
            lay_refresh.setVisibility(View.VISIBLE);
        }

        HttpUtils.getSSLFinalClinet().post(loadUrl, ajaxParams,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // A reply that comes after onDestroy is dropped: the Timer is cancelled then and
                        // cannot schedule the countdown.
                        if (isDestroyed()) {
                            return;
                        }
                        System.out.println("新运单--->>" + t);
                        LogUtil.printd(TAG, t);
                        // Ends the list's pull-to-refresh state before parsing, so it is cleared
                        // even when the reply cannot be parsed.
                        grab_listview.onRefreshComplete();
                        if (type == 0) {
                            lay_refresh.setVisibility(View.GONE);
                        } //加载失败和加载成功都不显示加载中...
                        try {
                            JSONObject json = new JSONObject(t);
                            // "s" is the reply status: 1 carries data, 6 leaves the screen as it
                            // is, and any other value shows the empty state.
                            int statue = json.getInt("s");
                            switch (statue) {
                                case 1:
                                    JSONArray grabJsonArray = null;
                                    if (json.has("rdct")) {
                                        recordCount = json.getInt("rdct");
                                    } else {
                                        recordCount = 0;
                                    }
                                    // An empty string in "da" is treated the same as a missing
                                    // array.
                                    if (json.has("da")
                                            && !"".equals(json.getString("da"))) {
                                        grabJsonArray = json.getJSONArray("da");
                                    }
                                    // A count of zero, a missing array or an empty array all show
                                    // the empty state and a toast, and no countdown is scheduled.
                                    if (recordCount == 0
                                            || grabJsonArray == null
                                            || grabJsonArray.length() == 0) {
                                        noDataShow();
                                        Toast.makeText(GrabOrderActivity.this,
                                                "无数据!", Toast.LENGTH_LONG).show();
                                    } else {
                                        // The task sends what=1 to mHandler, which handles the
                                        // decrement on the main thread.
                                        timerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                mHandler.sendMessage(message);
                                            }
                                        };
                                        // 每秒刷新一次倒计时，首次延时1秒
                                        timer.schedule(timerTask, 1000, 1000);
                                        // Refreshes start from an empty list; load-more (type 2)
                                        // keeps earlier rows and appends after them.
                                        if (type == 1 || type == 0) {
                                            grabList.clear();
                                        }
                                        for (int i = 0; i < grabJsonArray.length(); i++) {
                                            JSONObject JSONObjectT = grabJsonArray.getJSONObject(i);
                                            GrabOrderBean mGrabOrderBean = new GrabOrderBean();
                                            // Each field is copied only when its key is present,
                                            // so beans keep their default values for absent keys.
                                            if (JSONObjectT.has("id")) {
                                                mGrabOrderBean.setId(JSONObjectT.getInt("id"));
                                            }
                                            if (JSONObjectT.has("fc")) {
                                                mGrabOrderBean.setFc(JSONObjectT.getString("fc"));
                                            }
                                            if (JSONObjectT.has("tc")) {
                                                mGrabOrderBean.setTc(JSONObjectT.getString("tc"));
                                            }
                                            if (JSONObjectT.has("gn")) {
                                                mGrabOrderBean.setGn(JSONObjectT.getString("gn"));
                                            }
                                            if (JSONObjectT.has("gw")) {
                                                mGrabOrderBean.setGw(JSONObjectT.getString("gw"));
                                            }
                                            if (JSONObjectT.has("vt")) {
                                                mGrabOrderBean.setVt(JSONObjectT.getString("vt"));
                                            }
                                            if (JSONObjectT.has("vl")) {
                                                mGrabOrderBean.setVl(JSONObjectT.getString("vl"));
                                            }
                                            if (JSONObjectT.has("dt")) {
                                                mGrabOrderBean.setDtm(JSONObjectT.getString("dt"));
                                            }
                                            if (JSONObjectT.has("cpna")) {
                                                mGrabOrderBean.setCpna(JSONObjectT.getString("cpna"));
                                            }
                                            if (JSONObjectT.has("rmk")) {
                                                mGrabOrderBean.setRmk(JSONObjectT.getString("rmk"));
                                            }
                                            if (JSONObjectT.has("n")) {
                                                mGrabOrderBean.setN(JSONObjectT.getString("n"));
                                            }
                                            if (JSONObjectT.has("lp")) {
                                                mGrabOrderBean.setLp(JSONObjectT.getString("lp"));
                                            }
                                            if (JSONObjectT.has("prc")) {
                                                mGrabOrderBean.setPrc(JSONObjectT.getString("prc"));
                                            }
                                            if (JSONObjectT.has("sendmoney")) {
                                                mGrabOrderBean.setSendmoney(JSONObjectT.getString("sendmoney"));
                                            }
                                            if (JSONObjectT.has("sendoilcard")) {
                                                mGrabOrderBean.setSendoilcard(JSONObjectT.getString("sendoilcard"));
                                            }
                                            if (JSONObjectT.has("topay")) {
                                                mGrabOrderBean.setTopay(JSONObjectT.getString("topay"));
                                            }
                                            if (JSONObjectT.has("receiptmoney")) {
                                                mGrabOrderBean.setReceiptmoney(JSONObjectT.getString("receiptmoney"));
                                            }
                                            if (JSONObjectT.has("cdown")) {
                                                // The remaining time arrives as a string of seconds
                                                // and is parsed with Long.valueOf; the timer and
                                                // getView treat it as seconds.
                                                mGrabOrderBean.setCdown(Long.valueOf(JSONObjectT.getString("cdown")));
                                            }
                                            if (JSONObjectT.has("isgrab")) {
                                                mGrabOrderBean.setIsgrab(JSONObjectT.getString("isgrab"));
                                            }
                                            grabList.add(mGrabOrderBean);
                                        }
                                        if (type == 0) {
                                            adapter = new MyAdapter(GrabOrderActivity.this, grabList);
                                            grab_listview.setAdapter(adapter);
                                        } else if (type == 1 || type == 2) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Compares loaded rows with the server total. For example,
                                        // with rdct 25 and 10 rows loaded, the footer is added.
                                        // When 25 rows are loaded, it is removed and an all-loaded
                                        // toast is shown. If more rows than rdct are loaded, the
                                        // footer is left as it is.
                                        int itemcount = adapter.getCount();
                                        if (itemcount == recordCount) {
                                            removeFoot();
                                            ToastUtils.show("数据全部加载完成", Toast.LENGTH_LONG);
                                        } else if (itemcount < recordCount) {
                                            addFoot();
                                        }
                                    }
                                    break;
                                // Status 6 changes neither the list nor the footer.
                                case 6:
                                    break;
                                default:
                                    // Drops the footer so that no load-more control is left under
                                    // the empty state.
                                    removeFoot();
                                    noDataShow();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            havedata_lay.setVisibility(View.GONE);
                            nodata_image.setVisibility(View.VISIBLE);
                            nodata_tv.setVisibility(View.VISIBLE);
                        }
                    }// onsuccess

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        lay_refresh.setVisibility(View.GONE);
                        grab_listview.onRefreshComplete();
                        havedata_lay.setVisibility(View.GONE);
                        nodata_image.setVisibility(View.VISIBLE);
                        nodata_tv.setVisibility(View.VISIBLE);
                        Toast.makeText(GrabOrderActivity.this,
                                "网络异常,请检查网络连接或稍后再试",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Renders one row per bean in grabBeans; the row's grab button opens GrabSureActivity for that
     * order, and the remaining time is shown as minutes and seconds.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<GrabOrderBean> grabBeans;
        private Activity mActivity;

        public MyAdapter(Activity mActivity, ArrayList<GrabOrderBean> grabBeans) {
            this.grabBeans = grabBeans;
            this.mActivity = mActivity;
        }

        @Override
        public int getCount() {
            return grabBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return grabBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they are not stable across refreshes that reorder or
            // replace orders.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewholder;
            View layout = null;
            // A new row inflates its layout and caches its views in a ViewHolder on the tag. A
            // recycled row reads the holder back, so every field below must be rebound.
            if (convertView == null) {
                viewholder = new ViewHolder();
                layout = mActivity.getLayoutInflater().inflate(R.layout.activity_grablist_item, null);
                viewholder.tv_from = (TextView) layout.findViewById(R.id.tv_from);
                viewholder.tv_to = (TextView) layout.findViewById(R.id.tv_to);
                viewholder.tv_goods = (TextView) layout.findViewById(R.id.tv_goods);
                viewholder.tv_car = (TextView) layout.findViewById(R.id.tv_car);
                viewholder.tv_time = (TextView) layout.findViewById(R.id.tv_time);
                viewholder.tv_price = (TextView) layout.findViewById(R.id.tv_price);
                viewholder.tv_xianjin = (TextView) layout.findViewById(R.id.tv_xianjin);
                viewholder.tv_youka = (TextView) layout.findViewById(R.id.tv_youka);
                viewholder.tv_daohuo = (TextView) layout.findViewById(R.id.tv_daohuo);
                viewholder.tv_huidan = (TextView) layout.findViewById(R.id.tv_huidan);
                viewholder.tv_other = (TextView) layout.findViewById(R.id.tv_other);
                viewholder.tv_sub = (TextView) layout.findViewById(R.id.tv_sub);
                viewholder.tv_min = (TextView) layout.findViewById(R.id.tv_min);
                viewholder.tv_sec = (TextView) layout.findViewById(R.id.tv_sec);
                layout.setTag(viewholder);
            } else {
                //可以复用缓存的视图
                layout = convertView;
                viewholder = (ViewHolder) layout.getTag();
            }

            final GrabOrderBean bean = grabBeans.get(position);
            viewholder.tv_from.setText(bean.getFc());
            viewholder.tv_to.setText(bean.getTc());
            viewholder.tv_goods.setText(bean.getGn() + bean.getGw());
            viewholder.tv_car.setText(bean.getVl() + bean.getVt());
            viewholder.tv_time.setText(bean.getDtm());
            viewholder.tv_price.setText(bean.getPrc());
            viewholder.tv_xianjin.setText(bean.getSendmoney());
            viewholder.tv_youka.setText(bean.getSendoilcard());
            viewholder.tv_daohuo.setText(bean.getTopay());
            viewholder.tv_huidan.setText(bean.getReceiptmoney());
            viewholder.tv_other.setText(bean.getRmk());
            // Set again on each bind because recycled rows would otherwise keep the listener, and
            // the order id, of whichever order they showed before.
            viewholder.tv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GrabOrderActivity.this, GrabSureActivity.class);
                    // Passes the order's id under "goodid" to the confirmation screen.
                    intent.putExtra("goodid", bean.getId());
                    startActivity(intent);
                }
            });

            long downTime = bean.getCdown();
            // An order at zero or below (the timer keeps subtracting past zero) shows 00:00, and
            // its button is disabled whatever canUse says.
            if (downTime <= 0) {
                viewholder.tv_min.setText("00");
                viewholder.tv_sec.setText("00");
                viewholder.tv_sub.setEnabled(false);
                viewholder.tv_sub.setBackgroundResource(R.drawable.shape_circle_grey);
            } else {
                String hour;
                String min;
                String sec;

                // Splits the seconds, but only minutes and seconds are written, without zero
                // padding. For example, 3725 seconds gives day 0, hour 1, min 62 % 60 = 2, sec 5,
                // shown as "2" and "5".
                long day = downTime / 86400;//转换天数
                downTime = downTime % 86400;//剩余的秒数
                hour = (downTime / 3600) % 24 + "";
                min = (downTime / 60) % 60 + "";
                sec = (downTime / 1) % 60 + "";
                viewholder.tv_min.setText(min);
                viewholder.tv_sec.setText(sec);

                // Both branches set enabled state and background, because a recycled row may carry
                // the other state from its earlier order.
                if (canUse) {
                    viewholder.tv_sub.setEnabled(true);
                    viewholder.tv_sub.setBackgroundResource(R.drawable.shape_circle_red);
                } else {
                    viewholder.tv_sub.setEnabled(false);
                    viewholder.tv_sub.setBackgroundResource(R.drawable.shape_circle_grey);
                }

            }
            return layout;
        }

        class ViewHolder {
            TextView tv_from, tv_to, tv_goods, tv_car, tv_time, tv_price, tv_xianjin, tv_youka, tv_daohuo, tv_huidan, tv_other, tv_sub;
            TextView tv_min, tv_sec;
        }
    }

    private TimerTask timerTask;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (int i = 0; i < grabList.size(); i++) {
                        Long time1 = grabList.get(i).getCdown();
                        grabList.get(i).setCdown(time1 - 1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Stops all scheduled countdown tasks, so no ticks reach mHandler after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Hides the list container and shows the empty image and text.
     */
    public void noDataShow() {
        havedata_lay.setVisibility(View.GONE);
        nodata_image.setVisibility(View.VISIBLE);
        nodata_tv.setVisibility(View.VISIBLE);
    }

    public void addFoot() {
        if (!hasFoot) {
            grab_listview.addFooterView(footView);
            hasFoot = true;
        }
    }

    public void removeFoot() {
        if (hasFoot) {
            grab_listview.removeFooterView(footView);
            hasFoot = false;
        }

    }

    /**
     * The click attribute names back(View) by name, so that method's name and parameter must stay
     * as they are for the back button to work.
     */
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;


    /**
     * Delegates to the normal back handling, which finishes the activity unless something
     * overrides it.
     */
    public void back(View v) {
        this.onBackPressed();
    }

}
