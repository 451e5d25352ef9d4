package jp.elvivan.android.sdk.obfuscate.api.network;

import jp.elvivan.android.sdk.LineSdkContextManager;
import jp.elvivan.android.sdk.obfuscate.api.ApiRequest;
import jp.elvivan.android.sdk.obfuscate.api.ApiType;

final class UrlBuilder
{
    /**
     * The API server's address from the SDK context, plus the path of the request's call.
     */
    static String buildUri(ApiRequest request)
    {
        String server = LineSdkContextManager.getSdkContext().getApiServerUrl();
        if (request.apiType == ApiType.REFRESH_ACCESS_TOKEN)
        {
            return server + "/oauth/refresh";
        }
        return server + "/groups/" + request.getGroupId() + "/members";
    }
}
