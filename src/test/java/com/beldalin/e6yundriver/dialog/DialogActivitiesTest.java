package com.beldalin.e6yundriver.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialogs shown as activities, opened with the extras their callers put. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivitiesTest {

    @Test
    public void activityDialogIsClosedOnlyByItsButton() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.dialog.ActiveDialogActivity --ei type 0 --es title 恭喜您，注册成功,获取10元现金红包");
        assertTrue(d.screen().contains("tv_title \"恭喜您，注册成功,获取10元现金红包\"\n  ImageView img_active\n  Button btn_comfirm \"领取\""));
        d.command("back");
        assertTrue(d.screen().startsWith("== 运到了 (ActiveDialogActivity)"));
        d.command("tap btn_comfirm");
        assertTrue(d.screen().startsWith("== 运到了 (MainActivity)"));
    }

    @Test
    public void twoButtonDialogShowsItsTextsAndClosesOnBack() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.dialog.DialogActivtiy --es Title 提示 --es Content 确定删除吗 --es btnSubmit 删除");
        String s = d.screen();
        assertTrue(s, s.contains("tv_header \"提示\"\n  TextView tv_content \"确定删除吗\"\n  Button btn_cancle \"取消\"") && s.contains("btn_submit \"删除\""));
        d.command("back");
        assertTrue(d.screen().startsWith("== 运到了 (MainActivity)"));
    }

    @Test
    public void twoButtonDialogReturnsTheTappedButton() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.dialog.DialogActivtiy --es Title 提示 --es Content 确定删除吗");
        Activity dialog = d.top();
        d.command("tap btn_cancle");
        assertTrue(d.screen().startsWith("== 运到了 (MainActivity)"));
        assertEquals(DialogActivtiy.EVENT_Cancle, shadowOf(dialog).getResultIntent().getStringExtra(DialogActivtiy.EVENT_TAG));
    }
}
