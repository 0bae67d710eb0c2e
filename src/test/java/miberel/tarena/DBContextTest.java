/*
 * Checks DBContext's query, search, update, delete and clear calls on rows inserted through
 * Plans.add, each test starting on a fresh database.
 */
package miberel.tarena;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Map;

import miberel.tarena.dbcontext.DBContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBContextTest {

	private final DBContext db = new DBContext(RuntimeEnvironment.getApplication());

	/**
	 * Joins the titles in cursor order, each followed by ';', and closes the cursor, so a whole
	 * result can be compared as one string.
	 */
	private static String titles(Cursor c) {
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(c.getString(c.getColumnIndex("title"))).append(';');
		c.close();
		return sb.toString();
	}

	@Test
	public void dataCalls() {
		long run = Plans.add("跑步", 202501021030L, 202501021130L);
		long read = Plans.add("读书", 202501011030L, 202501011130L);
		// Rows come back by start time: 读书 starts a day earlier, although it was inserted second.
		assertEquals("读书;跑步;", titles(db.rawQuery()));
		assertEquals("跑步;", titles(db.rawQuery((int) run)));
		assertEquals("跑步;", titles(db.getById((int) run)));
		// The first map is the first row inserted, not the one with the earliest start.
		Map<String, Object> first = db.query().get(0);
		assertEquals("跑步", first.get("title"));
		assertEquals(202501021030L, first.get("starttime"));
		assertEquals("读书;", titles(db.Query("书")));
		// The search also matches content, and every helper content ends in " content".
		assertEquals("读书;跑步;", titles(db.Query("content")));

		ContentValues cv = new ContentValues();
		cv.put("title", "游泳");
		// Returns the number of changed rows, which is 0 for an id that does not exist.
		assertEquals(1, db.update(cv, String.valueOf(run)));
		assertEquals(0, db.update(cv, "99"));
		db.delete((int) read);
		assertEquals("游泳;", titles(db.rawQuery()));

		db.clearFeedTable();
		assertEquals("", titles(db.rawQuery()));
		// After a clear, the next insert gets id 1 again.
		assertEquals(1, Plans.add("新", 202501011030L, 202501011130L));
	}
}
