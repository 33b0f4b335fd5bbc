/*
 * Shows a bottom popup with album, camera and cancel rows and passes each tap to a listener set
 * through the setters. Each call to showDialog builds a new PopupWindow a quarter of the screen
 * tall and shows it at the bottom of the given view. Each row closes the popup first and then
 * calls its listener, so all three listeners must be set before a row is tapped, because the click
 * handlers call them without a null check.
 */
package com.beldalin.e6yundriver.logon;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;

/**
 * 通用底部弹出菜单
 * 
 */
public class TakePhotoDialog {
	private PopupWindow popupWindow = null;
	private onPhotoAlbum photoAlbum = null;
	private onPhotoCamera photoCamera = null;
	private onBtncancle btncancle = null;
	private Activity activity = null;

	public TakePhotoDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 初始化
	 */
	public void showDialog(View rent) {
		View alertView = activity.getLayoutInflater().inflate(
				R.layout.takephotodialog, null);
		// Width fills the parent and height is a quarter of the screen height in pixels, so 1920
		// gives 480.
		popupWindow = new PopupWindow(alertView,
				ViewGroup.LayoutParams.MATCH_PARENT, HdcUtil.getHeightPixels(activity)/4);

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// 控件区域
		LinearLayout photoalbum = (LinearLayout) alertView
				.findViewById(R.id.photoAlbum);
		LinearLayout photoCameraLayout = (LinearLayout) alertView
				.findViewById(R.id.photoCamera);
		LinearLayout btn_cancle = (LinearLayout) alertView
				.findViewById(R.id.btn_cancle);

		// 控件事件
		photoalbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before the callback runs, so the listener always sees it
				// closed.
				closeDialog();
				photoAlbum.PhotoAlbumClick();
			}
		});
		photoCameraLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
				photoCamera.PhotoCameraClick();
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
				btncancle.BtncancleClick();
			}
		});
		// A background drawable is set so that setOutsideTouchable lets a touch outside the window
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// 注意 菜单定义完后 加上此代码返回才有动作
		alertView.setFocusableInTouchMode(true);
		alertView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only to close the popup, and other keys return false and pass
				// on; neither this path nor an outside touch calls the cancel listener.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeDialog();
					return true;
				}
				return false;
			}
		});
		// 弹出与退出的动画
		popupWindow.setAnimationStyle(R.style.popWindowStyle);
		popupWindow.showAtLocation(rent, Gravity.BOTTOM, 0, 0);
		// 刷新状态
		popupWindow.update();

	}

	/**
	 * Does nothing when no popup has been built or it is already hidden, so the rows, Back and
	 * outside callers can each call it.
	 */
	public void closeDialog() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	// 回调接口
	public interface onPhotoAlbum {
		public void PhotoAlbumClick();
	}

	public onPhotoAlbum getPhotoAlbum() {
		return photoAlbum;
	}

	public void setPhotoAlbum(onPhotoAlbum photoAlbum) {
		this.photoAlbum = photoAlbum;
	}

	// 回调接口
	public interface onPhotoCamera {
		public void PhotoCameraClick();
	}

	public onPhotoCamera getPhotoCamera() {
		return photoCamera;
	}

	public void setPhotoCamera(onPhotoCamera photoCamera) {
		this.photoCamera = photoCamera;
	}

	// 回调接口
	public interface onBtncancle {
		public void BtncancleClick();
	}

	public onBtncancle getBtncancle() {
		return btncancle;
	}

	public void setBtncancle(onBtncancle btncancle) {
		this.btncancle = btncancle;
	}

}
