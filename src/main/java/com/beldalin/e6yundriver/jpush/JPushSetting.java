/*
 * Turns JPush delivery on for a user by resuming push, registering the notification style and
 * binding the phone number as alias, or stops it again; errors during setup are only logged.
 */
package com.beldalin.e6yundriver.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class JPushSetting {
      public static void setJpushOn(Context context,String phoneNum){
          try {
              JpushUtil jpushUtil = new JpushUtil(context);
              jpushUtil.resumePush();
              jpushUtil.setNoticeStyle();
              // The alias step comes last and retries itself on failure, so the call returns
              // before the alias is confirmed.
              jpushUtil.setAlia(phoneNum);

      } catch (Exception e) {
      Log.d("jpushError", e.toString());
      e.printStackTrace();
      }
      }

      public static void setJpushOff(Context context){
          JPushInterface.stopPush(context.getApplicationContext());
      }
}
