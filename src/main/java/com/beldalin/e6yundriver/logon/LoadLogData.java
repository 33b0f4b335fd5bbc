/*
 * Runs the steps that follow a login: starts DriverHelpService, has GetThemeData fetch its data,
 * then uploads a LogInfor record with code 2 and the account info from HdcUtil.
 */
package com.beldalin.e6yundriver.logon;

import android.content.Context;
import android.content.Intent;

import com.beldalin.e6yundriver.drivercommunity.DriverHelpService;
import com.beldalin.e6yundriver.drivercommunity.active.GetThemeData;
import com.beldalin.e6yundriver.location.LogInfor;
import com.beldalin.e6yundriver.util.HdcUtil;

/**
 * 登录成功后加载的数据
 */
public class LoadLogData {

    public static void load(Context context) {
        //启动司机服务
        context.startService(new Intent(context, DriverHelpService.class));
        GetThemeData.getData(context);

        LogInfor.upload(context, 2, HdcUtil.getUserAccInfor(context));

    }

}
