package com.beldalin.e6yundriver.drivercommunity.photomultiselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldalin.e6yundriver.util.HdcUtil;

import java.util.List;

/**
 * 相册列表弹窗：列出 AlbumData 的相册（封面、名称和照片数），点一个相册就把它设为当前相册，
 * 发出 "change_album" 广播并关闭。
 */
public class AlbumListWindow {

    private final Activity mActivity;
    private final PopupWindow mWindow;
    private final List<AlbumBean> mAlbums;

    public AlbumListWindow(Activity activity) {
        mActivity = activity;
        mAlbums = AlbumData.getAlbumList(activity);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new AlbumAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlbumData.setCurrentSelectedAlbum(mAlbums.get(position));
                mActivity.sendBroadcast(new Intent("change_album"));
                mWindow.dismiss();
            }
        });
        mWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                HdcUtil.getHeightPixels(activity) / 2, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mWindow.setOutsideTouchable(true);
    }

    /**
     * 在 anchor 下方显示
     */
    public void show(View anchor) {
        mWindow.showAsDropDown(anchor);
    }

    public PopupWindow getWindow() {
        return mWindow;
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumBean bean = mAlbums.get(position);
            int size = HdcUtil.dip2px(mActivity, 60);
            LinearLayout row = new LinearLayout(mActivity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(size / 6, size / 6, size / 6, size / 6);
            ImageView cover = new ImageView(mActivity);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setTag(bean.getPhotoPath());
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            ImageLoader.getInstance().load(cover, bean.getPhotoPath(), false);
            TextView name = new TextView(mActivity);
            name.setText(bean.getName() + "（" + bean.getCount() + "）");
            name.setTextColor(Color.parseColor("#333333"));
            name.setPadding(size / 4, 0, 0, 0);
            row.addView(name);
            return row;
        }
    }
}
