/*
 * An activity that only shows the activity_testgif layout, using afinal's FinalActivity as its
 * base.
 */
package com.beldalin.e6yundriver.util;

import android.os.Bundle;

import com.beldalin.e6yundriver.R;

import net.tsz.afinal.FinalActivity;

public class TestGifActivity extends FinalActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_testgif);
    }
}
