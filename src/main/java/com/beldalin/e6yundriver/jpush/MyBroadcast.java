/*
 * Broadcast receiver that does no work itself but hands each intent to an optional
 * OnBroadReceiver, so callers can register it and plug in their handling at runtime.
 */
package com.beldalin.e6yundriver.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcast extends BroadcastReceiver{

    public interface OnBroadReceiver {
        void onReceiver(Context context, Intent extralIntent);
    }

    private OnBroadReceiver broadReceiver;

    @Override
    public void onReceive(Context context, Intent extralIntent) {
        // Broadcasts that arrive before setBroadReceiver is called are dropped.
        if (this.broadReceiver != null) {
            broadReceiver.onReceiver(context, extralIntent);
        }
    }

    public void setBroadReceiver(OnBroadReceiver broadReceiver) {
        this.broadReceiver = broadReceiver;
    }
}
