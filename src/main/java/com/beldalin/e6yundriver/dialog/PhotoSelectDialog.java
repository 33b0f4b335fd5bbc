/*
 * Shows a photo-source dialog for an upload. show(type) sizes an example image to the screen,
 * picks the image and hint texts for the numeric type, then wires camera, album and cancel
 * buttons. Each button dismisses through hidden() and then calls its listener with no null check,
 * so all three listeners must be set before the user taps. Back-press and outside taps dismiss
 * without calling any listener.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;

public class PhotoSelectDialog
{
	private Dialog proDia;
	private Activity activity;

	private OnPhotoAlbumClickListner onPhotoAlbum = null;
	private OnPhotoCameraClickListner onPhotoCamera = null;
	private OnBtnCancleClickListner onBtncancle = null;

	public PhotoSelectDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void show(int type)
	{
		View view = this.activity.getLayoutInflater().inflate(R.layout.photoselectdialog, null);
		ImageView imgExample = (ImageView) view.findViewById(R.id.img_example);
		TextView tvHint1 = (TextView) view.findViewById(R.id.tv_hint1);
		TextView tvHint2 = (TextView) view.findViewById(R.id.tv_hint2);
		TextView tvCaptureWay = (TextView) view.findViewById(R.id.tv_capture_way);

		// Width is the screen width minus HdcUtil.dip2px(activity, 20), and height is two thirds
		// of that: if those give 1080 and 60, the image is 1020 by 680, since multiplying first
		// gives 2040 / 3 = 680 with no integer loss.
		int setWidth = HdcUtil.getWidthPixels(activity) - HdcUtil.dip2px(activity, 20.0F);
		int setHeight = setWidth * 2 / 3;
		LinearLayout.LayoutParams exampleParams = new LinearLayout.LayoutParams(setWidth, setHeight);
		imgExample.setLayoutParams(exampleParams);

		// Types 1, 11 and 51 get an example image and two hint lines; 61, 137 and 10002 get an
		// image with blank hints; any other value keeps the layout's own image and a generic
		// caption.
		switch (type)
		{
			case 1:
				imgExample.setImageResource(R.mipmap.chepaihao);
				tvHint1.setText("请务必按照示例图上传");
				tvHint2.setText("如车牌有遮挡、非45度角白天全车实景照，则不予认证。");
				tvCaptureWay.setText("请上传车辆照片");
				break;
			case 11:
				imgExample.setImageResource(R.mipmap.xinshizheng);
				tvHint1.setText("请务必按照示例图上传，四角对齐");
				tvHint2.setText("如模糊、反光、太暗、有遮挡，则不予认证。");
				tvCaptureWay.setText("请上传行驶证");
				break;
			case 51:
				imgExample.setImageResource(R.mipmap.jiashizheng);
				tvHint1.setText("请务必按照示例图上传，四角对齐");
				tvHint2.setText("如模糊、反光、太暗、有遮挡，则不予认证。");
				tvCaptureWay.setText("请上传驾驶证");
				break;
			case 61:
				imgExample.setImageResource(R.mipmap.yyzz);
				tvHint1.setText("");
				tvHint2.setText("");
				tvCaptureWay.setText("上传营业执照");
				break;
			case 137:
				imgExample.setImageResource(R.mipmap.khxkz);
				tvHint1.setText("");
				tvHint2.setText("");
				tvCaptureWay.setText("上传开户许可证");
				break;
			case 10002:
				imgExample.setImageResource(R.mipmap.swdjz);
				tvHint1.setText("");
				tvHint2.setText("");
				tvCaptureWay.setText("上传税务登记证");
				break;
			default:

				tvHint1.setText("");
				tvHint2.setText("");
				tvCaptureWay.setText("上传照片");
		}
		// A new dialog is created on each show(), and proDia holds only the latest, so hidden()
		// closes just that one.
		this.proDia = new Dialog(this.activity, R.style.photoSelectDialog);
		this.proDia.setCancelable(true);

		this.proDia.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.proDia.setCanceledOnTouchOutside(true);
		this.proDia.show();

		LinearLayout photoCamera = (LinearLayout) view.findViewById(R.id.photoCamera);
		LinearLayout photoAlbum = (LinearLayout) view.findViewById(R.id.photoAlbum);
		LinearLayout btnCancle = (LinearLayout) view.findViewById(R.id.btn_cancle);

		photoCamera.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PhotoSelectDialog.this.hidden();
				PhotoSelectDialog.this.onPhotoCamera.onPhotoCamera();
			}
		});
		photoAlbum.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PhotoSelectDialog.this.hidden();
				PhotoSelectDialog.this.onPhotoAlbum.onPhotoAlbum();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PhotoSelectDialog.this.hidden();
				PhotoSelectDialog.this.onBtncancle.onBtnCancle();
			}
		});
	}

	public void hidden()
	{
		// Does nothing before the first show().
		if (this.proDia != null) {
			this.proDia.dismiss();
		}
	}

	public abstract interface OnBtnCancleClickListner
	{
		public abstract void onBtnCancle();
	}

	public OnPhotoAlbumClickListner getOnPhotoAlbum()
	{
		return this.onPhotoAlbum;
	}

	public void setOnPhotoAlbum(OnPhotoAlbumClickListner onPhotoAlbum)
	{
		this.onPhotoAlbum = onPhotoAlbum;
	}

	public OnPhotoCameraClickListner getOnPhotoCamera()
	{
		return this.onPhotoCamera;
	}

	public void setOnPhotoCamera(OnPhotoCameraClickListner onPhotoCamera)
	{
		this.onPhotoCamera = onPhotoCamera;
	}

	public OnBtnCancleClickListner getOnBtncancle()
	{
		return this.onBtncancle;
	}

	public void setOnBtncancle(OnBtnCancleClickListner onBtncancle)
	{
		this.onBtncancle = onBtncancle;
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
