/*
 * Feeds a three-column grid of square thumbnails loaded through FinalBitmap, sizing each cell from
 * the screen width. The thumbnail list is padded with blank entries up to a multiple of three.
 * Blank cells show no image and pass their clicks to an optional onBlankClick listener. Tapping a
 * real thumbnail opens ViewPagerActivity at that position, passing the large-image list when one
 * was given and otherwise the non-blank thumbnails.
 */
package com.beldalin.e6yundriver.drivercommunity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * @describe: 九宫格Grid适配器
 */
public class MyGridAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<String> thumbUrls;
	private ArrayList<String> bigUrls;
	private FinalBitmap finalBitmap;
	private FrameLayout.LayoutParams params;
	private onBlankClick blankClick;

	public MyGridAdapter(Activity context, ArrayList<String> thumbUrls,
			ArrayList<String> bigUrls) {
		this.context = context;
		this.thumbUrls = thumbUrls;
		this.bigUrls = bigUrls;

		int gap = (int) context.getResources().getDimension(R.dimen.dim_10);
		// Leaves room for four gaps across three columns, e.g. width 1080 and gap 30 give (1080 -
		// 120) / 3 = 320 px squares.
		int picWidth = (HdcUtil.getWidthPixels(this.context) - gap * 4) / 3;
		params = new FrameLayout.LayoutParams(picWidth, picWidth);

		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadfailImage(R.mipmap.sijibang_list_default);
		finalBitmap.configLoadingImage(R.mipmap.sijibang_list_default);

		// Pads the caller's list in place, e.g. 4 URLs give remainder 1, so 2 blanks are added for
		// 6 cells. An empty list stays empty.
		int remainder = thumbUrls.size()%3;
		if(remainder!=0 && thumbUrls.size()>0){//缩略图补全
			for(int i=0;i<3-remainder;i++){
				thumbUrls.add("");
			}
		}
	}

	/**
	 * Applies the same in-place padding as the constructor. A list whose size is already a
	 * multiple of three is left as it is.
	 */
	public void setThumbUrls(ArrayList<String> thumbUrls) {
		this.thumbUrls = thumbUrls;

		int remainder = thumbUrls.size()%3;
		if(remainder!=0 && thumbUrls.size()>0){//缩略图补全
			for(int i=0;i<3-remainder;i++){
				thumbUrls.add("");
			}
		}
	}

	/**
	 * With null, a tap falls back to the non-blank thumbnails as the pager list.
	 */
	public void setBigUrls(ArrayList<String> bigUrls) {
		this.bigUrls = bigUrls;
	}

	@Override
	public int getCount() {
		return thumbUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return thumbUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (null == v) {
			holder = new ViewHolder();
			v = context.getLayoutInflater().inflate(R.layout.driver_pub_img, null);
			holder.imgview = (ImageView) v.findViewById(R.id.imgview);
			holder.img_delete = (ImageView) v.findViewById(R.id.img_delete);
			holder.tv_upfail = (TextView) v.findViewById(R.id.tv_upfail);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		// Delete and upload-failure views are hidden on every bind, since this grid only views
		// pictures and recycled cells may carry other states.
		holder.img_delete.setVisibility(View.GONE);
		holder.tv_upfail.setVisibility(View.GONE);
		
		holder.imgview.setLayoutParams(params);
		holder.imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = thumbUrls.get(position);
		if (!StringUtils.isNull(url)) {
			finalBitmap.display(holder.imgview, url,
					true);
			// Padding only appends blanks at the end, so a non-blank cell's position equals its
			// index in this filtered list.
			final ArrayList<String> tempList = new ArrayList<String>();
			for (String picItem : thumbUrls) {
				if(!StringUtils.isNull(picItem)){
					tempList.add(picItem);
				}
			}
			// When large URLs exist they replace the thumbnail list entirely, so they must line up
			// with the thumbnails index for index.
			if(bigUrls!=null){
				tempList.clear();
				tempList.addAll(bigUrls);
			}
			
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewPagerActivity.start(context, position, tempList,false);
				}
			});
		} else {
			// Clears any picture left over from a recycled cell.
			holder.imgview.setImageBitmap(null);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(blankClick!=null)
					blankClick.onClick();
				}
			});
		}
		return v;
	}

	public onBlankClick getBlankClick() {
		return blankClick;
	}

	public void setBlankClick(onBlankClick blankClick) {
		this.blankClick = blankClick;
	}

	/**
	 * Receives taps on the padding cells.
	 */
	public interface onBlankClick{
		void onClick();
	}

	private class ViewHolder {
		ImageView imgview,img_delete;
		TextView tv_upfail;
	}
}
