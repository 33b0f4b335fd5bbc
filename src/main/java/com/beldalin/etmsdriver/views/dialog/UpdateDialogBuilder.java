/*
 * Builds and shows an app-update prompt. show() inflates a layout, wraps it in a dialog from
 * DialogBuilder, sizes it to four fifths of the screen width, and fills in a header, one row per
 * comma-separated part of the content, and two buttons. The submit button closes the prompt, calls
 * the optional submit listener, and then starts an APK download into an ApkDownLoadingDialog
 * through DownloadUtil. The cancel button closes the prompt and calls the cancel listener. Force
 * update, cancelability and the texts are read only inside show(), so set them before calling it;
 * the listeners are read at click time and can be set later.
 */
package com.beldalin.etmsdriver.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.DialogBuilder;
import com.beldalin.etmsdriver.utils.DownloadUtil;

public class UpdateDialogBuilder {
    private Dialog proDia;
    private Activity activity;
    private String title, content;
    /**
     * Passed to DialogBuilder.createDialogByView on each show(). It stays true unless
     * setCancleAble changes it, and setForceUpdate does not touch it.
     */
    private Boolean isCancle = true;
    private boolean isForceUpdate = false;
    private TextView contentTv;
    private String str_submit, str_cancle;
    private String apkUrl;
    private String newVersionName;


    /**
     * Leaves title null, so show() builds the header from newVersionName. This form also carries
     * the apkUrl that the submit button downloads.
     */
    public UpdateDialogBuilder(Activity activity, String content, String apkUrl, String newVersionName, String str_submit, String str_cancle) {
        this.activity = activity;
        this.content = content;
        this.str_submit = str_submit;
        this.str_cancle = str_cancle;
        this.newVersionName = newVersionName;
        this.apkUrl = apkUrl;
    }

    /**
     * Takes the button texts from the confirm and cancel string resources. apkUrl and
     * newVersionName are not set here and stay null.
     */
    public UpdateDialogBuilder(Activity activity, String title, String content) {
        this.activity = activity;
        this.content = content;
        this.str_submit = activity.getResources().getString(R.string.str_btn_confirm);
        this.str_cancle = activity.getResources().getString(R.string.str_btn_cancle);
        this.title = title;
    }

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }

    public void setForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    /**
     * Does nothing when activity is null. Each call makes a new dialog and replaces proDia, and
     * hidden() dismisses only that newest one.
     */
    public void show() {
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.update_dialog, null);
            proDia = DialogBuilder.createDialogByView(activity, v, isCancle);
            proDia.show();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHehght = dm.heightPixels;
            int margin = (screenHehght / 4);
            // Example: a 1080 by 1920 screen gives 1080 * 4 / 5 = 864 pixels, and integer division
            // drops any remainder. The submit handler reuses the same width for the download
            // dialog.
            int width = screenWidth * 4 / 5;
            FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.framedialog);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(layoutParams);
            TextView titleTv=v.findViewById(R.id.tv_header);
            // A title given to the constructor wins; otherwise the header is a fixed prefix
            // followed by newVersionName.
            titleTv.setText(title != null ? title : "发现新版本 "+newVersionName);

            LinearLayout layout = v.findViewById(R.id.lay_content);
            // content must not be null. Example: "a, b,c" gives three rows "a", "b" and "c", each
            // trimmed. String.split drops trailing empty parts, so "a,b," gives two rows, while
            // ",a" gives an empty first row. Text with no comma becomes one untrimmed row.
            if (content.contains(",")) {
                String[] contents = content.split(",");
                for (int i = 0; i < contents.length; i++) {
                    View item = activity.getLayoutInflater().inflate(R.layout.update_content_item, null);
                    TextView tv = item.findViewById(R.id.tv_content);
                    tv.setText(contents[i].trim());
                    layout.addView(item);
                }

            } else {
                View item = activity.getLayoutInflater().inflate(R.layout.update_content_item, null);
                TextView tv = item.findViewById(R.id.tv_content);
                tv.setText(content);
                layout.addView(item);
            }


            Button submit = v.findViewById(R.id.btn_submit);
            submit.setText(str_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt is dismissed before the listener runs and before the download
                    // dialog opens, so the listener always sees the prompt already closed.
                    hidden();
                    if (onSubmitClickListener != null) {
                        onSubmitClickListener.onSubmitClick();
                    }
                    ApkDownLoadingDialog dialog = new ApkDownLoadingDialog(activity);
                    View view = dialog.show();
                    // Gives the download view the prompt's width and lets its height wrap its
                    // content.
                    view.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
                    ProgressBar progressBar = view.findViewById(R.id.progressBar);
                    DownloadUtil downloadUtil = new DownloadUtil(activity);
                    // Hands over the progress bar and the dialog so DownloadUtil can update and
                    // close them; 0 is passed through as given.
                    downloadUtil.download(0, apkUrl, progressBar, dialog);
                }
            });
            Button cancle = (Button) v.findViewById(R.id.btn_cancle);
            cancle.setText(str_cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidden();
                    if (onCancleClickListener != null) {
                        onCancleClickListener.onCancleClick();
                    }
                }
            });

            TextView tv_line = (TextView) v.findViewById(R.id.tv_line);
            // Force update hides both the cancel button and the tv_line view. The else branch
            // restores them, so a layout change never leaves them in the wrong state.
            if (isForceUpdate) {
                cancle.setVisibility(View.GONE);
                tv_line.setVisibility(View.GONE);
            } else {
                cancle.setVisibility(View.VISIBLE);
                tv_line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing before show() has run.
     */
    public void hidden() {
        if (proDia != null) {
            proDia.dismiss();
        }
    }

    public TextView getContentTv() {
        return contentTv;
    }

    private OnSubmitClickListener onSubmitClickListener;

    public OnSubmitClickListener getOnSubmitClickListener() {
        return onSubmitClickListener;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }


    private OnCancleClickListener onCancleClickListener;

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
