/*
 * Handles the "Remind me later" action: it removes the reminder notification by its shared ID and
 * reschedules MyScheduledReceiver's alarm for ten minutes later, so the notification is built
 * again then.
 */
package com.norlerix.agecalculator.notificationservice;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;

import com.norlerix.agecalculator.uc.MyUtility;

import java.util.Calendar;

public class NotificationCancel extends BroadcastReceiver {

    /**
     * The reminder's ID, also passed to notify() in MyScheduledReceiver.
     */
    public static final int NOTIFICATION_ID = 123;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Lets this thread do disk or network work without StrictMode penalties.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);

        SetAlarmR(context);//Set remind later after 10 min
    }
    /**
     * Sets the time to now plus ten minutes, with seconds and milliseconds cleared. Example: at
     * 14:07:42 the alarm is set for 14:17:00.
     */
    public void SetAlarmR(Context context)
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 10);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar date = Calendar.getInstance();
        if(date.after(cal))
            cal.add(Calendar.DAY_OF_YEAR, 1);
        // check if the alarm time set above is not after the current time
        if(cal.compareTo(date) <= 0)
        {
            MyUtility.customToast(context, "Invalid Date/Time", false, false);
            return;
        }
        else
        {
            AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent1 = new Intent(context, MyScheduledReceiver.class);
            // Same receiver and request code 1 as the daily alarm in
            // MyScheduledReceiver.SetAlarmR, so this replaces any pending daily alarm instead of
            // adding a second one.
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager1.cancel(pendingIntent1);
            alarmManager1.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),pendingIntent1);
        }
    }
}
