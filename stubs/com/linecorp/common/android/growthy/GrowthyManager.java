package com.linecorp.common.android.growthy;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the analytics SDK: saves the launch URI to the shared preferences "growthy", key
 * "launchUri"; a launch with no URI saves none.
 */
public class GrowthyManager {
	public static void saveLaunchUri(Context context, Uri uri)
	{
		if (uri != null)
		{
			context.getSharedPreferences("growthy", Context.MODE_PRIVATE).edit()
					.putString("launchUri", uri.toString()).commit();
		}
	}
}
