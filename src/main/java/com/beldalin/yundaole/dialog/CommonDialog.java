/*
 * Shows a full-width confirmation dialog with a title, a message, and OK and Cancel buttons. It
 * inflates its layout and wires up the views once the host activity exists. Callers set the
 * message and both listeners before showing it. The message is kept in a field and copied into the
 * view in initData, while the title and button texts go straight into views that exist only after
 * initView. Either button first dismisses the dialog and then calls its listener, if one was set,
 * with the clicked button.
 */
package com.beldalin.yundaole.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.listener.E6OnClickListener;

public class CommonDialog extends DialogFragment implements View.OnClickListener {

    private TextView mTvTop;
    private TextView mTvContent;
    private Button mBtnOK;
    private Button mBtnCancel;
    private E6OnClickListener mListenerOK;
    private E6OnClickListener mListenerCancel;
    private String mContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because initData writes the stored message into
        // mTvContent, which initView looks up.
        initView();
        initData();
    }

    private void initView() {
        mTvTop = (TextView) getView().findViewById(R.id.tv_dialog_common_top);
        mTvContent = (TextView) getView().findViewById(R.id.tv_dialog_common_content);
        mBtnOK = (Button) getView().findViewById(R.id.btn_dialog_common_ok);
        mBtnCancel = (Button) getView().findViewById(R.id.btn_dialog_common_cancel);
        mBtnOK.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void initData() {
        Window window = getDialog().getWindow();
        // A tap outside cancels the dialog without calling either listener, since only the two
        // buttons route through onClick.
        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //width
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;  //height
        window.setAttributes(params);

        // A null or empty message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(mContent)) {
            mTvContent.setText(mContent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnOK)) {
            dismiss();
            if (null != mListenerOK) {
                mListenerOK.onClick(v);
            }
        } else if (v.equals(mBtnCancel)) {
            dismiss();
            if (null != mListenerCancel) {
                mListenerCancel.onClick(v);
            }
        }
    }

    public void setTop(String top) {
        // Writes to the view directly, so it only takes effect once initView has run; unlike
        // setContent, nothing is stored for later.
        mTvTop.setText(top);
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setOkListener(E6OnClickListener listener) {
        mListenerOK = listener;
    }

    public void setOk(String text) {
        mBtnOK.setText(text);
    }

    public void setCancelListener(E6OnClickListener listener) {
        mListenerCancel = listener;
    }

    public void setCancel(String text) {
        mBtnCancel.setText(text);
    }
}
