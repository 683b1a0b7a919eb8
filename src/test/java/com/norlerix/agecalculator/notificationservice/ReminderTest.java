/*
 * Covers the daily reminder from end to end: the settings switches and their summaries, the time
 * dialog, the alarm that MyScheduledReceiver.SetAlarmR schedules, the notification that onReceive
 * posts for today's members, MyService re-arming the alarm, and the Remind me later action.
 * Preferences are written directly, and the shadow AlarmManager and NotificationManager are
 * inspected.
 */
package com.norlerix.agecalculator.notificationservice;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import static com.norlerix.agecalculator.AppTestSupport.idle;
import static com.norlerix.agecalculator.AppTestSupport.insertMember;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notes =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Today's day and 1-based month, so members inserted with them have their day today.
     */
    private final int DD = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    private final int MM = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private PreferenceFragment settings;

    private void openSettings() {
        // The settings fragment is the one placed in android.R.id.content.
        settings = (PreferenceFragment) Robolectric.buildActivity(SettingActivity.class).setup()
                .get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference in the settings list, as the user does. */
    private void tap(String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        Preference pref = settings.findPreference(key);
        // The preference's row is found in the adapter and clicked, which runs the same click and
        // change handling as a real tap.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) list.performItemClick(null, i, i);
        }
        idle();
    }

    private String summary(String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    /** The one pending alarm: a broadcast to MyScheduledReceiver with request code 1. */
    private ScheduledAlarm onlyAlarm() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        assertEquals(1, shadowOf(alarm.operation).getRequestCode());
        assertEquals(MyScheduledReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    /** The one alarm is at the next hh:mm:00 (within 25 h, for a clock change). */
    private void assertAlarmAt(int hour, int minute) {
        long at = onlyAlarm().triggerAtTime;
        long now = Calendar.getInstance().getTimeInMillis();
        // at > now fails if an hour and minute that have already passed were scheduled for today
        // instead of tomorrow.
        assertTrue(at > now && at <= now + 25 * 3600000L);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(at);
        assertEquals(hour, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, cal.get(Calendar.MINUTE));
        assertEquals(0, cal.get(Calendar.SECOND));
    }

    @Test
    public void settingsSwitchesArmAndCancelAlarmAndShowSummaries() {
        prefs.edit().putBoolean("NotiOnOff", false).putString("alarm_time", "19:30").commit();
        openSettings();
        assertEquals("OFF", summary("NotiOnOff"));
        // Sound has no stored value, so ON comes from its default.
        assertEquals("ON", summary("SoundOnOff"));
        // The summary uses 12-hour form: 19:30 becomes 7:30 PM.
        assertEquals("7:30 PM", summary("alarm_time"));

        // Switching on copies the value into "NotifiOnOff", the key MyService reads, and arms the
        // alarm at the saved time.
        tap("NotiOnOff");
        assertEquals("ON", summary("NotiOnOff"));
        assertTrue(prefs.getBoolean("NotifiOnOff", false));
        assertAlarmAt(19, 30);

        // Switching off cancels the alarm and clears the copy.
        tap("NotiOnOff");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean("NotifiOnOff", true));
        tap("SoundOnOff");
        tap("VibrateOnOff");
        assertEquals("OFF", summary("SoundOnOff"));
        assertEquals("OFF", summary("VibrateOnOff"));
    }

    @Test
    public void reminderTimeSummaryIsTwelveHourForm() {
        openSettings();
        // Midnight and noon are the two hours that 12-hour form shows as 12; AM or PM follows the
        // 24-hour value.
        for (String[] c : new String[][]{{"00:05", "12:05 AM"}, {"12:30", "12:30 PM"}}) {
            prefs.edit().putString("alarm_time", c[0]).commit();
            assertEquals(c[0], c[1], summary("alarm_time"));
        }
    }

    /** Picks hh:mm in the reminder-time dialog and presses OK. */
    private void saveTime(int hour, int minute) {
        tap("alarm_time");
        // The dialog's custom view holds the TimePicker built by onCreateDialogView as its first
        // child.
        AlertDialog dialog = (AlertDialog) ((TimePreference) settings.findPreference("alarm_time"))
                .getDialog();
        TimePicker picker = (TimePicker)
                ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void savedTimeReArmsAlarmOnlyWhileNotificationsOn() {
        openSettings();
        // The switch has no stored value and counts as on, so saving arms the alarm at once.
        saveTime(6, 45);
        assertEquals("06:45", prefs.getString("alarm_time", null));
        assertEquals("6:45 AM", summary("alarm_time"));
        assertAlarmAt(6, 45);

        tap("NotiOnOff");
        // With the switch off, the time is still saved but no alarm is set.
        saveTime(8, 0);
        assertEquals("08:00", prefs.getString("alarm_time", null));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private void receive() {
        // onReceive is called directly, with an explicit intent for the receiver.
        new MyScheduledReceiver().onReceive(app, new Intent(app, MyScheduledReceiver.class));
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void dailyAlarmNotifiesTodaysMembersAndStartsService() {
        insertMember("Asha", DD, MM, 1990, "Birthday", "", null);
        // DD % 28 + 1 is never today and is a valid day in every month: 27 gives 28, 28 gives 1,
        // 31 gives 4.
        insertMember("Ravi", DD % 28 + 1, MM, 1990, "Birthday", "", null);
        insertMember("Mira", DD, MM, 2010, "Anniversary", "", null);
        prefs.edit().putBoolean("SoundOnOff", false).commit();
        receive();

        assertEquals(1, notes.size());
        // All of today's members share one notification with id 123; its text counts each category
        // and its lines list the members' names.
        Notification n = notes.getNotification(123);
        assertEquals("1 Birthdays, 1 Anniversary. Send him/her good thoughts!", text(n));
        assertArrayEquals(new CharSequence[]{"Asha", "Mira"},
                n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // With sound off, DEFAULT_SOUND is dropped, while vibrate, which was never written, stays
        // on by default.
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
        assertNotNull(n.vibrate);
        assertEquals("Remind me later", n.actions[0].title.toString());
        assertEquals(NotificationCancel.class.getName(), shadowOf(n.actions[0].actionIntent)
                .getSavedIntent().getComponent().getClassName());
        // The receiver also starts MyService, which sets the next alarm.
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void summaryNamesTheOnlyKindAndSoundVibrateFollowSettings() {
        long id = insertMember("Asha", DD, MM, 1990, "Birthday", "", null);
        prefs.edit().putBoolean("VibrateOnOff", false).commit();
        receive();
        Notification n = notes.getNotification(123);
        // With birthdays only, the anniversary count is left out of the text.
        assertEquals("1 Birthdays. Send him/her good thoughts!", text(n));
        assertNull(n.vibrate);
        assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
        DBAdapter db = new DBAdapter(app).openDB();
        db.updateData((int) id, "Asha", DD, MM, 1990, "Anniversary", "", null);
        db.close();
        // After the category changes to Anniversary, the new notification replaces the old one
        // under id 123.
        receive();
        assertEquals("1 Anniversary. Send him/her good thoughts!",
                text(notes.getNotification(123)));
    }

    @Test
    public void noNotificationWithoutMembersTodayOrWithNotificationsOff() {
        receive();
        // MM % 12 + 1 is next month, with December wrapping to 1, so this member's day is not
        // today.
        insertMember("Ravi", DD, MM % 12 + 1, 1990, "Birthday", "", null);
        receive();
        assertEquals(0, notes.size());
        insertMember("Asha", DD, MM, 1990, "Birthday", "", null);
        // With "NotiOnOff" off, nothing is posted even though a member's day is today.
        prefs.edit().putBoolean("NotiOnOff", false).commit();
        receive();
        assertEquals(0, notes.size());
    }

    @Test
    public void serviceSetsNextAlarmAtSavedTimeOnlyWhileMirroredSwitchOn() {
        prefs.edit().putBoolean("NotifiOnOff", false).putString("alarm_time", "06:15").commit();
        // startCommand(0, 1) passes flags 0 and start id 1; with the mirrored key off, no alarm is
        // set.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        prefs.edit().putBoolean("NotifiOnOff", true).commit();
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        assertAlarmAt(6, 15);
        // With every preference cleared, the switch reads as on and the time as "00:00", so the
        // alarm lands at midnight.
        prefs.edit().clear().commit();
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        assertAlarmAt(0, 0);
    }

    @Test
    public void remindLaterRemovesNotificationAndReArmsTenMinutesAhead() throws Exception {
        insertMember("Asha", DD, MM, 1990, "Birthday", "", null);
        receive();
        // The regular alarm is armed first, so the single alarm found later shows that the action
        // replaced it rather than adding a second.
        new MyScheduledReceiver().SetAlarmR(app, "00:00");
        // The minute is read before and after the send because a minute boundary may pass in
        // between; the new alarm is 600000 ms, ten minutes, after the whole minute.
        long before = minute();
        notes.getNotification(123).actions[0].actionIntent.send();
        idle();
        long after = minute();
        assertEquals(0, notes.size());
        long at = onlyAlarm().triggerAtTime;
        assertTrue(at == before + 600000 || at == after + 600000);
    }

    private static long minute() {
        // Seconds and milliseconds are zeroed to match the whole-minute base that the re-armed
        // alarm is counted from.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        return now.getTimeInMillis();
    }
}
