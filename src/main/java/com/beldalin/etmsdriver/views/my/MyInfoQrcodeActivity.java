/*
 * Shows a QR code built from the identity JSON handed over in the qrcodeStr extra, with the
 * driver's name and phone read from the same JSON.
 */
package com.beldalin.etmsdriver.views.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.etmsdriver.utils.QrCodeUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class MyInfoQrcodeActivity extends FinalActivity {

    /**
     * FinalActivity fills these annotated fields when setContentView runs, so they are null before
     * that call.
     */
    @ViewInject(id = R.id.imv_qrcode)
    private ImageView qrCodeImv;
    @ViewInject(id = R.id.tv_title)
    private TextView titleTv;
    /**
     * The click attribute wires this layout to the toBack method by name, so renaming that method
     * breaks the back button.
     */
    @ViewInject(id = R.id.lay_back, click = "toBack")
    private LinearLayout backLay;
    @ViewInject(id = R.id.tv_drivername)
    private TextView driverNameTv;
    @ViewInject(id = R.id.tv_driver_phone)
    private TextView phoneTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_qrcode);

        ActivityManager.getScreenManager().pushActivity(this);
        initViews();
    }

    public void initViews() {
        try {
            titleTv.setText("我的二维码");
            String qrcodeStr = getIntent().getStringExtra("qrcodeStr");
            // The title is set first, so it still shows if the extra is missing or invalid.
            // optString gives an empty string for a missing key, and the QR encodes the raw extra
            // text.
            JSONObject qrcodeJson = new JSONObject(qrcodeStr);
            driverNameTv.setText(qrcodeJson.optString("driverName"));
            phoneTv.setText(qrcodeJson.optString("driverPhone"));
            qrCodeImv.setImageBitmap(QrCodeUtils.createQRCode(qrcodeStr, 600));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toBack(View view) {
        this.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(this);
    }
}
