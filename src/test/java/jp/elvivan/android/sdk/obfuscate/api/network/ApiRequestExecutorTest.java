/*
 * Runs real API calls through ApiRequestExecutor against a local HTTP server started at the
 * address the SDK context read from the manifest. Each case begins with group g1 of three members
 * and user u1's fresh tokens in the cache. The cases cover paging, a refresh that updates the
 * cache and the listeners, the automatic refresh and retry on an expired token, and the failures
 * for a missing token and an unknown refresh token.
 */
package jp.elvivan.android.sdk.obfuscate.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.linecorp.lgunityplugin.GrowthyActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import jp.elvivan.android.sdk.LineSdkContextManager;
import jp.elvivan.android.sdk.exception.LineSdkApiError;
import jp.elvivan.android.sdk.exception.LineSdkApiException;
import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.model.GroupMembers;
import jp.elvivan.android.sdk.obfuscate.AccessTokenCache;
import jp.elvivan.android.sdk.obfuscate.api.ApiRequest;
import jp.elvivan.android.sdk.obfuscate.api.ApiType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestExecutorTest
{
    /**
     * The cache is one shared instance, so each setup overwrites whatever token an earlier case
     * left in it.
     */
    private final AccessTokenCache cache = AccessTokenCache.getInstance();
    private ApiServer server;
    private String[] tokens;

    @Before
    public void startGameAndServer() throws Exception
    {
        // The game's start creates the SDK context, which holds the server's address.
        Robolectric.buildActivity(GrowthyActivity.class).setup();
        // The server binds to that URL's host and port, so the requests the SDK builds from the
        // same URL reach it.
        server = new ApiServer(LineSdkContextManager.getSdkContext().getApiServerUrl());
        for (int i = 1; i <= 3; i++)
        {
            // Adds members m1 to m3, each with name, picture and status numbered the same way.
            server.addGroupMember("g1", "m" + i, "name" + i, "http://pictures/" + i, "status" + i);
        }
        // tokens[0] is the access token and tokens[1] the refresh token, and the server holds
        // both.
        tokens = server.issueTokens("u1");
        // The expire value 0 does not make a token expired here. The server judges an access token
        // only by whether it still holds it.
        cache.saveAccessToken(new AccessToken("u1", tokens[0], 0, tokens[1]));
    }

    @After
    public void stopServer()
    {
        // Stopping frees the port, so the next case's server can bind the same address.
        server.stop();
    }

    @Test
    public void getGroupMembersAnswersAPage() throws Exception
    {
        // Start 2 and display 2 on three members: the server answers members 2 and 3, so count is
        // 2 and total is 3.
        GroupMembers page = run(new ApiRequest(ApiType.GET_GROUP_MEMBERS, "g1", 2, 2));

        assertEquals(2, page.count);
        assertEquals(2, page.start);
        assertEquals(2, page.display);
        assertEquals(3, page.total);
        assertEquals("m2", page.members.get(0).mid);
        // The second entry of this page is m3.
        assertEquals("name3", page.members.get(1).displayName);
        assertEquals("http://pictures/3", page.members.get(1).pictureUrl);
        assertEquals("status3", page.members.get(1).statusMessage);
    }

    @Test
    public void refreshTellsListenersAndCachesTheTokenThatTheNextCallSends() throws Exception
    {
        final List<AccessToken> heard = new ArrayList<AccessToken>();
        LineSdkContextManager.getSdkContext().getAuthManager().addAccessTokenListener(heard::add);

        AccessToken refreshed = run(new ApiRequest(ApiType.REFRESH_ACCESS_TOKEN));

        assertEquals("u1", refreshed.mid);
        // The server issues a new random access token, so it differs from the first one.
        assertNotEquals(tokens[0], refreshed.accessToken);
        // The listener heard the new token exactly once.
        assertEquals(List.of(refreshed), heard);
        assertSame(refreshed, cache.getCachedAccessToken());
        // The server now refuses the old token: this call succeeds with no further refresh.
        assertEquals(3, this.<GroupMembers>run(new ApiRequest(ApiType.GET_GROUP_MEMBERS, "g1", 1, 10)).count);
        assertSame(refreshed, cache.getCachedAccessToken());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception
    {
        // The server does not hold "expired", so the members call gets 401. That triggers a
        // refresh with the valid tokens[1], and the call is retried with the new token.
        cache.saveAccessToken(new AccessToken("u1", "expired", 0, tokens[1]));

        GroupMembers page = run(new ApiRequest(ApiType.GET_GROUP_MEMBERS, "g1", 1, 2));

        assertEquals(2, page.count);
        // After the retry, the cache holds the refreshed token.
        assertNotEquals("expired", cache.getCachedAccessToken().accessToken);
    }

    @Test
    public void failures() throws Exception
    {
        // No cached token: fails before any request is sent.
        cache.saveAccessToken(null);
        // The future fails with a LineSdkApiException of this kind as its cause.
        assertEquals(LineSdkApiError.NOT_FOUND_ACCESS_TOKEN, failure(new ApiRequest(ApiType.GET_GROUP_MEMBERS, "g1", 1, 2)).apiError);
        assertEquals(0, ShadowLog.getLogsForTag("LineSDK.api.nw.req").size());

        // A refresh token the server does not hold: the refresh fails outright, and only once.
        cache.saveAccessToken(new AccessToken("u1", "expired", 0, "unknown"));
        // The members call meets 401, the refresh with "unknown" meets 401 "unknown refresh
        // token", and that failure reaches the caller unwrapped.
        LineSdkApiException e = failure(new ApiRequest(ApiType.GET_GROUP_MEMBERS, "g1", 1, 2));
        assertEquals(LineSdkApiError.SERVER_ERROR, e.apiError);
        // The server error here is the refresh's, so its status is 401.
        assertEquals(401, e.serverError.statusCode);
        int refreshes = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LineSDK.api.nw.req"))
        {
            // Counts the logged requests whose message names the refresh path.
            refreshes += item.msg.contains("/oauth/refresh") ? 1 : 0;
        }
        // A count of one shows that after the refresh failed, neither the refresh nor the call was
        // tried again.
        assertEquals(1, refreshes);
    }

    private <RO> RO run(ApiRequest request) throws Exception
    {
        // The 10-second limit turns a future that is never answered into a TimeoutException
        // instead of a hung test.
        return ApiRequestExecutor.<RO>execute(request).get(10, TimeUnit.SECONDS);
    }

    private static LineSdkApiException failure(ApiRequest request) throws Exception
    {
        try
        {
            ApiRequestExecutor.execute(request).get(10, TimeUnit.SECONDS);
        }
        catch (ExecutionException e)
        {
            // The cast expects every failure to be a LineSdkApiException; any other cause fails
            // the test with ClassCastException.
            return (LineSdkApiException) e.getCause();
        }
        // Reached only when get returned normally.
        fail("the call succeeded");
        return null;
    }
}
