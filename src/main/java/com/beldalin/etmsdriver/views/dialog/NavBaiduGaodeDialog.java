/*
 * Shows a bottom-anchored choice between two navigation targets and a cancel item, and reports the
 * choice through NavItemClickCallBack. All three items share one listener. It dismisses the dialog
 * first and then calls the callback method that matches the clicked view's id. Cancel is reported
 * to the callback as well, rather than only closing the dialog.
 */
package com.beldalin.etmsdriver.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

public class NavBaiduGaodeDialog extends Dialog {

  private Context mContext;
  private NavItemClickCallBack navItemClickCallBack;

  public NavBaiduGaodeDialog(Context context, NavItemClickCallBack itemClickCallBack) {
    super(context, R.style.dialogCommon1);
    this.mContext = context;
    this.navItemClickCallBack = itemClickCallBack;
    initView();
  }

  public void initView() {

    View view = View.inflate(mContext, R.layout.dialog_nav_baidu_gaode, null);
    TextView baiduTv = view.findViewById(R.id.tv_baidu);
    TextView gaodeTv = view.findViewById(R.id.tv_gaode);
    TextView canleTv = view.findViewById(R.id.tv_cancle);
    LinearLayout layout_panel = view.findViewById(R.id.lay_panel);

    gaodeTv.setOnClickListener(myClick);
    baiduTv.setOnClickListener(myClick);
    canleTv.setOnClickListener(myClick);
    setContentView(view);
    android.view.ViewGroup.LayoutParams linearParams = (layout_panel.getLayoutParams());
    linearParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
    linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().setGravity(Gravity.BOTTOM);
  }

  /**
   * Field initializers run before the constructor body, so this listener already exists when the
   * constructor calls initView and attaches it.
   */
  private View.OnClickListener myClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      NavBaiduGaodeDialog.this.dismiss();
      // Only the three views registered in initView use this listener. An id not listed here would
      // close the dialog without calling any callback method.
      switch (view.getId()) {
        case R.id.tv_baidu:
          navItemClickCallBack.onBaiduClick();
          break;
        case R.id.tv_gaode:
          navItemClickCallBack.onGaodeClick();
          break;
        case R.id.tv_cancle:
          navItemClickCallBack.onCancleClick();
          break;
      }
    }
  };

  public interface NavItemClickCallBack {

    void onBaiduClick();

    void onGaodeClick();

    void onCancleClick();

  }

}
