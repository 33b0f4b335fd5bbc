/*
 * Shows a popup with a start and an end address and a single OK button that closes it. The
 * constructor only stores the activity and both strings. show inflates the layout, builds a Dialog
 * with the dialogCommon2 style, and sizes the content frame to four fifths of the screen width.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

/**
 * 显示起点和终点地址的弹窗
 */
public class AddressDialog
{
	private Activity activity;
	private Dialog myDialog;
	private String startAddress;
	private String endAddress;
	/**
	 * Read only inside show, so setCancleAble takes effect only when called before show.
	 */
	private Boolean isCancle = true;

	public AddressDialog(Activity activity, String startAddress, String endAddress)
	{
		this.activity = activity;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
	}

	public void show()
	{
		// With a null activity, show does nothing and a later hidden call stays a no-op.
		if (activity != null)
		{
			View view = activity.getLayoutInflater().inflate(R.layout.dialog_address, null);
			myDialog = new Dialog(activity, R.style.dialogCommon2);
			myDialog.setCancelable(isCancle);
			myDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			myDialog.show();

			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels; // 高度
			int heightScale1_4 = height / 4; // 四分之一的高度
			int heightScale1_8 = height / 8; // 八分之一的高度
			// Example: a screen 1080 pixels wide gives a frame 864 pixels wide, while the height
			// wraps the two address lines.
			int widthScale4_5 = width * 4 / 5; // 屏幕五分之四的宽度
			// 必须设置宽度值，否则会按照默认的大小显示
			FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.framedialog);
			FrameLayout.LayoutParams fParamet = new FrameLayout.LayoutParams(widthScale4_5, FrameLayout.LayoutParams.WRAP_CONTENT);
			frameLayout.setLayoutParams(fParamet);

			TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
			TextView dialog_startAddressTv = (TextView) view.findViewById(R.id.dialog_startAddressTv);
			TextView dialog_endAddressTv = (TextView) view.findViewById(R.id.dialog_endAddressTv);

			dialog_startAddressTv.setText(startAddress);
			dialog_endAddressTv.setText(endAddress);
			tv_ok.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					hidden();

				}
			});
		}
	}

	public void setCancleAble(Boolean isCancle)
	{
		this.isCancle = isCancle;
	}

	public void hidden()
	{
		// Does nothing if show never built the dialog.
		if (myDialog != null)
		{
			myDialog.dismiss();
		}

	}
}
