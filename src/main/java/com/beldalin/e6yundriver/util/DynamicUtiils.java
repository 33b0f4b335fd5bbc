/*
 * Posts app-wide notices on the default EventBus as android.os.Message objects whose data bundle
 * holds an E6EventType ordinal under "type". Subscribers compare against ordinal(), so reordering
 * that enum changes every value they receive. Only the upload-progress message adds a second key,
 * "evid", carrying the event id whose upload finished or failed.
 */
package com.beldalin.e6yundriver.util;

import android.os.Bundle;
import android.os.Message;

import com.beldalin.e6yundriver.etms.bean.E6EventType;

import de.greenrobot.event.EventBus;

public class DynamicUtiils {

	public static void sendMessageToShowUnreadDynamic(){
		// The Message is never sent through a Handler; it serves only as a carrier for the bundle
		// on the bus.
		Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putInt("type", E6EventType.DYNAMIC_HAS_UNREAD.ordinal());
		msg.setData(bd);
		EventBus.getDefault().post(msg);
	}
	
	public static void sendMessageToShowUnreadNewOrder(){
		Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putInt("type", E6EventType.NEWORDER_HAS_SEND.ordinal());
		msg.setData(bd);
		EventBus.getDefault().post(msg);
	}
	
	public static void sendMessageUploadProgress(E6EventType type,int evid){
		Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putInt("type", type.ordinal());
		bd.putInt("evid", evid);
		msg.setData(bd);
		EventBus.getDefault().post(msg);
	}

	public static void sendMessageToExcute(){
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt("type",E6EventType.NEWORDER_TO_EXCUTE.ordinal());
		m.setData(b);
		EventBus.getDefault().post(m);
	}

	public static void sendMessageToETMSExcute(){
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt("type",E6EventType.NEWORDER_TO_ETMSEXCUTE.ordinal());
		m.setData(b);
		EventBus.getDefault().post(m);
	}
	
	public static void sendMessageToTrends(){
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt("type",E6EventType.MAIN_TO_TRENDS.ordinal());
		m.setData(b);
		EventBus.getDefault().post(m);
	}

	public static void sendMessageToETMSTrends(){
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt("type",E6EventType.MAIN_TO_ETMSTRENDS.ordinal());
		m.setData(b);
		EventBus.getDefault().post(m);
	}
}
