/*
 * Shows a local notification when an alarm scheduled by GrowthyActivity.SetAlarm fires. It reads
 * the requestCode extra and loads the title, message and ticker stored under that id in default
 * SharedPreferences. It then posts a notification that reopens GrowthyActivity when tapped. The
 * text is kept in public static fields that each broadcast overwrites.
 */
package com.linecorp.lgunityplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class SelfNotifiReceiver extends BroadcastReceiver {

	public static String notiMessage = "";
	public static String title = "";
	
	public static String ticker = "";

	private NotificationManager mManager;

	

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int id = intent.getExtras().getInt("requestCode");
		android.util.Log.d("Unity", "OnReceive called! id = " + id);
		
		android.util.Log.d("Unity", "notimessage is empty");

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Keys carry the id as a suffix, for example message3 for id 3; a missing entry falls back
		// to "WindSoul".
		notiMessage = pref.getString("message"+id, "WindSoul");

		android.util.Log.d("Unity", "title is empty");

		pref = PreferenceManager.getDefaultSharedPreferences(context);
		title = pref.getString("title"+id, "WindSoul");
		
		android.util.Log.d("Unity", "ticker is empty");

		pref = PreferenceManager.getDefaultSharedPreferences(context);
		ticker = pref.getString("ticker"+id, "WindSoul");

		mManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(context.getApplicationContext(), GrowthyActivity.class); // 인텐트 생성.
		// CLEAR_TOP with SINGLE_TOP brings an existing GrowthyActivity to the front and clears
		// activities above it rather than stacking a new copy.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); // 펜딩 인텐트 생성. getActivity
																																							// 토스트와 달리 액티비티 전환도 할수 있게 설정

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		builder.setContentTitle(title);
		builder.setContentText(notiMessage);

		// The icon is resolved by name in the com.linecorp.LGWSL package; the same id serves as
		// the small icon and is decoded for the large icon.
		int appIconId = context.getResources().getIdentifier("app_icon", "drawable", "com.linecorp.LGWSL"); 

		builder.setSmallIcon(appIconId);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), appIconId));

		builder.setTicker(ticker);
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notiMessage));
		builder.setContentIntent(pendingNotificationIntent);
		
		Notification notification = builder.build();

		android.util.Log.d("Unity", "notiMessage = " + notiMessage + " / title = " + title);
		
		
		// The builder sets no sound, so the default sound flag is added whenever sound is still
		// null.
		if(notification.sound==null)
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
			android.util.Log.d("Unity", "Finding sound failed");
		}
		else
		{
			android.util.Log.d("Unity", "Found Sound!!!");
		}
		 
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Every alarm notification uses this fixed id, so a new one replaces any that is still
		// shown.
		final int mId = 1412412;
 
		mManager.notify(mId, notification);
	}
}
