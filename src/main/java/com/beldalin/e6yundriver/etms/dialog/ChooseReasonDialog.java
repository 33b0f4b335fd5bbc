/*
 * Shows a dialog with four reason rows and reports which one the user tapped. show inflates the
 * layout, builds the dialog through DialogBuilder.createDialogByView, sets its width to four
 * fifths of the screen and wires a click handler on each row. Every handler first dismisses the
 * dialog through hidden and then calls the matching listener if one is set. The handlers read the
 * listener fields at click time, so listeners can be set before or after show. setCancleAble only
 * affects dialogs built by a later show call.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;

public class ChooseReasonDialog {

    /**
     * Used both to inflate the layout and to read the screen size; show does nothing when it is
     * null.
     */
    private Activity activity;

    private Dialog proDia;
    private LinearLayout break_lay,bag_break_lay, goods_break_lay, normal_lay;

    /**
     * Passed to the builder, where it decides both back-key cancel and cancel on touch outside; it
     * defaults to true.
     */
    private Boolean isCancle = true;

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }

    private OnGoodsBreakClickListener onGoodsBreakClickListener;

    private OnBreakClickListener onBreakClickListener;

    private OnBagBreakClickListener onBagBreakClickListener;

    private OnNormalListener onNormalListener;

    public ChooseReasonDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call inflates a fresh layout and makes a new dialog that replaces proDia, so hidden
     * only closes the latest one.
     */
    public void show() {
        if (activity == null)
            return;
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.choose_reason_dialog, null);
        proDia = DialogBuilder.createDialogByView(activity, layout, isCancle);
        proDia.show();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Integer math runs before the float widening, so the width is truncated: 1080 * 4 / 5 =
        // 864, and 1081 gives 864 as well.
        float dialogWidth = screenWidth * 4 / 5;
        LinearLayout dialog_lay = (LinearLayout) layout.findViewById(R.id.finish_dialog_lay);
        LayoutParams lp = new LayoutParams((int) dialogWidth, LayoutParams.MATCH_PARENT);
        dialog_lay.setLayoutParams(lp);


        break_lay = (LinearLayout) layout.findViewById(R.id.break_lay);
        bag_break_lay = (LinearLayout) layout.findViewById(R.id.bag_break_lay);
        goods_break_lay = (LinearLayout) layout.findViewById(R.id.goods_break_lay);
        normal_lay = (LinearLayout) layout.findViewById(R.id.normal_lay);

        break_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, and it is dismissed even when
                // no listener is set.
                hidden();
                if (onBreakClickListener != null)
                    onBreakClickListener.onBreakClick();
            }
        });

        bag_break_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
                if (onBagBreakClickListener != null)
                    onBagBreakClickListener.onBagBreakClick();
            }
        });

        goods_break_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
                if (onGoodsBreakClickListener != null)
                    onGoodsBreakClickListener.onGoodsBreakClick();
            }
        });

        normal_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
                if (onNormalListener != null)
                    onNormalListener.onNormalClick();
            }
        });
    }

    /**
     * Does nothing before show has built a dialog; after that it dismisses the most recent one.
     */
    public void hidden() {
        if (proDia != null) {
            proDia.dismiss();
        }
    }


    public OnGoodsBreakClickListener getOnGoodsBreakClickListener() {
        return onGoodsBreakClickListener;
    }

    public void setOnGoodsBreakClickListener(OnGoodsBreakClickListener onGoodsBreakClickListener) {
        this.onGoodsBreakClickListener = onGoodsBreakClickListener;
    }

    public OnBreakClickListener getOnBreakClickListener() {
        return onBreakClickListener;
    }

    public void setOnBreakClickListener(OnBreakClickListener onBreakClickListener) {
        this.onBreakClickListener = onBreakClickListener;
    }

    public OnBagBreakClickListener getOnBagBreakClickListener() {
        return onBagBreakClickListener;
    }

    public void setOnBagBreakClickListener(OnBagBreakClickListener onBagBreakClickListener) {
        this.onBagBreakClickListener = onBagBreakClickListener;
    }

    public OnNormalListener getOnNormalListener() {
        return onNormalListener;
    }

    public void setOnNormalListener(OnNormalListener onNormalListener) {
        this.onNormalListener = onNormalListener;
    }

    /**
     * Each interface carries one no-argument callback for one row; a null listener means the row
     * only closes the dialog.
     */
    public interface OnNormalListener{
        void onNormalClick();
    }

    public interface OnBreakClickListener {
        void onBreakClick();
    }

    public interface OnBagBreakClickListener{
        void onBagBreakClick();
    }

    public interface OnGoodsBreakClickListener {
        void onGoodsBreakClick();
    }

}
