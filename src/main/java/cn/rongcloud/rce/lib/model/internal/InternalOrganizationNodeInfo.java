/*
 * Describes one node of an organization tree: a member's uid, type and state, the parent's uid and
 * type, a path list, order and relation values, and create and update times. Type and state are
 * stored as the raw ints read from JSON and converted only when their getters run. Member and
 * parent types go through OrganizationType and the state through the nested MemberState enum. The
 * setters take raw ints, so a value set and then read back comes out as the converted constant.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalOrganizationNodeInfo {
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("member_state")
    private int memberState;
    @SerializedName("member_type")
    private int memberType;
    @SerializedName("member_uid")
    private String memberUid;
    /**
     * Unannotated, so Gson binds it to the key order; path below likewise binds to the key path.
     */
    private long order;
    @SerializedName("parent_type")
    private int parentType;
    @SerializedName("parent_uid")
    private String parentUid;
    private List<OrganizationPathInfo> path;
    @SerializedName("relation_type")
    private int relationType;
    @SerializedName("update_dt")
    private long updateDt;

    public long getCreateDt() {
        return createDt;
    }

    /**
     * Converted on every call. A stored code outside 0 to 2 comes back as NORMAL rather than
     * failing.
     */
    public MemberState getMemberState() {
        return MemberState.getMemberState(memberState);
    }

    public OrganizationType getMemberType() {
        return OrganizationType.getOrganizationType(memberType);
    }

    public String getMemberUid() {
        return memberUid;
    }

    public long getOrder() {
        return order;
    }

    public OrganizationType getParentType() {
        return OrganizationType.getOrganizationType(parentType);
    }

    public String getParentUid() {
        return parentUid;
    }

    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    /**
     * Returned as the raw int, unlike the type and state getters.
     */
    public int getRelationType() {
        return relationType;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public void setMemberState(int memberState) {
        this.memberState = memberState;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setMemberUid(String memberUid) {
        this.memberUid = memberUid;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public void setParentUid(String parentUid) {
        this.parentUid = parentUid;
    }

    public void setPath(List<OrganizationPathInfo> path) {
        this.path = path;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }

    /**
     * Maps the numeric state codes 0, 1 and 2 to NORMAL, FORBIDDEN and DELETED.
     */
    public enum MemberState {
        NORMAL(0),
        FORBIDDEN(1),
        DELETED(2);
        int value;

        MemberState(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the three constants, comparing codes. For example, 1 returns FORBIDDEN.
         * Inputs such as 7 or -1 match nothing and fall back to NORMAL, so through this method an
         * unknown code cannot be told apart from 0.
         */
        public static MemberState getMemberState(int value) {
            for (MemberState memberState : values()) {
                if (value == memberState.getValue()) {
                    return memberState;
                }
            }
            return MemberState.NORMAL;
        }

        public int getValue() {
            return value;
        }
    }
}
