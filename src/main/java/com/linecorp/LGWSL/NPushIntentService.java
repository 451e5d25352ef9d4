/*
 * Receives push messages through the NPush base intent service and turns each one into a system
 * notification; the registration, unregistration and error callbacks do nothing. setNotification
 * briefly wakes the screen and builds a deep link from the message's trackId extra. It then posts
 * a notification whose tap opens that link.
 */
package com.linecorp.LGWSL;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.nhn.npush.NPushBaseIntentService;

import java.util.concurrent.atomic.AtomicInteger;

public class NPushIntentService extends NPushBaseIntentService {

	@Override
	public void onRegistered(Context context, String pushToken, int pushType) { }

	/**
	 * Shared across all messages in the process; incrementAndGet hands out 2, 3, 4 and so on, so
	 * each push gets its own notification id instead of replacing the previous one.
	 */
	static AtomicInteger atomicInteger = new AtomicInteger(1);
	
	protected void onError(Context context, String errorId, int pushType) {
    }

	protected void onMessage(Context context, Intent intent, String message, int pushType)
	{
		setNotification(context, intent, message);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId, int pushType) { }

	public static void setNotification(final Context context, Intent intent, final String message){

        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        
        PowerManager.WakeLock wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NPush_GCM");
        // The timed acquire releases the lock on its own after 5000 ms, so no explicit release
        // follows.
        wakeLock.acquire(5000);
        
        String trid = "";
        if(intent.getExtras().toString().length()>0){
              trid = intent.getExtras().getString("trackId");
              
        }
        
        String aid = "LGWSL";

        String schema = aid + "://?trtype=push&trid=";

        String notiMsg  = "[LINE]WindSoul";

        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse( schema + trid));

        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        Resources res = context.getResources();

        
        
        if(notiMsg.isEmpty()){
              int id =res.getIdentifier("app_name", "string", context.getPackageName());
              notiMsg = context.getString(id);
        }


        // Looks up the drawable by its fully qualified name "<package>:drawable/ic_stat";
        // getIdentifier returns 0 if it is absent.
        int iconId = res.getIdentifier(context.getPackageName()+":drawable/ic_stat", null, null);

        mBuilder.setSmallIcon(iconId);
        
        mBuilder.setTicker(notiMsg);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setNumber(99);
        mBuilder.setContentTitle(notiMsg);

        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        mBuilder.setContentText(message);

        mBuilder.setContentIntent(pendingNotificationIntent);
        // Vibration and sound use the system defaults, and auto-cancel removes the notification
        // once it is tapped.
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE |Notification.DEFAULT_SOUND);

        mBuilder.setAutoCancel(true); 

        Notification notification = mBuilder.build();

        mNM.notify(atomicInteger.incrementAndGet(), notification);
  }

}
