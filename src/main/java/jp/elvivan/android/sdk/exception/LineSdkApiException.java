/*
 * Carries the kind of API failure and, when the server answered with an error, its HTTP status and
 * parsed error body. Only the four-argument constructor sets those two. The others leave them at
 * -1 and null, and isAccessTokenExpired reads only the status.
 */
package jp.elvivan.android.sdk.exception;

import java.net.HttpURLConnection;

/**
 * A failed API call. httpStatusCode is -1 and serverError null unless the server answered with an
 * error status.
 */
public class LineSdkApiException extends Exception
{
    public final LineSdkApiError apiError;
    public final int httpStatusCode;
    public final LineSdkApiServerError serverError;

    public LineSdkApiException(LineSdkApiError apiError)
    {
        // The message defaults to the constant's name, for example "NOT_FOUND_ACCESS_TOKEN".
        this(apiError, apiError.toString());
    }

    public LineSdkApiException(LineSdkApiError apiError, String message)
    {
        super(message);
        this.apiError = apiError;
        this.httpStatusCode = -1;
        this.serverError = null;
    }

    public LineSdkApiException(LineSdkApiError apiError, Throwable cause)
    {
        super(apiError.toString(), cause);
        this.apiError = apiError;
        this.httpStatusCode = -1;
        this.serverError = null;
    }

    public LineSdkApiException(LineSdkApiError apiError, int httpStatusCode,
            LineSdkApiServerError serverError)
    {
        // Example: SERVER_ERROR, 401 and a body of 401 "unknown refresh token" give "SERVER_ERROR:
        // HTTP 401, 401 unknown refresh token". A null serverError prints as "null".
        super(apiError + ": HTTP " + httpStatusCode + ", " + serverError);
        this.apiError = apiError;
        this.httpStatusCode = httpStatusCode;
        this.serverError = serverError;
    }

    /**
     * The server refuses an expired access token with HTTP 401.
     */
    public boolean isAccessTokenExpired()
    {
        // Only the status is compared, so an exception built without a status (-1) never counts as
        // expired, whatever its apiError.
        return httpStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED;
    }
}
