/*
 * Holds one response object of any type in a single public, mutable field.
 */
package jp.elvivan.android.sdk.obfuscate.api;

public final class CachedApiResponse<RO> {
    public RO responseObject;
}
