/*
 * Extends the Unity plugin activity to save the launch URI for Growthy on creation and to schedule
 * and cancel local notifications from static methods. SetAlarm stores the notification text in
 * default SharedPreferences under a fresh numeric id and maps the caller's key to that id. It then
 * sets a wake-up alarm that broadcasts the id to SelfNotifiReceiver. releaseAlarm looks up the id
 * by key and cancels the same PendingIntent. SetAlarm dereferences the static activity set in
 * onCreate, so an instance must have been created first.
 */
package com.linecorp.lgunityplugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.linecorp.common.android.growthy.GrowthyManager;

import java.util.Calendar;

public class GrowthyActivity extends LGCSDKUnityPluginActivity {

	static Activity activity;
	static final String savedIDKey = "savedID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		activity = this;
		
		// save launch uri to share preference
		GrowthyManager.saveLaunchUri(getApplicationContext(), getIntent().getData());
	}
	

	public static void FTest()
	{
		android.util.Log.d("Unity", "FTest called!");
	}
	
	
	static public void SetAlarm(Context context, String ticker, String title, String text, long time, String key)
	{
		android.util.Log.d("Unity","SetAlarm called -> title = " +title + " / message = " + text + " / time = " + time + " key = " + key);
				
		activity.getApplicationContext();
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = pref.edit();
		
		// The counter reads 0 when absent; both branches store and use savedID + 1, so ids run 1,
		// 2, 3, and a key scheduled again is remapped to the newer id.
		int savedID = pref.getInt(savedIDKey, 0);

		int id=0;
		
		if(savedID == 0){
			android.util.Log.d("Unity", "savedID not found...");
			editor.putInt(savedIDKey, 0+1);
			id = savedID + 1;
		}else{
			editor.putInt(savedIDKey, savedID+1);
			id = savedID+1;
			android.util.Log.d("Unity", "saved id found add 1 to id = " + id);
		}
		editor.putInt(key, id);
		
		editor.putString("title"+id, title);
		editor.putString("message"+id, text);
		editor.putString("ticker"+id, ticker);
		editor.commit();
		
		AlarmManager alarmManager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, SelfNotifiReceiver.class);
		intent.putExtra("requestCode", id);
		
		// The id doubles as the request code, which keeps each alarm's PendingIntent distinct.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// time is in seconds: with time 60 the alarm fires at now + 60000 ms; the calendar is
		// advanced only for the log line.
		long timeLong = calendar.getTimeInMillis()+ (time*1000);
		
		calendar.add(Calendar.SECOND, (int) time);
		
		
		android.util.Log.d("Unity","Alarm Setting time -> "+ calendar.toString());
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeLong, pIntent);
	}
	
	
	static public void releaseAlarm(Context context, String key)
    {    		
    	android.util.Log.i("Unity", "releaseAlarm() key = " + key);
		
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		
		int savedID = pref.getInt(key, 0);
		
		
		
		if(savedID == 0){
			android.util.Log.d("Unity", "Failed to get savedIDKEY...");
					
		}else{
			android.util.Log.d("Unity", "saved id found = " + pref.getInt(key, 0));
			int id = pref.getInt(key, 0);
			AlarmManager alarmManager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);	
			Intent intent = new Intent(context, SelfNotifiReceiver.class);
			
			// The intent is rebuilt with the same component and request code; extras are not part
			// of PendingIntent matching, so this matches the one from SetAlarm and cancel removes
			// that alarm.
			PendingIntent pIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pIntent);
		}
			
	}
	
}
