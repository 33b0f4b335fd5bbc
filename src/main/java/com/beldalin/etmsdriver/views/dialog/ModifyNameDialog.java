/*
 * Shows a bottom-anchored dialog where the user types a name and passes it back through
 * MdfNameCallBack. The constructor stores the context and callback and builds the whole view at
 * once, so the callback must be given up front. Cancel only dismisses. Confirm checks the text
 * with StringUtils.isNull: if that check holds it shows a toast and stays open, otherwise it
 * dismisses and hands the raw text to toMdfName.
 */
package com.beldalin.etmsdriver.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;

public class ModifyNameDialog extends Dialog {
    private Context mContext;
    private MdfNameCallBack mdfNameCallBack;
    private EditText nameEt;

    public ModifyNameDialog(Context context, MdfNameCallBack callBack) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.mdfNameCallBack = callBack;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.dialog_modify_name, null);
        TextView cancelTv = (TextView) view.findViewById(R.id.dialog_select_cancelTv);
        TextView sureTv = (TextView) view.findViewById(R.id.dialog_select_sureTv);
        LinearLayout layout_panel = (LinearLayout) view.findViewById(R.id.lay_panel);
        nameEt = (EditText) view.findViewById(R.id.et_name);
        //取消
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyNameDialog.this.dismiss();
            }
        });
        //确定
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName = nameEt.getText().toString();
                // The text is checked exactly as typed, with no trimming here, so whether
                // blank-only input is refused depends on StringUtils.isNull.
                if (StringUtils.isNull(userName)) {
                    ToastUtils.show("请输入姓名", Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog is dismissed before the callback runs, so it is already closing when
                // toMdfName receives the name.
                ModifyNameDialog.this.dismiss();
                mdfNameCallBack.toMdfName(userName);

            }
        });
        setContentView(view);
        android.view.ViewGroup.LayoutParams linearParams = (layout_panel.getLayoutParams());
        // The panel is given the full screen width in pixels and a height that wraps its content,
        // and BOTTOM gravity places it along the lower edge.
        linearParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.BOTTOM);
    }


    /**
     * Called only after the empty check has passed, with the text as typed.
     */
    public interface MdfNameCallBack {
        //修改姓名的回调接口
        void toMdfName(String NeName);
    }
}
