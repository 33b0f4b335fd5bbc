/*
 * Shows a text agreement read from the bundled asset hdcpaydeal.txt and, depending on the caller,
 * a contact line that starts a hotline dial prompt. Callers launch it through start, whose "from"
 * extra decides whether the contact line is shown; onCreate injects the views, wires the back
 * button, loads the asset and then sets up the contact line.
 */
package com.beldalin.e6yundriver.person.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.DialPhone;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class HdcPayDealActivity extends Activity {

    @ViewInject(R.id.relative_back)
    private RelativeLayout relative_back;

    @ViewInject(R.id.tv_content)
    private TextView       tv_content;

    @ViewInject(R.id.tv_contact)
    private TextView       tv_contact;

    /**
     * Passing "1" as from hides the contact line; any other value, including null, leaves it
     * visible.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, HdcPayDealActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdc_pay_deal);
        ViewUtils.inject(this);

        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Declared outside the try so the finally block can close the stream even when open or
        // read throws; on any failure the content view keeps its layout text.
        InputStream is = null;
        try {
            is = getAssets().open("hdcpaydeal.txt");
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1, so a 10,000-byte asset takes reads
            // of 4096, 4096 and 1808 bytes, and the whole buffer is decoded as UTF-8 once, so no
            // multi-byte character is split across chunks.
            byte[] buff = new byte[4096];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                byteOut.write(buff, 0, len);
            }
            tv_content.setText(byteOut.toString("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The literal comes first, so a missing extra (null) falls to the visible branch.
        if ("1".equals(getIntent().getStringExtra("from"))) {
            tv_contact.setVisibility(View.GONE);
        } else {
            tv_contact.setVisibility(View.VISIBLE);
        }

        tv_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same hotline resource supplies both the displayed message and the number
                // passed as the last argument.
                DialPhone.dial(HdcPayDealActivity.this, "投诉",
                        "投诉电话：" + getResources().getString(R.string.str_hotline), getResources()
                                .getString(R.string.str_hotline));
            }
        });
    }

}
