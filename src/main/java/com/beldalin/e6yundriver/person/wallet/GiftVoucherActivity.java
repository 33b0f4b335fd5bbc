/*
 * Shows gift vouchers in a ViewPager linked to a TabLayout. With an empty padid it shows two
 * pages, unredeemed and redeemed. With a padid it creates only UnGiftFragment, passes padid to it,
 * hides the tabs and changes the title. The top bar adds a usage-rules button and a back action. A
 * receiver registered in onCreate and unregistered in onDestroy finishes the screen when an
 * ACTION_CLOSE_GIFT broadcast arrives.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.main.LotteryRuleActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.login.StartActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品券
 */
public class GiftVoucherActivity extends FragmentActivity {
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.tablayout)
    private TabLayout tablayout;
    @ViewInject(R.id.lay_top)
    private LinearLayout topLay;
    @ViewInject(R.id.ll_tab)
    private LinearLayout ll_tab;
    @ViewInject(R.id.tv_weiduihuan)
    private TextView tv_weiduihuan;
    @ViewInject(R.id.tv_yiduihuan)
    private TextView tv_yiduihuan;
    @ViewInject(R.id.line1)
    private View line1;
    @ViewInject(R.id.line2)
    private View line2;

    private Activity mActivity;
    private MyAdapter myAdapter;

    /**
     * Page opened by the top-bar "使用说明" button through LotteryRuleActivity.
     */
    private String rulesUrl = UrlBean.getBaseUrl()+ "/Share/GiftVoucherRules";
    private String padid;

    /**
     * Page order must match MyAdapter.getPageTitle: index 0 is unredeemed and index 1 is redeemed.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    public static void start(Activity context, String padid) {
        Intent intent = new Intent(context, GiftVoucherActivity.class);
        intent.putExtra("padid", padid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_voucher);
        ViewUtils.inject(this);
        mActivity = this;
        // Read before initTopView, because the title depends on whether padid is empty.
        padid = getIntent().getStringExtra("padid");

        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);

        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());

        initTopView();

        // 动态注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CLOSE_GIFT");//关闭当前界面
        // Registered on the Context rather than with LocalBroadcastManager, so only broadcasts
        // sent through Context.sendBroadcast reach it.
        registerReceiver(receiver, intentFilter);

        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.addTab(tablayout.newTab().setText("未兑换"));
        tablayout.addTab(tablayout.newTab().setText("已兑换"));

        // Always the first page. Its padid argument may be null when the activity was started
        // without one.
        UnGiftFragment unGiftFragment = new UnGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("padid", padid);
        unGiftFragment.setArguments(bundle);
        fragmentList.add(unGiftFragment);

        // When a padid is present there is a single page, so the tab strip is hidden instead of
        // showing one lone tab.
        if (!TextUtils.isEmpty(padid)) {
            tablayout.setVisibility(View.GONE);
        } else {
            HasGiftFragment hasGiftFragment = new HasGiftFragment();
            fragmentList.add(hasGiftFragment);
        }

        myAdapter = new MyAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(myAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing the two
        // tabs added manually above.
        tablayout.setupWithViewPager(viewpager);
        tablayout.setTabsFromPagerAdapter(myAdapter);
    }

    public void initTopView() {
        String title = "礼品券";
        // "已兑换的礼品" is used when a padid is present; otherwise the generic voucher title is used.
        if (!TextUtils.isEmpty(padid)) title = "已兑换的礼品";
        Topbuilder build = new Topbuilder(this, title);
        View topBuilder = build.getTopBuilder();
        Button btn_top = (Button) topBuilder.findViewById(R.id.btn_top);
        btn_top.setText("使用说明");
        btn_top.setTextSize(17);
        btn_top.setVisibility(View.VISIBLE);
        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LotteryRuleActivity.startActivity(mActivity, rulesUrl,"使用说明");
            }
        });
        // The bar is added to lay_top with Topbuilder's own layout params, after its button has
        // been configured.
        topLay.addView(topBuilder, build.getTilebarParam());
        LinearLayout titlebar_back_lay = (LinearLayout) topBuilder.findViewById(R.id.lay_back);
        titlebar_back_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this is the only activity on the ActivityManager stack, StartActivity is
                // launched first, so finishing does not leave the app with no screen.
                if (ActivityManager.getActivityList().size() <= 1) {
                    startActivity(new Intent(mActivity, StartActivity.class));
                    mActivity.finish();
                } else {
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Serves pages from the activity's shared fragmentList, so getCount is 1 or 2 depending on
     * padid.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> list;
        private FragmentManager fm;

        public MyAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 get an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "未兑换";
                    break;
                case 1:
                    title = "已兑换";
                    break;
            }
            return title;
        }
    }

    /**
     * uspf_telphone is keyed by the phone number stored in uspf, so both are created together in
     * onCreate.
     */
    UserSharedPreferences uspf;
    UserSharedPreferences uspf_telphone;
    String token;

    /**
     * 广播接受者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_CLOSE_GIFT is in the filter, so the check guards against any other
            // action reaching the receiver.
            if ("ACTION_CLOSE_GIFT".equals(action)) {
                GiftVoucherActivity.this.finish();
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate; the receiver must be unregistered before
        // the activity goes away.
        unregisterReceiver(receiver);
        ActivityManager.getScreenManager().popActivity(this);
    }
}
