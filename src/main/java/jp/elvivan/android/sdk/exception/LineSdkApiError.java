package jp.elvivan.android.sdk.exception;

/**
 * Why an API call failed.
 */
public enum LineSdkApiError
{
    SERVER_ERROR,
    ILLEGAL_RESPONSE,
    NOT_FOUND_ACCESS_TOKEN
}
