/*
 * Starts QiLuService within this app's own package and calls ServiceApi keepAlive on every
 * broadcast received. setNextFinAlarm schedules a single wall-clock wakeup alarm that broadcasts
 * mIntent's action. The PendingIntent and AlarmManager are cached in static fields on first use
 * and shared by setting and cancelling, so cancelAlarm can only cancel once setNextFinAlarm has
 * built the PendingIntent.
 */
package com.android.quanxin.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.api.utils.FinLog;
import com.android.quanxin.common.ServiceApi;

public class FinAlarmReceiver extends BroadcastReceiver {

    public static final String TAG = FinAlarmReceiver.class.getSimpleName();

    /**
     * Built once per process and wrapped by pending; cancelling matches on that same
     * PendingIntent.
     */
    static private final Intent mIntent = new Intent(
            "com.pellelio.jinanwest.FIN_ALARM");

    private static PendingIntent pending;

    private static AlarmManager am;

    @Override
    public void onReceive(Context context, Intent intent) {
        FinLog.d(TAG, "FinAlarmReceiver --- receive");
        // 激活服务
        Intent localIntent = new Intent(
                "com.pellelio.jinanwest.service.QiLuService");
        // setPackage limits the implicit service intent to this app's package.
        localIntent.setPackage(context.getPackageName());
        context.startService(localIntent);

        // keep alive
        ServiceApi.getInstance().keepAlive();
    }

    static public void setNextFinAlarm(Context context) {
        // The default delay is 50000 ms, so the alarm fires about 50 seconds from now.
        setNextFinAlarm(context, 50000);
    }

    static public void setNextFinAlarm(final Context context, long expire) {
        if (pending == null) {
            pending = PendingIntent.getBroadcast(context, 0, mIntent, 0);
        }
        if (am == null) {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        // Cancelling first replaces any alarm still waiting, so at most one is pending; a call
        // with expire 50000 at time T moves the fire time to T + 50000.
        am.cancel(pending);
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + expire, pending);

        FinLog.d(TAG, "FinAlarmReceiver --- setNextFinAlarm expire = " + expire);
    }

    public static void cancelAlarm(final Context context) {
        FinLog.d(TAG, "Network state: Alarm >> cancelAlarm ");
        if (am == null) {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        // If no alarm was set in this process, pending is null and there is nothing to cancel.
        if (pending != null) {
            am.cancel(pending);
        }
    }

}
