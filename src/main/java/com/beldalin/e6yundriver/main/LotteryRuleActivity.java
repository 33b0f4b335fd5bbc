/*
 * Shows a web page whose URL and title arrive as extras set by startActivity. The title goes into
 * a Topbuilder bar added to the top layout, and the page loads into the WebView. The activity
 * joins ActivityManager's stack on create and leaves it on destroy, which lets the back button
 * tell whether it is the only screen left. It also reports page start and end to Umeng.
 */
package com.beldalin.e6yundriver.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.yundaole.ui.login.StartActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动规则界面
 */
public class LotteryRuleActivity extends Activity {

    private LinearLayout topLay;
    private WebView wvRule;

    public static void startActivity(Context ctx, String url, String title) {
        Intent intent = new Intent(ctx, LotteryRuleActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_rule);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        // initViews must run first, because initData loads the URL into the WebView that initViews
        // looks up.
        initViews();
        initData();
    }

    private void initViews() {
        topLay = (LinearLayout) findViewById(R.id.lay_top);
        wvRule = (WebView) findViewById(R.id.wv_lottery_rule);
        initTopView();
    }

    private void initData() {
        String url = getIntent().getStringExtra("url");
        wvRule.loadUrl(url);
    }

    private void initTopView() {
        String title = getIntent().getStringExtra("title");
        Topbuilder mtopBuilder = new Topbuilder(this, title);
        View topbuilder = mtopBuilder.getTopBuilder();
        topLay.addView(topbuilder, mtopBuilder.getTilebarParam());
        LinearLayout backLay = (LinearLayout) topbuilder.findViewById(R.id.lay_back);
        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list includes this activity, which was pushed in onCreate, so a size of 1
                // means no other screen is behind it. Back then opens StartActivity before
                // finishing rather than simply closing.
                int aSize = ActivityManager.getActivityList().size();
                if (aSize <= 1) {
                    startActivity(new Intent(LotteryRuleActivity.this,StartActivity.class));
                    finish();
                }else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LotteryRuleActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LotteryRuleActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(this);
    }
}
