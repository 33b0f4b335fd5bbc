/*
 * Keeps one shared Toast for the whole app, so successive calls update a single Toast instead of
 * creating new ones. The Toast is created lazily from the application context, which avoids
 * holding the caller's activity. Creation uses a double-checked lock on lock; after that, every
 * overload only resets the text and duration and calls show.
 */
package com.beldalin.e6yundriver.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	 public static Toast toast = null;  
	 
	    public static byte[] lock = new byte[0];  
	   
	 
	    public static void show(Context myContext, String text){  
	        
	        if (toast == null){  
	            
	            synchronized (lock) {  
	               
	                if (toast == null){
	                	
	                    // The text given to makeText is overwritten right after by setText, so
	                    // creation only fixes the context.
	                    toast = Toast.makeText(myContext.getApplicationContext() , text, Toast.LENGTH_SHORT);
	                }  
	            }  
	         
	        }  
	         
	        toast.setText(text);
	        toast.setDuration(Toast.LENGTH_SHORT);  
	        toast.show();   
	    } 
	     
	    public static void show(Context context, int resId){  
	    	
	        if (toast == null){
	        	 
	            synchronized (lock){  
	            
	                if (toast == null){  
	                    toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);  
	                } 
	            }  
	        }  
	         
	        // resId must name a string resource, because setText resolves it as one.
	        toast.setText(resId);  
	        toast.setDuration(Toast.LENGTH_SHORT);  
	        toast.show();   
	    } 
	     
	    /**
	     * duration is passed straight to the Toast, so it should be LENGTH_SHORT or LENGTH_LONG.
	     */
	    public static void show(Context context, int resId, int duration){  
	         
	        if (toast == null){  
	             
	            synchronized (lock){  
	                
	                if (toast == null){  
	                    toast = Toast.makeText(context.getApplicationContext(), resId, duration);  
	                }  
	          
	            }  
	        }
	        
	        toast.setText(resId);  
	        toast.setDuration(duration);  
	        toast.show();   
	    }  
}
