/*
 * Exchanges the cached refresh token for a new access token with a form-encoded POST, then
 * validates and stores the result. The response step rejects replies without a mid or access
 * token. It passes the new token to the auth manager's listeners when that manager is a
 * LineAuthManagerImpl, then saves it in AccessTokenCache. Because needAccessToken is true, the
 * current access token is also sent as a header, and request reads the refresh token from the same
 * cache. One shared instance is handed out by getInstance.
 */
package jp.elvivan.android.sdk.obfuscate.api.network;

import java.io.OutputStream;
import java.net.HttpURLConnection;

import jp.elvivan.android.sdk.LineSdkContextManager;
import jp.elvivan.android.sdk.exception.LineSdkApiError;
import jp.elvivan.android.sdk.exception.LineSdkApiException;
import jp.elvivan.android.sdk.login.LineAuthManager;
import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.obfuscate.AccessTokenCache;
import jp.elvivan.android.sdk.obfuscate.api.ApiRequest;
import jp.elvivan.android.sdk.obfuscate.api.ApiRequestFutureImpl;
import jp.elvivan.android.sdk.obfuscate.login.LineAuthManagerImpl;

import org.json.JSONObject;

public class ApiRefreshAccessToken extends AbstractApiProcess<AccessToken>
{

    /**
     * Created lazily by getInstance.
     */
    private static ApiRefreshAccessToken myInstance;
    @Override
    protected final AccessToken response(HttpURLConnection conn)
            throws Exception
    {
        // Non-200 replies become SERVER_ERROR. When the request's apiType is REFRESH_ACCESS_TOKEN,
        // the base class rethrows this instead of asking for another refresh.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
        {
            throw new LineSdkApiException(
                    LineSdkApiError.SERVER_ERROR, conn.getResponseCode(),
                    getServerError(conn));
        }

        JSONObject obj = HttpUrlConnectionHelper.getJsonData(conn);

        // Missing keys give empty strings and an expire of 0, so the checks below test length
        // rather than only null.
        AccessToken response = new AccessToken(
                obj.optString("mid"),
                obj.optString("accessToken"),
                obj.optLong("expire"),
                obj.optString("refreshToken"));


        // Only mid and accessToken are required; refreshToken and expire are accepted as parsed.
        if (response.mid == null || response.mid.length() == 0)
        {
                throw new LineSdkApiException(LineSdkApiError.ILLEGAL_RESPONSE, "mid is null");
        }

        if (response.accessToken == null || response.accessToken.length() == 0)
        {
                throw new LineSdkApiException(LineSdkApiError.ILLEGAL_RESPONSE, "accessToken is null");
        }

        // Listeners run before the save below, so during their call the cache still holds the
        // previous token.
        LineAuthManager authManager = LineSdkContextManager.getSdkContext().getAuthManager();
        if (authManager instanceof LineAuthManagerImpl) {
            LineAuthManagerImpl authManagerImpl = (LineAuthManagerImpl)authManager;
            authManagerImpl.executeListeners(response);
        }

        // Saving only after validation means a rejected reply leaves the cached token unchanged.
        AccessTokenCache.getInstance().saveAccessToken(response);

        return response;

    }

    private ApiRefreshAccessToken()
    {
        super(true);
    }

    /**
     * Double-checked locking means at most one instance is built under the class lock.
     */
    public static final ApiRefreshAccessToken getInstance()
    {
        if (myInstance == null)
        {
            synchronized (ApiRefreshAccessToken.class)
            {
                if (myInstance == null)
                {
                    myInstance = new ApiRefreshAccessToken();
                }
            }
        }

        return myInstance;
    }



    @Override
    protected final void request(HttpURLConnection conn, ApiRequest request,
            ApiRequestFutureImpl future) throws Exception
    {
        // The base class has already thrown NOT_FOUND_ACCESS_TOKEN if the cache was empty, since
        // this process needs an access token.
        AccessToken accessToken = AccessTokenCache.getInstance().getCachedAccessToken();

        StringBuilder b = new StringBuilder();
        b.append("refreshToken=").append(accessToken.refreshToken);
        // Content-Length is the UTF-8 byte count of the body; "refreshToken=abc" would be 16
        // bytes.
        byte[] querybytes = b.toString().getBytes("UTF-8");

        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        conn.setRequestProperty("Content-Length",
                String.valueOf(querybytes.length));

        // Headers are fixed before connecting; the body is written and the stream closed
        // afterwards, and the reply is read later by response.
        connect(conn);

        OutputStream os = conn.getOutputStream();
        os.write(querybytes);
        os.flush();
        os.close();
    }
}
