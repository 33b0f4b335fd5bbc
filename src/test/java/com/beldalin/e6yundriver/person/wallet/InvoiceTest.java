package com.beldalin.e6yundriver.person.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.person.invoice.ApplyInvoiceActivity;
import com.beldalin.e6yundriver.person.invoice.InvoiceAcitivity;
import com.beldalin.e6yundriver.person.invoice.InvoiceDetailsActivity;
import com.beldalin.e6yundriver.person.invoice.InvoiceOkActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Invoices from the wallet as the host opens it: applying for one, the history, its details and related orders. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Test
    public void appliesForAnInvoiceWithTheCertificatesPictures() throws Exception {
        Device d = Wallet.open("tap lay_invoice", "tap tv_time 1", "tap btn_next_submit");
        assertTrue(d.top() instanceof ApplyInvoiceActivity);
        for (String certificate : new String[] {"img_yyzz", "img_swdjz", "img_khxkz"}) {
            Wallet.run(d, "tap " + certificate, "tap photoCamera");
        }
        Wallet.run(d, "type et_phone 138", "tap tv_commit");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        Wallet.run(d, "type et_phone 13800000001", "tap tv_commit");
        assertTrue(d.top() instanceof InvoiceDetailsActivity);
        assertTrue(d.screen().contains("tv_totalmon \"3600.00\""));
        Wallet.run(d, "tap tv_commit");
        assertTrue(d.top() instanceof InvoiceOkActivity);
        List<Map<String, Object>> invoices = com.beldalin.backend.Backend.rows("invoices");
        Map<String, Object> added = invoices.get(invoices.size() - 1);
        assertEquals(List.of("B3003"), added.get("oids"));
        assertEquals("1", added.get("status"));
        assertTrue(String.valueOf(added.get("taxurl")).contains("/files/"));
    }

    @Test
    public void showsTheHistoryAndReplacesARefusedPicture() throws Exception {
        Device d = Wallet.open("tap lay_invoice", "tap tv_history", "tap tv_time 2");
        assertTrue(d.screen().contains("tv_expmsg \"已签收，签收人：本人\""));
        Wallet.run(d, "tap rl_bills");
        assertTrue(d.top() instanceof InvoiceAcitivity);
        assertTrue(d.screen().contains("tv_money \"3200.00\""));
        Wallet.run(d, "back", "back", "tap tv_time 1");
        assertTrue(d.screen().contains("tv_swdjz_hint \"未通过\""));
        Wallet.run(d, "tap img_swdjz", "tap photoCamera");
        assertTrue(ShadowToast.showedToast("图片上传成功"));
        assertTrue(d.screen().contains("tv_status \"待审核\""));
        assertEquals("1", Wallet.row("invoices", "invid", "6002").get("status"));
    }
}
