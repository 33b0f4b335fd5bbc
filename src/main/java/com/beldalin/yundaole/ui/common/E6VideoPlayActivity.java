/*
 * Plays the video at the intent's "url" extra in a VideoView, under a title bar whose back area
 * calls onBackPressed. It relies on BaseActivity's onCreate running first. It then sets the layout
 * and binds the views in initUI before initData, because initData uses the VideoView.
 */
package com.beldalin.yundaole.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.base.BaseActivity;
import com.beldalin.yundaole.utils.E6Log;

public class E6VideoPlayActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "E6VideoPlayActivity";

    private VideoView mVV;
    private String mUrl;
    private LinearLayout mLlBack;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_play);
        initUI();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, and the id check keeps any other
        // view from triggering a back press.
        if(v.getId() == R.id.lay_back){
            onBackPressed();
        }
    }

    private void initUI(){
        mLlBack = (LinearLayout) findViewById(R.id.lay_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mVV = (VideoView) findViewById(R.id.vv_video_main);
        mTvTitle.setText(R.string.video_play);
        mLlBack.setOnClickListener(E6VideoPlayActivity.this);
    }

    private void initData() {
        // A missing extra gives null here, which is then passed straight to setVideoPath.
        mUrl = getIntent().getStringExtra("url");
        E6Log.printd(TAG, mUrl);
        mVV.setVideoPath(mUrl);
        // setZOrderMediaOverlay and setZOrderOnTop are SurfaceView methods that control where the
        // video surface sits relative to the window; start is called after each one.
        mVV.setZOrderMediaOverlay(true);
        mVV.start();
        mVV.setZOrderOnTop(true);
        mVV.start();
    }
}
