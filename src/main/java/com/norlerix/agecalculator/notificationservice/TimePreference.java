/*
 * Edits the reminder time in a dialog: onCreateDialogView builds a TimePicker, onBindDialogView
 * loads it from the stored "HH:mm" string, and onDialogClosed formats the picked time back,
 * persists it and sets the alarm through MyScheduledReceiver while the switch is on. The time
 * field is the state that the dialog, storage and alarm share.
 */
package com.norlerix.agecalculator.notificationservice;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * The reminder time of the settings screen. It shows a TimePicker and stores the time as "HH:mm"
 * in 24-hour form, "00:00" until one is saved.
 */
public class TimePreference extends DialogPreference {
    private String time = "00:00";
    private TimePicker picker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    /**
     * The hour of an "HH:mm" time, for example 19 for "19:30".
     */
    public static int getHour(String time) {
        // Integer.parseInt throws NumberFormatException when the part before the colon is not a
        // number.
        return Integer.parseInt(time.split(":")[0]);
    }

    /**
     * The minute of an "HH:mm" time, for example 30 for "19:30".
     */
    public static int getMinute(String time) {
        // A string without a colon has no index 1 and throws ArrayIndexOutOfBoundsException here.
        return Integer.parseInt(time.split(":")[1]);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        picker.setCurrentHour(getHour(time));
        picker.setCurrentMinute(getMinute(time));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Locale.US keeps the digits ASCII so that getHour and getMinute can parse the string
        // back; hour 6 and minute 5 give "06:05".
        String newTime = String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(),
                picker.getCurrentMinute());
        // callChangeListener lets a listener veto the value; after Cancel or a veto the old time
        // stays both in the field and in storage.
        if (positiveResult && callChangeListener(newTime)) {
            time = newTime;
            persistString(time);
            // The new time takes effect at once while the reminder is switched on.
            if (SettingActivity.PrefFragment.ReadBoolean(getContext(), "NotiOnOff", true)) {
                new MyScheduledReceiver().SetAlarmR(getContext(), time);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored string wins, and the field's "00:00" is used if nothing was
        // stored.
        time = restoreValue ? getPersistedString(time) : (String) defaultValue;
    }
}
