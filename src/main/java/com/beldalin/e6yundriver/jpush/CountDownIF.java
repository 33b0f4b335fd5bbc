/*
 * Listener for BillTimeCounter that gets each tick's remaining milliseconds and the finish.
 */
package com.beldalin.e6yundriver.jpush;

public interface CountDownIF {
    void onTick(int millisUntilFinished);
    void onFinish();
}
