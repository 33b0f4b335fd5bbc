/*
 * Shows the photos of one album in a three-column grid and returns the first photo the user taps.
 * initData loads the first album from AlbumData, clears the list from
 * AlbumData.getCurrentSelectedPhotos() and attaches the adapter. A tap adds that photo's bean to
 * the list, broadcasts SINGLE_SELECT_OK with the launch flag and finishes. The title opens
 * AlbumListWindow, and a change_album broadcast reloads the grid from the album AlbumData reports
 * as current.
 */
package com.beldalin.e6yundriver.drivercommunity.photomultiselect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片单选
 */

public class PhotoSingleSelectActivity extends Activity implements View.OnClickListener {

	private List<PhotoBean> mData;
	private Activity mActivity;
	private GridView gv_photo;
	private View view_bg;
	private MyAdapter mAdapter;
	private List<PhotoBean> mSelectedPhotos;
	private boolean mIsScroll;
	private TextView tv_title;
	private AlbumBean mCurrentAlbum;
	/**
	 * Caller's tag, sent back unchanged on the SINGLE_SELECT_OK broadcast.
	 */
	private String flag;

	/**
	 * Only a flag is passed; there is no prior count because tapping one photo ends the screen.
	 */
	public static void start(Context context, String flag) {
		Intent intent = new Intent(context, PhotoSingleSelectActivity.class);
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_single_select);
		mActivity = this;
		ActivityManager.getScreenManager().pushActivity(mActivity);
		gv_photo = (GridView) findViewById(R.id.gv_photo);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		view_bg = findViewById(R.id.view_bg);
		tv_title.setOnClickListener(this);
		img_back.setOnClickListener(this);
		// The scroll listener is attached before initData, so it is in place even when the album
		// is empty and no adapter is set; on idle, beginShow gets the visible count last seen by
		// onScroll.
		gv_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int visibleItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					mIsScroll = false;
					ImageLoader.getInstance().beginShow(visibleItemCount);
				} else {
					mIsScroll = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.visibleItemCount = visibleItemCount;
			}
		});
		initData();

		// On change_album the selection list is emptied and mData is refilled; this screen never
		// marks a bean selected, so nothing needs unmarking here.
		mBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("change_album".equals(action)) {
					mSelectedPhotos.clear();
					mCurrentAlbum = AlbumData.getCurrentSelectedAlbum();
					tv_title.setText(mCurrentAlbum.getName());
					mData.clear();
					mData.addAll(mCurrentAlbum.getPhotoList());
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("change_album");
		registerReceiver(mBroadcast, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Registered in onCreate for change_album and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcast;

	@Override
	protected void onDestroy() {
		if (mBroadcast != null) {
			unregisterReceiver(mBroadcast);
		}
		// Resets the select flag of any bean in the list; mSelectedPhotos is null when initData
		// returned early on an empty album.
		if (mSelectedPhotos != null) {
			for (PhotoBean selectedPhoto : mSelectedPhotos) {
				selectedPhoto.setSelect(false);
			}
		}

		ActivityManager.getScreenManager().popActivity(mActivity);
		super.onDestroy();
	}

	private void initData() {
		flag = getIntent().getStringExtra("flag");
		// Only the first album is shown at start; if none exists or its count is zero or less, a
		// toast appears and mData, mSelectedPhotos and mAdapter stay null.
		final List<AlbumBean> mAllAlbumList = AlbumData.getAlbumList(mActivity);
		if (mAllAlbumList == null || mAllAlbumList.size() == 0) {
			ToastUtils.show("您的相册是空的，去拍照上传吧~");
			return;
		}
		mCurrentAlbum = mAllAlbumList.get(0);
		if (mCurrentAlbum != null && Integer.parseInt(mCurrentAlbum.getCount()) > 0) {
			tv_title.setText(mCurrentAlbum.getName());
			mData = new ArrayList<>();
			mData.addAll(mCurrentAlbum.getPhotoList());
			mSelectedPhotos = AlbumData.getCurrentSelectedPhotos();
			// Emptied before use so the single photo added on tap is the only entry.
			mSelectedPhotos.clear();
			mAdapter = new MyAdapter();
			gv_photo.setAdapter(mAdapter);
		} else {
			ToastUtils.show("您的相册是空的，去拍照上传吧~");
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				overridePendingTransition(R.anim.empty_anim, R.anim.pop_window_out);
				break;
			case R.id.tv_title:
				// Same emptiness test as initData; getCount is a string, so Integer.parseInt
				// throws NumberFormatException on non-numeric text.
				if (mCurrentAlbum == null || Integer.parseInt(mCurrentAlbum.getCount()) <= 0) {
					ToastUtils.show("您的相册是空的，去拍照上传吧~");
					return;
				}
				final AlbumListWindow mAlbumListWindow = new AlbumListWindow(mActivity);
				mAlbumListWindow.show(tv_title);
				view_bg.setVisibility(View.VISIBLE);
				mAlbumListWindow.getWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						view_bg.setVisibility(View.GONE);
					}
				});
				break;


		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.empty_anim, R.anim.pop_window_out);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.album_photo_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
				viewHolder.view_bg = convertView.findViewById(R.id.view_bg);
				viewHolder.img_status = (ImageView) convertView.findViewById(R.id.img_status);

				// The selection overlay and tick icon are hidden once per inflated cell and never
				// shown again, since a tap ends the screen.
				viewHolder.view_bg.setVisibility(View.GONE);
				viewHolder.img_status.setVisibility(View.GONE);

				// The cell side is the screen width minus 12dp, divided by three: 720px at density
				// 2 gives (720 - 24) / 3 = 232px; only the photo gets these params here.
				int i = getWidthPixels() - dip2px(mActivity, 12);
				int width = i / 3;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
				viewHolder.img_photo.setLayoutParams(params);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final PhotoBean bean = mData.get(position);
			viewHolder.img_photo.setTag(bean.getPath());
			// A placeholder replaces whatever a recycled cell showed until the cached or loaded
			// bitmap arrives.
			viewHolder.img_photo.setImageResource(R.mipmap.photo_select_default);

			//设置图片
			Bitmap bitmap = MemoryCache.getInstance().get(bean.getPath());
			// A cached bitmap shows at once; otherwise ImageLoader.load gets the view, the path
			// and the current scroll flag.
			if (bitmap != null) {
				viewHolder.img_photo.setImageBitmap(bitmap);
			} else {
				ImageLoader.getInstance().load(viewHolder.img_photo, bean.getPath(), mIsScroll);
			}

			//绑定事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Adds the tapped bean to the list from AlbumData, then sends the flag back
					// with SINGLE_SELECT_OK and closes this screen.
					mSelectedPhotos.add(bean);
					sendBroadcast(new Intent("SINGLE_SELECT_OK").putExtra("flag", flag));
					finish();
					overridePendingTransition(R.anim.empty_anim, R.anim.pop_window_out);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView img_photo;
			ImageView img_status;
			View view_bg;
		}
	}

	public int getWidthPixels() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * Rounds to the nearest pixel: 12dp at density 2 is 24 + 0.5, truncated to 24.
	 */
	private int dip2px(Context context, int dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}

}
