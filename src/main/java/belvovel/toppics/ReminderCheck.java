/*
 * Lazily created singleton that registers an hourly repeating alarm delivering a broadcast to
 * MyBroadcastReceiver, and cancels it by rebuilding the same pending intent.
 */
package belvovel.toppics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Class that schedules web service check
 */
public class ReminderCheck {
    public static ReminderCheck reminderCheck;
    private PendingIntent pi;
    private AlarmManager manager;
    private Calendar calendar;
    private long schedule = AlarmManager.INTERVAL_HOUR;

    private ReminderCheck() {}

    public static ReminderCheck getReminderCheckInstance() {
        if (reminderCheck == null) {
            reminderCheck = new ReminderCheck();
        }
        return reminderCheck;
    }

    public void scheduleWebCheck(Context context) {
        calendar = Calendar.getInstance();
        Intent myIntent = new Intent(context, MyBroadcastReceiver.class);
        // Request code 2000 with the same receiver intent yields a matching PendingIntent on each
        // call, which is what lets cancelAlarm find the registered alarm.
        pi = PendingIntent.getBroadcast(context, 2000, myIntent, 0);
        manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; the first check fires one hour after now, then repeats
        // every hour.
        manager.setRepeating(AlarmManager.RTC,
                calendar.getTimeInMillis() + schedule, schedule, pi);
    }

    public void cancelAlarm(Context context) {
        // rebuilds the pending intent and manager so the alarm can be cancelled
        scheduleWebCheck(context);
        manager.cancel(pi);
    }


}
