/*
 * Shows a static guide page: onCreateView inflates its layout and keeps the page's ImageView in
 * iv.
 */
package com.beldalin.yundaole.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.beldalin.e6yundriver.R;

public class GuidePage3Fragment extends Fragment {
	private ImageView iv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view to the
		// container.
		View view = inflater.inflate(R.layout.etms_fragment_guide_page3, null);
		iv = (ImageView) view.findViewById(R.id.iv_fragment_guide_page3);

		return view;
	}
}
