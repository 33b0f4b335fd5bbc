/*
 * Shows a consignee-signing QR code for one waybill, or an exception or signed image instead,
 * depending on the status passed in the launching intent. init reads the intent extras. It then
 * either renders the given code text through createQRCode or, when the code is "0", fetches one
 * from the server in create before rendering it. Tapping the back row posts the plan number to a
 * second endpoint, and on status 1 returns the server's integer to the caller under "type". The
 * hardware back key returns "isclose" = 1 without a request. Both requests share the prodia
 * loading-dialog field, and each replaces it before showing it.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成收货人签收二维码
 */
public class CreateQRCodeActivity extends FinalActivity {
    private final String TAG = "CreateQRcodeActivity";
    @ViewInject(id = R.id.tv_title)
    TextView tv_tag;
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    @ViewInject(id = R.id.qrcode_image)
    ImageView qrcode_image;//二维码图片
    @ViewInject(id = R.id.waybill_no)
    TextView waybill_no;
    @ViewInject(id = R.id.sign_person_lay)
    LinearLayout sign_person_lay;//收货人签收二维码区域
    @ViewInject(id = R.id.qrcode_image_bg)
    ImageView qrcode_image_bg;//异常及已签收图片
    /**
     * Text to encode; "0" means no code has been issued yet, and create then overwrites this field
     * with the server's QrCode.
     */
    private String qrcode = "";
    private String planNo = "";
    private String waybillno = "";
    private String customWaybillNO = "";
    private String personName = "";
    private int isSign = 0;//运单状态：0未签收   3异常   其他已签收
    private Dialog prodia;
    private final String urlPrex = YunDaoleUrlHelper.getGetConsigneeSignQRCodeAjax();
    private final String getGetAfterSignOperationAjax = YunDaoleUrlHelper.getGetAfterSignOperationAjax();
    public static final String action = "jason.broadcast.action";
    private static final int BLACK = 0xff000000;
    /**
     * Holds the most recently rendered QR image and is replaced on each successful render.
     */
    Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ActivityManager.getScreenManager().pushActivity(this);
        init();
    }

    private void init() {
        tv_tag.setText("收货人扫码签收");
        qrcode = getIntent().getStringExtra("qrcode");
        planNo = getIntent().getStringExtra("planNo");
        waybillno = getIntent().getStringExtra("waybillNO");
        customWaybillNO = getIntent().getStringExtra("customWaybillNO");
        personName = getIntent().getStringExtra("personname");
        isSign = getIntent().getIntExtra("issign", 0);
        // An empty custom number falls back to the system waybill number for display; any other
        // value is shown as it is.
        if("".equals(customWaybillNO)){
            waybill_no.setText(waybillno);
        }else{
            waybill_no.setText(customWaybillNO);
        }
        if (isSign == 0) {//未签收
            sign_person_lay.setVisibility(View.VISIBLE);
            qrcode_image_bg.setVisibility(View.GONE);
            qrcode_image.setVisibility(View.VISIBLE);
            // Only status 0 shows a code: the text "0" triggers a server fetch, and any other text
            // is encoded directly at 200 pixels square.
            if ("0".equals(qrcode)) {
                create();
            } else {
                try {
                    bitmap = createQRCode(qrcode, 200);
                    qrcode_image.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }

            }
        } else if (isSign == 3) {//异常运单
            sign_person_lay.setVisibility(View.GONE);
            qrcode_image_bg.setVisibility(View.VISIBLE);
            qrcode_image_bg.setBackgroundResource(R.mipmap.exception_qrcode);
            qrcode_image.setVisibility(View.GONE);
        } else {//已签收
            sign_person_lay.setVisibility(View.GONE);
            qrcode_image_bg.setVisibility(View.VISIBLE);
            qrcode_image_bg.setBackgroundResource(R.mipmap.icon_signed);
            qrcode_image.setVisibility(View.GONE);
        }
    }

    private void create() {
        try {
            // The request carries the base parameters from ReqParams plus this waybill and type
            // "2"; the loading dialog is dismissed at the start of either callback.
            AjaxParams params = ReqParams.getParams(CreateQRCodeActivity.this);
            params.put("waybillNo", waybillno);
            params.put("type", "2");
            prodia = LoadingDialogUtil.createLoadingDialog(CreateQRCodeActivity.this, "正在提交数据，请稍后...", true);
            prodia.show();
            HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    prodia.dismiss();
                    Toast.makeText(CreateQRCodeActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String response) {
                    prodia.dismiss();
                    LogUtil.printd(TAG, response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // Status "1" with a data object replaces the code and the receiver name
                        // and re-renders. Status "8" opens InvaliDailog. Any other status, or a
                        // "1" without data, leaves the screen unchanged.
                        if (object.has("status") && "1".equals(object.getString("status"))) {
                            if (object.has("data")) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                // getString throws when a key is missing; because QrCode is
                                // assigned first, a reply lacking RcverName updates qrcode but
                                // skips rendering.
                                qrcode = jsonObject.getString("QrCode");
                                personName = jsonObject.getString("RcverName");
                                try {
                                    bitmap = createQRCode(qrcode, 200);
                                    qrcode_image.setImageBitmap(bitmap);
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("8".equals(object.optString("status"))) {
                            InvaliDailog.show(CreateQRCodeActivity.this, "");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.printe(TAG, e.getMessage());
        }
    }

    /**
     * 生成二维码
     */
    public static Bitmap createQRCode(String url, int size)
            throws WriterException {
        // Declares UTF-8 as the character set, so non-Latin text is encoded as UTF-8 bytes.
        Hashtable<EncodeHintType, String> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix bitMatrix = new MultiFormatWriter().encode(url,
                BarcodeFormat.QR_CODE, size, size, hst);
        // The array starts all zero, which is fully transparent in ARGB, so only set modules are
        // painted opaque black. Rows are stored one after another: in a 200-wide matrix, the
        // module at x=3, y=2 goes to index 2*200+3 = 403.
        int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
        for (int y = 0; y < bitMatrix.getHeight(); y++) {
            for (int x = 0; x < bitMatrix.getWidth(); x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * bitMatrix.getWidth() + x] = BLACK;
                }
            }
        }
        // ARGB_8888 keeps the alpha channel that the transparent background needs, and the
        // setPixels stride equals the width, matching the row layout above.
        Bitmap bmp = Bitmap.createBitmap(bitMatrix.getWidth(),
                bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0,
                bitMatrix.getWidth(), bitMatrix.getHeight());
        return bmp;
    }

    //关闭页面
    public void back(View view) {
        try {
            // Only the plan number is sent; the reply decides whether the page closes.
            AjaxParams params = ReqParams.getParams(CreateQRCodeActivity.this);
            params.put("planNo", planNo);
            prodia = LoadingDialogUtil.createLoadingDialog(CreateQRCodeActivity.this, "正在处理数据，请稍后...", true);
            prodia.show();
            HttpUtils.getSSLFinalClinet().post(getGetAfterSignOperationAjax, params, new AjaxCallBack<String>() {

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    prodia.dismiss();
                    Toast.makeText(CreateQRCodeActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String response) {
                    LogUtil.printd(TAG, "状态数据返回：" + response);
                    prodia.dismiss();
                    try {
                        JSONObject object = new JSONObject(response);
                        // getInt throws when status is absent; the catch below only logs it, and
                        // the page stays open.
                        int status = object.getInt("status");
                        // data is read only when status is 1, so other replies need no integer
                        // data field.
                        if (status == 1) {
                            // A missing or non-numeric data value throws and is only logged, so
                            // the page stays open.
                            int data = object.getInt("data");
                            toBack(data);
                        } else if (status != 6) {//6：不做处理
                            // Status 8, or a separate "s" field equal to 8, opens InvaliDailog;
                            // any other status shows the server's msg text.
                            if (8 == status || 8 == object.optInt("s")) {
                                InvaliDailog.show(CreateQRCodeActivity.this, "");
                            } else {
                                Toast.makeText(CreateQRCodeActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        LogUtil.printe(TAG, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.printe(TAG, e.getMessage());
        }
    }

    /**
     * 返回上页面
     */
    private void toBack(int type) {
        // The caller receives RESULT_OK with the server's value under "type".
        Intent intent = new Intent();
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回按钮
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The hardware back key closes the page with "isclose" = 1 and sends no request,
            // unlike the back row, which waits for the server.
            Intent intent = new Intent();
            intent.putExtra("isclose", 1);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
