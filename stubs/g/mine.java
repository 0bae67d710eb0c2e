/*
 * Logs at info level.
 */
package g;

import android.util.Log;

/**
 * Stand-in for the Bmob SDK's internal logger.
 */
public class mine {
	public static void b(String msg) {
		Log.i("bmob", msg);
	}
}
