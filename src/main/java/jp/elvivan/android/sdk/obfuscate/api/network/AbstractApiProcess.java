/*
 * Runs one HTTP API call from start to end and reports the outcome to an optional future. The base
 * request method reads the cached access token when the subclass needs one, builds the URL and
 * opens the connection. It then hands the connection to the subclass's request hook to send the
 * call, and to its response hook to parse the reply. The boolean it returns is true when parsing
 * failed with an expired-token error on a call that is not a token API; in that case the future is
 * not notified at all. The connection is disconnected on every path, and connect and
 * getServerError are shared helpers for subclasses.
 */
package jp.elvivan.android.sdk.obfuscate.api.network;

import java.io.IOException;
import java.net.HttpURLConnection;

import jp.elvivan.android.sdk.exception.LineSdkApiError;
import jp.elvivan.android.sdk.exception.LineSdkApiException;
import jp.elvivan.android.sdk.exception.LineSdkApiServerError;
import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.obfuscate.AccessTokenCache;
import jp.elvivan.android.sdk.obfuscate.api.ApiRequest;
import jp.elvivan.android.sdk.obfuscate.api.ApiRequestFutureImpl;
import jp.elvivan.android.sdk.obfuscate.util.LineSdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractApiProcess<RO> {

    /**
     * Decides whether a token is read from the cache and sent in the X-Line-ChannelToken header.
     */
    private final boolean needAccessToken;

    protected AbstractApiProcess(boolean needAccessToken)
    {
        this.needAccessToken = needAccessToken;
    }

    protected final boolean request(ApiRequest request,
            ApiRequestFutureImpl<?> pFuture)
    {
        // The cast is unchecked, so the future's type parameter must match RO.
        ApiRequestFutureImpl<RO> future = (ApiRequestFutureImpl<RO>)pFuture;

        String url = null;

        HttpURLConnection conn = null;
        boolean needRefreshToken = false;

        try
        {
            String accessToken = null;

            // The token is read before any connection is opened, so a missing token fails with
            // NOT_FOUND_ACCESS_TOKEN without network I/O.
            if (this.needAccessToken)
            {
                accessToken = this.getAccessToken(request);
            }

            url = this.getUrl(request);

            conn = HttpUrlConnectionHelper.openConnection(url);

            if (this.needAccessToken)
            {
                conn.setRequestProperty("X-Line-ChannelToken", accessToken);
            }

            // The subclass sets the method and headers, connects and writes any body here; the
            // reply is parsed afterwards by response.
            this.request(conn, request, future);

            conn.getHeaderFields();

            RO response = null;
            try
            {
                response = this.response(conn);
            }
            catch (JSONException e)
            {
                    // Malformed JSON is reported to the outer catch as ILLEGAL_RESPONSE, which
                    // ends in onFailed.
                    throw new LineSdkApiException(LineSdkApiError.ILLEGAL_RESPONSE, e);
            }
            catch (LineSdkApiException e)
            {
                // token-related APIs never ask for a token refresh
                switch (request.apiType)
                {
                case GET_ACCESS_TOKEN:
                case REFRESH_ACCESS_TOKEN:
                case GET_OTP:
                case LOGOUT:
                    break;
                // For example, an expired-token error from a group-members call sets the flag and
                // is swallowed, while the same error on REFRESH_ACCESS_TOKEN is rethrown.
                default:
                    needRefreshToken = e.isAccessTokenExpired();
                    break;
                }

                if (!needRefreshToken)
                {
                    throw e;
                }
            }

            LineSdkLogger.debugResponseHeaders("LineSDK.api.nw.res", "url=", url, ", request=", request,
                    "\r\n", "responseHeaders : ", "\r\n", conn, "\r\n", "responseObject : ",
                    response);

            // When a refresh is needed, response is still null, so neither onSuccess nor onFailed
            // is called and only the true return value reports the outcome.
            if (!needRefreshToken && future != null)
            {
                future.onSuccess(response);
            }

            return needRefreshToken;
        }
        catch (Throwable t)
        {
            // Any Throwable, including Errors and the exceptions rethrown above, goes to onFailed
            // when a future is present.
            if (future != null)
            {
                future.onFailed(t);
            }

            LineSdkLogger.d("LineSDK.api.nw", t,
                    "failed request. ", request);

            return needRefreshToken;
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    protected abstract void request(HttpURLConnection connection,
            ApiRequest request,
            ApiRequestFutureImpl<RO> future)
            throws Exception;

    protected abstract RO response(HttpURLConnection connection)
            throws Exception;

    /**
     * Throws NOT_FOUND_ACCESS_TOKEN when nothing is cached or the cached token string is null.
     */
    protected String getAccessToken(ApiRequest request)
            throws LineSdkApiException
    {
        AccessToken accessToken = AccessTokenCache.getInstance()
                .getCachedAccessToken();
        if (accessToken == null || accessToken.accessToken == null)
        {
            throw new LineSdkApiException(LineSdkApiError.NOT_FOUND_ACCESS_TOKEN);
        }

        return accessToken.accessToken;
    }

    /**
     * Returns null when there is no JSON body, when statusCode is absent or negative, or when
     * parsing throws; such failures are only logged. For example,
     * {"statusCode":401,"statusMessage":"x"} gives (401,"x"), while {"statusMessage":"x"} gives -1
     * and so null.
     */
    protected static LineSdkApiServerError getServerError(
            HttpURLConnection conn)
    {
        try
        {
            JSONObject jsonObject = HttpUrlConnectionHelper.getJsonData(conn);
            if (jsonObject != null)
            {
                int statusCode = jsonObject.optInt("statusCode", -1);
                // optString yields an empty string, not null, for an absent key, so statusCode
                // alone decides the result.
                String statusMessage = jsonObject.optString("statusMessage");
                if (statusCode >= 0 && statusMessage != null)
                {
                    return new LineSdkApiServerError(statusCode, statusMessage);
                }
            }
        }
        catch (Throwable t)
        {
            LineSdkLogger.w("LineSDK.api.nw.res", t,
                    "failed parse to LineSdkServerError.");
        }

        return null;
    }

    protected String getUrl(ApiRequest request)
    {
        return UrlBuilder.buildUri(request);
    }

    /**
     * Logs the request headers and then connects; callers must set the method and headers first,
     * because HttpURLConnection rejects header changes once connected.
     */
    protected static void connect(HttpURLConnection conn)
            throws IOException
    {
        LineSdkLogger.debugRequestHeaders("LineSDK.api.nw.req", "url=", conn.getURL(), "\r\n", "requestHeaders : ",
                "\r\n", conn);

        conn.connect();
    }
}
