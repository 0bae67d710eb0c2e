/*
 * Checks the splash flow. The launch intent names WelcomeActivity, which shows the version and,
 * after a delay, starts GuideActivity on the first launch and MainActivity on the next. A splash
 * destroyed before the delay must start nothing, and the guide's button opens MainActivity.
 */
package miberel.tarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import miberel.tarena.activity.GuideActivity;
import miberel.tarena.activity.MainActivity;
import miberel.tarena.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void launcherShowsVersionThenGuideOnFirstRunAndMainAfter() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("miberel.tarena");
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		// The order matters: both passes share the app's state in this test, so the second pass
		// sees the first launch as done.
		for (Class<?> opens : new Class<?>[] { GuideActivity.class, MainActivity.class }) {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
			assertEquals("版本号：1.0", ((TextView) welcome.findViewById(R.id.tv_version)).getText().toString());
			// Nothing has started at 2 s and a start exists by 3 s, so the delay is above 2 s and
			// at most 3 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertNull(shadowOf(welcome).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(opens.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void leavingTheSplashEarlyOpensNothingLater() {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Once destroyed before the delay, the activity must start nothing, even after the full
		// three seconds.
		welcome.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}

	@Test
	public void guideButtonOpensMain() {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		guide.findViewById(R.id.bt_guide).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
