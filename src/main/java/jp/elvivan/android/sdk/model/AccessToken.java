package jp.elvivan.android.sdk.model;

/**
 * A user's access token; expire is when it runs out, in milliseconds since the epoch.
 */
public final class AccessToken
{
    public final String mid;
    public final String accessToken;
    public final long expire;
    public final String refreshToken;

    public AccessToken(String mid, String accessToken, long expire, String refreshToken)
    {
        this.mid = mid;
        this.accessToken = accessToken;
        this.expire = expire;
        this.refreshToken = refreshToken;
    }
}
