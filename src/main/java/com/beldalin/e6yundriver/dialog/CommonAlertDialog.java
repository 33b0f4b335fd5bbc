/*
 * Shows a titled confirm/cancel alert from the common_dialog layout, filling the header, the
 * message and both button captions from constructor arguments. Captions default to the confirm and
 * cancel string resources unless the five-argument constructor supplies them. setCancleAble() and
 * setPartner() only change fields that show() reads, so they have effect only when called before
 * show(). Each button tap dismisses the dialog first and then calls its optional listener, which
 * is looked up at tap time.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

public class CommonAlertDialog {
    private String title;
    private String content;
    private String str_submit;
    private String str_cancle;
    private Dialog proDia;
    private Activity activity;
    private TextView contentTv;
    private OnSubmitClickListener onSubmitClickListener;
    private OnCancleClickListener onCancleClickListener;
    /**
     * Passed to DialogBuilder as the Dialog's cancelable flag. It is unboxed there, so setting it
     * to null makes show() throw a NullPointerException.
     */
    private Boolean isCancle = true;
    /**
     * When true, show() hides the cancel button and its divider, leaving only the submit button.
     */
    private Boolean partner = false;

    /**
     * This constructor reads resources from activity, so unlike show() it throws if activity is
     * null.
     */
    public CommonAlertDialog(Activity activity, String title, String content) {
        this.activity = activity;
        this.content = content;
        this.str_submit = activity.getResources().getString(R.string.str_btn_confirm);
        this.str_cancle = activity.getResources().getString(R.string.str_btn_cancle);
        this.title = title;
    }

    public CommonAlertDialog(Activity activity, String title, String content, String str_submit, String str_cancle) {
        this.activity = activity;
        this.content = content;
        this.str_submit = str_submit;
        this.str_cancle = str_cancle;
        this.title = title;
    }

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }

    public void setPartner(){
        this.partner = true;
    }

    public void show() {
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.common_dialog, null);
            proDia = DialogBuilder.createDialogByView(activity, v, isCancle);
            proDia.show();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            int hp = h / 4 + 10;
            int wp = h / 8;
            int width = w * 4 / 5;
            FrameLayout framedialog = (FrameLayout) v.findViewById(R.id.framedialog);
            // The width is four fifths of the screen, so a 720-pixel-wide screen gives 576; the
            // height fills the parent.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.FILL_PARENT);
            framedialog.setLayoutParams(layoutParams);

            TextView tv_header = (TextView) v.findViewById(R.id.tv_header);
            tv_header.setText(title);

            // getContentTv() returns this view, and it returns null before show() has run.
            contentTv = (TextView) v.findViewById(R.id.tv_content);
            contentTv.setText(content);

            Button submitBtn = (Button) v.findViewById(R.id.btn_submit);
            submitBtn.setText(str_submit);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidden();
                    if (onSubmitClickListener != null)
                        onSubmitClickListener.onSubmitClick();
                }
            });
            TextView line = (TextView) v.findViewById(R.id.tv_divider);
            Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle);

            // When hidden, the cancel button is still captioned and wired below. Its listener
            // stays attached, but a GONE view cannot be tapped.
            if(partner){
                line.setVisibility(View.GONE);
                cancleBtn.setVisibility(View.GONE);
            }

            cancleBtn.setText(str_cancle);
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidden();
                    if (onCancleClickListener != null)
                        onCancleClickListener.onCancleClick();
                }
            });

        }
    }

    public void hidden() {
        if (proDia != null) {
            proDia.dismiss();
        }
    }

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
        public void onSubmitClick();
    }

    public interface OnCancleClickListener {
        public void onCancleClick();
    }
}
