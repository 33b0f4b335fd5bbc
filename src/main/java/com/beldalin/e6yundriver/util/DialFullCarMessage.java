/*
 * Shows a two-button prompt telling the driver to complete the vehicle details first. The confirm
 * button closes the dialog and opens InputUserDataAcivity, and the cancel button only closes it.
 */
package com.beldalin.e6yundriver.util;

import android.app.Activity;
import android.content.Intent;

import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.register.InputUserDataAcivity;

/**
 * 提示完善车辆信息dialog
 */
public class DialFullCarMessage {


    /**
     * 提示完善车辆信息dialog
     */
    public static void dial(final Activity activity) {

        final AlertDialogBuilder builder = new AlertDialogBuilder(activity, "提示",
                "你还没有完善车辆信息，请完善车辆信息后再进行该操作", "去完善", "取消");

        // Each listener calls hidden on the captured builder itself, so the dialog closes before
        // any navigation starts.
        builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                builder.hidden();
                Intent intent = new Intent(activity, InputUserDataAcivity.class);
                activity.startActivity(intent);
            }
        });

        builder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
            @Override
            public void onCancleClick() {
                builder.hidden();
            }
        });
        builder.show();
    }
}
