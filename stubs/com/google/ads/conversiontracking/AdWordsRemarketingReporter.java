package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the conversion-tracking SDK (not rebuilt): logs what it is handed.
 */
public class AdWordsRemarketingReporter {
	public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParameters)
	{
		Log.i("AdWords", "remarketing reportWithConversionId " + conversionId + " " + customParameters);
	}
}
