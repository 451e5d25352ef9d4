/*
 * Keeps the access-token listeners and calls each with the given token in executeListeners. In the
 * tests, the token from a refresh reaches listeners added through the SDK context's auth manager.
 */
package jp.elvivan.android.sdk.obfuscate.login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.elvivan.android.sdk.login.LineAuthManager;
import jp.elvivan.android.sdk.model.AccessToken;

public final class LineAuthManagerImpl implements LineAuthManager
{
    /**
     * Copy-on-write lets listeners be added from another thread while executeListeners loops over
     * a snapshot. A listener added during that loop is first called on the next token, and one
     * added twice is called twice.
     */
    private final List<AccessTokenListener> listeners = new CopyOnWriteArrayList<AccessTokenListener>();

    @Override
    public void addAccessTokenListener(AccessTokenListener listener)
    {
        listeners.add(listener);
    }

    public void executeListeners(AccessToken accessToken)
    {
        for (AccessTokenListener listener : listeners)
        {
            listener.onAccessToken(accessToken);
        }
    }
}
