/*
 * Lists loading orders under two radio tabs, "全部" and "待装货". Checking a tab swaps a new
 * NewZhuanghuoFragment1 or NewZhuanghuoFragment2 into frame_content1. setTitleNum relabels both
 * tabs with counts and, on its first call only, picks the starting tab. The activity registers
 * with EventBus in onCreate, unregisters in onDestroy, and finishes when a CLOSE_ZH_PAGE message
 * arrives.
 */
package com.beldalin.e6yundriver.etms;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.bean.E6EventType;
import com.beldalin.e6yundriver.util.ActivityManager;

import de.greenrobot.event.EventBus;

/**
 * 装货订单列表
 */
public class NewZhuanghuoActivity extends FragmentActivity{

	private FragmentManager fm;
	private NewZhuanghuoFragment1 fragment1;//全部
	private NewZhuanghuoFragment2 fragment2;//待装货

	private LinearLayout lay_back;
	private TextView tv_title;
	private RadioButton rbAll;
	private RadioButton rbWait;
	private TextView tv_all_line;
	private TextView tv_wait_line;

	/**
	 * Makes setTitleNum choose a tab only once; it is cleared after the first successful parse.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newzhuanghuo);
		ActivityManager.getScreenManager().pushActivity(this);//将activity入栈
		EventBus.getDefault().register(this);//注册eventbus
		initView();
	}

	private void initView(){
		fm = getSupportFragmentManager();
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("装货订单");

		lay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		rbAll = (RadioButton) findViewById(R.id.rb_all);
		rbWait = (RadioButton) findViewById(R.id.rb_wait);

		tv_all_line = (TextView) findViewById(R.id.tv_all_line);
		tv_wait_line = (TextView) findViewById(R.id.tv_wait_line);


		rbAll.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rbWait.setOnCheckedChangeListener(mOnCheckedChangeListener);

		// Checking rbAll fires the listener, so the "全部" fragment is shown at startup.
		rbAll.setChecked(true);
	}

	/**
	 * Labels are plain concatenation: waitNum "3" gives "待装货3". On the first call, "3" checks
	 * rbWait and loads a fresh NewZhuanghuoFragment2. A non-numeric waitNum throws before isFirst
	 * is cleared, so the next call tries the choice again.
	 */
	public void setTitleNum(String waitNum,String allNum){
		rbWait.setText("待装货"+waitNum);
		rbAll.setText("全部"+allNum);
		try {
			if (isFirst){
				if (Integer.valueOf(waitNum)>0){//有待装货单
					rbWait.setChecked(true);
				}else {
					// rbAll is already checked from initView, so this does not fire the listener
					// and the shown fragment is not recreated.
					rbAll.setChecked(true);
				}
				isFirst=false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Calls with isChecked false are ignored.
			if(isChecked){
				FragmentTransaction transaction = fm.beginTransaction();
				// replace then swaps in a brand-new fragment, so switching tabs always reloads
				// that tab's data.
				hideAllFragment(transaction);
				int id = buttonView.getId();
				if (id == R.id.rb_all) {//全部
					tv_all_line.setVisibility(View.VISIBLE);
					tv_wait_line.setVisibility(View.INVISIBLE);
					fragment1 = new NewZhuanghuoFragment1();
					transaction.replace(R.id.frame_content1, fragment1);
				} else if (id == R.id.rb_wait) {//待装货
					tv_all_line.setVisibility(View.INVISIBLE);
					tv_wait_line.setVisibility(View.VISIBLE);
					fragment2 = new NewZhuanghuoFragment2();
					transaction.replace(R.id.frame_content1, fragment2);
				}
				// Allowing state loss keeps a switch that happens after the activity's state is
				// saved from throwing.
				transaction.commitAllowingStateLoss();
			}
		}
	};


	private void hideAllFragment(FragmentTransaction fragmentTransaction) {
		if (fragment1 != null)
			fragmentTransaction.hide(fragment1);
		if (fragment2 != null)
			fragmentTransaction.hide(fragment2);
	}


	/**
	 * eventbus接收消息
	 */
	public void onEventMainThread(Message msg) {
		// The "type" value is used as an index into E6EventType's constants.
		int typeId = msg.getData().getInt("type");
		E6EventType type = E6EventType.values()[typeId];
		switch (type) {
			case CLOSE_ZH_PAGE:
				Log.d("msg", "接受关闭装货界面讯息");
				// Only CLOSE_ZH_PAGE is acted on; all other event types are ignored.
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the destroyed activity stops receiving
		// events.
		EventBus.getDefault().unregister(this);
	}
}
