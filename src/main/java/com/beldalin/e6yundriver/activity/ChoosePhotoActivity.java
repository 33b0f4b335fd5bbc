/*
 * Lets the driver pick a photo from the gallery, the camera, or a grid of recent photos, and
 * returns it to the caller with an image_type extra. On creation a loading dialog is shown, and
 * message 1 starts a worker thread that reads up to 30 recent camera photos into img_path. Message
 * 2 then fills the grid and dismisses the dialog. Tapping a cell opens E6ImagePageActivity, whose
 * returned image_path comes back with type 2. The gallery picker's own intent is returned with
 * type 0, and a camera shot's filePath is returned with type 1.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.etms.E6ImagePageActivity;
import com.beldalin.e6yundriver.util.AsyncImageLoader;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.InfoHelper;
import com.beldalin.e6yundriver.util.MediaUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ChoosePhotoActivity extends BaseFinalActivity {
	private Dialog prodia;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int PICK_IMAGE = 0;
	private static final int CAMERA_IMAGE = 1;
	private static final int LATE_IMAGE = 2;
	private static final int BIG_IMAGE = 3;
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;
	@ViewInject(id = R.id.lay_operate)
	LinearLayout lay_operate;
	@ViewInject(id = R.id.gridview)
	GridView gridview;
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;
	@ViewInject(click = "makeSure", id = R.id.tv_operate)
	TextView tv_operate;
	private ArrayList<String> img_path = new ArrayList<String>();
	private MyGridAdapter gridAdapter;
	private static TextView onlyText;
	private static int onlyPosition = -1;
	private String thisUrl = "";

	@ViewInject(click = "getPickImage", id = R.id.pick_image_lay)
	LinearLayout pick_image_lay;
	@ViewInject(click = "getImageFromCamera", id = R.id.camera_lay)
	LinearLayout camera_lay;
	String filePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_photo);
		initView();
	}

	public void initView() {
		tv_operate.setText("确定");
		tv_operate.setVisibility(View.GONE);
		tv_tag.setText("选择照片");
		tv_tag.setVisibility(View.VISIBLE);
		// The dialog stays up until message 2 dismisses it.
		prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this,
				"正在获取照片列表,请稍候...", true);
		prodia.show();
		Message msg = new Message();
		msg.what = 1;
		// Message 1 moves the MediaStore scan off this thread; the grid is filled later, when
		// message 2 arrives.
		myHandler.sendMessage(msg);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent it = new Intent(ChoosePhotoActivity.this,
						E6ImagePageActivity.class);
				ArrayList<String> listUri = new ArrayList<>();
				String theurl = img_path.get(position);
				if (theurl.contains("file://")){
					listUri.add(theurl);
				}else{
					listUri.add("file://" + theurl);
				}
				it.putExtra("listUri", listUri);
				it.putExtra("chooseOrSee", 1);
				// The viewer's reply is handled under BIG_IMAGE in onActivityResult.
				startActivityForResult(it, BIG_IMAGE);
			}
		});
	}

	public void makeSure(View v) {
		// -1 means no cell is selected: a toast is shown and the activity stays open.
		if (onlyPosition == -1) {
			Toast.makeText(getApplicationContext(), "请选择一张照片！", Toast.LENGTH_LONG).show();
		} else {
			String image_path = img_path.get(onlyPosition);
			Intent in = new Intent();
			in.putExtra("image_type", 2);
			in.putExtra("image_path", image_path);
			setResult(RESULT_OK, in);
			finish();
		}
	}

	// 1: 后台读取最近照片; 2: 读取完成后显示列表
	Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						// img_path is fully filled before message 2 is posted, so the adapter is
						// built from the finished list.
						getLateImage();
						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);
					}
				});
				th.start();
			} else if (msg.what == 2) {
				// This branch runs on the main thread, where the activity's fields, myHandler
				// included, are initialized. The grid and the dialog are therefore touched there
				// even though message 2 comes from the worker.
				gridAdapter = new MyGridAdapter(img_path,
						ChoosePhotoActivity.this);
				gridview.setAdapter(gridAdapter);
				prodia.dismiss();
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	public void getPickImage(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	public void getImageFromCamera(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String camerName = InfoHelper.getFileName();
		String fileName = camerName + ".jpg";
		// The photo goes to the app's image folder, handed to the camera through the FileProvider.
		filePath = InfoHelper.getImagePath(this) + fileName;
		// With EXTRA_OUTPUT set, the photo is written to filePath. onActivityResult returns that
		// path when the camera reports RESULT_OK.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, InfoHelper.getImageFileUri(this, filePath));
		startActivityForResult(intent, CAMERA_IMAGE);
	}

	public void back(View v) {
		onBackPressed();
	}

	public void getLateImage() {
		String sdcardPath = Environment.getExternalStorageDirectory()
				.toString();
		ContentResolver mContentResolver = getContentResolver();
		// Only JPEG and PNG rows are read, newest _id first.
		Cursor mCursor = mContentResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, "mime_type=? OR mime_type=?",
				new String[] { "image/jpeg", "image/png" }, "_id DESC");
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			if (path.startsWith(sdcardPath + "/DCIM/100MEDIA")
					|| path.startsWith(sdcardPath + "/DCIM/Camera/")
					|| path.startsWith(sdcardPath + "/DCIM/100Andro")) {
				Log.i("image path=", path);
				img_path.add("file://" + path);
			}
			// The limit is checked after every row, so the 30th match ends the loop; rows that
			// don't match are not counted.
			if (img_path.size() >= 30) {
				break;
			}
		}
		// Reached after both the normal end and the early break, so the cursor is closed either
		// way.
		mCursor.close();
	}

	class MyGridAdapter extends BaseAdapter {
		private List<String> imageIds;
		private LayoutInflater inflater;
		private AsyncImageLoader asyncImageLoader;

		public MyGridAdapter(List<String> images, Context context) {
			imageIds = images;
			inflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return (imageIds != null) ? imageIds.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return imageIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			String path;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.photo_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.choose_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			path = imageIds.get(position);
			String mimetype = MediaUtils.getContentType(FileUtils
					.getFileFormat(path));
			// Paths whose format MediaUtils does not map to "photo" leave the cell as it was
			// inflated or recycled.
			if ("photo".equals(mimetype)) {
				FileUtils.getFileName(path);
				viewHolder.image.setImageResource(R.drawable.image);
				ViewTreeObserver vto = viewHolder.image
						.getViewTreeObserver();
				// 布局完成后把图片高度设为与宽度相同
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so the square sizing runs
						// once per registration.
						viewHolder.image.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int width = viewHolder.image.getWidth();
						viewHolder.image.getHeight();
						ViewGroup.LayoutParams params = viewHolder.image
								.getLayoutParams();
						params.width = width;
						params.height = width;
						viewHolder.image.setLayoutParams(params);
					}
				});
				File imageFile = new File(path.replace("file://", ""));
				thisUrl = path.replace("file://", "");
				Picasso.with(ChoosePhotoActivity.this).load(imageFile)
						.resize(60, 60).centerCrop()
						.into(viewHolder.image);
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView image;
			public TextView title;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_IMAGE) {
			if (data != null) {
				// The picker's own intent, carrying the chosen image's data, is returned with
				// image_type 0. Only the presence of data is checked, not resultCode.
				data.putExtra("image_type", 0);
				setResult(RESULT_OK, data);
				finish();
			}
		} else if (requestCode == CAMERA_IMAGE) {
			Intent in = new Intent();
			// RESULT_OK is taken as a finished capture, and filePath from getImageFromCamera is
			// returned. Otherwise the activity does not finish.
			if (resultCode == RESULT_OK) {
				in.putExtra("image_path", filePath);
				in.putExtra("image_type", 1);
				setResult(RESULT_OK, in);
				finish();
			} else if (data != null) {
				data.getData();
			}
		} else if (requestCode == BIG_IMAGE) {
			// A null reply from the viewer leaves this activity open; otherwise its image_path is
			// passed on with image_type 2.
			if (data != null) {
				String path = data.getStringExtra("image_path");
				Intent in = new Intent();
				in.putExtra("image_type", 2);
				in.putExtra("image_path", path);
				setResult(RESULT_OK, in);
				finish();
			}
		}
	}
}
