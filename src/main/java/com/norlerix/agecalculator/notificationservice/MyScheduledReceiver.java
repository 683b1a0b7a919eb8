/*
 * Runs when the daily reminder alarm fires: it starts MyService, scans every saved record for
 * those whose day and month match today, counts birthdays and anniversaries by the category
 * column, and posts one notification listing the matching names. The notification follows the
 * on/off, sound and vibrate switches that SettingActivity stores in the default shared
 * preferences. SetAlarmR and CancelAlarmR schedule and remove the one-shot alarm, identified by
 * request code 1, that delivers the broadcast back here. The "Remind me later" action broadcasts
 * to NotificationCancel, which dismisses the notification and schedules this receiver again ten
 * minutes later.
 */
package com.norlerix.agecalculator.notificationservice;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;

import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;
import com.norlerix.agecalculator.uc.CurrentDateModel;
import com.norlerix.agecalculator.uc.MyUtility;
import com.norlerix.agecalculator.ui.MainActivity;

import java.util.Calendar;

public class MyScheduledReceiver extends BroadcastReceiver {

    DBAdapter dbAdapter;
    Boolean Noti_flag, Sound_flag, Vibrate_flag;
    /**
     * Static counts, reset at the start of each onReceive because static fields outlive a receiver
     * instance. MYCOUNTER counts all matches and is also the next free index in the name array.
     */
    private static int COUNT_BIRTHDAY = 0;
    private static int COUNT_ANNIVERSARY = 0;
    private static int MYCOUNTER = 0;


    /**
     * Sets high priority and builds; called only when the device runs Jelly Bean or later.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification buildForJellyBean(NotificationCompat.Builder builder) {
        builder.setPriority(Notification.PRIORITY_HIGH);
        return builder.build();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intent serviceIntent = new Intent(context, MyService.class);
        // MyService is started on every alarm, before any record is checked.
        context.startService(serviceIntent);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Lets this thread do disk and network work without StrictMode penalties; the database
            // is read here on the receiver's thread.
            StrictMode.ThreadPolicy policy = new    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        dbAdapter = new DBAdapter(context);
        dbAdapter.openDB();
        Cursor res = dbAdapter.getAllData();
        COUNT_BIRTHDAY = 0;
        COUNT_ANNIVERSARY = 0;
        MYCOUNTER = 0;
        String[] bdaylist =  new String[]{};
        // The array is sized to the row count, so it holds every name even if all rows match
        // today; with no rows the empty array stays and nothing is posted.
        if(res.getCount() > 0){
            CurrentDateModel currentDateModel = new CurrentDateModel();
            bdaylist = new String[res.getCount()];
            while(res.moveToNext()){
                // Matches on day (column 2) and month (column 3) only, so the birth year doesn't
                // matter. Example: a record with day 14 and month 3 matches on every 14 March.
                if(res.getInt(2) == currentDateModel.getCdd() && res.getInt(3) == currentDateModel.getCmm() ){
                    // The category must equal "Anniversary" exactly; every other category is
                    // counted as a birthday.
                    if(res.getString(5).equals("Anniversary"))
                    {
                        COUNT_ANNIVERSARY++;
                    }
                    else
                    {
                        COUNT_BIRTHDAY++;
                    }
                    bdaylist[MYCOUNTER] = res.getString(1);
                    MYCOUNTER++;
                }
            }
        }
        res.close();
        dbAdapter.close();
        // When no record matches today, no setting is read and nothing is posted.
        if(MYCOUNTER>0)
        {
            // Each switch reads as true when it has never been saved.
            Noti_flag = SettingActivity.PrefFragment.ReadBoolean(context, "NotiOnOff", true);
            Sound_flag = SettingActivity.PrefFragment.ReadBoolean(context, "SoundOnOff", true);
            Vibrate_flag = SettingActivity.PrefFragment.ReadBoolean(context, "VibrateOnOff", true);

            if(Noti_flag) {
                String NotiMsgBody = "";
                // Example: 2 birthdays and 1 anniversary give "2 Birthdays, 1 Anniversary. Send
                // him/her good thoughts!".
                if(COUNT_BIRTHDAY > 0 && COUNT_ANNIVERSARY > 0)
                {
                    NotiMsgBody = (COUNT_BIRTHDAY + " Birthdays, "+ COUNT_ANNIVERSARY +" Anniversary. Send him/her good thoughts!");
                }
                else if(COUNT_BIRTHDAY == 0 && COUNT_ANNIVERSARY > 0)
                {
                    NotiMsgBody = (COUNT_ANNIVERSARY +" Anniversary. Send him/her good thoughts!");
                }
                else if(COUNT_BIRTHDAY > 0 && COUNT_ANNIVERSARY == 0)
                {
                    NotiMsgBody = (COUNT_BIRTHDAY + " Birthdays. Send him/her good thoughts!");
                }
                else
                {
                    NotiMsgBody = (MYCOUNTER+" Birthdays. Send him/her good thoughts!");
                }
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running while the notification is built and
                // posted; it is released right after notify.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
                wl.acquire();

                Intent intentMainAct = new Intent(context, MainActivity.class);
                // MainActivity can read this extra to tell that it was opened from the
                // notification.
                intentMainAct.putExtra("isNotification", true);

                // Both pending intents use request code 12345 with FLAG_ONE_SHOT; one is a
                // broadcast to NotificationCancel and the other starts MainActivity, so they stay
                // separate.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setContentTitle("Age Calculator")
                        .setContentText(NotiMsgBody)
                        .setTicker("Birthday Reminder")
                        .setSmallIcon(R.mipmap.bday)
                        .setAutoCancel(true)
                        .addAction(R.drawable.remindlater, "Remind me later",
                                PendingIntent.getBroadcast(context, 12345,
                                        new Intent(context, NotificationCancel.class), PendingIntent.FLAG_ONE_SHOT))
                        .setContentIntent(PendingIntent.getActivity(context, 12345, intentMainAct, PendingIntent.FLAG_ONE_SHOT));


                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setBigContentTitle("Age Calculator");

                inboxStyle.setSummaryText(NotiMsgBody);

                // One inbox line per matching name, in the order the rows were read.
                for(int i = 0; i < MYCOUNTER; i++){
                    inboxStyle.addLine(bdaylist[i]);
                }

                builder.setStyle(inboxStyle);


                Notification notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                	notification = buildForJellyBean(builder);
            	}
            	else
            	{
                	notification = builder.build();
                }

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Auto clear notification
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // The pattern is delay, vibrate, pause, one second each.
                if(Vibrate_flag)
                    notification.vibrate = new long[] { 1000, 1000, 1000 };
                if(Sound_flag)
                    notification.defaults |= Notification.DEFAULT_SOUND;
                // Green LED, blinking 500 ms on and 500 ms off once FLAG_SHOW_LIGHTS is set.
                notification.ledARGB = 0xff00ff00;
                notification.ledOnMS = 500;
                notification.ledOffMS = 500;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                // NotificationCancel removes it by the same ID for "Remind me later".
                mNotificationManager.notify(NotificationCancel.NOTIFICATION_ID, notification);

                wl.release();
            }
        }
    }
    /**
     * Schedules the next alarm for the hour and minute in timeStr, as TimePreference reads them:
     * today if that time is still ahead, otherwise tomorrow. Example: at 21:30 with a time of 8
     * and 0, today's 08:00 has passed, so the alarm is set for 08:00 the next day.
     */
    public void SetAlarmR(Context context, String timeStr)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, TimePreference.getHour(timeStr));
        cal.set(Calendar.MINUTE, TimePreference.getMinute(timeStr));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar date = Calendar.getInstance();
        if(date.after(cal)) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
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
            // This receiver class and request code 1 identify the alarm; cancelling before setting
            // leaves at most one pending alarm with that identity, and NotificationCancel's
            // ten-minute alarm shares it, so either one replaces the other.
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager1.cancel(pendingIntent1);
            // RTC_WAKEUP fires at wall-clock time and wakes the device; set delivers once, so the
            // alarm has to be scheduled again for later days.
            alarmManager1.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),pendingIntent1);
        }
    }



    /**
     * Cancels the pending alarm that has request code 1 and targets this receiver, whether it was
     * set as the daily reminder or as the ten-minute snooze.
     */
    public void CancelAlarmR(Context context)
    {
        AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent1 = new Intent(context, MyScheduledReceiver.class);
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager1.cancel(pendingIntent1);


        AlarmManager alarmManager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent2 = new Intent(context, MyScheduledReceiver.class);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager2.cancel(pendingIntent2);
    }
}
