/*
 * Re-arms the daily reminder each time an alarm fires: onStartCommand reads the mirrored switch
 * and the saved "HH:mm" time, asks MyScheduledReceiver.SetAlarmR for the next alarm, and then
 * stops straight away.
 */
package com.norlerix.agecalculator.notificationservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Started by MyScheduledReceiver on every alarm. SetAlarmR sets a single alarm, so this sets the
 * next one at the saved time while notifications are on, then stops.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound; it is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // "NotifiOnOff" is the copy of the notification switch that SettingActivity keeps.
        if (SettingActivity.PrefFragment.ReadBoolean(this, "NotifiOnOff", true)) {
            // With no time saved yet, "00:00" is used, the same default TimePreference starts
            // from.
            String time = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("alarm_time", "00:00");
            new MyScheduledReceiver().SetAlarmR(this, time);
        }
        // Passing startId means the service stops only if no newer start came in, and
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
