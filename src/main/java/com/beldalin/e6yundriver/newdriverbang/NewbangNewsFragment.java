/*
 * Fixes the base fragment's content code at 1 through initContent.
 */
package com.beldalin.e6yundriver.newdriverbang;

public class NewbangNewsFragment extends BaseFragment {

    @Override
    public int initContent() {
        return 1;
    }
}
