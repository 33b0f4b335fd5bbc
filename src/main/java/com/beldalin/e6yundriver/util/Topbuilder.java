/*
 * Builds a title bar for an activity. getTopBuilder inflates the topbuilder layout, sets the title
 * and wires the back area. getTilebarParam returns full-width layout params whose height comes
 * from the titlebar_height dimension.
 */
package com.beldalin.e6yundriver.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

/**
 * Topbuilder.java<br>
 * 通用的头部标题栏类
 */
public class Topbuilder {
	private Activity activity;
	private String title;
	private RelativeLayout.LayoutParams params;
	
	public OnFinishEvent onFinish;
	
	/**
	 * The click listener reads this field only when the back area is clicked, so it can be set
	 * before or after getTopBuilder.
	 */
	public void setOnFinish(OnFinishEvent onFinish){
		this.onFinish=onFinish;
	}
	
	public Topbuilder(Activity activity,String title){
		this.activity=activity;
		this.title=title;
	}


	public interface OnFinishEvent {

		public void doEvent();

	}

	public View getTopBuilder() {
		// Inflating with a null parent drops the root's layout params; the caller can supply them
		// from getTilebarParam.
		View headerView = LayoutInflater.from(activity).inflate(R.layout.topbuilder, null);
		LinearLayout btnBack = (LinearLayout) headerView.findViewById(R.id.lay_back);
		TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
		tv_title.setText(title);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When a handler is set, it runs instead of finish(), so the handler must close
				// the activity itself if that is wanted.
				if (onFinish != null)
				{
					onFinish.doEvent();
				} else
				{
					if (activity != null & !activity.isFinishing())
						activity.finish();

				}

			}
		});
		return headerView;
	}

	//设置params
	public RelativeLayout.LayoutParams getTilebarParam(){
		// getDimension returns pixels as a float, and the cast truncates it; for example, 48.75
		// becomes 48.
		int height=(int)activity.getResources().getDimension(R.dimen.titlebar_height);
		params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
		return params;
	}

}
