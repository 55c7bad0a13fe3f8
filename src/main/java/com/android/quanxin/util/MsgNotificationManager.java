/*
 * Posts a status-bar notification for a system message that opens MainActivity with the message
 * attached, and cancels all of the app's notifications on request. Both methods get
 * NotificationManager through MyContext's stored context rather than the one passed in.
 */
package com.android.quanxin.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.quanxin.application.MyContext;
import com.android.quanxin.model.SystemMessageItem;
import com.android.quanxin.ui.activites.MainActivity;
import com.pellelio.jinanwest.R;

public class MsgNotificationManager {
	public static void showNotification(Context context,SystemMessageItem message){

		NotificationManager notificationManager = (NotificationManager) MyContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence tickerText =message.content;
		Notification notification = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());
		notification.tickerText = tickerText;
		notification.when=System.currentTimeMillis();
		notification.setLatestEventInfo(MyContext.getInstance().getContext(), context.getString(R.string.app_name), tickerText, notification.contentIntent);
		// Replaces the launcher icon given to the constructor, so the status bar shows
		// icon_notification.
		notification.icon = R.drawable.icon_notification;
		Intent intent = new Intent(context, MainActivity.class);
	    intent.putExtra("item", message);
	    // NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP removes
	    // activities above an existing MainActivity.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    notification.flags = Notification.FLAG_AUTO_CANCEL;//点击之后消息消失
	    // Uses message.id as the request code, so each message gets its own PendingIntent;
	    // FLAG_UPDATE_CURRENT refreshes the "item" extra when the same id is posted again.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, message.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    notification.contentIntent = contentIntent;
	    notification.defaults=Notification.DEFAULT_SOUND;//设置声音
	    // Posting again with the same message.id replaces the earlier notification instead of
	    // adding another.
	    notificationManager.notify(message.id, notification);
	}
	
	public static void clearNotification(){
		try{
			NotificationManager nm = (NotificationManager) MyContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes every notification this app has posted; failures are printed rather than
			// thrown.
			nm.cancelAll();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
