/*
 * Unlike the Bmob SDK, which reaches the Bmob cloud over the network, rows stay on the device.
 * save reports 9015 on any insert exception, and delete reports 101 when no row has this objectId.
 */
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Bmob SDK's cloud object (the SDK is served by no registry here and its cloud
 * can't be reached). The cloud store is kept in the app's own storage: one SharedPreferences
 * file, "bmob", holding a JSON array of rows for each table, so data outlives an activity and a
 * restart as a cloud store would. A table is named after the class in lower case ("plan" for
 * entity.Plan). Callbacks run at once, on the caller's thread.
 */
public class BmobObject {
	private String objectId;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void save(Context context, SaveListener listener) {
		try {
			insert(context);
		} catch (Exception e) {
			listener.onFailure(9015, e.toString());
			return;
		}
		listener.onSuccess();
	}

	public void delete(Context context, DeleteListener listener) {
		JSONArray rows = rows(context, table());
		for (int i = 0; i < rows.length(); i++) {
			if (rows.optJSONObject(i).optString("objectId").equals(objectId)) {
				rows.remove(i);
				keep(context, table(), rows);
				listener.onSuccess();
				return;
			}
		}
		listener.onFailure(101, "object not found for " + objectId);
	}

	String table() {
		return getClass().getSimpleName().toLowerCase(Locale.ROOT);
	}

	/**
	 * Stores every field of this object as a new row under a new objectId; a field that holds
	 * another BmobObject is stored as that object's objectId.
	 */
	void insert(Context context) throws IllegalAccessException, JSONException {
		objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		JSONObject row = new JSONObject();
		for (Class<?> type = getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()))
					continue;
				field.setAccessible(true);
				// Null fields are left out, so a linked object not yet saved adds no key.
				Object value = field.get(this);
				if (value instanceof BmobObject)
					value = ((BmobObject) value).getObjectId();
				if (value != null)
					row.put(field.getName(), JSONObject.wrap(value));
			}
		}
		JSONArray rows = rows(context, table());
		rows.put(row);
		keep(context, table(), rows);
	}

	static SharedPreferences store(Context context) {
		return context.getSharedPreferences("bmob", Context.MODE_PRIVATE);
	}

	static JSONArray rows(Context context, String table) {
		try {
			return new JSONArray(store(context).getString(table, "[]"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void keep(Context context, String table, JSONArray rows) {
		store(context).edit().putString(table, rows.toString()).commit();
	}
}
