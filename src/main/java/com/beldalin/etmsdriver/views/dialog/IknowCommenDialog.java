/*
 * Shows a one-button notice dialog whose panel is four fifths of the screen width; tapping the
 * button only dismisses it. Title, content and button text replace the layout's own text only when
 * non-empty, so the one-argument constructor keeps the layout defaults.
 */
package com.beldalin.etmsdriver.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;

public class IknowCommenDialog extends Dialog{

	private Context mContext;
	private TextView titleTv,contentTv,sureTv;
	private FrameLayout panelLay;
	private String title, content, sureStr;

	public IknowCommenDialog(Context context) {
		super(context,R.style.dialog);
		this.mContext = context;
		initViews();
	}

	public IknowCommenDialog(Context context, String title, String content, String sure) {
		super(context,R.style.dialog);
		this.mContext = context;
		this.title = title;
		this.content = content;
		this.sureStr = sure;
		initViews();
	}
	private void initViews() {
		View view = View.inflate(mContext, R.layout.dialog_iknow_commen, null);
		panelLay = (FrameLayout) view.findViewById(R.id.framedialog);
		titleTv = (TextView) view.findViewById(R.id.tv_title);
		contentTv = (TextView) view.findViewById(R.id.tv_content);
		sureTv = (TextView) view.findViewById(R.id.tv_sure);

		if(!StringUtils.isNull(title)){
			titleTv.setText(title);
		}
		if(!StringUtils.isNull(content)){
			contentTv.setText(content);
		}
		if(!StringUtils.isNull(sureStr)){
			sureTv.setText(sureStr);
		}
		sureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IknowCommenDialog.this.dismiss();
			}
		});

		// With a 1080-pixel screen width the panel is 4*1080/5 = 864 pixels wide; multiplying
		// before dividing keeps integer division from dropping the remainder early.
		panelLay.setLayoutParams(new FrameLayout.LayoutParams(4*HdcUtil.getWidthPixels(mContext)/5, FrameLayout.LayoutParams.WRAP_CONTENT));
		setContentView(view);
	}

}
