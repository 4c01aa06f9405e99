/*
 * Schedules local notifications as alarm broadcasts to NotificationAlarmReceiver and remembers
 * which IDs it scheduled so they can all be cancelled later. Each alarm's intent carries the text
 * and icon names as extras under the key constants, which the receiver reads back. Each intent is
 * identified by its action plus a "timer:" data URI built from the ID. Scheduled IDs are kept as a
 * comma-separated string in SharedPreferences; cancelling rebuilds a matching intent for each
 * stored ID, cancels its alarm and clears the list.
 */
package com.qualeza.slotspalace;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class LocalNotificationAndroidImpl
{
    /**
     * These extra keys are read back by NotificationAlarmReceiver through the same constants;
     * NOTIFICATION_TYPE_KEY carries the notification ID.
     */
    static final String NOTIFICATION_BIG_ICON_KEY = "notification.big.icon";
    static final String NOTIFICATION_SMALL_ICON_KEY = "notification.small.icon";
    static final String NOTIFICATION_TICKER_MESSAGE_KEY = "notification.ticker";
    static final String NOTIFICATION_TITLE_KEY = "notification.title";
    static final String NOTIFICATION_ACTION_KEY = "notification.action";
    static final String NOTIFICATION_TYPE_KEY = "notification.id";
    static final String NOTIFICATION_QUIET_KEY = "notification.quiet";
    
    /**
     * delay is passed to RTC_WAKEUP as the trigger time, which is wall-clock milliseconds since
     * the epoch, so it must be an absolute time, not an interval. A repeatDelay of 0 schedules one
     * alarm; any other value repeats every repeatDelay milliseconds.
     */
    public static void scheduleNotification(long delay, long repeatDelay, String notificationID,
                                            String tickerText,
                                            String contentTitle,
                                            String contentText, String bigIcon, String smallIcon, boolean quiet)
    {
        //Get our alarm manager
        AlarmManager alarmManager =
                (AlarmManager) AppActivity.getAppContext().
                                                  getSystemService(Context.ALARM_SERVICE);
        
        Intent notificationIntent = new Intent(AppActivity.getAppContext().
                                                                  getApplicationContext(),
                NotificationAlarmReceiver.class);
        
        notificationIntent.setAction("com.qualeza.slotspalace.NotificationBroadcast");
        // PendingIntents match on action, data and component but not on extras, so the data URI is
        // what makes each ID a separate alarm. Scheduling the same ID again replaces its earlier
        // alarm, and FLAG_UPDATE_CURRENT updates its extras.
        notificationIntent.setData(Uri.parse("timer:" + notificationID));
        
        //Case if silent
        notificationIntent.putExtra(NOTIFICATION_QUIET_KEY, quiet);
        
        //String id
        notificationIntent.putExtra(NOTIFICATION_TYPE_KEY, notificationID);
        
        //Ticker text
        notificationIntent.putExtra(NOTIFICATION_TICKER_MESSAGE_KEY, tickerText);
        
        //Title text
        notificationIntent.putExtra(NOTIFICATION_TITLE_KEY, contentTitle);
        
        //Action text
        notificationIntent.putExtra(NOTIFICATION_ACTION_KEY, contentText);
        
        //icon name
        notificationIntent.putExtra(NOTIFICATION_SMALL_ICON_KEY, smallIcon);
        
        //big icon name
        notificationIntent.putExtra(NOTIFICATION_BIG_ICON_KEY, bigIcon);
        
        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppActivity.getAppContext().
                                                                                                 getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        //Schedule to do when it fires
        if(repeatDelay == 0)
        {
            alarmManager.set(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
        }
        else
        {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, delay, repeatDelay, pendingIntent);
        }
        
        //Save notification to cancel all of them in future
        SharedPreferences preferences = getNotificationTypesPrefs();
        // On the first call the stored value is empty, and splitting it yields one empty element,
        // so the set holds an empty entry beside the ID. IDs must not contain commas, or they come
        // back split into several entries.
        Set<String> typesSet = csvToSet(preferences.getString("notificationTypes", ""));
        Set<String> typesSetNew = new HashSet<String>();
        if(typesSet != null)
        {
            typesSetNew.addAll(typesSet);
        }
        // The set is never empty after this add, which setToCsv requires; rescheduling an existing
        // ID stores it only once.
        typesSetNew.add(notificationID);
        
        //Store them back
        String csv = setToCsv(typesSetNew);
        
        // commit writes synchronously, so the list is saved before the method returns.
        preferences.edit().putString("notificationTypes", csv).commit();
        
    }
    
    /**
     * Removes notifications already shown by this app; alarms that are still pending stay
     * scheduled.
     */
    public static void markAllNotificationsRead()
    {
        Context current = AppActivity.getAppContext();
        
        NotificationManager mNotificationManager =
                (NotificationManager) current.getSystemService(Context.NOTIFICATION_SERVICE);
        
        mNotificationManager.cancelAll();
    }
    
    public static void cancelAllScheduledNotifications()
    {
        SharedPreferences preferences = getNotificationTypesPrefs();
        
        String typesCSV = preferences.getString("notificationTypes", "");
        
        if(typesCSV == null || typesCSV.length() == 0)
        {
            return;
        }
        
        Set<String> types = csvToSet(typesCSV);
        
        //Cancel them
        for(String type : types)
        {
            Log.d("LOCALNOTIF", "Cancelling scheduled notification type " + type);
            cancelScheduledNotification(type);
        }
        
        //Finally remove store
        preferences.edit().remove("notificationTypes").commit();
        
    }
    
    /**
     * Rebuilds an intent with the same component, action, data and request code 0 as
     * scheduleNotification used. getBroadcast therefore yields a PendingIntent that the alarm
     * manager treats as matching, whatever extras the original held.
     */
    private static void cancelScheduledNotification(String notificationID)
    {
        AlarmManager alarmManager =
                (AlarmManager) AppActivity.getAppContext().getSystemService(Context.ALARM_SERVICE);
        
        Intent notificationIntent = new Intent(AppActivity.getAppContext().
                                                                  getApplicationContext(),
                NotificationAlarmReceiver.class);
        notificationIntent.setAction("com.qualeza.slotspalace.NotificationBroadcast");
        notificationIntent.setData(Uri.parse("timer:" + notificationID));
        
        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppActivity.getAppContext().
                                                                                                 getApplicationContext(), 0, notificationIntent, 0);
        
        alarmManager.cancel(pendingIntent);
    }
    
    private static SharedPreferences getNotificationTypesPrefs()
    {
        return AppActivity.getAppContext().getSharedPreferences("saved_notification_types",
                Context.MODE_PRIVATE);
    }
    
    /**
     * Splitting an empty string yields one empty element, so the result is never null or empty; a
     * null csv would throw.
     */
    private static Set<String> csvToSet(String csv)
    {
        Set<String> retSet = new HashSet<String>();
        String[] values = csv.split(",");
        
        if(values != null && values.length > 0)
        {
            for(String s : values)
            {
                retSet.add(s);
            }
        }
        return retSet;
    }
    
    /**
     * The set must be non-empty, because an empty builder makes charAt(-1) throw. Example:
     * {"a","b"} builds "a,b," and the trailing comma is trimmed to give "a,b", in the set's
     * iteration order.
     */
    private static String setToCsv(Set<String> set)
    {
        StringBuilder buf = new StringBuilder();
        for(String s : set)
        {
            buf.append(s).append(",");
        }
        
        //Remove last comma
        if(buf.charAt(buf.length() - 1) == ',')
        {
            buf.setLength(buf.length() - 1);
        }
        
        return buf.toString();
    }
    
    public static native void openedWithNotification(String notificationID,
                                                     String contentTitle,
                                                     String contentText,
                                                     String message,
                                                     String smallIcon,
                                                     String bigIcon);
}
