/*
 * Shows one picture in a zoomable view, taking its source from the "picUrl" argument. A value
 * starting with the path separator is decoded straight from that local path. Any other value is
 * looked up in a DynamicPic folder under the cache path, and is downloaded there first if absent,
 * with a progress bar shown until the download callback. Every decode goes through loadDynamicImg,
 * which bounds the bitmap by the screen size and fits it to the view, and onDestroy recycles that
 * bitmap. A single tap closes the hosting activity with a closing animation, and a select flag is
 * kept here for the pager to read and toggle.
 */
package com.beldalin.e6yundriver.drivercommunity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.android.imagezoom.graphics.ImageViewTouch;
import com.android.imagezoom.graphics.ImageViewTouchBase;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

public class ImageViewFragment extends Fragment {

	private ImageViewTouch dragImgView;
	private Bitmap bitmap;
	private String picUrl = "";
	private String picName = "";
	private String picCachPath;
	private File localDir;
	private Activity activity;
	private boolean isSelect = true;
	private Matrix imageMatrix = new Matrix();
	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		View v = inflater.inflate(R.layout.pageritem, null);
		dragImgView = (ImageViewTouch) v.findViewById(R.id.dynamicImgView);
		progressBar = (ProgressBar) v.findViewById(R.id.pb_loading);
		
		// The folder is created here so that the download target's parent exists before
		// downLoadPic writes into it.
		picCachPath = FileUtils.getCachePath(getActivity()) + File.separator + "DynamicPic";
		localDir = new File(picCachPath);
		if (!localDir.exists()) {
			localDir.mkdirs();
		} 

		picUrl = getArguments().getString("picUrl");
		if (!StringUtils.isNull(picUrl)) {
			// A leading separator, as in "/sdcard/a.jpg", marks a local file that is shown in
			// place, without being copied into the cache.
			if(File.separatorChar==picUrl.charAt(0)){
				loadDynamicImg(picUrl);
			}else{
				picName = Integer.toHexString(picUrl.hashCode()) + "_" + FileUtils.getFileName(picUrl);
				File destFile = new File(picCachPath, picName);
				// The cache is keyed by a hash of the whole URL plus the file name, so two URLs
				// ending in the same file name get separate cached files.
				if(!destFile.exists()){//不存在开始下载
					downLoadPic();
				}else{
					loadDynamicImg(destFile.getAbsolutePath());
				}
			}
		}
		
		// A single tap leaves the whole viewer, not just this page.
		dragImgView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			
			@Override
			public void onSingleTapConfirmed() {
				activity.finish();
				activity.overridePendingTransition(R.anim.empty_anim, R.anim.anim_for_close_big_pic);
			}
		});
		
		return v;
	}
	
	/**
	 * Writes to picCachPath/picName as computed in onCreateView, so it must run after picName is
	 * set. A later opening of the same URL finds the file and skips the download.
	 */
	private void downLoadPic(){
		progressBar.setVisibility(View.VISIBLE);
		HttpUtils.getSSLFinalClinet().download(picUrl, picCachPath
						+ File.separator + picName,new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						if (activity != null) {
							progressBar.setVisibility(View.GONE);
							// On failure the placeholder image takes the place of the picture, so
							// the page is not left blank.
							dragImgView.setImageResource(R.mipmap.check_big_pic_default);
						}
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						if (activity != null) {
							progressBar.setVisibility(View.GONE);
							loadDynamicImg(t.getAbsolutePath());
						}
					}
				});
	}
	
	/**
	 * The screen width and height are passed as decode bounds. On a null result the view keeps
	 * whatever it showed before.
	 */
	private void loadDynamicImg(String path){
		bitmap = ImageUtil.getPathBitMap(path,
				HdcUtil.getWidthPixels(activity), HdcUtil.getHeightPixels(activity));
		
		if(bitmap!=null){
			dragImgView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			// imageMatrix is private and never changed here, so it stays the identity and null is
			// passed, letting the view fit the image itself.
			dragImgView.setImageBitmap(bitmap, imageMatrix.isIdentity() ? null : imageMatrix, -1f, -1f);
		}
	}
	
	/**
	 * The pager reads this flag to draw its select icon. It starts true, meaning the picture is
	 * kept.
	 */
	public void setSelect(boolean isSelect){
		this.isSelect = isSelect;
	}
	
	public boolean getSelect(){
		return isSelect;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isRecycled check stops a second recycle of a bitmap that is already released.
		if (null!=bitmap&&!bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap=null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
