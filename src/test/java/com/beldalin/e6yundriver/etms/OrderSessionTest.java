package com.beldalin.e6yundriver.etms;

import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order screen whose token is no longer valid sends the driver back to signing in. */
@RunWith(RobolectricTestRunner.class)
public class OrderSessionTest {

	@Test
	public void anExpiredTokenShowsTheInvalidLogin() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Backend.expireTokens("13800000001");
		d.command("js toJiaohuoActivity P20240002 L202");
		String screen = d.screen();
		assertTrue(screen, screen.contains("登录失效"));
	}
}
