package com.nextapps.nasrun;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK (not rebuilt): logs what it is handed.
 */
public class NASRun {
	public static void run(Activity activity, String appKey)
	{
		Log.i("NASRun", "run " + appKey + " " + activity);
	}
}
