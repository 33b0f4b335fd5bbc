package com.beldalin.e6yundriver.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The temperature printer: the printer chosen, the report of the temperatures printed, the connection closed. */
@RunWith(RobolectricTestRunner.class)
public class ChatDeviceActivityTest {

	@Test
	public void printsTheTemperatureReport() throws Exception {
		Device d = Signed.in();
		for (String c : new String[] {"start com.beldalin.e6yundriver.bluetooth.ChatDeviceActivity --es corpName 示例物流有限公司 --es regName 陕A12345 --es tempType 1"
				+ " --es startTime \"2024-01-01 08:00\" --es endTime \"2024-01-01 10:00\" --es spantime 60"
				+ " --es tempJson '{\"tempArr\":[{\"Time\":\"2024-01-01 08:00:00\",\"T1\":\"3.1\",\"T2\":\"3.4\",\"T3\":\"\",\"T4\":\"\"}]}'",
				"item lv_devices 0"}) {
			d.command(c);
		}
		assertTrue(d.screen().contains("已经连接上服务端！可以发送信息。"));
		d.command("tap btn_print_data");
		String screen = d.screen();
		assertTrue(screen, screen.contains("list (9 rows)") && screen.contains("08:00:00    3.1") && screen.contains("签收人:"));
		d.command("tap btn_disconnect");
		assertEquals("已断开连接！", ShadowToast.getTextOfLatestToast());
		assertTrue(!(d.top() instanceof BluetoothConnActivity));
	}

	@Test
	public void endsEachRowOfTheReportWhateverColumnsItHas() {
		ArrayList<Map<String, String>> rows = new ArrayList<>();
		for (String time : new String[] {"08:00:00", "09:00:00"}) {
			Map<String, String> row = new HashMap<>();
			row.put("time", time);
			row.put("temp1", "3.1");
			row.put("temp2", "3.4");
			rows.add(row);
		}
		assertEquals("08:00:00    3.1   3.4\n09:00:00    3.1   3.4\n", SetTypePrintUtil.printContent(rows, "123"));
		assertEquals("08:00:00 \n09:00:00 \n", SetTypePrintUtil.printContent(rows, ""));
	}
}
