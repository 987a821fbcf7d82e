/*
 * Carries a moments comment or like notification as IM message content, converting between a UTF-8
 * JSON payload and a typed RcMessageData body. The byte[] constructor reads "commentType" first
 * and uses it to decide whether "data" becomes a CommentMessageData or a PraiseMessageData. encode
 * works differently: it picks the JSON keys from the runtime class of the body and writes
 * commentType unchanged, so the two must agree for a payload to decode back to the same body. A
 * Parcel path carries the same two fields when the object is passed between Android components.
 */
package io.rongcloud.moment.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rongcloud.moment.lib.model.rcmsg.CommentMessageData;
import io.rongcloud.moment.lib.model.rcmsg.PraiseMessageData;
import io.rongcloud.moment.lib.model.rcmsg.RcMessageData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @decs: 朋友圈点赞评论的消息
 */
@MessageTag(value = "RCE:MomentsComment", flag = MessageTag.STATUS)
public class MomentsCommentMessage extends MessageContent {
    /**
     * These are the JSON "commentType" values the decoder matches. Any other value leaves the body
     * null, including the default 0 when the key is absent.
     */
    public static final int TYPE_COMMENT = 1; // 评论信息
    public static final int TYPE_PRAISE = 2; // 点赞


    // 数据类型，1为 {@link CommentMessageData} 评论信息，2为 {@link PraiseMessageData} 点赞信息
    private int commentType;

    // 消息正文内容，通过指定的json解析
    private RcMessageData data;

    /**
     * Decodes a UTF-8 JSON payload. A JSONException is caught and printed, so on bad input the
     * fields keep their defaults instead of the constructor throwing. Example:
     * {"commentType":2,"data":{"likeId":"L","feedId":"F","userId":"U","createDt":100}} yields a
     * PraiseMessageData holding those four values. The KEY_ strings are instance fields declared
     * further down, but Java runs their initializers before this body, so they are already set
     * here.
     */
    public MomentsCommentMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // The type must be read before "data", because the branch below depends on it.
            if (jsonObject.has(KEY_COMMENT_TYPE)) {
                this.commentType = jsonObject.getInt(KEY_COMMENT_TYPE);
            }

            if (jsonObject.has(KEY_DATA)) {
                JSONObject msgJSonObj = jsonObject.getJSONObject(KEY_DATA);

                if (commentType == TYPE_COMMENT) {
                    this.data = new CommentMessageData();

                    // Each body key is copied only if present, so a missing key leaves that
                    // property unset. createDt is read as a long.
                    if (msgJSonObj.has(KEY_COMMENT_ID)) {
                        ((CommentMessageData) this.data).setCommentId(msgJSonObj.getString(KEY_COMMENT_ID));
                    }
                    if (msgJSonObj.has(KEY_FEED_ID)) {
                        ((CommentMessageData) this.data).setFeedId(msgJSonObj.getString(KEY_FEED_ID));
                    }
                    if (msgJSonObj.has(KEY_USER_ID)) {
                        ((CommentMessageData) this.data).setUserId(msgJSonObj.getString(KEY_USER_ID));
                    }
                    if (msgJSonObj.has(KEY_COMMENT_CONTENT)) {
                        ((CommentMessageData) this.data).setContent(msgJSonObj.getString(KEY_COMMENT_CONTENT));
                    }
                    if (msgJSonObj.has(KEY_REPLY_TO)) {
                        ((CommentMessageData) this.data).setReplyTo(msgJSonObj.getString(KEY_REPLY_TO));
                    }
                    if (msgJSonObj.has(KEY_CREATE_DT)) {
                        ((CommentMessageData) this.data).setCreateDt(msgJSonObj.getLong(KEY_CREATE_DT));
                    }
                } else if (commentType == TYPE_PRAISE) {
                    this.data = new PraiseMessageData();
                    if (msgJSonObj.has(KEY_LIKE_ID)) {
                        ((PraiseMessageData) this.data).setLikeId(msgJSonObj.getString(KEY_LIKE_ID));
                    }
                    if (msgJSonObj.has(KEY_FEED_ID)) {
                        ((PraiseMessageData) this.data).setFeedId(msgJSonObj.getString(KEY_FEED_ID));
                    }
                    if (msgJSonObj.has(KEY_USER_ID)) {
                        ((PraiseMessageData) this.data).setUserId(msgJSonObj.getString(KEY_USER_ID));
                    }
                    if (msgJSonObj.has(KEY_CREATE_DT)) {
                        ((PraiseMessageData) this.data).setCreateDt(msgJSonObj.getLong(KEY_CREATE_DT));
                    }
                } else {
                    // Reached when "data" exists but the type is neither 1 nor 2. The body stays
                    // null and only a log entry records it.
                    RLog.e("RC:MomentsComment", "error commentType : " + commentType);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public byte[] encode() {
        // Builds {"commentType":n,"data":{...}}. putOpt skips null values, so unset fields and a
        // null body are left out rather than written as JSON null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_COMMENT_TYPE, commentType);
            JSONObject msgJSonObj = null;
            // The body's class, not commentType, chooses the keys. A comment body adds commentId,
            // commentContent and replyTo, which a like body lacks.
            if (data instanceof CommentMessageData) {
                CommentMessageData comment = (CommentMessageData) data;
                msgJSonObj = new JSONObject();
                msgJSonObj.putOpt(KEY_COMMENT_ID, comment.getCommentId());
                msgJSonObj.putOpt(KEY_FEED_ID, comment.getFeedId());
                msgJSonObj.putOpt(KEY_USER_ID, comment.getUserId());
                msgJSonObj.putOpt(KEY_COMMENT_CONTENT, comment.getContent());
                msgJSonObj.putOpt(KEY_REPLY_TO, comment.getReplyTo());
                msgJSonObj.putOpt(KEY_CREATE_DT, comment.getCreateDt());
            } else if (data instanceof PraiseMessageData) {
                PraiseMessageData praise = (PraiseMessageData) data;
                msgJSonObj = new JSONObject();
                msgJSonObj.putOpt(KEY_LIKE_ID, praise.getLikeId());
                msgJSonObj.putOpt(KEY_FEED_ID, praise.getFeedId());
                msgJSonObj.putOpt(KEY_USER_ID, praise.getUserId());
                msgJSonObj.putOpt(KEY_CREATE_DT, praise.getCreateDt());
            }
            jsonObject.putOpt(KEY_DATA, msgJSonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if the UTF-8 charset is reported as unsupported.
        return null;
    }

    public int getCommentType() {
        return commentType;
    }

    public RcMessageData getMsgData() {
        return data;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setMsgData(RcMessageData msgData) {
        this.data = msgData;
    }

    /**
     * encode and the byte[] constructor share these key names, so changing one changes the wire
     * format in both directions.
     */
    private String KEY_COMMENT_TYPE = "commentType";
    private String KEY_DATA = "data";
    private String KEY_COMMENT_ID = "commentId";
    private String KEY_FEED_ID = "feedId";
    private String KEY_USER_ID = "userId";
    private String KEY_LIKE_ID = "likeId";
    private String KEY_COMMENT_CONTENT = "commentContent";
    private String KEY_REPLY_TO = "replyTo";
    private String KEY_CREATE_DT = "createDt";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order, int then parcelable, must match the Parcel constructor, which reads in the
        // same sequence.
        dest.writeInt(this.commentType);
        dest.writeParcelable(this.data, 0);
    }

    /**
     * Leaves commentType at 0 and the body null until setCommentType and setMsgData fill them for
     * encode.
     */
    public MomentsCommentMessage() {
    }

    protected MomentsCommentMessage(Parcel in) {
        this.commentType = in.readInt();
        // RcMessageData's class loader resolves the concrete body class that writeParcelable
        // recorded.
        this.data = in.readParcelable(RcMessageData.class.getClassLoader());
    }

    public static final Parcelable.Creator<MomentsCommentMessage> CREATOR = new Parcelable.Creator<MomentsCommentMessage>() {
        @Override
        public MomentsCommentMessage createFromParcel(Parcel source) {
            return new MomentsCommentMessage(source);
        }

        @Override
        public MomentsCommentMessage[] newArray(int size) {
            return new MomentsCommentMessage[size];
        }
    };

}
