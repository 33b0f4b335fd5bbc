package com.beldalin.e6yundriver.permissionreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The explanations shown before a permission or a data-sharing SDK is used, each until it is accepted once. */
@RunWith(RobolectricTestRunner.class)
public class CommonPermissionCheckHelperTest {

    @Test
    public void showsTheShareNoticeAfterTheCallPermissionWasAccepted() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = new boolean[2];
        CommonPermissionCheckHelper.INSTANCE.checkCallPhonePermission(act, () -> ran[0] = true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(ran[0]);
        CommonPermissionCheckHelper.INSTANCE.checkShareSdk(act, () -> ran[1] = true);
        assertFalse(ran[1]);
        assertEquals("个人信息共享提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_header)).getText().toString());
    }
}
