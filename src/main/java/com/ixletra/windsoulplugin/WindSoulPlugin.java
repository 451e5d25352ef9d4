/*
 * Bridges a Unity game to native SDKs through a lazily created singleton. It finds the current
 * Unity activity by reflection on UnityPlayer.currentActivity and caches it in _unityActivity on
 * first use. It then hands that activity, or its application context, to NASRun and to the Google
 * conversion, usage and remarketing reporters. Each public method fills the cache first if it is
 * still null.
 */
package com.ixletra.windsoulplugin;

import android.app.Activity;
import android.util.Log;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.nextapps.nasrun.NASRun;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class WindSoulPlugin {
	private static WindSoulPlugin _instance;
	private static Field _unityPlayerActivityField;
	private static Class<?> _unityPlayerClass;
	Activity _unityActivity = null;
	protected String TAG = "WindSoulPlugin";
	
	/**
	 * Resolves the UnityPlayer class and its public currentActivity field into static fields on
	 * each construction; a failed lookup is only logged, leaving the field null so getActivity
	 * returns null.
	 */
	public WindSoulPlugin()
	{
		// reflection to get currentActivity
		try
		{
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
		}
		catch(ClassNotFoundException e)
		{
			Log.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
		}
		catch(NoSuchFieldException e)
		{
			Log.i(TAG, "could not find currentActivity field: " + e.getMessage());
		}
	}
	
	public static WindSoulPlugin getInstance()
	{
		if (_instance == null)
			_instance = new WindSoulPlugin();

		return _instance;
	}
	
	
	/**
	 * gets the current activity from the UnityPlayer class
	 */
	public Activity getActivity()
	{		
		if(_unityPlayerActivityField != null)
		{
			try
			{
				// currentActivity is static, so the object passed to get is ignored; any failure,
				// including a value that is not an Activity failing the cast, is logged and falls
				// through to null.
				return (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
			}
			catch(Exception e)
			{
				Log.i(TAG, "error getting currentActivity: " + e.getMessage());
			}
		}
		
		return null;
	}
	
	
	
	public void initAppang(String appKey, boolean useLog)
	{
		 
		if (useLog)
			Log.i(TAG, "init -> " + appKey );
		
		// The activity is looked up only while the cache is null; once found it is reused for the
		// life of this instance.
		if( _unityActivity == null )
		{
			_unityActivity = getActivity();
		}
		NASRun.run(_unityActivity, appKey);
		
	}
	
	
	public void enableGoogleConversionUsage(String conversionId, boolean useLog)
	{
		 
		if (useLog)
			Log.i(TAG, "enableGoogleConversionUsage  " + conversionId );
		
		if( _unityActivity == null )
		{
			_unityActivity = getActivity();
		}
		if ( _unityActivity != null) {
			AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(_unityActivity.getApplicationContext(), conversionId);
		}
		
	}
	
	public void reportGoogleConversion(String conversionId, String label, String value, boolean isRepeatablePurchase, boolean useLog)
	{
		 
		if (useLog)
			Log.i(TAG, "initGoogleConversionTracking  " + conversionId + " " + label + " " + value );
		
		if( _unityActivity == null )
		{
			_unityActivity = getActivity();
		}
		if ( _unityActivity != null) {
			AdWordsConversionReporter.reportWithConversionId(_unityActivity.getApplicationContext(), conversionId, label, value, isRepeatablePurchase);
		}
		
	}
	
	
	public void reportGoogleRemarketing(boolean useLog, String conversionId, String[] landingPageKeyValue)
	{
		if( _unityActivity == null )
		{
			_unityActivity = getActivity();
		}
		
		 Map<String, Object> params = new HashMap<String, Object>();
		 
		 // The array is read as alternating key, value pairs: ["a","1","b","2"] gives {a=1, b=2};
		 // with an odd length the last entry is ignored, and a repeated key keeps its later value.
		 for (int i = 0 ; i < landingPageKeyValue.length / 2 ; ++i)
		 {
			 params.put(landingPageKeyValue[i*2], landingPageKeyValue[i*2+1]);
			 if (useLog)
				 Log.i(TAG, "reportGoogleRemarketing  " + landingPageKeyValue[i*2] + "   " + landingPageKeyValue[i*2+1]);
		 }
		
		if ( _unityActivity != null) {
			AdWordsRemarketingReporter.reportWithConversionId(_unityActivity.getApplicationContext(), conversionId, params);
		}
		
		
	}
	
}
