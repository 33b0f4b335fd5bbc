/*
 * Shows a dialog that offers camera, album and cancel choices and forwards the chosen one to an
 * optional callback. Each show() inflates a fresh layout and dialog and replaces the earlier
 * reference. Every button first dismisses through hidden() and then calls its listener only if one
 * is set. Back-press and outside taps also close the dialog but call no listener.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;

public class PhotoDialogBuilder
{
	private Dialog proDia;
	private Activity activity;
	private OnPhotoAlbumClickListner onPhotoAlbum = null;
	private OnPhotoCameraClickListner onPhotoCamera = null;
	private OnBtnCancleClickListner onBtncancle = null;

	public PhotoDialogBuilder(Activity activity)
	{
		this.activity = activity;
	}

	public void show()
	{
		View view = this.activity.getLayoutInflater().inflate(R.layout.takephotodialog, null);
		this.proDia = new Dialog(this.activity, R.style.dialog);
		this.proDia.setCancelable(true);

		this.proDia.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.proDia.setCanceledOnTouchOutside(true);
		// The frame is resized after show(), using params from HdcUtil.getDialogParams that
		// replace whatever the layout file set.
		this.proDia.show();
		// 设置窗口尺寸
		FrameLayout fl = (FrameLayout) view.findViewById(R.id.framedialog);
		FrameLayout.LayoutParams linearParams = HdcUtil.getDialogParams(activity);
		fl.setLayoutParams(linearParams);

		LinearLayout photoCamera = (LinearLayout) view.findViewById(R.id.photoCamera);
		LinearLayout photoAlbum = (LinearLayout) view.findViewById(R.id.photoAlbum);
		LinearLayout btn_cancle = (LinearLayout) view.findViewById(R.id.btn_cancle);

		photoCamera.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Dismissing before the callback means that a listener which opens another screen
				// or dialog starts with this one already closed.
				PhotoDialogBuilder.this.hidden();
				if (PhotoDialogBuilder.this.onPhotoCamera != null) {
					PhotoDialogBuilder.this.onPhotoCamera.onPhotoCamera();
				}
			}
		});
		photoAlbum.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PhotoDialogBuilder.this.hidden();
				if (PhotoDialogBuilder.this.onPhotoAlbum != null) {
					PhotoDialogBuilder.this.onPhotoAlbum.onPhotoAlbum();
				}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PhotoDialogBuilder.this.hidden();
				if (PhotoDialogBuilder.this.onBtncancle != null) {
					PhotoDialogBuilder.this.onBtncancle.onBtnCancle();
				}
			}
		});
	}

	private Dialog createDialogByView(Context context, View view, boolean cancelable)
	{
		Dialog proDia = new Dialog(context, R.style.photoDialog);
		proDia.setCancelable(cancelable);

		proDia.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return proDia;
	}

	public void hidden()
	{
		if (this.proDia != null) {
			this.proDia.dismiss();
		}
	}

	public void setOnPhotoAlbum(OnPhotoAlbumClickListner onPhotoAlbum)
	{
		this.onPhotoAlbum = onPhotoAlbum;
	}

	public void setOnPhotoCamera(OnPhotoCameraClickListner onPhotoCamera)
	{
		this.onPhotoCamera = onPhotoCamera;
	}

	public void setOnBtncancle(OnBtnCancleClickListner onBtncancle)
	{
		this.onBtncancle = onBtncancle;
	}

	public abstract interface OnBtnCancleClickListner
	{
		public abstract void onBtnCancle();
	}

	public abstract interface OnPhotoAlbumClickListner
	{
		public abstract void onPhotoAlbum();
	}

	public abstract interface OnPhotoCameraClickListner
	{
		public abstract void onPhotoCamera();
	}
}
