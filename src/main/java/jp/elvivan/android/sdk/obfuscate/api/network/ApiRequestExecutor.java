/*
 * Queues each request on one shared background thread and hands the caller its future at once. The
 * process picked by the request's type answers that future. When the process's request returns
 * true, the same thread runs a token refresh and waits for its outcome. If the refresh succeeded,
 * it runs the process once more. A second true from that retry is ignored, so one call asks for at
 * most one refresh.
 */
package jp.elvivan.android.sdk.obfuscate.api.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jp.elvivan.android.sdk.model.AccessToken;
import jp.elvivan.android.sdk.obfuscate.api.ApiRequest;
import jp.elvivan.android.sdk.obfuscate.api.ApiRequestFutureImpl;
import jp.elvivan.android.sdk.obfuscate.api.ApiType;

/**
 * Runs API calls off the caller's thread. A call that meets an expired access token refreshes
 * the token and runs once more.
 */
public final class ApiRequestExecutor
{
    /**
     * With a single thread, queued calls run one after another in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static <RO> ApiRequestFutureImpl<RO> execute(final ApiRequest request)
    {
        // The process is picked on the caller's thread, so an unsupported type makes execute
        // itself throw IllegalArgumentException instead of failing the future.
        final AbstractApiProcess<?> process = getProcess(request.apiType);
        final ApiRequestFutureImpl<RO> future = new ApiRequestFutureImpl<RO>();
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (process.request(request, future))
                {
                    // The refresh call never asks for a refresh, so it has ended when request
                    // returns.
                    ApiRequestFutureImpl<AccessToken> refresh = new ApiRequestFutureImpl<AccessToken>();
                    ApiRefreshAccessToken.getInstance().request(
                            new ApiRequest(ApiType.REFRESH_ACCESS_TOKEN), refresh);
                    try
                    {
                        // A zero wait only reads the outcome already set. A failed refresh comes
                        // out as ExecutionException wrapping the refresh's own failure.
                        refresh.get(0, TimeUnit.SECONDS);
                    }
                    catch (Exception e)
                    {
                        // The wrapper is stripped off, so the caller's future fails with the
                        // refresh's failure, for example the LineSdkApiException for HTTP 401 in
                        // the tests. The original call is then not retried.
                        future.onFailed(e.getCause());
                        return;
                    }
                    // The return value is not checked, so a second expired token ends the call
                    // without another refresh.
                    process.request(request, future);
                }
            }
        });
        return future;
    }

    private static AbstractApiProcess<?> getProcess(ApiType apiType)
    {
        switch (apiType)
        {
        case REFRESH_ACCESS_TOKEN:
            return ApiRefreshAccessToken.getInstance();
        case GET_GROUP_MEMBERS:
            // Refresh calls share one instance, while each members call gets a new one.
            return new ApiGetGroupMembers();
        default:
            throw new IllegalArgumentException("no process for " + apiType);
        }
    }
}
