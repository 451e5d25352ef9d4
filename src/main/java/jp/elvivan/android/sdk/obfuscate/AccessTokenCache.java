package jp.elvivan.android.sdk.obfuscate;

import jp.elvivan.android.sdk.model.AccessToken;

/**
 * Holds the signed-in user's access token in memory; null until one is saved.
 */
public final class AccessTokenCache
{
    private static final AccessTokenCache instance = new AccessTokenCache();

    private volatile AccessToken accessToken;

    public static AccessTokenCache getInstance()
    {
        return instance;
    }

    public AccessToken getCachedAccessToken()
    {
        return accessToken;
    }

    public void saveAccessToken(AccessToken accessToken)
    {
        this.accessToken = accessToken;
    }
}
