/*
 * Shows a read-only dialog with the shock, light and lean alarm settings passed in at
 * construction. show builds the dialog and sets its width to four fifths of the screen. It then
 * turns each on or off flag into a status text and shows or hides the matching limit row. Tapping
 * tv_ok only dismisses the dialog. The values are kept as strings and are only read inside show.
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
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

public class PioneerAlarmDialog {

    private Activity activity;
    private Dialog myDialog;
    private Boolean isCancle = true;

    private String isOpenShock;
    private String maxShockLevel;
    private String isOpenLight;
    private String isOpenLean;
    /**
     * Flags use "1" for on and "0" for off; any other value, including null, gives an empty status
     * text.
     */
    private String maxLean;

    /**
     * The argument order differs from the field order: the second argument is the maximum shock
     * level and the last is the maximum lean.
     */
    public PioneerAlarmDialog(Activity activity, String openShock, String maxShock, String openLight, String openLean, String maxLean) {
        this.activity = activity;
        this.isOpenShock = openShock;
        this.isOpenLight = openLight;
        this.isOpenLean = openLean;
        this.maxLean = maxLean;
        this.maxShockLevel = maxShock;
    }

    public void show() {
        if (activity == null)
            return;

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_pioneer_alarm_sets, null);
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
        // Truncated by integer division before widening: 1080 * 4 / 5 = 864.
        float dialogWidth = screenWidth * 4 / 5;
        FrameLayout dialog_lay = (FrameLayout) layout.findViewById(R.id.framedialog);
        // The height follows the rows.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) dialogWidth, LayoutParams.WRAP_CONTENT);
        dialog_lay.setLayoutParams(lp);

        TextView tv_shack_status = (TextView) layout.findViewById(R.id.tv_shack_status);
        TextView tv_max_shackLevel = (TextView) layout.findViewById(R.id.tv_max_shack_level);
        TextView tv_light_status = (TextView) layout.findViewById(R.id.tv_light_status);
        TextView tv_lean_status = (TextView) layout.findViewById(R.id.tv_lean_status);
        TextView tv_max_lean = (TextView) layout.findViewById(R.id.tv_max_lean);

        // With "1" the limit row is shown, with "0" it is hidden; any other value leaves its
        // visibility as the layout sets it.
        if("1".equals(isOpenShock)) {
            tv_max_shackLevel.setVisibility(View.VISIBLE);
            tv_shack_status.setText("开启");
        } else if("0".equals(isOpenShock)) {
            tv_max_shackLevel.setVisibility(View.GONE);
            tv_shack_status.setText("关闭");
        } else {
            tv_shack_status.setText("");
        }

        // The limit text is set whether or not its row is visible.
        tv_max_shackLevel.setText(maxShockLevel);

        // Light has no limit row, so only the status text changes.
        if("1".equals(isOpenLight)) {
            tv_light_status.setText("开启");
        } else if("0".equals(isOpenLight)) {
            tv_light_status.setText("关闭");
        } else {
            tv_light_status.setText("");
        }

        if("1".equals(isOpenLean)) {
            tv_max_lean.setVisibility(View.VISIBLE);
            tv_lean_status.setText("开启");
        } else if("0".equals(isOpenLean)) {
            tv_max_lean.setVisibility(View.GONE);
            tv_lean_status.setText("关闭");
        } else {
            tv_lean_status.setText("");
        }
        // The degree sign is appended to the raw string, so "15" shows as 15°.
        tv_max_lean.setText(maxLean + "°");

        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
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
     * Does nothing before show; otherwise it dismisses the latest dialog.
     */
    public void hidden() {
        if (null != myDialog) {
            myDialog.dismiss();
        }
    }
}
