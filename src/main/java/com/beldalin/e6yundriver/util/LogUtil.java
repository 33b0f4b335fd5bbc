/*
 * Thin wrappers around android.util.Log that print only while the public static isPrint flag is
 * true, so setting it to false anywhere silences all of them.
 */
package com.beldalin.e6yundriver.util;

import android.content.Context;
import android.util.Log;

public class LogUtil {
	public  static boolean isPrint= true;
	
	public static void printe(String tag,String msg){
		if(isPrint)
		Log.e(tag, msg);
	}

	public static void printd(String tag,String msg){
		if(isPrint)
		Log.d(tag, msg);
	}

	public static void printi(String tag,String msg){
		if(isPrint)
		Log.i(tag, msg);
	}

	/**
	 * Uses the context's simple class name as the tag; a null context prints nothing.
	 */
	public static void printI(Context context,String msg){
		if(isPrint)
			if(context!=null)
				Log.i(context.getClass().getSimpleName(), msg);
	}

	public static void printv(String tag,String msg){
		if(isPrint)
		Log.v(tag, msg);
	}

	public static void printw(String tag,String msg){
		if(isPrint)
		Log.w(tag, msg);
	}
}
