/*
 * Shows the photos of one album in a three-column grid and lets the user tick up to nine photos in
 * total, counting the number passed in at launch. initData loads the first album from AlbumData
 * and attaches the grid adapter and scroll listener. Each cell's click listener adds or removes
 * its PhotoBean in the list from AlbumData.getCurrentSelectedPhotos() and moves
 * mSelectedPhotosNum. The title opens AlbumListWindow, and a change_album broadcast resets the
 * selection and reloads the grid. Confirming sends MULTI_SELECT_OK with the launch flag and
 * finishes; onDestroy unregisters the receiver and clears the select marks.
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
 * 图片多选
 */
public class PhotoMultiSelectActivity extends Activity implements View.OnClickListener {

	private List<PhotoBean> mData;
	private Activity mActivity;
	private GridView gv_photo;
	private View view_bg;
	private MyAdapter mAdapter;
	/**
	 * Running total that includes the selectedNum extra; launched with 3 and ticking 2 here gives
	 * 5.
	 */
	private int mSelectedPhotosNum;
	private List<PhotoBean> mSelectedPhotos;
	private boolean mIsScroll;
	private TextView tv_title;
	private AlbumBean mCurrentAlbum;
	private BroadcastReceiver mBroadcast;
	private ImageView img_back;
	private TextView tv_ok;
	private String flag;

	/**
	 * selectedPhotosNum is how many photos the caller already holds, and it counts toward the
	 * nine-photo cap.
	 */
	public static void start(Context context, int selectedPhotosNum, String flag) {
		Intent intent = new Intent(context, PhotoMultiSelectActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("selectedNum", selectedPhotosNum);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_multi_select);
		mActivity = this;
		ActivityManager.getScreenManager().pushActivity(mActivity);
		gv_photo = (GridView) findViewById(R.id.gv_photo);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		view_bg = findViewById(R.id.view_bg);
		img_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		tv_ok.setOnClickListener(this);

		initData();

		// On change_album the old picks are unmarked before the list is cleared, the count returns
		// to the launch value, and mData is refilled from the album AlbumData now reports as
		// current.
		mBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("change_album".equals(action)) {
					for (PhotoBean photoBean : mSelectedPhotos) {
						photoBean.setSelect(false);
					}
					tv_ok.setText("确定");
					mSelectedPhotos.clear();
					mSelectedPhotosNum = getIntent().getIntExtra("selectedNum", 0);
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


	@Override
	protected void onDestroy() {
		if (mBroadcast != null) {
			unregisterReceiver(mBroadcast);
		}
		// Unmarks the beans still in the list so their select flag does not outlast this screen;
		// the list is null when initData returned early on an empty album.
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
		mSelectedPhotosNum = getIntent().getIntExtra("selectedNum", 0);

		// Only the first album is shown at start; with no album, or a count string that parses to
		// zero or less, a toast appears and mData, mSelectedPhotos and mAdapter stay null.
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
			// Emptied so that only picks made on this screen end up in the list.
			mSelectedPhotos.clear();

			mAdapter = new MyAdapter();
			gv_photo.setAdapter(mAdapter);
			gv_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int visibleItemCount;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// On idle, beginShow gets the visible count last recorded by onScroll;
					// otherwise mIsScroll is set, and cells bound during the scroll pass it to
					// ImageLoader.load.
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
			case R.id.tv_ok:
				// This check subtracts the starting count from the running total, so it only
				// passes when something was ticked here.
				if (mSelectedPhotosNum - getIntent().getIntExtra("selectedNum", 0) > 0) {
					// The picks are not carried in the intent; they are the beans the cell
					// listeners added to mSelectedPhotos.
					sendBroadcast(new Intent("MULTI_SELECT_OK").putExtra("flag", flag));
					finish();
					overridePendingTransition(R.anim.empty_anim, R.anim.pop_window_out);
				} else {
					ToastUtils.show("您还没有选择图片呢！");
				}
				break;
			case R.id.tv_title:
				// Same emptiness test as initData; view_bg dims the screen while the album popup
				// is open, and the dismiss listener hides it.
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

				// The cell side is the screen width less 12dp, split three ways: 1080px at density
				// 3 gives (1080 - 36) / 3 = 348px, applied to both the photo and the overlay.
				int i = getWidthPixels() - dip2px(mActivity, 12);
				int width = i / 3;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
				viewHolder.img_photo.setLayoutParams(params);
				viewHolder.view_bg.setLayoutParams(params);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final PhotoBean bean = mData.get(position);
			viewHolder.img_photo.setTag(bean.getPath());
			// Clears the picture a recycled cell may still show before the cache hit or the async
			// load fills it.
			viewHolder.img_photo.setImageBitmap(null);

			//设置图片
			Bitmap bitmap = MemoryCache.getInstance().get(bean.getPath());
			if (bitmap != null) {
				viewHolder.img_photo.setImageBitmap(bitmap);
			} else {
				ImageLoader.getInstance().load(viewHolder.img_photo, bean.getPath(), mIsScroll);
			}

			//是否选中图片
			final View view_bg = viewHolder.view_bg;
			final ImageView img = viewHolder.img_status;
			// The overlay and tick icon are rebuilt from the bean on each bind because convertView
			// may have shown another photo.
			final boolean select = bean.isSelect();
			if (select) {
				img.setImageResource(R.mipmap.select);
				view_bg.setVisibility(View.VISIBLE);
			} else {
				img.setImageResource(R.mipmap.unselect);
				view_bg.setVisibility(View.GONE);
			}

			//绑定事件
			convertView.setOnClickListener(new View.OnClickListener() {
				// Seeded from the bean; a new listener is set on each getView, so this copy only
				// lives for one binding.
				private boolean isSelect = select;

				@Override
				public void onClick(View view) {
					if (isSelect) { //取消选中
						view_bg.setVisibility(View.GONE);
						img.setImageResource(R.mipmap.unselect);
						mSelectedPhotos.remove(bean);
						--mSelectedPhotosNum;
					} else {
						// The cap includes photos held at launch: with selectedNum 3, six ticks
						// here reach 9 and the next tap only shows a toast.
						if (mSelectedPhotosNum >= 9) {
							ToastUtils.show("最多可以选取9张图片~");
							return;
						}
						view_bg.setVisibility(View.VISIBLE);
						img.setImageResource(R.mipmap.select);
						mSelectedPhotos.add(bean);
						++mSelectedPhotosNum;
					}
					isSelect = !isSelect;
					// Written back so that rebinding this position shows the new state.
					bean.setSelect(isSelect);

					// The brackets show only picks made here: a total of 5 with selectedNum 3
					// gives 2.
					if (mSelectedPhotosNum == 0) {
						tv_ok.setText("确定");
					} else {
						tv_ok.setText("确定(" + (mSelectedPhotosNum - getIntent().getIntExtra("selectedNum", 0)) + ")");
					}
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
	 * Rounds to the nearest pixel: 12dp at density 1.5 is 18 + 0.5, truncated to 18.
	 */
	public int dip2px(Context context, int dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}

}
