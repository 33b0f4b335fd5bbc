/*
 * Shows short messages through one shared Toast, built once in the static block with the custom
 * toast_layout view and the application context. Each show call reuses that same object and
 * changes only its text and duration. Only show(String) catches exceptions; the other two
 * overloads let them reach the caller.
 */
package com.beldalin.e6yundriver.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.core.YunDaoleApplication;

/**
 * 类描述：tost工具类
 */
public class ToastUtils {
    public static Toast toast = null;
    static
    {
        toast = new Toast(YunDaoleApplication.getInstance());
        LayoutInflater inflater = (LayoutInflater) YunDaoleApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast_layout, null);
        toast.setView(view);
    }

    public static void show(String msg)
    {
        try {
            // On a Toast with a custom view, setText needs a TextView with id android.R.id.message
            // inside that view, or it throws.
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void show(int id)
    {
        toast.setText(id);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(String msg, int duration)
    {
        toast.setText(msg);
        toast.setDuration(duration);
        toast.show();
    }

}
