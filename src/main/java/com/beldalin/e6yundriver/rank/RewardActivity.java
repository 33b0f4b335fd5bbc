/*
 * Plays a reward animation under a message, then closes itself after 5 seconds and passes the
 * points and upgrade data on to IntegralAddedToast. startSelf packs six strings into extras, and
 * initView reads them back into fields. initView then starts loadAnim and schedules the closing
 * step on a Handler.
 */
package com.beldalin.e6yundriver.rank;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Property;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class RewardActivity extends Activity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_rules)
    private TextView tv_rules;
    @ViewInject(R.id.iv_cion)
    private ImageView iv_cion;
    @ViewInject(R.id.iv_cions)
    private ImageView iv_cions;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;
    private String msg;
    private String tp;

    private Activity mActivity;

    private String isupgrad;
    private String expce;
    private String gradid;
    private String upmsg;

    public static void startSelf(Activity activity, String tp, String msg, String expce, String isupgrad, String gradid, String upmsg) {
        // activity must be non-null here, since the intent is built from it and it starts the
        // screen; there is no application-context fallback as in GradeIncreaseActivity.startSelf.
        Intent intent = new Intent(activity, RewardActivity.class);
        intent.putExtra("tp", tp);
        intent.putExtra("msg", msg);
        intent.putExtra("expce", expce);
        intent.putExtra("isupgrad", isupgrad);
        intent.putExtra("gradid", gradid);
        intent.putExtra("upmsg", upmsg);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        mActivity = this;
        ViewUtils.inject(this);
        MobclickAgent.updateOnlineConfig(this);
        ActivityManager.getScreenManager().pushActivity(this);
        initView();
    }

    private void initView() {
        tp = getIntent().getStringExtra("tp");
        msg = getIntent().getStringExtra("msg");
        expce = getIntent().getStringExtra("expce");
        isupgrad = getIntent().getStringExtra("isupgrad");
        gradid = getIntent().getStringExtra("gradid");
        upmsg = getIntent().getStringExtra("upmsg");
        tv_title.setText(msg);

        loadAnim();

        // The Handler is created on the main thread during onCreate, so the runnable runs there
        // 5000 ms later. It finishes this screen first, then shows the toast and, when isupgrad is
        // "1", starts GradeIncreaseActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RewardActivity.this.finish();
                IntegralAddedToast.show(mActivity, expce, isupgrad, gradid, upmsg);
            }
        }, 5000l);
    }

    /**
     * 动画加载
     */
    private void loadAnim() {
        // Flips the coin around its vertical axis to 180 degrees over 1000 ms. Property.of finds
        // the RotationY getter and setter on ImageView by that name.
        ObjectAnimator.ofFloat(iv_cion, Property.of(ImageView.class, Float.class, "RotationY"), 180).setDuration(1000).start();

        //金币
        AnimationSet animationSet1 = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_grade_increase);
        // Timeline: the coin flips from 0 to 1000 ms, the coins start at 1000 ms, the banner and
        // title at 1500 ms, the rules at 2500 ms, and the screen closes at 5000 ms.
        animationSet1.setStartOffset(1000);
        iv_cions.startAnimation(animationSet1);
        //横幅
        AnimationSet animationSet2 = (AnimationSet) AnimationUtils.loadAnimation(mActivity, R.anim.anim_left_to_center);
        // The banner and the title share this single AnimationSet instance, so they start together
        // and any offset change affects both.
        animationSet2.setStartOffset(1500);
        iv_banner.startAnimation(animationSet2);
        //提示信息
        tv_title.startAnimation(animationSet2);
        //规则
        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, 1, 1);
        // Grows the rules text from nothing to full size about the absolute pixel point (1, 1),
        // lasting 500 ms.
        sa.setDuration(500);
        sa.setStartOffset(2500);
        tv_rules.startAnimation(sa);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RewardActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RewardActivity");
        MobclickAgent.onResume(this);
    }
}
