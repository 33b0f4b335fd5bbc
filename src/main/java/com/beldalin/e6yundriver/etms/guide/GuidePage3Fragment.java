/*
 * Inflates the third guide page layout and looks up its image view; it has no other behaviour.
 */
package com.beldalin.e6yundriver.etms.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldalin.e6yundriver.R;

public class GuidePage3Fragment extends Fragment {

    private ImageView iv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so layout params on the XML root are not resolved against
        // container.
        View view = inflater.inflate(R.layout.etms_fragment_guide_page3, null);
        iv = (android.widget.ImageView) view
                .findViewById(R.id.iv_fragment_guide_page3);
        return view;
    }
}
