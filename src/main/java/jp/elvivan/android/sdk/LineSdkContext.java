/*
 * Reads the API server's address from the app's manifest meta-data once, when the context is
 * built, and pairs it with a new auth manager. Every caller holding this context sees that one
 * address and that one manager.
 */
package jp.elvivan.android.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.elvivan.android.sdk.login.LineAuthManager;
import jp.elvivan.android.sdk.obfuscate.login.LineAuthManagerImpl;

/**
 * The SDK's state for the app: its auth manager, and the API server's address, read from the
 * manifest's meta-data jp.elvivan.android.sdk.ApiServerUrl.
 */
public final class LineSdkContext
{
    private final LineAuthManager authManager = new LineAuthManagerImpl();
    private final String apiServerUrl;

    LineSdkContext(Context context)
    {
        try
        {
            // If the meta-data has no such key, getString returns null and the server address
            // stays null.
            apiServerUrl = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("jp.elvivan.android.sdk.ApiServerUrl");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The checked lookup failure is rethrown as unchecked, so the constructor declares no
            // exception and callers see IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public LineAuthManager getAuthManager()
    {
        return authManager;
    }

    public String getApiServerUrl()
    {
        return apiServerUrl;
    }
}
