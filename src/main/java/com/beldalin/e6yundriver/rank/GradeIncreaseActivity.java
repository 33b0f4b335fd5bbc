/*
 * Shows a grade-up celebration: a badge chosen from a numeric grade id, a sliding banner and
 * message, a turning sunshine image and an underlined rules link. startSelf puts the id and
 * message into intent extras. onCreate sets the layout and injects the views, then initView reads
 * the extras and runs showGrade before loadAnim. Tapping close finishes the screen, and tapping
 * the rules link opens GradeActivity.
 */
package com.beldalin.e6yundriver.rank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.person.GradeActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 等级提升
 */
public class GradeIncreaseActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_close)
    private ImageView iv_close;
    @ViewInject(R.id.tv_rules)
    private TextView tv_rules;
    @ViewInject(R.id.iv_honor)
    private ImageView iv_honor;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;
    @ViewInject(R.id.iv_sunshine)
    private ImageView iv_sunshine;
    private String id;
    private String msg;

    private Activity mActivity;

    /**
     * Works with or without a calling activity. With null it falls back to the application
     * instance, which needs FLAG_ACTIVITY_NEW_TASK because a non-activity context has no task to
     * join. If that instance is also null, nothing starts.
     */
    public static void startSelf(Activity activity, String id, String msg) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("msg", msg);
        if (activity != null) {
            intent.setClass(activity, GradeIncreaseActivity.class);
            activity.startActivity(intent);
        } else {
            Context context = YunDaoleApplication.getInstance();
            if (context != null) {
                intent.setClass(context, GradeIncreaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_increase);
        mActivity = this;
        // Fills the @ViewInject fields, so it must come after setContentView for the ids to
        // resolve, and before initView, which uses them.
        ViewUtils.inject(this);
        MobclickAgent.updateOnlineConfig(this);
        ActivityManager.getScreenManager().pushActivity(this);
        initView();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        msg = getIntent().getStringExtra("msg");
        tv_title.setText(msg);
        tv_rules.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        iv_close.setOnClickListener(this);
        tv_rules.setOnClickListener(this);

        showGrade();
        loadAnim();
    }

    /**
     * 显示等级徽章
     */
    private void showGrade() {
        // id must be a decimal integer string, because null or non-numeric text makes parseInt
        // throw NumberFormatException. Ids 0 and 1, and any id outside 0 to 10, keep this default
        // badge. For example, "4" selects yingzhang.
        int id_img = R.mipmap.shibing;
        switch (Integer.parseInt(id)) {
            case 0:
                id_img = R.mipmap.shibing;
                break;
            case 1:
                break;
            case 2:
                id_img = R.mipmap.banzhang;
                break;
            case 3:
                id_img = R.mipmap.lianzhang;
                break;
            case 4:
                id_img = R.mipmap.yingzhang;
                break;
            case 5:
                id_img = R.mipmap.tuanzhang;
                break;
            case 6:
                id_img = R.mipmap.lvzhang;
                break;
            case 7:
                id_img = R.mipmap.shizhang;
                break;
            case 8:
                id_img = R.mipmap.junzhang;
                break;
            case 9:
                id_img = R.mipmap.siling;
                break;
            case 10:
                id_img = R.mipmap.tongshuai;
                break;

        }
        iv_honor.setImageResource(id_img);
    }

    /**
     * 动画加载
     */
    private void loadAnim() {
        //等级徽章
        AnimationSet animationSet1 = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_grade_increase);
        iv_honor.startAnimation(animationSet1);
        //横幅
        AnimationSet animationSet2 = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_left_to_center);
        // The same AnimationSet instance drives both the banner and the title, so both wait 1000
        // ms and move together, and changing this offset shifts both.
        animationSet2.setStartOffset(1000);
        iv_banner.startAnimation(animationSet2);
        //提示信息
        tv_title.startAnimation(animationSet2);
        //旋转动画
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Turns the sunshine one full circle about its own centre, with pivots at half its width
        // and height, over 2000 ms after a 2000 ms delay.
        ra.setDuration(2000);
        ra.setStartOffset(2000);
        iv_sunshine.startAnimation(ra);
        //规则
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, 1, 1);
        // Grows the rules link from zero to full size about the absolute pixel point (1, 1) over
        // 500 ms, starting at 2000 ms together with the sunshine.
        sa.setDuration(500);
        sa.setStartOffset(2000);
        tv_rules.startAnimation(sa);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the rules link get this listener in initView, so no other id
        // reaches here.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_rules:
                GradeActivity.start(mActivity, 1);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GradeIncreaseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GradeIncreaseActivity");
        MobclickAgent.onResume(this);
    }

}
