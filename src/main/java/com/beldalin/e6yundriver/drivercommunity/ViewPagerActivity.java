/*
 * Full-screen pager that shows one ImageViewFragment per URL passed to start, opening at the given
 * position with an "n/total" indicator. In modify mode a select toggle is visible. Toggling marks
 * the current page in the static mPosFlag array, 1 for removed and 0 for kept, and also flips that
 * fragment's select flag so the icon is right when paging back. On destroy the indices flagged 1
 * are broadcast as "delete_pic" for any listening screen to drop. The activity is registered with
 * ActivityManager on create and removed on destroy. Back and single tap both finish with the same
 * closing animation.
 */
package com.beldalin.e6yundriver.drivercommunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;

import java.util.ArrayList;

public class ViewPagerActivity extends FragmentActivity {

    private int position = 0;
    private ViewPager vp_content;
    private TextView tv_indicator;
    private ArrayList<String> picList;
    private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
    private Activity mActivity;
    private ImageView img_select;
    private int mPosition;
    /**0:select, 1:delete*/
    public static int mPosFlag[] ;


    /**
     * The opening animation here pairs with the closing animation used on back and on tap.
     * isModify only decides whether the select toggle is shown.
     */
    public static void start(Activity activity,int position , ArrayList<String> picUrls,boolean isModify){
        Intent intent = new Intent(activity, ViewPagerActivity.class);
        intent.putExtra("picUrls", picUrls);
        intent.putExtra("position", position);
        intent.putExtra("isModify", isModify);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_for_open_big_pic, R.anim.empty_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.viewpager);
        mActivity = this;
        ActivityManager.getScreenManager().pushActivity(mActivity);

        vp_content = (ViewPager) findViewById(R.id.vp_content);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        img_select = (ImageView) findViewById(R.id.img_select);
        // A missing position defaults to the first page.
        position = getIntent().getIntExtra("position", 0);
        if(getIntent().getBooleanExtra("isModify",false)){
            img_select.setVisibility(View.VISIBLE);
        }else{
            img_select.setVisibility(View.GONE);
        }
        init();
    }

    public void init() {
        picList = getIntent().getStringArrayListExtra("picUrls");
        // A null or empty list leaves the pager empty and sets up neither listener nor flags.
        if(null!=picList && picList.size()!=0) {
            for (int i=0; i<picList.size(); i++) {
                ImageViewFragment viewFragment = new ImageViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("picUrl", picList.get(i));
                viewFragment.setArguments(bundle);
                fragmentsList.add(viewFragment);
            }
            // A new array starts all zeros, meaning every picture is kept. Being static, it is the
            // value the other screen sees.
            mPosFlag = new int[fragmentsList.size()];
            // The position is zero-based, so opening at 2 of 5 pictures shows "3/5".
            tv_indicator.setText((position + 1) + "/" + fragmentsList.size());
            MyFragmentStatePagerAdapter pagerAdapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager(), fragmentsList);
            vp_content.setAdapter(pagerAdapter);

            vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override                                         
                public void onPageSelected(int position) {            
                    // mPosition tracks the visible page for the toggle. It keeps its default 0
                    // until a page change is reported.
                    mPosition = position;
                    tv_indicator.setText((position + 1) + "/" + fragmentsList.size());
                    ImageViewFragment  frag = (ImageViewFragment) fragmentsList.get(position);
                    if(frag.getSelect()) {
                        img_select.setImageResource(R.mipmap.view_pic_select);
                    }else{
                        img_select.setImageResource(R.mipmap.view_pic_unselect);
                    }
                }                          

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Each click flips both the fragment flag and the matching mPosFlag entry, so the icon
            // and the broadcast stay in step.
            img_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ImageViewFragment frag = (ImageViewFragment) fragmentsList.get(mPosition);
                        if (frag.getSelect()) {
                            img_select.setImageResource(R.mipmap.view_pic_unselect);
                            mPosFlag[mPosition] = 1;
                            frag.setSelect(false);
                        } else {
                            img_select.setImageResource(R.mipmap.view_pic_select);
                            mPosFlag[mPosition] = 0;
                            frag.setSelect(true);
                        }
                    }catch (Exception e){
                    }
                }
            });
            // Called after the listener is attached, so opening at a non-zero page, say 3, fires
            // onPageSelected(3) and updates mPosition, the indicator and the icon.
            vp_content.setCurrentItem(position);// 设置当前位置
        }
    }

    @Override
    protected void onDestroy() {
        // Collects the flagged indices, e.g. flags [0,1,0,1] broadcast [1, 3]. When nothing is
        // flagged an empty list is still sent.
        if(null!=mPosFlag && mPosFlag.length>0) {
            ArrayList<Integer> deletePosList = new ArrayList<Integer>();
            for (int i = 0; i < mPosFlag.length; i++) {
                if (mPosFlag[i] == 1)
                    deletePosList.add(i);
            }
            sendBroadcast(new Intent("delete_pic").putExtra("data", deletePosList));// 发广播通知被删除的图片位置
        }
        super.onDestroy();

        ActivityManager.getScreenManager().popActivity(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the closing animation. The key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.empty_anim, R.anim.anim_for_close_big_pic);
        }
        return super.onKeyDown(keyCode, event);
    }
}
