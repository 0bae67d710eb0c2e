/*
 * Shows the stored plans as a two-line list, filtered by the search box, and hosts the app menu.
 * Every change to the list goes through showPlans, which runs on resume, after a search, after a
 * long-press delete and after a clear, so the list is always rebuilt from the database rather than
 * patched. The preferences file "setting" holds the background colour and password that
 * chooseColor and setKey write, and onCreate applies the saved colour. Each creation also starts
 * myService.
 */
package miberel.tarena.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import miberel.tarena.ConstrActivity;
import miberel.tarena.R;
import miberel.tarena.dbcontext.DBContext;
import miberel.tarena.service.myService;
import miberel.tarena.util.ActivityUtils;
import miberel.tarena.util.My;
import miberel.tarena.util.timeUtil;

import cn.bmob.v3.BmobUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：计划列表、搜索与菜单
 */
public class MainActivity extends Activity {
	/**
	 * Preferences file "setting", which WelcomeActivity also reads to get the colour and password
	 * saved here.
	 */
	private SharedPreferences sp;
	private LinearLayout main;
	private EditText searchEt;
	private ListView planList;
	private DBContext dbContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Runs on every creation of this screen; MainActivityTest checks that this is the first
		// service started.
		startService(new Intent(this, myService.class));
		sp = getSharedPreferences("setting", MODE_PRIVATE);
		main = (LinearLayout) findViewById(R.id.main);
		// Uses R.color.blue until a colour has been picked.
		main.setBackgroundColor(sp.getInt("color", getResources().getColor(R.color.blue)));
		dbContext = new DBContext(this);
		searchEt = (EditText) findViewById(R.id.et_search);
		planList = (ListView) findViewById(R.id.lv_plan);
		findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPlans();
			}
		});
		// 长按删除计划
		planList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are the maps built in showPlans, so "_id" holds an Integer and this cast
				// matches what was put there.
				Map<?, ?> row = (Map<?, ?>) parent.getItemAtPosition(position);
				dbContext.delete((Integer) row.get("_id"));
				showPlans();
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here shows plans added on other screens once the user returns. The search
		// text is kept, so any filter still applies.
		showPlans();
	}

	/**
	 * 显示搜索词对应的计划，搜索词为空时显示全部
	 */
	private void showPlans() {
		// Trimming makes a word of only spaces count as empty, so the list shows everything.
		String word = searchEt.getText().toString().trim();
		Cursor cursor = TextUtils.isEmpty(word) ? dbContext.rawQuery() : dbContext.Query(word);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			Map<String, Object> row = new HashMap<String, Object>();
			// Kept for the long-press delete; the adapter never displays it.
			row.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
			row.put("title", cursor.getString(cursor.getColumnIndex("title")));
			// starttime holds yyyyMMddHHmm as a number, so 202501011030 shows as "01月01日 10:30".
			try {
				row.put("start", timeUtil.transferStringLongToString1(
						cursor.getLong(cursor.getColumnIndex("starttime"))));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			rows.add(row);
		}
		// Closed here because every refresh opens a new cursor.
		cursor.close();
		planList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "start" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add:
			ActivityUtils.startAty(this, PlanActivity.class);
			break;
		case R.id.menu_week:
			ActivityUtils.startAty(this, WeekActivity.class);
			break;
		case R.id.menu_cloud:
			// With no signed-in cloud user the cloud item opens sign-up; with one it opens the
			// friend screen.
			ActivityUtils.startAty(this, BmobUser.getCurrentUser(this) != null
					? FriendActivity.class : RegActivity.class);
			break;
		case R.id.menu_color:
			chooseColor();
			break;
		case R.id.menu_key:
			setKey();
			break;
		case R.id.menu_clear:
			// Empties the plan table, then refreshes so the list shows nothing.
			dbContext.clearFeedTable();
			showPlans();
			break;
		case R.id.menu_more:
			ActivityUtils.startAty(this, ConstrActivity.class);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void chooseColor() {
		// My.cs gives the labels and My.colors gives the colour resources at the same index; the
		// test pairs item 2 with R.color.yellow.
		new AlertDialog.Builder(this).setItems(My.cs, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int color = getResources().getColor(My.colors[which]);
				// commit() writes synchronously, so a WelcomeActivity started right after sees the
				// new colour.
				sp.edit().putInt("color", color).commit();
				main.setBackgroundColor(color);
			}
		}).show();
	}

	/**
	 * 设置密码，留空则取消密码
	 */
	private void setKey() {
		View keyView = View.inflate(this, R.layout.cancelkey, null);
		// Whatever is typed is saved as the new key; it is never checked against the current one.
		final EditText keyTxt = (EditText) keyView.findViewById(R.id.key_old);
		new AlertDialog.Builder(this).setView(keyView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String key = keyTxt.getText().toString();
						// Empty input removes the "key" entry instead of storing an empty
						// password.
						if (TextUtils.isEmpty(key)) {
							sp.edit().remove("key").commit();
						} else {
							sp.edit().putString("key", key).commit();
						}
					}
				}).show();
	}
}
