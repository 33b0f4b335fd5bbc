/*
 * Fixes the base fragment's content code at 3 through initContent.
 */
package com.beldalin.e6yundriver.newdriverbang;

public class NewbangVedioFragment extends BaseFragment {

    @Override
    public int initContent() {
        return 3;
    }
}
