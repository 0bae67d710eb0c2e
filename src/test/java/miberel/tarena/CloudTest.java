/*
 * Robolectric tests of sign-up, plan upload, plan sync and logout, each checked both on screen and
 * in the cloud tables. signUp fills in the registration form and taps OK. cloudRows reads rows
 * back by a single equality condition, and clickOnNew opens a fresh FriendActivity, presses one
 * button and returns the toast that results. Local plans come from Plans.add, and the sync test
 * runs upload and download twice to show that each side receives only the rows it lacks.
 */
package miberel.tarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;

import miberel.tarena.activity.FriendActivity;
import miberel.tarena.activity.MainActivity;
import miberel.tarena.activity.RegActivity;
import miberel.tarena.dbcontext.DBContext;
import miberel.tarena.entity.User;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindCallback;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {

	private static String opened(Activity activity) {
		// Returns the class name of the next activity that the given one started, and throws a
		// NullPointerException if none was started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static RegActivity signUp(String name, String password, String email) {
		RegActivity reg = Robolectric.setupActivity(RegActivity.class);
		((EditText) reg.findViewById(R.id.et_regname)).setText(name);
		((EditText) reg.findViewById(R.id.et_regpassword)).setText(password);
		((EditText) reg.findViewById(R.id.et_regemail)).setText(email);
		reg.findViewById(R.id.ib_ok).performClick();
		return reg;
	}

	private static JSONArray cloudRows(Activity activity, String table, String key, Object value) {
		// A one-element array lets the anonymous callback store its result.
		final JSONArray[] found = new JSONArray[1];
		BmobQuery<Object> query = new BmobQuery<Object>(table);
		query.addWhereEqualTo(key, value);
		query.findObjects(activity, new FindCallback() {
			public void onSuccess(JSONArray rows) {
				found[0] = rows;
			}

			public void onFailure(int code, String msg) {
			}
		});
		// Read right after findObjects, so this relies on the callback running before the call
		// returns; otherwise the result is null.
		return found[0];
	}

	private static String clickOnNew(int button) {
		// A new activity each time, so every click starts from freshly loaded state.
		FriendActivity friend = Robolectric.setupActivity(FriendActivity.class);
		friend.findViewById(button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void signUpChecksFieldsAndNamesThenOpensFriend() {
		signUp("amy", "", "a@b.c");
		// An empty password is refused before any cloud call is made.
		assertEquals("填写你的密码", ShadowToast.getTextOfLatestToast());
		RegActivity reg = signUp("amy", "pw", "a@b.c");
		assertEquals(FriendActivity.class.getName(), opened(reg));
		// The row stored under the name must belong to the user who is now signed in.
		String amy = cloudRows(reg, "_user", "username", "amy").optJSONObject(0).optString("objectId");
		assertEquals(amy, BmobUser.getCurrentUser(reg, User.class).getObjectId());

		// A second sign-up with the same name fails, stays on the form and adds no row.
		reg = signUp("amy", "other", "b@b.c");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("注册失败："));
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertEquals(1, cloudRows(reg, "_user", "username", "amy").length());
	}

	@Test
	public void uploadAndSyncCopyOnlyWhatTheOtherSideLacks() throws Exception {
		Activity reg = signUp("amy", "pw", "a@b.c");
		Plans.add("A", 202601011000L, 202601011100L);
		Plans.add("B", 202601021000L, 202601021100L);
		assertEquals("成功保存计划到云端中2条", clickOnNew(R.id.update));
		String amy = BmobUser.getCurrentUser(reg).getObjectId();
		JSONArray cloud = cloudRows(reg, "plan", "user", amy);
		assertEquals(2, cloud.length());
		assertEquals("A", cloud.getJSONObject(0).getString("title"));
		assertEquals(202601011000L, cloud.getJSONObject(0).getLong("startDate"));

		// Emptying the local table makes sync copy every cloud plan back.
		new DBContext(reg).clearFeedTable();
		assertEquals("同步已成功！共2条计划", clickOnNew(R.id.synchronous));
		Cursor local = new DBContext(reg).rawQuery();
		assertEquals(2, local.getCount());
		local.moveToFirst();
		// In the local table, column 2 holds content and column 4 holds endtime.
		assertEquals("A content", local.getString(2));
		assertEquals(202601011100L, local.getLong(4));
		local.close();

		Plans.add("C", 202601031000L, 202601031100L);
		Plans.add("A2", 202601011000L, 202601011200L); // these two start when cloud plan A starts
		Plans.add("A3", 202601011000L, 202601011300L);
		// Only C is uploaded, because a cloud plan already has A2's and A3's start time. That
		// leaves 3 plans in the cloud.
		assertEquals("成功保存计划到云端中1条", clickOnNew(R.id.update));
		assertEquals(3, cloudRows(reg, "plan", "user", amy).length());
		// Every cloud plan is already found locally, so nothing is copied and the local table
		// keeps its 5 rows.
		assertEquals("同步已成功！共0条计划", clickOnNew(R.id.synchronous));
		assertEquals(5, new DBContext(reg).rawQuery().getCount());
	}

	@Test
	public void logOutLeavesNoUserAndOpensMain() {
		signUp("amy", "pw", "a@b.c");
		FriendActivity friend = Robolectric.setupActivity(FriendActivity.class);
		friend.findViewById(R.id.im_cancel).performClick();
		assertNull(BmobUser.getCurrentUser(friend));
		assertEquals(MainActivity.class.getName(), opened(friend));
	}
}
