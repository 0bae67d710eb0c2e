/*
 * Exercises the week screen under Robolectric. Plans added through Plans and DBContext appear as
 * bars in their weekday's column, and tapping down a column opens the details dialog of the first
 * bar hit. A sideways swipe flips between this week and the next. The Utils week helpers and
 * VerticalPlan's checks are tested directly. Times count from the current week's Monday, so the
 * assertions hold on any run date.
 */
package miberel.tarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import miberel.tarena.activity.WeekActivity;
import miberel.tarena.dbcontext.DBContext;
import miberel.tarena.entity.Plan;
import miberel.tarena.util.Utils;
import miberel.tarena.util.VerticalPlan;
import miberel.tarena.util.timeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeekActivityTest {

	/** yyyyMMddHHmm of this week's Monday plus the given days and hours. */
	private static long thisWeek(int days, int hours) {
		// Starts from the Monday 00:00 that getStartMillisInWeek gives for now, then adds days and
		// hours: thisWeek(1, 14) is Tuesday 14:00, a 12-digit number ending in 1400.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Utils.getStartMillisInWeek(System.currentTimeMillis()));
		cal.add(Calendar.DATE, days);
		cal.add(Calendar.HOUR_OF_DAY, hours);
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(cal.getTime()));
	}

	private static MotionEvent event(int action, float x, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** Taps down the column's plan view until a bar is hit, and returns the details dialog's title. */
	private static String tap(View column) {
		// Probing 2 px inside the plan view's right edge at every second y from the top makes the
		// topmost bar the one that is hit.
		View plan = ((ViewGroup) column).getChildAt(0);
		for (int y = 0; y < plan.getHeight(); y += 2) {
			plan.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, plan.getWidth() - 2, y));
			plan.dispatchTouchEvent(event(MotionEvent.ACTION_UP, plan.getWidth() - 2, y));
			// The latest dialog stays latest for the whole test. Once one has opened, later calls
			// return it at y = 0 unless ShadowDialog.reset() runs first.
			Dialog details = ShadowDialog.getLatestDialog();
			if (details != null)
				return ((TextView) details.findViewById(R.id.tx_title)).getText() + " "
						+ ((TextView) details.findViewById(R.id.tx_conten)).getText() + " "
						+ ((TextView) details.findViewById(R.id.tv_startDate)).getText() + " "
						+ ((TextView) details.findViewById(R.id.tv_endDate)).getText();
		}
		return null;
	}

	@Test
	public void plansStandInTheirDaysAndTapShowsDetails() throws Exception {
		// Monday 09-10, Tuesday 14-16 and Tuesday 18-19. The last is raised to level 3 by
		// DBContext.update, keyed by what Plans.add returned, so Tuesday holds bars of two levels.
		Plans.add("写作", thisWeek(1, 14), thisWeek(1, 16));
		Plans.add("晨跑", thisWeek(0, 9), thisWeek(0, 10));
		ContentValues urgent = new ContentValues();
		urgent.put("level", 3);
		new DBContext(RuntimeEnvironment.getApplication()).update(urgent,
				String.valueOf(Plans.add("读书", thisWeek(1, 18), thisWeek(1, 19))));
		WeekActivity week = Robolectric.setupActivity(WeekActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		View current = week.findViewById(R.id.current_week);
		// Column ids follow Calendar weekday numbers: sv_2 shows Monday and sv_3 Tuesday, so sv_4
		// holds no plan and gives null.
		assertNull(tap(current.findViewById(R.id.sv_4)));
		String start = timeUtil.transferStringLongToString(thisWeek(1, 14));
		String end = timeUtil.transferStringLongToString(thisWeek(1, 16));
		// The top Tuesday bar is the 14:00 plan; its title, content, start and end are joined by
		// spaces.
		assertEquals("写作 写作 content " + start + " " + end, tap(current.findViewById(R.id.sv_3)));
		// Without the reset the Tuesday dialog would still be latest, and the Monday tap would
		// return it at once.
		ShadowDialog.reset();
		assertEquals("晨跑", tap(current.findViewById(R.id.sv_2)).split(" ")[0]);

		// Each bar in its level's colour, each label the bare time.
		View tuesday = ((ViewGroup) current.findViewById(R.id.sv_3)).getChildAt(0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(tuesday.getWidth(), tuesday.getHeight(), Bitmap.Config.ARGB_8888));
		tuesday.draw(canvas);
		// ShadowCanvas keeps draw calls in order, so rects 0 and 1 are the first two bars drawn
		// and text event 3 is the fourth text. The level-3 bar must be red and the other yellow.
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals(Color.YELLOW, drawn.getDrawnRect(0).paint.getColor());
		assertEquals(Color.RED, drawn.getDrawnRect(1).paint.getColor());
		assertEquals("18:00", drawn.getDrawnTextEvent(3).text);
	}

	@Test
	public void horizontalSwipeMovesAWeekOnAndBack() {
		WeekActivity week = Robolectric.setupActivity(WeekActivity.class);
		ViewFlipper vf = (ViewFlipper) week.findViewById(R.id.week_vf);
		// A tap that drifts a little sideways stays on this week.
		for (int[] swipe : new int[][] { { 100, 104, 201, 0, R.id.current_week }, { 300, 50, 210, 1, R.id.next_week },
				{ 50, 300, 210, 0, R.id.current_week } }) {
			// Each row holds down x, up x, up y, week offset and child id, with the down always at
			// y 200. A 4 px drift stays put, 250 px leftwards shows next week, and 250 px
			// rightwards comes back. Events go to the activity, not to a view.
			week.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, swipe[0], 200));
			week.dispatchTouchEvent(event(MotionEvent.ACTION_UP, swipe[1], swipe[2]));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(swipe[4], vf.getCurrentView().getId());
			assertEquals(Utils.getDatesOfGivenWeek(swipe[3])[0] + "",
					((TextView) vf.getCurrentView().findViewById(R.id.date_1)).getText().toString());
		}
	}

	private static Plan plan(long start, long end) {
		Plan plan = new Plan();
		plan.setStartDate(start);
		plan.setEndDate(end);
		return plan;
	}

	@Test
	public void weekRules() {
		// A fixed Wednesday 15:20 must map to the Monday two days back at 00:00:00. The Sunday
		// four days later must map to that same Monday, so weeks run Monday to Sunday.
		Calendar wed = Calendar.getInstance();
		wed.set(2025, Calendar.JANUARY, 8, 15, 20);
		Calendar mon = Calendar.getInstance();
		mon.setTimeInMillis(Utils.getStartMillisInWeek(wed.getTimeInMillis()));
		assertEquals(Calendar.MONDAY, mon.get(Calendar.DAY_OF_WEEK));
		assertEquals(6, mon.get(Calendar.DATE));
		assertEquals(0, mon.get(Calendar.HOUR_OF_DAY) + mon.get(Calendar.MINUTE) + mon.get(Calendar.SECOND));
		wed.add(Calendar.DATE, 4);
		mon.setTimeInMillis(Utils.getStartMillisInWeek(wed.getTimeInMillis()));
		assertEquals("Sunday's week starts the Monday before", 6, mon.get(Calendar.DATE));

		// Hours from this week's Monday: inside is 1-2, tuesday 25-26, crossing runs from Sunday
		// 23:00 into next week, and lastWeek is a week back. Offset 0 drops crossing even though
		// it starts inside, and keeps input order. Offset -1 finds only lastWeek.
		long monday = Utils.getStartMillisInWeek(System.currentTimeMillis());
		long hour = 3600000, week = 7 * 24 * hour;
		Plan inside = plan(monday + hour, monday + 2 * hour);
		Plan tuesday = plan(monday + 25 * hour, monday + 26 * hour);
		Plan crossing = plan(monday + week - hour, monday + week + hour);
		Plan lastWeek = plan(monday - week, monday - week + hour);
		List<Plan> found = Utils.findPlansInGivenWeek(Arrays.asList(inside, tuesday, crossing, lastWeek),
				new ArrayList<Plan>(), 0);
		assertEquals(Arrays.asList(inside, tuesday), found);
		assertEquals(Arrays.asList(lastWeek),
				Utils.findPlansInGivenWeek(Arrays.asList(inside, lastWeek), new ArrayList<Plan>(), -1));

		// Keyed by Calendar weekday constants, with all seven days present, empty ones included.
		SparseArray<List<Plan>> days = Utils.getPlansForDay(found);
		assertEquals(7, days.size());
		assertEquals(Arrays.asList(inside), days.get(Calendar.MONDAY));
		assertEquals(Arrays.asList(tuesday), days.get(Calendar.TUESDAY));
		assertEquals(0, days.get(Calendar.SUNDAY).size());

		assertEquals("01:15", Utils.getTime(75 * 60000));
		// Weekdays are Calendar's 1 to 7, so 0 and 8 must throw.
		for (int day : new int[] { 0, 8 }) {
			try {
				Utils.contains(day, inside);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			new VerticalPlan(RuntimeEnvironment.getApplication(), new long[] { 5 }, new long[] { 5 }, new int[] { 1 });
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
