/*
 * Callback for item clicks that receives the clicked view with its list position.
 */
package com.beldalin.yundaole.listener;

import android.view.View;

public interface E6OnItemClickListener {

    public void onItemClick(View v, int position);
}
