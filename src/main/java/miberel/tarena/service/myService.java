/*
 * Schedules and enforces the reminder for one upcoming plan. On each start command it loads every
 * plan in start-time order and picks the first whose reminder time is still in the future. It then
 * sets two AlarmManager broadcasts, one at that plan's start and one at its end. The start
 * broadcast, handled by the receiver registered in onCreate, posts a notification, may vibrate and
 * starts a 20 ms timer that checks the most recent app task. The end broadcast stops the vibration
 * and the timer. A connectivity receiver gates the vibration through the shared networkAvailable
 * flag.
 */
package miberel.tarena.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import miberel.tarena.R;
import miberel.tarena.RemindActivity;
import miberel.tarena.activity.MainActivity;
import miberel.tarena.dbcontext.DBContext;
import miberel.tarena.entity.Plan;
import miberel.tarena.util.timeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class myService extends Service {
	private static final String tag = "Service";
	private static String remaind = "亲(づ￣3￣)づ╭❤～，您计划";
	private static String remaind2 = "时间到哟！大干一场吧！！！";
	private Plan plan;
	private Timer timer;
	private long starttime; 
	private long endtime;
	private List<Plan> planlist;
	public NotificationManager mManager;
	public Notification mNotification;
	private NotificationManager notificationManager;
	private Cursor cursor;
	private String title;
	private NotificationManager man;
	private Vibrator vibrator;
	private static String TAG = "alarmBoradReceiver";
	private AlarmBroadcastReceiver alarm;
	private AlarmManager am;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	/**
	 * mReceiver sets this to true when a network becomes available, and only the end alarm sets it
	 * back to false; the start alarm vibrates only while it is true.
	 */
	private boolean networkAvailable = false;
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
	            Log.d(TAG, "网络状态已经改变");
	            connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	            info = connectivityManager.getActiveNetworkInfo();
	            // Losing the network does not clear networkAvailable; it only stops any vibration
	            // that is already running.
	            if(info != null && info.isAvailable()) {
	                String name = info.getTypeName();
	                Log.d(TAG, "当前网络名称：" + name);
	                networkAvailable = true;
	            } else {
	               Log.d(TAG, "没有可用网络");
	               if(vibrator != null){
	      			vibrator.cancel();
	            	}
	            }
	        }
		}
	};
	@Override
	public int onStartCommand(Intent intent,  int flags, int startId){
		Log.i("Service", "service is ok");
		getdata();
		if(planlist!=null){
			for(int i =0;i<planlist.size();i++){
				long starttimes = planlist.get(i).getStartDate();
				long remindtime = planlist.get(i).getRemind();
				Log.i("Service", "取得的时间为"+starttimes);
				try{
					// Delay in ms from now to the plan's start, or -1 when the reminder time has
					// already passed; see getTime.
					starttime = getTime(starttimes,remindtime);
					Log.i("Service", "延迟的时间为"+starttime);
					// Only the first plan with a future reminder gets alarms, because the break
					// below ends the loop; plans arrive sorted by starttime, so this is the
					// earliest such plan.
					if(starttime != -1){
						Log.i("Service", "延迟的时间为"+starttime);
						endtime = planlist.get(i).getEndDate();
						// plan still refers to the last row object built by getdata; its fields
						// are overwritten here because the start alarm's notification reads
						// plan.getTitle().
						plan.setEndDates(timeUtil.transferStringLongToString(endtime));
						plan.setStartDates(timeUtil.transferStringLongToString(starttimes));
						plan.setTitle(planlist.get(i).getTitle());
						Log.i("service", String.valueOf(starttime));
						// Plan duration plus the delay to its start gives the delay until the plan
						// ends; a start in 30 min and a 90 min plan give 120 min.
						long end = getEnd(starttimes,endtime) + starttime;
						Log.i("SERVICE", "多久后结束"+end);
						am = (AlarmManager) getSystemService(ALARM_SERVICE);
						// Adding the delay to the current time puts the start alarm at the plan's
						// start time itself, not at start minus remindtime.
						long triggrtATime = System.currentTimeMillis() +  starttime;
						long trigendtimes = System.currentTimeMillis() +  end;
						title = planlist.get(i).getTitle();
						//触发广播
						Intent alarmIntent = new Intent();
						alarmIntent.setAction("Action.Alarm");
						// Both PendingIntents use request code 0 but different actions, so they do
						// not replace each other; a later start command with the same action
						// replaces the earlier alarm.
						PendingIntent pi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
						am.set(AlarmManager.RTC_WAKEUP, triggrtATime, pi);
						Log.i("Service", triggrtATime+"");
						//结束广播
						Intent cancelIntent = new Intent();
						cancelIntent.setAction("Action.Alarm.cancel");
						PendingIntent bi = PendingIntent.getBroadcast(this, 0, cancelIntent, 0);
						am.set(AlarmManager.RTC_WAKEUP, trigendtimes, bi);
						Log.i("Service", trigendtimes+"");
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

	return super.onStartCommand(intent, flags, startId);
	}
	class AlarmBroadcastReceiver extends BroadcastReceiver{			
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "Receiver已经接收");
			String action = intent.getAction();
			if(action.equals("Action.Alarm")){

				if(networkAvailable){
					// The pattern waits 100 ms and vibrates 1 s, twice; repeat index 0 loops it
					// until vibrator.cancel() runs on the end alarm or in onDestroy.
					vibrator.vibrate(new long[]{100,1000,100,1000}, 0);
				}

				
				Log.i(TAG, "Receiver xiang "+ "已经接收");
				String tickerText = "拖延症";
				Notification notification = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());
				notification.contentView = new RemoteViews(getPackageName(), R.layout.notification);
				notification.contentView.setImageViewResource(R.id.iv_notifi, R.drawable.ic_launcher);
				notification.contentView.setTextViewText(R.id.tv_rv,remaind+plan.getTitle()+remaind2);

				// 设置通知的效果
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.contentIntent = PendingIntent.getActivity(myService.this, 0, new Intent(myService.this, MainActivity.class), 0);
				man = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				man.notify(1111, notification);

				
				//加载记录栈
				timer = new Timer();
				// Runs the check at once and then every 20 ms, until the end alarm cancels both
				// the task and the timer.
				timer.schedule(task = new WatchTask(),0,20);
				
				Log.i(TAG,"治疗模式已经开启");
			}else if(action.equals("Action.Alarm.cancel")){

				Log.i(TAG, "Receiver cancel"+"已经接受"+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				// Clearing the flag means the next start alarm vibrates only after a fresh
				// connectivity broadcast.
				networkAvailable = false;
				vibrator.cancel();
				task.cancel();
				if(timer != null){
					timer.cancel();
				}

			}

		}
	}
	
	private ActivityManager activityManager;
	private String lastTaskName;
	/**
	 * Compares the most recent task's package with the previous sample. A switch to any other app,
	 * except the two listed packages, brings up RemindActivity. The first sample only records
	 * lastTaskName. A TimerTask can be scheduled only once, so each start alarm schedules a new one.
	 */
	private TimerTask task = new WatchTask();
	class WatchTask extends TimerTask {
		
		@Override
		public void run() {

			if(activityManager ==null){
				activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			}
			int maxnum = 2;
			List<ActivityManager.RecentTaskInfo> list = activityManager.getRecentTasks(maxnum, ActivityManager.RECENT_WITH_EXCLUDED);
			// Element 0 is the most recent task.
			ActivityManager.RecentTaskInfo info = list.get(0);
			Intent intent = info.baseIntent;
			String recentTaskName = intent.getComponent().getPackageName();
			
			if(lastTaskName != null && !lastTaskName.equals(recentTaskName) && !recentTaskName.equals("com.example.xuebatest") && !recentTaskName.equals("com.android.launcher")){

				Log.d("recentPackageName", recentTaskName);
				// title is the field set in onStartCommand, so RemindActivity receives the chosen
				// plan's title.
				Intent intentNewActivity = new Intent(myService.this,RemindActivity.class);
				intentNewActivity.putExtra("title", title);
				intentNewActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentNewActivity);

			}
			lastTaskName = recentTaskName;
		}
	}

	@Override
	public void onCreate() {
		Log.i("Service","onCreate启动");
		super.onCreate();

		vibrator =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Registered in code so that the receivers can read and change this service's fields;
		// onDestroy unregisters both.
		IntentFilter intent = new IntentFilter();
		intent.addAction("Action.Alarm");
		intent.addAction("Action.Alarm.cancel");
		alarm = new AlarmBroadcastReceiver();
		registerReceiver(alarm,intent);
		//测试网络
		IntentFilter mFilter  = new IntentFilter();  
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
		registerReceiver(mReceiver, mFilter);
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	private void getdata() {
		DBContext dbContext = new DBContext(this);
		// Rebuilt on every start command; each row gets its own Plan object, and the plan field is
		// left pointing at the last one.
		planlist = new ArrayList<Plan>();
		cursor = dbContext.rawQuery();
		while(cursor.moveToNext()){
			plan = new Plan();
			plan.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			plan.setStartDate(cursor.getLong(cursor.getColumnIndex("starttime")));
			Log.i("service", ""+plan.getStartDate());
			plan.setEndDate(cursor.getLong(cursor.getColumnIndex("endtime")));
			plan.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
			plan.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			plan.setRemind(cursor.getLong(cursor.getColumnIndex("remindtime")));
			planlist.add(plan);
		}	
		cursor.close();
	}
	/**
	 * Both times are formatted and then parsed with the minute pattern, so seconds are dropped; a
	 * start of 09:00 and an end of 10:30 give 5,400,000 ms.
	 */
	private long getEnd(long starttime,long endtime) throws Exception{
		String time = timeUtil.transferStringLongToString(starttime);

		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date curDateb =sdf.parse(time);
		long startMillis=curDateb.getTime();


		String time1 = timeUtil.transferStringLongToString(endtime);
		Date curDateb1 =sdf.parse(time1);
		long endMillis=curDateb1.getTime();
		return endMillis-startMillis;
	}


	/**
	 * Returns start minus now in ms when start minus remindtime minutes is still in the future,
	 * else -1. With now 10:00, start 10:30 and remindtime 10, 10:20 is later than now, so it
	 * returns 1,800,000; at 10:25 it returns -1.
	 */
	private long getTime(long starttime,long remindtime) throws Exception{
		Date curDate= new Date(System.currentTimeMillis());
		long nowMillis=curDate.getTime();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		String nowtime =sdf.format(curDate);

		String time = timeUtil.transferStringLongToString(starttime);

		Log.i("Service", "现在时间"+nowtime);
		Log.i("Service", "开始时间"+time);

		Date curDateb =sdf.parse(time);

		long startMillis=curDateb.getTime();
		// remindtime is in minutes, so 10 becomes 600,000 ms.
		long remindMillis = 60*remindtime*1000;
		Log.i("Service", "提醒时间"+remindMillis);
		Log.i("Service", "现在时间"+String.valueOf(nowMillis));
		Log.i("Service", "开始时间"+String.valueOf(startMillis));


		if(startMillis -remindMillis > nowMillis){
			return startMillis -nowMillis;
		}else{ 
			return -1;
		}

	}
	@Override
	public void onDestroy(){
		Log.i(tag,"ondestroy");
		Intent cancelIntent = new Intent();
		cancelIntent.setAction("Action.Alarm.cancel");
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, cancelIntent, 0);
		long triggerTime = endtime+System.currentTimeMillis();
		if(am != null){
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pi);
		}

		
		
		// Receivers are unregistered before the vibration, notification 1111, the task and the
		// timer are stopped, so no alarm delivered afterwards reaches this instance.
		unregisterReceiver(alarm);
		unregisterReceiver(mReceiver);
		if(man != null){
			man.cancel(1111);
		}
		if(vibrator != null){
			vibrator.cancel();
			}
		task.cancel();
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

}
