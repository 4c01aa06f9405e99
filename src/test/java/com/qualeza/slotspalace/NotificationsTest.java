/*
 * Checks local notifications and pushes end to end under Robolectric. Each test clears the calls
 * NativeSide recorded and starts AppActivity, schedules through LocalNotificationAndroidImpl,
 * fires an alarm by sending its PendingIntent and draining the main looper, then inspects what the
 * shadow NotificationManager shows. Shown notifications are found by the hash code of the alarm
 * intent's notification.id extra. Push tests feed built OSNotification objects through
 * OneSignal.deliver and compare the recorded call strings, filtered by call name.
 */
package com.qualeza.slotspalace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.qualeza.slotspalace.nativeside.NativeSide;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Fixed trigger time in epoch milliseconds, so alarms can be matched by exact triggerAtTime;
     * the rescheduling test moves one alarm to AT + 5 to tell the new alarm from the old.
     */
    private static final long AT = 1_900_000_000_000L;
    /**
     * The application Robolectric gives every activity built here, so its system services and
     * shared preferences are the ones AppActivity uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;

    @Before
    public void setUp() {
        NativeSide.reset();
        Robolectric.buildActivity(AppActivity.class).setup();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        shown = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /**
     * Schedules at AT with texts derived from the id, so daily gets daily ticker, daily title and
     * daily text, and passes the one icon name for both icon arguments.
     */
    private static void schedule(String id, long repeat, String icon, boolean quiet) {
        LocalNotificationAndroidImpl.scheduleNotification(AT, repeat, id, id + " ticker", id + " title", id + " text", icon, icon, quiet);
    }

    /** Delivers the alarm's broadcast as Android would and answers the notification shown for it. */
    private Notification fire(ScheduledAlarm alarm) throws Exception {
        // Idling the main looper runs whatever send() queued there, so the receiver has posted its
        // notification before the lookup.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup expects the notification to be posted under the hash code of the alarm
        // intent's id extra, e.g. "daily".hashCode().
        return shown.getNotification(shadowOf(alarm.operation).getSavedIntent().getStringExtra("notification.id").hashCode());
    }

    /**
     * Compares icons by their centre pixel, since each load yields a new drawable; the cast fails
     * for any drawable that is not a BitmapDrawable.
     */
    private static int centre(Drawable icon) {
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Keeps only calls whose text starts with the given name, in recorded order, so calls of other
     * names made at startup do not affect the assertions.
     */
    private static List<String> calls(String name) {
        return NativeSide.CALLS.stream().filter(c -> c.startsWith(name)).toList();
    }

    /**
     * Builds a push with a fixed title and body; null data leaves additionalData null, which the
     * data-less push cases rely on.
     */
    private static OSNotification push(String data, boolean inFocus) throws Exception {
        OSNotification push = new OSNotification();
        push.payload = new OSNotificationPayload();
        push.payload.title = "Bonus";
        push.payload.body = "Spin now";
        push.payload.additionalData = data == null ? null : new JSONObject(data);
        push.isAppInFocus = inFocus;
        return push;
    }

    /**
     * Expected start of the recorded push call: the push data with the title and body merged in
     * under title and alert; tests append the final flag, true) or false).
     */
    private static final String REACHED = "setReceivedPushDataJNI(, {\"coins\":50,\"title\":\"Bonus\",\"alert\":\"Spin now\"}, ";

    @Test
    public void scheduledNotificationFiresShowsAndOpensTheGameWithItsExtras() throws Exception {
        LocalNotificationAndroidImpl.scheduleNotification(AT, 0, "daily", "daily ticker", "daily title", "daily text", "ic_launcher", "ic_stat_notify", false);
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AT, alarm.triggerAtTime);
        assertEquals(0, alarm.interval);

        Notification notification = fire(alarm);
        assertEquals("daily title", shadowOf(notification).getContentTitle().toString());
        assertEquals("daily text", shadowOf(notification).getContentText().toString());
        assertEquals("daily ticker", notification.tickerText.toString());

        // Sending the content intent records an activity start; creating a new AppActivity from
        // that intent lets it report the opening with the scheduled extras, the two icon names in
        // the reverse of their scheduling order.
        notification.contentIntent.send();
        Robolectric.buildActivity(AppActivity.class, shadowOf(app).getNextStartedActivity()).create();
        assertEquals(List.of("openedWithNotification(daily, daily title, daily ticker, daily text, ic_stat_notify, ic_launcher)"),
                calls("openedWithNotification"));
    }

    @Test
    public void receivedPushWithDataReachesTheNativeSideWithTitleAndAlert() throws Exception {
        OneSignal.deliver(push("{\"coins\":50}", false), false);
        assertEquals(List.of(REACHED + "true)"), calls("setReceivedPushDataJNI"));
    }

    @Test
    public void eachIdKeepsOneAlarmThatReschedulingReplacesAndCancelAllForgetsThem() throws Exception {
        // Starts from no remembered notifications, so the two alarms counted below are only this
        // test's.
        LocalNotificationAndroidImpl.cancelAllScheduledNotifications();
        schedule("daily", 0, "", false);
        schedule("hourly", 3_600_000, "", false);
        // Rescheduling the id daily with new texts at AT + 5 must replace its alarm rather than
        // add a third.
        LocalNotificationAndroidImpl.scheduleNotification(AT + 5, 0, "daily", "new ticker", "new title", "new text", "", "", false);
        List<ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        // The shadow lists the hourly alarm, with its 3,600,000 ms (one hour) interval, before the
        // replaced daily one.
        assertEquals(3_600_000, set.get(0).interval);
        assertEquals(AT + 5, set.get(1).triggerAtTime);
        assertEquals("new title", shadowOf(fire(set.get(1))).getContentTitle().toString());

        LocalNotificationAndroidImpl.cancelAllScheduledNotifications();
        assertEquals(List.of(), alarms.getScheduledAlarms());
        // Cancelling all must also empty the saved_notification_types preferences, not just the
        // alarms.
        assertEquals(0, app.getSharedPreferences("saved_notification_types", 0).getAll().size());
    }

    @Test
    public void iconsFallBackByNameAndOnlyQuietNotificationsAreSilent() throws Exception {
        schedule("loud", 0, "ic_stat_notify", false);
        schedule("quiet", 0, "no_such_icon", true);
        // getNextScheduledAlarm removes the alarm it returns, so the two calls fire loud first,
        // then quiet.
        Notification loud = fire(alarms.getNextScheduledAlarm()), quiet = fire(alarms.getNextScheduledAlarm());

        // Both get ic_stat_notify as small icon, the quiet one by fallback from its unknown name.
        assertEquals(R.drawable.ic_stat_notify, loud.icon);
        assertEquals(R.drawable.ic_stat_notify, quiet.icon);
        // Loud uses its named drawable as large icon; quiet, whose name matches no drawable, falls
        // back to the launcher mipmap.
        assertEquals(centre(app.getDrawable(R.drawable.ic_stat_notify)), centre(loud.getLargeIcon().loadDrawable(app)));
        assertEquals(centre(app.getDrawable(R.mipmap.ic_launcher)), centre(quiet.getLargeIcon().loadDrawable(app)));
        // Only the non-quiet notification gets default sound, default vibration and the lights
        // flag; the quiet one has no defaults, no lights and no vibration pattern.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, loud.defaults);
        assertTrue((loud.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        assertEquals(0, quiet.defaults);
        assertEquals(0, quiet.flags & Notification.FLAG_SHOW_LIGHTS);
        assertNull(quiet.vibrate);
    }

    @Test
    public void onlyAnIntentWithAnIdReportsAnOpeningAndMarkAllReadClearsTheShown() throws Exception {
        // An intent carrying a title extra but no notification.id must not report an opening.
        Intent other = new Intent(app, AppActivity.class).putExtra("notification.title", "t");
        Robolectric.buildActivity(AppActivity.class, other).create();
        assertEquals(List.of(), calls("openedWithNotification"));

        schedule("daily", 0, "", false);
        fire(alarms.getNextScheduledAlarm());
        assertEquals(1, shown.size());
        // Marking all read must cancel notifications already shown, here the one just fired.
        LocalNotificationAndroidImpl.markAllNotificationsRead();
        assertEquals(0, shown.size());
    }

    @Test
    public void pushesReachTheNativeSideOnlyWithDataAndOpenedOnlyOutOfFocus() throws Exception {
        // Of these five deliveries the two without data must reach nothing, and the three with
        // data must give exactly two calls, the first ending in false and the second in true.
        OneSignal.deliver(push("{\"coins\":50}", true), false);
        OneSignal.deliver(push(null, false), false);
        OneSignal.deliver(push(null, false), true);
        OneSignal.deliver(push("{\"coins\":50}", true), true);
        OneSignal.deliver(push("{\"coins\":50}", false), true);
        assertEquals(List.of(REACHED + "false)", REACHED + "true)"), calls("setReceivedPushDataJNI"));
    }

    @Test
    public void pushBeforeTheNativeSideIsLinkedIsHandedOnAtStartup() throws Exception {
        // While NativeSide.linked is false the push must be held rather than delivered; linked is
        // restored before the next startup so the held push can be handed on.
        NativeSide.linked = false;
        OneSignal.deliver(push("{\"coins\":50}", false), false);
        NativeSide.linked = true;
        assertEquals(List.of(), calls("setReceivedPushDataJNI"));

        // Creating the activity again must hand the held push on with the same arguments as a
        // direct delivery.
        Robolectric.buildActivity(AppActivity.class).create();
        assertEquals(List.of(REACHED + "true)"), calls("setReceivedPushDataJNI"));
    }
}
