/*
 * Shows a full-width message dialog with a single button, built on the framework
 * android.app.DialogFragment rather than the AndroidX one. The message and button text are stored
 * through the setters before showing, then copied into the views in initData after initView has
 * found them. The button only dismisses the dialog and reports nothing back.
 */
package com.beldalin.yundaole.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

public class PromptDialog extends DialogFragment implements View.OnClickListener {

    private TextView mTvContent;
    private Button mBtn;
    private String mContent;
    private String mBtnText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_prompt, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mTvContent = (TextView) getView().findViewById(R.id.tv_prompt);
        mBtn = (Button) getView().findViewById(R.id.btn_prompt);
        mBtn.setOnClickListener(this);
    }

    private void initData() {
        Window window = getDialog().getWindow();
        // A tap outside closes the dialog just as the button does.
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //width
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;  //height
        window.setAttributes(params);

        // Null or empty values keep the layout's own text, both for the message and for the button
        // label.
        if (!TextUtils.isEmpty(mContent)) {
            mTvContent.setText(mContent);
        }
        if (!TextUtils.isEmpty(mBtnText)) {
            mBtn.setText(mBtnText);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtn)) {
            dismiss();
        }
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setBtnText(String content) {
        mBtnText = content;
    }

}
