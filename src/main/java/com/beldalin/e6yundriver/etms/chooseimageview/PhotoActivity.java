/*
 * Shows the picked photos full screen in a swipeable pager and lets the user delete them before
 * returning. initData copies the shared Bimp bitmap and path lists, builds one ImageView per
 * bitmap for MyPageAdapter, and the page listener tracks the visible page in count. Deletions
 * change the local copies and the shared view list. The back button writes the copies back to
 * Bimp, passes each removed name to FileUtils.delFile and returns RESULT_OK. Deleting the last
 * photo clears Bimp directly and finishes instead.
 */
package com.beldalin.e6yundriver.etms.chooseimageview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 图片预览页面，可删除已选择的图片
 */
public class PhotoActivity extends FinalActivity
{
	private ViewPager pager;
	private MyPageAdapter adapter;
	private static final int SHOW_MORE_IMAGE = 5;
	/**
	 * Set in onPageSelected; the delete handler removes entries at this index from bmp, drr and
	 * listViews together.
	 */
	private int count;// 当前显示的图片位置
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;// 显示当前是第几张图片
	public int max;// 当前预览图片总数
	/**
	 * Created lazily by initListViews; the same list object goes to MyPageAdapter, so removals
	 * here also change the adapter's views.
	 */
	private ArrayList<View> listViews = null;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();// 预览时所需要的图片集合
	public List<String> drr = new ArrayList<String>();// 预览时所需要的图片路径集合

	/**
	 * Holds file names without folder or extension, for example "123" from ".../123.jpg"; ".JPEG"
	 * is appended when they are deleted on exit.
	 */
	public List<String> del = new ArrayList<String>();// 删除的图片集合

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// 加载要预览的图片
		for (int i = 0; i < Bimp.bmp.size(); i++)
		{
			bmp.add(Bimp.bmp.get(i));
		}
		for (int i = 0; i < Bimp.drr.size(); i++)
		{
			drr.add(Bimp.drr.get(i));
		}

		max = Bimp.drr.size();
		tv_tag.setText("照片(1/" + max + ")");

		LinearLayout back = (LinearLayout) findViewById(R.id.photo_bt_exit);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{ // 返回
				// Replaces Bimp's lists with the local copies, so deletions reach the caller only
				// through this button.
				Bimp.bmp = bmp;
				Bimp.drr = drr;
				Bimp.max = max;
				for (int i = 0; i < del.size(); i++)
				{
					FileUtils.delFile(del.get(i) + ".JPEG");
				}
				Intent intent = new Intent();
				intent.putExtra("image_type", SHOW_MORE_IMAGE);
				intent.putExtra("isover", 1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// This local shadows the del field, which is why the delete listener reaches the field as
		// PhotoActivity.this.del.
		LinearLayout del = (LinearLayout) findViewById(R.id.photo_bt_del);
		del.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{ // 删除图片
				CommonAlertDialog commonAlertDialog = new CommonAlertDialog(PhotoActivity.this, "删除", "确定删除这张照片？");
				commonAlertDialog.show();
				commonAlertDialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener()
				{
					@Override
					public void onSubmitClick()
					{
						// With one page left, deleting ends the preview: the shared lists are
						// emptied directly and "isover" is 0 rather than 1.
						if (listViews.size() == 1)
						{
							Bimp.bmp.clear();
							Bimp.drr.clear();
							Bimp.max = 0;
							FileUtils.deleteDir();
							Intent intent = new Intent();
							intent.putExtra("image_type", SHOW_MORE_IMAGE);
							intent.putExtra("isover", 0);
							setResult(RESULT_OK, intent);
							finish();
						}
						else
						{
							// Takes the text between the last '/' and the last '.', so
							// "/a/b/123.jpg" gives "123".
							String newStr = drr.get(count).substring(drr.get(count).lastIndexOf("/") + 1,
									drr.get(count).lastIndexOf("."));
							bmp.remove(count);
							drr.remove(count);
							PhotoActivity.this.del.add(newStr);
							max--;
							pager.removeAllViews();
							// Example: 4 photos with the second page shown (count 1): after
							// removal max is 3, the label reads "照片(2/3)", and the former third
							// photo now sits at index 1.
							tv_tag.setText("照片(" + (count + 1) + "/" + max + ")");
							listViews.remove(count);
							// The adapter caches its size, so it is refreshed before
							// notifyDataSetChanged; getItemPosition then makes the pager rebuild
							// every page.
							adapter.setListViews(listViews);
							adapter.notifyDataSetChanged();
						}
					}
				});

			}

		});

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		for (int i = 0; i < bmp.size(); i++)
		{
			initListViews(bmp.get(i));
		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		// The caller picks the first page through the "ID" extra; without it the pager opens at
		// page 0.
		int id = getIntent().getIntExtra("ID", 0);
		pager.setCurrentItem(id);
	}

	/**
	 * 根据图片初始化预览视图
	 * 
	 * @param bm
	 */
	private void initListViews(Bitmap bm)
	{
		if (listViews == null)
			listViews = new ArrayList<View>();
		ImageView img = new ImageView(this);// 构造ImageView对象
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listViews.add(img);// 添加view
	}

	/**
	 * 页面改变的监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		public void onPageSelected(int position)
		{// 页面选择响应函数
			count = position;
			tv_tag.setText("照片(" + (count + 1) + "/" + max + ")");
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{// 滑动中。。。

		}

		public void onPageScrollStateChanged(int state)
		{// 滑动状态改变

		}
	};

	/**
	 * 填充数据的适配器
	 */
	class MyPageAdapter extends PagerAdapter
	{

		private ArrayList<View> listViews;

		private int size;

		public MyPageAdapter(ArrayList<View> listViews)
		{// 构造函数
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews)
		{// 更新数据
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount()
		{// 返回数量
			return size;
		}

		public void destroyItem(View container, int position, Object object)
		{// 销毁view对象
			((ViewPager) container).removeView(listViews.get(position % size));
		}

		public void finishUpdate(View container)
		{
		}

		public Object instantiateItem(View container, int position)
		{// 返回view对象
			try
			{
				((ViewPager) container).addView(listViews.get(position % size), 0);

			}
			catch (Exception e)
			{
			}
			return listViews.get(position % size);
		}

		public int getItemPosition(Object object)
		{
			// Reports every page as changed, so notifyDataSetChanged after a deletion recreates
			// all pages.
			return POSITION_NONE;
		}

		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

	}

}
