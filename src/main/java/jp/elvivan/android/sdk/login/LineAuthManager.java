package jp.elvivan.android.sdk.login;

import jp.elvivan.android.sdk.model.AccessToken;

public interface LineAuthManager
{
    void addAccessTokenListener(AccessTokenListener listener);

    /**
     * Told of each access token the SDK receives, such as a refreshed one.
     */
    interface AccessTokenListener
    {
        void onAccessToken(AccessToken accessToken);
    }
}
