/*
 * Single-method callback that receives a View, used to pass a clicked view and its tag back to the
 * caller.
 */
package com.beldalin.yundaole.listener;

import android.view.View;

public interface E6OnClickListener {

    public void onClick(View v);
}
