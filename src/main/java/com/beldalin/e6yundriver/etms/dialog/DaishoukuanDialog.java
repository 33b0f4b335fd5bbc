/*
 * Shows a dialog with a price input field, limits the input to two decimal places, and reports
 * submit or cancel to optional listeners. It builds its Dialog directly with the dialog style
 * instead of going through DialogBuilder, so only the back-key cancel flag is set. The caller
 * reads the typed value through getContentEt, which returns the field only after show has run.
 * Both buttons dismiss the dialog through hidden before calling their listener.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;

public class DaishoukuanDialog {
    private Activity activity;
    private String str_submit;
    private String str_cancle;
    private EditText et_price;
    private Dialog proDia;

    private Boolean isCancle = true;

    /**
     * hidden dismisses only while this is true; it starts as true.
     */
    private Boolean isHidde = true;

    private OnSubmitClickListener onSubmitClickListener;
    private OnCancleClickListener onCancleClickListener;

    public DaishoukuanDialog(Activity activity) {
        this.activity = activity;
        // The submit label is a fixed string while the cancel label comes from string resources,
        // so the constructor needs a non-null activity.
        this.str_submit = "确认";
        this.str_cancle = activity.getResources().getString(R.string.str_btn_cancle);
    }

    public void show() {
        if (activity == null)
            return;

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.daishoukuan_dialog, null);
        proDia = new Dialog(activity, R.style.dialog);
        proDia.setCancelable(isCancle);
        proDia.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        proDia.show();
        int screenWidth = HdcUtil.getWidthPixels(activity);
        // The width is four fifths of the screen width from HdcUtil, truncated by integer division
        // before the float: 1080 gives 864.
        float dialogWidth = screenWidth * 4 / 5;
        FrameLayout dialog_lay = (FrameLayout) layout.findViewById(R.id.framedialog);
        LayoutParams lp = new LayoutParams((int) dialogWidth, LayoutParams.MATCH_PARENT);
        dialog_lay.setLayoutParams(lp);

        et_price = (EditText) layout.findViewById(R.id.et_price);
        et_price.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String stamp = s.toString();
                int index;

                // Keep at most two digits after the decimal point
                if((index = stamp.indexOf(".")) >= 0) {
                    if((stamp.length() - index - 1) > 2)
                        s.delete(index + 3, index + 4);
                }
            }
        });

        Button btn_pass = (Button) layout.findViewById(R.id.btn_submit);
        btn_pass.setText(str_submit);
        btn_pass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
                if (null != onSubmitClickListener)
                    onSubmitClickListener.onSubmitClick();
            }
        });

        Button btn_cancle = (Button) layout.findViewById(R.id.btn_cancle);
        TextView tv_divider = (TextView) layout.findViewById(R.id.tv_divider);
        btn_cancle.setText(str_cancle);
        // Checked after the text is set; when StringUtils.isNull flags the label, both the button
        // and its divider are removed from the layout.
        if (StringUtils.isNull(str_cancle)) {
            btn_cancle.setVisibility(View.GONE);
            tv_divider.setVisibility(View.GONE);
        }
        btn_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
                if (null != onCancleClickListener)
                    onCancleClickListener.onCancleClick();
            }
        });
    }

    /**
     * Does nothing before show; both buttons call it before their listener.
     */
    public void hidden() {
        if (null != proDia&&isHidde) {
            proDia.dismiss();
        }
    }

    /**
     * Returns null until show has looked up the field.
     */
    public EditText getContentEt() {
        return et_price;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    public void setOnCancleClickListener(OnCancleClickListener onCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener;
    }

    public interface OnSubmitClickListener {
        void onSubmitClick();
    }

    public interface OnCancleClickListener {
        void onCancleClick();
    }
}
