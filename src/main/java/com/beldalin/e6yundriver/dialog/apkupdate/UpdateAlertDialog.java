/*
 * Shows an always-cancelable two-button dialog from update_alert_dialog. One button opens
 * LogonActivity with the stored phone number and finishes the current activity; the other
 * dismisses the dialog and hands off to AppExit. show() returns the inflated view so a caller can
 * rework the layout, as UpdateDialogBuilder does for its download progress.
 */
package com.beldalin.e6yundriver.dialog.apkupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.LogonActivity;
import com.beldalin.e6yundriver.application.AppExit;
import com.beldalin.e6yundriver.dialog.DialogBuilder;

public class UpdateAlertDialog {
    private Dialog proDia;
    private Activity activity;
    private String userPhone;


    public UpdateAlertDialog(Activity activity, String userPhone) {
        this.activity = activity;
        this.userPhone = userPhone;
    }

    /**
     * Unlike the other dialogs here, show() does not check activity for null, so a null activity
     * throws at inflate.
     */
    public View show() {
        View view = activity.getLayoutInflater().inflate(R.layout.update_alert_dialog, null);
        proDia = DialogBuilder.createDialogByView(activity, view, true);
        proDia.show();

        Button submitBtn = (Button) view.findViewById(R.id.bt_login);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
                Intent intent = new Intent(activity, LogonActivity.class);
                Bundle bundle = new Bundle();
                // Passed under the key userPhone; UpdateDialogBuilder builds this dialog with an
                // empty string here.
                bundle.putString("userPhone", userPhone);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // Calling finish after startActivity removes the current screen from the back
                // stack.
                activity.finish();
            }
        });
        Button cancleBtn = (Button) view.findViewById(R.id.bt_exit);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
                new AppExit(activity, "1").close();
            }
        });
        return view;

    }

    public void hidden() {
        if (proDia != null) {
            proDia.dismiss();
        }
    }
}
