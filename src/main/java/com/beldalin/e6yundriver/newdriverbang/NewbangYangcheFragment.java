/*
 * Fixes the base fragment's content code at 2 through initContent.
 */
package com.beldalin.e6yundriver.newdriverbang;

public class NewbangYangcheFragment extends BaseFragment {

    @Override
    public int initContent() {
        return 2;
    }
}
