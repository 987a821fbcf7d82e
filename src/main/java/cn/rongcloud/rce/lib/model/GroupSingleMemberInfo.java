/*
 * Extends GroupMemberInfo with the member id and group id of a single membership, plus a
 * membership status kept as text.
 */
package cn.rongcloud.rce.lib.model;

public class GroupSingleMemberInfo extends GroupMemberInfo {

    private String mid;
    private String gid;
    // numeric status sent as text
    private String status;

    public String getGid() {
        return gid;
    }

    public String getGroupId() {
        return gid;
    }

    /**
     * Returns mid, not the inherited id; setMid keeps the two equal by calling setId as well.
     */
    @Override
    public String getMemberId() {
        return mid;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Parses the text first, so "2" gives VERIFY and "5" falls back to MEMBER; null or non-numeric
     * text makes Integer.valueOf throw NumberFormatException.
     */
    public GroupMemberStatus getStatus() {
        return GroupMemberStatus.valueOf(Integer.valueOf(status));
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGroupId(String groupId) {
        gid = groupId;
    }

    public void setMid(String mid) {
        this.mid = mid;
        setId(mid);
    }

    public void setStatus(GroupMemberStatus groupMemberStatus) {
        // Stores the code as text, so INVITE becomes "3".
        this.status = String.valueOf(groupMemberStatus.getValue());
    }

    public enum GroupMemberStatus {
        MEMBER(1),
        VERIFY(2),
        INVITE(3);

        private int value;

        GroupMemberStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static GroupMemberStatus valueOf(int value) {
            for (GroupMemberStatus status : values()) {
                if (value == status.getValue())
                    return status;
            }
            return MEMBER;
        }
    }
}
