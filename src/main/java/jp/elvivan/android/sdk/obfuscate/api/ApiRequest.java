package jp.elvivan.android.sdk.obfuscate.api;

/**
 * One call to the web API: its type, and for group members the group and the page (start is
 * 1-based).
 */
public final class ApiRequest
{
    public final ApiType apiType;
    private final String groupId;
    private final int start;
    private final int display;

    public ApiRequest(ApiType apiType)
    {
        this(apiType, null, 0, 0);
    }

    public ApiRequest(ApiType apiType, String groupId, int start, int display)
    {
        this.apiType = apiType;
        this.groupId = groupId;
        this.start = start;
        this.display = display;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public int getStart()
    {
        return start;
    }

    public int getDisplay()
    {
        return display;
    }

    @Override
    public String toString()
    {
        return apiType + (groupId == null ? "" : " " + groupId);
    }
}
