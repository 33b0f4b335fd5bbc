/*
 * Shows delivery orders in four tabs made of radio buttons, where each tab swaps a fresh fragment
 * into frame_content1 and shows its own underline view. Selection flows through one shared
 * checked-change listener. setNumTitle writes counts into the tab labels and, on its first
 * successful call, picks the starting tab, while updateUi switches tabs from a status string. The
 * fragment fields remember the last instance of each tab so later transactions can hide them.
 */
package com.beldalin.e6yundriver.etms;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;

public class NewJiaohuoActivity extends FragmentActivity {

    private TextView tv_title;
    private LinearLayout lay_back;

    private TextView tv_all_line;
    private TextView tv_wait_line;
    private TextView tv_sign_line;
    private TextView tv_callback_line;
    private FragmentManager fm;


    /**
     * updateUi sets all four checked states explicitly rather than relying on any grouping to
     * uncheck the others.
     */
    private RadioButton rbAll, rbWaitJiaohuo, rbWaitAccept, rbWaitCallback;

    private NewJiaohuoFragment1 fragment1;
    private NewJiaohuoFragment2 fragment2;
    private NewJiaohuoFragment3 fragment3;
    private NewJiaohuoFragment4 fragment4;

    /**
     * True until setNumTitle has parsed the counts once; after that, calls only refresh the
     * labels.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newjiaohuo);
        ActivityManager.getScreenManager().pushActivity(this);
        initView();
    }

    private void initView() {

        fm = getSupportFragmentManager();
        lay_back = findViewById(R.id.lay_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("交货订单");
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_all_line = findViewById(R.id.tv_all_line);
        tv_wait_line = findViewById(R.id.tv_wait_line);
        tv_sign_line = findViewById(R.id.tv_sign_line);
        tv_callback_line = findViewById(R.id.tv_callback_line);
        rbAll = findViewById(R.id.rb_all);
        rbWaitJiaohuo = findViewById(R.id.rb_wait_jiaohuo);
        rbWaitAccept = findViewById(R.id.rb_wait_accept);
        rbWaitCallback = findViewById(R.id.rb_wait_callback);

        rbAll.setOnCheckedChangeListener(mOnCheckedChangeListener);
        rbWaitJiaohuo.setOnCheckedChangeListener(mOnCheckedChangeListener);
        rbWaitAccept.setOnCheckedChangeListener(mOnCheckedChangeListener);
        rbWaitCallback.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Checking rbAll here fires the shared listener and loads the all-orders fragment as the
        // starting tab.
        rbAll.setChecked(true);
    }

    /**
     * Each count is appended straight to its label; note that the fourth argument belongs to
     * rbAll, not the last tab.
     */
    public void setNumTitle(String num1, String num2, String num3, String num4) {
        rbWaitJiaohuo.setText("待交货" + num1);
        rbWaitAccept.setText("待签收" + num2);
        rbWaitCallback.setText("待回单" + num3);
        rbAll.setText("全部" + num4);

        try {
            // Example: counts "0" and "2" check rbWaitAccept, because the first is zero and the
            // second positive. If both are zero rbAll is checked, which fires no listener when it
            // is already checked, so the current fragment stays.
            if (isFirst) {
                if (Integer.valueOf(num1) > 0) {
                    rbWaitJiaohuo.setChecked(true);
                } else if (Integer.valueOf(num2) > 0) {
                    rbWaitAccept.setChecked(true);
                } else {
                    rbAll.setChecked(true);
                }
                isFirst = false;
            }
        } catch (NumberFormatException e) {
            // A non-numeric count aborts before isFirst is cleared, so the tab choice is tried
            // again on the next call.
            e.printStackTrace();
        }
    }

    /**
     * Only the newly checked button acts; unchecks are ignored. Each selection creates a new
     * fragment instead of reusing the stored one, so a tab's content is rebuilt every time it is
     * chosen.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                FragmentTransaction transaction = fm.beginTransaction();
                hideAllFragment(transaction);
                switch (buttonView.getId()) {
                    case R.id.rb_all:
                        // Exactly one underline is VISIBLE per tab; INVISIBLE rather than GONE
                        // keeps the others' space in the layout.
                        tv_all_line.setVisibility(View.VISIBLE);
                        tv_wait_line.setVisibility(View.INVISIBLE);
                        tv_sign_line.setVisibility(View.INVISIBLE);
                        tv_callback_line.setVisibility(View.INVISIBLE);
                        fragment1 = new NewJiaohuoFragment1();
                        transaction.replace(R.id.frame_content1, fragment1);
                        break;
                    case R.id.rb_wait_jiaohuo:
                        tv_all_line.setVisibility(View.INVISIBLE);
                        tv_wait_line.setVisibility(View.VISIBLE);
                        tv_sign_line.setVisibility(View.INVISIBLE);
                        tv_callback_line.setVisibility(View.INVISIBLE);
                        fragment2 = new NewJiaohuoFragment2();
                        transaction.replace(R.id.frame_content1, fragment2);
                        break;
                    case R.id.rb_wait_accept:
                        tv_all_line.setVisibility(View.INVISIBLE);
                        tv_wait_line.setVisibility(View.INVISIBLE);
                        tv_sign_line.setVisibility(View.VISIBLE);
                        tv_callback_line.setVisibility(View.INVISIBLE);
                        fragment3 = new NewJiaohuoFragment3();
                        transaction.replace(R.id.frame_content1, fragment3);
                        break;
                    case R.id.rb_wait_callback:
                        tv_all_line.setVisibility(View.INVISIBLE);
                        tv_wait_line.setVisibility(View.INVISIBLE);
                        tv_sign_line.setVisibility(View.INVISIBLE);
                        tv_callback_line.setVisibility(View.VISIBLE);
                        fragment4 = new NewJiaohuoFragment4();
                        transaction.replace(R.id.frame_content1, fragment4);
                        break;
                }
                // commitAllowingStateLoss lets the switch go through even after the activity's
                // state has been saved, at the cost of the change being lost if the activity is
                // later restored.
                transaction.commitAllowingStateLoss();
            }
        }
    };


    /**
     * Hides, within the caller's transaction, whichever fragments have been created so far; tabs
     * never shown leave their field null and are skipped.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
    }


    /**
     * Checking a button that was unchecked also fires the shared listener, which commits its own
     * transaction first. The transaction built here commits afterwards, so its replace is the last
     * one applied. A status matching none of the three codes changes no buttons and commits only
     * the hide operations.
     */
    public void updateUi(String status) {
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllFragment(transaction);

        if ("dqs".equals(status)) {               //待签收
            rbWaitJiaohuo.setChecked(false);
            rbWaitAccept.setChecked(true);
            rbAll.setChecked(false);
            rbWaitCallback.setChecked(false);

            tv_all_line.setVisibility(View.INVISIBLE);
            tv_wait_line.setVisibility(View.INVISIBLE);
            tv_sign_line.setVisibility(View.VISIBLE);
            tv_callback_line.setVisibility(View.INVISIBLE);

            // The stored field is overwritten with this new instance, so a later hideAllFragment
            // targets it rather than one the listener may have just created.
            fragment3 = new NewJiaohuoFragment3();
            transaction.replace(R.id.frame_content1, fragment3);
        } else if ("dhd".equals(status)) {          //待回单
            rbWaitJiaohuo.setChecked(false);
            rbWaitAccept.setChecked(false);
            rbAll.setChecked(false);
            rbWaitCallback.setChecked(true);

            tv_all_line.setVisibility(View.INVISIBLE);
            tv_wait_line.setVisibility(View.INVISIBLE);
            tv_sign_line.setVisibility(View.INVISIBLE);
            tv_callback_line.setVisibility(View.VISIBLE);

            fragment4 = new NewJiaohuoFragment4();
            transaction.replace(R.id.frame_content1, fragment4);
        } else if ("qb".equals(status)) {           //全部

            rbWaitJiaohuo.setChecked(false);
            rbWaitAccept.setChecked(false);
            rbAll.setChecked(true);
            rbWaitCallback.setChecked(false);

            tv_all_line.setVisibility(View.VISIBLE);
            tv_wait_line.setVisibility(View.INVISIBLE);
            tv_sign_line.setVisibility(View.INVISIBLE);
            tv_callback_line.setVisibility(View.INVISIBLE);

            fragment1 = new NewJiaohuoFragment1();
            transaction.replace(R.id.frame_content1, fragment1);
        }
        transaction.commitAllowingStateLoss();
    }
}
