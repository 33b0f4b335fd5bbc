package com.beldalin.e6yundriver.etms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signature: by the driver for the consignee, refused, or by the consignee scanning the order's code. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

	@Test
	public void signsForTheConsignee() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap rb_wait_accept", "tap item_lay 0");
		assertEquals("DD-2002", Orders.text(d.top(), R.id.waybill_no_tv));
		assertTrue(d.screen().contains("预计8,实际8"));
		Orders.run(d, "back", "tap to_daiqian_btn 0", "tap btn_submit");
		assertEquals("代签成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2200, Orders.status("W2002"));
		assertEquals("司机代签", Orders.row("waybills", "waybillNo", "W2002").get("signedBy"));
	}

	@Test
	public void refusalNeedsAReason() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap rb_wait_accept", "tap to_refuse_btn 0", "tap btn_refuse_submit");
		assertEquals("请填写拒签原因", ShadowToast.getTextOfLatestToast());
		Orders.run(d, "type et_refuse_reason 包装破损，收货人拒收", "tap btn_refuse_submit");
		assertEquals(2900, Orders.status("W2002"));
		assertEquals("包装破损，收货人拒收", Orders.row("waybills", "waybillNo", "W2002").get("refuseReason"));
		assertTrue(((RadioButton) d.top().findViewById(R.id.rb_all)).isChecked());
	}

	@Test
	public void theConsigneeSignsByTheOrdersCode() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap rb_wait_accept", "tap to_qrcode_btn 1");
		Bitmap code = ((BitmapDrawable) ((ImageView) d.top().findViewById(R.id.qrcode_image)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i]; // on a white screen
		}
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		HttpURLConnection consignee = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, consignee.getResponseCode());
		assertEquals(2200, Orders.status("W2003"));
		assertEquals("吴药师", Orders.row("waybills", "waybillNo", "W2003").get("signedBy"));

		d.command("tap lay_back");
		assertTrue(d.top() instanceof NewJiaohuoActivity);
		assertTrue(((RadioButton) d.top().findViewById(R.id.rb_wait_accept)).isChecked()); // DD-2002 still waits
	}
}
