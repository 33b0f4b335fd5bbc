package com.beldalin.e6yundriver.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older person screens: the profile with its audit state and vehicles (two versions), its
 * change by a driver not audited yet, the tools page, a picture shown large, the head photo's crop.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonDetailTest {

    @Test
    public void showsTheAuditedProfileWhichOnlyServiceChanges() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.person.E6ActivityPersonDetail");
        String s = d.screen();
        for (String shown : new String[] {"tv_person_detail_credibility \"4.5分\"", "tv_person_audsate \"已认证\"",
                "tv_person_detail_car_length \"9.6米\"", "tv_person_detail_car_weight \"17吨\"", "tv_person_detail_plate \"陕A12345\""}) {
            assertTrue(s, s.contains(shown));
        }
        d.command("tap btn_comfirm");
        assertTrue(d.screen().contains("tv_content \"您已通过认证，如需重新认证请联系客服"));
        d.command("start com.beldalin.e6yundriver.person.E6ActivityPersonDetailNew");
        assertTrue(d.screen().contains("tv_vechile_info \"车辆2\"\n  TextView tv_person_detail_plate \"陕A67890\""));
    }

    @Test
    public void listsEachVehicleOnceAfterTheProfileReloads() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.person.E6ActivityPersonDetailNew");
        EventBus.getDefault().post("com.beldalin.e6yundriver.PERSON_DETAIL");
        d.waitFor(1000);
        assertEquals(2, ((LinearLayout) d.top().findViewById(R.id.carnum_lay)).getChildCount());
    }

    @Test
    public void driverNotAuditedChangesHisProfileAndAsksForTheAudit() throws Exception {
        Device d = Signed.in("13800000002", "654321");
        d.command("start com.beldalin.e6yundriver.person.E6ActivityPersonDetail");
        assertTrue(d.screen().contains("tv_person_audsate \"未认证\""));
        d.command("tap btn_comfirm");
        assertTrue(d.screen().contains("tv_activity_user_profile_car_length \"6.8米\""));
        d.command("type et_activity_user_profile_name 李大师傅");
        d.command("tap btn_comfirm");
        for (String photo : new String[] {"jiaShiZheng", "xingShiZheng", "car"}) {
            d.command("tap img_" + photo);
            d.command("tap photoCamera");
        }
        d.command("tap tv_commit");
        assertEquals("李大师傅", Backend.driver("13800000002").get("name"));
        for (Map<String, Object> p : Backend.rows("personProfiles")) {
            if (p.get("driverId").equals(10002L)) {
                assertEquals("0", p.get("aSta"));
            }
        }
    }

    @Test
    public void showsALoadWithAZeroAfterItsPoint() throws Exception {
        Device d = Signed.in("13800000002", "654321");
        d.command("start com.beldalin.e6yundriver.person.E6ActivityPersonDetail");
        d.command("tap btn_comfirm");
        d.command("type et_activity_user_profile_car_carry_capacity 10.05");
        d.command("tap btn_comfirm");
        for (String photo : new String[] {"jiaShiZheng", "xingShiZheng", "car"}) {
            d.command("tap img_" + photo);
            d.command("tap photoCamera");
        }
        d.command("tap tv_commit");
        d.command("start com.beldalin.e6yundriver.person.E6ActivityPersonDetail");
        assertTrue(d.screen(), d.screen().contains("tv_person_detail_car_weight \"10.05吨\""));
    }

    @Test
    public void toolsOpenTheirPagesAndSendAnUnauditedDriverToHisProfile() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.person.ToolsActivity");
        d.command("tap tv_name 1");
        assertTrue(d.screen().contains("webview url \"https://apppage.example/tools/oil-price?tk="));
        d.command("back");
        d.command("tap tv_name 0");
        d.command("tap btn_submit");
        assertTrue(d.screen().startsWith("== 运到了 (E6ActivityPersonDetail)"));
    }

    @Test
    public void showsAPictureLargeUnlessItCannotBeHad() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.person.ImageActivity --es PictureUrl https://image-store.example/files/photo-8001.png");
        assertNotNull(((ImageView) d.top().findViewById(R.id.hdcImg)).getDrawable());
        d.command("start com.beldalin.e6yundriver.person.ImageActivity --es PictureUrl https://image-store.example/files/none.png");
        assertEquals("照片下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropsTheHeadPhoto() throws Exception {
        Device d = Signed.in();
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_0001.jpg");
        d.command("start com.beldalin.e6yundriver.person.headphoto.ImageCropActivity --es photoPath " + picture);
        Activity crop = d.top();
        d.command("tap btn_crop_ok");
        assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("head_path")).length() > 0);
    }
}
