/*
 * Shows a short text popup above a given view and dismisses it on its own after one second. Each
 * dismissal is reported to a single static listener that all popups share.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

/**
 * 联系我们 弹窗
 */
public class ConcatPopWindow {

	public interface OnDisMissEvent {
		void onEvent();
	}
	private static OnDisMissEvent disMissEvent;

	@SuppressWarnings("deprecation")
	public static void show(Activity activity, View v, String content, int xoff, int yoff) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.pop_concat, null);
		//创建窗口显示文字
		TextView tv = (TextView) view.findViewById(R.id.tv_content);
		PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setTouchable(true);
		// The empty background drawable is what lets outside touches and the back key dismiss the
		// popup on older platform versions.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true); //点击外部可隐藏
		tv.setText(content); //设置内容
        int[] location = new int[2];
        v.getLocationOnScreen(location);// 用于获取view的坐标信息，坐标放入location里边
		//显示在v的上方，xoff、yoff为偏移量
		pw.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-xoff, location[1] - v.getHeight() - yoff);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (disMissEvent!=null) disMissEvent.onEvent();
			}
		});
		//定时关闭
        Handler handler = new Handler();
        Runnable run = new Runnable() {
			@Override
			public void run() {
				pw.dismiss();
			}
		};
		//应该在UI线程上创建Handler,1秒消失窗口
		handler.postDelayed(run, 1000);
	}

	/**
	 * popWindow 消失事件
	 * @param disMissEvent
	 */
	public static void setDisMissEvent(OnDisMissEvent disMissEvent) {
		ConcatPopWindow.disMissEvent = disMissEvent;
	}


}
