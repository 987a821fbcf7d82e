/*
 * Holds one friend request, its sender's user fields and its state codes, and carries the request
 * between Android components as a Parcelable. Status and user type are kept as raw integers and
 * are converted to and from FriendStatus and UserType only in the getters and setters.
 * writeToParcel and the Parcel constructor must stay in step: CREATOR calls the constructor, which
 * reads the same eight fields in the same order they were written.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendRequestInfo implements Parcelable {

    /**
     * Kept as the code from FriendStatus.getValue; getState turns it back into a constant through
     * FriendStatus.getFriendStatus.
     */
    private Integer state;
    private String content;
    private Integer read_state;
    private String uid;
    private String requestId;
    private Long create_dt;
    private Long update_dt;

    /**
     * name and portrait_url are not part of writeToParcel, so an instance rebuilt through CREATOR
     * has both of them null.
     */
    private String name;
    private String portrait_url;
    private int user_type;

    public FriendRequestInfo() {
    }

    public String getContent() {
        return content;
    }

    public Long getCreate_dt() {
        return create_dt;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public Integer getRead_state() {
        return read_state;
    }

    public String getRequestId() {
        return requestId;
    }

    public FriendStatus getState() {
        return FriendStatus.getFriendStatus(state);
    }

    public String getUid() {
        return uid;
    }

    public Long getUpdate_dt() {
        return update_dt;
    }

    public UserType getUserType() {
        return UserType.valueOf(user_type);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_dt(Long create_dt) {
        this.create_dt = create_dt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortraitUrl(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setRead_state(Integer read_state) {
        this.read_state = read_state;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setState(FriendStatus state) {
        this.state = state.getValue();
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdate_dt(Long update_dt) {
        this.update_dt = update_dt;
    }

    public void setUserType(UserType user_type) {
        this.user_type = user_type.getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields go through writeValue so that a null survives the round trip; readValue in
        // the constructor returns it as null again. The write order here is the read order there.
        dest.writeString(uid);
        dest.writeString(requestId);
        dest.writeValue(state);
        dest.writeString(content);
        dest.writeValue(read_state);
        dest.writeInt(user_type);
        dest.writeValue(create_dt);
        dest.writeValue(update_dt);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; swapping two lines would
     * silently give fields each other's values, for example uid getting the requestId text.
     */
    public FriendRequestInfo(Parcel in) {
        uid = in.readString();
        requestId = in.readString();
        state = (Integer) in.readValue(Integer.class.getClassLoader());
        content = in.readString();
        read_state = (Integer) in.readValue(Integer.class.getClassLoader());
        user_type = in.readInt();
        create_dt = (Long) in.readValue(Long.class.getClassLoader());
        update_dt = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single instances and typed arrays from a
     * parcel.
     */
    public static final Creator<FriendRequestInfo> CREATOR = new Creator<FriendRequestInfo>() {
        @Override
        public FriendRequestInfo createFromParcel(Parcel in) {
            return new FriendRequestInfo(in);
        }

        @Override
        public FriendRequestInfo[] newArray(int size) {
            return new FriendRequestInfo[size];
        }
    };
}
