/*
 * Shows one picture full screen with pinch zoom. The picture URL comes from the "PictureUrl"
 * intent extra, and its file name keys a copy in the "RegisterPic" folder under the cache path. If
 * that file exists it is decoded and shown at once; otherwise download() fetches it into the same
 * path, and the success callback decodes and shows it. The decoded bitmap is kept in a field so
 * onDestroy can recycle it. The activity joins the shared activity stack on create and leaves it
 * on destroy.
 */
package com.beldalin.e6yundriver.person;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.android.imagezoom.graphics.ImageViewTouch;
import com.android.imagezoom.graphics.ImageViewTouchBase;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 显示大图片
 */
public class ImageActivity extends FinalActivity{

	@ViewInject(id=R.id.lay_top)LinearLayout lay_top;
	
	@ViewInject(id = R.id.hdcImg)
	ImageViewTouch dragImageView;
	private String url = "";
	
	private int widthPixels;
	private int heightPixels;
	private String  picCachPath="";
	private String fileName = "";
	private Dialog dialog;
	private Matrix imageMatrix = new Matrix();
	private Bitmap bmp;
    private Bitmap bitmap; //图片资源
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.displayimage);
		ActivityManager.getScreenManager().pushActivity(this);
		Topbuilder topbuilder=new Topbuilder(ImageActivity.this,"查看照片");
        lay_top.addView(topbuilder.getTopBuilder(), topbuilder.getTilebarParam());
		url = getIntent().getStringExtra("PictureUrl");
		// With no URL the activity stays open showing only its title bar, and no cache folder is
		// created.
		if (StringUtils.isNull(url)) return;
		fileName = FileUtils.getFileName(url);
		widthPixels = HdcUtil.getWidthPixels(this);
		heightPixels = HdcUtil.getHeightPixels(this);
		picCachPath = FileUtils.getCachePath(this) + File.separator + "RegisterPic";
		File imgFile = new File(picCachPath);
		// The folder must exist before the lookup below or the download writes into it.
		if (!imgFile.exists()) imgFile.mkdirs();
		File localFile = new File(imgFile,fileName);
		if (localFile.exists()){
			// Screen width and height are passed as the target size for decoding.
			bitmap = ImageUtil.getPathBitMap(localFile.getAbsolutePath(), widthPixels, heightPixels);
			showPhoto(localFile.getAbsolutePath());
		}else
			download();
	}
	
	public void showPhoto(String filePath) {
		// If decoding produced no bitmap, the view is left empty and no message is shown.
		if (null != bitmap) {
			dragImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			// imageMatrix is only ever read, so it stays identity and null is passed, leaving
			// placement to FIT_TO_SCREEN. The two -1 values are passed for the zoom limits.
			dragImageView.setImageBitmap(bitmap, imageMatrix.isIdentity() ? null
					: imageMatrix, -1, -1);
		}
	}

	public void download() {
		FinalHttp fh = HttpUtils.getSSLFinalClinet();
		// The dialog cannot be cancelled, so it stays up until one of the callbacks dismisses it.
		dialog = LoadingDialogUtil.createLoadingDialog(this, getResources().getString(R.string.str_loading), false);
		dialog.show();
		// The target is the same path onCreate checks, so a successful download is found on the
		// next open instead of being fetched again.
		fh.download(url,picCachPath+File.separator+fileName,new AjaxCallBack<File>(){  
		    @Override  
		    public void onFailure(Throwable t, String strMsg) {  
		        super.onFailure(t, strMsg);  
		        dialog.dismiss();
		        ToastUtils.show("照片下载失败");
		    }  
		    @Override  
		    public void onSuccess(File t) {  
		        super.onSuccess(t);  
		        dialog.dismiss();
		        bitmap = ImageUtil.getPathBitMap(t.getAbsolutePath(),widthPixels,heightPixels);
			    showPhoto(t.getAbsolutePath());
		    }  
		});	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check makes a second recycle call harmless, and clearing the field drops
		// the reference.
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		ActivityManager.getScreenManager().popActivity(this);
	} 
	
    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
