/*
 * Lets a driver report one transport event for the current plan, with an optional attachment. A
 * radio group picks the event type, which decides the visible input rows, the firstType label and
 * whether the submit button is enabled. Photos, an audio clip or a video come back from other
 * activities through onActivityResult, and adding one kind hides the controls for the other two.
 * Pressing submit does not post at once: update sets locType to 2 and starts BDLocByOneService,
 * and dealReceiver posts the report when the location broadcast arrives. When the response has
 * status 1, the event id and attachment path are saved and the handler passes any attachment to
 * UploadImageService before the activity finishes; photo state lives in Bimp's static lists, which
 * PhotoActivity and the loading thread also use.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.PublicBean;
import com.beldalin.e6yundriver.etms.bean.PublicParam;
import com.beldalin.e6yundriver.etms.chooseimageview.AlbumHelper;
import com.beldalin.e6yundriver.etms.chooseimageview.Bimp;
import com.beldalin.e6yundriver.etms.chooseimageview.FileUtils;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageBucket;
import com.beldalin.e6yundriver.etms.chooseimageview.PhotoActivity;
import com.beldalin.e6yundriver.etms.dialog.ChooseDialog;
import com.beldalin.e6yundriver.etms.dialog.ChoosePhotoDialog;
import com.beldalin.e6yundriver.etms.service.UploadImageService;
import com.beldalin.e6yundriver.etms.util.InfoHelper;
import com.beldalin.e6yundriver.etms.view.MyRadioGroup;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.MediaUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEventActivity extends FinalActivity implements AdapterView.OnItemSelectedListener{
    /**
     * Request codes for startActivityForResult, each matched by one branch of onActivityResult.
     * CAMERA_IMAGE and START_SERVICE share the value 1, but START_SERVICE is only a handler
     * message what, so the two are never compared.
     */
    private static final int ALBUM_PICTURE = 6;
    private static final int CAMERA_IMAGE = 1;
    private static final int CHECK_GOODS = 3;
    private static final int CHOOSE_MAP = 4;
    private static final int GET_AUDIO = 1001;
    private static final int GET_IMAGE = 1000;
    private static final int GET_VEDIO = 1002;
    private static final int LATE_IMAGE = 2;
    private static final int SHOW_MORE_IMAGE = 5;
    /**
     * Message what that tells the handler to upload the current attachment; the report's success
     * callback sends it.
     */
    private static final int START_SERVICE = 1;
    /**
     * Event type numbered 1 to 9, in the order of the radio listener's branches. getSpinnerContent
     * and onItemSelected both read it to pick the same list. It is static, so every instance of
     * this activity shares it.
     */
    private static int event_type;
    /**
     * Event id from the last successful report response. The handler and conn pass it to
     * binder.start, so the success callback sets it before it sends START_SERVICE.
     */
    private static int staticEventID;
    /**
     * Rebuilt by initSpinner each time a type with a spinner is chosen.
     */
    ArrayAdapter<PublicBean> adapterStatus;
    @ViewInject(click = "audioLayClick", id = R.id.audio_lay)
    LinearLayout audio_lay;
    @ViewInject(id = R.id.audio_re_lay)
    RelativeLayout audio_re_lay;
    @ViewInject(id = R.id.audio_red_circle)
    ImageView audio_red_circle;
    /**
     * Null until conn connects. While it is null, START_SERVICE starts and binds the service and
     * leaves the upload to conn; once it is set, the handler calls start directly.
     */
    private UploadImageService.DownloadBinder binder;
    @ViewInject(id = R.id.content_lay)
    LinearLayout content_lay;
    @ViewInject(id = R.id.cost_lay)
    LinearLayout cost_lay;
    List<ImageBucket> dataList;
    @ViewInject(id = R.id.file_update_lay)
    LinearLayout file_update_lay;
    /**
     * Filled from the CheckGoodsActivity result and shown in huowu_type_tv.
     */
    private String goodsName;
    AlbumHelper helper;
    @ViewInject(id = R.id.huowu_type_lay)
    LinearLayout huowu_type_lay;
    @ViewInject(click = "checkGoods", id = R.id.huowu_type_tv)
    TextView huowu_type_tv;
    @ViewInject(id = R.id.image_count)
    TextView image_count;
    @ViewInject(click = "imageLayClick", id = R.id.image_lay)
    LinearLayout image_lay;
    @ViewInject(id = R.id.image_re_lay)
    RelativeLayout image_re_lay;
    /**
     * Holds the UploadImageService intent that the handler starts and binds.
     */
    Intent intent;
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    private List<PublicBean> list;
    @ViewInject(id = R.id.loaction_lay)
    LinearLayout loaction_lay;
    @ViewInject(id = R.id.luqiaoEdit)
    EditText luqiaoEdit;
    private Activity mActivity;
    @ViewInject(click = "toChooseMap", id = R.id.my_location_image)
    ImageView my_location_image;
    @ViewInject(id = R.id.my_location_tv)
    TextView my_location_tv;
    @ViewInject(id = R.id.oilEdit)
    EditText oilEdit;
    /**
     * Starts as the launching intent's planNo extra and is written to the per-phone preferences.
     * checkGoods and dealReceiver read it back from those preferences.
     */
    private String planNo;
    /**
     * Loading dialog created in update. Each exit of the locType 2 branch of dealReceiver
     * dismisses it, so that branch relies on update having run first.
     */
    Dialog prodia;
    /**
     * Routes the location broadcast to dealReceiver; registered in init and unregistered in
     * onDestroy.
     */
    private MyBroadcast receiver;
    @ViewInject(id = R.id.red_circle)
    ImageView red_circle;
    @ViewInject(id = R.id.spinner_type)
    Spinner   spinner;
    @ViewInject(id = R.id.spinner_lay)
    LinearLayout spinner_lay;
    @ViewInject(id = R.id.spinner_type_tv)
    TextView spinner_type_tv;
    @ViewInject(id = R.id.takeMsg_edit)
    EditText takeMsg_edit;
    @ViewInject(id = R.id.takeMsg_lay)
    LinearLayout takeMsg_lay;
    @ViewInject(id = R.id.the_audio_image)
    ImageView the_audio_image;
    @ViewInject(id = R.id.the_image)
    ImageView the_image;
    @ViewInject(id = R.id.the_vedio_image)
    ImageView the_vedio_image;
    @ViewInject(id = R.id.tv_title)
    TextView tv_tag;
    @ViewInject(click = "update", id = R.id.update_event_btn)
    Button update_event_btn;
    @ViewInject(id = R.id.update_location)
    private RadioButton update_location;
    @ViewInject(id = R.id.update_radio_group)
    MyRadioGroup update_radio_group;
    /**
     * Preferences used for the phone number and app type, and for setEventIDPath after a
     * successful report.
     */
    private UserSharedPreferences userMsg;
    /**
     * Preferences keyed by the user's phone number. They hold the planNo, the location bean the
     * broadcast handler reads and the login token sent as tk.
     */
    private UserSharedPreferences uspf_telphone;
    @ViewInject(click = "vedioLayClick", id = R.id.vedio_lay)
    LinearLayout vedio_lay;
    @ViewInject(id = R.id.vedio_re_lay)
    RelativeLayout vedio_re_lay;
    @ViewInject(id = R.id.vedio_red_circle)
    ImageView vedio_red_circle;
    /**
     * Waybill number from the goods picker, sent as waybillno; dealReceiver clears it for every
     * type other than the update_huowu one.
     */
    private String waybillNO;
    private String TAG = "UpdateEventActivity";
    /**
     * Value sent as secondtype. For spinner types it is the selected item's text, set by
     * onItemSelected. For update_cost, dealReceiver overwrites it with the oilEdit amount. The
     * other types reset it to empty.
     */
    private String secondType = "";
    private String firstType = "";
    /**
     * Path of the latest photo from the album or the camera. The upload sends it when file_type is
     * 2.
     */
    String thisLarge = "";
    /**
     * Recorded audio path from the GET_AUDIO result; it is uploaded when file_type is 3.
     */
    String audio_path = "";
    /**
     * Recorded video path from the GET_VEDIO result; it is uploaded when file_type is 4.
     */
    String vedio_path = "";
    /**
     * Attachment kind sent as type: 1 when nothing is attached, 2 photo, 3 audio, 4 video.
     * Removing an attachment resets it to 1 through setFileType. Only 2, 3 and 4 trigger the
     * upload after a report.
     */
    private int file_type = 1;
    /**
     * Goods id chosen in CheckGoodsActivity; empty means none is chosen. update refuses to submit
     * the update_huowu type while it is empty.
     */
    private String checkedId = "";
    /**
     * The package's versionCode as text, filled in init. The handler and conn parse it back to an
     * int for binder.start.
     */
    private String localVersion = "";
    private String reportEventUrl = YunDaoleUrlHelper.getReportTransportEvent();
    private String uploadFileUrl = YunDaoleUrlHelper.getUploadFileOrImg();
    /**
     * theLon, theLat and theAddress hold the point picked on the map (CHOOSE_MAP). They stay empty
     * until a pick. dealReceiver fills only the empty ones from the broadcast location, so a
     * picked point wins.
     */
    private String theLon = "";
    private String theLat = "";
    private String theAddress = "";
    /**
     * Last fix from a locType 1 broadcast. It is passed to the map picker as the starting point.
     */
    private String locationLon = "";
    private String locationLat = "";
    private String loactionAddress = "";
    /**
     * Set true only when a locType 1 broadcast brings a non-empty address. toChooseMap refuses to
     * open the map picker until then.
     */
    private boolean haveLocation = false;
    /**
     * Copies of the two fee editors' text, refreshed by both text watchers.
     */
    private String oilStr = "";
    private String luqiaoStr = "";
    /**
     * Target file for the camera, set before the camera starts. The CAMERA_IMAGE result reads it
     * because the camera returns no path of its own.
     */
    String filePath = "";
    /**
     * Tells dealReceiver what the next location broadcast is for. 1 fills the location row for
     * update_location. 2 posts the report set up by update. Any other value, including the
     * starting 0, makes it ignore the broadcast.
     */
    private int locType = 0;
    /**
     * Handles START_SERVICE to upload the current attachment through UploadImageService. It handles
     * 10086 when loading() has decoded all pending images.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == START_SERVICE) {
                if (binder != null) {
                    String path = "";
                    // For file_type 2 only thisLarge, the latest photo, is passed. The path saved
                    // with setEventIDPath, by contrast, joins every Bimp.drr entry.
                    if (file_type == 2) {
                        path = thisLarge;
                    } else if (file_type == 3) {
                        path = audio_path;
                    } else if (file_type == 4) {
                        path = vedio_path;
                    }
                    // Passes the app versionCode, the event id saved from the report response, the
                    // chosen path, the upload URL and the attachment kind.
                    binder.start(0,
                            Integer.parseInt(localVersion),
                            staticEventID,
                            path,
                            uploadFileUrl,
                            file_type);
                } else {
                    // Uses the application context because the activity calls finish right after
                    // sending START_SERVICE. The service is also started, not only bound, so its
                    // lifetime does not depend on this activity.
                    intent = new Intent(getApplicationContext(), UploadImageService.class);
                    getApplicationContext().startService(intent);
                    getApplicationContext().bindService(intent, conn, BIND_AUTO_CREATE);
                }
            }
            if (msg.what == 10086) {
                // Shows the first decoded bitmap. Bimp.bmp must hold at least one entry here, or
                // get(0) throws.
                the_image.setImageBitmap(Bimp.bmp.get(0));
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for this plain Handler.
            return false;
        }
    });
    private YunDaoleApplication application;

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The service's binder is cast to its DownloadBinder type and kept, so later
            // START_SERVICE messages call it directly.
            binder = (UploadImageService.DownloadBinder) iBinder;
            String path = "";
            if (file_type == 2) {
                path = thisLarge;
            } else if (file_type == 3) {
                path = audio_path;
            } else if (file_type == 4) {
                path = vedio_path;
            }
            // Runs the upload that START_SERVICE could not start because there was no binder yet. It
            // picks the path the same way the handler does, by file_type.
            binder.start(0, Integer.parseInt(localVersion), staticEventID, path, uploadFileUrl, file_type);
            // Unbinds as soon as the upload has started. Because the service was also started with
            // startService, unbinding does not by itself stop it.
            getApplicationContext().unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateevent);
        // Records this activity in the app's ActivityManager screen stack before the views are set
        // up.
        ActivityManager.getScreenManager().pushActivity(this);
        this.mActivity = this;
        init();
    }

    private void init() {
        // Initialises the album helper with the application context and loads the image bucket
        // list once.
        this.helper = AlbumHelper.getHelper();
        this.helper.init(getApplicationContext());
        this.dataList = this.helper.getImagesBucketList(false);
        // The plan number from the launching intent is written to the per-phone preferences, where
        // checkGoods and dealReceiver read it back.
        this.planNo = getIntent().getStringExtra("planNo");
        this.tv_tag.setText("事件上报");
        this.userMsg = new UserSharedPreferences(this);
        this.uspf_telphone = new UserSharedPreferences(this, this.userMsg.getPhoneNum());
        this.uspf_telphone.setPlanNo(this.planNo);
        IntentFilter intentFilter = new IntentFilter();
        // Location results arrive as this broadcast action, and dealReceiver decides what to do
        // with each one by locType.
        intentFilter.addAction("com.beldalin.e6yundriver.updateevent");
        this.receiver = new MyBroadcast();
        this.receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
            @Override
            public void onReceiver(Context context, Intent intent) {
                UpdateEventActivity.this.dealReceiver(intent);
            }
        });
        registerReceiver(this.receiver, intentFilter);
        try {
            // If the package lookup fails, only the stack trace is printed and localVersion keeps
            // its empty default.
            this.localVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.spinner.setOnItemSelectedListener(this);
        this.update_radio_group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(MyRadioGroup myRadioGroup, int i) {
                // Each branch shows only the rows its event type uses and sets firstType, the name
                // sent to the server.
                UpdateEventActivity.this.content_lay.setVisibility(View.VISIBLE);
                // The id is read from the group itself rather than from the i argument.
                int checkedRadioButtonId = myRadioGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.update_location) {
                    UpdateEventActivity.this.loaction_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.this.spinner_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.cost_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.huowu_type_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.takeMsg_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.event_type = 1;
                    UpdateEventActivity.this.firstType = "位置上报";
                    UpdateEventActivity.this.secondType = "";
                    // The button stays disabled until the location broadcast arrives;
                    // dealReceiver's locType 1 path enables it again and fills the location row.
                    UpdateEventActivity.this.setBtnEnable(false);
                    Intent intent = new Intent(UpdateEventActivity.this, BDLocByOneService.class);
                    intent.putExtra("type", "updateevent");
                    UpdateEventActivity.this.startService(intent);
                    UpdateEventActivity.this.locType = 1;
                } else if (checkedRadioButtonId == R.id.update_huowu) {
                    UpdateEventActivity.this.loaction_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.spinner_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.this.cost_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.huowu_type_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.this.takeMsg_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.event_type = 2;
                    // event_type has to be assigned before initSpinner, because getSpinnerContent
                    // reads it to choose the list.
                    UpdateEventActivity.this.initSpinner();
                    UpdateEventActivity.this.firstType = "货物问题";
                    UpdateEventActivity.this.spinner_type_tv.setText("货物问题:");
                    // Submitting needs a chosen goods item. If none is chosen yet, the CHECK_GOODS
                    // result enables the button once a choice comes back.
                    if (!"".equals(UpdateEventActivity.this.checkedId)) {
                        UpdateEventActivity.this.setBtnEnable(true);
                    } else {
                        UpdateEventActivity.this.setBtnEnable(false);
                    }
                } else if (checkedRadioButtonId == R.id.update_chachao) {
                    UpdateEventActivity.this.loaction_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.spinner_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.this.cost_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.huowu_type_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.takeMsg_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.event_type = 3;
                    UpdateEventActivity.this.initSpinner();
                    UpdateEventActivity.this.firstType = "查超";
                    UpdateEventActivity.this.spinner_type_tv.setText("查超类型:");
                    UpdateEventActivity.this.setBtnEnable(true);
                } else if (checkedRadioButtonId == R.id.update_weather) {
                    UpdateEventActivity.this.loaction_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.spinner_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.this.cost_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.huowu_type_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.takeMsg_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.event_type = 4;
                    UpdateEventActivity.this.initSpinner();
                    UpdateEventActivity.this.firstType = "异常天气";
                    UpdateEventActivity.this.spinner_type_tv.setText("天气状态:");
                    UpdateEventActivity.this.setBtnEnable(true);
                } else if (checkedRadioButtonId == R.id.update_trans) {
                    UpdateEventActivity.this.loaction_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.spinner_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.this.cost_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.huowu_type_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.takeMsg_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.event_type = 5;
                    UpdateEventActivity.this.initSpinner();
                    UpdateEventActivity.this.firstType = "交通管制";
                    UpdateEventActivity.this.spinner_type_tv.setText("管制类型:");
                    UpdateEventActivity.this.setBtnEnable(true);
                } else if (checkedRadioButtonId == R.id.update_cost) {
                    UpdateEventActivity.this.loaction_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.spinner_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.cost_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.this.huowu_type_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.takeMsg_lay.setVisibility(View.GONE);
                    UpdateEventActivity.event_type = 6;
                    UpdateEventActivity.this.firstType = "费用";
                    UpdateEventActivity.this.secondType = "";
                    // Uses the same rule as the fee text watchers: the button is enabled if either
                    // fee field has text.
                    if ("".equals(UpdateEventActivity.this.oilEdit.getText().toString()) &&
                            "".equals(UpdateEventActivity.this.luqiaoEdit.getText().toString())) {
                        UpdateEventActivity.this.setBtnEnable(false);
                    } else {
                        UpdateEventActivity.this.setBtnEnable(true);
                    }
                } else if (checkedRadioButtonId == R.id.update_diaodu) {
                    UpdateEventActivity.this.loaction_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.spinner_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.cost_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.huowu_type_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.takeMsg_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.event_type = 7;
                    UpdateEventActivity.this.firstType = "临时调度";
                    UpdateEventActivity.this.secondType = "";
                    UpdateEventActivity.this.setBtnEnable(true);
                } else if (checkedRadioButtonId == R.id.update_breakdown) {
                    UpdateEventActivity.this.loaction_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.spinner_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.this.cost_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.huowu_type_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.takeMsg_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.event_type = 8;
                    UpdateEventActivity.this.initSpinner();
                    UpdateEventActivity.this.firstType = "车辆故障";
                    UpdateEventActivity.this.spinner_type_tv.setText("故障原因:");
                    UpdateEventActivity.this.setBtnEnable(true);
                } else if (checkedRadioButtonId == R.id.update_duche) {
                    UpdateEventActivity.this.loaction_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.spinner_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.cost_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.huowu_type_lay.setVisibility(View.GONE);
                    UpdateEventActivity.this.takeMsg_lay.setVisibility(View.VISIBLE);
                    UpdateEventActivity.event_type = 9;
                    UpdateEventActivity.this.firstType = "堵车";
                    UpdateEventActivity.this.secondType = "";
                    UpdateEventActivity.this.setBtnEnable(true);
                }
            }
        });
        // Both watchers read both editors, so text in either field enables submitting. For
        // example, oil "50" with an empty road fee enables it, and clearing the oil field then
        // disables it.
        this.oilEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                UpdateEventActivity.this.oilStr = UpdateEventActivity.this.oilEdit.getText().toString();
                UpdateEventActivity.this.luqiaoStr = UpdateEventActivity.this.luqiaoEdit.getText().toString();
                if ("".equals(UpdateEventActivity.this.oilStr) && "".equals(UpdateEventActivity.this.luqiaoStr)) {
                    UpdateEventActivity.this.setBtnEnable(false);
                } else {
                    UpdateEventActivity.this.setBtnEnable(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Mirrors the oilEdit watcher, so an edit in either field applies the same both-empty
        // check.
        this.luqiaoEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                UpdateEventActivity.this.oilStr = UpdateEventActivity.this.oilEdit.getText().toString();
                UpdateEventActivity.this.luqiaoStr = UpdateEventActivity.this.luqiaoEdit.getText().toString();
                if ("".equals(UpdateEventActivity.this.oilStr) && "".equals(UpdateEventActivity.this.luqiaoStr)) {
                    UpdateEventActivity.this.setBtnEnable(false);
                } else {
                    UpdateEventActivity.this.setBtnEnable(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Checked only after the group listener is attached, so any change MyRadioGroup reports
        // for it reaches that listener.
        this.update_location.setChecked(true);
    }

    public void toChooseMap(View view) {
        // The map picker needs a starting fix, which only a locType 1 broadcast with an address
        // provides. Its result comes back as CHOOSE_MAP.
        if (this.haveLocation) {
            Intent intent = new Intent(this, PlaceMapPointSelectActivity.class);
            intent.putExtra("locationLon", this.locationLon);
            intent.putExtra("locationLat", this.locationLat);
            intent.putExtra("loactionAddress", this.loactionAddress);
            startActivityForResult(intent, CHOOSE_MAP);
            return;
        }
        ToastUtils.show("还未获取到位置信息", Toast.LENGTH_LONG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the location receiver registered in init.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
    }

    public void checkGoods(View view) {
        // Reads the plan number from preferences again, then passes the current checkedId so the
        // picker receives the existing choice. The CHECK_GOODS result replaces it.
        this.planNo = new UserSharedPreferences(this, this.userMsg.getPhoneNum()).getPlanNo();
        Intent intent = new Intent(this, CheckGoodsActivity.class);
        intent.putExtra("planNo", this.planNo);
        intent.putExtra("checkedId", this.checkedId);
        startActivityForResult(intent, CHECK_GOODS);
    }

    private void initSpinner() {
        // Builds a new adapter from the list for the current event_type. ArrayAdapter shows each
        // PublicBean through its toString.
        this.list = getSpinnerContent();
        this.adapterStatus = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.list);
        this.adapterStatus.setDropDownViewResource(R.layout.drop_down_item);
        this.spinner.setAdapter(this.adapterStatus);
    }

    public void vedioLayClick(View view) {
        // The red circle marks an attached video. With no video attached, the recorder opens for
        // GET_VEDIO. With one attached, the view-or-remove dialog opens with kind 1.
        if (this.vedio_red_circle.getVisibility() == View.GONE) {
            this.mActivity.startActivityForResult(new Intent(this.mActivity, VedioRecorderActivity.class), GET_VEDIO);
        } else if (this.vedio_red_circle.getVisibility() == View.VISIBLE) {
            showChooseDialog(1);
        }
    }

    public void vedioCircleClick() {
        // Removes the video attachment: restores the placeholder icon, hides the red circle and
        // shows the audio and photo rows again.
        this.the_vedio_image.setImageResource(R.mipmap.event_video);
        this.the_vedio_image.setBackgroundResource(R.color.gray_bg_update);
        this.vedio_red_circle.setVisibility(View.GONE);
        this.audio_re_lay.setVisibility(View.VISIBLE);
        this.image_re_lay.setVisibility(View.VISIBLE);
        String remark = this.takeMsg_edit.getText().toString();
        // Clears all three attachment paths, not only the video path, and then resets file_type to
        // 1.
        setUrlNull();
        setFileType();
        if (remark != null && !"".equals(remark)) {
            remark.length();
        }
    }

    public void audioLayClick(View view) {
        // Same pattern as vedioLayClick. No audio attached opens RecordingActivity for GET_AUDIO;
        // an attached clip opens the dialog with kind 2.
        if (this.audio_red_circle.getVisibility() == View.GONE) {
            this.mActivity.startActivityForResult(new Intent(this.mActivity, RecordingActivity.class), GET_AUDIO);
        } else if (this.audio_red_circle.getVisibility() == View.VISIBLE) {
            showChooseDialog(2);
        }
    }

    public void audioCircleClick() {
        // Removes the audio attachment and shows the video and photo rows again.
        this.the_audio_image.setImageResource(R.mipmap.event_autio);
        this.the_audio_image.setBackgroundResource(R.color.gray_bg_update);
        this.audio_red_circle.setVisibility(View.GONE);
        this.vedio_re_lay.setVisibility(View.VISIBLE);
        this.image_re_lay.setVisibility(View.VISIBLE);
        setUrlNull();
        setFileType();
        String remark = this.takeMsg_edit.getText().toString();
        if (remark != null && !"".equals(remark)) {
            remark.length();
        }
    }

    public void imageLayClick(View view) {
        // With no photo attached, ChoosePhotoDialog offers two routes: its submit action opens the
        // camera and its cancel action opens the album. With a photo attached, the dialog with
        // kind 3 appears.
        if (this.red_circle.getVisibility() == View.GONE) {
            ChoosePhotoDialog choosePhotoDialog = new ChoosePhotoDialog(this);
            choosePhotoDialog.show();
            choosePhotoDialog.setOnSubmitClickListener(new  ChoosePhotoDialog.OnSubmitClickListener() {

                public void onSubmitClick() {
                    // The "output" extra is MediaStore.EXTRA_OUTPUT. The camera writes the photo
                    // to the given URI, so filePath is stored first for the CAMERA_IMAGE result.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    String fileName = new StringBuilder().append(InfoHelper.getFileName()).append(".jpg").toString();
                    UpdateEventActivity.this.filePath = InfoHelper.getImagePath(UpdateEventActivity.this) + fileName;
                    intent.putExtra("output",
                            InfoHelper.getImageFileUri(UpdateEventActivity.this, UpdateEventActivity.this.filePath));
                    UpdateEventActivity.this.startActivityForResult(intent, UpdateEventActivity.CAMERA_IMAGE);
                }
            });
            choosePhotoDialog.setOnCancleClickListener(new ChoosePhotoDialog.OnCancleClickListener() {
                public void onCancleClick() {
                    // Empties the Bimp lists and sets max to 0 before the album opens, so the
                    // picked photo becomes entry 0.
                    Bimp.bmp.clear();
                    Bimp.drr.clear();
                    Bimp.max = 0;
                    UpdateEventActivity.this.album();
                }
            });
        } else if (this.red_circle.getVisibility() == View.VISIBLE) {
            showChooseDialog(3);
        }
    }

    public void album() {
        try {
            // The catch covers the case where starting the pick fails, for example when no gallery
            // app handles it; a toast appears instead.
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, ALBUM_PICTURE);
        } catch (Exception e) {
            ToastUtils.show("找不到系统相册");
        }
    }

    /**
     * filetype selects the attachment: 1 video, 2 audio, 3 photos. The dialog's submit action
     * views the attachment and its cancel action removes it.
     */
    public void showChooseDialog(int filetype) {
        final ChooseDialog chooseDialog = new ChooseDialog(this);
        chooseDialog.show();
        chooseDialog.setOnSubmitClickListener(new ChooseDialog.OnSubmitClickListener() {
            public void onSubmitClick() {
                if (filetype == 1) {
                    UpdateEventActivity.this.showLocalVideo(UpdateEventActivity.this.vedio_path);
                } else if (filetype == 2) {
                    UpdateEventActivity.this.showLocalVideo(UpdateEventActivity.this.audio_path);
                } else if (filetype == 3) {
                    Intent intent = new Intent(UpdateEventActivity.this, PhotoActivity.class);
                    // PhotoActivity shows the Bimp photos starting at index 0. Its result comes
                    // back as SHOW_MORE_IMAGE with an isover extra.
                    intent.putExtra("ID", 0);
                    UpdateEventActivity.this.startActivityForResult(intent, UpdateEventActivity.SHOW_MORE_IMAGE);
                }
            }
        });
        chooseDialog.setOnCancleClickListener(new ChooseDialog.OnCancleClickListener() {
            public void onCancleClick() {
                if (filetype == 1) {
                    UpdateEventActivity.this.vedioCircleClick();
                } else if (filetype == 2) {
                    UpdateEventActivity.this.audioCircleClick();
                } else if (filetype == 3) {
                    UpdateEventActivity.this.imageCircleClick();
                }
            }
        });
    }

    public void imageCircleClick() {
        // Unlike the audio and video removals, this also empties the shared Bimp lists, resets max
        // and deletes the folder where loading saves bitmaps.
        this.thisLarge = "";
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        FileUtils.deleteDir();
        this.the_image.setImageResource(R.mipmap.event_photo);
        this.the_image.setBackgroundResource(R.color.gray_bg_update);
        this.red_circle.setVisibility(View.GONE);
        this.image_count.setVisibility(View.GONE);
        this.vedio_re_lay.setVisibility(View.VISIBLE);
        this.audio_re_lay.setVisibility(View.VISIBLE);
        setUrlNull();
        setFileType();
        String remark = this.takeMsg_edit.getText().toString();
        if (remark != null && !"".equals(remark)) {
            remark.length();
        }
    }

    public void setUrlNull() {
        // Called by each removal, so removing one attachment clears every stored attachment path.
        this.thisLarge = "";
        this.vedio_path = "";
        this.audio_path = "";
    }

    public void setFileType() {
        // 1 is the no-attachment kind; each removal sets it back after clearing the paths.
        this.file_type = 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ALBUM_PICTURE) {
            // data is null when the picker is cancelled, and nothing changes then.
            if (data == null) {
                return;
            }
            LogUtil.printd("album pic activityResult-->", requestCode + "===" + resultCode);
            // "mounted" is Environment.MEDIA_MOUNTED; without mounted storage no photo is
            // attached.
            if (!Environment.getExternalStorageState().equals("mounted")) {
                Log.v("TestFile", "SD card is not avaiable/writeable right now.");
                ToastUtils.show("SD卡不可用");
                return;
            }
            // Resolves the picked content URI to a file path through InfoHelper.
            this.thisLarge = InfoHelper.getPath(this, data.getData());
            System.out.println("camerapath-->>" + this.thisLarge);
            // An empty path from InfoHelper.getPath leaves no image attached, and file_type
            // unchanged.
            if ("".equals(this.thisLarge)) {
                return;
            }
            // Sets the photo kind, then appends the path to Bimp.drr and a scaled bitmap to
            // Bimp.bmp. On IOException only the stack trace is printed, and the path stays in drr
            // with no bitmap in bmp.
            this.file_type = 2;
            Bimp.drr.add(this.thisLarge);
            try {
                Bimp.bmp.add(Bimp.revitionImageSize(this.thisLarge));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The preview is decoded separately with 128 by 128 bounds through ImageUtil and does
            // not reuse the Bimp bitmap.
            Bitmap image = ImageUtil.getimage(this.thisLarge, 128.0f, 128.0f);
            this.the_image.setImageBitmap(image);
            this.the_image.setBackgroundResource(R.color.white);
            this.red_circle.setVisibility(View.VISIBLE);
            this.image_count.setVisibility(View.VISIBLE);
            this.image_count.setText("1");
            this.audio_re_lay.setVisibility(View.GONE);
            this.vedio_re_lay.setVisibility(View.GONE);
            // Sets enabled and the text colour directly, not through setBtnEnable, so the button
            // background is left as it was.
            this.update_event_btn.setEnabled(true);
            this.update_event_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
        } else if (requestCode == CAMERA_IMAGE) {
            // The photo was written to filePath, which was set before the camera was launched.
            if (resultCode == RESULT_OK) {
                // The camera returned no path, so filePath, stored before launch, is taken as the
                // photo path. A cancelled capture changes nothing.
                this.thisLarge = this.filePath;
                this.file_type = 2;
                System.out.println("camerapath-->>" + this.thisLarge);
                if ("".equals(this.thisLarge)) {
                    return;
                }
                Bimp.drr.add(this.thisLarge);
                try {
                    Bimp.bmp.add(Bimp.revitionImageSize(this.thisLarge));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The preview and attached state appear only when the file's format maps to the
                // "photo" content type in MediaUtils.
                if ("photo".equals(MediaUtils.getContentType(
                        com.beldalin.e6yundriver.util.FileUtils.getFileFormat(this.thisLarge)))) {
                    Bitmap image = ImageUtil.getimage(this.thisLarge, 128.0f, 128.0f);
                    this.the_image.setImageBitmap(image);
                    this.the_image.setBackgroundResource(R.color.white);
                    this.red_circle.setVisibility(View.VISIBLE);
                    this.image_count.setVisibility(View.VISIBLE);
                    this.image_count.setText("1");
                    this.audio_re_lay.setVisibility(View.GONE);
                    this.vedio_re_lay.setVisibility(View.GONE);
                    this.update_event_btn.setEnabled(true);
                    this.update_event_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
                }
            }
        } else if (requestCode == SHOW_MORE_IMAGE) {
            // PhotoActivity reports 0 in isover when every photo is gone, and then the photo
            // attachment is removed. It reports 1 when photos remain, and then the preview and
            // count are refreshed from Bimp.
            if (data != null && data.hasExtra("isover") && data.getIntExtra("isover", 1) == 0) {
                imageCircleClick();
            } else if (data != null && data.hasExtra("isover") && data.getIntExtra("isover", 1) == 1) {
                this.the_image.setImageBitmap(Bimp.bmp.get(0));
                this.image_count.setText("" + Bimp.drr.size());
            }
        } else if (requestCode == GET_AUDIO) {
            if (data == null) {
                return;
            }
            // A non-empty recording path marks audio as attached and hides the photo and video
            // rows.
            this.audio_path = data.getStringExtra("filepath");
            if (!"".equals(this.audio_path)) {
                this.file_type = 3;
                this.audio_red_circle.setVisibility(View.VISIBLE);
                this.image_re_lay.setVisibility(View.GONE);
                this.vedio_re_lay.setVisibility(View.GONE);
                this.update_event_btn.setEnabled(true);
                this.update_event_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
            }
        } else if (requestCode == GET_VEDIO) {
            if (data == null) {
                return;
            }
            // Same as the audio case, but the recorder returns its path in the vediopath extra and
            // the kind is 4.
            this.vedio_path = data.getStringExtra("vediopath");
            if (!"".equals(this.vedio_path)) {
                this.file_type = 4;
                this.vedio_red_circle.setVisibility(View.VISIBLE);
                this.image_re_lay.setVisibility(View.GONE);
                this.audio_re_lay.setVisibility(View.GONE);
                this.update_event_btn.setEnabled(true);
                this.update_event_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
            }
        } else if (requestCode == CHECK_GOODS) {
            // Only a result carrying waybillGoodsID changes the choice; any other result leaves
            // the previous goods selection.
            if (data != null && data.hasExtra("waybillGoodsID")) {
                this.checkedId = data.getStringExtra("waybillGoodsID");
                this.goodsName = data.getStringExtra("goodsName");
                this.waybillNO = data.getStringExtra("waybillNO");
                this.huowu_type_tv.setText(this.goodsName);
                setBtnEnable(true);
            }
        } else if (requestCode == CHOOSE_MAP && data != null && data.hasExtra("status")
                && "sucess".equals(data.getStringExtra("status"))) {
            // The picked point is kept over the broadcast location, because dealReceiver fills
            // theLat, theLon and theAddress only when they are empty.
            this.theLat = data.getStringExtra("lat");
            this.theLon = data.getStringExtra("lon");
            this.theAddress = data.getStringExtra("address");
            this.my_location_tv.setText(this.theAddress);
            this.my_location_tv.setTextColor(getResources().getColor(R.color.black_text));
        }
    }

    /**
     * Decodes on a background thread every path in Bimp.drr from index Bimp.max onward. Each
     * decoded bitmap is added to Bimp.bmp and saved under its base name. When max reaches the list
     * size, the thread posts 10086 so the preview is set on the main thread. One loader runs at a
     * time: a call made while another decodes waits for it, then carries on from Bimp.max.
     */
    public void loading() {
        new Thread(new Runnable() {
                       public void run() {
                           synchronized (Bimp.class) {
                               while (true) {
                                   if (Bimp.max == Bimp.drr.size()) {
                                       Message message = new Message();
                                       message.what = 10086;
                                       UpdateEventActivity.this.handler.sendMessage(message);
                                       return;
                                   }
                                   try {
                                       // Bimp.max indexes the next undecoded path in drr, and bmp
                                       // gains one bitmap for each path decoded.
                                       String path = Bimp.drr.get(Bimp.max);
                                       System.out.println(path);
                                       Bitmap bitmap = Bimp.revitionImageSize(path);
                                       Bimp.bmp.add(bitmap);
                                       // The saved name runs from after the last slash to the last
                                       // dot. For example, /sdcard/DCIM/IMG_1.jpg is saved as
                                       // IMG_1.
                                       FileUtils.saveBitmap(bitmap, "" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
                                       Bimp.max++;
                                   } catch (IOException e) {
                                       e.printStackTrace();
                                       // If a bitmap already exists for this index, max moves past
                                       // it. Otherwise the unreadable path is dropped so the loop
                                       // still moves on. Example: drr [a, b], bmp empty, max 0, a
                                       // fails; bmp is not larger than 0, so a is removed and the
                                       // loop tries b at index 0.
                                       if (Bimp.bmp.size() > Bimp.max) {
                                           Bimp.max++;
                                       } else {
                                           Bimp.drr.remove(Bimp.max);
                                       }
                                   }
                               }
                           }
            }
        }).start();
    }

    private void showLocalVideo(String path) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // From API 24 the viewer needs the read grant to open the content URI made for a local
        // file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // A path containing "http" is used as a remote URL. Any other path becomes a file URI
        // through InfoHelper. Both are opened as video/mp4.
        if (path.contains("http")) {
            intent.setDataAndType(Uri.parse(path), "video/mp4");
        } else {
            intent.setDataAndType(InfoHelper.getImageFileUri(this, path), "video/mp4");
        }
        startActivity(intent);
    }

    private void dealReceiver(Intent intent) {
        LogUtil.printd("upevent=reciver--->>", intent.getAction());
        // Only the updateevent action registered in init is handled.
        if ("com.beldalin.e6yundriver.updateevent".equals(intent.getAction())) {
            LogUtil.printd("", intent.getAction());
            // The location comes from the bean saved in the per-phone preferences; no extras are
            // read from the broadcast intent.
            String lon = this.uspf_telphone.getLocBean().getLon();
            String lat = this.uspf_telphone.getLocBean().getLat();
            String adress = this.uspf_telphone.getLocBean().getAdress();
            LogUtil.printd("upevent=location--->>>", lon + "---" + lat + "---" + adress);
            // locType 1 goes to the else branch below and fills the location row. locType 2 posts
            // the report. Any other value ignores the broadcast.
            if (this.locType != 1) {
                if (this.locType == 2) {
                    String remark = this.takeMsg_edit.getText().toString();
                    try {
                        // Reads the current plan number from preferences again before posting.
                        this.planNo = new UserSharedPreferences(this, this.userMsg.getPhoneNum()).getPlanNo();
                        AjaxParams ajaxParams = new AjaxParams();
                        // Common request fields: device id from HdcUtil, phone number, login
                        // token, app version code and app type.
                        ajaxParams.put("m", HdcUtil.getUserPhoneIMIE(this));
                        ajaxParams.put("p", this.userMsg.getPhoneNum());
                        ajaxParams.put("tk", this.uspf_telphone.getLogonBean().getToken());
                        ajaxParams.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
                        ajaxParams.put("apptp", "" + this.userMsg.getAppType());
                        // Only the update_huowu type sends goods and waybill fields. For every
                        // other type the stored choice is cleared, which also means update_huowu
                        // needs a new pick afterwards.
                        if (!"货物问题".equals(this.firstType)) {
                            this.checkedId = "";
                            this.waybillNO = "";
                        }
                        ajaxParams.put("waybillgoodsid", this.checkedId);
                        ajaxParams.put("waybillno", this.waybillNO);
                        ajaxParams.put("planno", this.planNo);
                        ajaxParams.put("type", "" + this.file_type);
                        ajaxParams.put("firsttype", this.firstType);
                        // For update_cost, secondtype carries the oilEdit amount and remark
                        // carries the luqiaoEdit amount instead of the typed message. Empty fields
                        // count as "0", and both zero stops with a toast. Example: "50" and ""
                        // send secondtype "50.0" and remark ""; "0" and "12.5" send "" and "12.5".
                        // Text that does not parse as a double throws, and the outer catch
                        // dismisses the dialog.
                        if ("费用".equals(this.firstType)) {
                            this.secondType = this.oilEdit.getText().toString();
                            String luqiaoFee = this.luqiaoEdit.getText().toString();
                            if ("".equals(this.secondType)) {
                                this.secondType = "0";
                            }
                            if ("".equals(luqiaoFee)) {
                                luqiaoFee = "0";
                            }
                            if ("".equals(this.secondType) && "".equals(luqiaoFee)) {
                                ToastUtils.show("请填写加油费或路桥费！", Toast.LENGTH_LONG);
                                this.prodia.dismiss();
                                return;
                            } else if (0.0d == Double.parseDouble(this.secondType) && 0.0d == Double.parseDouble(luqiaoFee)) {
                                ToastUtils.show("加油费和路桥费都为0!", Toast.LENGTH_LONG);
                                this.prodia.dismiss();
                                return;
                            } else {
                                if (0.0d == Double.parseDouble(this.secondType)) {
                                    this.secondType = "";
                                } else {
                                    this.secondType = "" + Double.parseDouble(this.secondType);
                                }
                                if (0.0d == Double.parseDouble(luqiaoFee)) {
                                    remark = "";
                                } else {
                                    remark = "" + Double.parseDouble(luqiaoFee);
                                }
                            }
                        }
                        // A null secondType is replaced by an empty string before it is sent.
                        if (this.secondType == null || this.secondType.length() == 0) {
                            this.secondType = "";
                        }
                        ajaxParams.put("secondtype", this.secondType);
                        ajaxParams.put("remark", remark);
                        // The broadcast location fills only the coordinates and address the map
                        // pick left empty.
                        if ("".equals(this.theLat)) {
                            this.theLat = lat;
                        }
                        if ("".equals(this.theLon)) {
                            this.theLon = lon;
                        }
                        if ("".equals(this.theAddress)) {
                            this.theAddress = adress;
                        }
                        ajaxParams.put("lon", this.theLon);
                        ajaxParams.put("lat", this.theLat);
                        ajaxParams.put("address", this.theAddress);
                        // Posts through the SSL client from HttpUtils. From here on, the callbacks
                        // dismiss the loading dialog.
                        HttpUtils.getSSLFinalClinet().post(this.reportEventUrl, ajaxParams, new AjaxCallBack<String>() {
                            public void onSuccess(String result) {
                                UpdateEventActivity.this.prodia.dismiss();
                                LogUtil.printd(UpdateEventActivity.this.TAG, result);
                                try {
                                    JSONObject jSONObject = new JSONObject(result);
                                    int status = jSONObject.getInt("status");
                                    if (status == 1) {
                                        Toast.makeText(UpdateEventActivity.this, "上报事件成功！", Toast.LENGTH_LONG).show();
                                        // After a successful report, one extra fix is taken and
                                        // uploaded through UploadLocationUtil. The listener stops
                                        // the locator at its first result.
                                        final BDLocByOneService2 bDLocByOneService = new BDLocByOneService2(
                                                UpdateEventActivity.this.getApplicationContext());
                                        bDLocByOneService.start();
                                        bDLocByOneService.setListener(new BDLocationListener() {
                                            public void onReceiveLocation(BDLocation bDLocation) {
                                                try {
                                                    bDLocByOneService.stop();
                                                    new UploadLocationUtil(UpdateEventActivity.this).uploadLocationData(
                                                            bDLocation);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        if (jSONObject.has("eventID")) {
                                            int eventId = jSONObject.getInt("eventID");
                                            // Stored statically, where the handler and conn read
                                            // it as the upload's event id.
                                            UpdateEventActivity.staticEventID = eventId;
                                            String eventPath = "";
                                            StringBuilder sb = new StringBuilder();
                                            // Every photo path is followed by a semicolon, so
                                            // ["a", "b"] becomes "a;b;".
                                            for (int index = 0; index < Bimp.drr.size(); index++) {
                                                sb.append(Bimp.drr.get(index));
                                                if (index < Bimp.drr.size()) {
                                                    sb.append(";");
                                                }
                                            }
                                            if (UpdateEventActivity.this.file_type == 2) {
                                                eventPath = sb.toString();
                                            } else if (UpdateEventActivity.this.file_type == 3) {
                                                eventPath = UpdateEventActivity.this.audio_path;
                                            } else if (UpdateEventActivity.this.file_type == 4) {
                                                eventPath = UpdateEventActivity.this.vedio_path;
                                            }
                                            // Saves the event id together with the attachment path
                                            // in the user's preferences.
                                            UpdateEventActivity.this.userMsg.setEventIDPath(eventId, eventPath);
                                        }
                                        // Only an attached photo, audio clip or video triggers the
                                        // upload; file_type 1 skips it.
                                        if (UpdateEventActivity.this.file_type == 2 || UpdateEventActivity.this.file_type == 3 || UpdateEventActivity.this.file_type == 4) {
                                            Message message = new Message();
                                            message.what = START_SERVICE;
                                            UpdateEventActivity.this.handler.sendMessage(message);
                                        }
                                        // The activity finishes right after queuing START_SERVICE;
                                        // the upload itself runs from the handler and the service.
                                        UpdateEventActivity.this.finish();
                                    } else if (status != 6) {
                                        Toast.makeText(UpdateEventActivity.this.mActivity, jSONObject.getString("msg"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    LogUtil.printe(UpdateEventActivity.this.TAG, e.getMessage());
                                }
                            }

                            public void onFailure(Throwable t, String strMsg) {
                                // A network failure only dismisses the dialog and shows the
                                // network error text, so the driver can press submit again.
                                UpdateEventActivity.this.prodia.dismiss();
                                ToastUtils.show(UpdateEventActivity.this.getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG);
                            }
                        });
                        return;
                    } catch (Exception e) {
                        // Catches errors raised before or while queuing the request, including a
                        // fee that does not parse.
                        this.prodia.dismiss();
                        LogUtil.printe(this.TAG, e.getMessage());
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // Re-enables the button disabled by the update_location branch. A missing address
                // keeps haveLocation false, so the map picker stays blocked.
                setBtnEnable(true);
                if (adress == null || "".equals(adress)) {
                    this.haveLocation = false;
                } else {
                    this.my_location_tv.setText(adress);
                    this.my_location_tv.setTextColor(getResources().getColor(R.color.black_text));
                    this.locationLon = "" + lon;
                    this.locationLat = "" + lat;
                    this.loactionAddress = adress;
                    this.haveLocation = true;
                }
            }
        }
    }

    public void update(View view) {
        // The update_huowu type cannot be submitted without a chosen goods item.
        if ("货物问题".equals(this.firstType) && "".equals(this.checkedId)) {
            ToastUtils.show("请选择货物!");
            return;
        }
        this.prodia = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", true);
        this.prodia.show();
        // The report is not posted here. Setting locType to 2 makes the next location broadcast
        // post it from dealReceiver, which also dismisses prodia.
        this.locType = 2;
        Intent intent = new Intent(this, BDLocByOneService.class);
        intent.putExtra("type", "updateevent");
        startService(intent);
    }

    public void back(View view) {
        // The back arrow acts like the system back key.
        onBackPressed();
    }

    public List<PublicBean> getSpinnerContent() {
        // Types 2 to 5 each have their own list. Any other value gets the break list, and
        // initSpinner is only called for types 2, 3, 4, 5 and 8.
        if (event_type == 2) {
            return PublicParam.getProblem();
        }
        if (event_type == 3) {
            return PublicParam.getChachaoType();
        }
        if (event_type == 4) {
            return PublicParam.getWeatherType();
        }
        if (event_type == 5) {
            return PublicParam.getControllType();
        }
        return PublicParam.getBreakType();
    }

    /**
     * Fetches the same list getSpinnerContent gave the adapter. Positions match only while both
     * follow the same event_type.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item's toString, the same text the ArrayAdapter shows, becomes secondType.
        if (event_type == 2) {
            this.secondType = PublicParam.getProblem().get(position).toString();
        } else if (event_type == 3) {
            this.secondType = PublicParam.getChachaoType().get(position).toString();
        } else if (event_type == 4) {
            this.secondType = PublicParam.getWeatherType().get(position).toString();
        } else if (event_type == 5) {
            this.secondType = PublicParam.getControllType().get(position).toString();
        } else {
            this.secondType = PublicParam.getBreakType().get(position).toString();
        }
    }

    /**
     * Nothing changes here, so secondType keeps the last selected item.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void setBtnEnable(boolean enable) {
        // Besides the enabled state, switches the background and text colour between the active
        // and the grey look.
        if (enable) {
            this.update_event_btn.setEnabled(true);
            this.update_event_btn.setBackgroundResource(R.drawable.btn_selector);
            this.update_event_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
            return;
        }
        this.update_event_btn.setEnabled(false);
        this.update_event_btn.setBackgroundResource(R.drawable.fill_content_grey);
        this.update_event_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
    }
}
