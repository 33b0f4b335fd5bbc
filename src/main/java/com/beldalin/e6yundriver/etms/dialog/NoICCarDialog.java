/*
 * Shows a dialog holding a grid of cars fed by a caller-supplied adapter, with one button that
 * closes it. The adapter and the close listener are fixed at construction. show builds the dialog,
 * sets its width to four fifths of the screen and hands the adapter to the grid. Tapping the
 * button dismisses the dialog and then calls close on the listener if it is not null.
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
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.etmsdriver.views.drivedynamics.adapter.CarSelectAdapter;

public class NoICCarDialog {

    private Activity activity;
    private Dialog myDialog;
    private final CarSelectAdapter adapter;
    /**
     * Called only from the button; closing the dialog with the back key does not reach it.
     */
    private final onItemViewClickListener listener;

    /**
     * Read only when show builds the dialog, so setCancleAble must come before show.
     */
    private Boolean isCancle = true;

    public NoICCarDialog(Activity activity, CarSelectAdapter adapter, onItemViewClickListener listener) {
        this.activity = activity;
        this.adapter = adapter;
        this.listener = listener;
    }

    public void show() {
        if (activity == null)
            return;

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_no_iccar, null);
        // Built directly with a third style rather than through DialogBuilder; only back-key
        // cancel is set.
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
        // The height follows the grid. The width is 80% truncated in int,
        // for example 1081 * 4 / 5 = 864.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) dialogWidth, LayoutParams.WRAP_CONTENT);
        dialog_lay.setLayoutParams(lp);

        MyGridView dialog_gridview = (MyGridView) layout.findViewById(R.id.dialog_gridview);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);

        // The same adapter object is attached on every show, so the grid lists whatever data the
        // caller's adapter holds at that moment.
        dialog_gridview.setAdapter(adapter);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
                if (null != listener)
                    listener.close();
            }
        });
    }

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }

    public void hidden() {
        if (null != myDialog) {
            myDialog.dismiss();
        }
    }

    public interface onItemViewClickListener {
        void close();
    }

}
