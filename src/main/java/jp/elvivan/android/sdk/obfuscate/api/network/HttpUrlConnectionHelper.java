/*
 * Opens connections for the API calls and reads a whole response body as one JSON object. For
 * error statuses it reads the error stream, so the server's error body parses the same way as a
 * success body.
 */
package jp.elvivan.android.sdk.obfuscate.api.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class HttpUrlConnectionHelper
{
    static HttpURLConnection openConnection(String url) throws IOException
    {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * The response body as JSON; for an error status (4xx, 5xx) the error body.
     */
    static JSONObject getJsonData(HttpURLConnection conn) throws IOException, JSONException
    {
        // Statuses from 400 up (HTTP_BAD_REQUEST) take the error stream. Asking for the response
        // code sends the request if it has not been sent yet.
        InputStream in = conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST
                ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try
        {
            byte[] buffer = new byte[4096];
            // Copies 4096 bytes at a time until read returns -1 at end of stream, writing only the
            // n bytes actually read each round.
            for (int n; (n = in.read(buffer)) != -1; )
            {
                body.write(buffer, 0, n);
            }
        }
        finally
        {
            // The stream is closed even when a read throws.
            in.close();
        }
        // All bytes are decoded as UTF-8 first. A body that is not a JSON object throws
        // JSONException.
        return new JSONObject(body.toString("UTF-8"));
    }
}
