/*
 * Shows a two-choice popup from the choose_dialog layout and reports taps back through two
 * optional callback interfaces. show() inflates the layout, builds a cancelable Dialog through
 * DialogBuilder and sizes the frame to four fifths of the screen width. It then wires the header
 * text to the submit callback and the content text to the cancel callback. Each tap dismisses the
 * dialog through hidden() before calling its listener. Listeners are looked up at tap time, so
 * they may be set before or after show().
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

public class ChooseDialog {
    /**
     * Assigned on each show(); a second show() replaces it, so hidden() dismisses only the most
     * recent dialog.
     */
    private Dialog proDia;
    private Activity activity;
    private TextView contentTv;
    private OnSubmitClickListener onSubmitClickListener;
    private OnCancleClickListener onCancleClickListener;

    public ChooseDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.choose_dialog, null);
            proDia = DialogBuilder.createDialogByView(activity, v, true);
            proDia.show();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            int hp = h / 4 + 10;
            int wp = h / 8;
            // Multiplying before dividing keeps the integer result exact enough: a 1080-pixel-wide
            // screen gives 1080 * 4 / 5 = 864 pixels.
            int width = w * 4 / 5;
            FrameLayout framedialog = (FrameLayout) v.findViewById(R.id.framedialog);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.FILL_PARENT);
            framedialog.setLayoutParams(layoutParams);

            TextView submitBtn = (TextView) v.findViewById(R.id.tv_header);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidden();
                    if (onSubmitClickListener != null)
                        onSubmitClickListener.onSubmitClick();
                }
            });
            // The content text doubles as the cancel control and is also stored in contentTv, so
            // getContentTv() returns null until show() has run.
            TextView cancleBtn = (TextView) v.findViewById(R.id.tv_content);
            contentTv = cancleBtn;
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

    /**
     * Does nothing before show(), because proDia is still null then.
     */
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
