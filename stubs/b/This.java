/*
 * V commits each write at once, to the file bmob_cache.
 */
package b;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Bmob SDK's internal cache (d.WeiboLogin keeps its "AuthData" here): string
 * values in the app's SharedPreferences.
 */
public class This {
	private final SharedPreferences sp;

	public This(Context context) {
		sp = context.getSharedPreferences("bmob_cache", Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void V(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
