/*
 * Converts between "yyyy年MM月dd日 HH:mm" style strings and a long whose decimal digits spell
 * yyyyMMddHHmm, and turns such a long into epoch milliseconds.
 */
package miberel.tarena.util;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 日期转型
 *
 */
public class timeUtil {
	/**
	 * 将日期字符串转换为Long类型
	 * @throws ParseException
	 */
	public static Long transferStringDateToLong(String strdatetime) throws ParseException {
		
		
		// Strips the four separators and parses the rest; any other character left over makes
		// Long.parseLong throw NumberFormatException.
		return Long.parseLong(strdatetime.replace("年", "").replace("月", "").replace("日", "").replace(":", "").replace(" ", ""));
		
		
	}
	
	public static String transferStringLongToString(long datetime) throws ParseException{
		// Digits are cut by position (0–3 year, 4–5 month, 6–7 day, 8–9 hour, 10–11 minute), so a
		// value with fewer than 12 digits throws StringIndexOutOfBoundsException.
		String yy=String.valueOf(datetime);
		String y=yy.substring(0,4);
		String M=yy.substring(4,6);
		String d=yy.substring(6,8);
		String h=yy.substring(8,10);
		String c=yy.substring(10,12);
		String strdatetime=y+"年"+M+"月"+d+"日"+" "+h+":"+c;
		return strdatetime;
		
	}
	public static String transferStringLongToString1(long datetime) throws ParseException{
		// Same slicing as above, but the year is left out of the result.
		String yy=String.valueOf(datetime);
		String y=yy.substring(0,4);
		String M=yy.substring(4,6);
		String d=yy.substring(6,8);
		String h=yy.substring(8,10);
		String c=yy.substring(10,12);
		String strdatetime=M+"月"+d+"日"+" "+h+":"+c;
		return strdatetime;
		
	}
	
	
	public static long transfersStringlongtoDate(long datetime){
		String yy=String.valueOf(datetime);
		int yyyy = Integer.parseInt(yy.substring(0, 4));
		int MM = Integer.parseInt(yy.substring(4, 6));
		int dd = Integer.parseInt(yy.substring(6, 8));
		int hh = Integer.parseInt(yy.substring(8, 10));
		int mm = Integer.parseInt(yy.substring(10,12));
		// Calendar.getInstance is lenient by default, so an out-of-range field such as minute 75
		// rolls over into the next hour instead of failing.
		Calendar cal = Calendar.getInstance();
		// Calendar months are 0-based, hence MM - 1. Seconds and milliseconds are cleared, and the
		// default time zone is used.
		cal.set(yyyy, MM - 1, dd, hh, mm);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long times = cal.getTimeInMillis();
		return times;
	}
	

}
