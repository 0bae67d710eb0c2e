/*
 * Test helper that inserts plans directly into the local table through DBContext, with fixed
 * level, mode and reminder. It also builds yyyyMMddHHmm times relative to the current clock.
 */
package miberel.tarena;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import miberel.tarena.dbcontext.DBContext;

import org.robolectric.RuntimeEnvironment;

/** Test helper: stores plans in the app's table as PlanActivity does. */
public class Plans {

	/** yyyyMMddHHmm of now moved by the given minutes. */
	public static long inMinutes(int minutes) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, minutes);
		// For example, at 10:45 on 2 Jan 2025, inMinutes(30) gives 202501021115; crossing midnight
		// changes the date as well.
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(cal.getTime()));
	}

	public static long add(String title, long start, long end) {
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		// Derived from the title, so tests can check a copied row's content, such as "A content".
		cv.put("content", title + " content");
		cv.put("starttime", start);
		cv.put("endtime", end);
		cv.put("level", 2);
		cv.put("mode", 0);
		cv.put("remindtime", 0);
		return new DBContext(RuntimeEnvironment.getApplication()).insert(cv);
	}
}
