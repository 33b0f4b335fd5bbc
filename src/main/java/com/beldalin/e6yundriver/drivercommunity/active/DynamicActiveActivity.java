/*
 * Shows one theme activity's posts in a pull-to-refresh list with a banner header, and lets the
 * user like, reply to and share each post. On start the activity reads the theme id and requests
 * the banner details. It loads page 1 through onRefresh, initData and dealData, and loads later
 * pages when the list is scrolled to the bottom, using the footer view as a marker that a page
 * request is in flight. Each page is parsed by initListData into string maps appended to a list
 * that MyAdapter holds by reference, so refreshList, priseDynamic and toReply update a row by
 * matching its tId and then notifying the adapter. Replies are typed in a dialog built by
 * showSoftInput and sent by toReply, and likes, replies and the first page broadcast their new
 * counts.
 */
package com.beldalin.e6yundriver.drivercommunity.active;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.animations.PriseAnim;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.ActiveBean;
import com.beldalin.e6yundriver.bean.ActiveShareBean;
import com.beldalin.e6yundriver.bean.ReplyBean;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.dialog.AudstDialog;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.QShareDialog;
import com.beldalin.e6yundriver.dictionaries.CarBrand;
import com.beldalin.e6yundriver.drivercommunity.DynamicDescActivity;
import com.beldalin.e6yundriver.drivercommunity.MyGridAdapter;
import com.beldalin.e6yundriver.drivercommunity.PublishDynamicActivity;
import com.beldalin.e6yundriver.drivercommunity.ReplyDynamic;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.person.GradeActivity;
import com.beldalin.e6yundriver.rank.IntegralAddedToast;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.GzipUtil;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.CircleImageView;
import com.beldalin.e6yundriver.view.EmojiParser;
import com.beldalin.e6yundriver.view.EmoticonView;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description 主题活动列表
 */
public class DynamicActiveActivity extends FinalActivity implements XListView.XListViewListener {
    /**
     * Holds this activity itself; it is the context for requests, dialogs and toasts, and the
     * network callbacks check it for null before touching the UI.
     */
    private Activity mContext;
    /**
     * The list carries the banner as a header and, while a page loads, the footer view; its
     * adapter is swapped between MyAdapter and a NoDataAdapter depending on whether there are
     * rows.
     */
    @ViewInject(id = R.id.listview)
    XListView listview;
    @ViewInject(id = R.id.ll_back)
    LinearLayout ll_back;
    /**
     * The click = "toPubish" attribute binds the button to the toPubish(View) method by name
     * through afinal's injection, so renaming that method breaks the button.
     */
    @ViewInject(id = R.id.btn_comfirm, click = "toPubish")
    Button btn_comfirm;
    /**
     * Footer layout shown under the list while a further page is being fetched; it is added and
     * removed only through addFoot and removeFoot, which keep hasFoot in step.
     */
    private View footView;
    private UserSharedPreferences uspf;
    /**
     * Preferences opened under the phone number stored in uspf; they supply the logon bean (driver
     * id, token, name, region) and the location bean used in requests and replies.
     */
    private UserSharedPreferences uspf_telphone;
    /**
     * A single animation helper is shared by all rows; each like click installs its own end
     * listener before starting it, so the listener that runs is the one set by the latest click.
     */
    private PriseAnim toPrise;
    /**
     * Total record count from the "tCt" field of the page-1 response; loaded rows are compared
     * with it to decide whether another page exists and when loading is finished.
     */
    private int RecordCount;
    private MyAdapter adapter;
    private MyBroadcast receiver;
    private TextView tvTheme;
    private TextView tvCount;
    private ImageView imgTheme;
    private FrameLayout frameTheme;

    @ViewInject(id = R.id.tv_title)
    TextView tv_title;
    /**
     * Theme id taken from the launching intent (or -1 when the extra is missing); it goes into the
     * banner request, every page request, the share template lookup and the publish screen.
     */
    private int mid;

    /**
     * Length limit handed to HdcUtil.DynamicTitle when each row's title and remark are combined
     * for display.
     */
    private final int textNumLimit = 140;
    //活动回复
    private Dialog repDialog;
    /**
     * 输入法管理对象
     */
    private InputMethodManager imm;
    /**
     * 表情键盘布局
     */
    private EmoticonView ev_keyboard;
    /**
     * These views belong to the reply dialog that showSoftInput builds last; they are re-bound
     * each time a new dialog is built, and toReply reads et_reply from the latest one.
     */
    private EditText et_reply;
    private Button btn_reply;
    private ImageView img_show_keyboard;
    /**
     * Set to true just before code inserts an emoji span into et_reply, so the TextWatcher ignores
     * that one change and resets the flag instead of parsing the inserted text again.
     */
    private boolean flag;

    /**
     * Footer marker: true while the footer is attached. Scroll loading starts only when it is
     * false, so at most one next-page request is in flight at a time.
     */
    private Boolean hasFoot = false;
    /**
     * Share link and title come from the "share" object of the page-1 response; they stay empty
     * until then, and rows bound before it arrive use the fallback web URL.
     */
    private String shareUrl = "";
    private String shareTitle = "";

    /**
     * Starts this screen for a theme; the id is stored under "mid", which init reads back with -1
     * as the default.
     */
    public static void startMe(Activity context, int mid) {
        Intent intent = new Intent(context, DynamicActiveActivity.class);
        intent.putExtra("mid", mid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The banner header is inflated and added here, before init() sets the adapter. Older
        // ListView versions require header views to be added before setAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamicactive);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);

        mContext = this;
        btn_comfirm.setText("我要发布");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //添加头部
        View headView = getLayoutInflater().inflate(R.layout.dynamic_active_header, null);
        frameTheme = (FrameLayout) headView.findViewById(R.id.frame_theme);
        // The banner is as wide as the screen and a quarter of its height; for example, on a
        // 1080x1920 screen the frame becomes 1080x480 pixels.
        frameTheme.setLayoutParams(new LinearLayout.LayoutParams(HdcUtil.getWidthPixels(mContext), HdcUtil.getHeightPixels(mContext) / 4));
        imgTheme = (ImageView) headView.findViewById(R.id.img_theme);
        tvCount = (TextView) headView.findViewById(R.id.tv_count);
        tvTheme = (TextView) headView.findViewById(R.id.tv_theme);

        // The header is added as not selectable, so tapping the banner does not fire the list's
        // item click. It still counts in listview.getCount(), which the bottom-of-list check uses.
        listview.addHeaderView(headView, null, false);

        init();
    }

    private void init() {
        // uspf must be created before uspf_telphone, because the second preferences object is
        // opened under the phone number read from the first.
        mid = getIntent().getIntExtra("mid", -1);
        uspf = new UserSharedPreferences(mContext);
        uspf_telphone = new UserSharedPreferences(mContext, uspf.getPhoneNum());
        toPrise = new PriseAnim(mContext);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        //设置上拉刷新
        footView = this.getLayoutInflater().inflate(R.layout.xlistview_footer, null);
        listview.setXListViewListener(this);
        // The adapter receives the activity's own list object, so later clears and appends to list
        // are what the adapter displays.
        adapter = new MyAdapter(mContext, list);
        listview.setAdapter(adapter);
        listview.register("DynamicActiveActivity");
        // Puts the list into its refreshing state; the banner request right after it runs
        // independently, so the two responses may arrive in either order.
        listview.setRefreshing();

        getActiveDetail();

        // The receiver is registered only after the adapter exists, because its callback,
        // refreshList, walks adapter.getList().
        registeReceiver();
    }

    /**
     * Posts the theme id with a plain FinalHttp client, not the SSL client used for the list, and
     * fills the banner image, theme text, participant count and screen title. Any parse error is
     * caught and ignored, leaving the header as it was; a network failure shows the server-error
     * toast.
     */
    private void getActiveDetail() {
        AjaxParams params = ReqParams.getParams(mContext);
        params.put("mid", "" + mid);
        FinalHttp fh = new FinalHttp();
        fh.post(urlThemeDetail, params, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                ToastUtils.show(R.string.server_error);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jobj = JSON.parseObject(t);
                    // The "da" field is itself a JSON string, so it is parsed a second time into
                    // an ActiveBean.
                    ActiveBean bean = JSON.parseObject(jobj.getString("da"), ActiveBean.class);
                    if (!StringUtils.isNull(bean.getBpic1())) {
                        // A new image loader is created for this single banner, with disk and
                        // memory caching and the same default picture shown both while loading and
                        // on failure.
                        BitmapUtils bitmapUtils = new BitmapUtils(mContext);
                        bitmapUtils.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
                        bitmapUtils.configDefaultLoadingImage(R.mipmap.sijibang_default).configDefaultLoadFailedImage(R.mipmap.sijibang_default);
                        bitmapUtils.display(imgTheme, bean.getBpic1());
                    }
                    tvTheme.setText(bean.getRk());
                    // The count is shown only when the server sent one. dealData also writes
                    // tvCount from RecordCount, so the text reflects whichever response arrives
                    // last.
                    if (!StringUtils.isNull(bean.getCnt())) {
                        tvCount.setText(bean.getCnt() + "人参与");
                    }
                    tv_title.setText(bean.getTl());
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Listens for the DYNAMIC_DETAIL_REP broadcast and hands its extras to refreshList. The
     * receiver is unregistered in onDestroy.
     */
    private void registeReceiver() {
        receiver = new MyBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beldalin.e6yundriver.DYNAMIC_DETAIL_REP");
        receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
            @Override
            public void onReceiver(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.beldalin.e6yundriver.DYNAMIC_DETAIL_REP".equals(action)) {
                    Bundle bundle = intent.getExtras();
                    refreshList(bundle);
                }

            }
        });
        registerReceiver(receiver, filter);
    }

    /**
     * @param bundle
     * @Title 刷新数据
     */
    private void refreshList(Bundle bundle) {
        // Syncs one row with changes made elsewhere. The string "-1" means "unchanged" for the
        // counts, and an empty repDesc keeps the old replies. Reply and like counts are written
        // only together: repCount "5" with prisCount "-1" updates neither. A null bundle does
        // nothing.
        if (bundle != null) {
            String tId = bundle.getString("tId");
            String repDesc = bundle.getString("repDesc");
            String isp = bundle.getString("isp");
            String repCount = bundle.getString("repCount");
            String prisCount = bundle.getString("prisCount");
            String readCount = bundle.getString("readCount");
            // Rows are matched by tId; the loop stops at the first match and redraws the list
            // once.
            for (Map<String, String> m : adapter.getList()) {
                if (m.get("tId").equals(tId)) {
                    if (!"-1".equals(repCount) && !"-1".equals(prisCount)) {
                        m.put("replyCount",repCount);
                        m.put("priseCount", prisCount);
                    }
                    if (!"".equals(repDesc)) {
                        m.put("rep", repDesc);
                    }
                    if (!StringUtils.isNull(isp)) {
                        m.put("isp", isp);
                    }
                    if (!"-1".equals(readCount)) {
                        m.put("readCount", readCount);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    /**
     * Builds the list request for page pg. The page size is fixed at 20, and the next-page number
     * in onScrollStateChanged divides by the same 20, so the two values must change together.
     */
    private AjaxParams initParams(int pg) {
        AjaxParams params = ReqParams.getParams(this);
        params.put("pg", String.valueOf(pg));
        params.put("sz", String.valueOf(20));
        params.put("mid", String.valueOf(mid));
        params.put("tp", String.valueOf(0));
        params.put("prv", "0");
        // The driver id comes from the logon bean saved in the phone-keyed preferences.
        params.put("drId", uspf_telphone.getLogonBean().getDriverID());
        return params;
    }

    /**
     * Replaces the list adapter with a one-message placeholder. The rows in MyAdapter's list are
     * left as they are, and dealData switches back to MyAdapter when a later page 1 has data.
     */
    private void noDataShow() {
        List<String> datas = new ArrayList<String>();
        datas.add("参与司机邦，看看卡友的生活，分享自己货运生活，还有意想不到的好礼哦。");
        listview.setAdapter(new NoDataAdapter(DynamicActiveActivity.this, datas));
    }

    /**
     * Status "s" selects the outcome: "1" fills the list, "0" shows the placeholder, "2" opens
     * InvaliDailog with the "auth" text, and anything else toasts "m". The finally block ends the
     * pull-to-refresh state on every path, including exceptions.
     */
    private void dealData(String responeString) {
        try {
            JSONObject jobj = JSON.parseObject(responeString);
            if (jobj.containsKey("s") && ("1".equals(jobj.getString("s")))) {
                // "tCt" is the total number of records. "da" holds the page's rows as a compressed
                // string that GzipUtil unpacks into a JSON array.
                RecordCount = jobj.getIntValue("tCt");
                String value = jobj.getString("da");
                value = GzipUtil.uncompress(value);
                LogUtil.printI(mContext, "主题活动：" + value);
                // Page 1 must carry a "share" object. Without it, sjson is null, the next call
                // throws, and the catch only removes the footer, so the rows are not refilled.
                JSONObject sjson = jobj.getJSONObject("share");
                shareUrl = sjson.getString("ActionUrl");
                shareTitle = sjson.getString("Title");

                // Broadcasts the participant total together with the theme id, so other screens
                // listening for ACTIVE_THEME_COUNT can show the same count.
                Intent intent = new Intent("ACTIVE_THEME_COUNT");
                intent.putExtra("count", RecordCount);
                intent.putExtra("id", mid);
                sendBroadcast(intent);

                tvCount.setText(RecordCount + "人参与");
                // The list is cleared only when page 1 actually has rows, so a refresh replaces
                // the rows rather than appending. setAdapter restores MyAdapter in case the
                // placeholder was showing.
                if (RecordCount != 0 && !StringUtils.isNull(value)) {
                    list.clear();
                    initListData(value);
                    listview.setAdapter(adapter);
                } else {
                    noDataShow();
                    removeFoot();
                }
            } else if ("0".equals(jobj.getString("s"))) {
                noDataShow();
                removeFoot();
            } else if ("2".equals(jobj.getString("s"))) {
                InvaliDailog.show(mContext, jobj.getString("auth"));
            } else {
                removeFoot();
                ToastUtils.show(jobj.getString("m"));
            }
        } catch (Exception e) {
            removeFoot();
        } finally {
            listview.onRefreshComplete();
        }
    }

    /**
     * Row store shared by reference with MyAdapter: initListData appends to it, dealData clears
     * it, and other methods update rows in place through adapter.getList().
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * The list and like endpoints use UrlBean's prefix, while the banner endpoint uses its base
     * URL; all three are built when the activity object is constructed.
     */
    private String urlPrex = UrlBean.getUrlPrex() + "/QueryActityDynamicList";
    private String urlPrise = UrlBean.getUrlPrex() + "/OperationRelated";
    private String urlThemeDetail = UrlBean.getBaseUrl() + "/AppV48/ThemeDetial";

    /**
     * Parses a JSON array of posts and appends one map per post, renaming the server's short keys
     * to the row keys that getView reads. Every value goes through HdcUtil.getJsonVal. Once the
     * list has two or more rows, the first row gets isTop "1" and only the last row keeps isLast
     * "1". A parse error stops the loop, but rows added before it stay. The method returns the
     * shared list.
     */
    public List<Map<String, String>> initListData(String value) {
        try {
            JSONArray jarry = new JSONArray(value);
            for (int i = 0; i < jarry.length(); i++) {
                org.json.JSONObject js = jarry.getJSONObject(i);
                Map<String, String> m = new HashMap<String, String>();
                m.put("headUrl", HdcUtil.getJsonVal(js, "dpic"));
                m.put("auds", HdcUtil.getJsonVal(js, "auds"));
                m.put("vbid", HdcUtil.getJsonVal(js, "vbid"));
                m.put("isfr", HdcUtil.getJsonVal(js, "isfr"));
                m.put("tId", HdcUtil.getJsonVal(js, "tId"));
                m.put("stp", HdcUtil.getJsonVal(js, "stp"));
                m.put("type", HdcUtil.getJsonVal(js, "tp"));
                m.put("title", HdcUtil.getJsonVal(js, "tit"));
                m.put("readCount", HdcUtil.getJsonVal(js, "ztcnt"));
                m.put("audsView", HdcUtil.getJsonVal(js, "audsView"));
                m.put("isShow", HdcUtil.getJsonVal(js, "isl"));
                m.put("isp", HdcUtil.getJsonVal(js, "isp"));
                m.put("istop", HdcUtil.getJsonVal(js, "istop"));
                m.put("isess", HdcUtil.getJsonVal(js, "isess"));
                m.put("isprz", HdcUtil.getJsonVal(js, "isprz"));
                m.put("hasPic", HdcUtil.getJsonVal(js, "hPic"));
                m.put("thumbUrl", HdcUtil.getJsonVal(js, "url"));
                m.put("bigUrl", HdcUtil.getJsonVal(js, "urls"));
                m.put("driverID", HdcUtil.getJsonVal(js, "drId"));
                m.put("driverName", HdcUtil.getJsonVal(js, "drNm"));
                m.put("regName", HdcUtil.getJsonVal(js, "regN"));
                m.put("location", HdcUtil.getJsonVal(js, "loc"));
                // The remark is trimmed before storing, so getView's empty check treats
                // whitespace-only remarks as empty.
                m.put("remark",HdcUtil.getJsonVal(js, "rk").trim());
                m.put("pubTime", HdcUtil.getJsonVal(js, "tmnew"));
                m.put("priseCount", HdcUtil.getJsonVal(js, "pCt"));
                m.put("replyCount", HdcUtil.getJsonVal(js, "rpCt"));
                m.put("rep", HdcUtil.getJsonVal(js, "rep"));
                m.put("grdid", HdcUtil.getJsonVal(js, "grdid"));
                list.add(m);
                // Moves the isLast marker to the newest row. Example: with two rows, row 2 holds
                // isLast "1"; when row 3 is appended, row 2 is reset to "0" and row 3 is set to
                // "1".
                if (list.size() > 1) {
                    list.get(0).put("isTop", "1");
                    for (Map<String, String> map : list) {
                        if (map.containsKey("isLast") && "1".equals(map.get("isLast"))) {
                            map.put("isLast", "0");
                        }
                    }
                    list.get(list.size() - 1).put("isLast", "1");
                }
                // The adapter is notified after each appended row rather than once per page.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Always requests page 1 over the SSL client. On failure it ends the refresh state and drops
     * the footer; if there are no rows yet, it shows an error placeholder whose refresh button
     * re-enters the refreshing state. Rows that are already loaded stay visible.
     */
    private void initData() {
        HttpUtils.getSSLFinalClinet().post(urlPrex, initParams(1), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dealData(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                listview.onRefreshComplete();
                removeFoot();
                if (adapter == null || adapter.getList().isEmpty()) {
                    listview.setAdapter(new NoDataAdapter(DynamicActiveActivity.this, R.string.server_error, R.mipmap.loading_failed, new NoDataAdapter.OnClickRefreshListener() {
                        @Override
                        public void onClickRefresh() {
                            listview.setRefreshing();
                        }
                    }));
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads only the first page; dealData then replaces the rows.
     */
    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Adds the footer at most once; a second call while hasFoot is true does nothing.
     */
    public void addFoot() {
        if (!hasFoot) {
            listview.addFooterView(footView);
            hasFoot = true;
        }
    }

    /**
     * Removes the footer only if it is attached, so the many removeFoot calls on error and success
     * paths are harmless when repeated.
     */
    public void removeFoot() {
        if (hasFoot) {
            listview.removeFooterView(footView);
            hasFoot = false;
        }
    }

    /**
     * Nothing is done per scroll step; loading more is decided when scrolling stops.
     */
    @Override
    public void onXlistScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    // 滑到底部，自动加载更多
    @Override
    public void onScrollStateChanged(int scrollState) {
        // Loading is allowed when scrolling has stopped and the last visible position is the last
        // adapter position; listview.getCount() includes the header and any footer. Example:
        // header plus 20 rows gives a count of 21, so position 20 must be visible.
        Boolean canLoad = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (listview.getLastVisiblePosition() == listview.getCount() - 1);
        if (!hasFoot && canLoad) {
            // Another page exists only while the loaded rows number fewer than the server's total.
            if (adapter != null && adapter.getCount() < RecordCount) {
                addFoot();
                try {
                    // The next page number comes from the rows already loaded: 20 rows give
                    // 20/20+1 = 2 and 40 rows give 3. Integer division means 25 rows also give
                    // page 2.
                    int pageNum = Integer.valueOf(adapter.getCount() / 20 + 1);
                    // The footer has just been added, so further idle-at-bottom events cannot
                    // start a second request until this one removes it.
                    HttpUtils.getSSLFinalClinet().post(urlPrex, initParams(pageNum), new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            try {
                                com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSON.parseObject(t);
                                if ("1".equals(jsonObj.getString("s"))) {
                                    String value = jsonObj.getString("da");
                                    value = GzipUtil.uncompress(value);
                                    if (!StringUtils.isNull(value)) {
                                        initListData(value);
                                        // When the loaded rows reach the server's total, the
                                        // footer goes and a "all loaded" toast is shown. The next
                                        // bottom scroll then fails the count check and requests
                                        // nothing.
                                        if (adapter.getCount() == RecordCount) {
                                            removeFoot();
                                            ToastUtils.show("数据全部加载完成");
                                        }
                                    }
                                } else if ("2".equals(jsonObj.getString("s"))) {
                                    removeFoot();
                                    InvaliDailog.show(mContext, jsonObj.getString("auth"));
                                } else {
                                    removeFoot();
                                    ToastUtils.show(jsonObj.getString("m"));
                                }
                            } catch (Exception e) {
                                // The exception message is logged and the finally block still
                                // removes the footer.
                                Log.e("msg", e.getMessage());
                            } finally {
                                // The footer is removed after every success-path outcome, which
                                // re-arms bottom-of-list loading.
                                removeFoot();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            removeFoot();
                            ToastUtils.show(R.string.server_error);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Row adapter for the post list. As an inner class it reads the activity's shareUrl,
     * shareTitle, mid, toPrise, uspf_telphone and adapter fields, and it works on the same list
     * object the activity fills.
     */
    class MyAdapter extends BaseAdapter {
        private Activity activity;
        private List<Map<String, String>> list;
        private FinalBitmap fb;
        private BitmapUtils bu;
        /**
         * Scratch lists reused by every getView call: they are cleared at the start of each bind
         * and refilled from that row's comma-separated image URLs before being handed to the grid
         * adapter and the ShareBean.
         */
        private ArrayList<String> thumbUrls = new ArrayList<>();
        private ArrayList<String> bigUrls = new ArrayList<>();

        public MyAdapter(Activity activity, List<Map<String, String>> list) {
            super();
            this.activity = activity;
            this.list = list;
            // Head pictures are loaded through this BitmapUtils instance, with caching on and
            // default_head shown when a load fails.
            bu = new BitmapUtils(activity);
            bu.configDiskCacheEnabled(true).configMemoryCacheEnabled(true).configDefaultLoadFailedImage(R.mipmap.default_head);
            fb = FinalBitmap.create(activity);
            fb.configLoadfailImage(R.mipmap.sijibang_list_default);
            fb.configLoadingImage(R.mipmap.sijibang_list_default);
        }

        @Override
        public int getCount() {
            // Counts data rows only; the list view's header and footer are not included.
            return list.size();
        }

        /**
         * Empties the shared list and redraws, which also empties the activity's list, because
         * both refer to the same object.
         */
        public void clearData() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern, so each branch below sets both the shown and hidden
         * states; a recycled row would otherwise keep the previous post's tags, icons and replies.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = activity.getLayoutInflater().inflate(R.layout.helpdynamicitem, null);
                viewHolder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
                viewHolder.img_auth_state = (ImageView) convertView.findViewById(R.id.img_auth_state);
                viewHolder.img_car_brand = (ImageView) convertView.findViewById(R.id.img_car_brand);
                viewHolder.img_grade = (ImageView) convertView.findViewById(R.id.img_grade);
                viewHolder.tv_shuren = (TextView) convertView.findViewById(R.id.tv_shuren);
                viewHolder.tv_zhiding = (TextView) convertView.findViewById(R.id.tv_zhiding);
                viewHolder.tv_jinghua = (TextView) convertView.findViewById(R.id.tv_jinghua);
                viewHolder.tv_jiangli = (TextView) convertView.findViewById(R.id.tv_jiangli);
                viewHolder.tv_drivername = (TextView) convertView.findViewById(R.id.tv_drivername);
                viewHolder.tv_regname = (TextView) convertView.findViewById(R.id.tv_regname);
                viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                viewHolder.img_loc = (ImageView) convertView.findViewById(R.id.img_loc);
                viewHolder.tvLine = convertView.findViewById(R.id.view_relply_line);
                viewHolder.tv_locationdes = (TextView) convertView.findViewById(R.id.tv_locationdes);
                viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.lay_prise = (FrameLayout) convertView.findViewById(R.id.lay_prise);
                viewHolder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
                viewHolder.tv_addone = (TextView) convertView.findViewById(R.id.tv_addone);
                viewHolder.tv_prise = (TextView) convertView.findViewById(R.id.tv_prise);
                viewHolder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
                viewHolder.layout_reply = (LinearLayout) convertView.findViewById(R.id.layout_reply);
                viewHolder.gv_pics = (MyGridView) convertView.findViewById(R.id.gv_pics);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The reply divider starts hidden on every bind and is shown again only if this post
            // has replies.
            viewHolder.tvLine.setVisibility(View.GONE);

            Map<String, String> map = list.get(position);
            viewHolder.tv_drivername.setText(map.get("driverName"));
            // Rows with stp "2" get the head URL from ConfigInfoSP, fixed badge and grade icons,
            // and a red name, and their car-brand and shuren views are hidden. Other rows use
            // their own head URL, grade, brand and isfr data.
            if ("2".equals(map.get("stp"))) {//如果是多多的帖子
                bu.display(viewHolder.img_head, ConfigInfoSP.getInstance().getDuoDuoHeadUrl());
                viewHolder.img_auth_state.setImageResource(R.mipmap.audit_duoduo);
                viewHolder.tv_drivername.setTextColor(getResources().getColor(R.color.red_text));
                viewHolder.img_car_brand.setVisibility(View.GONE);
                viewHolder.tv_shuren.setVisibility(View.GONE);
                viewHolder.img_grade.setVisibility(View.VISIBLE);
                viewHolder.img_grade.setImageResource(R.mipmap.icon_tongshuai);
            } else {
                bu.display(viewHolder.img_head, map.get("headUrl"));
                if (!StringUtils.isNull(map.get("grdid"))) {
                    // getGradePic returns an array whose first entry is used as the grade icon and
                    // whose second as the auth-state image, or null, in which case both are
                    // cleared.
                    int[] pics = HdcUtil.getGradePic(Integer.parseInt(map.get("grdid")));
                    if (pics != null) {
                        viewHolder.img_grade.setImageResource(pics[0]);
                        viewHolder.img_auth_state.setImageResource(pics[1]);
                        viewHolder.img_grade.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.img_auth_state.setImageBitmap(null);
                        viewHolder.img_grade.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.img_auth_state.setImageBitmap(null);
                    viewHolder.img_grade.setVisibility(View.GONE);
                }
                viewHolder.tv_drivername.setTextColor(getResources().getColor(R.color.light_blue));

                if (!StringUtils.isNull(map.get("vbid"))) {
                    // CarBrand.getBrand yields a drawable id, with 0 meaning no icon; the icon is
                    // hidden in that case or when vbid is empty.
                    int vbid = CarBrand.getBrand(Integer.parseInt(map.get("vbid")));
                    if (vbid != 0) {
                        viewHolder.img_car_brand.setImageResource(vbid);
                        viewHolder.img_car_brand.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.img_car_brand.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.img_car_brand.setVisibility(View.GONE);
                }

                if (!StringUtils.isNull(map.get("isfr")) && "1".equals(map.get("isfr"))) {
                    viewHolder.tv_shuren.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_shuren.setVisibility(View.GONE);
                }
            }
            // The istop, isess and isprz flags each show their tag only for the exact string "1";
            // any other value, including an empty one, hides it.
            if ("1".equals(map.get("istop"))) {
                viewHolder.tv_zhiding.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_zhiding.setVisibility(View.GONE);
            }
            if ("1".equals(map.get("isess"))) {
                viewHolder.tv_jinghua.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_jinghua.setVisibility(View.GONE);
            }
            if ("1".equals(map.get("isprz"))) {
                viewHolder.tv_jiangli.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_jiangli.setVisibility(View.GONE);
            }
            String regName = map.get("regName");
            viewHolder.tv_regname.setText(regName);

            //内容
            if (!StringUtils.isNull(map.get("remark"))) {
                // The title and remark are combined by HdcUtil.DynamicTitle with the 140 limit;
                // the remark view is shown only when the trimmed remark is non-empty.
                viewHolder.tv_remark.setText(HdcUtil.DynamicTitle(mContext, map.get("title"), map.get("remark"), textNumLimit));
                viewHolder.tv_remark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_remark.setVisibility(View.GONE);
            }
            //回复次数
            viewHolder.tv_reply.setText("回复" + "  " + map.get("replyCount"));
            //点赞
            if ("1".equals(map.get("isp")) && !"XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
                // The liked state is shown only when isp is "1" and the user's token differs from
                // the fixed token string compared here; the like area is then disabled so the post
                // cannot be liked again from this row.
                viewHolder.tv_prise.setText("已赞" + map.get("priseCount"));
                viewHolder.lay_prise.setEnabled(false);
            } else {
                viewHolder.tv_prise.setText("赞" + map.get("priseCount"));
                viewHolder.lay_prise.setEnabled(true);
            }
            //发布位置
            if ("1".equals(map.get("isShow"))) {
                // A location is shown only when isl is "1" and a location text exists; otherwise
                // the pin and the text are hidden or emptied.
                if (!StringUtils.isNull(map.get("location"))) {
                    viewHolder.img_loc.setVisibility(View.VISIBLE);
                    viewHolder.tv_locationdes.setText(map.get("location"));
                    viewHolder.tv_locationdes.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.img_loc.setVisibility(View.GONE);
                    viewHolder.tv_locationdes.setText("");
                }
            } else {
                viewHolder.img_loc.setVisibility(View.GONE);
                viewHolder.tv_locationdes.setText(activity.getResources().getString(R.string.str_hideloc));
                viewHolder.tv_locationdes.setVisibility(View.GONE);
            }
            //人群查看
            if (StringUtils.isNull(map.get("readCount")) || "0".equals(map.get("readCount"))) {
                // The "read" count is hidden when it is empty or "0".
                viewHolder.tv_count.setVisibility(View.GONE);
            } else {
                viewHolder.tv_count.setText(map.get("readCount") + "人已阅");
                viewHolder.tv_count.setVisibility(View.VISIBLE);
            }
            //上报时间
            viewHolder.tv_time.setText(map.get("pubTime"));

            // A ShareBean is built for every bind. The local thumbUrl holds the share page link,
            // formed by appending "?tid=" and the post's tId to shareUrl.
            ShareBean shareBean = new ShareBean();
            String thumbUrl = shareUrl + "?tid=" + map.get("tId");

            //多图
            thumbUrls.clear();
            bigUrls.clear();
            // The first thumbnail becomes the share image. When thumbUrl is present, bigUrl is
            // split the same way and is expected to be present too.
            if (map.containsKey("thumbUrl") && !StringUtils.isNull(map.get("thumbUrl"))) {
                String[] temp = map.get("thumbUrl").split(",");
                for (int j = 0; j < temp.length; j++) {
                    if (j == 0) {
                        shareBean.setImgUrl(temp[j]);
                    }
                    thumbUrls.add(temp[j]);
                }
                temp = map.get("bigUrl").split(",");
                for (int j = 0; j < temp.length; j++) {
                    bigUrls.add(temp[j]);
                }
            }
            // The grid adapter is cached in the grid's tag, so a recycled row reuses it. Its
            // blank-area click calls performClick on the row view captured when it was created,
            // which is the same view that holds this grid.
            MyGridAdapter gvAdapter = (MyGridAdapter) viewHolder.gv_pics.getTag();
            if (gvAdapter == null) {
                final View rootView = convertView;
                gvAdapter = new MyGridAdapter(mContext, thumbUrls, bigUrls);
                gvAdapter.setBlankClick(new MyGridAdapter.onBlankClick() {
                    @Override
                    public void onClick() {
                        rootView.performClick();
                    }
                });
                viewHolder.gv_pics.setTag(gvAdapter);
            }
            viewHolder.gv_pics.setAdapter(gvAdapter);
            // Each bind hands the refilled URL lists to the cached grid adapter and redraws it, so
            // the grid shows the current post's pictures.
            gvAdapter.setThumbUrls(thumbUrls);
            gvAdapter.setBigUrls(bigUrls);
            gvAdapter.notifyDataSetChanged();

            shareBean.setTitle(shareTitle);
            shareBean.setContent(viewHolder.tv_remark.getText().toString());
            // Until the page-1 response provides shareUrl, the share link falls back to a fixed
            // web page; afterwards it is the per-post link built above.
            if (StringUtils.isNull(shareUrl)) {
                shareBean.setWebUrl("http://m.app.example/mobile.html");
            } else {
                shareBean.setWebUrl(thumbUrl);
            }
            shareBean.setUrlList(thumbUrls);

            //回复
            if (!StringUtils.isNull(map.get("rep"))) {
                // "rep" holds a JSON array of replies. The container is emptied first because the
                // row may be recycled, then hidden again if the array is empty.
                viewHolder.tvLine.setVisibility(View.VISIBLE);
                viewHolder.layout_reply.setVisibility(View.VISIBLE);
                viewHolder.layout_reply.removeAllViews();
                try {
                    JSONArray j = new JSONArray(map.get("rep"));
                    int length = j.length();
                    if (length == 0) {
                        viewHolder.layout_reply.setVisibility(View.GONE);
                    } else {
                        viewHolder.layout_reply.setVisibility(View.VISIBLE);
                    }
                    // At most the first two replies are rendered under a post.
                    if (length > 2) {
                        length = 2;
                    }
                    for (int i = 0; i < length; i++) {
                        org.json.JSONObject jo = j.getJSONObject(i);
                        // Fields beginning with f describe the reply's author (fId, fNm, fReg) and
                        // the t fields describe the addressee (ttId, tNm, tReg); stp and tstp
                        // choose the colour of each name.
                        final String stp = HdcUtil.getJsonVal(jo, "stp");
                        final String rkId = HdcUtil.getJsonVal(jo, "rkId");
                        final String fId = HdcUtil.getJsonVal(jo, "fId");
                        final String fNm = HdcUtil.getJsonVal(jo, "fNm");
                        final String fReg = HdcUtil.getJsonVal(jo, "fReg");
                        final String fk = HdcUtil.getJsonVal(jo, "fk").trim();

                        final String sTp = HdcUtil.getJsonVal(jo, "tstp");
                        final String tId = HdcUtil.getJsonVal(jo, "ttId");
                        final String tNm = HdcUtil.getJsonVal(jo, "tNm");
                        final String tReg = HdcUtil.getJsonVal(jo, "tReg");

                        TextView replyLabel = new TextView(activity);
                        replyLabel.setPadding(10, 3, 10, 3);
                        replyLabel.setTextColor(activity.getResources().getColor(R.color.person_dsc_tv));
                        // The user's own replies are disabled with a white background, so tapping
                        // them cannot start a reply to oneself.
                        if (HdcUtil.belongsToCurrentUser(activity, fId)) {
                            replyLabel.setEnabled(false);
                            replyLabel.setBackgroundColor(activity.getResources().getColor(R.color.white));
                        } else {
                            replyLabel.setEnabled(true);
                            replyLabel.setBackgroundResource(R.drawable.btn_dialog_color);
                        }
                        // A reply with an addressee renders as "author 回复 addressee：" followed by
                        // the text; one without an addressee renders as "author：" followed by the
                        // text. The current user's name is replaced by "我" in both.
                        if (!StringUtils.isNull(tNm)) {
                            String fromName = fNm + " " + fReg;
                            if (HdcUtil.belongsToCurrentUser(activity, fId)) {
                                fromName = "我";
                            }
                            String toName = tNm + " " + tReg;
                            if (HdcUtil.belongsToCurrentUser(activity, tId)) {
                                toName = "我";
                            }
                            String strName = fromName + "回复" + toName + "：";
                            SpannableStringBuilder builder = new SpannableStringBuilder(strName);
                            if ("2".equals(stp)) {
                                ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.red_text));
                                // The author name is coloured red when stp is "2" and blue
                                // otherwise, over the span from 0 to fromName.length().
                                builder.setSpan(span, 0, fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.blue_bg));
                                builder.setSpan(span, 0, fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if ("2".equals(sTp)) {
                                ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.red_text));
                                // The target name's span starts after fromName plus the two characters
                                // of "回复". For example, with fromName = "我", toName is colored from
                                // index 3 to 3 + toName.length().
                                builder.setSpan(span, fromName.length() + 2, fromName.length() + 2 + toName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.blue_bg));
                                builder.setSpan(span, fromName.length() + 2, fromName.length() + 2 + toName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            try {
                                // If emoji conversion fails, the exception is ignored and the
                                // label shows only the coloured name prefix.
                                CharSequence sp = EmojiParser.getInstance(activity).convertToEmoji(fk);
                                builder.append(sp);
                            } catch (Exception e) {
                            }
                            replyLabel.setText(builder);
                            // Tapping a reply opens a reply-to-reply (rTp "2") whose id is that
                            // reply's rkId, addressed to its author fId, with the current user
                            // filled in as the sender.
                            replyLabel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReplyBean bean = new ReplyBean();
                                    bean.settId(map.get("tId"));
                                    bean.setDytp(map.get("type"));
                                    bean.setId(rkId);
                                    bean.setrTp("2");
                                    bean.setfId(uspf_telphone.getLogonBean().getDriverID());
                                    bean.setfNm(uspf_telphone.getLogonBean().getDriverName());
                                    bean.setfReg(uspf_telphone.getLogonBean().getRegName());
                                    bean.setRepHitPerson(fNm);
                                    bean.setRepId(fId);
                                    bean.setDrId(fId);
                                    showSoftInput(bean);
                                }
                            });
                        } else {
                            String fromName = fNm + " " + fReg;
                            if (HdcUtil.belongsToCurrentUser(activity, fId)) {
                                fromName = "我";
                            }
                            String strName = fromName + "：";
                            SpannableStringBuilder builder = new SpannableStringBuilder(strName);
                            if ("2".equals(stp)) {
                                ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.red_text));
                                builder.setSpan(span, 0, strName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.blue_bg));
                                builder.setSpan(span, 0, strName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            try {
                                CharSequence sp = EmojiParser.getInstance(activity).convertToEmoji(fk);
                                builder.append(sp);
                            } catch (Exception e) {
                            }
                            replyLabel.setText(builder);
                            replyLabel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReplyBean bean = new ReplyBean();
                                    bean.settId(map.get("tId"));
                                    bean.setDytp(map.get("type"));
                                    bean.setId(rkId);
                                    bean.setrTp("2");
                                    bean.setfId(uspf_telphone.getLogonBean().getDriverID());
                                    bean.setfNm(uspf_telphone.getLogonBean().getDriverName());
                                    bean.setfReg(uspf_telphone.getLogonBean().getRegName());
                                    bean.setRepHitPerson(fNm);
                                    bean.setRepId(fId);
                                    bean.setDrId(fId);

                                    showSoftInput(bean);
                                }
                            });
                        }
                        viewHolder.layout_reply.addView(replyLabel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                viewHolder.tvLine.setVisibility(View.GONE);
                viewHolder.layout_reply.setVisibility(View.GONE);
            }
            // Tapping the grade icon opens GradeActivity with the argument 2.
            viewHolder.img_grade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GradeActivity.start(mContext, 2);
                }
            });
            // Final copies let the like listener below reach this row's like area and the "+1"
            // view.
            final FrameLayout lay_prise = viewHolder.lay_prise;
            final TextView tv_addone = viewHolder.tv_addone;
            viewHolder.lay_prise.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A like click first checks the fixed token value and calls
                    // AudstDialog.logonDialog on a match, then refuses likes on one's own post.
                    // Otherwise it disables the area, plays the "+1" animation, and sends the
                    // request when the animation ends.
                    if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
                        AudstDialog.logonDialog(activity, 1);
                    } else if (HdcUtil.belongsToCurrentUser(activity, map.get("driverID"))) {
                        ToastUtils.show(activity.getResources().getString(R.string.str_priseSelf));
                    } else {
                        lay_prise.setEnabled(false);
                        toPrise.initAnimation(tv_addone);
                        toPrise.setEndListner(new PriseAnim.AnimEndListner() {

                            @Override
                            public void onEnd() {
                                if (!StringUtils.isNull(map.get("priseCount"))) {
                                    // The count is raised locally before the request (for example
                                    // "7" becomes "8"), and priseDynamic later overwrites it with
                                    // the server's value. A non-numeric count would throw here.
                                    int count = Integer.valueOf(map.get("priseCount"));
                                    count += 1;
                                    map.put("priseCount", String.valueOf(count));
                                    map.put("isp", "1");
                                    adapter.notifyDataSetChanged();
                                }
                                priseDynamic(map.get("tId"), lay_prise);
                            }
                        });
                        toPrise.statAnim();
                    }
                }
            });
            // Sharing picks a random template for this theme id; when one exists, it replaces the
            // link, title, content and image, substituting the driver's name for "$drivername".
            // Otherwise the row's default ShareBean is shared.
            viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
                        AudstDialog.logonDialog(activity, 1);
                    } else {
                        ActiveShareBean askActiveBean = HdcUtil.getRandomTemplate(mid);
                        if (askActiveBean != null) {
                            String url = UrlBean.getBaseUrl() + "/Share/ShareTheme?tempid=" + askActiveBean.getId() + "&themid=" + map.get("tId");
                            shareBean.setWebUrl(url);
                            String title = askActiveBean.getTit().replace("$drivername", map.get("driverName"));
                            String content = askActiveBean.getCt().replace("$drivername", map.get("driverName"));
                            shareBean.setTitle(title);
                            shareBean.setContent(content);
                            shareBean.setImgUrl(askActiveBean.getSlogo());
                        }
                        QShareDialog.toShare(mContext, shareBean);
                    }
                }
            });

            final TextView tempLay = viewHolder.tv_reply;
            // Replying to the post itself builds rTp "1" with the post's tId as both post and
            // target id, addressed to the post's author.
            viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HdcUtil.loadViewSate(tempLay);
                    ReplyBean bean = new ReplyBean();
                    bean.settId(map.get("tId"));
                    bean.setDytp(map.get("type"));
                    bean.setId(map.get("tId"));
                    bean.setrTp("1");//1，主题回复 2，回复回复
                    bean.setfId(uspf_telphone.getLogonBean().getDriverID());
                    bean.setfNm(uspf_telphone.getLogonBean().getDriverName());
                    bean.setfReg(uspf_telphone.getLogonBean().getRegName());
                    bean.setRepHitPerson(map.get("driverName"));
                    bean.setDrId(map.get("driverID"));
                    showSoftInput(bean);
                }
            });

            // Tapping the row opens DynamicDescActivity with the post's tId and type and showType
            // "0".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext != null) {
                        Intent intent = new Intent();
                        intent.setClass(activity, DynamicDescActivity.class);
                        intent.putExtra("tId", map.get("tId"));  //主题id
                        intent.putExtra("type", map.get("type"));
                        intent.putExtra("showType", "0");
                        mContext.startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            CircleImageView img_head;
            ImageView img_auth_state;
            ImageView img_car_brand;
            ImageView img_grade;
            TextView tv_shuren;
            TextView tv_zhiding;
            TextView tv_jinghua;
            TextView tv_jiangli;
            TextView tv_drivername;
            TextView tv_regname;
            TextView tv_count;
            ImageView img_loc;
            TextView tv_locationdes;
            TextView tv_remark;
            TextView tv_time;
            TextView tv_share;
            TextView tv_addone;
            FrameLayout lay_prise;
            TextView tv_prise;
            TextView tv_reply;
            LinearLayout layout_reply;
            MyGridView gv_pics;
            View tvLine;

        }

        /**
         * Returns the live list, not a copy; refreshList, priseDynamic and toReply change rows
         * through it and then call notifyDataSetChanged.
         */
        public List<Map<String, String>> getList() {
            return list;
        }

        public void setList(List<Map<String, String>> list) {
            this.list = list;
        }
    }

    /**
     * Back finishes the activity, and the event is still passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration done in init and the push onto ActivityManager's stack
        // done in onCreate.
        unregisterReceiver(receiver);
        ActivityManager.getScreenManager().popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause ends the page timer that onResume starts, so MobclickAgent measures how long
        // this screen is visible.
        MobclickAgent.onPageEnd("DynamicActiveActivity");
        MobclickAgent.onPause(this);
    }

    //统计时长
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DynamicActiveActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * @param tId
     * @param linearLayout
     * @Title 点赞
     */
    private void priseDynamic(String tId, final View linearLayout) {
        // Posts the like (tp "1") for one post and keeps the view disabled while waiting. On
        // status "1", the server's count in "da" replaces the row's count, the row is marked
        // liked, and ACTION_THEME_PRISE is broadcast with the new values. The view is re-enabled
        // on status "2", on other statuses and on failure.
        AjaxParams params = ReqParams.getParams(mContext);
        params.put("tId", tId);
        params.put("drId", uspf_telphone.getLogonBean().getDriverID());
        params.put("tp", "1");
        linearLayout.setEnabled(false);
        HttpUtils.getSSLFinalClinet().post(urlPrise, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (mContext != null) {
                    try {
                        JSONObject jObj = JSON.parseObject(t);
                        if ("1".equals(jObj.getString("s"))) {
                            if (jObj.containsKey("da")) {
                                for (Map<String, String> m : adapter.getList()) {
                                    if (m.containsKey("tId") && tId.equals(m.get("tId"))) {
                                        m.put("priseCount", String.valueOf(jObj.getIntValue("da")));
                                        m.put("isp", "1");

                                        Intent intent = new Intent("com.beldalin.e6yundriver.ACTION_THEME_PRISE");
                                        intent.putExtra("tId", m.get("tId"));
                                        intent.putExtra("priseCount", m.get("priseCount"));
                                        intent.putExtra("isp", m.get("isp"));
                                        sendBroadcast(intent);
                                        adapter.notifyDataSetChanged();

                                        break;
                                    }
                                }
                            }
                            // The optional "d" object carries experience and upgrade values shown
                            // by IntegralAddedToast; fastjson returns null when it is absent, so
                            // the toast is skipped.
                            JSONObject jsd = jObj.getJSONObject("d");
                            if (jsd != null) {
                                String expce = jsd.getString("expce");
                                String isUpgrad = jsd.getString("isupgrad");
                                String gradid = jsd.getString("gradid");
                                String upMsg = jsd.getString("upmsg");
                                IntegralAddedToast.show(mContext, expce, isUpgrad, gradid, upMsg);
                            }
                        } else if ("2".equals(jObj.getString("s"))) {
                            linearLayout.setEnabled(true);
                            InvaliDailog.show(mContext, jObj.getString("auth"));
                        } else {
                            linearLayout.setEnabled(true);
                            ToastUtils.show(jObj.getString("m"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                linearLayout.setEnabled(true);
                if (mContext != null) {
                    ToastUtils.show(R.string.server_error);
                }
            }
        });

    }

    /**
     * @param replyBean
     * @Title 显示软键盘
     */
    private void showSoftInput(final ReplyBean replyBean) {
        // On a token match it calls AudstDialog.logonDialog; otherwise it builds a fresh
        // full-screen reply dialog each call and re-binds the shared dialog fields, so only the
        // latest dialog's views are used by toReply.
        if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
            AudstDialog.logonDialog(mContext, 1);
        } else {
            View view = getLayoutInflater().inflate(R.layout.driver_reply, null);
            //生成对应的Dialog
            repDialog = new Dialog(this, R.style.repDialog);
            repDialog.setCanceledOnTouchOutside(true);
            repDialog.setCancelable(true);
            repDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //生成对应对其方式，宽度，高度
            Window dialogWindow = repDialog.getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img_show_keyboard = (ImageView) view.findViewById(R.id.img_show_keyboard);
            ev_keyboard = (EmoticonView) view.findViewById(R.id.ev_keyboard);
            et_reply = (EditText) view.findViewById(R.id.et_reply);
            btn_reply = (Button) view.findViewById(R.id.btn_reply);
            // Tapping the dimmed area outside the input hides the keyboard and dismisses the
            // dialog.
            View layout_DriveProfile = view.findViewById(R.id.view_reply);

            layout_DriveProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
                    repDialog.dismiss();
                }
            });
            // 表情
            img_show_keyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The emoji icon toggles between the emoticon panel and the soft keyboard; the
                    // icon image switches so it always offers the other input.
                    if (ev_keyboard.getVisibility() == View.GONE) {
                        try {
                            imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        img_show_keyboard.setImageResource(R.mipmap.keyboard);
                        ev_keyboard.setVisibility(View.VISIBLE);
                    } else {
                        ev_keyboard.setVisibility(View.GONE);
                        img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
                        try {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            ev_keyboard.setOnEmoticonTapListener(new EmoticonView.OnEmoticonTapListener() {
                @Override
                public void onEmoticonTap(String index) {
                    try {
                        // flag is raised before the insert so the TextWatcher skips this change
                        // instead of parsing it again.
                        flag = true;
                        Editable editalbe = et_reply.getText();
                        int curIndex = et_reply.getSelectionEnd();
                        //将表情字符串转换成Emoji编码字符串
                        String str = EmojiParser.getInstance(mContext).convertToUnicode(index);
                        //构造SpannableStringBuilder,用于添加ImageSpan
                        SpannableStringBuilder builder = new SpannableStringBuilder(str);
                        // The emoji picture is looked up by the resource name "emoji_" plus the
                        // tapped index; if no such resource exists, getDrawable throws, and the
                        // catch ignores the tap.
                        int imgSource = mContext.getResources().getIdentifier("emoji_" + index, "mipmap", mContext.getPackageName());
                        Drawable drawable = mContext.getResources().getDrawable(imgSource);
                        // Each emoji span is drawn at 50 by 50 pixels.
                        drawable.setBounds(0, 0, 50, 50);
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        builder.setSpan(imageSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //向指定位置插入表情字符串
                        if (curIndex < et_reply.length()) {
                            editalbe.insert(curIndex, builder);
                        } else {
                            editalbe.append(builder);
                        }
                        et_reply.setSelection(curIndex + str.length());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onEmoticonDel() {
                    //执行退格操作
                    et_reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    et_reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            });

            //设置Dialog消失监听
            repDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ev_keyboard.setVisibility(View.GONE);
                    img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
                }
            });


            et_reply.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        String str = s.subSequence(start, start + count).toString();
                        if (flag || TextUtils.isEmpty(str)) {
                            flag = false;
                            return;
                        }
                        SpannableStringBuilder builder = new SpannableStringBuilder(str);
                        CharSequence sq = EmojiParser.getInstance(mContext).parseEmoji(str);
                        int mtmp = sq.toString().indexOf("]");
                        int ntmp = sq.toString().lastIndexOf("[");
                        String tmp = sq.toString().substring(mtmp + 1, ntmp);
                        int emotionResurceId = mContext.getResources().getIdentifier("emoji_" + tmp, "mipmap", mContext.getPackageName());
                        if (emotionResurceId != 0) {
                            //图片添加为span
                            Drawable d = mContext.getResources().getDrawable(emotionResurceId);
                            d.setBounds(0, 0, 50, 50);
                            ImageSpan imageSpan = new ImageSpan(d);
                            builder.setSpan(imageSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            flag = true;
                            et_reply.getText().replace(start, (start + count), builder);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The send button is enabled only when the input contains something other than
                    // whitespace.
                    if ("".equals(et_reply.getText().toString().trim())) {
                        btn_reply.setEnabled(false);
                    } else {
                        btn_reply.setEnabled(true);
                    }
                }
            });
            et_reply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the input closes the emoticon panel and brings back the soft
                    // keyboard.
                    ev_keyboard.setVisibility(View.GONE);
                    img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
                    try {
                        imm.showSoftInput(et_reply, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_reply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The content is trimmed before sending, matching the whitespace check that
                    // enables the button.
                    String content = et_reply.getText().toString().trim();
                    toReply(replyBean, content);
                }
            });

            if (replyBean != null) {
                // When the reply target id belongs to the current user, the dialog is built but
                // not shown; otherwise the hint names the person being replied to.
                if (HdcUtil.belongsToCurrentUser(mContext, replyBean.getRepId())) {

                } else {
                    et_reply.setHint("回复" + replyBean.getRepHitPerson());
                    //显示Dialog，显示软键盘
                    repDialog.show();
                    et_reply.requestFocus();
                    Handler handler = new Handler();
                    // The keyboard is forced open from a posted Runnable, so it runs after the
                    // dialog is shown and the input has focus.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                            et_reply.requestFocus();
                        }
                    });
                }

            }
        }
    }

    /**
     * @param replyBean
     * @param content
     * @Title 回复
     */
    public void toReply(final ReplyBean replyBean, String content) {
        // Closes the reply dialog and keyboard, shows a sending dialog, and sends through
        // ReplyDynamic. On status "1" with a "rep" value, the matching row takes the new reply
        // count "rpc" and the uncompressed replies, and ACTION_THEME_REPLY is broadcast. Failure
        // only closes the loading dialog and toasts.
        repDialog.dismiss();
        imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mContext, "发送中",true);
        dialog.show();
        final ReplyDynamic replyDynamic = new ReplyDynamic(mContext);
        replyDynamic.setRepSuccess(new ReplyDynamic.ReplySuccess() {

            @Override
            public void onRepSuccess(String json) {
                dialog.dismiss();
                et_reply.setText("");
                et_reply.setHint("点击回复...");
                try {
                    JSONObject jobj = JSON.parseObject(json);
                    if ("1".equals(jobj.getString("s"))) {
                        if (!StringUtils.isNull(jobj.getString("rep"))) {
                            for (Map<String, String> m : adapter.getList()) {
                                // The row is found by the post id stored in the reply bean; only
                                // the first match is updated.
                                if (m.get("tId").equals(replyBean.gettId())) {
                                    m.put("replyCount", jobj.getString("rpc"));
                                    m.put("rep", GzipUtil.uncompress(jobj.getString("rep")));

                                    Intent intent = new Intent("com.beldalin.e6yundriver.ACTION_THEME_REPLY");
                                    intent.putExtra("tId", replyBean.gettId());
                                    intent.putExtra("replyCount", m.get("replyCount"));
                                    intent.putExtra("rep", m.get("rep"));
                                    sendBroadcast(intent);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    } else if ("2".equals(jobj.getString("s"))) {
                        InvaliDailog.show(mContext, jobj.getString("auth"));
                    } else {
                        ToastUtils.show(jobj.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        replyDynamic.setRepFail(new ReplyDynamic.ReplyFail() {

            @Override
            public void onFail() {
                dialog.dismiss();
                ToastUtils.show(R.string.server_error);
            }
        });

        if (replyBean != null) {
            // The sender's coordinates and address come from the saved location bean and are sent
            // with the reply text.
            replyBean.setFlon(uspf_telphone.getLocBean().getLon());
            replyBean.setFlat(uspf_telphone.getLocBean().getLat());
            replyBean.setLoc(uspf_telphone.getLocBean().getAdress());
            replyBean.setRk(content);
            // The reply is sent through ReplyDynamic.reply with the argument 2.
            replyDynamic.reply(replyBean, 2);
        }
    }

    public void toPubish(View v) {
        // Opens the publish screen for this theme with the theme id (under "mId"), the current
        // title, and this class as "retClass", using request code 1.
        HdcUtil.loadViewSate(btn_comfirm);
        Intent intent = new Intent();
        intent.putExtra("mId", mid);
        intent.putExtra("title", tv_title.getText().toString());
        intent.putExtra("retClass", getClass());
        intent.setClass(mContext, PublishDynamicActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful publish, a DRIVER_HELP_REFRESH broadcast is sent and this list
        // re-enters its refreshing state.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("com.beldalin.e6yundriver.DRIVER_HELP_REFRESH"));
            listview.setRefreshing();
        }

        //分享回调
        if (requestCode == 10104 || requestCode == 10103) {
            // Results with either of the two request codes checked here are passed to
            // Tencent.handleResultData with the shared listener kept in HdcShare.
            Tencent.handleResultData(data, HdcShare.myIUiListener);
        }
    }

}
