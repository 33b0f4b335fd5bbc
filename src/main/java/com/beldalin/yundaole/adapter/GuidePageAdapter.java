package com.beldalin.yundaole.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.beldalin.etmsdriver.views.adapter.MyFragmentPagerAdapter;

import java.util.List;

/**
 * The guide's pages, one fragment each.
 */
public class GuidePageAdapter extends MyFragmentPagerAdapter {

    public GuidePageAdapter(FragmentManager fm, List<Fragment> pageList) {
        super(fm, pageList);
    }
}
