package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表情键盘：表格中是表情图片（mipmap "emoji_" + 表情名，表情名是 Emoji 码点的小写十六进制），
 * 最后一格是删除。点表情回调 onEmoticonTap(表情名)，点删除回调 onEmoticonDel()。
 */
public class EmoticonView extends LinearLayout {

	public interface OnEmoticonTapListener {
		void onEmoticonTap(String emoticonName);

		void onEmoticonDel();
	}

	/** 键盘上的表情，依次排列 */
	private static final String[] EMOTICONS = {
			"1f600", "1f601", "1f602", "1f603", "1f604", "1f605", "1f606", "1f609", "1f60a", "1f60b",
			"1f60c", "1f60d", "1f60e", "1f60f", "1f610", "1f612", "1f613", "1f614", "1f616", "1f618" };
	private static final int COLUMNS = 7;

	private OnEmoticonTapListener mListener;

	public EmoticonView(Context context) {
		this(context, null);
	}

	public EmoticonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.parseColor("#F5F5F5"));
		final int padding = (int) (8 * getResources().getDisplayMetrics().density);
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setPadding(padding, padding, padding, padding);
		grid.setVerticalSpacing(padding);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return EMOTICONS.length + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < EMOTICONS.length ? EMOTICONS[position] : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (position == EMOTICONS.length) {
					TextView del = new TextView(getContext());
					del.setText("删除");
					del.setGravity(Gravity.CENTER);
					del.setTextColor(Color.parseColor("#333333"));
					return del;
				}
				ImageView iv = new ImageView(getContext());
				iv.setImageResource(getResources().getIdentifier("emoji_" + EMOTICONS[position], "mipmap",
						getContext().getPackageName()));
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener == null) {
					return;
				}
				if (position == EMOTICONS.length) {
					mListener.onEmoticonDel();
				} else {
					mListener.onEmoticonTap(EMOTICONS[position]);
				}
			}
		});
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnEmoticonTapListener(OnEmoticonTapListener listener) {
		mListener = listener;
	}
}
