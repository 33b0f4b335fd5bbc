/*
 * Shows the grade screen in one of two modes chosen by the "tp" extra: with 2 (also the default)
 * only the grade explanation is visible under the title "等级说明". Any other value shows "我的等级" with
 * the user's badge and upgrade figures, first from the cached login bean and then again from the
 * GetPersonaldata reply. Both paths use getGrade for the badge. Grades 0 to 9 show current value,
 * next grade and upgrade value, and grade 10 shows the top-grade text instead.
 */
package com.beldalin.e6yundriver.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的等级页面
 *
 */
public class GradeActivity extends Activity{

    private Activity mActivity;

    @ViewInject(R.id.img_grade)
    private ImageView img_grade;
    @ViewInject(R.id.linear_my_grade)
    private LinearLayout linear_my_grade;
    @ViewInject(R.id.linear_grade_info)
    private LinearLayout linear_grade_info;
    @ViewInject(R.id.tv_great_grade)
    private TextView tv_great_grade;
    @ViewInject(R.id.tv_current_value)
    private TextView tv_current_value;
    @ViewInject(R.id.tv_next_grade)
    private TextView tv_next_grade;
    @ViewInject(R.id.tv_upgrade_value)
    private TextView tv_upgrade_value;
    @ViewInject(R.id.relative_back)
    private RelativeLayout relative_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    // 用户缓存
    private UserSharedPreferences uspf;
    /**
     * Preferences scoped by the stored phone number, holding the cached LogonBean with grade data
     * and audit status.
     */
    private UserSharedPreferences uspf_telphone;

    /**
     * Passing 2 opens the explanation mode; any other value opens the personal grade mode.
     */
    public static void start(Context context, int tp) {
        Intent intent = new Intent(context, GradeActivity.class);
        intent.putExtra("tp", tp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_grade);
        mActivity = this;
        //xUtils有关view的注解
        ViewUtils.inject(this);
        // Added to the shared activity stack here and removed in onDestroy.
        ActivityManager.getScreenManager().pushActivity(this);
        uspf = new UserSharedPreferences(mActivity);
        uspf_telphone = new UserSharedPreferences(mActivity, uspf.getPhoneNum());

        // A missing extra falls back to 2, the explanation mode.
        int tp = getIntent().getIntExtra("tp", 2);
        if(tp == 2){
            linear_my_grade.setVisibility(View.GONE);
            tv_title.setText("等级说明");
        }else{
            linear_my_grade.setVisibility(View.VISIBLE);
            tv_title.setText("我的等级");
            LogonBean logonBean = uspf_telphone.getLogonBean();
            // The cached grade is parsed only when StringUtils.isNull reports a value; otherwise
            // the badge and panels keep their layout defaults until the network reply.
            if (!StringUtils.isNull(logonBean.getGid())){
                int gid = Integer.parseInt(logonBean.getGid());
                int tag = getGrade(gid);
                img_grade.setImageResource(tag);
                // Worked cases: gid 0 gets the no_grade badge yet still shows the upgrade panel;
                // gid 11 or -1 gets no_grade and changes neither panel's visibility.
                if(gid >= 0 && gid < 10) {// 有下一级
                    linear_grade_info.setVisibility(View.VISIBLE);
                    tv_great_grade.setVisibility(View.GONE);
                    tv_current_value.setText(logonBean.getGradeValue());
                    tv_next_grade.setText(logonBean.getNextGrade());
                    tv_upgrade_value.setText(logonBean.getUpgradeValue());
                }else if(gid == 10){// 不用显示升级信息
                    linear_grade_info.setVisibility(View.GONE);
                    tv_great_grade.setVisibility(View.VISIBLE);
                }
            }
            // The network reply repaints the same views, replacing the cached values.
            getPersonData();
        }

        /*
        * 后退点击事件
        * */
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        ActivityManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    private void getPersonData(){
        // The dialog is local; it is dismissed in the finally block on success and in onFailure
        // otherwise.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity, "请稍后...", false);
        dialog.show();
        RequestParams params = ReqParams.getParams2(mActivity);
        HttpUtils http = new HttpUtils();

        // The URL is built on each call from the current UrlBean prefix.
        http.send(HttpRequest.HttpMethod.POST, UrlBean.getUrlPrex() + "/GetPersonaldata", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonobj = JSONObject.parseObject(responseInfo.result);
                    // A reply counts as success when "s" is "1"; the payload under "da" uses
                    // grdid, totexpce, nggrdna and ngexpce for the fields the cached bean
                    // supplies.
                    if ("1".equals(jsonobj.getString("s"))){
                        JSONObject data = jsonobj.getJSONObject("da");
                        if (!StringUtils.isNull(data.getString("grdid"))){
                            int gid = Integer.parseInt(data.getString("grdid"));
                            int tag = getGrade(gid);
                            img_grade.setImageResource(tag);
                            if(gid >= 0 && gid < 10) {// 有下一级
                                linear_grade_info.setVisibility(View.VISIBLE);
                                tv_great_grade.setVisibility(View.GONE);
                                tv_current_value.setText(data.getString("totexpce"));
                                tv_next_grade.setText(data.getString("nggrdna"));
                                tv_upgrade_value.setText(data.getString("ngexpce"));
                            }else if(gid == 10){// 不用显示升级信息
                                linear_grade_info.setVisibility(View.GONE);
                                tv_great_grade.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if ("8".equals(jsonobj.getString("s"))) {
                        // Status "8" shows InvaliDailog with the stored audit status rather than a
                        // value from the reply.
                        InvaliDailog.show(mActivity, uspf_telphone.getLogonBean().getAuditStatus());
                    }else {
                        ToastUtils.show(jsonobj.getString("m"));
                    }
                } catch (Exception e) {
                } finally {
                    // Any exception from parsing or a missing "da" is swallowed, and this block
                    // still closes the dialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show the generic server error toast and leave the cached
                // grade on screen.
                ToastUtils.show(R.string.server_error);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 根据等级id选择适当的等级图片
     * @param gid
     * @return
     */
    private int getGrade(int gid){
        // Example: gid 3 returns grade_lianzhang, while 0, 11 or any negative id falls to the
        // default no_grade badge.
        int tag = 0;
        switch (gid) {
            case 1:
                tag = R.mipmap.grade_soldier;// 新兵
                break;
            case 2:
                tag = R.mipmap.grade_banzhang;// 班长
                break;
            case 3:
                tag = R.mipmap.grade_lianzhang;// 连长
                break;
            case 4:
                tag = R.mipmap.grade_yinzhang;// 营长
                break;
            case 5:
                tag = R.mipmap.grade_tuanzhang;// 团长
                break;
            case 6:
                tag = R.mipmap.grade_lvzhang;// 旅长
                break;
            case 7:
                tag = R.mipmap.grade_shizhang;// 师长
                break;
            case 8:
                tag = R.mipmap.grade_junzhang;// 军长
                break;
            case 9:
                tag = R.mipmap.grade_siling;// 司令
                break;
            case 10:
                tag = R.mipmap.grade_tongshuai;// 总司令
                break;

            default:
                tag = R.mipmap.no_grade;// 没等级
                break;
        }
        return tag;
    }
}
