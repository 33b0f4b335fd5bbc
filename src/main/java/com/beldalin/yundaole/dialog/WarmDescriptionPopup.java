/*
 * Shows a small popup with the name and duration of a DynamicWarmModel. The constructor inflates
 * the layout and looks up both text views before initData fills them, so that order must hold. The
 * popup sizes to its content and closes on a tap outside.
 */
package com.beldalin.yundaole.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.DynamicWarmModel;

public class WarmDescriptionPopup extends PopupWindow {

    private Context mContext;

    private DynamicWarmModel mModel;

    private TextView mTvName, mTvDuration;

    public WarmDescriptionPopup(Context context, DynamicWarmModel model) {

        super(context);

        mContext = context;
        // The model is read once in initData, so it must be non-null when the popup is built;
        // later changes to it are not shown.
        mModel = model;

        initView(mContext);

        initPopup();

        initData();
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = layoutInflater.inflate(R.layout.dialog_dynamic_warm_description, null);
        this.setContentView(v);

        mTvName = (TextView)v.findViewById(R.id.tv_dialog_warm_name);
        mTvDuration = (TextView)v.findViewById(R.id.tv_dialog_warm_duration);
    }

    private void initPopup() {
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow背景
        this.setBackgroundDrawable(new ColorDrawable());
        // 设置PopupWindow可触
        this.setTouchable(true);
        // 设置PopupWindow点击外部可取消
        this.setOutsideTouchable(true);
        // 设置PopupWindow可获得焦点
        this.setFocusable(true);
    }

    private void initData() {
        mTvName.setText(mModel.getName());
        mTvDuration.setText(mModel.getDuration());
    }
}
