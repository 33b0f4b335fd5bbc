/*
 * Shows the detail page of one item whose tid comes from the launching intent; type 3 switches to
 * the video title row and a related-item grid instead of the list. init starts two independent
 * POST requests. One fills the WebView with HTML content and sets the title, counts, share data
 * and related items. The other fetches replies and sets comBean, the default reply target.
 * initRepData builds reply rows whose taps set comBean and replyName before showSoftInput opens a
 * reply dialog with an emoji panel; toReply sends through ReplyDynamic and rebuilds the rows from
 * the answer, while liking and sharing act on the same tid and share data.
 */
package com.beldalin.e6yundriver.newdriverbang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.animations.PriseAnim;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.ReplyBean;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.dialog.AudstDialog;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.QShareDialog;
import com.beldalin.e6yundriver.dictionaries.CarBrand;
import com.beldalin.e6yundriver.drivercommunity.ReplyDynamic;
import com.beldalin.e6yundriver.etms.view.ExpandListView;
import com.beldalin.e6yundriver.person.GradeActivity;
import com.beldalin.e6yundriver.rank.IntegralAddedToast;
import com.beldalin.e6yundriver.util.DialFullCarMessage;
import com.beldalin.e6yundriver.util.GzipUtil;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.CircleImageView;
import com.beldalin.e6yundriver.view.EmojiParser;
import com.beldalin.e6yundriver.view.EmoticonView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.model.http.MySSLSocketFactory;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SmallPicActivity extends FinalActivity{

    @ViewInject(id = R.id.tv_title)
    TextView tv_title;
    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;
    @ViewInject(id = R.id.tv_source)
    TextView tv_source;

    /**
     * Exactly one of image_title_lay and vedio_title_lay is visible, chosen once in onCreate from
     * theType; dealData writes into whichever title views that choice made visible.
     */
    @ViewInject(id = R.id.image_title_lay)
    LinearLayout image_title_lay;
    @ViewInject(id = R.id.vedio_title_lay)
    LinearLayout vedio_title_lay;

    @ViewInject(id = R.id.smallpic_scroll)
    ScrollView smallpic_scroll;

    @ViewInject(id = R.id.tv_vedio_title)
    TextView tv_vedio_title;
    @ViewInject(id = R.id.tv_vedio_resource)
    TextView tv_vedio_resource;

    private WebView webview;

    /**
     * xiangguan_list inside relnews_lay lists related items for non-video types, while
     * relvedio_gridview inside relvedio_lay shows them as a grid for type 3; dealData shows at
     * most one of the two sections.
     */
    @ViewInject(id=R.id.xiangguan_list)
    ExpandListView xiangguan_list;
    @ViewInject(id=R.id.relnews_lay)
    LinearLayout relnews_lay;
    @ViewInject(id=R.id.relvedio_lay)
    LinearLayout relvedio_lay;

    @ViewInject(id= R.id.relvedio_gridview)
    GridView relvedio_gridview;
    /**
     * Replaced by a new adapter on every successful detail response; it wraps the shared
     * relArrayList rather than a copy.
     */
    private MyGridAdapter gridAdapter;

    @ViewInject(id=R.id.tv_vedio_reply)
    TextView tv_vedio_reply;
    @ViewInject(id=R.id.tv_vedio_viewnum)
    TextView tv_vedio_viewnum;
    @ViewInject(id=R.id.tv_normal_reply)
    TextView tv_normal_reply;
    @ViewInject(id=R.id.tv_normal_viewnum)
    TextView tv_normal_viewnum;

    @ViewInject(id = R.id.share_lay)
    LinearLayout share_lay;

    /**
     * The click attribute names a public method taking one View that FinalActivity's injection
     * binds as the click handler, so back, onReplybtn, onSharebtn, onZanbtn and the to* share
     * methods must keep those names and signatures.
     */
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    @ViewInject(id = R.id.layout_reply)
    LinearLayout layout_reply;
    @ViewInject(id = R.id.the_reply_lay)
    LinearLayout the_reply_lay;

    @ViewInject(click = "onReplybtn", id = R.id.tv_replybtn)
    TextView tv_replybtn;
    @ViewInject(click = "onSharebtn", id = R.id.tv_share)
    TextView tv_share;
    @ViewInject(click = "onZanbtn", id = R.id.lay_zan)
    FrameLayout lay_zan;
    /**
     * tv_addone is the view the like animation runs on; tv_prise shows the like count, or the
     * label "赞" when the count is "0".
     */
    @ViewInject(id = R.id.tv_addone)
    TextView tv_addone;
    @ViewInject(id = R.id.tv_prise)
    TextView tv_prise;

    @ViewInject(click="toWxf",id=R.id.btn_wxf)
    Button btn_wxf;
    @ViewInject(click="toWxfc",id=R.id.btn_wxfc)
    Button btn_wxfc;
    @ViewInject(click="toQz",id=R.id.btn_qz)
    Button btn_qz;
    @ViewInject(click="toQq",id=R.id.btn_qq)
    Button btn_qq;

    private MyAdapter adapter;

    /**
     * Copied from the "share" object of the detail response and then wrapped into shareBean.
     */
    private String sharetl;
    private String ImgUrl;
    private String shareurl;
    private String Content;

    /**
     * Stays null when the detail response has no "share" key; every share method passes it on
     * unchanged.
     */
    private ShareBean shareBean;

    private String datl;
    private String source;
    private String showtm;

    FinalBitmap finalBitmap;

    private String weburl;
    private String praisenum;
    private String viewnum;
    /**
     * Item id sent in every request of this screen; the related-item adapters overwrite it just
     * before relaunching the activity.
     */
    private int tid;
    private int type;
    /**
     * Set to "0" in dealDataResult for the item-level reply target.
     */
    private String drId = "";
    private String repnum;
    /**
     * Item-level reply target rebuilt on each successful reply-list response and copied into
     * comBean.
     */
    private ReplyBean repBean;
    /**
     * One-based page number sent as "pg"; initRequestData(0) resets it to 1 and any other argument
     * advances it by one.
     */
    private int currentPage=1;
    /**
     * Loading dialog of the reply-list request; each call to initRequestData replaces it and both
     * callbacks dismiss it.
     */
    private Dialog dialog;
    /**
     * Detail endpoint used by initData; urlResqustPrex below is the reply-list endpoint used by
     * initRequestData.
     */
    private String urlPrex = UrlBean.getBaseUrl() + "/AppV48/QryMediaNewsDetail";
    private String urlResqustPrex = UrlBean.getBaseUrl() +"/AppV48/QryMediaNewsRelated";

    //输入法相关
    private ImageView img_show_keyboard;
    private EmoticonView ev_keyboard;
    private Button btn_reply;
    private InputMethodManager imm;
    private EditText et_reply;
    /**
     * Target of the next reply sent from the dialog: null at start, set to the item-level repBean
     * when the reply list arrives, and replaced by the bean of any reply row the user taps.
     */
    private ReplyBean comBean;
    /**
     * Set true just before code inserts an emoji into et_reply so the TextWatcher skips the change
     * that insert causes instead of parsing it again; onTextChanged sets it back to false.
     */
    private boolean flag;
    /**
     * One map per related item with the keys tid, tl, source and pic; both adapters hold this same
     * list, so dealData clears it and refills it in place.
     */
    private List<Map<String,String>> relArrayList = new ArrayList<>();

    /**
     * uspf supplies the phone number that keys uspf_telphone, whose logon bean gives the driver
     * id, name, region name and token read throughout this screen.
     */
    private UserSharedPreferences uspf;
    private UserSharedPreferences uspf_telphone;
    private Activity mContext;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smallpic);
        mContext = this;
        tv_tag.setText("详情页面");
        // 读取传递的tid标识
        Intent intent = getIntent();
        // A missing extra gives tid 0, which is still sent to both endpoints.
        tid = intent.getIntExtra("tid", 0);
        // A missing type extra gives 0, so the screen falls back to the non-video layout.
        theType = intent.getIntExtra("type",0);

        webview = (WebView) findViewById(R.id.webview);

        WebSettings settings = webview.getSettings();
        // JavaScript and file access are switched on for the HTML that dealData loads into the
        // WebView.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        // 创建 输入法 控制器
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Used by MyGridAdapter to load related-video pictures.
        finalBitmap = FinalBitmap.create(this);

        // Only type 3 selects the video title row; every other value, including the default 0,
        // selects the image title row.
        if(theType==3){
            image_title_lay.setVisibility(View.GONE);
            vedio_title_lay.setVisibility(View.VISIBLE);
        }else{
            image_title_lay.setVisibility(View.VISIBLE);
            vedio_title_lay.setVisibility(View.GONE);
        }

        // init runs last because it reads mContext, set above, to build the preference objects
        // that the request callbacks use.
        init();
    }

    private void init() {
        // 拿到用户偏好设置对象
        uspf = new UserSharedPreferences(mContext);
        // Must exist before dealDataResult runs, since it reads the logon bean from this object to
        // fill in the sender of each reply target.
        uspf_telphone = new UserSharedPreferences(mContext, uspf.getPhoneNum());
        // The two requests are independent and their callbacks can run in either order: dealData
        // fills the header, share data and related items, and dealDataResult fills the replies and
        // comBean.
        initData();
        initRequestData(0);
    }

    private void initData() {
        // ReqParams.getParams supplies the shared request parameters; only "tid" is added for this
        // endpoint.
        AjaxParams params = ReqParams.getParams(SmallPicActivity.this);
        params.put("tid", "" + tid);
        LogUtil.printd("thetid--->>", tid + "");
        HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                dealData(s);
            }

            // A failed request only calls the superclass, so the header, counts and related
            // sections stay empty.
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
            }
        });
    }
        /**
         * Status "s" equal to "1" fills the screen, "2" opens InvaliDailog with the "auth" value,
         * and any other status changes nothing except the cleared related list.
         */
        private void dealData(String s){
            LogUtil.printd("data-->>",s);
            // Cleared before parsing so a repeated response never doubles the related rows held by
            // the adapters.
            relArrayList.clear();
            try {
                JSONObject j = JSON.parseObject(s);
                if("1".equals(j.getString("s"))) {
                    if (j.containsKey("da")) {
                        JSONObject dajs = j.getJSONObject("da");
                        ttp = dajs.getIntValue("ttp");
                        datl = dajs.getString("tl");
                        source = dajs.getString("source");
                        showtm = dajs.getString("showtm");
                        weburl = dajs.getString("content");
                        viewnum = dajs.getString("viewnum");
                        repnum = dajs.getString("repnum");
                        praisenum = dajs.getString("praisenum");

                        // The WebView is set to WRAP_CONTENT width-matched params so its height
                        // follows the loaded HTML inside the scroll view; requestLayout then makes
                        // the scroll view remeasure.
                        webview.removeAllViews();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        webview.setLayoutParams(layoutParams);
                        // The charset is given inside the MIME type; the encoding argument is
                        // null.
                        webview.loadData(weburl, "text/html; charset=UTF-8", null);

                        smallpic_scroll.requestLayout();

                        // The same counts go to the video or the normal title views depending on
                        // theType, matching the layout chosen in onCreate.
                        if(theType==3){
                            tv_vedio_title.setText(datl);
                            tv_vedio_resource.setText(source);

                            tv_vedio_reply.setText("" + repnum);
                            tv_vedio_viewnum.setText(""+viewnum);
                        }else{
                            tv_title.setText(datl);
                            tv_source.setText(source+ "  "+ showtm);

                            tv_normal_reply.setText(""+repnum);
                            tv_normal_viewnum.setText(""+viewnum);
                        }

                        // A count of exactly "0" shows the label "赞" instead of a number; any
                        // other string is shown as given.
                        if(!"0".equals(praisenum)){
                            tv_prise.setText(praisenum);
                        }else{
                            tv_prise.setText("赞");
                        }
                    }
                    // Without a "share" key the share row is hidden and shareBean keeps its
                    // previous value, which is null on the first response.
                    if (j.containsKey("share")) {
                        JSONObject sharejs = j.getJSONObject("share");
                        sharetl = sharejs.getString("Title");
                        shareurl = sharejs.getString("ActionUrl");
                        ImgUrl = sharejs.getString("ImgUrl");
                        Content = sharejs.getString("Content");

                        share_lay.setVisibility(View.VISIBLE);
                        shareBean = new ShareBean();
                        shareBean.setTitle(sharetl);
                        shareBean.setWebUrl(shareurl);
                        shareBean.setContent(Content);
                        shareBean.setImgUrl(ImgUrl);
                    }else {
                        share_lay.setVisibility(View.GONE);
                    }
                    // Each related element contributes its tid, tl, source and pic strings; a
                    // missing or empty "relnews" array hides both related sections.
                    if (j.containsKey("relnews")) {
                        JSONArray rels = j.getJSONArray("relnews");
                        if(rels.size()>0){
                            for (int i = 0; i < rels.size(); i++) {
                                JSONObject relobj = rels.getJSONObject(i);

                                Map<String, String> relmap = new HashMap<String, String>();
                                relmap.put("tid", relobj.getString("tid"));
                                relmap.put("tl", relobj.getString("tl"));
                                relmap.put("source", relobj.getString("source"));
                                relmap.put("pic",relobj.getString("pic"));
                                relArrayList.add(relmap);
                            }

                            // Type 3 shows the picture grid and hides the list; other types do the
                            // opposite; each branch builds a fresh adapter over the refilled list.
                            if(theType==3){
                                relnews_lay.setVisibility(View.GONE);
                                relvedio_lay.setVisibility(View.VISIBLE);

                                gridAdapter = new MyGridAdapter(SmallPicActivity.this,relArrayList);
                                relvedio_gridview.setAdapter(gridAdapter);
                            }else{
                                relnews_lay.setVisibility(View.VISIBLE);
                                relvedio_lay.setVisibility(View.GONE);


                                adapter = new MyAdapter(SmallPicActivity.this, relArrayList);
                                xiangguan_list.setAdapter(adapter);
                            }
                        }else {
                            relnews_lay.setVisibility(View.GONE);
                            relvedio_lay.setVisibility(View.GONE);
                        }
                    }else{
                        relnews_lay.setVisibility(View.GONE);
                        relvedio_lay.setVisibility(View.GONE);
                    }
                }else if ("2".equals(j.getString("s"))) {
                    InvaliDailog.show(mContext, j.getString("auth"));
                }
            } catch (JSONException e) {

            }
        }

    @Override
    protected void onPause() {
        webview.reload();
        super.onPause();
    }

    /**
     * Holds "tCt" from the last successful reply-list response.
     */
    private int recountNum;//回复总条数
    /**
     * Argument 0 reloads from page 1 and any other value requests the next page; for example,
     * after page 1 a call with 1 sends pg=2. The only call in this class passes 0.
     */
    private void initRequestData(int type) {
        if(type==0){
            currentPage=1;
        }else{
            currentPage++;
        }

        AjaxParams params = ReqParams.getParams(SmallPicActivity.this);
        params.put("tid", tid + "");
        // ctm is sent with every page but updated only from page-1 responses, so later pages reuse
        // the value returned with the first page.
        params.put("ctm", ctm);
        params.put("pg",currentPage+"");
        // 显示对话框
        dialog = LoadingDialogUtil.createLoadingDialog(mContext,getString(R.string.str_loading), true);
        dialog.show();
        HttpUtils.getSSLFinalClinet().post(urlResqustPrex, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The response is processed before the loading dialog closes.
                dealDataResult(t);
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                dialog.dismiss();
            }
        });
    }

    private void dealDataResult(String t){
        LogUtil.printd("dealresult-->>",t);
        try {
            JSONObject jsonObject = JSONObject.parseObject(t);
            String s = jsonObject.getString("s");
            if ("1".equals(s)) {
                // Only status "1" updates the replies; "2" opens InvaliDailog, and any other
                // status leaves the screen as it was.
                recountNum = jsonObject.getIntValue("tCt");
                //刷新，更新ctm
                if (currentPage == 1) {
                    ctm = jsonObject.getString("ctm");
                }
                // Builds the item-level target: tId and id are both the item tid, rTp is "1", drId
                // is "0", and the sender comes from the logon bean. It goes into comBean so the
                // reply button answers the item until a row tap changes it.
                drId = "0";
                repBean = new ReplyBean();
                repBean.settId("" + tid);
                repBean.setId("" + tid);
                repBean.setrTp("1");
                repBean.setfId(uspf_telphone.getLogonBean().getDriverID());
                repBean.setfNm(uspf_telphone.getLogonBean().getDriverName());
                repBean.setfReg(uspf_telphone.getLogonBean().getRegName());
                repBean.setDrId(drId);
                comBean = repBean;
                // The raw "da" string is handed on; initRepData parses it as an array.
                initRepData(jsonObject.getString("da"));
            } else if ("2".equals(s)) {
                InvaliDailog.show(mContext, jsonObject.getString("auth"));
            }
        } catch (JSONException e) {

        }
    }

    private ReplyBean replyBean;

    private void initRepData(String repjson) {
        // A string that StringUtils.isNull rejects leaves the existing rows and visibility
        // untouched.
        if(!StringUtils.isNull(repjson)){
            // All rows are removed first, so each call redraws the full list it is given; toReply
            // relies on this when it passes the complete list from its response.
            layout_reply.removeAllViews();
            try {
                JSONArray jsonArray = JSON.parseArray(repjson);
                int size = jsonArray.size();
                // The reply section is visible only when the array has at least one element.
                if (size > 0) {
                    the_reply_lay.setVisibility(View.VISIBLE);
                } else {
                    the_reply_lay.setVisibility(View.GONE);
                }
                for (int i = 0; i < size; i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    final View view = getLayoutInflater().inflate(R.layout.reply_list_item, null);
                    // 头像
                    CircleImageView img_head = (CircleImageView) view.findViewById(R.id.reply_img_head);
                    ImageView img_state = (ImageView) view.findViewById(R.id.reply_img_auth_state);
                    ImageView img_grade = (ImageView) view.findViewById(R.id.reply_img_grade);
                    TextView tv_driver_name = (TextView) view.findViewById(R.id.reply_tv_driver_name);
                    TextView tv_reg_name = (TextView) view.findViewById(R.id.reply_tv_reg_name);
                    ImageView img_car_brand = (ImageView) view.findViewById(R.id.reply_img_car_brand);
                    TextView tv_time = (TextView) view.findViewById(R.id.reply_tv_time);
                    TextView tv_content = (TextView) view.findViewById(R.id.reply_tv_content);
                    LinearLayout linear_container = (LinearLayout) view.findViewById(R.id.reply_linear_container);
                    // A new BitmapUtils per row, with disk and memory caches, falls back to
                    // default_head when a head picture fails to load.
                    BitmapUtils utils = new BitmapUtils(mContext);
                    utils.configDiskCacheEnabled(true).configMemoryCacheEnabled(true).configDefaultLoadFailedImage(R.mipmap.default_head);
                    // Rows whose "stp" is "2" get the configured head picture, the audit_duoduo
                    // state icon, a red name, the tongshuai grade icon and no car brand; all other
                    // rows use their own data below.
                    if ("2".equals(jsonObject.getString("stp"))) {
                        utils.display(img_head,ConfigInfoSP.getInstance().getDuoDuoHeadUrl());
                        img_state.setImageResource(R.mipmap.audit_duoduo);
                        tv_driver_name.setTextColor(getResources().getColor(R.color.red_text));
                        img_car_brand.setVisibility(View.GONE);
                        img_grade.setVisibility(View.VISIBLE);
                        img_grade.setImageResource(R.mipmap.icon_tongshuai);
                    } else {
                        utils.display(img_head, jsonObject.getString("dpic"));
                        if (!StringUtils.isNull(jsonObject.getString("grdid"))) {
                            // getGradePic gives a pair: index 0 is the grade icon and index 1 is
                            // the state icon. A null pair, or a blank grdid, hides the grade and
                            // clears the state. A non-numeric value throws, and the outer catch
                            // then stops the loop, keeping the rows already added.
                            int[] resid = HdcUtil.getGradePic(Integer.parseInt(jsonObject.getString("grdid")));
                            if (resid != null) {
                                img_grade.setImageResource(resid[0]);
                                img_state.setImageResource(resid[1]);
                                img_grade.setVisibility(View.VISIBLE);
                            } else {
                                img_state.setImageBitmap(null);
                                img_grade.setVisibility(View.GONE);
                            }
                        } else {
                            img_state.setImageBitmap(null);
                            img_grade.setVisibility(View.GONE);
                        }
                        tv_driver_name.setTextColor(getResources().getColor(R.color.light_blue));
                        if (!StringUtils.isNull(jsonObject.getString("vbid"))) {
                            // A brand of 0 means no icon, so the brand view is hidden; a blank
                            // vbid hides it too.
                            int brand = CarBrand.getBrand(Integer.parseInt(jsonObject.getString("vbid")));
                            if (brand != 0) {
                                img_car_brand.setImageResource(brand);
                                img_car_brand.setVisibility(View.VISIBLE);
                            } else {
                                img_car_brand.setVisibility(View.GONE);
                            }
                        } else {
                            img_car_brand.setVisibility(View.GONE);
                        }
                    }
                    // Tapping the grade icon opens GradeActivity with the argument 2, whatever row
                    // it is in.
                    img_grade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GradeActivity.start(mContext, 2);
                        }
                    });
                    // The current user's own replies show "我" as the name and a blank region.
                    if (HdcUtil.belongsToCurrentUser(SmallPicActivity.this, jsonObject.getString("fId"))) {
                        tv_driver_name.setText("我");
                        tv_reg_name.setText("");
                    } else {
                        tv_driver_name.setText(jsonObject.getString("fNm"));
                        tv_reg_name.setText(jsonObject.getString("fReg"));
                    }

                    tv_time.setText(jsonObject.getString("tmnew"));
                    // 动态正文回复
                    tv_content.setText(HdcUtil.DynamicTitle(SmallPicActivity.this, jsonObject.getString("tit"), jsonObject.getString("fk"), -1));
                    // Each nested reply under "replay" becomes one TextView of the form sender +
                    // "回复" + receiver + "：" + content, added under this row.
                    if (jsonObject.containsKey("replay")) {
                        JSONArray safjs = jsonObject.getJSONArray("replay");
                        linear_container.removeAllViews();
                        for (int j = 0, k = safjs.size(); j < k; j++) {
                            final JSONObject innerObj = safjs.getJSONObject(j);

                            TextView t = new TextView(SmallPicActivity.this);
                            t.setTextSize(16);

                            String fktp = innerObj.getString("stp");
                            String tktp = innerObj.getString("tstp");
                            String f;
                            // The sender label is "我" for the current user, otherwise name and
                            // region joined by a space and trimmed, so an empty region leaves just
                            // the name; the receiver label below is built the same way.
                            if (HdcUtil.belongsToCurrentUser(SmallPicActivity.this, innerObj.getString("fId")))
                                f = "我";
                            else
                                f = (innerObj.getString("fNm") + " " + innerObj.getString("fReg")).trim();
                            String tt;
                            if (HdcUtil.belongsToCurrentUser(SmallPicActivity.this, innerObj.getString("ttId")))
                                tt = "我";
                            else
                                tt = (innerObj.getString("tNm") + " " + innerObj.getString("tReg")).trim();
                            String _t = f + "回复" + tt + "：";
                            String realfk = innerObj.getString("fk");
                            String fk = _t + realfk;
                            SpannableStringBuilder ssb = new SpannableStringBuilder(fk);
                            // Sender and receiver labels are coloured red when their type is "2"
                            // and light blue otherwise. For example, a 3-character sender and a
                            // 4-character receiver give spans [0,3) and [5,9), because "回复" takes
                            // the 2 characters between them, and the content starts at index 10.
                            if ("2".equals(fktp))
                                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_text)), 0, f.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            else
                                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)), 0, f.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if ("2".equals(tktp))
                                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_text)), f.length() + 2,
                                        f.length() + 2 + tt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            else
                                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)), f.length() + 2,
                                        f.length() + 2 + tt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Only the content part after the prefix is replaced by its emoji
                            // form, so the name spans set above keep their ranges; if the
                            // conversion throws, the raw content stays.
                            try {
                                ssb.replace(_t.length(), fk.length(), EmojiParser
                                        .getInstance(SmallPicActivity.this).convertToEmoji(realfk));

                            }catch (Exception e){

                            }

                            t.setText(ssb);
                            t.setPadding(10, 5, 10, 5);
                            linear_container.addView(t);
                            // Tapping a nested reply targets that reply's "rkId" with rTp "2", and
                            // its author becomes drId. This handler sets the target and name and
                            // opens the reply dialog through showSoftInput.
                            final ReplyBean reBean = new ReplyBean();
                            reBean.settId(tid + "");
                            reBean.setId(innerObj.getString("rkId"));
                            reBean.setrTp("2");
                            reBean.setfId(uspf_telphone.getLogonBean().getDriverID());
                            reBean.setfNm(uspf_telphone.getLogonBean().getDriverName());
                            reBean.setfReg(uspf_telphone.getLogonBean().getRegName());
                            reBean.setDrId(innerObj.getString("fId"));

                            // Each listener captures its own reBean and innerObj, so taps on
                            // different nested replies set different targets.
                            t.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // When the token equals this fixed marker, a login dialog with
                                    // argument 0 is shown and nothing else happens; the top-level
                                    // row handler below makes the same check.
                                    if("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())){
                                        AudstDialog.logonDialog(mContext,0);
                                        return;
                                    }
                                    // Tapping one's own reply only shows a toast and opens no
                                    // dialog.
                                    if (HdcUtil.belongsToCurrentUser(SmallPicActivity.this, innerObj.getString("fId"))) {
                                        ToastUtils.show("不要给自己回复啦~");
                                        return;
                                    }
                                    comBean = reBean;
                                    replyName = innerObj.getString("fNm");
                                    showSoftInput(comBean, 2);
                                }
                            });
                        }
                    }

                    // 设置父打回复动态 出 键盘的监听
                    View line = getLayoutInflater().inflate(R.layout.under_line, null);
                    layout_reply.addView(line);
                    layout_reply.addView(view);
                    // 当前 赋值 当前选中的bean
                    final ReplyBean reBean = new ReplyBean();
                    reBean.settId(tid + "");
                    reBean.setId(jsonObject.getString("rkId"));
                    reBean.setrTp("2");
                    reBean.setfId(uspf_telphone.getLogonBean().getDriverID());
                    reBean.setfNm(uspf_telphone.getLogonBean().getDriverName());
                    reBean.setfReg(uspf_telphone.getLogonBean().getRegName());
                    reBean.setDrId(jsonObject.getString("fId"));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())){
                                AudstDialog.logonDialog(mContext,0);
                                return;
                            }
                            if (HdcUtil.belongsToCurrentUser(SmallPicActivity.this, jsonObject.getString("fId"))) {
                                ToastUtils.show("不要给自己回复啦~");
                                return;
                            }
                            comBean = reBean;
                            replyName = jsonObject.getString("fNm");
                            showSoftInput(comBean, 2);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开回复栏
     *
     * @param view
     */
    public void onReplybtn(View view) {
        // Requires a non-empty region name in the logon bean, otherwise DialFullCarMessage.dial
        // runs instead. comBean is still null if the reply list has not arrived, and showSoftInput
        // then returns without showing the dialog.
        if(uspf_telphone.getLogonBean().getRegName().length() > 0){
            showSoftInput(comBean, 2);
        }else{
            DialFullCarMessage.dial(mContext);
        }
    }

    private int theType;
    public void onSharebtn(View view) {
        // Same region-name gate as replying, followed by the token marker check that opens the
        // login dialog with argument 1.
        if(uspf_telphone.getLogonBean().getRegName().length() > 0){
            if("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())){
                AudstDialog.logonDialog(mContext,1);
                return;
            }
            QShareDialog.toShare(mContext, shareBean);
        }else{
            DialFullCarMessage.dial(mContext);
        }
    }

    private int ttp;
    public void onZanbtn(View view) {
        // Checks run in a fixed order: region name, token marker, network, then self-like. Only
        // after all pass is the button disabled and the animation started, and the request is sent
        // only when the animation ends.
        if(uspf_telphone.getLogonBean().getRegName().length() > 0){
            //游客状态不允许点赞
            if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
                AudstDialog.logonDialog(mContext, 1);
                return;
            }
            if (!NetworkUtil.isNetworkOk()) {
                ToastUtils.show(R.string.net_error);
                return;
            }

            // Compares against the drId of the current comBean, which is "0" for the item-level
            // target and the author's id after a row tap.
            if(comBean != null && HdcUtil.belongsToCurrentUser(mContext, comBean.getDrId())){
                ToastUtils.show(mContext.getResources().getString(R.string.str_priseSelf));
                return;
            }

            // Disabled before the animation so repeated taps cannot start a second like while it
            // plays.
            lay_zan.setEnabled(false);
            PriseAnim anim = new PriseAnim(mContext);
            anim.initAnimation(tv_addone);
            anim.setEndListner(new PriseAnim.AnimEndListner() {
                @Override
                public void onEnd() {
                    priseDynamic("" + tid, lay_zan);
                }
            });
            anim.statAnim();
        }else{
            DialFullCarMessage.dial(mContext);
        }
    }

    private String urlPrise = UrlBean.getUrlPrex() + "/OperationRelated";

    /** 点赞 */
    private void priseDynamic(String tId, final View view) {
        // A separate xUtils client is used here, set up with the default Apache SSL socket
        // factory, instead of the shared afinal client used by the other requests.
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        httpUtils.configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory());

        // ReqParams.getParams2 supplies the shared parameters; tId is the item, drId is the
        // current driver, and tp is "1".
        RequestParams params = ReqParams.getParams2(mContext);
        params.addBodyParameter("tId", tId);
        params.addBodyParameter("drId", uspf_telphone.getLogonBean().getDriverID());
        params.addBodyParameter("tp", "1");
        // The view stays disabled after status "1", so the item can be liked once per visit to
        // this screen; it is enabled again on status "2", status "0" or a network failure.
        view.setEnabled(false);
        httpUtils.send(HttpRequest.HttpMethod.POST, urlPrise, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (mContext != null) {
                    try {
                        JSONObject j = JSON.parseObject(responseInfo.result);
                        if ("1".equals(j.getString("s"))) {
                            if (j.containsKey("da")) {
                                // "da" carries the new like count shown in tv_prise.
                                tv_prise.setText(j.getString("da"));
                            }
                            // The optional "d" object holds the experience and upgrade fields
                            // passed to IntegralAddedToast.
                            JSONObject jsonObject = j.getJSONObject("d");
                            if (jsonObject != null) {
                                String expce = jsonObject.getString("expce");
                                String isupgrad = jsonObject.getString("isupgrad");
                                String gradeId = jsonObject.getString("gradid");
                                String upmsg = jsonObject.getString("upmsg");
                                IntegralAddedToast.show(mContext, expce, isupgrad, gradeId, upmsg);
                            }

                        } else if ("2".equals(j.getString("s"))) {
                            view.setEnabled(true);
                            InvaliDailog.show(mContext, j.getString("auth"));
                        } else if ("0".equals(j.getString("s"))) {
                            view.setEnabled(true);
                            ToastUtils.show(j.getString("m"));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                view.setEnabled(true);
            }
        });
    }

    /**
     * Builds a new full-screen dialog on every call and points the img_show_keyboard, ev_keyboard,
     * et_reply and btn_reply fields at its views, so those fields always refer to the latest
     * dialog. Listeners are attached before the null and self checks at the end, so an early
     * return leaves a wired dialog that is never shown.
     */
    private void showSoftInput(final ReplyBean repBean, final int type) {
        if("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())){
            AudstDialog.logonDialog(mContext,1);
            return;
        }
        View editView = getLayoutInflater().inflate(R.layout.driver_reply, null);
        final Dialog repDialog = new Dialog(mContext, R.style.repDialog);
        repDialog.setCanceledOnTouchOutside(true);
        repDialog.setCancelable(true);
        repDialog.setContentView(editView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        repDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        img_show_keyboard = (ImageView) editView.findViewById(R.id.img_show_keyboard);
        ev_keyboard = (EmoticonView) editView.findViewById(R.id.ev_keyboard);
        et_reply = (EditText) editView.findViewById(R.id.et_reply);
        btn_reply = (Button) editView.findViewById(R.id.btn_reply);
        View view_reply = editView.findViewById(R.id.view_reply);
        img_show_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon toggles between the emoji panel and the soft keyboard: with the panel
                // hidden it hides the keyboard and shows the panel, otherwise it hides the panel
                // and forces the keyboard open.
                if (ev_keyboard.getVisibility() == View.GONE) {
                    // 隐藏键盘
                    try {
                        imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    img_show_keyboard.setImageResource(R.mipmap.keyboard);
                    // 打开表情
                    ev_keyboard.setVisibility(View.VISIBLE);
                } else {
                    // 关闭表情
                    ev_keyboard.setVisibility(View.GONE);
                    // 需要切换到开启文字输入，所以图标显示为 开启表情
                    img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
                    try {
                        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ev_keyboard.setOnEmoticonTapListener(new EmoticonView.OnEmoticonTapListener() {
            @Override
            public void onEmoticonTap(String text) {
                try {
                    // flag is set first because the insert below fires the TextWatcher, which must
                    // skip this change.
                    flag = true;
                    Editable et = et_reply.getText();
                    int start = et_reply.getSelectionEnd();
                    String newStr = EmojiParser.getInstance(mContext).convertToUnicode(text);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(newStr);
                    // The drawable is looked up as "emoji_" plus the tapped text; getIdentifier
                    // gives 0 when no such mipmap exists, getDrawable then throws, and the catch
                    // drops the tap.
                    int resId = mContext.getResources().getIdentifier("emoji_" + text, "mipmap", mContext.getPackageName());
                    Drawable drawable = mContext.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, 50, 50);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    ssb.setSpan(imageSpan, 0, newStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Inserts at the caret, or appends when the caret is at the end, and then
                    // moves the caret past the new text; for example, caret 3 and a 2-character
                    // string give selection 5.
                    if (start < et_reply.length()) {
                        et.insert(start, ssb);
                    } else {
                        et.append(ssb);
                    }
                    et_reply.setSelection(start + newStr.length());
                } catch (Exception e) {
                }
            }

            @Override
            public void onEmoticonDel() {
                // One backspace is sent as a key-down and key-up pair, so deletion works the same
                // as the hardware delete key, including over an image span.
                et_reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                et_reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        });
        repDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resetting on dismiss makes the next open start in text mode with the emoji icon.
                ev_keyboard.setVisibility(View.GONE);
                img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
            }
        });
        // 立即回复打开键盘
        et_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ev_keyboard.setVisibility(View.GONE);
                img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
                // 打开键盘
                try {
                    imm.showSoftInput(et_reply, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        et_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // arg1 is where the change starts and arg3 how many characters were added; for
                // example, typing 2 characters at index 4 gives name = characters 4 to 5.
                int start = arg1;
                int end = start + arg3;
                try {
                    String name = arg0.subSequence(start, end).toString();
                    // Skips the change made by code that set flag, and any deletion, where the new
                    // text is empty.
                    if (flag || TextUtils.isEmpty(name)) {
                        flag = false;
                        return;
                    }
                    SpannableStringBuilder ssb = new SpannableStringBuilder(name);
                    String parseEmoji = EmojiParser.getInstance(mContext).parseEmoji(name);
                    // The emoji key is taken as the text between the first "]" and the last "[" of
                    // the parser's output.
                    int fromIndex = parseEmoji.indexOf("]");
                    int lastIndexOf = parseEmoji.lastIndexOf("[");
                    String emotionNoPrefix = parseEmoji.substring(fromIndex + 1, lastIndexOf);
                    int resId = mContext.getResources().getIdentifier("emoji_" + emotionNoPrefix, "mipmap", mContext.getPackageName());
                    // A key with no matching mipmap leaves the typed text as it is.
                    if (resId == 0) {
                        return;
                    }
                    Drawable drawable = mContext.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, 50, 50);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    ssb.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // flag is set before replace because replace fires this watcher again.
                    flag = true;
                    et_reply.getText().replace(start, end, ssb);
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the trimmed text is non-empty.
                if ("".equals(et_reply.getText().toString().trim())) {
                    btn_reply.setEnabled(false);
                } else {
                    btn_reply.setEnabled(true);
                }
            }
        });
        btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (repDialog != null && repDialog.isShowing()) {
                    repDialog.dismiss();
                }
                // Sends the trimmed text with the bean and type captured when this dialog was
                // built.
                toReply(repBean, et_reply.getText().toString().trim(), type);
            }
        });

        view_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping view_reply hides the keyboard and closes the dialog without sending.
                imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
                if (repDialog != null && repDialog.isShowing()) {
                    repDialog.dismiss();
                }
            }
        });

        // A null target or a target whose getRepId belongs to the current user ends here, so the
        // dialog is never shown.
        if (repBean == null) {
            return;
        }
        boolean isMe = HdcUtil.belongsToCurrentUser(mContext, repBean.getRepId());
        if (isMe) {
            return;
        }
        // replyName is the author of the last tapped row; before any tap it is "" and the hint
        // reads just "回复".
        et_reply.setHint("回复" + replyName);
        if (repDialog.isShowing() == false) {
            repDialog.show();
        }
        et_reply.requestFocus();
        // Posting defers the keyboard toggle until this call has returned and the dialog is on
        // screen; focus is requested again there because showing the dialog can move it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                et_reply.requestFocus();
            }
        });
    }

    /**
     * Author name of the last tapped reply row, used only for the input hint.
     */
    private String replyName = "";

    /**
     * Hides the keyboard of the current et_reply, shows a "发送中" loading dialog, and sends the
     * reply through ReplyDynamic; its success callback resets the input and rebuilds every reply
     * row from the response.
     */
    private void toReply(final ReplyBean bean, String content, int reptp) {
        imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mContext, "发送中",
                true);
        dialog.show();
        ReplyDynamic readFullNoti = new ReplyDynamic(mContext);
        readFullNoti.setRepSuccess(new ReplyDynamic.ReplySuccess() {
            @Override
            public void onRepSuccess(String t) {
                LogUtil.printd("回复返回-->>", t);
                dialog.dismiss();
                et_reply.setText("");
                et_reply.setHint("点击回复...");
                try {
                    JSONObject j = JSON.parseObject(t);
                    if ("1".equals(j.getString("s"))) {
                        // On status "1" the count from "rpc" is stored, the "rep" string is
                        // gzip-uncompressed, and the full list is redrawn; status "2" opens
                        // InvaliDailog and anything else shows the "m" message.
                        repCount = j.getString("rpc");
                        String repjson = j.getString("rep");
                        repjson = GzipUtil.uncompress(repjson);
                        initRepData(repjson);
                    } else if ("2".equals(j.getString("s"))) {
                        InvaliDailog.show(mContext, j.getString("auth"));
                    } else
                        ToastUtils.show(j.getString("m"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // A failed send closes the loading dialog and shows the server_error text; the typed
        // content was already read when the dialog closed.
        readFullNoti.setRepFail(new ReplyDynamic.ReplyFail() {
            @Override
            public void onFail() {
                dialog.dismiss();
                ToastUtils.show(R.string.server_error);
            }
        });
        // The bean is the same object held as comBean, so each send overwrites its location fields
        // and content before reply is called with reptp.
        if (bean != null) {
            bean.setFlon(uspf_telphone.getLocBean().getLon());
            bean.setFlat(uspf_telphone.getLocBean().getLat());
            bean.setLoc(uspf_telphone.getLocBean().getAdress());
            bean.setRk(content);
            readFullNoti.reply(bean, reptp);
        }
    }

    private String repCount = "-1";
    /**
     * Cursor returned with page 1 of the reply list and sent with every page request.
     */
    private String ctm = "";

    private String syncToList(String repJson) {
        try {
            final JSONArray mainList = new JSONArray();
            JSONArray repJsonArray = JSONArray.parseArray(repJson);
            int length = repJsonArray.size();
            if (length <= 2) {// 少于两个
                length = repJsonArray.size();
            } else {
                length = 2;
            }
            for (int i = 0; i < length; i++) {
                final JSONObject mainJSONObj = repJsonArray.getJSONObject(i);
                if (mainList.size() >= 2)
                    break;
                final JSONObject recode = new JSONObject();
                recode.put("rkId", mainJSONObj.getString("rkId"));
                recode.put("fId", mainJSONObj.getString("fId"));
                recode.put("fNm", mainJSONObj.getString("fNm"));
                recode.put("fReg", mainJSONObj.getString("fReg"));
                recode.put("fk", mainJSONObj.getString("fk"));
                recode.put("ttId", mainJSONObj.getString("ttId"));
                recode.put("tNm", mainJSONObj.getString("tNm"));
                recode.put("tReg", mainJSONObj.getString("tReg"));
                mainList.add(recode);
                JSONArray replayjs = mainJSONObj.getJSONArray("replay");
                int size = replayjs.size();
                for (int j = size - 2; j < size; j++) {
                    if (j < 0)
                        continue;
                    final JSONObject replaydata = replayjs.getJSONObject(j);
                    if (mainList.size() >= 2)
                        break;
                    mainList.add(replaydata);
                }
            }
            return mainList.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Bound to lay_back by injection and behaves like the system back key.
     */
    public void back(View v) {
        onBackPressed();
    }
        private class webViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        }

    /**
     * Text rows for related items; it reads relArrayList itself, so clearing and refilling that
     * list changes what it returns.
     */
    class MyAdapter extends BaseAdapter{
        private Activity activity;
        private List<Map<String, String>> relList;
        public MyAdapter(Activity ac, List<Map<String, String>> alist) {
            this.activity = ac;
            this.relList = alist;
        }

        @Override
        public int getCount() {
            return relList.size();
        }

        @Override
        public Object getItem(int i) {
            return relList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Map<String, String> map = relList.get(i);
            ViewHolder holder;
            // A recycled row keeps its holder in the tag, so the views are looked up only when the
            // row is first inflated.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.activity_smallpic_relist_item, null);
                holder = new ViewHolder();
                holder.tv_reltitle = (TextView) view.findViewById(R.id.tv_reltitle);
                holder.tv_relsource = (TextView) view.findViewById(R.id.tv_relsource);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_reltitle.setText(map.get("tl").toString());
            holder.tv_relsource.setText(map.get("source").toString());

            // Tapping a row parses its tid, starts a new instance of this screen with the same
            // theType, and finishes the current one so repeated taps do not stack screens.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.printd("相关新闻点击-->",map.get("tl"));

                    tid = Integer.parseInt(map.get("tid"));

                    Intent intent = new Intent(SmallPicActivity.this, SmallPicActivity.class);
                    intent.putExtra("tid", tid);
                    intent.putExtra("type",theType);
                    startActivity(intent);
                    finish();
                }
            });

            return view;
        }

        public class ViewHolder {
            TextView tv_reltitle;
            TextView tv_relsource;
        }
    }

    /**
     * Picture grid of related items for type 3, backed by the same shared list as MyAdapter.
     */
    class MyGridAdapter extends BaseAdapter{
        private Activity activity;
        private List<Map<String, String>> relList;


        public MyGridAdapter(Activity ac, List<Map<String, String>> alist) {
            this.activity = ac;
            this.relList = alist;
        }

        @Override
        public int getCount() {
            return relList.size();
        }

        @Override
        public Object getItem(int i) {
            return relList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Map<String, String> itemMap = relList.get(i);
            ViewHolder holder;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.activity_smallpic_grid_item, null);
                holder = new ViewHolder();
                holder.imageview = (ImageView) view.findViewById(R.id.imageview);
                holder.tv_relsource = (TextView) view.findViewById(R.id.tv_relsource);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The picture is loaded through the activity's finalBitmap from the item's "pic"
            // string.
            finalBitmap.display(holder.imageview, itemMap.get("pic").toString(), true);
            holder.tv_relsource.setText(itemMap.get("source"));

            // Same relaunch as the list rows: new tid, same theType, and the current screen
            // finishes.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.printd("相关视频点击-->",itemMap.get("tl"));

                    tid = Integer.parseInt(itemMap.get("tid"));

                    Intent intent = new Intent(SmallPicActivity.this, SmallPicActivity.class);
                    intent.putExtra("tid", tid);
                    intent.putExtra("type",theType);
                    startActivity(intent);
                    finish();
                }
            });

            return view;
        }

        public class ViewHolder {
            ImageView imageview;
            TextView tv_relsource;
        }
    }

    /**
     * 微信分享
     */
    public void toWxf(View v) {
        LogUtil.printd("详情页分享-->>","微信分享");
        // Only the last argument differs from toWxfc: 0 here and 1 there.
        HdcShare.wxShare(this, shareBean, 0);
    }

    /**
     * 朋友圈分享
     */
    public void toWxfc(View v) {
        LogUtil.printd("详情页分享-->>","微信朋友圈");
        HdcShare.wxShare(this, shareBean, 1);
    }

    /**
     * QQ分享
     */
    public void toQq(View v) {
        LogUtil.printd("详情页分享-->>","QQ分享");
        // Like the WeChat buttons, the QQ and Qzone buttons skip the region-name and token checks
        // that onSharebtn makes.
        HdcShare.QqShare(this, shareBean);
    }

    /**
     * QQ空间分享
     */
    public void toQz(View v) {
        LogUtil.printd("详情页分享-->>","QQ朋友圈分享");
        HdcShare.QzoneShare(this, shareBean);
    }
}
