/*
 * Same ad fragment as the first, but with its own layout and image id. It loads the imgUrl
 * argument through FinalBitmap into that ImageView when the view is created.
 */
package com.beldalin.etmsdriver.views.home.home_top_ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.beldalin.e6yundriver.R;

import net.tsz.afinal.FinalBitmap;

public class TopAdFragment2 extends Fragment {
    private ImageView imv;
    String imgUrl = "";
    String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_ad2, null);
        imv = (ImageView) view.findViewById(R.id.img_ad_pic2);
        Bundle b = getArguments();
        // With no arguments both fields keep their defaults. A missing key yields null from
        // getString.
        if (b != null) {
            imgUrl = b.getString("imgUrl");
            url = b.getString("url");
        }
        FinalBitmap.create(getActivity()).display(imv, imgUrl, false);
        return view;
    }
}
