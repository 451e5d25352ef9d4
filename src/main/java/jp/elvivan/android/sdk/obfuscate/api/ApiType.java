/*
 * The kinds of API call. ApiRequestExecutor has a process only for REFRESH_ACCESS_TOKEN and
 * GET_GROUP_MEMBERS.
 */
package jp.elvivan.android.sdk.obfuscate.api;

public enum ApiType
{
    GET_ACCESS_TOKEN,
    REFRESH_ACCESS_TOKEN,
    GET_OTP,
    LOGOUT,
    GET_GROUP_MEMBERS
}
