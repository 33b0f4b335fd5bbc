/*
 * Backs the image picker grid: each cell shows a cached thumbnail and toggles its selection when
 * the image is tapped. Each tap updates three things together: the item's isSelected flag, the
 * path map that the activity reads on submit, and selectTotal. The limit of five counts both this
 * adapter's picks and the paths already in Bimp.drr; at the limit a tap can only deselect, or it
 * sends what 0 to the activity's handler for a toast. Each change reports selectTotal through
 * TextCallback.
 */
package com.beldalin.e6yundriver.etms.chooseimageview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

	private TextCallback textcallback = null;
	List<ImageItem> dataList;
	BitmapCache cache;
	final String TAG = getClass().getSimpleName();
	private Handler mHandler;
	/**
	 * Keyed and valued by image path, so a path appears at most once; ImageGridActivity.submit
	 * reads its values.
	 */
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * Counts picks made in this adapter only, not paths already in Bimp.drr.
	 */
	private int selectTotal = 0;
	Activity act;
	public ImageGridAdapter(Activity act, List<ImageItem> list,Handler mHandler) {
		this.act = act;
		dataList = list;
		cache = new BitmapCache();
		this.mHandler = mHandler;
	}

	public interface TextCallback {
		public void onListen(int count);
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		if (dataList != null) {
			return dataList.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// Views are recycled, so the bitmap is set only if the view's tag still holds the
				// path it was requested for.
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(act, R.layout.item_image_grid, null);

			holder.iv = (ImageView) view.findViewById(R.id.image);
			holder.selected = (ImageView) view.findViewById(R.id.isselected);
			holder.text = (TextView) view.findViewById(R.id.item_image_grid_text);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		final ImageItem item = dataList.get(position);
		final Holder holder2 = holder;
		// The tag is set before displayBmp so callback can compare it with the loaded path.
		holder.iv.setTag(item.imagePath);
		cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, callback);

		if (item.isSelected) {
			holder.selected.setImageResource(R.mipmap.icon_data_select);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			holder.selected.setImageDrawable(null);
			holder.text.setBackgroundColor(0x00000000);
		}

		holder.iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String path = dataList.get(position).imagePath;
				// Example: with 2 paths in Bimp.drr and 2 picked here, 4 < 5 so a tap toggles;
				// after a third pick the total is 5, and only deselecting is allowed.
				if (Bimp.drr.size() + selectTotal < 5) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder2.selected
								.setImageResource(R.mipmap.icon_data_select);
						holder2.text
								.setBackgroundResource(R.drawable.bgd_relatly_line);
						selectTotal++;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.put(path, path);
					} else if (!item.isSelected) {
						holder2.selected.setImageResource(-1);
						holder2.text.setBackgroundColor(0x00000000);
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.remove(path);
					}
				} else if ((Bimp.drr.size() + selectTotal) >= 5) {
					if (item.isSelected) {
						item.isSelected = !item.isSelected;
						holder2.selected.setImageResource(-1);
						holder2.text.setBackgroundColor(0x00000000);
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.remove(path);
					} else {
						// 已达到上限，提示最多选择5张
						Message.obtain(mHandler, 0).sendToTarget();
					}
				}
			}
		});

		return view;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}
}
