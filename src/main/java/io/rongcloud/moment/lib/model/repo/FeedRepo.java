/*
 * Represents one feed post that Gson reads from JSON and that can be passed between Android
 * components as a Parcel. content holds either a JSON-encoded FeedContent or plain text;
 * getFeedContent decodes it and setFeedContent encodes it, both through JsonUtil. Comments and
 * praises are CopyOnWriteArrayList, so a thread can iterate them while another adds or removes
 * entries without ConcurrentModificationException. The Parcel form carries only userId, feedId,
 * type, content, status, createDt and updateDt. The field initializers still run in the Parcel
 * constructor, so a rebuilt object has empty orgIds, comments and praises lists.
 */
package io.rongcloud.moment.lib.model.repo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.rongcloud.moment.lib.util.JsonUtil;
import io.rongcloud.moment.lib.model.FeedContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 动态结构，对应每一条动态推文
 */

public class FeedRepo implements Parcelable {

    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("user_id")
    private String userId;
    /**
     * Reads org_ids; starts as an empty list, but setOrgIds can replace it with null.
     */
    @SerializedName("org_ids")
    private List<String> orgIds = new ArrayList<>();
    @SerializedName("type")
    private Integer type = 0;
    private String content;
    /**
     * Unannotated, so the default Gson policy reads the key status; it starts at 0.
     */
    private Integer status = 0;
    @SerializedName("create_dt")
    private Long createDt;
    @SerializedName("update_dt")
    private Long updateDt;


    /**
     * Copy-on-write makes each add or remove copy the array, which suits lists that are read far
     * more often than they change.
     */
    private CopyOnWriteArrayList<CommentRepo> comments = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<PraiseRepo> praises = new CopyOnWriteArrayList<>();

    public FeedRepo() {
    }

    public void setUpdateDt(Long updateDt) {
        this.updateDt = updateDt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the live list, not a copy, so changes through it show up in this feed.
     */
    public CopyOnWriteArrayList<CommentRepo> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    /**
     * Builds a new FeedContent on every call. Null or empty content yields a blank FeedContent.
     * Otherwise it tries JsonUtil.fromJson, and if that throws, it falls back to putting the whole
     * raw string into the blank object's text. For example, content that fails to parse comes back
     * with that exact string as its text.
     */
    public FeedContent getFeedContent() {
        FeedContent tempContent = new FeedContent();
        // TextUtils.isEmpty treats both null and an empty string as empty.
        if (TextUtils.isEmpty(this.content)) {
            return tempContent;
        }
        try {
            tempContent = (FeedContent) JsonUtil.fromJson(content, FeedContent.class);
        } catch (Exception e) {
            // 内容不是 JSON 时按纯文本处理
            tempContent.setText(this.content);
        }

        return tempContent;
    }

    public Long getCreateDt() {
        return createDt;
    }

    public String getFeedId() {
        return feedId;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Returns the same list object as getPraiseList.
     */
    public List<PraiseRepo> getPraises() {
        return praises;
    }

    public List<String> getOrgIds() {
        return orgIds;
    }

    /**
     * Returns the same list object as getPraises.
     */
    public List<PraiseRepo> getPraiseList() {
        return praises;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getUpdateDt() {
        return updateDt;
    }

    public String getUserId() {
        return userId;
    }

    public void setComments(CopyOnWriteArrayList<CommentRepo> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Replaces content with the JSON form of the given object, which getFeedContent can later
     * decode.
     */
    public void setFeedContent(FeedContent content) {
        this.content = JsonUtil.toJson(content);
    }

    public void setCreateDt(Long createDt) {
        this.createDt = createDt;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setPraises(CopyOnWriteArrayList<PraiseRepo> praises) {
        this.praises = praises;
    }

    public void setOrgIds(List<String> orgIds) {
        this.orgIds = orgIds;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public static final Creator<FeedRepo> CREATOR = new Creator<FeedRepo>() {
        @Override
        public FeedRepo createFromParcel(Parcel in) {
            return new FeedRepo(in);
        }

        @Override
        public FeedRepo[] newArray(int size) {
            return new FeedRepo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes userId, feedId, type, content, status, createDt, updateDt. Each boxed number is
     * preceded by a presence byte: 0 for null, or 1 followed by the value. This order is the
     * contract with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.feedId);
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        dest.writeString(this.content);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (createDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createDt);
        }
        if (updateDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(updateDt);
        }
    }

    /**
     * Reads in writeToParcel's exact order. A 0 presence byte restores null, and in that case no
     * number follows in the Parcel.
     */
    protected FeedRepo(Parcel in) {
        this.userId = in.readString();
        this.feedId = in.readString();
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        this.content = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            createDt = null;
        } else {
            createDt = in.readLong();
        }
        if (in.readByte() == 0) {
            updateDt = null;
        } else {
            updateDt = in.readLong();
        }

    }
}
