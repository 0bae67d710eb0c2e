/*
 * Robolectric tests of the main screen: the service it starts, the list, search and long-press
 * delete, where each menu item leads, and the colour and password it saves for WelcomeActivity.
 * Each test gets a new MainActivity from the field initializer. menu() calls onOptionsItemSelected
 * directly and reports which activity, if any, was started.
 */
package miberel.tarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import miberel.tarena.activity.FriendActivity;
import miberel.tarena.activity.MainActivity;
import miberel.tarena.activity.RegActivity;
import miberel.tarena.activity.WelcomeActivity;
import miberel.tarena.service.myService;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main = Robolectric.setupActivity(MainActivity.class);

	private String menu(int item) {
		main.onOptionsItemSelected(new RoboMenuItem(item));
		Intent next = shadowOf(main).getNextStartedActivity();
		// Returns null when the item started no activity, as with the colour, key and clear items.
		return next == null ? null : next.getComponent().getClassName();
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.lv_plan);
	}

	@Test
	public void startsReminderService() {
		assertEquals(myService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void listsPlansSearchesAndDeletesOnLongPress() {
		Plans.add("跑步", 202501021030L, 202501021130L);
		Plans.add("读书", 202501011030L, 202501011130L);
		// A new activity is built because the one from the field was set up before these plans
		// existed.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		assertEquals(2, list().getCount());
		Map<?, ?> first = (Map<?, ?>) list().getItemAtPosition(0);
		assertEquals("读书", first.get("title"));
		// Sorted by start, 读书 comes first, and its start of 202501011030 shows as "01月01日 10:30".
		assertEquals("01月01日 10:30", first.get("start"));

		((EditText) main.findViewById(R.id.et_search)).setText("跑");
		main.findViewById(R.id.bt_search).performClick();
		assertEquals(1, list().getCount());
		assertEquals("跑步", ((Map<?, ?>) list().getItemAtPosition(0)).get("title"));

		// Position 0 of the filtered list is 跑步, so this deletes it.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
		((EditText) main.findViewById(R.id.et_search)).setText("");
		// Clearing the search does nothing by itself; the pause and resume run onResume, which
		// lists all remaining plans again.
		c.pause().resume();
		assertEquals(1, list().getCount());
		assertEquals("读书", ((Map<?, ?>) list().getItemAtPosition(0)).get("title"));

		menu(R.id.menu_clear);
		assertEquals(0, list().getCount());
	}

	@Test
	public void menuOpensScreensAndCloudDependsOnUser() {
		assertEquals("miberel.tarena.activity.PlanActivity", menu(R.id.menu_add));
		assertEquals("miberel.tarena.activity.WeekActivity", menu(R.id.menu_week));
		// No user is signed in yet, so the cloud item leads to sign-up.
		assertEquals(RegActivity.class.getName(), menu(R.id.menu_cloud));
		BmobUser user = new BmobUser();
		user.setUsername("u");
		// Signing up also makes this the current user, which sends the cloud item to
		// FriendActivity instead.
		user.signUp(main, new SaveListener() {
			public void onSuccess() {
			}

			public void onFailure(int code, String msg) {
			}
		});
		assertEquals(FriendActivity.class.getName(), menu(R.id.menu_cloud));
		assertEquals(ConstrActivity.class.getName(), menu(R.id.menu_more));
		ConstrActivity more = Robolectric.setupActivity(ConstrActivity.class);
		assertTrue(((TextView) more.findViewById(R.id.tvd)).getText().toString().contains("\n更多强大功能"));
	}

	@Test
	public void colourAndPasswordAreReadBackByWelcome() {
		menu(R.id.menu_color);
		AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("俏皮黄", colours.getListView().getAdapter().getItem(2));
		shadowOf(colours).clickOnItem(2);
		menu(R.id.menu_key);
		AlertDialog key = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) key.findViewById(R.id.key_old)).setText("1234");
		key.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the dialog's click handling finish before the preferences are read.
		shadowOf(Looper.getMainLooper()).idle();

		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		assertEquals(main.getResources().getColor(R.color.yellow),
				((ColorDrawable) welcome.findViewById(R.id.welcome).getBackground()).getColor());
		// WelcomeActivity asks for the password after about three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Dialog ask = ShadowDialog.getLatestDialog();
		EditText typed = (EditText) ask.findViewById(R.id.key_old);
		// A partial password starts nothing. The full one opens the main screen without any button
		// press, so the check runs as the text is typed.
		typed.setText("12");
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		typed.setText("1234");
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		menu(R.id.menu_key);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!main.getSharedPreferences("setting", 0).contains("key"));
	}
}
