/*
 * Robolectric tests of the reminder path: myService scheduling alarms from stored plans, the
 * notification, vibration and RemindActivity prompt when a start alarm fires, and the notification
 * for a push message. startServiceWithPlans stores a past, a nearest and a later plan, then starts
 * the service. alarm() finds a scheduled alarm by its intent action, fire() sends it and drains
 * the main looper, and shown() reads the text of a posted notification. recentTask() sets which
 * app counts as the one the user has open.
 */
package miberel.tarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import miberel.tarena.dbcontext.DBContext;
import miberel.tarena.service.myService;

import cn.bmob.push.PushConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<myService> service;
	/**
	 * Row id of the nearest plan, kept so a test can delete it.
	 */
	private long nearest;

	private List<ScheduledAlarm> startServiceWithPlans() {
		Plans.add("过去", Plans.inMinutes(-30), Plans.inMinutes(-10));
		Plans.add("以后", Plans.inMinutes(120), Plans.inMinutes(180));
		nearest = Plans.add("最近", Plans.inMinutes(30), Plans.inMinutes(90));
		service = Robolectric.buildService(myService.class, new Intent(app, myService.class)).create().startCommand(0, 1);
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
				return alarm;
		return null;
	}

	private static void fire(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String shown(int id) {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(id);
		// The notification uses custom RemoteViews, so its text is read by applying them to a
		// throwaway parent.
		return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tv_rv)).getText().toString();
	}

	private static void recentTask(String pkg) throws InterruptedException {
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main"));
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setRecentTasks(Collections.singletonList(task));
		// The pause gives code that polls the recent tasks time to see the change.
		Thread.sleep(200);
	}

	@Test
	public void serviceSetsStartAndEndAlarmsOfNearestComingPlanOnly() throws Exception {
		List<ScheduledAlarm> alarms = startServiceWithPlans();
		// The past plan and the later plan get no alarms; only the start and end of the nearest
		// plan are scheduled.
		assertEquals(2, alarms.size());
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		long start = f.parse(Plans.inMinutes(30) + "").getTime(), end = f.parse(Plans.inMinutes(90) + "").getTime();
		for (ScheduledAlarm alarm : alarms) {
			boolean isStart = "Action.Alarm".equals(shadowOf(alarm.operation).getSavedIntent().getAction());
			// Allows one second of tolerance, since the expected times come from minute-level
			// yyyyMMddHHmm values.
			assertEquals(isStart ? start : end, alarm.getTriggerAtMs(), 1000);
		}
	}

	@Test
	public void startAlarmNotifiesVibratesAndGuardsUntilEndAlarm() throws Exception {
		startServiceWithPlans();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The alarm fires while this app is in front; the prompt is checked only after another
		// package takes over.
		recentTask("miberel.tarena");
		fire(alarm("Action.Alarm"));
		assertTrue(shown(1111).contains("最近"));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		recentTask("com.other");
		// While the start alarm is active, another app in front brings up RemindActivity with the
		// plan's title.
		Intent remind = shadowOf(app).getNextStartedActivity();
		assertEquals(RemindActivity.class.getName(), remind.getComponent().getClassName());
		assertEquals("最近", remind.getStringExtra("title"));

		// The end alarm stops the vibration, and after that a new app in front no longer brings up
		// the prompt.
		fire(alarm("Action.Alarm.cancel"));
		assertFalse(shadowOf(vibrator).isVibrating());
		recentTask("com.third");
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		new DBContext(app).delete((int) nearest); // a long press on the main screen, which starts the service again
		// A new start command schedules again from the remaining plans, so the next start alarm
		// belongs to 以后.
		service.startCommand(0, 2);
		fire(alarm("Action.Alarm"));
		assertTrue(shown(1111).contains("以后"));
		service.destroy();
	}

	@Test
	public void remindScreenShowsTitleAndOkClosesIt() {
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class,
				new Intent().putExtra("title", "跑步")).setup().get();
		assertEquals("亲(づ￣3￣)づ╭❤～，您计划跑步时间到咯！大干一场吧！！！",
				((TextView) remind.findViewById(R.id.tv_remind)).getText().toString());
		remind.findViewById(R.id.bt_remind).performClick();
		assertTrue(remind.isFinishing());
	}

	@Test
	public void pushMessageIsNotified() {
		// A push message whose JSON alert field becomes the text of notification 1112.
		app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE)
				.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, "{\"alert\":\"hi\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hi", shown(1112));
	}
}
