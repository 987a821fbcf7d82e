/*
 * Carries one picked contact or conversation between screens as a Parcelable. writeToParcel and
 * the Parcel constructor handle the same eleven fields in the same order. The two nullable enums
 * are turned into a sentinel int and a name string. CREATOR is what Android uses to rebuild it,
 * and everything else is plain getters and setters.
 */
package cn.rongcloud.group;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.model.Conversation;

/**
 * A person or conversation picked on a selection screen (forward targets, call participants):
 * its id, name, portrait and conversation type, with the staff details the pickers show.
 */
public class SelectedContactInfo implements Parcelable {
    private String id;
    private String name;
    private String portraitUrl;
    private Conversation.ConversationType conversationType;
    private int defaultIcon;
    private String pathIds;
    private String departName;
    private String phoneNumber;
    private boolean checkable;
    private boolean executive;
    private GroupInfo.GroupType groupType;

    public SelectedContactInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * without the other shifts every later read.
     */
    protected SelectedContactInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        portraitUrl = in.readString();
        // A written -1 stands for a null conversation type; any other value is turned back through
        // ConversationType.setValue.
        int type = in.readInt();
        conversationType = type < 0 ? null : Conversation.ConversationType.setValue(type);
        defaultIcon = in.readInt();
        pathIds = in.readString();
        departName = in.readString();
        phoneNumber = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false.
        checkable = in.readByte() != 0;
        executive = in.readByte() != 0;
        String group = in.readString();
        // The group type travels by enum name, so a null name gives null and a name this enum
        // lacks makes valueOf throw IllegalArgumentException.
        groupType = group == null ? null : GroupInfo.GroupType.valueOf(group);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(portraitUrl);
        // Example: a person with no conversation type writes -1 here, which the constructor reads
        // back as null.
        dest.writeInt(getConversationType() == null ? -1 : getConversationType().getValue());
        dest.writeInt(getDefaultIcon());
        dest.writeString(pathIds);
        dest.writeString(departName);
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (checkable ? 1 : 0));
        dest.writeByte((byte) (executive ? 1 : 0));
        // Written by name rather than ordinal, so the read uses valueOf on the same name.
        dest.writeString(groupType == null ? null : groupType.name());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size arrays of it.
     */
    public static final Creator<SelectedContactInfo> CREATOR = new Creator<SelectedContactInfo>() {
        @Override
        public SelectedContactInfo createFromParcel(Parcel in) {
            return new SelectedContactInfo(in);
        }

        @Override
        public SelectedContactInfo[] newArray(int size) {
            return new SelectedContactInfo[size];
        }
    };

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPortraitUrl() { return portraitUrl; }
    public void setPortraitUrl(String portraitUrl) { this.portraitUrl = portraitUrl; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType conversationType) { this.conversationType = conversationType; }
    public int getDefaultIcon() { return defaultIcon; }
    public void setDefaultIcon(int defaultIcon) { this.defaultIcon = defaultIcon; }
    public String getPathIds() { return pathIds; }
    public void setPathIds(String pathIds) { this.pathIds = pathIds; }
    public String getDepartName() { return departName; }
    public void setDepartName(String departName) { this.departName = departName; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public boolean isCheckable() { return checkable; }
    public void setCheckable(boolean checkable) { this.checkable = checkable; }
    public boolean isExecutive() { return executive; }
    public void setExecutive(boolean executive) { this.executive = executive; }

    /** The kind of group, for a group conversation; null otherwise. */
    public GroupInfo.GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupInfo.GroupType groupType) {
        this.groupType = groupType;
    }
}
