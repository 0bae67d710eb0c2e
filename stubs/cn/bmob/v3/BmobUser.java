/*
 * No password is ever checked; getCurrentUser builds a new instance from the stored row, filling
 * only String fields.
 */
package cn.bmob.v3;

import android.content.Context;
import android.text.TextUtils;

import cn.bmob.v3.listener.SaveListener;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Stand-in for the Bmob SDK's user: users are rows of the table "_user" in the cloud store that
 * BmobObject keeps (see there), and the current user's objectId stays in that store until
 * logOut.
 */
public class BmobUser extends BmobObject {
	private static final String CURRENT = "currentUser";
	private String username;
	private String password;
	private String email;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	String table() {
		return "_user";
	}

	/** Refuses an empty or taken name, else stores this user and makes it the current user. */
	public void signUp(Context context, SaveListener listener) {
		if (TextUtils.isEmpty(username)) {
			listener.onFailure(304, "用户名为空");
			return;
		}
		if (find(context, "username", username) != null) {
			listener.onFailure(202, "用户名" + username + "已存在");
			return;
		}
		try {
			insert(context);
		} catch (Exception e) {
			listener.onFailure(9015, e.toString());
			return;
		}
		store(context).edit().putString(CURRENT, getObjectId()).commit();
		listener.onSuccess();
	}

	/**
	 * The SDK's own sign-in without a password, as its third-party login (c.This) uses it: makes
	 * the stored user of that name current, signing it up first when there is none.
	 */
	public static void logIn(Context context, String username, SaveListener listener) {
		JSONObject row = find(context, "username", username);
		if (row == null) {
			BmobUser user = new BmobUser();
			user.setUsername(username);
			user.signUp(context, listener);
			return;
		}
		store(context).edit().putString(CURRENT, row.optString("objectId")).commit();
		listener.onSuccess();
	}

	private static JSONObject find(Context context, String key, String value) {
		BmobQuery<BmobUser> query = new BmobQuery<BmobUser>("_user");
		query.addWhereEqualTo(key, value);
		return query.find(context).optJSONObject(0);
	}

	public static BmobUser getCurrentUser(Context context) {
		return getCurrentUser(context, BmobUser.class);
	}

	public static <T> T getCurrentUser(Context context, Class<T> type) {
		// With no current id the query looks for the string "null", which matches no row, so the
		// result is null.
		JSONObject row = find(context, "objectId", store(context).getString(CURRENT, null));
		if (row == null)
			return null;
		try {
			T user = type.newInstance();
			for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.getType() == String.class && row.has(field.getName())) {
						field.setAccessible(true);
						field.set(user, row.getString(field.getName()));
					}
				}
			}
			return user;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void logOut(Context context) {
		store(context).edit().remove(CURRENT).commit();
	}
}
