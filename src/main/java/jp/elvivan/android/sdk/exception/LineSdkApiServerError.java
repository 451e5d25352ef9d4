/*
 * Holds the status code and message from the server's error body. toString joins them with one
 * space, so 401 and "access token expired" give "401 access token expired", which
 * LineSdkApiException puts in its message.
 */
package jp.elvivan.android.sdk.exception;

/**
 * The error body the server sent: {"statusCode": ..., "statusMessage": ...}.
 */
public final class LineSdkApiServerError
{
    public final int statusCode;
    public final String statusMessage;

    public LineSdkApiServerError(int statusCode, String statusMessage)
    {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString()
    {
        return statusCode + " " + statusMessage;
    }
}
