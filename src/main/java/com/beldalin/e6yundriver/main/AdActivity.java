/*
 * Splash ad screen that shows an image cached under SDCardCache's path, or a bundled default when
 * none decodes, with a four-second on-screen countdown. When the countdown ends, or the skip area
 * is tapped, the saved app type picks SplashUtil (type 0) or SplashEtmsUtil (type 1) to route
 * onward. For any other type nothing is started. onDestroy cancels the timer and recycles the
 * bitmap.
 */
package com.beldalin.e6yundriver.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.logon.SplashEtmsUtil;
import com.beldalin.e6yundriver.logon.SplashUtil;
import com.beldalin.e6yundriver.util.BitmapUtil;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.SDCardCache;

public class AdActivity extends Activity implements View.OnClickListener {

    private ImageView img;
    private Bitmap bm;
    private TextView tv_time;
    private TimerCount timer;
    private LinearLayout linear_skip;
    private UserSharedPreferences uspf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adpage);
        bm = null;
        // 根据缓存的图片路径获得Bitmap对象
        if (bm == null || bm.isRecycled()) {
            // Decodes the cached file using half the screen width and half the screen height as
            // BitmapUtil's size arguments. A null result makes init fall back to the default
            // image.
            bm = BitmapUtil.getBitmap(SDCardCache.getCachePath(this) + "/ad_pic.jpg", HdcUtil.getWidthPixels(this) / 2, HdcUtil.getHeightPixels(this) / 2);
        }

        uspf = new UserSharedPreferences(this);

        init();
    }

    private void init() {
        img = (ImageView) findViewById(R.id.img);
        if (bm == null) {
            img.setImageResource(R.mipmap.default_ad_img);
        } else {
            img.setImageBitmap(bm);
        }

        tv_time = (TextView) findViewById(R.id.tv_time);
        linear_skip = (LinearLayout) findViewById(R.id.linear_skip);
        linear_skip.setOnClickListener(this);
        // Runs for 4000 ms and ticks every 1000 ms. Each tick shows the whole seconds left, so
        // 2999 ms displays 2 because of integer division.
        timer = new TimerCount(4000, 1000);
        timer.start();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        if (bm != null) {
            // Frees the decoded pixels, and bm is then set to null so the recycled bitmap is not
            // referenced again.
            bm.recycle();
            bm = null;
        }
    }

    @Override
    public void onClick(View v) {
        if(timer!=null){
            // Cancelling first stops onFinish from routing a second time after the skip tap has
            // already routed.
            timer.cancel();
        }
        if (uspf.getAppType() == 0) {
            SplashUtil.toSplash(this);
        }else if(uspf.getAppType() == 1){
            SplashEtmsUtil.toSplash(this);
        }
    }

    private class TimerCount extends CountDownTimer {
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            tv_time.setText(l / 1000 + "");
        }

        @Override
        public void onFinish() {
            if (uspf.getAppType() == 0) {
                SplashUtil.toSplash(AdActivity.this);
            } else if(uspf.getAppType() == 1){
                SplashEtmsUtil.toSplash(AdActivity.this);
            }
        }
    }
}
