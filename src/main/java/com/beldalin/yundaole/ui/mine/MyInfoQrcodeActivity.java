/*
 * Shows the driver's QR code screen. The intent extra "qrcodeStr" holds a JSON string; its
 * driverName and driverPhone fields fill the text views, and the whole string is drawn as a QR
 * bitmap by CreateQRCodeActivity.createQRCode. The activity registers with ActivityManager's
 * screen stack on create and unregisters on destroy.
 */
package com.beldalin.yundaole.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.etms.CreateQRCodeActivity;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class MyInfoQrcodeActivity extends FinalActivity {

    /**
     * The click attribute calls toBack by name when the back area is tapped.
     */
    @ViewInject(click = "toBack", id = R.id.lay_back)
    private LinearLayout backLay;
    @ViewInject(id = R.id.tv_title)
    private TextView titleTv;

    @ViewInject(id = R.id.imv_qrcode)
    private ImageView qrCodeImv;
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
            // A missing or malformed extra makes the JSON parse throw. The catch only prints the
            // trace, so the title is set but the name, phone and image are left as the layout had
            // them.
            String qrcode = getIntent().getStringExtra("qrcodeStr");
            JSONObject jsonObject = new JSONObject(qrcode);
            driverNameTv.setText(jsonObject.optString("driverName"));
            phoneTv.setText(jsonObject.optString("driverPhone"));
            // The full JSON text is encoded into the QR code, not just the two displayed fields.
            qrCodeImv.setImageBitmap(CreateQRCodeActivity.createQRCode(qrcode, 600));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void toBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(this);
    }
}
