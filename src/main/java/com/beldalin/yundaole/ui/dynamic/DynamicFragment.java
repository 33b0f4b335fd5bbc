/*
 * Screen with two tabs, each a child fragment in one shared container, switched by two buttons
 * that each have an underline view. onActivityCreated looks up or adds both children and shows the
 * control one; from then on the underline visibility is the record of which tab is active. While
 * resumed, a Timer fires every minute on its own thread and posts a message to a Handler, which
 * refreshes whichever child is active; reloadData posts a reload request the same way after a
 * short delay. Pausing cancels the timer, and switching tabs refreshes at once and restarts it.
 */
package com.beldalin.yundaole.ui.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.BaseFragment;
import com.beldalin.yundaole.utils.E6Log;

import java.util.Timer;
import java.util.TimerTask;

public class DynamicFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = "DynamicFragment";
    private static final String TAG_FRAGMENT_CONTROL = "DynamicFragment.control";
    private static final String TAG_FRAGMENT_SAFE = "DynamicFragment.safe";
    /**
     * 60 * 1000 = 60000 ms, used both as the first delay and as the period of the refresh timer.
     */
    private static final long INTERVAL_REFHRSH_DATA = 60 * 1000; //间隔刷新数据
    private Button mBtnControl; // 远程控制
    private Button mBtnSafe;    // 安全运输
    private View mVControl;     // 远程控制的线条
    private View mVSafe;        // 安全运输的线条
    private LinearLayout mLlMain; // 填充控件
    private ControlFragment mFragmentControl; // 远程控制界面
    private SafeFragment mFragmentSafe;     // 安全运输界面
    private TaskRefresh mTaskProgress;
    private Timer mTimerRefresh;
    /**
     * Message codes for mHandler: the periodic refresh posted by the timer, and the delayed reload
     * posted by reloadData.
     */
    private static final int MSG_REFRESH_DATA = 100;
    private static final int MSG_LOAD_DATA = 101;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate( R.layout.fragment_dynamic, container, false );
        return fragmentView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreate because getView() only returns the view
        // once onCreateView has run.
        initView();
        initData();
    }
    @Override
    public void onResume() {
        E6Log.printi(TAG, "onResume");
        super.onResume();
        // A fresh timer is started on each resume and cancelled on each pause, so timed refreshes
        // happen only while the fragment is resumed.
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
        mBtnControl = (Button)getView().findViewById( R.id.btn_dynamic_control );
        mVControl = getView().findViewById( R.id.v_dynamic_control );
        mBtnSafe = (Button)getView().findViewById( R.id.btn_dynamic_safe );
        mVSafe = getView().findViewById( R.id.v_dynamic_safe );
        mLlMain = (LinearLayout)getView().findViewById( R.id.ll_dynamic_main );
        mBtnControl.setOnClickListener( this );
        mBtnSafe.setOnClickListener( this );
    }
    private void initData() {
        FragmentManager frManager = getChildFragmentManager();
        // After a restore the children already exist under these tags; reusing them keeps a second
        // copy from being added to the container.
        mFragmentSafe = (SafeFragment)frManager.findFragmentByTag( TAG_FRAGMENT_SAFE );
        mFragmentControl = (ControlFragment)frManager.findFragmentByTag( TAG_FRAGMENT_CONTROL );
        FragmentTransaction frTransaction = frManager.beginTransaction();
        if( mFragmentControl == null )
        {
            mFragmentControl = new ControlFragment();
            frTransaction.add( R.id.ll_dynamic_main, mFragmentControl, TAG_FRAGMENT_CONTROL );
        }
        if( mFragmentSafe == null )
        {
            mFragmentSafe = new SafeFragment();
            frTransaction.add( R.id.ll_dynamic_main, mFragmentSafe, TAG_FRAGMENT_SAFE );
        }
        // Both children share one container, so hiding one and showing the other makes the control
        // tab the first one seen.
        frTransaction.hide( mFragmentSafe ).show( mFragmentControl ).commit();
    }
    private void initTimerRefresh()
    {
        // A new Timer is made each time because a cancelled Timer cannot schedule again; callers
        // cancel the old one with stopTimer first, otherwise it would keep firing with no
        // reference left to stop it.
        mTimerRefresh = new Timer();
        mTaskProgress = new TaskRefresh();
        mTimerRefresh.schedule( mTaskProgress, INTERVAL_REFHRSH_DATA, INTERVAL_REFHRSH_DATA );
    }
    @Override
    public void onClick(View v) {
          if( v.equals( mBtnControl ) )
          {
              // Acts only if this tab is not already active, judged by its underline being
              // INVISIBLE; tapping the active tab does nothing.
              if( mVControl.getVisibility() == View.INVISIBLE )
              {
                  mVControl.setVisibility( View.VISIBLE );
                  mVSafe.setVisibility( View.INVISIBLE );
                  updateView( true );
                  mFragmentControl.refreshData();
                  // Restarting right after the immediate refresh pushes the next timed refresh a
                  // full 60 s away.
                  stopTimer(); //重新启动定时器
                  initTimerRefresh();

              }

          }
          else if( v.equals( mBtnSafe ) )
          {
              if( mVSafe.getVisibility() == View.INVISIBLE )
              {
                  mVControl.setVisibility( View.INVISIBLE );
                  mVSafe.setVisibility( View.VISIBLE );
                  updateView( false );
                  mFragmentSafe.refreshData();
                  stopTimer(); //重新启动定时器
                  initTimerRefresh();
              }

          }

    }

    /**
     * Shows the control child when bControl is true and the safe child otherwise, hiding the other
     * one in the same transaction.
     */
    private void updateView( boolean bControl )
    {
        FragmentManager frManager = getChildFragmentManager();
        FragmentTransaction frTransaction = frManager.beginTransaction();
        if( bControl == true )
        {
            frTransaction.hide( mFragmentSafe );
            frTransaction.show( mFragmentControl ).commit();
        }
        else
        {
            frTransaction.hide( mFragmentControl );
            frTransaction.show( mFragmentSafe ).commit();
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment, normally the main thread, so
     * refreshes run there even though the timer posts from its own thread.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if( msg.what == MSG_REFRESH_DATA )
            {
                E6Log.printi( TAG, "MSG_REFRESH_DATA" );
                // A visible control underline means the control tab is active; any other state is
                // treated as the safe tab.
                if( mVControl.getVisibility() == View.VISIBLE )
                {
                    mFragmentControl.refreshData();
                }
                else
                {
                    mFragmentSafe.refreshData();
                }
            }
            else if( msg.what == MSG_LOAD_DATA )
            {
                E6Log.printi( TAG, "MSG_LOAD_DATA" );
                if( mVControl.getVisibility() == View.VISIBLE )
                {
                    mFragmentControl.reloadData();
                }
                else
                {
                    mFragmentSafe.reloadData();
                }
            }
            super.handleMessage(msg);
        }
    };

    private class TaskRefresh extends TimerTask
    {

        @Override
        public void run() {

            // Runs on the Timer's background thread, so it only posts a message and leaves the
            // actual refresh to mHandler.
            Message msg = new Message();
            msg.what = MSG_REFRESH_DATA;
            mHandler.sendMessage( msg );
        }
    }

    public void reloadData()
    {
        E6Log.printi( TAG, "reloadData" );
        // Posted 100 ms ahead through the handler, so the reload targets whichever tab is active
        // when the message is handled.
        mHandler.sendEmptyMessageDelayed( MSG_LOAD_DATA, 100 );
    }

    /**
     * Cancels and drops the timer; the null check allows calling it when no timer is running, as
     * on a second call in a row.
     */
    private void stopTimer()
    {
        if( mTimerRefresh != null  )
        {
            mTimerRefresh.cancel();
            mTimerRefresh = null;
        }
    }
}
