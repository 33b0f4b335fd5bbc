/*
 * Shows a dialog that lists the limit entries from the given list in a ListView, with one button
 * that closes it. show builds the dialog with the common2 style and sets its width to four fifths
 * of the screen. Each show wraps the list in a new TemDemDialogAdapter. No result is reported
 * back, and the button only dismisses the dialog.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.vehicle.adapter.TemDemDialogAdapter;
import com.beldalin.etmsdriver.views.vehicle.bean.HumLimitBean;

import java.util.List;

public class TemperatureDemandDialog {

    private Activity activity;
    private Dialog myDialog;
    /**
     * Stored as passed, without copying, and given to a new adapter on every show.
     */
    private List<HumLimitBean.ResultBean> tddLst;

    /**
     * Read only when show creates the dialog, so setCancleAble must be called before show to take
     * effect.
     */
    private Boolean isCancle = true;

    public TemperatureDemandDialog(Activity activity, List<HumLimitBean.ResultBean> tddLst) {
        this.activity = activity;
        this.tddLst = tddLst;
    }

    /**
     * Each call makes a new dialog and replaces myDialog, so hidden only dismisses the most recent
     * one.
     */
    public void show() {
        if (activity == null)
            return;

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_temperature_demand, null);
        myDialog = new Dialog(activity, R.style.dialogCommon2);
        myDialog.setCancelable(isCancle);
        myDialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        myDialog.show();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int heightDivideFour = screenHeight / 4;
        int heightDivideEight = screenHeight / 8;
        float dialogWidth = screenWidth * 4 / 5;
        FrameLayout dialog_lay = (FrameLayout) layout.findViewById(R.id.framedialog);
        // The height follows the list. The width is 80% truncated in int.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) dialogWidth, LayoutParams.WRAP_CONTENT);
        dialog_lay.setLayoutParams(lp);

        ListView lst_temp_dem = (ListView) layout.findViewById(R.id.lst_temp_dem);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);

        lst_temp_dem.setAdapter(new TemDemDialogAdapter(activity, tddLst));
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
            }
        });
    }

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }

    /**
     * Does nothing until show has created a dialog.
     */
    public void hidden() {
        if (null != myDialog) {
            myDialog.dismiss();
        }
    }
}
