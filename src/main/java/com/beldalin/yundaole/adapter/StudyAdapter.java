/*
 * Supplies an AdapterView with SafeVideoBean rows: a title, a cover image, a publisher, two
 * duration strings, a deadline, and an overlay icon for status 2 or 3. The constructor initializes
 * the Universal Image Loader singleton with a default configuration and builds the display
 * options. getView reuses rows through the convertView pattern and keeps a ViewHolder in each
 * row's tag, so view lookups happen only when a row is inflated. updateVideoData swaps the list
 * reference without notifying, so the caller must trigger a refresh.
 */
package com.beldalin.yundaole.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.SafeVideoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StudyAdapter extends BaseAdapter {
    private final Context context;
    private List<SafeVideoBean> list;
    /**
     * Points at the ImageLoader singleton, which the constructor initializes with
     * ImageLoaderConfiguration.createDefault.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public StudyAdapter(Context context, List<SafeVideoBean> list) {
        this.context = context;
        this.list = list;

        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        if (mOptions == null) {
            // Stretches covers to the view size and shows a loading stub while fetching. Shows the
            // failure icon for an empty URL or a failed load. Caches images in memory and on disk.
            mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .showStubImage(R.mipmap.image_download_loading_icon)
                    .showImageForEmptyUri(R.mipmap.image_download_fail_icon)
                    .showImageOnFail(R.mipmap.image_download_fail_icon)
                    .cacheInMemory(true).cacheOnDisc(true).build();
        }
    }

    /**
     * Only replaces the reference. The list view redraws after the caller calls
     * notifyDataSetChanged or otherwise refreshes it.
     */
    public void updateVideoData(List<SafeVideoBean> newList) {
        this.list = newList;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id moves to another bean whenever the list contents
        // shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        // A null convertView means there is no row to recycle. The code inflates a row, looks up
        // its views once and stores the holder in the row's tag. Otherwise the holder comes back
        // from that tag.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.item_safe_study, null);
            viewHolder.videoTitle = (TextView) rowView.findViewById(R.id.video_title);
            viewHolder.videoThumb = (ImageView) rowView.findViewById(R.id.video_thumb);
            viewHolder.publisher = (TextView) rowView.findViewById(R.id.publisher);
            viewHolder.pubDate = (TextView) rowView.findViewById(R.id.pub_date);
            viewHolder.endDate = (TextView) rowView.findViewById(R.id.end_date);
            viewHolder.itemWrap = (RelativeLayout) rowView.findViewById(R.id.item_wrap);
            viewHolder.unEnableBg = (ImageView) rowView.findViewById(R.id.bg);
            viewHolder.unEnableIcon = (ImageView) rowView.findViewById(R.id.xiajia_icon);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        SafeVideoBean bean = list.get(position);

        String videoName = bean.getVideoName();
        // Each text field is set in both branches, so a recycled row never shows the previous
        // bean's text.
        if (!TextUtils.isEmpty(videoName)) {
            viewHolder.videoTitle.setText(videoName);
        } else {
            viewHolder.videoTitle.setText("");
        }

        mImageLoader.displayImage(bean.getCoverUrl(), viewHolder.videoThumb, mOptions);

        String corpName = bean.getCorpName();
        if (!TextUtils.isEmpty(corpName)) {
            viewHolder.publisher.setText("发布者：" + corpName);
        } else {
            viewHolder.publisher.setText("发布者：");
        }

        String videoDurationStr = bean.getVideoDurationStr();
        String viewDurationStr = bean.getViewDurationStr();
        // Shows viewDuration, a slash, then videoDuration with the 分钟 suffix, and replaces each
        // empty value with 00:00. For example, an empty view duration and "12:30" give "00:00 /
        // 12:30分钟".
        viewHolder.pubDate.setText((TextUtils.isEmpty(viewDurationStr) ? "00:00" : viewDurationStr) + " / " + (TextUtils.isEmpty(videoDurationStr) ? "00:00" : videoDurationStr) + "分钟");

        String deadline = bean.getDeadline();
        if (!TextUtils.isEmpty(deadline)) {
            viewHolder.endDate.setText("截止时间：" + deadline);
        } else {
            viewHolder.endDate.setText("截止时间：");

        }

        int status = bean.getStatus();

        // Status 3 uses the xiajia icon and status 2 the xiajia2 icon, both over the bg view. Any
        // other status hides both views with GONE, which also clears an overlay left on a recycled
        // row.
        if (status == 2 || status == 3) {
            viewHolder.unEnableBg.setVisibility(View.VISIBLE);
            viewHolder.unEnableIcon.setVisibility(View.VISIBLE);
            viewHolder.unEnableIcon.setBackgroundResource(status == 3 ? R.mipmap.xiajia : R.mipmap.xiajia2);
        } else {
            viewHolder.unEnableBg.setVisibility(View.GONE);
            viewHolder.unEnableIcon.setVisibility(View.GONE);
        }
        return rowView;
    }

    class ViewHolder {
        TextView videoTitle;
        ImageView videoThumb;
        TextView publisher;
        TextView pubDate;
        TextView endDate;
        RelativeLayout itemWrap;
        ImageView unEnableBg;
        ImageView unEnableIcon;
    }
}
