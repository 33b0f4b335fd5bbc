/*
 * Dialog that reports the result of a lock or unlock, filled entirely from the fragment's
 * arguments. onCreateView inflates the layout, initView binds the views and makes the dialog
 * non-cancelable, and initData picks green lock or blue unlock styling from the boolean "isLock"
 * and fills in the device, vehicle, time and location strings. The button closes the dialog and,
 * after a lock, also opens UploadLockProofActivity with the same arguments. A Timer task can post
 * MSG_DISMISS to mHandler, and mForeground with mNeedDismiss delays that dismissal until the
 * fragment is resumed.
 */
package com.beldalin.yundaole.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

import java.util.Timer;
import java.util.TimerTask;

public class LockStatusFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "LockStatusFragment";

    private static final int MSG_DISMISS = 0x100;

    private Timer mTimer;
    private TimerDismiss mTimerDismiss;
    /**
     * Set when the dismiss message arrives while paused; onResume acts on it.
     */
    private boolean mNeedDismiss;
    /**
     * True between onResume and onPause.
     */
    private boolean mForeground;

    private ConstraintLayout mClTop;
    private ImageView mIvState;
    private TextView mTvState;
    private TextView mTvTip;
    private TextView mTvEquip;
    private TextView mTvVehicle;
    private TextView mTvTime;
    private TextView mTvLocation;
    private Button mBtnCancel;

    /**
     * Bound to the looper of the thread that constructs the fragment; TimerDismiss posts here from
     * the Timer thread so dismiss runs on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS:
                    // Example: the timer fires while another screen covers this one, so the flag
                    // is set and onResume dismisses on return.
                    if (mForeground) {
                        dismiss();
                    } else {
                        mNeedDismiss = true;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // Removes the dialog title; the feature is requested before the dialog receives its
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_blelock_status, container);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        mForeground = true;
        if (mNeedDismiss) {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lock_state:
                // Expects "isLock" in the arguments; after an unlock the button only closes the
                // dialog.
                if(getArguments().getBoolean("isLock")){
                    navigateToUploadLockProofActivity();
                }
                dismiss();
                break;
        }
    }

    private void initView(View view) {
        mClTop = (ConstraintLayout) view.findViewById(R.id.cl_lock_state_top);
        mIvState = (ImageView) view.findViewById(R.id.iv_lock_state);
        mTvState = (TextView) view.findViewById(R.id.tv_lock_state);
        mTvTip = (TextView) view.findViewById(R.id.tv_lock_state_tip);
        mTvEquip = (TextView) view.findViewById(R.id.tv_lock_state_equip);
        mTvVehicle = (TextView) view.findViewById(R.id.tv_lock_state_vehicle);
        mTvTime = (TextView) view.findViewById(R.id.tv_lock_state_time);
        mTvLocation = (TextView) view.findViewById(R.id.tv_lock_state_location);
        mBtnCancel = (Button) view.findViewById(R.id.btn_lock_state);
        mBtnCancel.setOnClickListener(this);
        // Back and outside touches do not close the dialog; only the button or the dismiss message
        // do.
        setCancelable(false);
    }

    public void initData(){
        Bundle bundle = getArguments();
        // The unlock branch leaves the button text as set by the layout.
        if(bundle.getBoolean("isLock")){
            mClTop.setBackgroundResource(R.mipmap.bg_ble_dialog_top_green);
            mIvState.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_ble_lock_green));
            mTvState.setText(getString(R.string.lock_succeed));
            mTvTip.setText(getString(R.string.remind_unload_lock_proof));
            mTvTip.setTextColor(getActivity().getResources().getColor(R.color.green_ble));
            mBtnCancel.setText(getString(R.string.unload_lock_proof));
        }else{
            mClTop.setBackgroundResource(R.mipmap.bg_ble_dialog_top_blue);
            mIvState.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_ble_lock_blue));
            mTvTip.setTextColor(getActivity().getResources().getColor(R.color.blue_ble));
            mTvState.setText(getString(R.string.unlock_succeed));
            mTvTip.setText(getString(R.string.unlock_succeed_tip));
        }
        mTvEquip.setText(bundle.getString("no"));
        mTvVehicle.setText(bundle.getString("vehicle"));
        mTvTime.setText(bundle.getString("date"));
        mTvLocation.setText(bundle.getString("location"));
    }

    private void startTimerDismiss() {
        mTimer = new Timer();
        mTimerDismiss = new TimerDismiss();
        // One-shot task after 5000 ms; Timer runs it on its own background thread, hence the
        // hand-off through mHandler.
        mTimer.schedule(mTimerDismiss, 5000);
    }

    private void navigateToUploadLockProofActivity(){
        Intent intent = new Intent(getActivity(),UploadLockProofActivity.class);
        // The whole argument bundle is forwarded, so the upload screen gets the same device,
        // vehicle, time and location values.
        intent.putExtras(getArguments());
        startActivity(intent);
    }

    private class TimerDismiss extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread and touches no views; the dismissal itself happens in
            // mHandler.
            Message message = new Message();
            message.what = MSG_DISMISS;
            mHandler.sendMessage(message);
        }
    }
}
