/*
 * Robolectric tests of the plan editor: the required title, the columns stored for a saved plan,
 * refusal of start times that are past or too close for the reminder, and the timeUtil
 * conversions. Fields are filled in with type() or through the real picker dialog with pick(), and
 * stored() tells whether any row was written. Stored times use the numeric yyyyMMddHHmm form, so
 * differences in the assertions are differences of digits, not minutes.
 */
package miberel.tarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.util.Calendar;

import miberel.tarena.activity.MainActivity;
import miberel.tarena.activity.PlanActivity;
import miberel.tarena.dbcontext.DBContext;
import miberel.tarena.util.timeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

	private PlanActivity plan = Robolectric.setupActivity(PlanActivity.class);

	private void type(int id, String text) {
		((EditText) plan.findViewById(id)).setText(text);
	}

	/**
	 * True when the plan table holds at least one row.
	 */
	private boolean stored() {
		Cursor c = new DBContext(plan).rawQuery();
		boolean any = c.moveToNext();
		c.close();
		return any;
	}

	/** Opens the picker from the field, picks the day two days ahead at the given time, OK. */
	private void pick(int field, int hour, int minute) {
		plan.findViewById(field).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog view is a ScrollView whose only child holds the DatePicker at index 0 and the
		// TimePicker at index 1, as DateTimePickDialogUtil builds it.
		ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		Calendar day = Calendar.getInstance();
		// Picking two days ahead keeps the start in the future whatever the current time is.
		day.add(Calendar.DATE, 2);
		((DatePicker) pickers.getChildAt(0)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		((TimePicker) pickers.getChildAt(1)).setCurrentHour(hour);
		((TimePicker) pickers.getChildAt(1)).setCurrentMinute(minute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper work so the field holds its new text before the caller reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void emptyTitleIsRefused() {
		type(R.id.etContent, "content");
		plan.findViewById(R.id.ok_btn).performClick();
		assertEquals("计划还没输入哦", ShadowToast.getTextOfLatestToast());
		assertFalse(stored());
	}

	@Test
	public void pickedPlanIsStoredAndOpensMain() throws Exception {
		type(R.id.et_title, "跑步");
		type(R.id.etContent, "五公里");
		pick(R.id.inputDate, 7, 5);
		pick(R.id.inputDate2, 8, 30);
		String start = ((EditText) plan.findViewById(R.id.inputDate)).getText().toString();
		// Only the end of the text is checked, because the date part depends on today.
		assertEquals(" 07:05", start.substring(start.length() - 6));
		plan.findViewById(R.id.rb_normal).performClick();
		// Both radio buttons are clicked, and the test expects mode 0 to be stored.
		plan.findViewById(R.id.rb_cure).performClick();
		((RatingBar) plan.findViewById(R.id.ratingBar1)).setRating(2);
		((Spinner) plan.findViewById(R.id.spinner_remind_setting)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		plan.findViewById(R.id.ok_btn).performClick();

		assertEquals(MainActivity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
		Cursor c = new DBContext(plan).rawQuery();
		c.moveToNext();
		assertEquals("跑步", c.getString(1));
		assertEquals("五公里", c.getString(2));
		assertEquals((long) timeUtil.transferStringDateToLong(start), c.getLong(3));
		// Start and end fall on the same day, so end minus start is 0830 minus 0705 in
		// yyyyMMddHHmm digits, which is 125.
		assertEquals(c.getLong(3) + 125, c.getLong(4));
		assertEquals(2, c.getInt(5));
		assertEquals(0, c.getInt(6));
		assertEquals(10, c.getInt(7));
		c.close();
	}

	/** The app reads the clock that the host sets here. */
	@Test
	@Config(instrumentedPackages = "miberel.tarena.activity")
	public void pastStartOrStartWithinTheReminderIsRefused() {
		Calendar now = Calendar.getInstance();
		// Now is 09:50, so 09:45 is in the past and 10:05 falls inside the reminder chosen as
		// spinner item 2; both must be refused.
		now.set(2030, Calendar.JANUARY, 1, 9, 50, 0);
		SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
		type(R.id.et_title, "t");
		type(R.id.etContent, "c");
		type(R.id.inputDate2, "2030年01月01日 11:00");
		for (String start : new String[] { "2030年01月01日 09:45", "2030年01月01日 10:05" }) {
			type(R.id.inputDate, start);
			((Spinner) plan.findViewById(R.id.spinner_remind_setting)).setSelection(2);
			shadowOf(Looper.getMainLooper()).idle();
			plan.findViewById(R.id.ok_btn).performClick();
			assertEquals("时间有问题", ShadowToast.getTextOfLatestToast());
			assertFalse(stored());
		}
	}

	@Test
	public void timeUtilConvertsBothWays() throws Exception {
		// The numeric form is the date's digits in order: 2025年01月02日 09:30 becomes 202501020930
		// and converts back.
		assertEquals(202501020930L, (long) timeUtil.transferStringDateToLong("2025年01月02日 09:30"));
		assertEquals("2025年01月02日 09:30", timeUtil.transferStringLongToString(202501020930L));
		assertEquals("01月02日 09:30", timeUtil.transferStringLongToString1(202501020930L));
		Calendar cal = Calendar.getInstance();
		// Gives epoch milliseconds for the same local time.
		cal.setTimeInMillis(timeUtil.transfersStringlongtoDate(202501020930L));
		assertEquals(2025, cal.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, cal.get(Calendar.MONTH));
		assertEquals(2, cal.get(Calendar.DATE));
		assertEquals(9, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, cal.get(Calendar.MINUTE));
	}
}
