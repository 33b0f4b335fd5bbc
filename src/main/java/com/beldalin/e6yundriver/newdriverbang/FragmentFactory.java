/*
 * Builds a new fragment for a tab index given as a numeric string: 0 to 4 each map to one Newbang
 * fragment. Any other number yields null, and a non-numeric string throws NumberFormatException
 * from parseInt.
 */
package com.beldalin.e6yundriver.newdriverbang;

import android.app.Fragment;

/**
 * fragment工厂
 */

public class FragmentFactory {
    /**
     * @param index 标志是哪一个fragment的参数
     */
    public static Fragment getInstanceByIndex(String index) {
        Fragment fragment = null;

        // A new instance is created on every call; nothing is cached or reused.
        switch (Integer.parseInt(index)) {
            case 0:
                fragment = new NewbangNewsFragment();
                break;
            case 1:
                fragment = new NewbangTuijianFragment();
                break;
            case 2:
                fragment = new NewbangYangcheFragment();
                break;
            case 3:
                fragment = new NewbangVedioFragment();
                break;
            case 4:
                fragment = new NewbangFrendsFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

}
