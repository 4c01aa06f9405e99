/*
 * Turns a fired alarm into a status-bar notification. It reads the text and icon names that
 * LocalNotificationAndroidImpl stored as extras and resolves the icon names to drawable resources,
 * with fallbacks. It then builds a content intent that reopens AppActivity with the same extras
 * and a "timer:" URI. Unless the quiet flag is set, the notification also uses the default sound,
 * vibrates and flashes the LED. It is posted under the ID's hash code, so a later firing with the
 * same ID replaces it.
 */
package com.qualeza.slotspalace;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class NotificationAlarmReceiver extends BroadcastReceiver

{
    
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String timerName = intent.getExtras().getString(LocalNotificationAndroidImpl.NOTIFICATION_TYPE_KEY);
        String title = intent.getExtras().getString(LocalNotificationAndroidImpl.NOTIFICATION_TITLE_KEY);
        String actionMessage = intent.getExtras().getString(LocalNotificationAndroidImpl.NOTIFICATION_ACTION_KEY);
        String ticker = intent.getExtras().getString(LocalNotificationAndroidImpl.NOTIFICATION_TICKER_MESSAGE_KEY);
        String bigIconName = intent.getExtras().getString(LocalNotificationAndroidImpl.NOTIFICATION_BIG_ICON_KEY);
        String smallIconName = intent.getExtras().getString(LocalNotificationAndroidImpl.NOTIFICATION_SMALL_ICON_KEY);
        
        //Look up both icons by drawable name
        int smallIcon = 0;
        int bigIconDrawable = 0;
        
        try
        {
            // Icon names are looked up as static fields of R.drawable. Both lookups share one try,
            // so if the big icon name is missing or null, the small icon lookup is skipped and
            // both fall back to defaults.
            bigIconDrawable = R.drawable.class.getField(bigIconName).getInt(null);
            smallIcon = R.drawable.class.getField(smallIconName).getInt(null);
            
        }
        catch(Exception e)
        {
            //nothing, no drawable
        }
        
        if(bigIconDrawable == 0)
        {
            // Only drawable fields are searched by name, but this fallback comes from mipmap.
            bigIconDrawable = R.mipmap.ic_launcher;
        }
        if(smallIcon == 0)
        {
            smallIcon = R.drawable.ic_stat_notify;
        }
        
        boolean quiet = intent.getExtras().getBoolean(LocalNotificationAndroidImpl.NOTIFICATION_QUIET_KEY, false);
        
        
        //This is the intent that the notification will launch
        Intent intentToFire = new Intent(Intent.ACTION_MAIN);
        intentToFire.setClass(context, AppActivity.class);
        
        //Pass the notification id and extras to the intent
        intentToFire.putExtra(LocalNotificationAndroidImpl.NOTIFICATION_TYPE_KEY, timerName);
        
        if(actionMessage != null)
        {
            intentToFire.putExtra(LocalNotificationAndroidImpl.NOTIFICATION_ACTION_KEY, actionMessage);
        }
        
        if(title != null)
        {
            intentToFire.putExtra(LocalNotificationAndroidImpl.NOTIFICATION_TITLE_KEY, title);
        }
        
        if(ticker != null)
        {
            intentToFire.putExtra(LocalNotificationAndroidImpl.NOTIFICATION_TICKER_MESSAGE_KEY, ticker);
        }
        
        if(bigIconName != null)
        {
            intentToFire.putExtra(LocalNotificationAndroidImpl.NOTIFICATION_BIG_ICON_KEY, bigIconName);
        }
        if(smallIconName != null)
        {
            intentToFire.putExtra(LocalNotificationAndroidImpl.NOTIFICATION_SMALL_ICON_KEY, smallIconName);
        }
        
        // The data URI keeps each ID's launch PendingIntent distinct. Without it,
        // FLAG_UPDATE_CURRENT would overwrite the extras of another notification's pending intent,
        // since extras do not count when matching.
        intentToFire.setData(Uri.parse("timer:" + timerName));
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // The large icon resource must be a BitmapDrawable; a drawable of any other type makes
        // this cast throw.
        Notification notification = new NotificationCompat.Builder(context).setContentTitle(title).
                                                                                   setContentText(actionMessage).setSmallIcon(smallIcon).setLargeIcon(
                ((BitmapDrawable)
                        context.getResources().getDrawable(bigIconDrawable)).
                        getBitmap()).setTicker(ticker).build();
        
        notification.contentIntent = contentIntent;
        // Auto-cancel dismisses the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        //Sound, vibration and lights unless quiet
        if(!quiet)
        {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            
            //LED
            notification.ledARGB = 0xffff00ff;
            notification.ledOnMS = 500;
            notification.ledOffMS = 1000;
            // The pattern waits 100 ms, vibrates 250 ms, pauses 100 ms, then vibrates 500 ms; the
            // LED stays on 500 ms and off 1000 ms.
            notification.vibrate = new long[] {100, 250, 100, 500};
        }
        
        // The hash code of the ID is the notification number, so repeated firings of one ID
        // replace each other instead of stacking.
        mNotificationManager.notify(timerName.hashCode(), notification);
    }
}
