/*
 * Launches the app the way a home screen would, twice within one Robolectric test, so the second
 * launch sees whatever state the first left behind. Each run builds the activity named by the
 * launch intent and prints the texts on its window. It then advances the main looper three seconds
 * and builds the activity that the first one asked to start.
 */
package miberel.tarena;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does, twice on one store: `mvn -q test -Dtest=StartApp`.
 * Prints the screen that opens after the 3-second splash and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		for (int run = 1; run <= 2; run++) {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("miberel.tarena");
			Activity welcome = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			System.out.println("run " + run + ": " + welcome.getLocalClassName() + " shows "
					+ texts(welcome.getWindow().getDecorView()));
			// Without the three seconds no start has been requested yet, so next is null and
			// next.getComponent() would throw.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(welcome).getNextStartedActivity();
			Activity opened = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			System.out.println("run " + run + ": after 3 s " + opened.getLocalClassName() + " shows "
					+ texts(opened.getWindow().getDecorView()));
		}
	}

	/**
	 * Depth first in child order: a TextView gives its text in brackets, and any other view gives
	 * its children's texts joined together. A leaf that shows no text gives an empty string.
	 */
	private static String texts(View view) {
		if (view instanceof TextView)
			return "[" + ((TextView) view).getText() + "]";
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
