/*
 * Fixes the base fragment's content code at 0 through initContent.
 */
package com.beldalin.e6yundriver.newdriverbang;

public class NewbangTuijianFragment extends BaseFragment {

    @Override
    public int initContent() {
        return 0;
    }
}
