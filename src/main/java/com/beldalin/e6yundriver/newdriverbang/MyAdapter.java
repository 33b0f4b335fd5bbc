/*
 * Adapts a list of HealthLayoutMessage entries to a ListView, choosing for each row one of four
 * layouts by the entry's own type: ad, small or no picture, video, or several pictures. getView
 * inflates a layout and builds a holder of its child views the first time a row is created, then
 * stores the holder as the view's tag. When the ListView hands back a recycled view, getView takes
 * the holder from the tag and only rebinds text, visibility and images. Every image is loaded
 * through one FinalBitmap instance made in the constructor. The adapter-wide thetype decides
 * whether video rows show their source and counts.
 */
package com.beldalin.e6yundriver.newdriverbang;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HealthLayoutMessage> myList;
	private Context mcontext;
	FinalBitmap finalBitmap;
	/**
	 * List-wide mode fixed at construction; only the value 3 is checked, and it turns on the extra
	 * line of video rows.
	 */
	private int thetype;

	/**
	 * These values are compared against HealthLayoutMessage.getType and also serve directly as
	 * ListView view types, so they must stay inside the 0 to 5 range allowed by getViewTypeCount.
	 */
	public static final int LV_AD = 1;
	public static final int LV_NO_OR_SMALL_PIC = 2;
	public static final int LV_VEDIO = 3;
	public static final int LV_LOTS_PIC = 4;

	public MyAdapter(Context context, List<HealthLayoutMessage> myList,
			int thetype) {
		this.myList = myList;
		this.mcontext = context;
		this.thetype = thetype;
		// Created once so all rows share a single loader instead of one per getView call.
		finalBitmap = FinalBitmap.create(mcontext);
		this.mInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying an
		// entry.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Six slots let view type values run from 0 to 5; the layouts below use 1 to 4.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the entry's type unchanged makes the ListView recycle a view only into a row
		// of the same type, which is what lets the else branch cast the tag to that type's holder.
		int type = myList.get(position).getType();
		Log.e("TYPE:", type + "");
		return type;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HealthLayoutMessage entity = myList.get(position);
		int type = getItemViewType(position);
		int istop = entity.getIstop();
		int isess = entity.getIsess();
		int viewnum = entity.getViewnum();
		int repnum = entity.getRepnum();
		String pic_url = entity.getPicurl();
		// A null convertView means a fresh row: inflate the layout, look up children once, bind
		// the entry and keep the holder as the tag.
		if (convertView == null) {
			switch (type) {
			case MyAdapter.LV_AD:
				ViewAD adHolder = new ViewAD();
				convertView = mInflater.inflate(R.layout.newbang_ad_item, null);
				adHolder.image = (ImageView) convertView
						.findViewById(R.id.image_adpic);
				adHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				adHolder.tv_title.setText(entity.getTitle());
				finalBitmap.display(adHolder.image, pic_url, true);
				convertView.setTag(adHolder);
				break;
			case MyAdapter.LV_NO_OR_SMALL_PIC:
				ViewNoOrSmallPic nospicholder = new ViewNoOrSmallPic();
				convertView = mInflater.inflate(R.layout.newbang_smallpic_item,
						null);
				nospicholder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				nospicholder.tv_source = (TextView) convertView
						.findViewById(R.id.tv_source);
				nospicholder.tv_istop = (TextView) convertView
						.findViewById(R.id.tv_istop);
				nospicholder.tv_isess = (TextView) convertView
						.findViewById(R.id.tv_isess);
				nospicholder.image = (ImageView) convertView
						.findViewById(R.id.image_smallpic);
				nospicholder.tv_title.setText(entity.getTitle());
				nospicholder.tv_source.setText(entity.getSource());
				finalBitmap.display(nospicholder.image, pic_url, true);
				// A flag of 1 shows the badge and any other value hides it; both branches set
				// visibility because a recycled row keeps whatever state it had before.
				if (istop == 1) {
					nospicholder.tv_istop.setVisibility(View.VISIBLE);
				} else {
					nospicholder.tv_istop.setVisibility(View.GONE);
				}
				if (isess == 1) {
					nospicholder.tv_isess.setVisibility(View.VISIBLE);
				} else {
					nospicholder.tv_isess.setVisibility(View.GONE);
				}
				convertView.setTag(nospicholder);
				break;
			case MyAdapter.LV_VEDIO:
				ViewVedio vedioholder = new ViewVedio();
				convertView = mInflater
						.inflate(R.layout.newbang_vedio_item, null);
				vedioholder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				vedioholder.image = (ImageView) convertView
						.findViewById(R.id.image_vediopic);
				vedioholder.tv_resource = (TextView) convertView
						.findViewById(R.id.tv_resource);
				vedioholder.tv_reply = (TextView) convertView
						.findViewById(R.id.tv_reply);
				vedioholder.tv_viewnum = (TextView) convertView
						.findViewById(R.id.tv_viewnum);
				vedioholder.vedio_extra_lay = (LinearLayout) convertView
						.findViewById(R.id.vedio_extra_lay);
				vedioholder.tv_title.setText(entity.getTitle());
				finalBitmap.display(vedioholder.image, pic_url, true);
				// Source, view count and reply count are filled only for an adapter created with
				// thetype 3; otherwise their whole container is hidden.
				if (thetype == 3) {
					vedioholder.vedio_extra_lay.setVisibility(View.VISIBLE);
					vedioholder.tv_resource.setText(entity.getSource());
					vedioholder.tv_viewnum.setText(viewnum + "");
					vedioholder.tv_reply.setText(repnum + "");
				} else {
					vedioholder.vedio_extra_lay.setVisibility(View.GONE);
				}
				convertView.setTag(vedioholder);
				break;
			case MyAdapter.LV_LOTS_PIC:
				ViewLotsPics lotspicholder = new ViewLotsPics();
				convertView = mInflater.inflate(R.layout.newbang_lotspic_item,
						null);
				lotspicholder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				lotspicholder.image1 = (ImageView) convertView
						.findViewById(R.id.image_lotspic1);
				lotspicholder.image2 = (ImageView) convertView
						.findViewById(R.id.image_lotspic2);
				lotspicholder.image3 = (ImageView) convertView
						.findViewById(R.id.image_lotspic3);
				lotspicholder.tv_title.setText(entity.getTitle());
				// The URL string is split on semicolons and only the first three pieces reach
				// image1 to image3; for "a.jpg;b.jpg" image1 gets a.jpg, image2 gets b.jpg and
				// image3 is left unset.
				String[] url = pic_url.split(";");
				for (int i = 0; i < url.length; i++) {
					if (i == 0) {
						finalBitmap.display(lotspicholder.image1, url[i], true);
					}
					if (i == 1) {
						finalBitmap.display(lotspicholder.image2, url[i], true);
					}
					if (i == 2) {
						finalBitmap.display(lotspicholder.image3, url[i], true);
					}
				}
				convertView.setTag(lotspicholder);
				break;
			}
		} else {
			// Recycled-view path; the logged expression is always false here because convertView
			// is non-null in this branch.
			Log.d("baseAdapter", "Adapter_:" + (convertView == null));
			switch (type) {
			case MyAdapter.LV_AD:
				ViewAD adHolder = (ViewAD) convertView.getTag();
				adHolder.tv_title.setText(entity.getTitle());
				finalBitmap.display(adHolder.image, pic_url, true);
				break;
			case MyAdapter.LV_NO_OR_SMALL_PIC:
				ViewNoOrSmallPic nospicholder = (ViewNoOrSmallPic) convertView
						.getTag();
				nospicholder.tv_title.setText(entity.getTitle());
				nospicholder.tv_source.setText(entity.getSource());
				finalBitmap.display(nospicholder.image, pic_url, true);
				if (istop == 1) {
					nospicholder.tv_istop.setVisibility(View.VISIBLE);
				} else {
					nospicholder.tv_istop.setVisibility(View.GONE);
				}
				if (isess == 1) {
					nospicholder.tv_isess.setVisibility(View.VISIBLE);
				} else {
					nospicholder.tv_isess.setVisibility(View.GONE);
				}
				break;
			case MyAdapter.LV_VEDIO:
				ViewVedio vedioholder = (ViewVedio) convertView.getTag();
				vedioholder.tv_title.setText(entity.getTitle());
				finalBitmap.display(vedioholder.image, pic_url, true);
				if (thetype == 3) {
					vedioholder.vedio_extra_lay.setVisibility(View.VISIBLE);
					vedioholder.tv_resource.setText(entity.getSource());
					vedioholder.tv_viewnum.setText(viewnum + "");
					vedioholder.tv_reply.setText(repnum + "");
				} else {
					vedioholder.vedio_extra_lay.setVisibility(View.GONE);
				}
				break;
			case MyAdapter.LV_LOTS_PIC:
				ViewLotsPics lotspicholder = (ViewLotsPics) convertView
						.getTag();
				lotspicholder.tv_title.setText(entity.getTitle());
				// Clearing the second and third images first stops a recycled row from showing
				// pictures of an earlier entry when the new entry has fewer URLs; image1 needs no
				// clearing whenever the string yields a first piece, since that piece is displayed
				// over it.
				lotspicholder.image2.setImageDrawable(null);
				lotspicholder.image3.setImageDrawable(null);
				String[] url = pic_url.split(";");
				for (int i = 0; i < url.length; i++) {
					if (i == 0) {
						finalBitmap.display(lotspicholder.image1, url[i], true);
					}
					if (i == 1) {
						finalBitmap.display(lotspicholder.image2, url[i], true);
					}
					if (i == 2) {
						finalBitmap.display(lotspicholder.image3, url[i], true);
					}
				}
				break;
			}
		}
		return convertView;
	}

	/**
	 * Each holder caches the child views of one layout so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewAD {
		private ImageView image;
		private TextView tv_title;
	}

	class ViewNoOrSmallPic {// 有缩略图和没有缩略图
		/**
		 * Top and featured badges, shown or hidden from the entry's istop and isess flags.
		 */
		private TextView tv_istop;
		private TextView tv_isess;
		private TextView tv_title;
		private TextView tv_source;
		private ImageView image;
	}

	class ViewVedio {
		private TextView tv_title;
		private TextView tv_resource;
		private TextView tv_reply;
		private TextView tv_viewnum;
		private ImageView image;
		/**
		 * Container toggled as a single unit by thetype in both branches of getView.
		 */
		private LinearLayout vedio_extra_lay;
	}

	/**
	 * Three image slots matching the first three semicolon-separated URLs of a many-picture entry.
	 */
	class ViewLotsPics {
		private ImageView image1;
		private ImageView image2;
		private ImageView image3;
		private TextView tv_title;
	}
}
