/*
 * Values compare as strings, so 3 matches "3"; a row missing the key never matches; onFailure is
 * never called.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Bmob SDK's query: finds the rows of one table of the cloud store that
 * BmobObject keeps (see there) whose fields equal every value asked for.
 */
public class BmobQuery<T> {
	private final String table;
	private final Map<String, Object> where = new HashMap<String, Object>();

	public BmobQuery(String table) {
		this.table = table;
	}

	public void addWhereEqualTo(String key, Object value) {
		where.put(key, value);
	}

	public void findObjects(Context context, FindCallback callback) {
		callback.onSuccess(find(context));
	}

	JSONArray find(Context context) {
		JSONArray rows = BmobObject.rows(context, table);
		JSONArray found = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			boolean match = true;
			for (Map.Entry<String, Object> e : where.entrySet())
				match &= String.valueOf(e.getValue()).equals(row.optString(e.getKey(), null));
			if (match)
				found.put(row);
		}
		return found;
	}
}
