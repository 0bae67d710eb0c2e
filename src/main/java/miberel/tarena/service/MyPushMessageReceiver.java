/*
 * Turns an incoming push message broadcast into a status-bar notification. The message text is cut
 * out of the pushed string and shown in a custom RemoteViews layout, with lights, sound and
 * vibration. Tapping the notification opens MainActivity and dismisses it.
 */
package miberel.tarena.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import miberel.tarena.R;
import miberel.tarena.activity.MainActivity;

import cn.bmob.push.PushConstants;

public class MyPushMessageReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(PushConstants.ACTION_MESSAGE)) {
            String msg = intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING);
            // Keeps the text between the first colon and the last two characters, skipping the
            // colon and the quote after it; for {"alert":"hi"} indexOf(":") is 8, so substring(10,
            // 12) gives hi.
            String message = msg.substring(msg.indexOf(":")+2, msg.length()-2);
            // 定义通知栏展现的内容信息
            int icon = R.drawable.ic_launcher;
            NotificationManager notificationManager = (NotificationManager) context
    				.getSystemService(Context.NOTIFICATION_SERVICE);
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, message, when);
            //通过RemoteView设置notification内容
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
            notification.contentView.setImageViewResource(R.id.iv_notifi, R.drawable.ic_launcher);
            notification.contentView.setTextViewText(R.id.tv_rv,message);
           
            // 设置通知的效果
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
            // Because the id is fixed at 1112, a new push replaces the previous notification
            // instead of stacking, and it never collides with the 1111 id used for plan alarms.
            notificationManager.notify(1112, notification);
            
            
            Log.d("bmob","客户端收到推送内容："+intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING));
        }
    }
}
