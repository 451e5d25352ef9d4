package jp.elvivan.android.sdk.obfuscate.api;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The outcome of one API call: the process calls onSuccess or onFailed once, and get waits for it.
 */
public class ApiRequestFutureImpl<RO>
{
    private final CountDownLatch done = new CountDownLatch(1);
    private RO result;
    private Throwable failure;

    public void onSuccess(RO result)
    {
        this.result = result;
        done.countDown();
    }

    public void onFailed(Throwable failure)
    {
        this.failure = failure;
        done.countDown();
    }

    /**
     * Throws ExecutionException with the failure as its cause when the call failed.
     */
    public RO get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException
    {
        if (!done.await(timeout, unit))
        {
            throw new TimeoutException();
        }
        if (failure != null)
        {
            throw new ExecutionException(failure);
        }
        return result;
    }
}
