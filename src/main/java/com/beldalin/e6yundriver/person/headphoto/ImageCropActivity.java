package com.beldalin.e6yundriver.person.headphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ToastUtils;

/**
 * 头像剪裁页：显示 "photoPath" 的图片，剪裁框里的部分存成文件，路径以 "head_path" 返回。
 */
public class ImageCropActivity extends Activity {
	private CropImageView cropimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		cropimage = (CropImageView) findViewById(R.id.cropimage);
		Button btn_crop_ok = (Button) findViewById(R.id.btn_crop_ok);
		Button btn_crop_cancle = (Button) findViewById(R.id.btn_crop_cancle);

		String photoPath = getIntent().getStringExtra("photoPath");
		Bitmap bm = TextUtils.isEmpty(photoPath) ? null : decode(photoPath);
		if (bm == null) {
			ToastUtils.show("图片读取失败");
			finish();
			return;
		}
		cropimage.setBitmap(bm);

		btn_crop_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = cropimage.getCropImage();
				if (TextUtils.isEmpty(path)) {
					ToastUtils.show("图片保存失败");
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("head_path", path));
				finish();
			}
		});
		btn_crop_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 按屏幕宽度缩小读入，免得大照片占满内存 */
	private Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int screen = Math.max(1, getResources().getDisplayMetrics().widthPixels);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= screen) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
