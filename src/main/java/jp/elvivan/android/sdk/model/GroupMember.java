/*
 * One group member as the members call answers it: mid, display name, picture address and status
 * message, each set only by the constructor.
 */
package jp.elvivan.android.sdk.model;

public final class GroupMember
{
    public final String mid;
    public final String displayName;
    public final String pictureUrl;
    public final String statusMessage;

    public GroupMember(String mid, String displayName, String pictureUrl, String statusMessage)
    {
        this.mid = mid;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
        this.statusMessage = statusMessage;
    }
}
