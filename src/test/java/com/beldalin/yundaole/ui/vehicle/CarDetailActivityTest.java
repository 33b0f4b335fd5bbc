package com.beldalin.yundaole.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A vehicle's detail: its state, today's board, temperature and humidity, doors, devices; sharing it. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailActivityTest {

    @Test
    public void showsTheVehicleAndItsTemperatureRequirements() throws Exception {
        Device d = Signed.in();
        d.command("tap item_carnumberTv 1");
        String screen = d.screen();
        assertTrue(screen, screen.contains("detail_apartmentTv \"示例物流有限公司\""));
        assertTrue(screen.contains("detail_specsTv \"厢式货车|15吨|9.6米\""));
        assertTrue(screen.contains("detail_speedTv \"56KM/H\""));
        // today's 186.4 km against yesterday's 70 km, from the GPS points
        assertTrue(screen.contains("detail_todayMeterCensusTv \"186.40KM\""));
        assertTrue(screen.contains("detail_todayMeterNumTv \"116.40\""));
        assertTrue(screen.contains("detail_todayTimeCensusTv \"2小时01分钟\""));
        assertTrue(screen.contains("item_tempTv \"3.5℃\""));
        assertTrue(screen.contains("item_doorTypeTv \"后门\""));
        assertTrue(screen.contains("item_desTv \"TH-3001\""));
        d.command("tap detail_tempLimitTv");
        assertTrue(d.screen().contains("tv_tem_range \"2℃~8℃\""));
        d.command("tap tv_ok");
        d.command("tap detail_policeSearchTv");
        assertEquals("未设置尖兵报警", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheVehicleForADay() throws Exception {
        Device d = Signed.in();
        d.command("tap item_carnumberTv 1");
        d.command("tap detail_shareLay");
        d.command("tap rad_today");
        d.command("tap btn_submit");
        List<Map<String, Object>> shares = Backend.rows("vehicleShares");
        assertEquals(1, shares.size());
        assertEquals("3001", shares.get(0).get("vehicleIds"));
        assertEquals(10001L, shares.get(0).get("driverId"));
        // the link goes to WeChat, which this phone lacks
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherDriversVehicleIsRefused() throws Exception {
        Device d = Signed.in();
        CarDetailActivity.start(d.top(), 3003, new ArrayList<>());
        d.waitFor(2000);
        assertEquals("没有该车辆的权限", ShadowToast.getTextOfLatestToast());
        assertTrue(d.screen().contains("detail_carnumberTv \"\""));
    }

    @Test
    public void aRefusedVehicleIsNotShared() throws Exception {
        Device d = Signed.in();
        CarDetailActivity.start(d.top(), 3003, new ArrayList<>());
        d.waitFor(2000);
        d.command("tap detail_shareLay");
        assertTrue(d.screen().contains("(CarDetailActivity)"));
    }
}
