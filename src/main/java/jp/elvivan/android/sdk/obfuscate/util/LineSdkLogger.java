/*
 * Builds one log line from varargs pieces and writes it with Android's Log at debug or warn level.
 * The two header methods differ only in whether a connection piece prints its request properties
 * or its received header fields.
 */
package jp.elvivan.android.sdk.obfuscate.util;

import java.net.HttpURLConnection;

import android.util.Log;

/**
 * Logs the given pieces joined; a connection among them stands for its request or response headers.
 */
public final class LineSdkLogger
{
    public static void d(String tag, Throwable t, Object... msgs)
    {
        Log.d(tag, join(false, msgs), t);
    }

    public static void w(String tag, Throwable t, Object... msgs)
    {
        Log.w(tag, join(false, msgs), t);
    }

    public static void debugRequestHeaders(String tag, Object... msgs)
    {
        Log.d(tag, join(true, msgs));
    }

    public static void debugResponseHeaders(String tag, Object... msgs)
    {
        Log.d(tag, join(false, msgs));
    }

    private static String join(boolean requestHeaders, Object... msgs)
    {
        StringBuilder b = new StringBuilder();
        for (Object msg : msgs)
        {
            if (msg instanceof HttpURLConnection)
            {
                HttpURLConnection conn = (HttpURLConnection) msg;
                // Example: the pieces "request " and a connection give "request " followed by that
                // header map's toString.
                b.append(requestHeaders ? conn.getRequestProperties() : conn.getHeaderFields());
            }
            else
            {
                // Other pieces are appended by their string value with no separator, so a null
                // piece prints as "null".
                b.append(msg);
            }
        }
        return b.toString();
    }
}
