/*
 * Shows either an animated loading panel or an error/reload panel, or hides itself, according to
 * the code passed to setErrorType. init inflates both panels once and starts the animation. The
 * widget handles its own clicks: a tap in the error state switches it back to loading and then
 * forwards the click to the listener from setOnLayoutClickListener. mErrorState records the last
 * state shown, and every way of hiding the view stores HIDE_LAYOUT, so getErrorState, isLoading
 * and isLoadError match the screen.
 */
package com.beldalin.yundaole.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

public class E6LoadingWidget extends LinearLayout implements View.OnClickListener {
    /**
     * 加载中的提示
     */
    public static final int NETWORK_LOADING = 2;
    /**
     * 网络未连接或失败的提示
     */
    public static final int NETWORK_ERROR = 1;
    /**
     * 无数据提示
     */
    public static final int NODATA = 3;
    /**
     * 影响用户提示
     */
    public static final int HIDE_LAYOUT = 4;
     /**
     * 无数据提示 + 可点击刷新
     */
    public static final int NODATA_ENABLE_CLICK = 5;

    public static final int NO_LOGIN = 6;

    private ImageView mIvLoading;
    private ImageView mIvState;
    private TextView mTvState;
    private RelativeLayout mLayout;
    private LinearLayout mLlReLoad;
    private LinearLayout mLlLoading;
    /**
     * Starts at 0, which matches no constant, so isLoading and isLoadError both return false until
     * setErrorType or a hide runs.
     */
    private int mErrorState;
    private OnClickListener mOnClicklistener;
    private final Context mContext;

    /**
     * True initially, so a tap before any setErrorType call already switches to loading and
     * notifies the listener.
     */
    private boolean mClickEnable = true;

    public E6LoadingWidget(Context context) {
        super(context);

        mContext = context;
        init();
    }

    public E6LoadingWidget(Context context, AttributeSet attr) {
        super(context, attr);

        mContext = context;
        init();
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.e6_widget_loading,null);
        mLayout = (RelativeLayout) view.findViewById(R.id.cl_loading_main);
        mLlLoading = (LinearLayout) view.findViewById(R.id.ll_loading_loading);
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading_loading);
        mLlReLoad = (LinearLayout) view
                .findViewById(R.id.ll_loading_internet_error);
        mIvState = (ImageView) view.findViewById(R.id.iv_loading_internet_error);
        mTvState = (TextView) view.findViewById(R.id.tv_loading_internet_error);

        mIvLoading.setImageResource(R.drawable.list_loading_page);
        // The cast requires list_loading_page to be an animation-list drawable; the animation runs
        // from construction onward.
        AnimationDrawable d = (AnimationDrawable) mIvLoading.getDrawable();
        d.start();

        setOnClickListener(this);

        addView(view);
    }


    /**
     * The argument goes straight to setBackgroundColor, so it is used as a packed color value, not
     * as a color resource id.
     */
    public void changeErrorLayoutBgMode(int colorId) {
        mLayout.setBackgroundColor(colorId);
    }

    public void dismiss() {
        mErrorState = HIDE_LAYOUT;
        setVisibility(View.GONE);
    }

    public int getErrorState() {
        return mErrorState;
    }

    public boolean isLoadError() {
        return mErrorState == NETWORK_ERROR;
    }

    public boolean isLoading() {
        return mErrorState == NETWORK_LOADING;
    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Switching to loading clears mClickEnable, so later taps are ignored until
        // setErrorType(NETWORK_ERROR) enables them again, which allows one retry per error.
        if (mClickEnable) {
            setErrorType(NETWORK_LOADING);
            if (mOnClicklistener != null)
                mOnClicklistener.onClick(v);
        }
    }

    public void setErrorMessage(String message) {
        mTvState.setText(message);
    }

    /**
     * Any exception from setImageResource is swallowed, and the previous image stays.
     */
    public void setErrorImag(int reid) {
        try {
            mIvState.setImageResource(reid);
        } catch (Exception e) {
        }
    }

    public void setErrorType(int i) {
        // Codes without a case, such as NODATA, NODATA_ENABLE_CLICK or NO_LOGIN, only make the
        // widget visible and leave the panels, mErrorState and mClickEnable unchanged.
        this.setVisibility(View.VISIBLE);
        switch (i) {
            case NETWORK_ERROR://错误
                mErrorState = NETWORK_ERROR;
                mLlLoading.setVisibility(View.GONE);
                mLlReLoad.setVisibility(View.VISIBLE);
                mClickEnable = true;
                break;
            case NETWORK_LOADING://加载
                mErrorState = NETWORK_LOADING;
                mLlLoading.setVisibility(View.VISIBLE);
                mLlReLoad.setVisibility(View.GONE);
                mClickEnable = false;
                break;
            case HIDE_LAYOUT://出错阻碍用户时
                mErrorState = HIDE_LAYOUT;
                this.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        mOnClicklistener = listener;
    }

    /**
     * Unlike setErrorMessage, null or empty text is ignored, so the current message stays.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)){
            mTvState.setText(content);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        // Keeps mErrorState in step when callers hide the widget directly rather than through
        // dismiss or setErrorType.
        if (visibility == View.GONE)
            mErrorState = HIDE_LAYOUT;
        super.setVisibility(visibility);
    }
}
