/*
 * Shows a new-version prompt from the update_dialog layout and, on confirm, replaces it with a
 * download progress popup. The header uses the given title or, when the six-argument constructor
 * left the title null, a fixed new-version prefix plus newVersionName. The content string becomes
 * a list by turning commas into line breaks. Confirm dismisses this dialog and calls the optional
 * submit listener. It then opens an UpdateAlertDialog with its buttons hidden and its progress bar
 * shown, and passes that dialog with apkUrl to APKDownloadUtil. Cancel only dismisses the dialog
 * and calls the optional cancel listener.
 */
package com.beldalin.e6yundriver.dialog.apkupdate;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.dialog.DialogBuilder;
import com.beldalin.e6yundriver.util.E6Log;

public class UpdateDialogBuilder {
    private Dialog proDia;
    private Activity activity;
    private String title;
    private String content;
    private String str_submit;
    private String str_cancle;
    private String newVersionName;
    /**
     * Only the six-argument constructor sets this field. With the three-argument constructor it
     * stays null, and that null is what the download receives.
     */
    private String apkUrl;

    private TextView contentTv;
    private OnSubmitClickListener onSubmitClickListener;
    private OnCancleClickListener onCancleClickListener;
    /**
     * Read only in show(); call setCancleAble() first for it to apply.
     */
    private Boolean isCancle = true;

    public UpdateDialogBuilder(Activity activity, String title, String content) {
        this.activity = activity;
        this.content = content;
        this.str_submit = activity.getResources().getString(R.string.str_btn_confirm);
        this.str_cancle = activity.getResources().getString(R.string.str_btn_cancle);
        this.title = title;
    }

    public UpdateDialogBuilder(Activity activity, String content, String apkUrl, String newVersionName, String submitMsg, String cancleMsg) {
        this.activity = activity;
        this.content = content;
        this.str_submit = submitMsg;
        this.str_cancle = cancleMsg;
        this.newVersionName = newVersionName;
        this.apkUrl = apkUrl;
    }

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }

    /**
     * content must be set; without a title, newVersionName too (the six-argument constructor).
     */
    public void show() {
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.update_dialog, null);
            proDia = DialogBuilder.createDialogByView(activity, v, isCancle);
            proDia.show();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            // Declared final so the submit click handler can capture it when sizing the progress
            // dialog; a 1080-pixel-wide screen gives 864.
            final int width = w * 4 / 5;
            FrameLayout framedialog = (FrameLayout) v.findViewById(R.id.framedialog);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.FILL_PARENT);
            framedialog.setLayoutParams(layoutParams);

            TextView tv_header = (TextView) v.findViewById(R.id.tv_header);
            tv_header.setText(title != null ? title : "新版本 " + newVersionName);

            contentTv = (TextView) v.findViewById(R.id.tv_content);
            // Reassigns the field, so "Faster start,Fewer crashes" becomes two lines. A second
            // show() finds no commas left and shows the same text.
            content = content.replace(",", "\n");
            contentTv.setText("版本优化内容： \n " + content);

            Button submitBtn = (Button) v.findViewById(R.id.btn_submit);
            submitBtn.setText(str_submit);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidden();
                    if (onSubmitClickListener != null)
                        onSubmitClickListener.onSubmitClick();

                    // Built with an empty phone number; its view is then reshaped into a progress
                    // display instead of the login/exit prompt.
                    final UpdateAlertDialog builder = new UpdateAlertDialog(activity, "");
                    View view = builder.show();
                    // The height wraps the content here, unlike the full-height main dialog.
                    view.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
                    final Button bt_login = (Button) view.findViewById(R.id.bt_login);
                    final Button bt_exit = (Button) view.findViewById(R.id.bt_exit);
                    final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                    // With both buttons hidden, the progress dialog has no tap target. It can be
                    // closed only through its cancelable flag or by code holding builder.
                    bt_login.setVisibility(View.GONE);
                    bt_exit.setVisibility(View.GONE);
                    tv_content.setText("正在下载,请稍候");
                    progressBar.setVisibility(View.VISIBLE);

                    E6Log.printd("url:", apkUrl);
                    //apk下载
                    APKDownloadUtil downLoadService = new APKDownloadUtil(activity);
                    // Hands the URL, the now-visible progress bar and the alert dialog to
                    // APKDownloadUtil.download.
                    downLoadService.download(0, apkUrl, progressBar,builder);

                }
            });
            Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle);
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

    /**
     * Dismisses only the update prompt; the progress dialog opened on confirm is a separate Dialog
     * and is not affected.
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
