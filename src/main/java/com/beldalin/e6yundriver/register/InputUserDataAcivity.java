/*
 * Collects a driver's name, plate number and vehicle details, prefills them, validates them, and
 * then either submits them as a new registration or hands them on for re-verification. onCreate
 * gathers starting values from the launching intent, which holds either a list of cars or single
 * extras. It fills any value still missing from the LogonBean saved for the phone number, and
 * initData renders the values and takes a snapshot of the form with getContent. One shared
 * TextWatcher reruns checkCommitBtn on every edit, so the confirm button is enabled only while the
 * required fields are filled. Confirm runs doCommit. In modify mode it compares the snapshot and
 * opens AuthenticActivity without a network call; otherwise it posts the form, login fetches the
 * profile by the returned token and routes onward, and onActivityResult closes the chain.
 */
package com.beldalin.e6yundriver.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.CarModel;
import com.beldalin.e6yundriver.bean.CarModel1;
import com.beldalin.e6yundriver.bean.HdcActiveBean;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.bean.MyCarBean;
import com.beldalin.e6yundriver.dialog.ActiveDialogActivity;
import com.beldalin.e6yundriver.dialog.ModelDialog;
import com.beldalin.e6yundriver.logon.GetUserInfoByToken;
import com.beldalin.e6yundriver.logon.SelectProvinceActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ConvertUpperCase;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.MD5Util;
import com.beldalin.e6yundriver.util.PublicParam;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 输入用户信息
 */

public class InputUserDataAcivity extends FinalActivity {
    /**
     * Endpoint for saving a new registration, built from the base URL when the activity instance
     * is created.
     */
    private final String URL_SAVE_USER_DATE_NEW = UrlBean.getBaseUrl()
            + "/AppV48/SavePersonalDataAppV48";

    @ViewInject(click = "click", id = R.id.linear_back)
    private LinearLayout linear_back;
    @ViewInject(id = R.id.tv_center)
    private TextView tv_center;
    /**
     * Car-length picker, rebuilt on every click of the length field so each show starts with a
     * fresh list and fresh listeners.
     */
    private ModelDialog carLengthSelectDlg;
    /**
     * Car-type and structure pickers, created on the first click and reused afterwards, so their
     * listeners are attached only once.
     */
    private ModelDialog carModelSelectDlg, carGouzaoSelectDlg;

    /**
     * Used by touchListener to hide the soft keyboard.
     */
    private InputMethodManager imm;
    private Activity mActivity;
    /**
     * Loading dialog of the registration request, kept in a field so the request callbacks and
     * onDestroy can close it.
     */
    private Dialog dialog;
    /**
     * Taken from the intent, or from the general preferences when the intent has none.
     */
    private String phoneNumber;
    /**
     * Hashed with MD5 before it is sent, and saved in plain form to preferences after a successful
     * login.
     */
    private String password;
    private String verifyCode;

    /**
     * uspf is not tied to a phone number; uspf_telphone is keyed by phoneNumber and holds the
     * LogonBean, so it can only be built after phoneNumber is settled.
     */
    private UserSharedPreferences uspf_telphone, uspf;

    @ViewInject(click = "click", id = R.id.fakespinner_activity_user_profile_car_model)
    private TextView fakeSpinnerCarModel;
    // 车型
    @ViewInject(click = "click", id = R.id.tv_activity_user_profile_car_length)
    private TextView tvCarLenth;
    // 车长
    @ViewInject(id = R.id.et_activity_user_visit_code)
    private EditText etVsCode;
    // 邀请码

    @ViewInject(click = "click", id = R.id.fakespinner_activity_user_profile_car_gouzao)
    private TextView tvCarGouzao;
    // 构造
    @ViewInject(id = R.id.et_activity_user_profile_car_carry_capacity)
    private EditText etCarCarryCap;

    @ViewInject(id = R.id.et_activity_user_profile_car_width)
    private EditText etCarWidth;
    // 车宽
    @ViewInject(id = R.id.et_activity_user_profile_car_height)
    private EditText etCarHeight;
    // 车辆高度
    // 载重
    @ViewInject(id = R.id.et_activity_user_profile_car_tiji)
    private EditText etCartiji;
    // 体积

    // 车牌号，姓名
    @ViewInject(id = R.id.tv_activity_user_profile_plate_number)
    private EditText etPlateNumber;

    @ViewInject(id = R.id.et_activity_user_profile_name)
    private EditText etName;

    @ViewInject(id = R.id.tv_activity_input_user_date_tip)
    private TextView tvTip;

    @ViewInject(id = R.id.view_line_user_profile_car_carry_capacity)
    private View view_line_user_profile_car_carry_capacity;

    /**
     * The image and its row both call the same toggle, so a tap on either area flips the state
     * held in the image tag.
     */
    @ViewInject(click = "onShuangjiaClick", id = R.id.img_shuangjia)
    private ImageView img_shuangjia;

    @ViewInject(click = "onJianguanClick", id = R.id.img_jianguan)
    private ImageView img_jianguan;

    @ViewInject(click = "onShuangjiaClick", id = R.id.lay_shuangjia)
    private LinearLayout lay_shuangjia;

    @ViewInject(click = "onJianguanClick", id = R.id.lay_jianguan)
    private LinearLayout lay_jianguan;

    @ViewInject(click = "click", id = R.id.btn_comfirm)
    private Button btnCommit;

    @ViewInject(id = R.id.layout_input_user)
    private LinearLayout layout_input_user;

    @ViewInject(id = R.id.btn_titlebar_right)
    private Button btn_titlebar_right;

    @ViewInject(id = R.id.linear_viscode)
    private LinearLayout linear_viscode;

    @ViewInject(id = R.id.btn_activity_user_reg)
    private Button btnReg;//车牌号第一位

    @ViewInject(id = R.id.btn_activity_user_word)
    private Button btnWord;//车牌号第二位

    @ViewInject(click = "click", id = R.id.linear_car_brand)
    private LinearLayout linear_car_brand;
    @ViewInject(click = "click", id = R.id.voselect_tv)
    private TextView voselect_tv;

    /**
     * Shown instead of onlycar_lay when more than one car is supplied; the plate then comes from
     * voselect_tv rather than from the three-part input.
     */
    @ViewInject(id = R.id.lotscar_lay)
    LinearLayout lotscar_lay;
    @ViewInject(id = R.id.onlycar_lay)
    LinearLayout onlycar_lay;

    /**
     * Selected type and structure. Each stays null until initData matches it or the user picks it,
     * and doCommit refuses to submit while either is null.
     */
    private CarModel mCarModel = null;
    private CarModel1 mCarGouzao = null;

    /**
     * A value of -1 marks "not set", which tells onCreate to fall back to the stored LogonBean.
     */
    private int carModel;
    // 上次的车型设置
    private int carLength;
    // 上次的车长设置
    private int carCarry;
    // 上次的载重设置
    private int carGouzao;

    /**
     * Width, height and volume are kept as the text supplied; initData only strips a trailing ".0"
     * before showing them.
     */
    private String carWidth;
    private String carHeight;
    private String carTiji;
    private String carPlateNumber;
    /**
     * A value of 1 means checked. initData turns 1 into the selected image and tag "1", and from
     * then on the image tag, not this field, is what gets submitted.
     */
    private int isShuangjia;
    private int isJianguan;
    private String driverName;
    /**
     * True unless the intent explicitly passes false; it chooses between the modify flow and a new
     * registration.
     */
    private boolean isModify = false;
    /**
     * Set in doCommit by comparing the current getContent string with mContent, then passed on to
     * AuthenticActivity.
     */
    private boolean isEdit = false;
    /**
     * Taken at the end of initData, after the fields are populated.
     */
    private String mContent;//初始的资料内容
    /**
     * Cars passed in by the caller. Whether it holds more than one entry switches the plate input
     * mode across the screen.
     */
    private ArrayList<MyCarBean> myCarArr = new ArrayList<MyCarBean>();
    private ModelDialog vnoSelectDlg;
    /**
     * Plates of every car in myCarArr, offered as choices by the plate picker.
     */
    private ArrayList<String> vnoArr = new ArrayList<String>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_user_data);
        // Registers this screen with the shared activity stack; onDestroy pops it again, so the
        // two calls must stay paired.
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        mActivity = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_center.setText(R.string.user_register_profile);//设置文本

        // Starts disabled; checkCommitBtn enables it once every required field is filled.
        btnCommit.setText("下一步");
        btnCommit.setEnabled(false);
        btn_titlebar_right.setVisibility(View.VISIBLE);
        btn_titlebar_right.setText("联系客服");
        btn_titlebar_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a dial prompt for the hotline string resource, with that number embedded
                // in the message text.
                DialPhone.dial(mActivity, "联系客服", "有事没事都可以拨打我们的客服电话" + getResources().getString(R.string.str_hotline) + "，客服MM会以最快的速度帮你解决问题", getResources().getString(R.string.str_hotline));

            }
        });

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");
        password = intent.getStringExtra("password");
        verifyCode = intent.getStringExtra("verifyCode");
        // With a car list, the first car supplies the starting values and every car's plate is
        // collected for the picker. An empty list resets everything to the "not set" markers.
        if (intent.hasExtra("mycararr")) {
            this.myCarArr = (ArrayList<MyCarBean>) intent.getSerializableExtra("mycararr");
            if (myCarArr.size() > 0) {
                // Type, length, structure and load arrive as strings and are parsed into ints
                // here.
                carModel = Integer.parseInt(myCarArr.get(0).getvTId());
                carLength = Integer.parseInt(myCarArr.get(0).getvLn());
                carGouzao = Integer.parseInt(myCarArr.get(0).getCarGouzao());
                carCarry = Integer.parseInt(myCarArr.get(0).getvLd());
                carWidth = myCarArr.get(0).getCarWidth();
                carHeight = myCarArr.get(0).getCarHeight();
                carTiji = myCarArr.get(0).getVls();
                carPlateNumber = myCarArr.get(0).getvNo();
                isShuangjia = myCarArr.get(0).getIsdd();
                isJianguan = myCarArr.get(0).getIscs();
                for (int i = 0; i < myCarArr.size(); i++) {
                    vnoArr.add(myCarArr.get(i).getvNo());
                }
            } else {
                carModel = -1;
                carLength = -1;
                carGouzao = -1;
                carCarry = -1;
                carWidth = "";
                carHeight = "";
                carTiji = "";
                carPlateNumber = "";
                isShuangjia = 0;
                isJianguan = 0;
            }
        } else {
            // Without a list, each value comes as its own extra and defaults to -1 or 0 when
            // absent; string extras are null when absent.
            carModel = intent.getIntExtra("carModel", -1);
            carLength = intent.getIntExtra("carLength", -1);
            carGouzao = intent.getIntExtra("carGouzao", -1);
            carCarry = intent.getIntExtra("carCarry", -1);
            carWidth = intent.getStringExtra("carWidth");
            carHeight = intent.getStringExtra("carHeight");
            carPlateNumber = intent.getStringExtra("carPlateNumber");
            carTiji = intent.getStringExtra("carTiji");
            isShuangjia = intent.getIntExtra("isShuangjia", 0);
            isJianguan = intent.getIntExtra("isJianguan", 0);
        }
        driverName = intent.getStringExtra("driverName");
        isModify = intent.getBooleanExtra("isModify", true);
        // Modify mode shows the modify tip and hides the invitation code row and the
        // carry-capacity divider; registration mode does the opposite.
        if (isModify) {//是否是修改模式
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.tip_modify_userdate);
            linear_viscode.setVisibility(View.GONE);
            view_line_user_profile_car_carry_capacity.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.GONE);
            linear_viscode.setVisibility(View.VISIBLE);
            view_line_user_profile_car_carry_capacity.setVisibility(View.VISIBLE);
        }
        // Every watched view shares one watcher, so a change in any of them re-checks the whole
        // form. They are attached before initData, so the setText calls that prefill values also
        // run the button check.
        etName.addTextChangedListener(mTextWatcher);
        etPlateNumber.addTextChangedListener(mTextWatcher);
        btnReg.addTextChangedListener(mTextWatcher);
        btnWord.addTextChangedListener(mTextWatcher);
        fakeSpinnerCarModel.addTextChangedListener(mTextWatcher);
        tvCarLenth.addTextChangedListener(mTextWatcher);
        tvCarGouzao.addTextChangedListener(mTextWatcher);
        voselect_tv.addTextChangedListener(mTextWatcher);
        etCarCarryCap.addTextChangedListener(mTextWatcher);
        etCarHeight.addTextChangedListener(mTextWatcher);
        etCarWidth.addTextChangedListener(mTextWatcher);
        etCartiji.addTextChangedListener(mTextWatcher);
        // listener
        layout_input_user.setOnTouchListener(touchListener);
        // Touching the form background or the tip hides the keyboard through touchListener.
        tvTip.setOnTouchListener(touchListener);
        // Shows the plate suffix in upper case through ConvertUpperCase.
        etPlateNumber.setTransformationMethod(new ConvertUpperCase());//设置大写操作类
        uspf = new UserSharedPreferences(this);

        // The per-phone store below is keyed by the phone number, so a missing number is taken
        // from the general preferences first.
        if (StringUtils.isNull(phoneNumber)) {
            phoneNumber = uspf.getPhoneNum();
        }

        // Reads the LogonBean saved under this phone number, which supplies defaults for anything
        // the intent left unset.
        uspf_telphone = new UserSharedPreferences(this, phoneNumber);
        LogonBean logonBean = uspf_telphone.getLogonBean();

        // Each value still unset after reading the intent is filled from the saved LogonBean. A
        // stored 0 counts as nothing saved, so the marker stays. Example: carModel -1 with a
        // stored type 3 becomes 3.
        if (carModel == -1) {
            if (logonBean.getCarModel() != 0) {
                carModel = logonBean.getCarModel();
            }
        }

        if (carGouzao == -1) {
            if (logonBean.getGouzao() != 0) {
                carGouzao = logonBean.getGouzao();
            }
        }

        if (isShuangjia == 0) {
            if (logonBean.getIsShuangjia() != 0) {
                isShuangjia = logonBean.getIsShuangjia();
            }
        }

        if (isJianguan == 0) {
            if (logonBean.getIsJianguan() != 0) {
                isJianguan = logonBean.getIsJianguan();
            }
        }

        if (carLength == -1) {
            if (logonBean.getCarLengthInMm() != 0) {
                carLength = logonBean.getCarLengthInMm();
            }
        }

        // Unlike the other values, load is copied even when the stored value is 0. initData skips
        // both 0 and -1, so the field stays empty either way.
        if (carCarry == -1) {
            carCarry = logonBean.getCarCarryInGram();
        }
        if (StringUtils.isNull(carWidth)) {
            if (!StringUtils.isNull(logonBean.getCarWidth())) {
                carWidth = logonBean.getCarWidth();
            }
        }
        if (StringUtils.isNull(carHeight)) {
            if (!StringUtils.isNull(logonBean.getCarHeight())) {
                carHeight = logonBean.getCarHeight();
            }
        }
        if (StringUtils.isNull(carTiji)) {
            if (!StringUtils.isNull(logonBean.getCarCarryTiji())) {
                carTiji = logonBean.getCarCarryTiji();
            }
        }
        if (StringUtils.isNull(carPlateNumber)) {
            if (!StringUtils.isNull(logonBean.getCarPlateNumber())) {
                carPlateNumber = logonBean.getCarPlateNumber();
            }
        }
        if (StringUtils.isNull(driverName)) {
            if (!StringUtils.isNull(logonBean.getDriverName())) {
                driverName = logonBean.getDriverName();
            }
        }
        HdcUtil.setEdiTextSection(etName);

        // Must run last, because it reads every value resolved above.
        initData();
    }


    private void initData() {

        // Ids are turned back into names by scanning the PublicParam lists. The first entry with a
        // matching id is shown and kept as the selection; no match leaves the field empty and the
        // selection null.
        if (carModel != -1) {
            ArrayList<CarModel> tmpCarModels = PublicParam.getVechileType(1);
            for (int i = 0; i < tmpCarModels.size(); ++i) {
                if (tmpCarModels.get(i).getId() == carModel) {
                    fakeSpinnerCarModel.setText(tmpCarModels.get(i).getName());
                    mCarModel = tmpCarModels.get(i);
                    break;
                }
            }
        }
        if (carGouzao != -1) {
            ArrayList<CarModel1> tmpCarModels = PublicParam.getGouzao(1);
            for (int i = 0; i < tmpCarModels.size(); ++i) {
                if (tmpCarModels.get(i).getId() == carGouzao) {
                    tvCarGouzao.setText(tmpCarModels.get(i).getName());
                    mCarGouzao = tmpCarModels.get(i);
                    break;
                }
            }
        }
        // Length is held in millimetres and shown in metres. For example, 9600 gives "9.6米", while
        // 13000 gives "13.0", whose ".0" is stripped to give "13米".
        if (carLength != -1 && carLength != 0) {
            String carLengthText = Float.toString((float) carLength / 1000);
            if (carLengthText.endsWith(".0")) {
                carLengthText = carLengthText.replace(".0", "");
            }
            tvCarLenth.setText(carLengthText + "米");
        }
        // Load is divided by 1000 in the same way, so 5000 shows as "5" and 1500 as "1.5"; 0 and
        // -1 leave the field empty.
        if (carCarry != -1 && carCarry != 0) {
            String carCarryText = String.valueOf((float) carCarry / 1000);
            if (carCarryText.endsWith(".0")) {
                carCarryText = carCarryText.replace(".0", "");
            }
            etCarCarryCap.setText(carCarryText);
        }
        // Text values lose a trailing ".0", so "2.0" shows as "2", and the cleaned text is also
        // stored back into the field.
        if (!StringUtils.isNull(carWidth)) {
            if (carWidth.endsWith(".0")) {
                carWidth = carWidth.replace(".0", "");
            }
            etCarWidth.setText(carWidth);
        }
        if (!StringUtils.isNull(carHeight)) {
            if (carHeight.endsWith(".0")) {
                carHeight = carHeight.replace(".0", "");
            }
            etCarHeight.setText(carHeight);
        }
        if (!StringUtils.isNull(carTiji)) {
            if (carTiji.endsWith(".0")) {
                carTiji = carTiji.replace(".0", "");
            }
            etCartiji.setText(carTiji);
        }
        // Only a value of exactly 1 checks a box here; any other value leaves the image and tag as
        // they are.
        if (isShuangjia == 1) {
            img_shuangjia.setTag("1");
            img_shuangjia.setImageResource(R.mipmap.selected);
        }

        if (isJianguan == 1) {
            img_jianguan.setTag("1");
            img_jianguan.setImageResource(R.mipmap.selected);
        }
        // With several cars, the plate is chosen from a list. With one car or none, it is split
        // into its first character, its second character and the rest, so a seven-character plate
        // gives 1 + 1 + 5.
        if (myCarArr.size() > 1) {//多只车的修改
            lotscar_lay.setVisibility(View.VISIBLE);
            onlycar_lay.setVisibility(View.GONE);
            voselect_tv.setText(carPlateNumber);
        } else {
            lotscar_lay.setVisibility(View.GONE);
            onlycar_lay.setVisibility(View.VISIBLE);
            if (!StringUtils.isNull(carPlateNumber)) {
                btnReg.setText(carPlateNumber.subSequence(0, 1));
                btnWord.setText(carPlateNumber.subSequence(1, 2));
                etPlateNumber.setText(carPlateNumber.subSequence(2, carPlateNumber.length()));
            }
        }
        if (!StringUtils.isNull(driverName)) {
            etName.setText(driverName);
        }
        // The snapshot is taken after every field is filled, so it holds the starting state that
        // doCommit compares against.
        mContent = getContent();//生成当前内容
    }


    /**
     * Only afterTextChanged does any work. Every edit to a watched view, including setText calls
     * made by code, reruns the section setup on the text fields and the button check.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            HdcUtil.setEdiTextSection(etName);
            HdcUtil.setEdiTextSection(etPlateNumber);
            HdcUtil.setEdiTextSection(etCarCarryCap);
            HdcUtil.setEdiTextSection(etCarHeight);
            HdcUtil.setEdiTextSection(etCarWidth);
            HdcUtil.setEdiTextSection(etCartiji);
            checkCommitBtn();
        }

    };


    /**
     * 判断按钮是否可用
     */
	private void checkCommitBtn() {
        // Logs whether each of several fields is filled, to help trace why the button stays
        // disabled.
        LogUtil.printd("是否改变-->>", !StringUtils.isNull(etName.getText().toString().trim()) + "-" +
                !StringUtils.isNull(btnWord.getText().toString().trim()) + "-" +
                !StringUtils.isNull(btnReg.getText().toString().trim()) + "-" +
                !StringUtils.isNull(etPlateNumber.getText().toString().trim()) + "-" +
                !StringUtils.isNull(fakeSpinnerCarModel.getText().toString().trim()) + "-" +
                !StringUtils.isNull(tvCarLenth.getText().toString().trim().replace("米", "")) + "-" +
                !StringUtils.isNull(etCarCarryCap.getText().toString().trim()) + "-" +
                !StringUtils.isNull(etCartiji.getText().toString().trim())
        );
        // Eight fields must be non-blank after trimming. Length counts as filled only if something
        // remains after removing the 米 suffix, so a bare "米" does not pass.
        if (!StringUtils.isNull(etName.getText().toString().trim())
                && !StringUtils.isNull(fakeSpinnerCarModel.getText().toString().trim())
                && !StringUtils.isNull(tvCarLenth.getText().toString().trim().replace("米", ""))
                && !StringUtils.isNull(etCarCarryCap.getText().toString().trim())
                && !StringUtils.isNull(etCartiji.getText().toString().trim())
                && !StringUtils.isNull(etCarHeight.getText().toString().trim())
                && !StringUtils.isNull(etCarWidth.getText().toString().trim())
                && !StringUtils.isNull(tvCarGouzao.getText().toString().trim())) {
            // With several cars, the plate comes from the picker and is not checked here;
            // otherwise all three plate parts must be filled. After a first-character pick the
            // second part is a single space, which trims to empty and keeps the button off until
            // the second character is chosen.
            if (myCarArr.size() > 1) {
                btnCommit.setEnabled(true);
            } else {
                if (!StringUtils.isNull(btnWord.getText().toString().trim())
                        && !StringUtils.isNull(btnReg.getText().toString().trim())
                        && !StringUtils.isNull(etPlateNumber.getText().toString().trim())) {
                    btnCommit.setEnabled(true);
                } else {
                    btnCommit.setEnabled(false);
                }
            }
        } else {
            btnCommit.setEnabled(false);
        }
    }

    /**
     * Strips whitespace from the plate before the length check in doCommit, and returns an empty
     * string for null. Example: "AB 12345" becomes "AB12345", length 7.
     */
    private String repalceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Flips the tag between "1" and "0" and swaps the image to match. Any tag other than "1",
     * including none, counts as unchecked, so the first tap checks the box; the tag is sent as
     * iscs.
     */
    public void onJianguanClick(View v) {
        if ("1".equals(img_jianguan.getTag())) {
            img_jianguan.setTag("0");
            img_jianguan.setImageResource(R.mipmap.unselected);
        } else {
            img_jianguan.setTag("1");
            img_jianguan.setImageResource(R.mipmap.selected);
        }
    }

    /**
     * Same toggle for the other flag, whose tag is sent as isdd.
     */
    public void onShuangjiaClick(View v) {
        if ("1".equals(img_shuangjia.getTag())) {
            img_shuangjia.setTag("0");
            img_shuangjia.setImageResource(R.mipmap.unselected);
        } else {
            img_shuangjia.setTag("1");
            img_shuangjia.setImageResource(R.mipmap.selected);
        }
    }

    public void click(View v) {
        // Handles clicks on every view injected with click="click", chosen by view id.
        switch (v.getId()) {
            case R.id.fakespinner_activity_user_profile_car_gouzao:
                // A null pick clears both the text and the selection, so doCommit will refuse to
                // submit until a structure is picked again.
                if (carGouzaoSelectDlg == null) {
                    carGouzaoSelectDlg = new ModelDialog(this, PublicParam.getGouzao(1), 1);
                    carGouzaoSelectDlg.setOnItemSelectedListener(new ModelDialog.OnItemSelectListener() {

                        @Override
                        public void onItemSelect(Object item) {
                            if (item == null) {
                                mCarGouzao = null;
                                tvCarGouzao.setText("");
                            } else if (item instanceof CarModel1) {
                                CarModel1 tmp = (CarModel1) item;
                                if (tmp != null) {
                                    mCarGouzao = tmp;
                                    tvCarGouzao.setText(tmp.getName());
                                }
                            }
                        }
                    });
                }

                carGouzaoSelectDlg.show();
                break;

            case R.id.linear_car_brand:  //进行调用选择车牌号
                // Starts the two-step plate prefix selection. Request 0 picks the first character,
                // and onActivityResult then chains request 1 for the second.
                startActivityForResult(new Intent(this, SelectProvinceActivity.class).putExtra("type", 0), 0);
                break;
            case R.id.fakespinner_activity_user_profile_car_model:
                // A null pick clears the type, which both disables the button through the watcher
                // and blocks doCommit.
                if (carModelSelectDlg == null) {
                    carModelSelectDlg = new ModelDialog(this, PublicParam.getVechileType(1), 1);
                    carModelSelectDlg.setOnItemSelectedListener(new ModelDialog.OnItemSelectListener() {
                        @Override
                        public void onItemSelect(Object item) {
                            if (item == null) {
                                mCarModel = null;
                                fakeSpinnerCarModel.setText("");
                            } else if (item instanceof CarModel) {
                                CarModel tmp = (CarModel) item;
                                if (tmp != null) {
                                    mCarModel = tmp;
                                    fakeSpinnerCarModel.setText(tmp.getName());
                                }
                            }
                        }
                    });
                }

                carModelSelectDlg.show();
                break;

            case R.id.linear_back:
                finish();
                break;

            case R.id.tv_activity_user_profile_car_length:
                // The length can be picked from the list or typed, and both paths append 米, which
                // later code strips before parsing.
                carLengthSelectDlg = new ModelDialog(this, PublicParam.getVechileLength(1), 1);
                carLengthSelectDlg.setOnItemSelectedListener(new ModelDialog.OnItemSelectListener() {

                    @Override
                    public void onItemSelect(Object item) {
                        if (item == null) {
                            tvCarLenth.setText("");
                        } else if (item instanceof String) {
                            tvCarLenth.setText(item.toString() + "米");
                        }
                    }
                });

                carLengthSelectDlg.setInputListener(new ModelDialog.OnInputListener() {

                    @Override
                    public void onInput(String item) {
                        tvCarLenth.setText(item.trim() + "米");
                    }
                });

                carLengthSelectDlg.show();
                break;

            case R.id.voselect_tv:

                // Offers the plates in vnoArr or a typed one; the chosen text becomes the plate
                // that getRegName returns in multi-car mode.
                vnoSelectDlg = new ModelDialog(this, vnoArr, 1);
                vnoSelectDlg.setOnItemSelectedListener(new ModelDialog.OnItemSelectListener() {

                    @Override
                    public void onItemSelect(Object item) {
                        if (item == null) {
                            voselect_tv.setText("");
                        } else if (item instanceof String) {
                            voselect_tv.setText(item.toString());
                        }
                    }
                });

                vnoSelectDlg.setInputListener(new ModelDialog.OnInputListener() {

                    @Override
                    public void onInput(String item) {
                        voselect_tv.setText(item.trim());
                    }
                });
                vnoSelectDlg.show();
                break;
            case R.id.btn_comfirm:
                // The typed plate suffix must contain only ASCII letters and digits; anything else
                // clears it, which through the watcher disables the button again. An empty suffix
                // also matches and is left to doCommit's checks.
                if (etPlateNumber.getText().toString().trim().matches("[0-9a-zA-Z]*")) {
                    doCommit();
                } else {
                    ToastUtils.show("请输入正确的车牌号！");
                    etPlateNumber.setText("");
                }
                break;
        }
    }


    /**
     * 获取提交的内容
     *
     * @return
     */
    private String getContent() {
        // Joins eleven values with commas in a fixed order: name, plate, type id, length in
        // metres, load, volume, the two flag tags, width, height and structure id. A missing type
        // or structure becomes "0". The same string is used as the change snapshot and as the
        // content handed to AuthenticActivity.
        String content = etName.getText().toString().trim()
                + "," + getRegName()
                + "," + ((mCarModel == null) ? "0" : mCarModel.getId())
                + "," + tvCarLenth.getText().toString().trim().replace("米", "")
                + "," + etCarCarryCap.getText().toString().trim()
                + "," + etCartiji.getText().toString().trim()
                + "," + img_shuangjia.getTag().toString()
                + "," + img_jianguan.getTag().toString()
                + "," + etCarWidth.getText().toString()
                + "," + etCarHeight.getText().toString()
                + "," + ((mCarGouzao == null) ? "0" : mCarGouzao.getId());
        return content;
    }

    private void doCommit() {
        String phoneIMIE = HdcUtil.getUserPhoneIMIE(this);
        String name = etName.getText().toString();

        String plateNumber = getRegName();

        // Checks run in a fixed order, and the first failure shows a message and stops; nothing is
        // sent or opened until all of them pass.
        if ("".equals(name)) {
            ToastUtils.show("称呼不能为空，请输入");
            return;
        }
        if ("".equals(plateNumber)) {
            ToastUtils.show("车牌不能为空，请输入");
            return;
        } else {
            // Once whitespace is removed the plate must be exactly seven characters, for example
            // one first character, one second character and five more.
            if(!"7".equals(""+repalceBlank(plateNumber).length())){
                ToastUtils.show("车牌格式不正确，请重新输入");
                return;
            }
        }

        if (mCarModel == null) {
            ToastUtils.show(R.string.need_car_model);
            return;
        }
        if (mCarGouzao == null) {
            ToastUtils.show(R.string.need_car_gouzao);
            return;
        }
        String car_length = tvCarLenth.getText().toString().trim().replace("米", "");
        if ("".equals(car_length)) {
            ToastUtils.show("车长不能为空，请输入");
            return;
        }
        if ("".equals(tvCarGouzao.getText().toString().trim())) {
            ToastUtils.show("构造不能为空，请输入");
            return;

        }
        // Length in metres must lie strictly between 0 and 100, so both 0 and 100 are rejected.
        Float carlengthN = Float.parseFloat(car_length);
        if (carlengthN >= 100 || carlengthN <= 0) {
            ToastUtils.show("请输入合理的车长");
            return;
        }

        String car_carry = etCarCarryCap.getText().toString();
        if ("".equals(car_carry)) {
            ToastUtils.show("载重不能为空，请输入");
            return;
        }

        String widthInMeter = etCarWidth.getText().toString();
        if ("".equals(widthInMeter)) {
            ToastUtils.show("车宽不能为空，请输入");
            return;
        }
        String heightInMeter = etCarHeight.getText().toString();
        if ("".equals(heightInMeter)) {
            ToastUtils.show("车高不能为空，请输入");
            return;
        }
        String tiji = etCartiji.getText().toString();
        if ("".equals(tiji)) {
            ToastUtils.show("体积不能为空，请输入");
            return;
        }
        // Load must also lie strictly between 0 and 100, and is checked only after width, height
        // and volume are confirmed present.
        Float car_carryN = Float.parseFloat(car_carry);
        if (car_carryN >= 100 || car_carryN <= 0) {
            ToastUtils.show("请输入合理的载重");
            return;
        }

        // Both values are multiplied by 1000 and truncated to whole numbers, so a length of 9.6
        // becomes "9600" and a load of 1.5 becomes "1500".
        String carLengthInMm = Integer.toString((int) (carlengthN * 1000));
        String carCarryInKg = Integer.toString((int) (car_carryN * 1000));
        // In modify mode nothing is sent. The current content is compared with mContent, and the
        // result and the content go to AuthenticActivity.
        if (isModify) { //是否是修改模式
            String content = getContent();
            isEdit = !content.equals(mContent);
            AuthenticActivity.start(mActivity, isEdit, isModify, content);
        } else {
            dialog = LoadingDialogUtil.createLoadingDialog(this, getResources().getString(R.string.msg_progress_dlg), false);
            dialog.show();

            String strMd5 = "";
            // Only a non-empty password is hashed; otherwise an empty pwd is sent.
            if (!StringUtils.isNull(this.password).booleanValue()) {
                strMd5 = MD5Util.str2MD5(password);
            }

            FinalHttp finalClinet = HttpUtils.getSSLFinalClinet();
            AjaxParams ajaxParams = new AjaxParams();
            // Sends the device id, phone, name and plate, then the vehicle values with length and
            // load already scaled; width, height and volume go as typed.
            ajaxParams.put("m", phoneIMIE);
            ajaxParams.put("p", phoneNumber);
            ajaxParams.put("dNa", name);
            ajaxParams.put("vNo", plateNumber); //车牌号
            ajaxParams.put("vTp", Integer.toString(mCarModel.getId())); //车型
            ajaxParams.put("vLn", carLengthInMm); //车长
            ajaxParams.put("vLd", carCarryInKg);  //载重(公斤)
            ajaxParams.put("vls", tiji);  //体积
            ajaxParams.put("isdd", img_shuangjia.getTag().toString());
            ajaxParams.put("iscs", img_jianguan.getTag().toString());
            ajaxParams.put("vwidth", etCarWidth.getText().toString()); //车宽
            ajaxParams.put("vheight", etCarHeight.getText().toString());     //高度
            ajaxParams.put("vstruct", Integer.toString(mCarGouzao.getId()));     //车辆构造
            ajaxParams.put("iCd", "");
            ajaxParams.put("tk", "XXXXXXXXXXXXXXXX");
            ajaxParams.put("pwd", strMd5);
            ajaxParams.put("sms", verifyCode);
            // The version code is sent under two keys.
            ajaxParams.put("cVersion", HdcUtil.getVersionCode(getApplicationContext()) + "");
            ajaxParams.put("vc", String.valueOf(HdcUtil.getVersionCode(getApplicationContext())));
            ajaxParams.put("ivc", etVsCode.getText().toString().trim());
            ajaxParams.put("msg", HdcUtil.getPhoneInfo(mActivity));
            finalClinet.post(URL_SAVE_USER_DATE_NEW, ajaxParams,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            // A transport failure only shows a message and closes the dialog,
                            // leaving the form open for another try.
                            ToastUtils.show(R.string.server_error);
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObj = JSON.parseObject(result);
                                // A status "s" of "1" means success. If "audS" is present, the
                                // audit status and token are first saved to the per-phone
                                // LogonBean, then the token goes to login; any other status shows
                                // the server's "m" message.
                                if (jsonObj.containsKey("s") && (jsonObj.getString("s").equalsIgnoreCase("1"))) {
                                    String token = jsonObj.getString("tk");
                                    if (jsonObj.containsKey("audS")) {
                                        String auditStatus = jsonObj.getString("audS");
                                        LogonBean logonBean = uspf_telphone.getLogonBean();
                                        logonBean.setAuditStatus(auditStatus);
                                        logonBean.setToken(token);
                                        uspf_telphone.setLogonBean(logonBean);
                                    }
                                    HdcUtil.getLastSetWaiting(mActivity);
                                    login(token);
                                } else {
                                    ToastUtils.show(jsonObj.getString("m"));
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON shows a generic failure, and the
                                // finally block closes the dialog on every path.
                                e.printStackTrace();
                                ToastUtils.show(getString(R.string.opt_failed));
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }

    public void login(final String token) {
        // A local dialog separate from the field one; it is closed on both success and failure.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity, "同步资料...", false);
        dialog.show();
        // Fetches the profile using the token returned by registration.
        GetUserInfoByToken.GetInfoByToken(getApplicationContext(), HdcUtil.getUserPhoneIMIE(this), phoneNumber, token, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject appliedUserSystemRaw = JSON.parseObject(s);
                    int flag = appliedUserSystemRaw.getIntValue("s");
                    // Status 1 with parsable data saves the phone and password in the general
                    // preferences, and saves the profile with token and plate under the phone
                    // number. Any other outcome, including a parse error, sends the user to
                    // LoginActivity.
                    if (flag == 1) {
                        LogonBean logonBean = GetUserInfoByToken.parseLogin(appliedUserSystemRaw.getJSONObject("da"));
                        if (logonBean != null) {
                            UserSharedPreferences uspf = new UserSharedPreferences(mActivity);
                            UserSharedPreferences uspf_telphone = new UserSharedPreferences(mActivity, phoneNumber);
                            uspf.setPhoneNum(phoneNumber);
                            uspf.setPassword(password);
                            logonBean.setToken(token);
                            logonBean.setRegName(getRegName());
                            uspf_telphone.setLogonBean(logonBean);
                            Boolean haveActive = false;
                            String strTip = "";

                            // Only the first activity entry of type "rg" is used. An isShow of "1"
                            // makes the reward dialog appear, and the entry's remark becomes its
                            // title, with a fixed text when the remark is empty.
                            for (HdcActiveBean hdcActiveBean : PublicParam.getActiveList()) {//活动列表
                                if ("rg".equals(hdcActiveBean.getType())) {
                                    haveActive = ("1".equals(hdcActiveBean.getIsShow())) ? true : false;
                                    strTip = hdcActiveBean.getRemak();
                                    break;
                                }
                            }
                            if (haveActive) {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, ActiveDialogActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 0);
                                bundle.putString("title", StringUtils.isNull(strTip).booleanValue() ? "恭喜您，注册成功,获取10元现金红包" : strTip);
                                intent.putExtras(bundle);
                                // Request code 2 is handled in onActivityResult, which opens
                                // AuthenticActivity once the dialog returns RESULT_OK.
                                startActivityForResult(intent, 2);
                            } else {
                                // Without a reward dialog it goes straight to AuthenticActivity
                                // with empty content and closes this screen.
                                AuthenticActivity.start(mActivity, isEdit, isModify, "");
                                finish();
                            }
                        } else {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                        }
                    } else {
                        ToastUtils.show(appliedUserSystemRaw.getString("m"));
                        startActivity(new Intent(mActivity, LoginActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(getString(R.string.opt_failed));
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } finally {
                    LoadingDialogUtil.close(dialog);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // A failed request only closes the dialog and leaves this screen open.
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a picker leaves the plate parts
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A new first character resets the second to a single space and at once opens the
                // picker for the second character, so the two are always chosen in sequence.
                case 0:
                    String regText = data.getStringExtra("RegTag");
                    btnReg.setText(regText);
                    btnWord.setText(" ");
                    startActivityForResult(new Intent(this, SelectProvinceActivity.class).putExtra("type", 1), 1);
                    break;
                case 1:
                    String vnoText = data.getStringExtra("RegTag");
                    btnWord.setText(vnoText);
                    break;
                // Return from the reward dialog opens AuthenticActivity with isEdit and closes
                // this screen.
                case 2:
                    Intent intent = new Intent();
                    intent.setClass(mActivity, AuthenticActivity.class);
                    intent.putExtra("isEdit", isEdit);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * In multi-car mode the plate is the text chosen in voselect_tv. Otherwise it is the first
     * character, the second character and the typed rest joined together, e.g. "A" + "B" +
     * "12345".
     */
    private String getRegName() {
        if (myCarArr.size() > 1) {
            return voselect_tv.getText().toString();
        } else {
            return btnReg.getText().toString() + btnWord.getText().toString() + etPlateNumber.getText().toString();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the registration loading dialog if it is still showing, then removes this screen
        // from the stack it joined in onCreate.
        LoadingDialogUtil.close(dialog);
        ActivityManager.getScreenManager().popActivity(this);
    }

    // 触摸隐藏软键盘
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touched view takes focus away from any text field before the keyboard is hidden.
            // Returning false lets the touch continue to normal handling.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return false;
        }
    };

    public void onPause() {
        super.onPause();
        // Analytics page end and pause, paired with the start and resume in onResume under the
        // same page name.
        MobclickAgent.onPageEnd("InputUserDataAcivity");
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InputUserDataAcivity");
        MobclickAgent.onResume(this);
    }
}
