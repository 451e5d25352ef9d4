package jp.elvivan.android.sdk.model;

import java.util.List;

/**
 * One page of a group's members: count of them from start, display asked for, total in the group.
 */
public final class GroupMembers
{
    public final int count;
    public final int start;
    public final int display;
    public final int total;
    public final List<GroupMember> members;

    public GroupMembers(int count, int start, int display, int total, List<GroupMember> members)
    {
        this.count = count;
        this.start = start;
        this.display = display;
        this.total = total;
        this.members = members;
    }
}
