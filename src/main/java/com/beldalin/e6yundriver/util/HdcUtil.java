/*
 * Collects static helpers for the driver app's screens. They cover date, masked-number and
 * themed-title formatting, screen sizes and dp conversion, version and device info, small JSON and
 * map lookups, and file caching in the app's private files directory. Several methods find the
 * current user in two steps: the default UserSharedPreferences give the stored phone number, and
 * the preferences keyed by that phone give its LogonBean. The network helpers post through
 * HttpUtils.getSSLFinalClinet and report back through a callback, dialogs, toasts, ConfigInfoSP or
 * a broadcast. logout ties several pieces together: it deletes the _cache.json files writeCache
 * can create, clears user storage and restarts the login screen.
 */
package com.beldalin.e6yundriver.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.android.util.DES3;
import com.android.util.TimeBean;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.jpush.JPushSetting;
import com.beldalin.e6yundriver.view.EmojiParser;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.ui.login.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import com.beldalin.e6yundriver.bean.ActiveShareBean;
import com.beldalin.e6yundriver.dialog.AudstDialog;

public class HdcUtil {

    /**
     * Built once when the class is initialized, so it keeps the URL prefix of that moment;
     * verifySmsCode and getLastSetWaiting instead build their URLs on each call.
     */
    private static String urlCall = YunDaoleUrlHelper.getUrlPrex()
            + "/InsPhoneHistoryOfGoodSource";

    /**
     * 获取应用包名
     * @param context 上下文
     * @return
     */
    public static String getAppPackName(Context context){
    	// Returns the name of the running process whose pid matches this one; if no entry matches,
    	// the result is the empty string.
    	int pid = android.os.Process.myPid();
		String process="";
		android.app.ActivityManager mActivityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (android.app.ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				process = appProcess.processName;
				break;
			}
		}
		return process;
    }

	/**
	 * 时间格式化
	 * @param strStime
	 * @return
	 */
    public static String formatGradTime(String strStime) {
       
        // Both the given time and the current time are parsed with fmtYMD, and the millisecond gap
        // is divided by 86,400,000 to get whole days; for example, a time one day after today
        // gives 1 and the 明天 prefix.
        long days = 0;
        Date d2 = null;
        try {
            d2 = TimeBean.converCalendar(strStime).getTime();
            Date d1 = DateUtil.fmtYMD.parse(TimeBean.getCurrentTime());
            days = (DateUtil.fmtYMD.parse(strStime).getTime() - d1.getTime())
                    / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure yields the empty string instead of a partial result.
            return "";
        }
        if (days == 0) {
            return "今天 " + DateUtil.formatDate(strStime, DateUtil.fmtHm);
        } else if (days == 1) {
            return "明天 " + DateUtil.formatDate(strStime, DateUtil.fmtHm);
        } else if (days == 2) {
            return "后天 " + DateUtil.formatDate(strStime, DateUtil.fmtHm);
        } else if (d2 != null) {
            return DateUtil.fmtMDHm2.format(d2);
        } else {
            return "";
        }
    }
    
    /**
     * 	动态标题判断
     * @param theme
     * @param content
     * @param maxLength
     */
    public static SpannableStringBuilder DynamicTitle(Context context,String theme, String content, int maxLength) {
    	// A non-empty theme is wrapped in # marks and placed before the content, and the combined
    	// text is then cut to maxLength by StringUtils.formatContent.
    	String theme1 ="";
    	if(StringUtils.isNull(theme)){
    		theme1 = "";
    	}else{
    		theme1 = "#" + theme + "#";
    	}
        String title = theme1 + content;
        title = StringUtils.formatContent(title, maxLength);
        SpannableStringBuilder s = null;
       // Without a theme the whole title is emoji-converted; with one, only the text after the
       // theme goes through EmojiParser, so the # marks are never converted.
       if("".equals(theme1)){ //没带有主题的，直接转换表情
    	   s = EmojiParser.getInstance(context).convertToEmoji(title);
       } else {
       s = new SpannableStringBuilder(title);
       ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#368ee0"));
       // The span covers exactly the #theme# prefix; for example, theme "abc" gives "#abc#" and
       // colours characters 0 to 5.
       s.setSpan(colorSpan, 0, theme1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       // If the emoji replacement throws, the exception is dropped and the title keeps its plain
       // text with only the theme coloured.
       try{
       String subTitle = title.substring(theme1.length());
       s.replace(theme1.length(), title.length(), EmojiParser.getInstance(context).convertToEmoji(subTitle));
       }catch(Exception e){}
       }
       // The test uses the untrimmed theme plus content, so the suffix appears only when that text
       // is longer than maxLength; passing -1 turns it off.
       if(maxLength!=-1 && (theme1+content).length()> maxLength){
    	   s.append("  查看全文");
           // The suffix is two spaces plus four characters, so the last 6 characters are exactly
           // the appended suffix that gets coloured.
           s.setSpan(new ForegroundColorSpan(Color.parseColor("#368ee0")), s.length()-6, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       }
        return s;
    }
    
    /**
     * 	动态时间判断
     * @param PraiseSendTime
     */
    public static String DynamicTime(String PraiseSendTime){
    	 if (StringUtils.isNull(PraiseSendTime)) {
    		 return "";
    	 }
    	 // dayDiff comes from DateUtil.getTime between the send time and now; -1 is kept out of
    	 // the 刚刚 case, and any other value up to 10 returns it.
    	 long dayDiff = DateUtil.getTime(PraiseSendTime,TimeBean.getCurrentTime());
		if (dayDiff != -1 && dayDiff <= 10) {
			return "刚刚";
		} else if (DateUtil.isNowDay(PraiseSendTime)) {
			// Items from today show only the fmtHm form; earlier ones use fmtMD2, and a parse
			// failure there falls through to the empty string.
			return DateUtil.formatDate(PraiseSendTime, DateUtil.fmtHm);
		} else {
			try {
				return DateUtil.fmtMD2.format(TimeBean.converCalendar(PraiseSendTime).getTime());
			} catch (Exception e) {
			}
		}
		return "";
    }

    /**
     * 切割数字
     * @param str
     * @return
     */
    public static String hidePhoneNumber(String str) {
        String strphone = "";
        // Only strings of exactly 11 characters are masked; anything else, including null, gives
        // the empty string rather than the input.
        if (StringUtils.isNull(str) || str.length() != 11) {
            return "";
        }
        // Keeps the first 3 and last 4 characters; for example, "ABCDEFGHIJK" becomes
        // "ABC****HIJK".
        strphone = str.substring(0, 3) + "****" + str.substring(7);
        return strphone;
    }

    public static void loadViewSate(final View v){
        // Makes the view unclickable for 1000 ms to block repeated taps; new Handler() binds to
        // the calling thread's Looper, so this must run on a thread that has one, normally the UI
        // thread.
        v.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                v.setClickable(true);
            }
        }, 1000);
    }

    /**
     * Only leading and trailing whitespace is removed; null becomes the empty string.
     */
    public static String repalceBlank(String str) {
        if (str != null) {
            return str.trim();
        }
        return "";
    }

    /**
     * 判断是否属于当前用户
     */
    public static Boolean belongsToCurrentUser(Activity activity,String driverId) {
        UserSharedPreferences up = new UserSharedPreferences(activity);
        UserSharedPreferences upCurUser = new UserSharedPreferences(activity,up.getPhoneNum());
        // When the stored token equals the fixed string that initRoles answers with a login
        // dialog, the result is false whatever the driver ID is.
        if (!"XXXXXXXXXXXXXXXX".equals(upCurUser.getLogonBean().getToken())) {
            if (upCurUser.getLogonBean().getDriverID().equals(driverId))
                return true;
        }
        return false;
    }

    /**
     * view加载完毕后调用onGlobalLayout()
     * 
     * @param anchor
     * @param tv
     */
    public static void loadViewWidth(final View anchor, final View tv) {
        // The width is read inside a global-layout callback because the anchor has no measured
        // width before layout; the listener removes itself first, so the padding is set only once.
        ViewTreeObserver vto = anchor.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                int width = anchor.getWidth();
                // Replaces tv's padding with a left padding equal to the anchor's width and 0 on
                // the other sides.
                tv.setPadding(width, 0, 0, 0);
            }
        });
    }

    /**
     * 将光标移动到编辑框文字最后边
     */
    public static void setEdiTextSection(EditText editText) {
        editText.setSelection(editText.getText().toString().length());
    }

    public static String getLocErrorMsg(Context context, int locType) {
        // Builds a one-line diagnostic of the stored phone, the given location type, the device
        // model and the OS release; on any exception the result stays the empty string.
        String loctype = "";
        try {
            UserSharedPreferences a = new UserSharedPreferences(context);
            loctype = "phoneNum:" + a.getPhoneNum() + ",locType:" + locType
                    + ",phoneName:" + HdcUtil.getDeviceName(context)
                    + ",android:" + HdcUtil.getSdkVersion() + "";
        } catch (Exception e) {
        }
        return loctype;
    }

    public static String getUserAccInfor(Context context) {
        String token = "";
        try {
            UserSharedPreferences a = new UserSharedPreferences(context);
            // Same layout as getLocErrorMsg, but carrying the stored password instead of the
            // location type; the whole string is then DES3-encrypted.
            token = "phoneNum:" + a.getPhoneNum() + ",passWord:"
                    + a.getPassword() + ",phoneName:"
                    + HdcUtil.getDeviceName(context) + ",android:"
                    + HdcUtil.getSdkVersion() + "";
            DES3 des3 = new DES3();
            token = des3.encrypt(token);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one in encryption, returns the empty string rather than the
            // unencrypted text.
            token = "";
        }

        return token;
    }

    /**
     * 获取android系统版本 2.2等
     *
     * @return
     */
    public static String getSdkVersion() {
        if (!StringUtils.isNull(android.os.Build.VERSION.RELEASE)) {
            return android.os.Build.VERSION.RELEASE;
        } else {
            return "";
        }
    }

    /**
     * 获取 手机名称 如 htc
     */
    public static String getDeviceName(Context context) {
        if (!StringUtils.isNull(android.os.Build.MODEL)) {
            return android.os.Build.MODEL;
        } else {
            return "";
        }
    }

    /**
     * Both fields cache half the screen width, with 0 meaning not yet computed; the first call to
     * initPhotoWidth or initPhotoHeight fills its own field, and later calls return it unchanged.
     */
    private static int photoWidth;
    private static int photoHeiht;

    public static int initPhotoWidth(Activity ctx) {
        if (photoWidth == 0) {
            photoWidth = HdcUtil.getWidthPixels(ctx) / 2;
        }
        return photoWidth;
    }

    public static int initPhotoHeight(Activity ctx) {
        if (photoHeiht == 0) {
            photoHeiht = HdcUtil.getWidthPixels(ctx) / 2;
        }
        return photoHeiht;
    }

    public static FrameLayout.LayoutParams getDialogParams(Activity ctx) {
        // Width is 4/5 of the screen width and height is a third of the screen height plus 20 px,
        // with integer division before the addition; a 1080 by 1920 display gives 864 by 660.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                HdcUtil.getWidthPixels(ctx) * 4 / 5, ((HdcUtil
                .getHeightPixels(ctx)) / 3) + 20);
        return params;
    }

    public static String getVersionName(Context ctx) {
        try {
            // Returns the empty string when the package is not found; getVersionCode returns 0 in
            // the same case.
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("msg", e.getMessage());
        }
        return "";
    }

    public static int getVersionCode(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("msg", e.getMessage());
        }
        return 0;
    }

    public static int getWidthPixels(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        return ctx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        return ctx.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dip转为px
     *
     * @param context
     *            ctx
     * @return px值（按DisplayMetrics类中属性density换算）
     */
    public static int dip2px(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
        // example, 11 at density 1.5 gives 16.5 + 0.5, which becomes 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * px转为dip
     *
     * @param px
     * @return
     */
    public static int px2dip(Context context, float px) {
        // Inverse of dip2px with the same rounding; for example, 17 px at density 1.5 gives 11.33
        // + 0.5, which becomes 11.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 字符隐藏
     *
     * @param pp
     * @return
     */
    public static String hidePlateNumber(String pp) {
        String hidep = "";
        if (TextUtils.isEmpty(pp)) {
            return "";
        }
        // Strings shorter than 7 characters are returned unmasked.
        if (pp.length() < 7) {
            return pp;
        }
        // Replaces characters 3 to 5 with three asterisks and keeps the rest; for example,
        // "ABCDEFG" becomes "ABC***G".
        hidep = pp.substring(0, 3) + "***" + pp.substring(6);
        return hidep;
    }
    /**
     * 验证短信验证码 是否一致有效
     * @param pnub
     * @param code
     * @return
     */
    public static boolean verifySmsCode(Activity activity,String pnub,String code){
    	String urlLoc = YunDaoleUrlHelper.getUrlPrex() + "/VerificationMobileCode";
    	UserSharedPreferences up = new UserSharedPreferences(activity);
    	new UserSharedPreferences(activity, up.getPhoneNum());
        AjaxParams params = new AjaxParams();
        // The request goes out through postSync and its response is used directly, so the call
        // blocks its thread until the server answers.
        FinalHttp finalClient = HttpUtils.getSSLFinalClinet();
        params.put("p", pnub);
        params.put("c", code);
        // Sends the phone as p, the code as c, the app's versionCode as vc and the stored app type
        // as apptp.
        params.put("vc", String.valueOf(HdcUtil.getVersionCode(activity)));
        params.put("apptp", up.getAppType()+"");
        String resp= (String) finalClient.postSync(urlLoc,
                params);
        try {
            if (StringUtils.isBlank(resp)) {
               return false;
            }
        	JSONObject jsonres = new JSONObject(resp);
			// The result is true only when both s and r are the string "1"; a blank response or
			// malformed JSON gives false.
			if ("1".equals(jsonres.getString("s"))) {
				if ("1".equals(jsonres.getString("r"))) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return false;
    }

    /**
     * 成功上报拨号
     */
    public static void callHistory(String id,String type,final Activity activity,String fw,String call,final CallHistoryCallBack callHistoryCallBack) {
        UserSharedPreferences up = new UserSharedPreferences(activity);
        new UserSharedPreferences(activity,
                up.getPhoneNum());
        FinalHttp finalClient = HttpUtils.getSSLFinalClinet();
        // ReqParams.getParams supplies the shared request parameters, and id, type and fw are
        // added on top of them.
        AjaxParams pp= ReqParams.getParams(activity);
        pp.put("id", id);
        pp.put("type", type);
        pp.put("fw", fw);
        // Asynchronous post: the method returns at once, and the outcome arrives later in the
        // AjaxCallBack below.
        finalClient.post(urlCall, pp, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(content);
                    // An s of "1" notifies the optional callback, "0" is ignored, "8" shows
                    // InvaliDailog with the auth field, and any other value toasts the m field;
                    // parse errors are swallowed.
                    if (json.containsKey("s")
                            && "1".equals(json.getString("s"))) {
                        if (callHistoryCallBack != null) {
                            callHistoryCallBack.onCallHistoryOk();
                        }

                    } else if (!"0".equals(json.getString("s")))
                        if ("8".equals(json.getString("s"))) {
                            InvaliDailog.show(activity,
                                    json.getString("auth"));
                        } else {
                            ToastUtils.show(json.getString("m"));
                        }
                } catch (Exception e) {

                }
            }

            // Network failures reach only the base handler, so the callback is not invoked on
            // failure.
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
            }

        });
    }
    
    /**
     * 获取客服电话
     * @param type 0-好多车，其他-运到了
     * @return
     */
    public static String getPhoneCall(int type) {
    	return type == 0 ? "400-000-0000" : "400-000-0001";
    }
    
    /**
     * 获取应用名称
     * @param type 0-好多车，其他-运到了
     * @return
     */
    public static String getName(int type) {
    	return type == 0 ? "好多车" : "运到了";
    }

    public static String getMapVal(Map<String, String> infoMap, String key) {
        // Returns the empty string when the map is null or lacks the key; a key that is present
        // with a null value still yields null.
        return infoMap != null && infoMap.containsKey(key) ? infoMap.get(key) : "";
    }

    public static String getJsonVal(JSONObject jsonObj, String key) {
        // A null object, a missing key and a JSONException all leave the empty string as the
        // result.
        String val = "";
        if (jsonObj != null) {
            try {
                if (jsonObj.has(key)) {
                    val = jsonObj.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Same contract as getJsonVal, but for a fastjson object, checking containsKey instead of has.
     */
    public static String getJsonVal2(com.alibaba.fastjson.JSONObject jsonObj, String key) {
        String val = "";
        if (jsonObj != null) {
            try {
                if (jsonObj.containsKey(key)) {
                    val = jsonObj.getString(key);
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * 去除列表中的重复元素（保留首次出现的元素）
     * @param list
     * @return
     */
    public static List<?> removeDuplicate(List<?> list) {
        // Changes the given list in place, so the list must support remove. For each i, the inner
        // loop walks from the end back to i+1, so removals never shift the indexes still to be
        // visited, and the first occurrence survives. For example, [a, b, a, c, b] loses the
        // second a when i is 0 and the last b when i is 1, leaving [a, b, c].
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }
    
    /**
     * Notified by callHistory only when the server's s field is "1".
     */
    public interface CallHistoryCallBack {
        public void onCallHistoryOk();
    }


    /**
     * 获取本机手机号码
     * @param context 上下文
     * @return 手机号
     */
    public static String getUserPhoneNum(Context context){
    	//需在AndroidMainfest.xml加入权限，即<uses-permission android:name="android.permission.READ_PHONE_STATE"></uses-permission>
    	TelephonyManager tpm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// getLine1Number may return null; that case and strings made only of zeros are both
    	// returned as the empty string.
    	String number = tpm.getLine1Number();
    	if(number!=null && Pattern.matches("^0*$", number)){ //全是为0返回空
    		number = "";
    	}
    	return number==null? "":number;
    }

    
    
    /**
     * 获取当前用户手机号，用作设备标识
     * @param context 上下文
     * @return 当前用户手机号
     */
    public static String getUserPhoneIMIE(Context context) {
    	// Reads the phone of the current model user from YunDaoleApplication, not a hardware
    	// identifier.
    	String imei = YunDaoleApplication.getInstance().getCore().getModelUser().getPhone();
    	return imei;
	}
    
    /**
     * 用户退出
     * @param context
     */
    public static void logout(Context context){
		
		Intent intent=new Intent();
		// The phone is read before clearUserStorage runs, so it can still be passed to the login
		// screen as the "phone" extra.
		String phone = YunDaoleApplication.getInstance().getCore().getModelUser().getPhone();
        // All cleanup steps share one try block; an exception skips the remaining steps, but the
        // login screen is still started.
        try {
        	//清理本地缓存
			HdcUtil.clearCache(context);

		YunDaoleApplication.getInstance().getCore().clearUserStorage();
		new UserSharedPreferences(context).setPassword("");
		JPushSetting.setJpushOff(context);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(9999);
		nm.cancelAll();
		
		//关闭所有页面
		ActivityManager.getScreenManager().popAllActivity();
        } catch (Exception e) {
		}
		
		intent.putExtra("phone", phone);
		intent.setClass(context, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
		context.startActivity(intent);
	}
    
    /**
	 * 读取缓存本地json数据
	 *
	 * @return
	 */
	public static String readCache(Context context, String filename) {
		String resultLoad = "";
		FileInputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			// Reads the whole private file through a 512-byte buffer; the bytes are decoded with
			// the platform default charset, matching value.getBytes() in writeCache.
			inputStream = context.openFileInput(filename);
			outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			resultLoad = outputStream.toString();
		} catch (FileNotFoundException e) {
			// A missing file is created empty through writeCache, and the result is the empty
			// string.
			writeCache(context,filename,"");
		} catch (IOException e) {
			e.printStackTrace();
		}
		 catch (Exception e) {
			 e.printStackTrace();
		}
		finally {
			// Both streams are handed to FileUtils for closing even after a failure, including one
			// that was never opened and is still null.
			FileUtils.closeOutputStream(outputStream);
			FileUtils.closeInputStream(inputStream);
		}
		return resultLoad;
	}


    /**
     * 写入缓存json文件
     *
     * @param context
     * @param key
     *            以filename为key
     * @param value
     *            以Json格式为value
     */
    public static void writeCache(Context context, String key, String value) {

            // A null value writes nothing and leaves any existing file untouched.
            if (value != null) {
                FileOutputStream outputStream = null;
                try {
                    // MODE_PRIVATE replaces the file's previous contents rather than appending to
                    // them.
                    outputStream = context.openFileOutput(key, Context.MODE_PRIVATE);
                    outputStream.write(value.getBytes());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    FileUtils.closeOutputStream(outputStream);
                }
            }

    }

    public static void clearCache(Context context){
        // Deletes each file in the app's files directory whose name contains _cache.json; files
        // written by writeCache under other names are kept.
        File files[] = context.getFilesDir().listFiles();
        List<File> fileList = Arrays.asList(files);
        for(File file:fileList){
            if(file.getName().contains("_cache.json")){
                file.delete();
            }
        }
    }

	/**
	 * 判断程序是否在前台运行
	 * @param context
	 * @return
	 */
	public static boolean isForground(Context context) {
		android.app.ActivityManager am = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the single most recent task and compares its top activity's package with
		// this app's package.
		List<android.app.ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (!list.isEmpty()) {
			ComponentName cpn = list.get(0).topActivity;
			if (cpn.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * dilaog非空判断 dialog消失
	 * @param dialog
	 */
	public static void dismissDialog(Dialog dialog){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Levels 1 to 10 each map to a pair of R.mipmap resources: element 0 is the icon and element 1
	 * the title image. Any other level returns null, which callers must check for.
	 */
	public static int[] getGradePic(int gradeLevel){
		
		int[] src = null;
		int rID = 0;
		int tID =0;
		switch(gradeLevel){
		case 1:
			rID = R.mipmap.icon_soldier;
			tID = R.mipmap.title_shibing;
			break;
			case 2:
				rID = R.mipmap.icon_banzhang;
				tID = R.mipmap.title_banzhang;
				break;
			case 3:
				rID = R.mipmap.icon_lianzhang;
				tID = R.mipmap.title_lianzhang;
				break;
			case 4:
				rID = R.mipmap.icon_yinzhang;
				tID = R.mipmap.title_yinzhang;
				break;
			case 5:
				rID = R.mipmap.icon_tuanzhang;
				tID = R.mipmap.title_tuanzhang;
				break;
			case 6:
				rID = R.mipmap.icon_lvzhang;
				tID = R.mipmap.title_lvzhang;
				break;
			case 7:
				rID = R.mipmap.icon_shizhang;
				tID = R.mipmap.title_shizhang;
				break;
			case 8:
				rID = R.mipmap.icon_junzhang;
				tID = R.mipmap.title_junzhang;
				break;
			case 9:
				rID = R.mipmap.icon_siling;
				tID = R.mipmap.title_siling;
				break;
			case 10:
				rID = R.mipmap.icon_tongshuai;
				tID = R.mipmap.title_tongshuai;
				break;
			default:
				return null;
		}
		
				src = new int[2];
				src[0] = rID;
				src[1] = tID;
		return src;
	}

	/**
	 * 0-9补足为两位数字，其他数字原样返回
	 * @param mformat
	 * @return
	 */
	public static String formartTen(int mformat){

		// Only 0 to 9 gain a leading zero: 7 gives "07", while 10 and -3 stay "10" and "-3".
		String madatFormat = mformat+"";
		if((mformat)<10 && (mformat)>=0)
			madatFormat = "0"+(mformat);
		return madatFormat;
	}
	
    public static void getLastSetWaiting(final Activity activity){
    	String urlLoc = YunDaoleUrlHelper.getUrlPrex()+"/GetWaitToBeLoadStatus";
    	FinalHttp finalClient = HttpUtils.getSSLFinalClinet();
        UserSharedPreferences up = new UserSharedPreferences(
        		activity);
        UserSharedPreferences upCurUser = new UserSharedPreferences(
        		activity, up.getPhoneNum());
        // Skips the request when the stored token is the fixed string that initRoles answers with
        // a login dialog.
        if ("XXXXXXXXXXXXXXXX".equals(upCurUser.getLogonBean().getToken()))
            return;
        AjaxParams ajaxParams = ReqParams.getParams(activity);
        finalClient.post(urlLoc, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String strReturn) {
                super.onSuccess(strReturn);
                try {
                	com.alibaba.fastjson.JSONObject json = JSON.parseObject(strReturn);
                    // fastjson getInteger returns an Integer, so a missing s or status field fails
                    // on unboxing and is swallowed by the catch below.
                    if (json.getInteger("s")==1) {
                    	int status = json.getInteger("status");
                    	/**
                    	 * 待发车 0:未开启接货功能；2：不符合待发车条件；1：符合待发车条件
                    	 */
                    	if(status==0){
                    		// Status 0 sets JiehuoStatus to 1, and statuses 1 and 2 set it to 0;
                    		// only an unlisted status sets IsNeedJieHuo to true.
                    		ConfigInfoSP.getInstance().setJiehuoStatus(1);
                    		ConfigInfoSP.getInstance().setIsNeedJieHuo(false);
                    	}else if(status==2){
                    		ConfigInfoSP.getInstance().setJiehuoStatus(0);
                    		ConfigInfoSP.getInstance().setIsNeedJieHuo(false);
                    	}else if(status==1){
                    		ConfigInfoSP.getInstance().setJiehuoStatus(0);
                    		ConfigInfoSP.getInstance().setIsNeedJieHuo(false);
                    	}else{
                    		ConfigInfoSP.getInstance().setJiehuoStatus(0);
                    		ConfigInfoSP.getInstance().setIsNeedJieHuo(true);
                    	}

    	         		// The broadcast goes out after ConfigInfoSP is updated, so receivers of
    	         		// the refresh action read the new values; it is not sent when s is not 1
    	         		// or parsing fails.
    	         		Intent jiehuoIntent = new Intent("com.beldalin.e6yundriver.refreshJiehuoStatus");
    	    			activity.sendBroadcast(jiehuoIntent);   
                	}else if(json.getInteger("s") == 0){
                		
                	}
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    /**
     * 认证权限：审核通过（auditStatus 为 "1"）时返回 true；否则游客弹登录框，待审核弹等待框，其余弹认证框
     * @param type 登录弹窗的类型，见 AudstDialog.logonDialog
     */
    public static boolean initRoles(Activity activity, int type) {
        // The audit check comes first, so an approved account returns true before its token is
        // examined.
        UserSharedPreferences uspf = new UserSharedPreferences(activity);
        com.beldalin.e6yundriver.bean.LogonBean logonBean = new UserSharedPreferences(activity, uspf.getPhoneNum()).getLogonBean();
        if ("1".equals(logonBean.getAuditStatus())) {
            return true;
        }
        if ("XXXXXXXXXXXXXXXX".equals(logonBean.getToken())) {
            AudstDialog.logonDialog(activity, type);
        } else if ("0".equals(logonBean.getAuditStatus())) {
            AudstDialog.waitDialog(activity);
        } else {
            AudstDialog.authDialog(activity);
        }
        return false;
    }

    /** 手机信息：机型,系统版本,应用版本 */
    public static String getPhoneInfo(Activity activity) {
        return getDeviceName(activity) + "," + getSdkVersion() + "," + getVersionName(activity);
    }

    /** 活动 mid 的分享模板中随机的一个，没有模板时返回 null */
    public static ActiveShareBean getRandomTemplate(int mid) {
        // The map is keyed by the activity mid; a new Random on each call picks every template
        // with equal chance.
        List<ActiveShareBean> list = YunDaoleApplication.getInstance().getActiveShareMap().get(mid);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(new java.util.Random().nextInt(list.size()));
    }
}
