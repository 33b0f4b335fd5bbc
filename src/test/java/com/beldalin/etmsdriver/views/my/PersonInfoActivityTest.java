package com.beldalin.etmsdriver.views.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older info screen, opened with the info its caller hands on: the driver's companies and vehicles, the name change. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
    private static final String INFO = "'{\"Name\":\"张师傅\",\"Phone\":\"13800000001\",\"CList\":[{\"CName\":\"示例物流有限公司\","
            + "\"VList\":[{\"VNo\":\"陕A12345\",\"VRemark\":\"常用车\"}]}]}'";

    @Test
    public void showsTheInfoAndChangesTheName() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.etmsdriver.views.my.PersonInfoActivity --es myInfo " + INFO);
        String s = d.screen();
        assertTrue(s, s.contains("tv_company_name \"示例物流有限公司\"") && s.contains("tv_remark \"(常用车)\""));
        d.command("tap tv_modify_name");
        d.command("tap dialog_select_sureTv");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        d.command("type et_name 张大师傅");
        d.command("tap dialog_select_sureTv");
        assertEquals("姓名修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张大师傅", Backend.driver("13800000001").get("name"));
        assertTrue(d.screen().startsWith("== 运到了 (MainActivity)"));
    }
}
