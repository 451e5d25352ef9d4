package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the conversion-tracking SDK (not rebuilt): logs what it is handed.
 */
public class AdWordsAutomatedUsageReporter {
	public static void enableAutomatedUsageReporting(Context context, String conversionId)
	{
		Log.i("AdWords", "enableAutomatedUsageReporting " + conversionId);
	}
}
