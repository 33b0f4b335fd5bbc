/*
 * Wraps a Dialog built by DialogBuilder that lets the user either take a photo or pick one from
 * the album, and reports the choice through PicSelCallback. Nothing is built until show(), which
 * inflates a fresh view and dialog on each call and replaces myDialog, so hidden() dismisses only
 * the most recent one. Cancellability is read from isCancle at show time, so setCancleAble must be
 * called before show to take effect.
 */
package com.beldalin.etmsdriver.views.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.DialogBuilder;

public class PicSelDialog {
    private Activity activity;
    private Dialog myDialog;
    private PicSelCallback picSelCallBack;
    /**
     * Defaults to true, so the dialog can be cancelled unless setCancleAble(false) is called
     * before show.
     */
    private Boolean isCancle = true;

    public PicSelDialog(Activity activity, PicSelCallback callback) {
        this.activity = activity;
        this.picSelCallBack = callback;
    }

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }

    public void show() {
        // Without an activity there is nothing to inflate against, so show returns without
        // creating a dialog and leaves myDialog as it was.
        if (activity == null) {
            return;
        }
        @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.dialog_pic_select, null);
        myDialog = DialogBuilder.createDialogByView(activity, view, isCancle);
        myDialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int dialogHeight = screenHeight / 4;
        int where_top = screenHeight / 8;
        // The width is four fifths of the screen, using integer math: on a 1080-pixel-wide
        // display, 1080 * 4 / 5 = 864.
        int dialogWidth = screenWidth * 4 / 5;

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.framedialog);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params2);

        TextView tv = (TextView) view.findViewById(R.id.tv_photo_graph);
        TextView tva = (TextView) view.findViewById(R.id.tv_album_sel);
        TextView tvc = (TextView) view.findViewById(R.id.tv_cancle);
        // Both option items dismiss the dialog before calling back, and cancel only dismisses, so
        // the callback never runs with this dialog still open.
        tv.setOnClickListener(tvClickListener);
        tva.setOnClickListener(tvClickListener);
        tvc.setOnClickListener(tvClickListener);
    }

    /**
     * Safe to call before show because of the null check. It dismisses only the dialog created by
     * the latest show.
     */
    public void hidden() {
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    private View.OnClickListener tvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_photo_graph:
                    hidden();
                    picSelCallBack.toPhotoGraph();
                    break;
                case R.id.tv_album_sel:
                    hidden();
                    picSelCallBack.toAlbumSel();
                    break;
                case R.id.tv_cancle:
                    hidden();
                    break;
            }

        }
    };

    public interface PicSelCallback {
        //拍照的回调接口
        void toPhotoGraph();

        void toAlbumSel();
    }
}
