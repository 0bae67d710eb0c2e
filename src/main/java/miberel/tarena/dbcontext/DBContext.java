/*
 * Stores plans in a local SQLite database file, myplan.db, that has one plan table. The inner
 * helper creates that table the first time the file is opened. Each public method opens the
 * database through the helper and runs one insert, update, delete or query on plan. Methods that
 * return a Cursor leave closing it to the caller. delete and clearFeedTable close the helper, and
 * the next call reopens it.
 */
package miberel.tarena.dbcontext;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBContext {
	private SQLiteDatabase db;
	private DBHelper dbHelper;
	public void onCreate(){
		dbHelper.onCreate(db);
	}

	public DBContext(Context context) {
		// Version 1 of myplan.db; the file is only created or opened on the first
		// getWritableDatabase or getReadableDatabase call.
		dbHelper  = new DBHelper(context, "myplan.db", null, 1);
	}
	public long insert(ContentValues values){

		db = dbHelper.getWritableDatabase();
		// Returns the new row's _id, or -1 when SQLite rejects the row, for example when title or
		// starttime is missing, since both are NOT NULL.
		long rowId = db.insert("plan", null, values);
		Log.i("helper", rowId != -1 ? "insert ok!" : "insert error");
		return rowId;
	}
	public void clearFeedTable() {
		String sql = "DELETE FROM " + "plan" + " ;";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(sql);
		// Resetting the plan entry in sqlite_sequence makes the autoincrement _id restart at 1
		// once the table is emptied; without it new rows would carry on from the old highest id.
		revertSeq();
		dbHelper.close();
	}
	private void revertSeq() {

		String sql = "update sqlite_sequence set seq=0 where name='plan'";

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(sql);

		dbHelper.close();
	}
	public int getLastId(){
		db = dbHelper.getWritableDatabase();
		// last_insert_rowid() is the rowid of the most recent insert on this connection; the query
		// yields that same value once per row of plan, so only the first row is read.
		Cursor c = db.query(
				"plan",
				new String[]{"last_insert_rowId()"},
				null,
				null,
				null,
				null,
				null);
		c.moveToNext();
		int lastInsertId = c.getInt(0);
		c.close();
		Log.i("id","lastInsertId="+lastInsertId);
		return lastInsertId;

	}
	public int update(ContentValues values,String id){
		db = dbHelper.getWritableDatabase();
		// Returns the number of rows changed, which is 0 when no row has the given _id.
		int rows = db.update(
				"plan",
				values, 
				"_id=?", new String[]{id});
		return rows;

	}
	public Cursor getById(int id) {
		String[] columns = {"_id","title","content","starttime","endtime","level","mode","remindtime"};
		String selection = "_id=?";
		String[] selectionArgs = {
				String.valueOf(id)
		};
		db = dbHelper.getReadableDatabase();
		return db.query("plan",
				columns,
				selection,
				selectionArgs,
				null,
				null,
				null);
	}
	public void delete(int id){
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		sdb.delete("plan", "_id=?", new String[]{String.valueOf(id)});
		Log.i("CONTEXT", "delete ok!");
		sdb.close();
	}
	public Cursor rawQuery(){
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();		
		String sql = "select _id,title,content,starttime,endtime,level,mode,remindtime from plan"
				+ " order by starttime asc";
		Log.i("TAG", "查询到了");
		return sdb.rawQuery(sql, null);
	}
	public Cursor rawQuery(int id){
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();		
		String sql = "select _id,title,content,starttime,endtime,level,mode,remindtime from plan"
				+ " where _id=" + id;
		Log.i("TAG", "查询到了");
		return sdb.rawQuery(sql, null);
	}
	/**
	 * Title and content are joined with a backtick, so a search term cannot match text that
	 * straddles the end of the title and the start of the content; any % or _ inside word acts as
	 * a LIKE wildcard.
	 */
	public Cursor Query(String word) {
		SQLiteDatabase sdb = dbHelper.getReadableDatabase();		
		String sql = "select _id,title,content,starttime,endtime,level,mode,remindtime from plan "
				+ "where (title||'`'||content) like ?" + " order by starttime asc ";
		return sdb.rawQuery(sql, new String[]{"%" + word + "%"});

	}
	public List<Map<String,Object>> query(){
		List<Map<String,Object>> plans = null;
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query(
				"plan",
				new String[]{"_id","title","content","starttime","endtime","level","mode","remindtime"},
				null,
				null,
				null,
				null,
				null);
		// An empty table gives an empty list, not null.
		if(c!=null){
			plans = new ArrayList<Map<String, Object>>();

			while(c.moveToNext()){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("_id", c.getInt(0));
				map.put("title", c.getString(1));
				map.put("content", c.getString(2));
				map.put("starttime", c.getLong(3));
				map.put("endtime", c.getLong(4));
				map.put("level", c.getInt(5));
				map.put("mode", c.getInt(6));
				map.put("remindtime", c.getInt(7));
				plans.add(map);
			}
			c.close();
			Log.i("helper", "list add scuess");
		}
		return plans;

	}
	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "create table plan(" +
					"_id integer primary key autoincrement," +
					"title varchar(30) not null," +
					"content varchar(200)," +
					"starttime integer not null," +
					"endtime integer not null," +
					"level integer not null," +
					"mode integer not null," +
					"remindtime integer )"; 



			db.execSQL(sql);
			Log.i("helper", "DB create ok!");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
