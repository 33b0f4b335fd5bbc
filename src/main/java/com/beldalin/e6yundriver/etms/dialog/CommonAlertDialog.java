/*
 * Shows a dialog with a title, a message, a submit button and a cancel button, and forwards the
 * user's choice to optional listeners. Cancelability, hiding the cancel button and an extra text
 * line are stored in fields and only read when show builds the views, so they must be set before
 * show. show builds the dialog through DialogBuilder, sets its width to four fifths of the screen
 * and fills the texts. Both buttons dismiss the dialog before calling their listener.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

public class CommonAlertDialog {

    private Activity activity;

    private String title;
    private String content;
    private String str_submit;
    private String str_cancle;
    private TextView contentTv, tv_content_extra;
    private Dialog proDia;

    /**
     * Passed to DialogBuilder, where it controls both back-key cancel and cancel on touch outside.
     */
    private Boolean isCancle = true;
    private Boolean partner = false;
    private Boolean hasExtra = false;
    private String extraStr = "";

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }
    /**
     * Only switches the flag on; show then hides the cancel button and its divider, so submit is
     * the only visible button.
     */
    public void setPartner() {
        this.partner = true;
    }
    /**
     * Stores the text and turns on the extra line, which show makes visible with this text.
     */
    public void setHasExtra(String extra) {
        extraStr = extra;
        this.hasExtra = true;
    }

    private OnSubmitClickListener onSubmitClickListener;
    private OnCancleClickListener onCancleClickListener;

    /**
     * Reads the default button labels from the activity's string resources, so this constructor
     * needs a non-null activity, unlike show.
     */
    public CommonAlertDialog(Activity activity, String title, String content) {
        this.activity = activity;
        this.content = content;
        this.str_submit = activity.getResources().getString(R.string.str_btn_confirm);
        this.str_cancle = activity.getResources().getString(R.string.str_btn_cancle);
        this.title = title;
    }

    /**
     * Uses the given labels as they are in place of the resource defaults.
     */
    public CommonAlertDialog(Activity activity, String title, String content, String sumbit, String cancle) {
        this.activity = activity;
        this.content = content;
        this.str_submit = sumbit;
        this.str_cancle = cancle;
        this.title = title;
    }

    /**
     * Each call inflates a new layout and makes a new dialog, so contentTv and proDia point at the
     * latest one.
     */
    public void show() {
        if (activity == null)
            return;

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.common_dialog, null);
        proDia = DialogBuilder.createDialogByView(activity, layout, isCancle);
        proDia.show();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int heightDivideFour = screenHeight / 4;
        int heightDivideEight = screenHeight / 8;
        // Integer division comes first, so the width is truncated, for example 720 * 4 / 5 = 576.
        float dialogWidth = screenWidth * 4 / 5;

        FrameLayout dialog_lay = (FrameLayout) layout.findViewById(R.id.framedialog);
        LayoutParams lp = new LayoutParams((int) dialogWidth, LayoutParams.MATCH_PARENT);
        dialog_lay.setLayoutParams(lp);

        TextView tvHeader = (TextView) layout.findViewById(R.id.tv_header);
        tvHeader.setText(title);

        contentTv = (TextView) layout.findViewById(R.id.tv_content);
        contentTv.setText(content);

        tv_content_extra = (TextView) layout.findViewById(R.id.tv_content_extra);
        // The extra line is hidden with GONE rather than left empty, so it takes no space when it
        // is off.
        if(hasExtra) {
            tv_content_extra.setVisibility(View.VISIBLE);
            tv_content_extra.setText(extraStr);
        } else {
            tv_content_extra.setVisibility(View.GONE);
        }
        Button btn_pass = (Button) layout.findViewById(R.id.btn_submit);
        btn_pass.setText(str_submit);
        btn_pass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
                if (null != onSubmitClickListener)
                    onSubmitClickListener.onSubmitClick();
            }
        });

        TextView tv_divider = (TextView) layout.findViewById(R.id.tv_divider);
        Button btn_cancle = (Button) layout.findViewById(R.id.btn_cancle);
        // The cancel button still gets its text and click handler below; it is only made
        // invisible.
        if (partner) {
            tv_divider.setVisibility(View.GONE);
            btn_cancle.setVisibility(View.GONE);
        }
        btn_cancle.setText(str_cancle);
        btn_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
                if (null != onCancleClickListener)
                    onCancleClickListener.onCancleClick();
            }
        });
    }

    public void hidden() {
        if (null != proDia) {
            proDia.dismiss();
        }
    }

    /**
     * Returns null until show has run, because the view is only looked up there.
     */
    public TextView getContentTv() {
        return contentTv;
    }

    public OnSubmitClickListener getOnSubmitClickListener() {
        return onSubmitClickListener;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    public OnCancleClickListener getOnCancleClickListener() {
        return onCancleClickListener;
    }

    public void setOnCancleClickListener(OnCancleClickListener onCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener;
    }

    public interface OnSubmitClickListener {
        void onSubmitClick();
    }

    public interface OnCancleClickListener {
        void onCancleClick();
    }
}
