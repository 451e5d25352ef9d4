/*
 * Declares a source for cached API responses and a flag for whether requests are enabled.
 */
package jp.elvivan.android.sdk.obfuscate.api;

public interface ApiResponseCache
{
    boolean isEnabledRequest();

    <RO> CachedApiResponse<RO> getCachedResponse();
}
