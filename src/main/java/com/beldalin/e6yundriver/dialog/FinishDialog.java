/*
 * Shows a two-row choice popup from the finish_dialog layout, with caller-supplied text for a
 * normal row and an exception row. show() builds the Dialog through the DialogBuilder imported
 * from the etms.dialog package, not the one in this package. It then sizes the root layout to four
 * fifths of the screen width and fills both labels. Tapping the normal row dismisses the dialog
 * and calls the submit listener; tapping the exception row dismisses it and calls the cancel
 * listener. Both listeners are checked for null at tap time.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.DialogBuilder;

public class FinishDialog {
    private TextView normal_tv,exception_tv;
    private LinearLayout normal_lay,exception_lay;

    private Dialog proDia;
    private Activity activity;
    private OnSubmitClickListener onSubmitClickListener;
    private OnImageClickListener onImageClickListener;
    private OnCancleClickListener onCancleClickListener;
    /**
     * Read only inside show(), so setCancleAble() must run before show() to have any effect.
     */
    private Boolean isCancle = true;
    private String normal_text,exception_text;

    /**
     * Both strings are only stored here; they are applied to the row labels when show() runs.
     */
    public FinishDialog(Activity activity, String normalstr, String exceptionstr) {
        this.activity = activity;
        this.normal_text = normalstr;
        this.exception_text = exceptionstr;
    }

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }

    public void show() {
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.finish_dialog, null);
            proDia = DialogBuilder.createDialogByView(activity, v, isCancle);
            proDia.show();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            int width = w * 4 / 5;

            LinearLayout finish_dialog_lay = (LinearLayout) v.findViewById(R.id.finish_dialog_lay);
            // FrameLayout params are set on the root layout. The width is four fifths of the
            // screen, so 1440 pixels gives 1152; the height fills the parent.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.FILL_PARENT);
            finish_dialog_lay.setLayoutParams(layoutParams);

            normal_tv = (TextView) v.findViewById(R.id.normal_tv);
            exception_tv = (TextView) v.findViewById(R.id.exception_tv);

            normal_tv.setText(normal_text);
            exception_tv.setText(exception_text);


            normal_lay = (LinearLayout) v.findViewById(R.id.normal_lay);
            exception_lay = (LinearLayout) v.findViewById(R.id.exception_lay);

            normal_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so a listener that opens
                    // another dialog does so after this one is gone.
                    hidden();
                    if (onSubmitClickListener != null)
                        onSubmitClickListener.onSubmitClick();
                }
            });

            exception_lay.setOnClickListener(new View.OnClickListener() {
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
     * Does nothing when show() has not run yet.
     */
    public void hidden() {
        if (proDia != null) {
            proDia.dismiss();
        }
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener OnImageClickListener) {
        this.onImageClickListener = OnImageClickListener;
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

    public interface OnImageClickListener {
        public void onImageClick();
    }
}
