/*
 * Hosts the reminder settings screen: PrefFragment loads the switches and the alarm time from a
 * preference XML and shows each value as its summary. Turning the notification switch on schedules
 * the daily alarm through MyScheduledReceiver at the saved time, and turning it off cancels that
 * alarm. Values live in the default shared preferences, which MyScheduledReceiver reads through
 * the static ReadBoolean when the alarm fires.
 */
package com.norlerix.agecalculator.notificationservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.norlerix.agecalculator.R;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Permits disk and network work on the main thread without StrictMode penalties.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Added only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new PrefFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class PrefFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        Context cont;
        SharedPreferences prefs;
        Preference notiPreference, alarmTimePreference, vibratePreference, soundPreference;
        /**
         * Used here only to call its alarm helpers.
         */
        MyScheduledReceiver scheduledReceiver = new MyScheduledReceiver();

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            cont = getActivity();
            prefs = PreferenceManager.getDefaultSharedPreferences(cont);
            addPreferencesFromResource(R.xml.user_setting); // setting xml file name

            // set all summary based on saved data
            notiPreference = findPreference("NotiOnOff");
            vibratePreference = findPreference("VibrateOnOff");
            soundPreference = findPreference("SoundOnOff");
            alarmTimePreference = findPreference("alarm_time");
            getNotifiSetting();
            // Runs before the new value is saved, so the new state is read from isOn; returning
            // true lets the switch store it. With no saved time, the alarm uses "00:00".
            notiPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object isOn)
                {
                    if((Boolean)isOn)
                    {
                        String time = prefs.getString("alarm_time", "00:00");
                        scheduledReceiver.SetAlarmR(cont, time);
                    }
                    else
                    {
                        scheduledReceiver.CancelAlarmR(cont);
                    }
                    return true;
                }
            });
            // register for notification on/off status
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy()
        {
            // Removed here to match the registration in onCreate, so preference changes after this
            // fragment is destroyed no longer call into it.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        /**
         * Static so the receiver can read a setting without a fragment; returns defValue when the
         * key was never saved.
         */
        public static Boolean ReadBoolean(Context context, String key, boolean defValue) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            return settings.getBoolean(key, defValue);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            // refresh the summaries and mirror the notification switch when a preference changed
            getNotifiSetting();
            // Copies the NotiOnOff value under the separate key NotifiOnOff, defaulting to true.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(cont).edit();
            editor.putBoolean("NotifiOnOff", prefs.getBoolean("NotiOnOff", true));
            editor.commit();
        }

        /**
         * Reads each switch with a default of true, the same default MyScheduledReceiver uses, so
         * a switch that was never changed shows ON.
         */
        private void getNotifiSetting() {
            // show the ON/OFF state of each switch as its summary
            if(prefs.getBoolean("NotiOnOff", true))
                notiPreference.setSummary("ON");
            else
                notiPreference.setSummary("OFF");

            if(prefs.getBoolean("VibrateOnOff", true))
                vibratePreference.setSummary("ON");
            else
                vibratePreference.setSummary("OFF");

            if(prefs.getBoolean("SoundOnOff", true))
                soundPreference.setSummary("ON");
            else
                soundPreference.setSummary("OFF");

            String time = prefs.getString("alarm_time", "00:00");
            String addzero;
            // Pads single-digit minutes, so 5 becomes "05".
            if(TimePreference.getMinute(time) < 10)
                addzero = "0"+TimePreference.getMinute(time);
            else
                addzero = ""+TimePreference.getMinute(time);

            // Converts the 24-hour hour to a 12-hour label; with minute 5, hour 0 gives "12:05
            // AM", 9 gives "9:05 AM", 12 gives "12:05 PM" and 13 gives "1:05 PM".
            if(TimePreference.getHour(time) == 0)
            {
                alarmTimePreference.setSummary("12:"+addzero+" AM");
            }
            else if(TimePreference.getHour(time) < 12)
            {
                alarmTimePreference.setSummary(TimePreference.getHour(time)+":"+addzero+" AM");
            }
            else if(TimePreference.getHour(time) == 12)
            {
                alarmTimePreference.setSummary(TimePreference.getHour(time)+":"+addzero+" PM");
            }
            else if(TimePreference.getHour(time) > 12)
            {
                alarmTimePreference.setSummary(TimePreference.getHour(time) -12+":"+addzero+" PM");
            }
        }
    }
}
