/*
 * Adds a lottery reminder to the device calendar and then registers it with the server.
 * setCalanderEvent first checks the network and makes sure a calendar exists, creating a local one
 * if the provider has none. It then inserts a zero-length event at the given time with a 3-minute
 * alert reminder, notifies the listener and finally calls setAlarm. setAlarm posts the id to the
 * SetLuckDrawRemind endpoint and reacts to the status field of the JSON reply. Both methods share
 * the static uspf, which setCalanderEvent reassigns on every call.
 */
package com.beldalin.e6yundriver.active;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SetLotteryAlarm {
	
	/**
	 * Reassigned from the activity on each setCalanderEvent call and read there to get the app
	 * name for the event text.
	 */
	private static UserSharedPreferences uspf;
	/**
	 * Full endpoint built once, at class load, from the prefix YunDaoleUrlHelper returns at that
	 * moment.
	 */
	private final static String URL_SETALARM= YunDaoleUrlHelper.getUrlPrex()+"/SetLuckDrawRemind";
	
	/**
	 * Raw calendar provider content URIs for the calendars, events and reminders tables.
	 */
	private static String calanderURL = "content://com.android.calendar/calendars";
	private static String calanderEventURL = "content://com.android.calendar/events";
	private static String calanderRemiderURL = "content://com.android.calendar/reminders";

	 /**
	  * dateStr must match the pattern yyyy/MM/dd HH:mm:ss and is read in the device's default time
	  * zone. Only a ParseException is caught here, so other exceptions from the provider calls
	  * reach the caller.
	  */
	 @SuppressLint("SimpleDateFormat") public static void setCalanderEvent(final Activity activity, final String id, 
			 final String dateStr, final SetAlarmListener listener) {
		 
		 uspf=new UserSharedPreferences(activity);
		 
		 try {
			// Returns before any calendar change, so with no network neither the event nor the
			// server request is made.
			if(!NetworkUtil.isNetworkOk()){
				ToastUtils.show("请检查网络后重试");
				return;
			}
			// 获取日历提供者的主账号
			Cursor userCursor = activity.getApplicationContext().getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
			if (userCursor != null && userCursor.getCount() > 0) {
				userCursor.moveToLast();
				// 本地账户id
				String string = userCursor.getString(userCursor.getColumnIndex("_id"));
				
			} else {
				// 本地创建日历账户
				TimeZone timeZone = TimeZone.getDefault();
				// With no calendar at all, a local calendar is inserted so the event below has a
				// CALENDAR_ID to point to.
				ContentValues value = new ContentValues();
				value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "本地账户");
				value.put(Calendars.NAME, "本地账户");
				value.put(Calendars.ACCOUNT_NAME, "本地账户");
				value.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
				value.put(Calendars.CALENDAR_DISPLAY_NAME, "本地账户");
				value.put(Calendars.VISIBLE, 1);
				value.put(Calendars.CALENDAR_COLOR, Color.RED);
				value.put(Calendars.CALENDAR_ACCESS_LEVEL,Calendars.CAL_ACCESS_OWNER);
				value.put(Calendars.SYNC_EVENTS, 1);
				value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
				value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);
				Uri calendarUri = Uri.parse(calanderURL);
				// Inserting into the calendars table needs the caller-is-sync-adapter flag plus
				// the account name and type as query parameters, which the provider takes the
				// account from.
				calendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
						.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "本地账户")
						.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
						.build();
				activity.getApplicationContext().getContentResolver().insert(calendarUri, value);
			}
			if (userCursor != null) {
				userCursor.close();
			}
			// 查询日历账户表
			Cursor calendarCursor = activity.getApplicationContext().getContentResolver().query(Uri.parse(calanderURL),
					null, null,null,
					null);
			// Queried again so a calendar created just above is seen; the first row's _id is used
			// even when several calendars exist.
			if (calendarCursor != null && calendarCursor.getCount() > 0) {
				// 存在日历的id账户
				calendarCursor.moveToFirst();
				String calId = calendarCursor.getString(calendarCursor.getColumnIndex("_id"));
				calendarCursor.close();
				
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				// The parsed Date holds epoch milliseconds for the text read in the default time
				// zone.
				Date mInitialDate =format.parse(dateStr);
					
				ContentValues event = new ContentValues();
				
				event.put(Events.TITLE, HdcUtil.getName(uspf.getAppType())+"抽奖提醒");
				event.put(Events.DESCRIPTION,HdcUtil.getName(uspf.getAppType())+"0元抽大奖活动马上要开始啦，赶紧打开"+HdcUtil.getName(uspf.getAppType())+"APP准备抽奖吧~");
				
				event.put(Events.CALENDAR_ID,calId); 
				System.out.println("calId: "+calId);
				event.put(Events.EVENT_LOCATION, HdcUtil.getName(uspf.getAppType())+"APP");
			
			Calendar calendarDate=Calendar.getInstance();
			calendarDate.setTime(mInitialDate);
			// Round-tripping through Calendar yields the same epoch milliseconds as mInitialDate.
			long start = calendarDate.getTime().getTime();
			
			event.put(Events.DTSTART, start); 
		
			
			// End equals start, so the event has zero length.
			event.put(Events.DTEND, start); 
			
			// HAS_ALARM marks the event as having reminders; the reminder row itself is inserted
			// below.
			event.put(Events.HAS_ALARM, 1);
			event.put(Events.EVENT_TIMEZONE,	TimeZone.getDefault().getID());
			

			Uri eventUri = activity.getApplicationContext().getContentResolver().insert(Uri.parse(calanderEventURL), event);
			// A null URI means the provider did not insert the row; the listener and the server
			// call are then skipped.
			if (eventUri == null) {
				ToastUtils.show("添加日历事件失败，请重试");
				return;
			}
			
	        // The new event URI ends in the row id, e.g. a URI ending in /events/42 gives 42,
	        // which the reminder row must reference.
	        long eventId = Long.parseLong(eventUri.getLastPathSegment());
	        
	        ContentValues reminders = new ContentValues();
	        reminders.put(Reminders.EVENT_ID, eventId);
	        // Alerts 3 minutes before DTSTART, matching the success toast text.
	        reminders.put(Reminders.MINUTES, 3);  
	        reminders.put(Reminders.METHOD, Reminders.METHOD_ALERT);
	        activity.getApplicationContext().getContentResolver().insert(Uri.parse(calanderRemiderURL), reminders);
	        
	        // The listener fires as soon as the local event and reminder are written, before the
	        // server reply arrives and whatever it says.
	        listener.onSetAlarmSuccess();
	        
	        ToastUtils.show("设置日历提醒成功，抽奖前3分钟提醒您。");	
	        
	        // Server registration runs last and only on this success path.
	        setAlarm(activity,id,listener);
			
	     }else{
	    	 if (calendarCursor != null) {
	    		 calendarCursor.close();
	    	 }
	    	 ToastUtils.show("添加日历账户失败,请重试");
	     }
		 
		 }catch (ParseException e) {
			 e.printStackTrace();
			ToastUtils.show("添加日历事件失败，请重试");
		}
	}
	 
	 
	 /**
	  * Posts the reminder id along with the common parameters that ReqParams builds for the
	  * activity.
	  */
	 public static void setAlarm(final Activity mActivity,final String id,final SetAlarmListener listener) {
		  
		  FinalHttp fh = HttpUtils.getSSLFinalClinet();
			AjaxParams params = ReqParams.getParams(mActivity);
			params.put("id", id);
		  
		  // The reply is handled asynchronously; a network failure goes only to the base
		  // onFailure, with no toast.
		  fh.post(URL_SETALARM, params, new AjaxCallBack<String>() {
			  @Override
			  public void onFailure(Throwable t, String strMsg) {				
				super.onFailure(t, strMsg);
				}
				  
			  @Override
			  public void onSuccess(String t) {
				  
				  super.onSuccess(t);
					try {
						// Status s: 1 shows nothing, 8 opens InvaliDailog with the auth value, 0
						// shows the server message m; any other value is ignored.
						JSONObject postJson = JSON.parseObject(t);
						if (postJson.getIntValue("s") == 1) {
							
						} else if (postJson.getIntValue("s") == 8) {
							InvaliDailog.show(mActivity,
									postJson.getString("auth"));
						} else if (postJson.getIntValue("s")==0) {
						   ToastUtils.show(postJson.getString("m"));	
						} 
					} catch (Exception e) {
						e.printStackTrace();
						
						ToastUtils.show(R.string.opt_failed);
					}

				}
			});
		  
	  }
}
