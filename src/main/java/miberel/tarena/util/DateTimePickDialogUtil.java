/*
 * Lets the user pick a date and a time in one dialog, then writes the result into an EditText.
 * Each call parses the optional starting value and places a DatePicker above a 24-hour TimePicker.
 * On OK it formats the picked moment with the same pattern it used for parsing.
 */
package miberel.tarena.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框：选定后以"yyyy年MM月dd日 HH:mm"写入输入框
 */
public class DateTimePickDialogUtil {
	private Activity activity;
	private String initDateTime;
	/**
	 * One pattern serves both parsing and formatting, so text written by this dialog can be passed
	 * back in as the next starting value.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	/**
	 * @param initDateTime 初始时间，为null时取当前时间
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null) {
			try {
				// If the text does not match the pattern, the calendar keeps the current time.
				calendar.setTime(sdf.parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		final DatePicker datePicker = new DatePicker(activity);
		// DatePicker takes 0-based months just like Calendar, so no adjustment is needed. The null
		// listener means the date is read only when OK is pressed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The scroll view keeps both pickers reachable when they are taller than the dialog.
		ScrollView view = new ScrollView(activity);
		view.addView(layout);
		new AlertDialog.Builder(activity).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds come from the current time, but the pattern drops them, so 2 Jan
						// 2025 at 09:30 is written as "2025年01月02日 09:30".
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						inputDate.setText(sdf.format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
