/*
 * Shows a placeholder panel with an image, a hint text and an optional refresh button, filling a
 * page when loading fails. The constructor reads the ndHasBtn attribute first; init then inflates
 * the loading_failed layout into this view and looks up its children, so every setter depends on
 * init having run. A tap on the refresh button goes to whatever OnRefreshListener is set at that
 * moment, so the listener can be bound after construction.
 */
package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

/**
 * 功能描述： 加载失败时占据页面的组件
 */
public class NoDataView extends LinearLayout {

    private TextView tv_loading_failed_hint;
    private TextView tv_loading_failed_refresh;
    private ImageView img_loading_failed;
    private LinearLayout linear_loading_failed;
    private Context mContext;

    /**
     * Read once from ndHasBtn in the constructor and defaults to true when the attribute is
     * absent; setImgAndText later changes the button's visibility without updating this flag.
     */
    private boolean mHasBtn;// 是否要有刷新按钮

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 解析引用该布局的节点的所有属性
        // 接收自定义属性值，进行相应赋值
        // 第二个参数是要自定义的属性集合
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NoDataView);
        // 第一个参数是属性索引值
        // 第二个参数是如果没有赋值的话使用的默认值
        mHasBtn = ta.getBoolean(R.styleable.NoDataView_ndHasBtn, true);
        // init reads mHasBtn, so the attribute has to be parsed, and the TypedArray recycled,
        // before init runs.
        ta.recycle();
        init();
    }

    private void init() {
        mContext = getContext();
        // attachToRoot true puts the layout's views inside this LinearLayout, which is why
        // findViewById on this view finds them below.
        LayoutInflater.from(mContext).inflate(R.layout.loading_failed, this, true);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        linear_loading_failed = (LinearLayout) findViewById(R.id.linear_loading_failed);
        linear_loading_failed.setVisibility(View.VISIBLE);
        img_loading_failed = (ImageView) findViewById(R.id.img_loading_failed);
        tv_loading_failed_hint = (TextView) findViewById(R.id.tv_loading_failed_hint);
        tv_loading_failed_refresh = (TextView) findViewById(R.id.tv_loading_failed_refresh);
        if (mHasBtn) {
            tv_loading_failed_refresh.setVisibility(View.VISIBLE);
        } else {
            tv_loading_failed_refresh.setVisibility(View.GONE);
        }
        // The listener field is read on each click rather than captured here, so while it is null
        // a tap does nothing.
        tv_loading_failed_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.refresh();
                }
            }
        });
    }

    /**
     * 动态设置图片(添加mipmap下的图片图片)
     *
     * @param tuId
     */
    public void setHintImg(int tuId) {
        img_loading_failed.setImageResource(tuId);
    }

    /**
     * 设置提示文字
     *
     * @param text
     */
    public void setHintText(String text) {
        tv_loading_failed_hint.setText(text);
    }

    /**
     * 通知dataview刷新的监听器
     */
    private OnRefreshListener refreshListener;

    /**
     * 绑定监听器
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 刷新的监听接口
     */
    public interface OnRefreshListener {
        /**
         * 请重新获取数据
         */
        void refresh();
    }

    /**
     * 设置文字颜色
     *
     * @param color 资源色值
     */
    public void setHintTextColor(int color) {
        // Expects a color resource id, not a color value, because it is resolved through
        // getResources().getColor.
        tv_loading_failed_hint.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置文字颜色
     *
     * @param color
     */
    public void setHintTextColor(String color) {
        // Takes a string that Color.parseColor accepts, such as "#ff6825"; a string it cannot
        // parse throws IllegalArgumentException.
        tv_loading_failed_hint.setTextColor(Color.parseColor(color));
    }

    /**
     * 设置资源id图片和文字
     *
     * @param resId 文字资源id
     * @param tuId  图片
     * @param type  true 表示显示按钮 false 表示隐藏按钮
     */
    public void setImgAndText(int resId, int tuId, boolean type) {
        // Here resId is a string resource id passed to setText(int); type shows or hides the
        // refresh button whatever ndHasBtn was.
        img_loading_failed.setImageResource(tuId);
        tv_loading_failed_hint.setText(resId);
        if (type) {
            tv_loading_failed_refresh.setVisibility(VISIBLE);
        } else {
            tv_loading_failed_refresh.setVisibility(GONE);
        }
    }

    /**
     * 传字符串
     *
     * @param resId 字符串
     * @param tuId  图片
     * @param type  true 表示显示按钮 false 表示隐藏按钮
     */
    public void setImgAndText(String resId, int tuId, boolean type) {
        // Same as the int overload, but resId is the literal hint text.
        img_loading_failed.setImageResource(tuId);
        tv_loading_failed_hint.setText(resId);
        if (type) {
            tv_loading_failed_refresh.setVisibility(VISIBLE);
        } else {
            tv_loading_failed_refresh.setVisibility(GONE);
        }
    }
    /**
     * 设置提示文字大小
     * @param size 大小
     */
    public void setHintTextSize(float size){
        // TextView.setTextSize(float) treats the value as scaled pixels (sp).
        tv_loading_failed_hint.setTextSize(size);
    }
}
