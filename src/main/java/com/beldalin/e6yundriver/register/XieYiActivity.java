package com.beldalin.e6yundriver.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the agreement text read from the asset xieyi.txt.
 */
public class XieYiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xie_yi);
		
		RelativeLayout  relative_back=(RelativeLayout )this.findViewById(R.id.relative_back);
		relative_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XieYiActivity.this.finish();
			}
		});
		TextView textView=(TextView) this.findViewById(R.id.tv_xieyi);
		InputStream in = null;
		try {
			in = getAssets().open("xieyi.txt"); 
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] temp = new byte[4096];
			int len = -1;
			// Reads 4096-byte chunks until -1, then decodes once as UTF-8, so multi-byte
			// characters split across chunks stay intact.
			while ((len = in.read(temp)) != -1) {
				out.write(temp, 0, len);
			}
			
			 textView.setText(out.toString("utf-8")); 
			 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		 
	}
	
	
	
}
