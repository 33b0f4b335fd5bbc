/*
 * Shows a bottom-anchored sheet offering two share targets and a cancel entry, styled with
 * R.style.dialog. The constructor builds the content view and then sizes the window. One click
 * listener routes each entry by view id: the two share entries call the matching method of the
 * callback passed in and then dismiss, while cancel only dismisses.
 */
package com.beldalin.yundaole.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

public class ShareToWxDialog extends Dialog {

    private Context context;

    private OnShareClickCallBack onShareClickCallBack;

    public interface OnShareClickCallBack {
        void onFriendsClick();

        void onFriendsCircleClick();
    }

    public ShareToWxDialog(Context context, OnShareClickCallBack onShareClickCallBack) {
        super(context, R.style.dialog);
        this.context = context;
        this.onShareClickCallBack = onShareClickCallBack;
        // initViews runs first, so the content is already in the window when setHeight reads the
        // decor view's height.
        initViews();
        setHeight();
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.dialog_share_to_wx, null);
        TextView tv_share_friends = view.findViewById(R.id.tv_share_friends);
        TextView tv_share_friends_circle = view.findViewById(R.id.tv_share_friends_circle);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        tv_share_friends.setOnClickListener(myClick);
        tv_share_friends_circle.setOnClickListener(myClick);
        tv_cancle.setOnClickListener(myClick);

        setContentView(view);
    }

    /**
     * 设置dialog的高度
     */
    private void setHeight() {
        Window dialogWindow = getWindow();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int height = dialogWindow.getDecorView().getHeight();
        // Caps the height at 60% of the screen: on a 2000-pixel-tall screen the limit is 1200. The
        // cap applies only when the decor view is already at least that tall; otherwise the window
        // keeps the height it had.
        if (height >= (int) (dm.heightPixels * 0.6)) {
            lp.height = (int) (dm.heightPixels * 0.6);
        }
        // The width spans the full screen width in pixels whatever the height check decided.
        lp.width = dm.widthPixels;

        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    private View.OnClickListener myClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_share_friends:
                    // The callback runs before the dialog closes.
                    onShareClickCallBack.onFriendsClick();
                    dismiss();
                    break;
                case R.id.tv_share_friends_circle:
                    onShareClickCallBack.onFriendsCircleClick();
                    dismiss();
                    break;
                case R.id.tv_cancle:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
