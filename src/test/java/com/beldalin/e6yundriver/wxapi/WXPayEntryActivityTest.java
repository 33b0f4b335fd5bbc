package com.beldalin.e6yundriver.wxapi;

import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.person.wallet.Wallet;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat's pay result screen as the host opens it: a result that WeChat did not send pays nothing. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void takesNoPaymentResultThatWeChatDidNotSend() throws Exception {
        Device d = Signed.older("13800000001", "123456");
        Wallet.run(d, "start com.beldalin.e6yundriver.wxapi.WXPayEntryActivity --ei _wxapi_command_type 5 --ei _wxapi_baseresp_errcode 0");
        assertTrue(d.top() instanceof WXPayEntryActivity);
        assertTrue(d.screen().contains("正在处理支付结果"));
    }
}
