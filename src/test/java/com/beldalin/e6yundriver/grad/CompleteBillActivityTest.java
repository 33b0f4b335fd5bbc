package com.beldalin.e6yundriver.grad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Completing a bill with a photo of the camera and a rating of the shipper. */
@RunWith(RobolectricTestRunner.class)
public class CompleteBillActivityTest {

    @Test
    public void completesTheBillWithAPhotoAndAComment() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.grad.CompleteBillActivity --es billStatus 2 --es billNo G20240001 --es corpName 示例物流有限公司");
        assertTrue(d.screen().contains("tv_corp \"请评价示例物流有限公司\""));
        d.command("tap modle_Frame1");
        d.command("tap photoCamera");
        d.waitFor(3000);
        d.command("type tv_negativeComment 装卸很快，结算及时");
        d.command("tap btn_right");
        assertEquals("运单已完成，感谢您的评价", ShadowToast.getTextOfLatestToast());
        Map<String, Object> bill = Backend.rows("grabBills").get(0);
        assertEquals("3", bill.get("status"));
        assertEquals(4L, bill.get("score"));
        assertEquals("装卸很快，结算及时", bill.get("reason"));
        assertEquals(1, ((List<?>) bill.get("photos")).size());
        d.command("start com.beldalin.e6yundriver.grad.CompleteBillActivity --es billStatus 2 --es billNo G20240002 --es corpName 示例冷链运输公司");
        d.command("tap btn_right");
        assertEquals("该运单已完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesAnUploadedPhotoAndTakesAnother() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.grad.CompleteBillActivity --es billStatus 2 --es billNo G20240001 --es corpName 示例物流有限公司");
        for (String c : new String[] {"tap modle_Frame1", "tap photoCamera", "wait 3000", "tap modle_Frame2", "tap photoCamera", "wait 3000",
                "tap img_delete1", "tap btn_submit", "tap modle_Frame1", "tap photoCamera", "wait 3000"}) {
            d.command(c);
        }
        String screen = d.screen();
        assertTrue(screen, screen.contains("img_photo_frame1") && screen.contains("img_photo_frame2") && !screen.contains("modle_Frame2"));
    }
}
