/*
 * Lets the user compose and publish a community post made of text with inline emoticons, up to
 * nine photos, an optional location and a required theme picked from a list fetched from the
 * server. On creation it requests the theme list, starts a location service and registers for
 * broadcasts that signal a new location, a finished album selection and deleted photos. The shared
 * list of DyPhBean entries drives the photo grid, with photos at the front and an add-photo
 * placeholder at the end until nine photos are present. Publishing uploads each photo not yet
 * uploaded from a worker thread and collects the results through a main-thread Handler. Only when
 * every photo has succeeded does it post the text, location, theme and photo ids.
 */
package com.beldalin.e6yundriver.drivercommunity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.util.TimeBean;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.active.LotteryDetailsActivty;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.DyPhBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoDialogBuilder;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.AlbumData;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoBean;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoMultiSelectActivity;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.person.wallet.RedEvnActivity;
import com.beldalin.e6yundriver.rank.RewardActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.BitmapUtil;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.EmojiParser;
import com.beldalin.e6yundriver.view.EmoticonView;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.e6yundriver.view.PubDynamicScrollView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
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

/**
 * State lives in fields shared by the view listeners, the upload Handler and the broadcast
 * handler; all of these run on the main thread except the upload loop started in onClickSubmit.
 */
public class PublishDynamicActivity extends FinalActivity {
    private Activity activity ;
    @ViewInject(id = R.id.tv_cancel)
    TextView tv_cancel;//取消按钮
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;//titleName控件
    @ViewInject(id = R.id.type_grid)
    GridView type_grid;
    /**
     * Created only after the theme list request succeeds with at least one entry, so it stays null
     * until then.
     */
    private  TypeGridAdapter typeGridAdapter;
    @ViewInject(id=R.id.tv_publocaiton)
    TextView tv_publocaiton;//位置
    @ViewInject(id=R.id.tv_publish)
    TextView tv_publish;//发布按钮
    @ViewInject(id=R.id.et_pubContent)
    EditText et_pubContent;//发布内容
    @ViewInject(id=R.id.img_loc)
    ImageView img_loc;
    @ViewInject(id=R.id.tv_hideloc)
    TextView tv_hideloc;//发布消息中的“隐藏位置”
    @ViewInject(id=R.id.loc_progressBar)
    ProgressBar loc_progressBar;
    @ViewInject(id = R.id.sc_outer)
    PubDynamicScrollView sc_outer;
    @ViewInject(id=R.id.ev_keyboard)
    EmoticonView ev_keyboard;
    @ViewInject(id=R.id.img_show_keyboard)
    ImageView img_show_keyboard;//键盘
    @ViewInject(id=R.id.linear_ime_indicator)
    LinearLayout linear_ime_indicator;
    @ViewInject(id=R.id.gd_dynamicpic)
    MyGridView gridView;
    /**
     * uspf supplies the phone number used to open uspf_telphone, the per-user store read for the
     * logon driver data and the last located position.
     */
    private UserSharedPreferences uspf,uspf_telphone;
    /**
     * Sent with the post as lon, lat and loc; they keep "0", "0" and an empty address until the
     * location broadcast arrives, so a post sent earlier carries these defaults.
     */
    private String lon="0",lat="0",address="";
    /**
     * Sent as isl; changed only by the hide/show location label set up in dealReceiver.
     */
    private int isShow=1;//是否隐藏客户端（0：表示隐藏（不显示位置）；1：表示不隐藏）
    /**
     * Gains one "photoID,imgurl;" piece per successful upload; photoCallBack strips the final ';'
     * when sending it. It is never cleared, so pieces from earlier submit attempts stay in it.
     */
    private StringBuffer buffer=new StringBuffer();
    private String urlPhoto= UrlBean.getUrlUpLoad()+"/appupload";
    private String urlPrex =UrlBean.getUrlPrex()+"/PublishDynamic";
    /**
     * Local paths already uploaded; the upload loop skips these, and comparing its size with
     * mSelectPhotoNum tells the Handler when every photo is done.
     */
    private List<String>photoUpList=new ArrayList<>();
    /**
     * Grid model holding the photos (newest first) and, while fewer than nine photos exist, one
     * trailing placeholder with ret -2. For photos, ret -1 means not uploaded yet, 0 upload failed
     * and 1 uploaded.
     */
    private List<DyPhBean> list=new ArrayList<>();
    private GridAdapter adapter;
    private String preStr="";
    /**
     * Number of photo entries in list, not counting the placeholder; showPhoto keeps it at nine or
     * below.
     */
    private int mSelectPhotoNum = 0;
    private Dialog dialog;
    private PhotoDialogBuilder photoDialogBuilder;
    /**
     * Target file of the last camera capture; set before the camera starts and kept in the
     * instance state so the result can still be decoded after the activity is recreated.
     */
    private String photoPath="";
    private ArrayList<Map<String,String>> typeGridList=new ArrayList<>();
    /**
     * Id of the chosen theme, "-1" while none is chosen; onClickSubmit refuses to publish until it
     * changes, and photoCallBack sends it in place of mId.
     */
    private String selectId="-1";
    /**
     * Theme id from the intent for callers other than the three checked in init; defaults to 0
     * when the extra is absent.
     */
    private int mId;
    private static final String url= UrlBean.getUrlPrex()+"/ActivityThemeList";
    private Dialog prodia;

    /**
     * Caller class from the intent; it picks the title, hint and preset text, and is the class set
     * on the result intent.
     */
    private  Class retClass;

    private MyBroadcast receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publishdynamic);
        activity = this;
        // Pushed here and popped in onDestroy, so the ActivityManager stack holds this screen for
        // its whole life.
        ActivityManager.getScreenManager().pushActivity(activity);
        //友盟统计
        MobclickAgent.updateOnlineConfig(activity);
        // Assigned before init because the listeners created there use it.
        imm = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);

        // On recreation the saved photo paths already include the photo passed in "img", so the
        // extra is dropped before init would add it a second time.
        if (savedInstanceState != null) {
            getIntent().removeExtra("img");
        }
        init();//初始化
        //初始化广播
        IntentFilter it = new IntentFilter();
        // Actions handled by dealReceiver: location ready, album selection finished and photos
        // deleted.
        it.addAction("com.beldalin.e6yundriver.LOC_ONCE_OK");
        it.addAction("MULTI_SELECT_OK");
        it.addAction("delete_pic");
        receiver = new MyBroadcast();
        receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
            @Override
            public void onReceiver(Context context, Intent intent) {
                dealReceiver(intent);
            }
        });

        // Registered after init so the adapter, list and views exist before any broadcast is
        // handled; unregistered in onDestroy.
        registerReceiver(receiver, it);

        // Saved data is [text, photo1, photo2, ...] in grid order. Walking it from the end and
        // inserting each at the front through showPhoto rebuilds that order: for [t, A, B, C], C
        // goes in first, then B before it, then A, giving A, B, C, placeholder. Bitmaps are not
        // saved, so each is decoded again at 200x200.
        if (savedInstanceState != null) {//判断activity是否回收
            ArrayList<String> list = savedInstanceState.getStringArrayList("savedData");
            // Restores the pending camera target so onActivityResult can still find the captured
            // file.
            photoPath = savedInstanceState.getString("photoPath", "");
            et_pubContent.setText(list.get(0));
            for (int i = list.size() - 1; i > 0; i--) {
                String photoPath = list.get(i);
                Bitmap bitmap = BitmapUtil.getBitmap(photoPath,200,200);
                showPhoto(bitmap, photoPath);
            }
        }

    }

    @Override
    public void onBackPressed() {//切换隐藏键盘显示
        // A back press while the emoticon panel is open only closes the panel.
        if (ev_keyboard.getVisibility() == View.VISIBLE){
            ev_keyboard.setVisibility(View.GONE);
            img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);

        }else{
            // An adapter count of 1 means only the placeholder, so leaving without a prompt needs
            // blank text and no photos; otherwise a confirm dialog finishes only on submit.
            if(StringUtils.isNull(et_pubContent.getText().toString().trim()) && adapter.getCount() <= 1){
                super.onBackPressed();
            }else{
                AlertDialogBuilder builder = new AlertDialogBuilder(this, "提示","信息还未发布，你确定要离开吗？");
                builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                    public void onSubmitClick() {
                        finish();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {//判断activity是否回收会调用
        super.onSaveInstanceState(outState);
        ArrayList<String> list = new ArrayList<>();
        list.add(et_pubContent.getText().toString().trim());
        // The first mSelectPhotoNum entries are exactly the photos, because the placeholder, when
        // present, is last.
        for (int i = 0; i < mSelectPhotoNum; i++) {
            list.add(this.list.get(i).getPhotoPath());
        }
        outState.putStringArrayList("savedData", list);
        outState.putString("photoPath", photoPath);
    }

    /**初始化*/
    private void init(){
        uspf = new UserSharedPreferences(activity);
        uspf_telphone = new UserSharedPreferences(activity, uspf.getPhoneNum());
        photoDialogBuilder = new PhotoDialogBuilder(activity);
        // Starts the theme request; its loading dialog shows while the rest of the setup
        // continues.
        initData();
        //向list中添加按钮的对象
        DyPhBean bean = new DyPhBean();
        // ret -2 marks the add-photo placeholder, which starts as the only entry so showPhoto and
        // the grid have a model to work on.
        bean.setRet(-2);
        bean.setPhotoPath("");
        list.add(bean);
        adapter = new GridAdapter(activity,list);
        gridView.setAdapter(adapter);

        String titleName ;
        // getExtras() is read directly, so this screen has to be started with extras that include
        // "retClass".
        retClass = (Class) getIntent().getExtras().get("retClass");
        // For these three callers the screen is a general post, optionally prefilled with an image
        // whose path comes in "img"; any other caller supplies the title and theme id.
        if(DriverHelpActivity.class.equals(retClass)||LotteryDetailsActivty.class.equals(retClass)||RedEvnActivity.class.equals(retClass)){
            titleName = getResources().getString(R.string.str_fatie);//标题
            et_pubContent.setHint("随时随地，分享新鲜事...");
            String img = getIntent().getStringExtra("img");
            if(!TextUtils.isEmpty(img)) {
                // Decoded to sizes from HdcUtil; a path that can't be decoded gives null and no
                // photo is added.
                Bitmap bitmap = ImageUtil.getPathBitMap(img,HdcUtil.initPhotoWidth(activity),HdcUtil.initPhotoHeight(activity));
                if( bitmap != null ){
                    showPhoto(bitmap, img);
                }
            }
        }else{
            mId = getIntent().getIntExtra("mId",0);
            titleName = getIntent().getStringExtra("title");
            et_pubContent.setHint("来吧，分享您的生活");
        }

        // Scrolling the page hides both the soft keyboard and the emoticon panel and resets the
        // toggle icon.
        sc_outer.setGestureOperateListener(new PubDynamicScrollView.GestureOperateListener() {
            @Override
            public void move() {
                imm.hideSoftInputFromWindow(et_pubContent.getWindowToken(), 0);
                ev_keyboard.setVisibility(View.GONE);
                img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);

            }
        });
        tv_title.setText(titleName);
        //取消按钮单击事件
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(et_pubContent.getWindowToken(), 0);
                // Same leave rule as onBackPressed, after hiding the keyboard: no prompt only with
                // blank text and no photos.
                if(StringUtils.isNull(et_pubContent.getText().toString().trim()) && adapter.getCount() <= 1){
                    finish();
                }else{
                    AlertDialogBuilder builder = new AlertDialogBuilder(PublishDynamicActivity.this, "提示","信息还未发布，你确定要离开吗？");
                    builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        public void onSubmitClick() {
                            finish();
                        }
                    });
                    builder.show();
                }

            }
        });
        //发布按钮单击事件
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmit();
            }
        });
        //默认显示进度条
        loc_progressBar.setVisibility(View.VISIBLE);
        // The spinner and this text stay until dealReceiver gets LOC_ONCE_OK and shows the address
        // instead.
        tv_publocaiton.setText("正在获取位置");
        //开启显示位置的service
        startService(new Intent(activity, BDLocByOneService.class));
        //表情键盘单击事件
        img_show_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the emoticon panel and the soft keyboard, and swaps the icon to
                // show which one a tap will bring up next.
                if (ev_keyboard.getVisibility() == View.GONE) {
                    try {
                        imm.hideSoftInputFromWindow(
                                et_pubContent.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    img_show_keyboard.setImageResource(R.mipmap.keyboard);
                    ev_keyboard.setVisibility(View.VISIBLE);
                } else {
                    ev_keyboard.setVisibility(View.GONE);
                    img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
                    try {
                        // Toggling the soft input brings the keyboard back when the panel closes.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
        //点击表情
        ev_keyboard.setOnEmoticonTapListener(new EmoticonView.OnEmoticonTapListener() {
            @Override
            public void onEmoticonTap(String emoticonName) {
                try {
                    // Marks the coming text change as this screen's own insertion, so the
                    // TextWatcher's onTextChanged returns once without parsing it.
                    flag = true;
                    Editable editable = et_pubContent.getText();
                    int start = et_pubContent.getSelectionEnd();
                    // The emoticon name is turned into its text form, and an ImageSpan of the
                    // matching "emoji_" mipmap drawn at 50x50 covers that text, so the field shows
                    // the image while the content keeps the text.
                    String convToUnicode = EmojiParser.getInstance(activity).convertToUnicode(emoticonName);
                    SpannableStringBuilder builder = new SpannableStringBuilder(
                            convToUnicode);
                    int resId = activity.getResources().getIdentifier("emoji_"+emoticonName, "mipmap", activity.getPackageName());
                    Drawable drawable = activity.getResources()
                            .getDrawable(resId);
                    drawable.setBounds(0, 0, 50, 50);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    builder.setSpan(imageSpan, 0, convToUnicode.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Inserts at the cursor, or appends when the cursor is at the end, then moves
                    // the cursor past the inserted text.
                    if (start < et_pubContent.length()) {
                        editable.insert(start, builder);
                    } else {
                        editable.append(builder);
                    }
                    et_pubContent.setSelection(start + convToUnicode.length());
                } catch (Exception e) {
                }

            }

            @Override
            public void onEmoticonDel() {
                // A down and an up DEL event make the field delete backwards just as the backspace
                // key would.
                et_pubContent.dispatchKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                et_pubContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL));
            }
        });
        //点击编辑框隐藏表情键盘并弹出输入键盘
        et_pubContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ev_keyboard.setVisibility(View.GONE);
                img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);

                try {
                    imm.showSoftInput(et_pubContent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        et_pubContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only the newly inserted range from start to start + count is examined; pasting 5
                // characters at position 3 checks positions 3 to 7.
                int start1 = start+count;
                try{
                    String msgStr = s.subSequence(start, start1).toString();
                    // Skips changes made by emoticon taps or by this watcher's own replace below,
                    // and resets flag so the next user edit is parsed.
                    if (flag || TextUtils.isEmpty(msgStr)) {
                        // 这边对其提交到集合，不是和表情相关的字段，不进行修改饰成表情
                        flag = false;
                        return;
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder(
                            msgStr);
                    String parseEmoji = EmojiParser.getInstance(activity).parseEmoji(msgStr);
                    // The name is the text between the first ']' and the last '[' of the parsed
                    // string; if no '[' is found, or the ']' comes after it, substring throws and
                    // the catch leaves the text as typed.
                    int indexStart = parseEmoji.indexOf("]");
                    int indexEnd = parseEmoji.lastIndexOf("[");
                    String emojiName = parseEmoji.substring(indexStart + 1, indexEnd);
                    int resId = activity.getResources().getIdentifier("emoji_"+emojiName, "mipmap", activity.getPackageName());
                    // Only a name with an existing mipmap resource is swapped for an image span;
                    // flag is set first because replace triggers this watcher again.
                    if (resId != 0) {
                        Drawable drawable = activity.getResources()
                                .getDrawable(resId);
                        drawable.setBounds(0, 0, 50, 50);
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        builder.setSpan(imageSpan, 0, msgStr.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        flag = true;
                        et_pubContent.getText().replace(start, start1, builder);

                    }
                }catch (Exception e){

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Publish is enabled when the text has non-blank content or the list holds more
                // than one entry, that is at least one photo.
                if("".equals(et_pubContent.getText().toString().trim()) && list.size() == 1){
                    tv_publish.setEnabled(false);
                    tv_publish.setTextColor(getResources().getColor(R.color.black_three));
                    tv_publish.setBackgroundResource(R.drawable.bg_circle_white_fill_light_black_stroke);
                }else{
                    tv_publish.setEnabled(true);
                    tv_publish.setTextColor(getResources().getColor(R.color.white));
                    tv_publish.setBackgroundResource(R.drawable.bg_circle_light_blue_fill_no_stroke);
                }
            }
        });
        String[] str;
        // Lottery winners and wallet withdrawals get a random preset caption. Math.random() is in
        // [0,1), so random times length cast to int is always a valid index: with 20 captions,
        // 0.37 gives 7.4 and index 7. setText also fires the TextWatcher, which enables the
        // publish button.
        if(LotteryDetailsActivty.class.equals(retClass)){
            str=new String[]{"哈哈，我中奖了，真开心",
                    "中奖这种事，我只想说坚持就能中奖",
                    "听说分享越多，中奖概率就越大哦~",
                    "手气就是这么好",
                    "长的帅长的帅长的帅，中奖了中奖了中奖了。重要的事情都要说三遍！",
                    "据说脸好，运气就好，既然我中大奖了，那我的脸。。。",
                    "抽奖的姿势很中奖，据说要用脚趾头",
                    "人长得帅，中奖也是轻轻松松的事",
                    "听说中奖多了，多多就会嫁给他",
                    "我帅，我中奖，听说中奖多了，会得到多多私房照一张",
                    "上"+activity.getResources().getString(R.string.use_name)+"中更多奖",
                    "为伊消得人憔悴，"+activity.getResources().getString(R.string.use_name)+"来给安慰",
                    "世界那么大 我想去看看，这不路费有了",
                    "来一个说中就中的大奖",
                    "我单方面宣布 我中了一个亿",
                    "明明能靠长相吃饭,却偏偏要靠中奖",
                    "屏幕戳穿终不悔，中奖就是爽歪歪",
                    "不要羡慕哥，哥就是个传说",
                    "我打算把我的奖上交给国家，国家需要我",
                    "感谢"+activity.getResources().getString(R.string.use_name)+"，感谢多多"};
            double random = Math.random();
            double v = (double) str.length;
            double max = random * v;
            et_pubContent.setText(str[(int) max]);
        }else if(RedEvnActivity.class.equals(retClass)){
            str=new String[]{"让你们看看我的成果",
                             "提现了，等着收钱~",
                             "别羡慕我，多去参加司机邦活动就会有收获",
                             "哈哈，又赚了好几天的早餐钱",
                             "众里寻她千百度，蓦然回首，那人却在红包提现",
                             "有钱了，能否花钱(前)约(月)下",
                             "多多，嫁给我，我把我账户里的钱全给你",
                             "妈妈再也不用担心我没钱加油了",
                             "再提点钱就可以买房了",
                             "以前只觉得自己高和帅，现在变高富帅了",
                             "好纠结，提现的钱要不要上交给老婆大人",
                             "我提的不是寂寞，就是钱～　",
                             "他们说我像土豪，其实我是贵族！"
            };
            double random = Math.random();
            double v = (double) str.length;
            double max = random * v;
            et_pubContent.setText(str[(int) max]);
        }
        et_pubContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus the indicator row shows and the keyboard is forced
                // open; losing focus hides the row.
                if (et_pubContent.hasFocus()) {
                    linear_ime_indicator.setVisibility(View.VISIBLE);
                    imm.showSoftInput(et_pubContent,
                            InputMethodManager.SHOW_FORCED);
                } else {
                    linear_ime_indicator.setVisibility(View.GONE);
                }
            }
        });

        photoDialogBuilder.setOnPhotoAlbum(new PhotoDialogBuilder.OnPhotoAlbumClickListner() {
            //点击相册
            public void onPhotoAlbum() {
                // Passes the current photo count and a tag; dealReceiver applies an album
                // broadcast only when it carries the same tag, and a launch failure shows a toast.
                try {
                    //跳转到相册界面
                    PhotoMultiSelectActivity.start(PublishDynamicActivity.this, mSelectPhotoNum, "PublishDynamicActivity");
                    overridePendingTransition(R.anim.pop_window_in, R.anim.empty_anim);
                } catch (Exception e) {
                    ToastUtils.show("找不到系统相册");
                }
            }
        });

        //拍照
        photoDialogBuilder.setOnPhotoCamera(new PhotoDialogBuilder.OnPhotoCameraClickListner() {

            public void onPhotoCamera() {
                try {
                    //启动摄像头，完成拍照功能
                    String rootPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is built from the current date text and placed in HDCImg under
                    // external storage, which is created if it doesn't exist.
                    String photoName = "Img_" + TimeBean.getCurrentDate() + ".jpg";
                    File file = new File(rootPath, "HDCImg");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    photoPath = rootPath + File.separator + "HDCImg" + File.separator + photoName;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(photoPath)));
                    // Request code 8 is matched in onActivityResult; the camera writes the image
                    // to photoPath rather than returning it in the intent.
                    startActivityForResult(intent, 8);
                } catch (Exception e) {
                    ToastUtils.show("找不到系统相机");
                }
            }
        });

        //选择照片方式取消按钮
        photoDialogBuilder.setOnBtncancle(new PhotoDialogBuilder.OnBtnCancleClickListner() {
            public void onBtnCancle() {
                photoDialogBuilder.hidden();
            }
        });
    }
    /**
     * 初始化网络数据
     */
    private void initData() {
        try{
            // The response is read as an object whose "s" is "1" on success and whose "da" array
            // holds items with "mid" and "tl"; each item becomes a map with "id" and "content" for
            // the theme grid.
            AjaxParams params = ReqParams.getParams(this);
            prodia = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", true);
            prodia.show();
            HttpUtils.getSSLFinalClinet().post(url, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    prodia.dismiss();
                    LogUtil.printd("PuvlishDynamicActivity", t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // Any other status or an empty "da" leaves the theme grid empty; selectId
                        // then stays "-1" and onClickSubmit refuses to publish.
                        if(jsonObject.has("s") && "1".equals(jsonObject.getString("s"))){
                            if(jsonObject.has("da")){
                                JSONArray array = jsonObject.getJSONArray("da");
                                if(array!= null && array.length() > 0){
                                    for(int i=0;i<array.length();i++){
                                        JSONObject object=array.getJSONObject(i);
                                        Map<String, String> mListMap = new HashMap<String, String>();
                                        mListMap.put("id", object.get("mid").toString());
                                        mListMap.put("content", object.get("tl").toString());
                                        typeGridList.add(mListMap);
                                    }

                                    typeGridAdapter = new TypeGridAdapter(PublishDynamicActivity.this, typeGridList);
                                    type_grid.setAdapter(typeGridAdapter);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(R.string.server_error);
                    }

                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    prodia.dismiss();
                    Toast.makeText(PublishDynamicActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }

            });
        }catch (Exception e){
            // Exceptions thrown while building or sending the request are only logged.
            LogUtil.printe("PuvlishDynamicActivity", e.getMessage());
        }


    }

    /**
     * 显示图片并且把相关图片信息添加到list中
     * @param bitmap
     * @param photoPath
     */
    private void showPhoto(Bitmap bitmap, String photoPath) {
        // A null bitmap or a tenth photo is ignored, so album selections past nine are dropped
        // without a message.
        if(bitmap != null && mSelectPhotoNum < 9 ){
            DyPhBean bean = new DyPhBean();
            bean.setRet(-1);
            bean.setPhotoPath(photoPath);
            bean.setBitmap(bitmap);
            // New photos go to index 0, keeping the placeholder last; on reaching nine the last
            // entry, the placeholder, is removed so no further photos can be added.
            list.add(0, bean);
            mSelectPhotoNum++;
            if(mSelectPhotoNum==9){
                list.remove(list.size() - 1);
            }
            adapter.notifyDataSetChanged();
            // Any added photo makes the post publishable even with empty text.
            tv_publish.setEnabled(true);
            tv_publish.setTextColor(getResources().getColor(R.color.white));
            tv_publish.setBackgroundResource(R.drawable.bg_circle_light_blue_fill_no_stroke);
        }
    }

    //回收bitmap
    private void clearBitmap(Bitmap bitmap) {
        // Guards against null and already-recycled bitmaps so onDestroy can call this for every
        // entry.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //拍照
        if(requestCode==8 && Activity.RESULT_OK==resultCode){
            // Decoding is tried twice at once and, if both give null, once more after 2000 ms
            // behind a loading dialog; if that also fails the capture is dropped without a
            // message.
            Bitmap bitmap = ImageUtil.getPathBitMap(photoPath,HdcUtil.initPhotoWidth(activity),HdcUtil.initPhotoHeight(activity));
            ToastUtils.show("拍照成功");
            if( bitmap == null ){
                bitmap = ImageUtil.getPathBitMap(photoPath,HdcUtil.initPhotoWidth(activity),HdcUtil.initPhotoHeight(activity));
            }
            if(bitmap == null){
                final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this, "请稍候",true);
                dialog.show();
                Handler dlHandler = new Handler();
                dlHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed only while the activity is still alive.
                        if( !isFinishing() ){
                            dialog.dismiss();
                        }
                        Bitmap bitmap = ImageUtil.getPathBitMap(photoPath,HdcUtil.initPhotoWidth(activity),HdcUtil.initPhotoHeight(activity));
                        if( bitmap == null ){
                            return;
                        }
                        showPhoto(bitmap, photoPath);
                    }
                }, 2*1000);
            }else{
                showPhoto(bitmap, photoPath);
            }
        }
    }
    //取消按钮单击事件
    public void onClickCancle(View v){
        // Finishes at once, without the unsaved-post prompt used by tv_cancel's listener.
        if(imm.isActive())
            imm.hideSoftInputFromWindow(et_pubContent.getWindowToken(), 0);
        activity.finish();
    }

    public void onClickSubmit(){
        // Checks run before any upload starts: network first, then a chosen theme.
        if( !NetworkUtil.isNetworkOk() ){
           ToastUtils.show(R.string.net_error);
            return;
        }
        if("-1".equals(selectId)){
            ToastUtils.show("请选择一个主题！");
            return;
        }

        dialog = LoadingDialogUtil.createLoadingDialog(activity, "发布中", false);
        dialog.show();
        // Created on the main thread inside a click, so its messages run there and may touch views
        // and list. what 1 means an upload succeeded, 0 that one failed, 2 that there were no
        // photos to upload.
        final Handler handler = new Handler(){

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    String photoPath= msg.getData().getString("photoPath");
                    String filePath= msg.getData().getString("filePath");
                    // Keeps the "photoID,imgurl" pair for the post, records the local path as
                    // uploaded and marks the matching grid entry ret 1 to show the success label.
                    buffer.append(photoPath+";");
                    photoUpList.add(filePath);
                    for (DyPhBean dyPhBean : list) {
                        if(filePath.equals(dyPhBean.getPhotoPath())){
                            dyPhBean.setRet(1);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }else if(msg.what==0){
                    // A failure closes the progress dialog and marks the entry ret 0; the post is
                    // not sent, and a later submit uploads only the photos missing from
                    // photoUpList.
                    dialog.dismiss();
                    String photoPath= msg.getData().getString("photoPath");
                    for (DyPhBean dyPhBean : list) {
                        if(photoPath.equals(dyPhBean.getPhotoPath())){
                            dyPhBean.setRet(0);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }else if(msg.what == 2){
                    photoCallBack();
                }
                // After each upload result, once the uploaded count equals the photo count the
                // post is sent. With 3 photos the third success gives 3 == 3; if one failed the
                // count stops at 2 and nothing is sent.
                if(msg.what!=2 && photoUpList.size()==mSelectPhotoNum){
                    photoCallBack();
                }
            }
        };
        // photoUpLoad only queues asynchronous requests, so this thread returns quickly and each
        // result reaches handler later.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // More than one entry means at least one photo besides the placeholder; the
                // placeholder's empty path is skipped. With no photos, message 2 publishes the
                // text alone.
                if(adapter.getPicList().size() > 1){
                    for (DyPhBean dyPhBean : adapter.getPicList()) {
                        if(!StringUtils.isNull(dyPhBean.getPhotoPath()) && !photoUpList.contains(dyPhBean.getPhotoPath())){
                            photoUpLoad(dyPhBean.getPhotoPath(), handler);
                        }
                    }
                }else{
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * 图片上传成功回调
     */
    private void photoCallBack() {
        if (imm.isActive())
            imm.hideSoftInputFromWindow(et_pubContent.getWindowToken(), 0);
        // The text is passed through HdcUtil.repalceBlank before sending, and preStr, when not
        // empty, is removed as a regular expression.
        String rc = et_pubContent.getText().toString();
        rc = HdcUtil.repalceBlank(rc);
        if(!"".equals(preStr))
            rc = rc.replaceAll(preStr, "");
        AjaxParams ap = ReqParams.getParams(PublishDynamicActivity.this);
        // Driver id, name and registration name come from the logon data stored in the per-user
        // preferences.
        ap.put("drId", uspf_telphone.getLogonBean().getDriverID());//司机id
        ap.put("drNm", uspf_telphone.getLogonBean().getDriverName());
        ap.put("regN", uspf_telphone.getLogonBean().getRegName());
        ap.put("rk", rc);
        ap.put("lon", lon);
        ap.put("lat", lat);
        ap.put("loc", address);
        ap.put("auto", "0");
        ap.put("isl", String.valueOf(isShow));
        String picStr = buffer.toString();
        // Drops the trailing separator, so "11,a;12,b;" becomes "11,a;12,b"; an empty buffer is
        // sent as "".
        ap.put("pic", !"".equals(picStr) && picStr.contains(";")?picStr.substring(0,picStr.length()-1):picStr);
        ap.put("tp", "0");

        // Always true when reached through onClickSubmit, which refuses "-1", so the chosen theme
        // replaces the intent's mId; a non-numeric id would make parseInt throw.
        if(!"-1".equals(selectId)) {
            mId = Integer.parseInt(selectId);
        }
        ap.put("mid", String.valueOf(mId));

        HttpUtils.getSSLFinalClinet().post(urlPrex, ap,new AjaxCallBack<String>() {

            public void onSuccess(String t) {
                super.onSuccess(t);
                if (dialog != null)
                    dialog.dismiss();
                try {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(t);
                    // Status "1" starts the reward screen when "da" is present, then returns
                    // RESULT_OK and finishes; "2" passes the "auth" value to InvaliDailog; any
                    // other status shows "m" as a toast.
                    if ("1".equals(json.getString("s"))) {//发布成功
                        com.alibaba.fastjson.JSONObject jsonObject = json.getJSONObject("da");
                        if(jsonObject!=null){
                            String type = jsonObject.getString("tp");
                            String msg = jsonObject.getString("msg");
                            String expNum = jsonObject.getString("expce");//经验值
                            String isupgrad = jsonObject.getString("isupgrad");//等级是否升级
                            String gradid = jsonObject.getString("gradid");//等级id
                            String upmsg = jsonObject.getString("upmsg");

                            RewardActivity.startSelf(activity,type, msg, expNum,isupgrad, gradid,upmsg);
                        }
                        Intent intent = new Intent();
                        intent.setClass(activity, retClass);
                        // RESULT_OK tells the caller that the post was published.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if ("2".equals(json.getString("s"))) {
                        InvaliDailog.show(activity,json.getString("auth"));
                    } else {
                        ToastUtils.show(json.getString("m"));
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                if (dialog != null)
                    dialog.dismiss();
                ToastUtils.show(R.string.server_error);
            }
        });
    }

    /**
     * Uploads one photo, compressed to fit 1080x1920 and sent as picStream with fixed user and
     * photo type fields; if the stream is null the request goes out without it. A "status" of "1"
     * sends message 1 with "photoID,imgurl" and the local path, while any other status, a parse
     * error or a network failure sends message 0 with the local path.
     */
    public void photoUpLoad(final String filePath, final Handler handler) {
        AjaxParams ap = ReqParams.getParams(PublishDynamicActivity.this);
        ap.put("userID", "0");
        ap.put("userType", "0");
        ap.put("photoType", String.valueOf(101));
        InputStream is = ImageUtil.getCmpImg2Stream(filePath, 1080f, 1920f);
        if (is != null) {
            ap.put("picStream", is);
        }
        HttpUtils.getSSLFinalClinet().post(urlPhoto, ap,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            com.alibaba.fastjson.JSONObject json = JSON.parseObject(t);
                            if ("1".equals(json.getString("status"))) {
                                String photoId = json.getString("photoID");
                                String imgurl=json.getString("imgurl");
                                Message msg = handler.obtainMessage(1);
                                Bundle data = new Bundle();
                                data.putString("photoPath", photoId+","+imgurl);
                                data.putString("filePath", filePath);
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }else{
                                sendMessage(0, handler, filePath);
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                            sendMessage(0, handler, filePath);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        sendMessage(0, handler, filePath);
                    }
                });
    }

    /**
     * Builds a message whose bundle holds only "photoPath"; for failures that key carries the
     * local path, which handler matches against the grid entries.
     */
    private void sendMessage(int what,Handler handler,String photoPath){
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("photoPath", photoPath);
        msg.setData(data);
        msg.what = what;
        handler.sendMessage(msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("PublishDynamicActivity");
        MobclickAgent.onResume(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("PublishDynamicActivity");
        MobclickAgent.onPause(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first so no broadcast reaches views and bitmaps being torn
        // down.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Clears the shared album selection that dealReceiver reads.
        AlbumData.clear();
        // Frees each decoded photo bitmap; clearBitmap skips null ones.
        for ( DyPhBean dyPhBean : list) {
            clearBitmap(dyPhBean.getBitmap());
        }
        ActivityManager.getScreenManager().popActivity(activity);
    }

    /**
     * Set before an insertion this screen makes itself so the next onTextChanged skips emoticon
     * parsing once; onTextChanged clears it again.
     */
    protected boolean flag;
    /**
     * Input method service shared by the listeners that show, hide and toggle the soft keyboard.
     */
    private InputMethodManager imm;

    /**处理接收的广播*/
    private void dealReceiver(final Intent i) {
        // The broadcast only signals readiness; lon, lat and address are read from uspf_telphone.
        if ("com.beldalin.e6yundriver.LOC_ONCE_OK".equals(i.getAction())) {
            lon = uspf_telphone.getLocBean().getLon();
            lat = uspf_telphone.getLocBean().getLat();
            address = uspf_telphone.getLocBean().getAdress();
            loc_progressBar.setVisibility(View.GONE);
            img_loc.setVisibility(View.VISIBLE);
            tv_publocaiton.setText(address);
            tv_hideloc.setVisibility(View.VISIBLE);
            tv_hideloc.setText("隐藏位置");
            // A new listener is set on every location broadcast, replacing the previous one, and
            // the shown address is the latest one read.
            tv_hideloc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the location icon shows, a click hides the location and sends isl = 0.
                    // Otherwise it shows the location again and sends 1.
                    if (img_loc.getVisibility() == View.VISIBLE){
                        tv_hideloc.setText("显示位置");
                        isShow=0;
                        img_loc.setVisibility(View.GONE);
                        tv_publocaiton.setText(activity.getResources().getString(R.string.str_hideloc));
                    }else{
                        tv_hideloc.setText("隐藏位置");
                        isShow=1;
                        img_loc.setVisibility(View.VISIBLE);
                        tv_publocaiton.setText(address);
                    }
                }
            });
        }else if ("MULTI_SELECT_OK".equals(i.getAction())) {
            // Only selections tagged "PublishDynamicActivity" are applied; each photo is decoded
            // at 200x200 and added through showPhoto, which stops at nine.
            String flag = i.getStringExtra("flag");
            if("PublishDynamicActivity".equals(flag)){
                List<PhotoBean> data = AlbumData.getCurrentSelectedPhotos();
                for ( int j = 0, size = data.size(); j < size; j++) {
                    String photoPath = data.get(j).getPath();
                    Bitmap bitmap = BitmapUtil.getBitmap(photoPath,200,200);

                    showPhoto(bitmap, photoPath);
                }
            }
        }else if("delete_pic".equals(i.getAction())){
            // Deleted positions must be in ascending order: each removal shifts later entries left
            // by one, so the j-th index is reduced by j. For [1, 3], entry 1 is removed, then
            // index 2, which held the original entry 3.
            ArrayList<Integer> dataList = i.getIntegerArrayListExtra("data");
            for (int j = 0; j < dataList.size(); j++) {
                list.remove(dataList.get(j) - j);
                mSelectPhotoNum--;
            }
            // The placeholder comes back when the list is empty or when fewer than nine photos
            // remain and the last entry is a photo, as after deleting from a full grid of nine.
            if(list.size()==0 || (mSelectPhotoNum<9 && list.get(list.size()-1).getRet()!=-2)){
                DyPhBean bean = new DyPhBean();
                bean.setRet(-2);
                bean.setPhotoPath("");
                list.add(bean);
            }
            // With only the placeholder left and blank text, publishing is disabled again,
            // matching the rule in afterTextChanged.
            if(list.size()==1 && StringUtils.isNull(et_pubContent.getText().toString().trim())){
                tv_publish.setEnabled(false);
                tv_publish.setTextColor(getResources().getColor(R.color.black_three));
                tv_publish.setBackgroundResource(R.drawable.bg_circle_white_fill_light_black_stroke);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the themes in typeGridList as selectable labels; the selection lives in the outer
     * selectId, so each cell compares its id with it on every redraw.
     */
    public class TypeGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<Map<String, String>> mlist;

        public TypeGridAdapter(Context context, ArrayList<Map<String, String>> list) {
            this.inflater = LayoutInflater.from(context);
            this.mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Map<String, String> map = mlist.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.type_griditem, parent, false);
                holder = new ViewHolder();
                holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With nothing chosen every label is plain; otherwise only the label whose id equals
            // selectId is highlighted.
            if("-1".equals(selectId)){
                holder.content_tv.setBackgroundResource(R.drawable.fill_content_typegrid1);
                holder.content_tv.setTextColor(getResources().getColor(R.color.black_two));
            }else if(map.get("id").toString().equals(selectId)){
                holder.content_tv.setBackgroundResource(R.drawable.fill_content_typegrid2);
                holder.content_tv.setTextColor(getResources().getColor(R.color.white));
            }else{
                holder.content_tv.setBackgroundResource(R.drawable.fill_content_typegrid1);
                holder.content_tv.setTextColor(getResources().getColor(R.color.black_two));
            }
            holder.content_tv.setText(map.get("content"));
            holder.content_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the choice and redraws the whole grid so the previously selected
                    // label loses its highlight.
                    selectId=map.get("id").toString();
                    holder.content_tv.setBackgroundResource(R.drawable.fill_content_typegrid2);
                    holder.content_tv.setTextColor(getResources().getColor(R.color.white));
                    typeGridAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView content_tv;
        }

    }

    /**
     * Photo grid over the activity's list; the placeholder entry shows the add cell and every
     * other entry shows its photo with an upload label.
     */
    class GridAdapter extends BaseAdapter{

        private Activity context;
        private List<DyPhBean> picList;
        private FrameLayout.LayoutParams  params;
        private int w ;
        private int cl;
        public GridAdapter(Activity context, List<DyPhBean> picList){
            this.context = context;
            this.picList = picList;
            cl = (int) context.getResources().getDimension(R.dimen.dim_10);
            // Cell side for three columns and four gaps of dim_10: a 1080 px screen with a 30 px
            // gap gives (1080 - 120) / 3 = 320 px.
            w = (HdcUtil.getWidthPixels(this.context)-cl*4)/3;
            params = new FrameLayout.LayoutParams(w, w);
        }

        public int getCount() {
            return picList.size();
        }

        public Object getItem(int position) {
            return picList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // convertView is not reused, so each call inflates the layout that matches the entry
            // kind.
            LayoutInflater from = LayoutInflater.from(context);
            DyPhBean dyPhBean = picList.get(pos);
            if(dyPhBean.getRet() == -2){
                convertView = from.inflate(R.layout.takephotomodel, null);
                FrameLayout modle_Frame= (FrameLayout) convertView.findViewById(R.id.modle_Frame);
                modle_Frame.setLayoutParams(new LinearLayout.LayoutParams(w,w));
                modle_Frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoDialogBuilder.show();
                    }
                });
            }else{
                convertView = from.inflate(R.layout.driver_pub_img, null);
                ImageView img_view = (ImageView) convertView.findViewById(R.id.imgview);
                TextView tv_upfail = (TextView) convertView.findViewById(R.id.tv_upfail);
                // The label follows ret: 0 shows the failure text in red, 1 the success text in
                // white, and -1 an empty label.
                tv_upfail.setVisibility(View.VISIBLE);
                switch (dyPhBean.getRet()) {
                    case 0:
                        tv_upfail.setText("上传失败");
                        tv_upfail.setTextColor(context.getResources().getColor(R.color.red_text));
                        break;
                    case 1:
                        tv_upfail.setText("上传成功");
                        tv_upfail.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    default:
                        tv_upfail.setText("");
                        break;
                }
                Bitmap bitmap = picList.get(pos).getBitmap();
                if (bitmap != null) {
                    img_view.setImageBitmap(bitmap);
                    img_view.setLayoutParams(params);
                    img_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Paths of all photo entries in list order without the placeholder; since the
                // placeholder is last, pos is also this photo's index in data.
                final ArrayList<String> data = new ArrayList<>();
                for ( int j = 0; j < picList.size(); j++) {
                    if(picList.get(j).getRet() != -2)
                        data.add(picList.get(j).getPhotoPath());
                }
                img_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the viewer at this photo's index with all photo paths.
                        ViewPagerActivity.start(activity, pos, data, true);
                    }
                });
            }
            return convertView;
        }

        /**
         * Returns the same list object as the activity's list field; onClickSubmit reads it from
         * its worker thread.
         */
        public List<DyPhBean> getPicList() {
            return picList;
        }

        /**
         * Replaces the list the grid reads; the activity keeps changing its own list field, so
         * both must be the same list for changes to show.
         */
        public void setPicList(List<DyPhBean> picList) {
            this.picList = picList;
        }

    }

}
