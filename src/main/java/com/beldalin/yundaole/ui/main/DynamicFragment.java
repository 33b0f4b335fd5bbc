/*
 * Shows two child screens, control and safe, in one container and switches between them with two
 * buttons. Each button has an indicator view, and that view's visibility records which child is
 * active. initView and then initData run once the activity is created. A Timer runs only between
 * onResume and onPause; every 60 seconds it posts a message to mHandler, which refreshes whichever
 * child the indicator marks as active. reloadData, called from outside, posts a delayed message
 * that reloads the active child in the same way.
 */
package com.beldalin.yundaole.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.base.BaseFragment;
import com.beldalin.yundaole.ui.dynamic.ControlFragment;
import com.beldalin.yundaole.ui.dynamic.SafeFragment;
import com.beldalin.yundaole.utils.E6Log;

import java.util.Timer;
import java.util.TimerTask;

public class DynamicFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "DynamicFragment";	
	private static final String TAG_CONTROL = "DynamicFragment.control";
	private static final String TAG_SAFE = "DynamicFragment.safe";
	private static final int MSG_REFRESH_DATA = 100;
	private static final int MSG_LOAD_DATA = 101;
	/**
	 * 60 * 1000 ms is 60 seconds, used both as the first delay and as the period, so the first
	 * automatic refresh comes one minute after the timer starts.
	 */
	private static final long INTERVAL_REFHRSH_DATA = 60 * 1000;
	private Button mBtnControl;
	private View mVControl;
	private Button mBtnSafe;
	private View mVSafe;
	private LinearLayout mLlMain;
	private Timer mTimerRefresh;
	private TaskRefresh mTaskProgress;
	private ControlFragment mFragmentControl;
	private SafeFragment mFragmentSafe;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_dynamic, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		E6Log.printi(TAG, "onResume");
		super.onResume();
		// A fresh timer on each resume pairs with stopTimer in onPause, so at most one refresh
		// timer runs while the fragment is visible.
		initTimerRefresh();
	}

	@Override
	public void onPause() {
		E6Log.printi(TAG, "onPause");
		super.onPause();
		stopTimer();
	}

	@Override
	public void onDestroy() {
		E6Log.printi(TAG, "onDestroy");
		super.onDestroy();
	}

	private void initView() {
		mBtnControl = (Button) getView().findViewById(R.id.btn_dynamic_control);
		mVControl = getView().findViewById(R.id.v_dynamic_control);
		mBtnSafe = (Button) getView().findViewById(R.id.btn_dynamic_safe);
		mVSafe = getView().findViewById(R.id.v_dynamic_safe);
		mLlMain = (LinearLayout) getView().findViewById(R.id.ll_dynamic_main);

		mBtnControl.setOnClickListener(this);
		mBtnSafe.setOnClickListener(this);
	}

	private void initData() {
		FragmentManager fm = getChildFragmentManager();
		// After recreation the child manager already holds the earlier children, so they are
		// looked up by tag before anything new is created.
		mFragmentSafe = (SafeFragment) fm.findFragmentByTag(TAG_SAFE);
		mFragmentControl = (ControlFragment) fm.findFragmentByTag(TAG_CONTROL);
		FragmentTransaction transaction = fm.beginTransaction();
		// Both children are added once, or reused when restored, and never re-added. Afterwards
		// only hide/show toggles them, so each keeps its state between tab switches.
		if (mFragmentControl == null) {
			mFragmentControl = new ControlFragment();
			transaction.add(R.id.ll_dynamic_main, mFragmentControl, TAG_CONTROL);
		}
		if (mFragmentSafe == null) {
			mFragmentSafe = new SafeFragment();
			transaction.add(R.id.ll_dynamic_main, mFragmentSafe, TAG_SAFE);
		}
		// Control is the child shown first, and safe starts hidden.
		transaction.hide(mFragmentSafe).show(mFragmentControl).commit();
	}

	private void initTimerRefresh() {
		// A cancelled Timer cannot be scheduled again, so each start builds a new Timer and task.
		mTimerRefresh = new Timer();
		mTaskProgress = new TaskRefresh();
		mTimerRefresh.schedule(mTaskProgress, INTERVAL_REFHRSH_DATA, INTERVAL_REFHRSH_DATA);
	}	

	/**
	 * The handler binds to the looper of the thread that constructs the fragment, so messages
	 * posted from the timer thread make the child refresh calls on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH_DATA) {
				E6Log.printi(TAG, "MSG_REFRESH_DATA");
				// The indicator's visibility decides the target, so safe is refreshed whenever the
				// control indicator is not VISIBLE.
				if (mVControl.getVisibility() == View.VISIBLE) {
					mFragmentControl.refreshData();
				} else {
					mFragmentSafe.refreshData();
				}
			} else if (msg.what == MSG_LOAD_DATA) {
				E6Log.printi(TAG, "MSG_LOAD_DATA");	
				if(mVControl.getVisibility() == View.VISIBLE){
					mFragmentControl.reloadData();
				}else{
					mFragmentSafe.reloadData();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(mBtnControl)) {
			// Nothing happens when the already active tab is tapped. After the manual refresh the
			// timer is restarted, so the next automatic refresh comes a full 60 seconds later.
			if (mVControl.getVisibility() == View.INVISIBLE) {
				mVControl.setVisibility(View.VISIBLE);
				mVSafe.setVisibility(View.INVISIBLE);
				updateView(true);
				mFragmentControl.refreshData();
				stopTimer();
				initTimerRefresh();
			}
		} else if (v.equals(mBtnSafe)) {
			if (mVSafe.getVisibility() == View.INVISIBLE) {
				mVControl.setVisibility(View.INVISIBLE);
				mVSafe.setVisibility(View.VISIBLE);
				updateView(false);
				mFragmentSafe.refreshData();
				stopTimer();
				initTimerRefresh();
			}
		}
	}

	/**
	 * true shows control and hides safe, and false does the reverse, in one committed transaction.
	 */
	private void updateView(boolean toControl) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();		
		if (toControl) {
			transaction.hide(mFragmentSafe);
			transaction.show(mFragmentControl).commit();
		} else {
			transaction.hide(mFragmentControl);
			transaction.show(mFragmentSafe).commit();
		}
	}

	public void reloadData() {
		E6Log.printi(TAG, "reloadData");		
		// The 100 ms delay means the reload runs later on the handler's thread, after the caller
		// returns.
		mHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 100);
	}

	private void stopTimer() {
		// Nulling the field makes a second call, or a call before any start, do nothing.
		if (mTimerRefresh != null) {
			mTimerRefresh.cancel();
			mTimerRefresh = null;
		}
	}

	private class TaskRefresh extends TimerTask {

		@Override
		public void run() {
			// Runs on the timer's background thread and only posts a message, leaving all fragment
			// work to mHandler.
			Message message = new Message();
			message.what = MSG_REFRESH_DATA;
			mHandler.sendMessage(message);
		}
	}
}
