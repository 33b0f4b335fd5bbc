/*
 * Shows a paged list of goods sources fetched from the server and filtered by start city,
 * destination city, vehicle type and vehicle length. Each filter value is kept as the tag of its
 * TextView. Filter changes, the broadcast receiver and the no-data refresh button call
 * setRefreshing on the list; onRefresh restarts at page one. Scrolling to the end loads the next
 * page through onScrollStateChanged. search posts the four tags with currentPage and adds the
 * decoded rows to the one list that MyAdapter shares. The first page is cached to a JSON file and
 * shown on the next launch before the network reply arrives.
 */
package com.beldalin.e6yundriver.supplyhall;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.e6.hdcdes.DesUtil;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.CarModel;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.ModelDialog;
import com.beldalin.e6yundriver.dictionaries.AreaProvinceCityUtil;
import com.beldalin.e6yundriver.dictionaries.ProvinceSelectActivity;
import com.beldalin.e6yundriver.person.E6ActivityPersonDetail;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.PublicParam;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SupplyHallActivity extends FinalActivity implements
        XListView.XListViewListener {

    @ViewInject(id = R.id.ll_back, click = "toBack")
    private LinearLayout ll_back;

    /**
     * The list view is registered under the key "SupplyHallActivity" in onCreate. Its adapter
     * swaps between MyAdapter and NoDataAdapter depending on the last reply.
     */
    @ViewInject(id = R.id.lv_supply_hall)
    private XListView lv_supply_hall;

    // 始发地
    @ViewInject(id = R.id.tv_fromcity)
    private TextView tv_fromcity;

    /**
     * The arrow rotates with animation1 when the city picker opens and back with animation2 when
     * the FROMCITY_SELECT_CLOSED event arrives.
     */
    @ViewInject(id = R.id.iv_fromcity)
    private ImageView iv_fromcity;

    /**
     * Both city rows route to toSeltCity, which tells them apart by view id.
     */
    @ViewInject(id = R.id.ll_fromcity, click = "toSeltCity")
    private LinearLayout ll_fromcity;

    // 目的地
    @ViewInject(id = R.id.tv_tocity)
    private TextView tv_tocity;

    /**
     * The arrow is flipped by animation1 on open and back by animation2 on the
     * TOCITY_SELECT_CLOSED event.
     */
    @ViewInject(id = R.id.iv_tocity)
    private ImageView iv_tocity;

    @ViewInject(id = R.id.ll_tocity, click = "toSeltCity")
    private LinearLayout ll_tocity;

    // 车型
    @ViewInject(id = R.id.tv_carType)
    private TextView tv_carType;
    @ViewInject(id = R.id.iv_carType)
    private ImageView iv_carType;

    @ViewInject(id = R.id.ll_carType, click = "toSeltCarType")
    private LinearLayout ll_carType;
    /**
     * Built on the first tap and reused afterwards; only its dismiss listener is reattached on
     * each open.
     */
    private ModelDialog carModelSelectDlg;

    // 车长
    @ViewInject(id = R.id.tv_carLength)
    private TextView tv_carLength;
    @ViewInject(id = R.id.iv_carLength)
    private ImageView iv_carLength;

    @ViewInject(id = R.id.ll_carLength, click = "toSeltCarLength")
    private LinearLayout ll_carLength;
    /**
     * Unlike the type dialog, this one is rebuilt on every tap of the length row.
     */
    private ModelDialog carLengthSelectDlg;

    // 无信号
    @ViewInject(id = R.id.tv_notice)
    private TextView tv_notice;

    /**
     * This is the single row store, passed by reference to every MyAdapter created here, so
     * clearing or adding to it changes what the adapter shows. Each row is a string map keyed by
     * the server's field names.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private MyAdapter adapter;
    private Activity mContext;

    /**
     * One-based page number sent as "pg". onRefresh sets it to 1, a load-more raises it before
     * calling search, and a failed later page lowers it again.
     */
    private int currentPage = 1;
    /**
     * Row count taken from "rdct" in the last successful reply. Load-more stops once the adapter
     * holds this many rows.
     */
    private int totalCount;
    private View footView;
    /**
     * Set only when a load-more adds the footer, and cleared when any request finishes. While it
     * is true, onScrollStateChanged starts no other page request.
     */
    private boolean hasFoot = false;
    private LayoutInflater inflater;

    /**
     * These static preferences are reassigned on each onCreate. uspf_telphone is keyed by the
     * phone number read from uspf, so uspf must be built first.
     */
    public static UserSharedPreferences uspf;
    public static UserSharedPreferences uspf_telphone;

    // 获取资源列表
    private String urlList = UrlBean.getUrlPrex() + "/QueryGoodSourceListASCII";

    /**
     * A single static dialog, recreated in onCreate and handed to every MyAdapter. All rows reuse
     * it for the rating view, and each call replaces its content.
     */
    private static Dialog evaluationDialog;

    /**
     * animation1 turns an arrow from 0 to 180 degrees about its centre and animation2 turns it
     * back. Both last 300 ms, and fillAfter keeps the final angle, so the arrow stays flipped
     * while a picker is open.
     */
    private Animation animation1;
    private Animation animation2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_hall);
        mContext = this;
        // Pushed onto the ActivityManager stack here; onDestroy pops it.
        ActivityManager.getScreenManager().pushActivity(SupplyHallActivity.this);
        MobclickAgent.updateOnlineConfig(mContext);
        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        lv_supply_hall.register("SupplyHallActivity");
        // From here until onDestroy unregisters it, posted String events reach onEventMainThread.
        EventBus.getDefault().register(this);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused: addFoot and removeFoot attach and detach this same view as the
        // load-more indicator.
        footView = inflater.inflate(R.layout.xlistview_footer, null);

        // Sets the banner's starting state only. Later connectivity changes arrive as
        // NET_STATE_CHANGED events.
        if (NetworkUtil.isNetworkOk()) {
            tv_notice.setVisibility(View.GONE);
            tv_notice.setClickable(false);
        } else {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.bringToFront();
        }
        // The dialog is created before the adapter because the adapter keeps a reference to it for
        // the rating flow.
        evaluationDialog = new Dialog(mContext, R.style.dialog);
        adapter = new MyAdapter(this, list, evaluationDialog);
        lv_supply_hall.setAdapter(adapter);
        // The first page saved by the last successful refresh is parsed back into string maps and
        // shown at once. An empty or missing cache leaves the list empty until the reply arrives.
        String hdc_goods_list_cache = HdcUtil.readCache(mContext, "hdc_goods_list_cache.json");
        if (!TextUtils.isEmpty(hdc_goods_list_cache)) {
            list.clear();
            list.addAll(JSON.parseObject(hdc_goods_list_cache, new TypeReference<List<Map<String, String>>>() {
            }));
            adapter.notifyDataSetChanged();
        }
        // The start city defaults to the stored current city only when a city id is found for that
        // name. The "市" character is stripped from the shown text, so a stored "X市" shows as "X"
        // with its id as the tag.
        String appNowCityName = uspf.getAppNowCityName();
        if (!TextUtils.isEmpty(appNowCityName)) {
            String cityId = AreaProvinceCityUtil.getCityIdByCityName(appNowCityName);
            if (!TextUtils.isEmpty(cityId)) {
                tv_fromcity.setText(appNowCityName.replace("市", ""));
                tv_fromcity.setTag(cityId);
            }
        }
        // The listener is attached before setRefreshing starts the first load, so the refresh
        // callback has a receiver.
        lv_supply_hall.setXListViewListener(this);
        lv_supply_hall.setRefreshing();
        animation1 = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(300);
        animation1.setFillAfter(true);
        animation2 = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(300);
        animation2.setFillAfter(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beldalin.e6yundriver.gradReceived");
        // Registered here and unregistered in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * On the gradReceived broadcast it reloads the list from the top through setRefreshing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.beldalin.e6yundriver.gradReceived".equals(intent.getAction()))
                lv_supply_hall.setRefreshing();
        }
    };

    /**
     * EventBus calls this by name on the main thread for each posted String. NET_STATE_CHANGED
     * shows or hides the offline notice. The two CLOSED events turn the city arrows back, because
     * onActivityResult sets the city but never touches the arrows.
     */
    public void onEventMainThread(String eventName) {
        if ("NET_STATE_CHANGED".equals(eventName)) {
            if (!NetworkUtil.isNetworkOk()) {
                tv_notice.setVisibility(View.VISIBLE);
                tv_notice.bringToFront();
                tv_notice.setClickable(false);
            } else {
                tv_notice.setVisibility(View.GONE);
            }
        } else if ("FROMCITY_SELECT_CLOSED".equals(eventName)) {
            iv_fromcity.startAnimation(animation2);
        } else if ("TOCITY_SELECT_CLOSED".equals(eventName)) {
            iv_tocity.startAnimation(animation2);
        }
    }

    /**
     * Callers set currentPage first: onRefresh sets it to 1 and load-more increments it. All four
     * filter views must carry a tag, since each getTag() is converted to a string and sent.
     */
    protected void search() {
        // This only hides the notice. When offline, the request is still sent and the failure path
        // reports the outcome.
        if (NetworkUtil.isNetworkOk()) {
            tv_notice.setVisibility(View.GONE);
        }
        String fromCity = tv_fromcity.getTag().toString();
        String toCity = tv_tocity.getTag().toString();
        String carType = tv_carType.getTag().toString();
        String carLength = tv_carLength.getTag().toString();
        // Requests that take longer than 15000 ms fail through onFailure.
        FinalHttp http = HttpUtils.getSSLFinalClinet();
        http.configTimeout(15000);// 超时设置
        // ReqParams supplies the shared base parameters. The four filter ids and the page number
        // are added on top.
        AjaxParams params = ReqParams.getParams(mContext);
        params.put("fc", fromCity);
        params.put("tc", toCity);
        params.put("vt", carType);
        params.put("vl", carLength);
        params.put("pg", String.valueOf(currentPage));
        http.post(urlList, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                LogUtil.printd("SupplyHallActivity--->", t);
                try {
                    // The reply is decrypted with DesUtil before JSON parsing, so any decrypt or
                    // parse error lands in the catch block.
                    String decrypt = DesUtil.decrypt(t);
                    JSONObject jsonObject = JSON.parseObject(decrypt);
                    // The "s" value picks the path: "1" brings rows, "0" brings a message, "2"
                    // opens InvaliDailog with "auth", and any other value shows "m" as a toast.
                    if (jsonObject.containsKey("s") && "1".equals(jsonObject.getString("s"))) {
                        // A non-numeric "rdct" throws NumberFormatException and is handled by the
                        // catch below.
                        totalCount = Integer.parseInt(jsonObject.getString("rdct"));
                        // A zero count or an empty "da" swaps in a NoDataAdapter. The adapter
                        // field still holds the MyAdapter, and the list is left unchanged.
                        if (totalCount == 0 || StringUtils.isNull(jsonObject.getString("da"))) {
                            lv_supply_hall.setAdapter(new NoDataAdapter(mContext, "这里没有货源，换个城市试试", R.mipmap.nograd, null));
                        } else {
                            // On page one the shared list is cleared and a fresh MyAdapter is
                            // attached to it. This restores the row adapter even if a
                            // NoDataAdapter had replaced it. Later pages only append.
                            if (currentPage == 1) {
                                list.clear();
                                adapter = new MyAdapter(mContext, list, evaluationDialog);
                                lv_supply_hall.setAdapter(adapter);
                            }
                            // Copies the same sixteen keys from each array element into a string
                            // map. fastjson's getString gives null for a key the element lacks.
                            JSONArray parseArray = JSON.parseArray(jsonObject.getString("da"));
                            for (int i = 0; i < parseArray.size(); i++) {
                                JSONObject object = parseArray.getJSONObject(i);
                                Map<String, String> obj = new HashMap<String, String>();
                                obj.put("id", object.getString("id"));
                                obj.put("tp", object.getString("tp"));
                                obj.put("fc", object.getString("fc"));
                                obj.put("tc", object.getString("tc"));
                                obj.put("vt", object.getString("vt"));
                                obj.put("vl", object.getString("vl"));
                                obj.put("gn", object.getString("gn"));
                                obj.put("prc", object.getString("prc"));
                                obj.put("gw", object.getString("gw"));
                                obj.put("gs", object.getString("gs"));
                                obj.put("ln", object.getString("ln"));
                                obj.put("lp", object.getString("lp"));
                                obj.put("dt", object.getString("dt"));
                                obj.put("ct", object.getString("ct"));
                                obj.put("isct", object.getString("isct"));
                                obj.put("isgt", object.getString("isgt"));
                                list.add(obj);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Only page one is written to the cache, so a relaunch shows at most the
                        // first page.
                        if (currentPage == 1)
                            HdcUtil.writeCache(mContext, "hdc_goods_list_cache.json", JSON.toJSONString(list));
                    } else if ("0".equals(jsonObject.getString("s"))) {
                        // For "0", the message replaces the list with a tap-to-reload view when
                        // nothing is shown yet. Otherwise it is only a toast, so rows already
                        // loaded stay visible.
                        if (adapter == null || adapter.getList().isEmpty()) {
                            lv_supply_hall.setAdapter(new NoDataAdapter(mContext, jsonObject.getString("m"), R.mipmap.wifi, new NoDataAdapter.OnClickRefreshListener() {
                                @Override
                                public void onClickRefresh() {
                                    lv_supply_hall.setRefreshing();
                                }
                            }));
                        } else {
                            ToastUtils.show(jsonObject.getString("m"));
                        }
                    } else if ("2".equals(jsonObject.getString("s"))) {
                        // "2" shows InvaliDailog with the reply's "auth" value.
                        InvaliDailog.show(mContext, jsonObject.getString("auth"));
                    } else {
                        ToastUtils.show(jsonObject.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A later page that failed is asked for again by the next load-more.
                    if (currentPage > 1)
                        currentPage--;
                    ToastUtils.show(R.string.data_error);
                } finally {
                    // Runs on every success path. Removing the footer also clears hasFoot, which
                    // lets the next load-more start.
                    removeFoot();
                    lv_supply_hall.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(Throwable t, final String errorNo) {
                lv_supply_hall.onRefreshComplete();
                removeFoot();
                if (currentPage > 1)
                    currentPage--;
                if (adapter == null || adapter.getList().isEmpty()) {
                    lv_supply_hall.setAdapter(new NoDataAdapter(mContext, R.string.server_error, R.mipmap.wifi, new NoDataAdapter.OnClickRefreshListener() {
                        @Override
                        public void onClickRefresh() {
                            lv_supply_hall.setRefreshing();
                        }
                    }));
                } else {
                    ToastUtils.show(R.string.server_error);
                }
            }
        });
    }

    /**
     * Scroll positions are not used; paging is driven only by onScrollStateChanged.
     */
    @Override
    public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
                              int totalItemCount) {
    }

    /**
     * Load-more fires only when scrolling stops with the last position visible, no footer
     * attached, and fewer rows than totalCount. With 30 of 45 rows shown, the footer is added and
     * the next page is requested. At 45 of 45 nothing happens.
     */
    @Override
    public void onScrollStateChanged(int scrollState) {
        Boolean loadmore = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lv_supply_hall.getLastVisiblePosition() == (lv_supply_hall.getCount() - 1);
        int count = adapter.getCount();
        if (!hasFoot && loadmore && adapter != null
                && count < totalCount) {
            addFoot();
            currentPage++;
            search();
        }

    }

    /**
     * The guard attaches the footer at most once, keeping hasFoot in step with the view.
     */
    private void addFoot() {
        if (!hasFoot) {
            lv_supply_hall.addFooterView(footView);
            hasFoot = true;
        }
    }

    /**
     * Does nothing when no footer is attached, so both reply paths can call it without checking.
     */
    private void removeFoot() {
        if (hasFoot) {
            lv_supply_hall.removeFooterView(footView);
            hasFoot = false;
        }

    }

    /**
     * Starts over from page one; the page-one branch of search then replaces the list and rewrites
     * the cache.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        search();
    }

    /**
     * Binds each row map to a recycled item view through ViewHolder and wires the call button and
     * row tap. It works on the list it was given, which is the activity's shared list.
     */
    class MyAdapter extends BaseAdapter {

        private List<Map<String, String>> list;
        private Activity activity;
        private UserSharedPreferences uspf;
        private UserSharedPreferences uspf_telphone;
        private Dialog evaluationDialog;

        /**
         * Keeps its own preference objects. uspf_telphone, keyed by the stored phone number,
         * provides the login bean whose audit status decides which dialog a call tap shows.
         */
        public MyAdapter(Activity activity, List<Map<String, String>> list, Dialog evaluationDialog) {
            super();
            this.activity = activity;
            this.list = list;
            this.evaluationDialog = evaluationDialog;
            uspf = new UserSharedPreferences(activity);
            uspf_telphone = new UserSharedPreferences(activity, uspf.getPhoneNum());
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Because the list is shared, this also empties the activity's list.
         */
        public void clearData() {
            list.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; rows carry their server id in the "id" key.
            return position;
        }

        /**
         * A recycled convertView brings its ViewHolder back through the tag. Because it also keeps
         * the previous row's visibility and colours, every field below is set on each bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup convertView2) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = activity.getLayoutInflater().inflate(R.layout.activity_supply_hall_item, null);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.ll_call = (LinearLayout) convertView.findViewById(R.id.ll_call);
                holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
                holder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.lb_need = (TextView) convertView.findViewById(R.id.lb_need);
                holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
                holder.tv_car = (TextView) convertView.findViewById(R.id.tv_car);
                holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                holder.tv_publishtime = (TextView) convertView.findViewById(R.id.tv_publishtime);
                holder.iv_hascontact = (ImageView) convertView.findViewById(R.id.iv_hascontact);
                holder.iv_ensure = (ImageView) convertView.findViewById(R.id.iv_ensure);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Map<String, String> map = list.get(position);
            // When "isgt" is "1" the badge is shown. INVISIBLE rather than GONE keeps its space,
            // so the layout does not shift between rows.
            if ("1".equals(map.get("isgt"))) {
                holder.iv_ensure.setVisibility(View.VISIBLE);
            } else {
                holder.iv_ensure.setVisibility(View.INVISIBLE);
            }
            // The icon is hidden first, so code 0 or any code outside 1 to 5 leaves no icon from a
            // recycled row. "isct" must parse as an integer; codes 1 to 5 each pick one icon.
            holder.iv_hascontact.setVisibility(View.GONE);
            // 拨打状态图标
            switch (Integer.parseInt(map.get("isct"))) {
                case 0:
                    break;
                case 1:
                    holder.iv_hascontact.setVisibility(View.VISIBLE);
                    holder.iv_hascontact.setImageResource(R.mipmap.tel_tcl1);
                    break;
                case 2:
                    holder.iv_hascontact.setVisibility(View.VISIBLE);
                    holder.iv_hascontact.setImageResource(R.mipmap.tel_hyz1);
                    break;
                case 3:
                    holder.iv_hascontact.setVisibility(View.VISIBLE);
                    holder.iv_hascontact.setImageResource(R.mipmap.tel_wtc1);
                    break;
                case 4:
                    holder.iv_hascontact.setVisibility(View.VISIBLE);
                    holder.iv_hascontact.setImageResource(R.mipmap.tel_wjt1);
                    break;
                case 5:
                    holder.iv_hascontact.setVisibility(View.VISIBLE);
                    holder.iv_hascontact.setImageResource(R.mipmap.tel_wchy1);
                    break;
            }
            holder.tv_from.setText(map.get("fc"));
            holder.tv_to.setText(map.get("tc"));
            // "gn" and "gw" are joined with no separator. The vehicle text below likewise puts
            // "vl" before "vt".
            String goodsStr = map.get("gn") + map.get("gw");
            holder.tv_goods.setText(goodsStr);
            String carStr = map.get("vl") + map.get("vt");
            // The lb_need label is hidden when the joined vehicle text is blank after trimming,
            // and shown otherwise.
            if (TextUtils.isEmpty(carStr.trim())) {
                holder.tv_car.setText(carStr);
                holder.lb_need.setVisibility(View.GONE);
            } else {
                holder.tv_car.setText(carStr);
                holder.lb_need.setVisibility(View.VISIBLE);
            }
            // An empty "dt" shows nothing; any other value gets a trailing comma, so "X" shows as
            // "X,".
            holder.tv_time.setText("".equals(map.get("dt")) ? "" : map.get("dt") + ",");
            String price = map.get("prc");
            holder.tv_price.setText(price);
            if (!TextUtils.isEmpty(price) && price.contains("\uffe5")) {
                holder.tv_price.setTextColor(Color.parseColor("#FF8000"));
            } else {
                holder.tv_price.setTextColor(Color.parseColor("#666666"));
            }
            holder.tv_company.setText(map.get("gs"));
            holder.tv_publishtime.setText(map.get("ct"));
            // A new listener is made on each bind, so it captures this row's map and position
            // rather than those of the view's earlier row.
            holder.ll_call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    final String lp = map.get("lp");
                    String lxr = map.get("ln");
                    // A blank "lp" ends the tap with a toast before any dialog is built.
                    if (StringUtils.isBlank(lp)) {
                        ToastUtils.show("电话号码为空");
                        return;
                    }

                    final String extra_type = map.get("tp");
                    // The dialog text uses "ln", or a fixed label when "ln" is blank, followed by
                    // a colon and the number.
                    String msg = (StringUtils.isBlank(lxr) ? "联系电话" : lxr) + ":" + lp;
                    final AlertDialogBuilder callDialog = new AlertDialogBuilder(activity, "拨打电话", msg, "拨打", "取消");
                    callDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            // Confirming hides the prompt, records the call through
                            // HdcUtil.callHistory with flag "1" and an empty callback, then starts
                            // ACTION_CALL. On Android, ACTION_CALL dials directly and needs the
                            // CALL_PHONE permission.
                            callDialog.hidden();
                            HdcUtil.callHistory(map.get("id"), extra_type, activity, "1", lp, new HdcUtil.CallHistoryCallBack() {
                                @Override
                                public void onCallHistoryOk() {

                                }
                            });
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.CALL");
                            intent.setData(Uri.parse("tel:" + lp));
                            activity.startActivity(intent);
                            //点击后弹出服务评价
                            GoodSEvaluation goodSEvaluation = new GoodSEvaluation(extra_type, map.get("id"), activity);
                            View inflate = goodSEvaluation.getView();
                            // The shared dialog gets this call's rating view. Cancelling is turned
                            // off, so it closes only through evaluationClicked.
                            evaluationDialog.setContentView(inflate);
                            evaluationDialog.setCancelable(false);
                            evaluationDialog.setCanceledOnTouchOutside(false);
                            FrameLayout fl_evaluation = (FrameLayout) inflate.findViewById(R.id.fl_evaluation);
                            // The rating panel is four fifths of the screen width in integer math;
                            // for example, 1080 px gives 864.
                            fl_evaluation.setLayoutParams(new FrameLayout.LayoutParams(HdcUtil.getWidthPixels(activity) * 4 / 5, FrameLayout.LayoutParams.WRAP_CONTENT));
                            goodSEvaluation.setOnEvalution(new GoodSEvaluation.OnEvalution() {
                                @Override
                                public void evaluationClicked() {
                                    if (evaluationDialog != null && evaluationDialog.isShowing())
                                        evaluationDialog.dismiss();
                                }

                                @Override
                                public void evaluationOk(int phoneFlag) {
                                    // The chosen flag is written into the row's "isct" through the
                                    // captured position. The refresh goes through the activity's
                                    // adapter field, which draws from the same list.
                                    list.get(position).put("isct", phoneFlag + "");
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // The rating dialog shows three seconds after the call starts, the main thread free.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips showing when the dialog is already up or the activity
                                    // is finishing by the time the delay ends.
                                    if (evaluationDialog != null && !evaluationDialog.isShowing() && !activity.isFinishing())
                                        evaluationDialog.show();
                                }
                            }, 3000);
                        }
                    });
                    callDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                        @Override
                        public void onCancleClick() {
                            callDialog.hidden();
                        }
                    });

                    // All three dialogs are built on every tap, although the audit status below
                    // shows only one of them.
                    final AlertDialogBuilder unPassDialog = new AlertDialogBuilder(activity, "提示",
                            "你还未认证通过，无法进行该操作，请上传驾驶证、行驶证、车辆照片进行认证", "去认证", "取消");
                    unPassDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            unPassDialog.hidden();
                            Intent it = new Intent();
                            it.setClass(activity, E6ActivityPersonDetail.class);
                            activity.startActivity(it);
                        }
                    });
                    unPassDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                        @Override
                        public void onCancleClick() {
                            unPassDialog.hidden();
                        }
                    });

                    final AlertDialogBuilder waitDialog = new AlertDialogBuilder(activity, "提示", "资料审核中，审核通过后才能进行该操作",
                            "咨询客服", "取消");
                    waitDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            waitDialog.hidden();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            // ACTION_DIAL opens the dialer with the hotline from resources without
                            // placing the call.
                            intent.setData(Uri.parse("tel:" + getResources().getString(R.string.str_hotline)));
                            activity.startActivity(intent);
                        }
                    });
                    waitDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                        @Override
                        public void onCancleClick() {
                            waitDialog.hidden();
                        }
                    });

                    // An audit status of "1" shows the call prompt and "0" the under-review
                    // prompt. Any other value, null included, shows the prompt that leads to the
                    // profile screen.
                    String auditStatus = uspf_telphone.getLogonBean().getAuditStatus();
                    if ("1".equals(auditStatus)) {
                        //审核通过
                        callDialog.show();
                    } else if ("0".equals(auditStatus)) {
                        //待审核
                        waitDialog.show();
                    } else {
                        unPassDialog.show();
                    }

                }
            });

            // A row tap opens GoodsDetailActivity with the row's id, type, a source marker and its
            // position. The static callback is set before the start so the detail screen can write
            // back a phone flag; a position of -1 is ignored.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, GoodsDetailActivity.class);
                    intent.putExtra("id", map.get("id"));
                    intent.putExtra("type", map.get("tp"));
                    intent.putExtra("fromWhere", "SupplyHallActivity");
                    intent.putExtra("position", position);
                    GoodsDetailActivity.setPhoneCallBack(new GoodsDetailActivity.PhoneCallBack() {
                        @Override
                        public void onPhoneCallBack(int position, int phoneFlag) {
                            if (position != -1) {
                                list.get(position).put("isct", phoneFlag + "");
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    activity.startActivity(intent);
                }
            });
            return convertView;
        }


        /**
         * Returns the list itself, not a copy. search uses it to decide between a full-screen
         * message and a toast.
         */
        public List<Map<String, String>> getList() {
            return list;
        }

        /**
         * This only swaps the reference; the caller has to call notifyDataSetChanged afterwards.
         */
        public void setList(List<Map<String, String>> list) {
            this.list = list;
        }

    }

    /**
     * Holds the child views found once per inflated item; it is stored as the item view's tag.
     */
    class ViewHolder {

        LinearLayout ll_item;// 整个条目
        LinearLayout ll_call;// 电话
        TextView tv_time;
        TextView tv_from;// 开始地址
        TextView tv_to;// 目的地
        TextView tv_price;
        TextView lb_need;
        TextView tv_goods;
        TextView tv_car;
        TextView tv_company;
        TextView tv_publishtime;
        ImageView iv_hascontact, iv_ensure;

    }

    /**
     * 返回
     *
     * @param v
     */
    public void toBack(View v) {
        // Finishing runs onDestroy, which unregisters the receiver and EventBus.
        finish();
    }

    /**
     * 选择城市
     *
     * @param v
     */
    public void toSeltCity(View v) {
        // Opens ProvinceSelectActivity with this class as retClass. The request code is 1 for the
        // start row and 2 for the destination row, which also sends "allPC". Any other view id
        // starts with code 0, which onActivityResult ignores.
        Intent intent = new Intent();
        intent.setClass(this, ProvinceSelectActivity.class);
        intent.putExtra("retClass", getClass());
        int reqCode = 0;
        switch (v.getId()) {
            case R.id.ll_fromcity:
                reqCode = 1;
                iv_fromcity.startAnimation(animation1);
                intent.putExtra("reqcode", reqCode);
                break;
            case R.id.ll_tocity:
                reqCode = 2;
                iv_tocity.startAnimation(animation1);
                intent.putExtra("allPC", "allPC");
                intent.putExtra("reqcode", reqCode);
                break;
            default:
                break;
        }
        startActivityForResult(intent, reqCode);

    }

    /**
     * 选择车型
     *
     * @param v
     */
    public void toSeltCarType(View v) {
        // The arrow flips before the dialog opens, and onDismiss flips it back. Only a CarModel
        // selection changes the filter: its name becomes the text, its id the tag, and the list
        // reloads.
        iv_carType.startAnimation(animation1);
        if (carModelSelectDlg == null) {
            carModelSelectDlg = new ModelDialog(this, PublicParam.getVechileType(2), 2);
            carModelSelectDlg.setOnItemSelectedListener(new ModelDialog.OnItemSelectListener() {
                @Override
                public void onItemSelect(Object obj) {
                    if (obj instanceof CarModel) {
                        CarModel carModel = (CarModel) obj;
                        if (carModel != null) {
                            tv_carType.setText(carModel.getName());
                            tv_carType.setTag(carModel.getId());
                            lv_supply_hall.setRefreshing();
                        }
                    }
                }
            });
        }
        carModelSelectDlg.setOnDismiss(new ModelDialog.OnDismiss() {
            @Override
            public void onDismiss() {
                iv_carType.startAnimation(animation2);
            }
        });
        carModelSelectDlg.show();
    }

    /**
     * 选择车长
     *
     * @param v
     */
    public void toSeltCarLength(View v) {
        // Each open builds a new dialog from PublicParam.getVechileLength(2) and attaches the
        // select, input and dismiss listeners again.
        iv_carLength.startAnimation(animation1);
        carLengthSelectDlg = new ModelDialog(this, PublicParam.getVechileLength(2), 2);
        carLengthSelectDlg.setOnItemSelectedListener(new ModelDialog.OnItemSelectListener() {

            @Override
            public void onItemSelect(Object obj) {
                if (obj instanceof String) {
                    // "不限" sets the tag to "0". Any other value is tagged as is and shown with
                    // "米", so "9.6" shows as "9.6米" with tag "9.6".
                    if ("不限".equals(obj.toString())) {
                        tv_carLength.setText(obj.toString());
                        tv_carLength.setTag("0");
                    } else {
                        tv_carLength.setText(obj.toString() + "米");
                        tv_carLength.setTag(obj.toString());
                    }
                    lv_supply_hall.setRefreshing();
                }
            }

        });

        carLengthSelectDlg.setInputListener(new ModelDialog.OnInputListener() {
            @Override
            public void onInput(String motocade) {
                // Typed input is trimmed before it is used for both the text and the tag.
                tv_carLength.setText(motocade.trim() + "米");
                tv_carLength.setTag(motocade.trim());
                lv_supply_hall.setRefreshing();
            }
        });

        carLengthSelectDlg.setOnDismiss(new ModelDialog.OnDismiss() {
            @Override
            public void onDismiss() {
                iv_carLength.startAnimation(animation2);
            }
        });

        carLengthSelectDlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns are ignored. Codes 1 and 2 copy "cName" into the text and
        // "cId" into the tag of their city, then reload.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                tv_fromcity.setText(data.getStringExtra("cName"));
                tv_fromcity.setTag(data.getStringExtra("cId"));
                lv_supply_hall.setRefreshing();
                break;
            case 2:
                tv_tocity.setText(data.getStringExtra("cName"));
                tv_tocity.setTag(data.getStringExtra("cId"));
                lv_supply_hall.setRefreshing();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking ends here and restarts in onResume, keeping the MobclickAgent start and
        // end calls paired.
        MobclickAgent.onPageEnd("SupplyHallActivity");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SupplyHallActivity");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate registered: the broadcast receiver, the EventBus subscription and
        // the ActivityManager entry.
        super.onDestroy();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        ActivityManager.getScreenManager().popActivity(SupplyHallActivity.this);
    }

}
