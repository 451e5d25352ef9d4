package jp.elvivan.android.sdk;

import android.content.Context;

/**
 * The app creates the SDK context once, at its start; the API calls read it from here.
 */
public final class LineSdkContextManager
{
    private static LineSdkContext sdkContext;

    public static synchronized void initSdkContext(Context context)
    {
        if (sdkContext == null)
        {
            sdkContext = new LineSdkContext(context.getApplicationContext());
        }
    }

    public static synchronized LineSdkContext getSdkContext()
    {
        return sdkContext;
    }
}
