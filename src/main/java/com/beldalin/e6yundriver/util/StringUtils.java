/*
 * Static helpers for blank and number checks, grouping and shortening text, day-difference labels,
 * image cache keys and reading streams. getKey builds the keys that MemoryCache uses, and
 * formatDay takes today's date from TimeBean and parses it with DateUtil.fmtYMD.
 */
package com.beldalin.e6yundriver.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.android.util.TimeBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * StringUtils.java
 */
public class StringUtils {
	/**
	 * Returns true for null, empty, or text made only of spaces, tabs, CR and LF; any other
	 * whitespace counts as content.
	 */
	public static boolean isBlank(String str) {
		int strLen = 0;
		if (str == null || "".equals(str)) {
			return true;
		} else {
			strLen = str.length();

			for (int i = 0; i < strLen; ++i) {
				char cc = str.charAt(i);
				if (cc != 32 && cc != 9 && cc != 13 && cc != 10) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Splits str into groups of bit characters from the left, joined by symbol. For example,
	 * "1234567" with bit 3 and "-" gives count 3: "123", then "-456", then "-7" as the last group,
	 * which runs to the end of the string. An empty str gives "", and a bit of 0 throws
	 * ArithmeticException.
	 */
	public static String formartStrNum(String str, int bit, String symbol) {
		int count = 0;
		if (str.length() % bit == 0) {
			count = str.length() / bit;
		} else {
			count = str.length() / bit + 1;
		}
		String str_set = "";
		for (int i = 0; i < count; i++) {
			int startPoint = i + 1;
			int endPoint;
			if (startPoint == count) {
				endPoint = str.length();
			} else {
				endPoint = startPoint * bit;
			}
			if (i == 0) {
				str_set += str.substring(i, endPoint);
			} else {
				str_set += symbol + str.substring(i * bit, endPoint);
			}
		}
		return str_set;
	}
	
	/**
	 * 集合以逗号分隔
	 * 
	 * @param strArr
	 * @return
	 */
	public static String getCommaString(List<String> strArr) {
		// 拼接参数
		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < strArr.size(); i++) {
            // The comma test checks the builder's length, not the index, so an empty first item
            // produces no comma; for example, ["", "a"] gives "a".
            if(strBuilder.length()>0){
            	strBuilder.append(",");
            }
            strBuilder.append(strArr.get(i));
		}
		return strBuilder.toString();
	}
	
	/**
	 * <b>功能:</b><br>
	 * 格式化字符串显示，如果超过max长度，就截取前max个字符，后面加上...
	 * @param text
	 * @param max  max是-1，就不限制长度了
	 * 
	 */
	public static String formatContent(String text,int max){
		// Because isNull also treats the text "null" as empty, the string "null" comes back as "".
		// Example: ("abcdef", 3) gives "abc...".
		if(!isNull(text)){
			if(max!=-1){
				if(text.length()>max){
					text=text.substring(0, max)+"...";
				}
			}
		}else{
			text="";
		}
		return text;
	}
	
	
	public static Boolean isNull(String arg) {

		// Comparing through the literals first means a null arg reaches no method call.
		if ("".equals(arg) || "null".equals(arg) || arg == null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 验证是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str){
		   // The "*" quantifier lets an empty string match, so "" returns true; null throws.
		   Pattern pattern = Pattern.compile("[0-9]*");
		   return pattern.matcher(str).matches();    
	}
	
	/**
	 * 验证手机号
	 * @param mobService
	 * @return
	 */
	public static boolean isMobileNO(String mobService)
	{
	    // Allows 3 to 9 as the second digit, a wider set than MobileUtils.isMobileNO allows.
	    Pattern p = Pattern.compile("^1[3456789]\\d{9}$");
	    Matcher m = p.matcher(mobService);
	    return m.matches();
	}
	
	/**
	 * 功能: 时间转化时间差
	 */
	public static int getBetweenTimeNumber(String startDate, String endDate) {
        long timeNumber = 0;
        SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date beginTime = dataformat.parse(startDate);
            Date endTime = dataformat.parse(endDate);
            // Gives whole hours, truncated toward zero; for example, 10:00:00 to 12:59:59 gives 2.
            // A parse error is logged and 0 is returned.
            timeNumber = (endTime.getTime() - beginTime.getTime()) / 3600000;
        } catch (Exception e) {
        	Log.i("msg", e.getMessage());
        }
        return (int) timeNumber;
    }
	  @SuppressLint("SimpleDateFormat") 
	  public static String getTime(String user_time,String nowDateTime) { 
        String strTime = "";
		long days = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		  try {
			  //两个时间之间的天数
			  Date d1 = sdf.parse(user_time);  
			  Date d2 = sdf.parse(nowDateTime);     
			  // Days are positive when user_time is later than nowDateTime. A parse error leaves
			  // days at 0, which shows as "今天".
			  days = (d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000);
		  } catch (Exception e) {
		  } 
		  int user_days= (int) days;     

		  if(user_days==-3){//这几天变成中文
			  strTime="大前天";
		  }else if(user_days==-2){
			  strTime="前天";
		  }else if(user_days==-1){
			  strTime="昨天";
		  }else if(user_days==0){
			  strTime="今天";
		  }else if(user_days==1){
			  strTime="明天";
		  }else if(user_days==2){
			  strTime="后天";
		  }else if(user_days==3){
			  strTime="大后天";
		  }else if(user_days<-3){
			  // For example, -5 becomes "-5天前", then the minus sign is removed to give "5天前".
			  strTime=user_days+"天前";
			  if(strTime.contains("-")){
				  strTime=strTime.replace("-","");
			  }
		  }else{//未来时间
			  // This covers only differences over 3; for example, 5 gives "5天后".
			  strTime=user_days+"天后";
		  }
	        return strTime;    
	  }  
	  
	    public static String formatDay(String user_time){
	    	  //计算与当前日期相差的天数
	    	String strTime = "";
	    	long days = 0;
	    	  try {
	    		  Date d1 = DateUtil.fmtYMD.parse(TimeBean.getCurrentTime());  
	    		  Date d2 = DateUtil.fmtYMD.parse(user_time);     
	    		  // Here days is positive when user_time is later than today. Only 0, 1 and 2 get
	    		  // a label; every other value, including any past date, gives "". A parse error
	    		  // leaves days at 0, which shows as "今天".
	    		  days = (d2.getTime() - d1.getTime()) / (24 * 60 * 60 * 1000);
	    	  } catch (Exception e) {
	    	  } 
	    	  if(days==0){
				  strTime="今天";
			  }else if(days==1){
				  strTime="明天";
			  }else if(days==2){
				  strTime="后天";
			  }else {
				  strTime="";
			  }
	    	return strTime;
	    }
	  
	  /**
       * 功能 ：图片缓存key
       * 格式：img_ + hashCode
       */
	  public static String getKey(String path) {
			// The key depends only on path.hashCode(), so the same path always maps to the same
			// key; a null path throws.
			return "img_" + path.hashCode();
		}

	public static String inputStreamToString(InputStream in) {
		// Reads with the platform's default charset and appends lines without line breaks, so
		// "a\nb" becomes "ab". A read error returns the text read so far.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuffer sb = new StringBuffer();
		String l;
		try {
			while ((l = reader.readLine()) != null) {
				sb.append(l);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
