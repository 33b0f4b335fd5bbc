/*
 * Forwards each tick and the finish of an Android CountDownTimer to a CountDownIF listener, which
 * must be set with setIF before the timer starts or the callbacks throw.
 */
package com.beldalin.e6yundriver.jpush;

import android.os.CountDownTimer;

public class BillTimeCounter extends CountDownTimer {

    private CountDownIF countDownIF;

    public BillTimeCounter(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setIF(CountDownIF countDownIF) {
        this.countDownIF = countDownIF;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Narrowed to int, so a remaining time above Integer.MAX_VALUE ms (about 24.8 days) wraps.
        countDownIF.onTick((int) millisUntilFinished);
    }

    @Override
    public void onFinish() {
        countDownIF.onFinish();
    }
}
