/*
 * Drives d.WeiboLogin against the Weibo and Bmob classes under stubs. A first login with a network
 * asks WeiboAuth, signs a Bmob user in and caches the auth data. A later login without a network
 * must reuse that cache. JUnit builds a fresh instance per test, so each test gets its own
 * activity, listener list and login.
 */
package miberel.tarena;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import miberel.tarena.activity.PopupDialog;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.OtherLoginListener;

import d.WeiboLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboLoginTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final List<JSONObject> signedIn = new ArrayList<JSONObject>();
	private final WeiboLogin login = new WeiboLogin(activity, "key", "YOUR_REDIRECT_URL",
			new OtherLoginListener() {
				public void onSuccess(JSONObject authData) {
					signedIn.add(authData);
				}

				public void onFailure(int code, String msg) {
				}
			});

	/**
	 * With no active network info, g.Tempest.g reports no network.
	 */
	private void networkOff() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void loginAsksWeiboOnceThenUsesTheCache() throws Exception {
		login.login();
		assertEquals(1, signedIn.size());
		// WeiboAuth hands out a random uid, so it is read back and compared with the copy cached
		// under AuthData.
		String uid = signedIn.get(0).getJSONObject("weibo").getString("uid");
		JSONObject cached = new JSONObject(new b.This(activity).getValue("AuthData", ""));
		assertEquals(uid, cached.getJSONObject("weibo").getString("uid"));
		String user = BmobUser.getCurrentUser(activity).getObjectId();

		// With the user logged out and the network off, only the cache remains. The same uid must
		// come back, the same Bmob user must become current, and no toast may appear.
		BmobUser.logOut(activity);
		networkOff();
		login.login();
		assertEquals(2, signedIn.size());
		assertEquals(uid, signedIn.get(1).getJSONObject("weibo").getString("uid"));
		assertEquals(user, BmobUser.getCurrentUser(activity).getObjectId());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void withoutNetworkNothingIsAsked() {
		networkOff();
		login.login();
		assertEquals("无网络连接...", ShadowToast.getTextOfLatestToast());
		assertTrue(signedIn.isEmpty());
		assertNull(BmobUser.getCurrentUser(activity));
	}

	@Test
	public void md5IsLowerHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", WeiboLogin.md5("abc"));
	}

	@Test
	public void popupDialogHandsOnTheTypedValues() {
		final List<String[]> got = new ArrayList<String[]>();
		// The listener stores a copy, so any later reuse of the array by PopupDialog cannot change
		// what was recorded.
		PopupDialog dialog = new PopupDialog(activity, R.style.dialog, new PopupDialog.PriorityListener() {
			public void refreshPriorityUI(String[] str) {
				got.add(str.clone());
			}
		});
		dialog.show();
		((EditText) dialog.findViewById(R.id.et_regname)).setText("amy");
		((EditText) dialog.findViewById(R.id.et_regpassword)).setText("pw");
		// With the email still empty, OK passes nothing and the dialog stays open. With all three
		// fields filled, it passes name, password and email in that order and closes.
		dialog.findViewById(R.id.ib_ok).performClick();
		assertTrue(got.isEmpty());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_regemail)).setText("a@b.c");
		dialog.findViewById(R.id.ib_ok).performClick();
		assertArrayEquals(new String[] { "amy", "pw", "a@b.c" }, got.get(0));
		assertFalse(dialog.isShowing());
	}
}
