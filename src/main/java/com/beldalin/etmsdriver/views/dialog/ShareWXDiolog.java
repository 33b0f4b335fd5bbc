/*
 * Shows a share dialog where the user picks a time span from a radio group and confirms, and
 * delivers the chosen value to OnShareClick.onSure. The span starts at 6 * 60 = 360, and each
 * radio change overwrites time, so the last checked option wins and the value is kept across shows
 * of the same instance. setOnShareClick must be called before submit is pressed, because submit
 * calls the stored listener directly. Cancel and outside touches only dismiss.
 */
package com.beldalin.etmsdriver.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.DialogBuilder;

public class ShareWXDiolog {

  private Activity activity;

  private Dialog proDia;

  private OnShareClick onShareClick;
  /**
   * Matches the rad_6hour option, so submitting without touching the radio group sends 360.
   */
  private int time = 6 * 60;

  public ShareWXDiolog(Activity activity) {
    this.activity = activity;
  }

  public void show() {

    View view = activity.getLayoutInflater().inflate(R.layout.dialog_share_qq_wx, null);

    proDia = DialogBuilder.createDialogByView(activity, view, true);
    proDia.setCanceledOnTouchOutside(true);
    proDia.show();
    FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.framedialog);
    FrameLayout.LayoutParams params2 = getDialogParams(activity);
    frameLayout.setLayoutParams(params2);

    RadioGroup rgpDateSel = (RadioGroup) view.findViewById(R.id.rgp_date_sel);
    Button submitBtn = (Button) view.findViewById(R.id.btn_submit);
    Button cancleBtn = (Button) view.findViewById(R.id.btn_cancle);

    rgpDateSel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Each id maps to a multiple of 60: today gives 1 * 24 * 60 = 1440, three days 4320, seven
        // days 10080 and six hours 360. Any other id leaves time unchanged.
        switch (i) {
        case R.id.rad_today:
          time = 1 * 24 * 60;
          break;
        case R.id.rad_third_day:
          time = 3 * 24 * 60;
          break;
        case R.id.rad_seven_day:
          time = 7 * 24 * 60;
          break;
        case R.id.rad_6hour:
          time = 6 * 60;
          break;
        }
      }
    });

    submitBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // onSure receives the value before the dialog is dismissed.
        onShareClick.onSure(time);
        hidden();
      }
    });
    cancleBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hidden();
      }
    });
  }

  /**
   * Returns layout params four fifths of the screen wide with a height that wraps its content. For
   * example, a 720-pixel-wide screen gives 720 * 4 / 5 = 576.
   */
  private FrameLayout.LayoutParams getDialogParams(Activity activity) {
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int screenWidth = dm.widthPixels;
    int screenHeight = dm.heightPixels;
    int dialogHeight = screenHeight / 4;
    int where_top = screenHeight / 8;
    int dialogWidth = screenWidth * 4 / 5;

    return new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
  }

  public void hidden() {
    if (proDia != null) {
      proDia.dismiss();
    }
  }

  public interface OnShareClick {
    void onSure(int time);

    void onCancle();
  }

  public OnShareClick getOnShareClick() {
    return onShareClick;
  }

  public void setOnShareClick(OnShareClick onShareClick) {
    this.onShareClick = onShareClick;
  }
}
