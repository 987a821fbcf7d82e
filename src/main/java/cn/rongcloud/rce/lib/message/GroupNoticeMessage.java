/*
 * GroupNoticeMessage is a counted group notice message. It carries the notice content, an action
 * (publish or unsupported), and optional extra, user and mention data on top of the base operator
 * and group fields. Unlike its sibling classes, it has a real encode: it turns emotion codes in
 * the content into Unicode characters and writes only content, extra, user and mentionedInfo. The
 * byte constructor reads the base keys plus content, action, extra, user and mentionedInfo.
 * writeToParcel and the Parcel constructor append the action, content, extra, user and
 * mentionedInfo after the base fields, in matching order.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:GrpNoticeNtfy", flag = MessageTag.ISCOUNTED)
public class GroupNoticeMessage extends BaseGroupNotifyMessage {
    // Hides the base class field; only set through setExtra in this class
    protected String              extra;
    private GroupNoticeActionType actionType;
    private String                content;

    private static final String TAG = "GroupNoticeMessage";

    /**
     * "content" becomes an empty string when absent, and a missing "action" gives
     * ACTION_UNSUPPORT. The extra, user and mention keys are read only when present. getJSONObject
     * throws if "user" or "mentionedInfo" is not an object, which stops parsing at that point.
     */
    public GroupNoticeMessage(byte[] data) {
        super(data);

        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.content = jsonObj.optString("content");
            this.actionType = GroupNoticeActionType.getActionType(jsonObj.optInt("action"));

            if (jsonObj.has("extra")) setExtra(jsonObj.optString("extra"));
            if (jsonObj.has("user")) setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each "[/u<hex>]" code becomes the character for that hex code point, and the hex digits may
     * be upper or lower case. For example, "Hi[/u263A]" becomes "Hi☺". Text with no codes comes
     * back unchanged.
     */
    private String getEmotion(String content) {
        String regex = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replace = matcher.group(1);
            String unicodeString = String.valueOf(Character.toChars(Integer.parseInt(replace, 16)));
            matcher.appendReplacement(sb, unicodeString);
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Only content, extra, user and mentionedInfo are written. The action and the base operator
     * and group keys are not included.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", getEmotion(getContent()));
            // TextUtils.isEmpty is true for both null and "", so an empty extra leaves the "extra"
            // key out entirely.
            if (!TextUtils.isEmpty(getExtra())) jsonObject.put("extra", getExtra());
            if (getJSONUserInfo() != null) jsonObject.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null) jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public GroupNoticeActionType getActionType() {
        return actionType;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public List<String> getSearchableWord() {
        // The list always holds exactly one entry, the content as stored, before any emotion
        // conversion.
        List<String> result = new ArrayList<>();
        result.add(content);
        return result;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class first writes its six fields, including its own extra. The action value
        // follows, with 0 for null, and then the content.
        super.writeToParcel(dest, flags);
        if (this.actionType == null) {
            dest.writeInt(GroupNoticeActionType.ACTION_UNSUPPORT.value);
        } else {
            dest.writeInt(this.actionType.value);
        }
        dest.writeString(this.content);
        // getExtra returns this class's field, not the base field, so the two extras are written
        // separately. The Parcel constructor restores this one through setExtra.
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    protected GroupNoticeMessage(Parcel in) {
        super(in);
        // This reads the values in the same order writeToParcel wrote them, with unknown action
        // numbers mapped to ACTION_UNSUPPORT.
        this.actionType = GroupNoticeActionType.getActionType(in.readInt());
        this.content = in.readString();
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupNoticeMessage> CREATOR = new Creator<GroupNoticeMessage>() {
        @Override
        public GroupNoticeMessage createFromParcel(Parcel source) {
            return new GroupNoticeMessage(source);
        }

        @Override
        public GroupNoticeMessage[] newArray(int size) {
            return new GroupNoticeMessage[size];
        }
    };

    public enum GroupNoticeActionType {
        ACTION_UNSUPPORT(0, "UnSupport"), ACTION_PUBLISH(1, "Publish");

        private int    value;
        private String msg;

        GroupNoticeActionType(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        /**
         * 1 returns ACTION_PUBLISH. Any other value, including 0, returns ACTION_UNSUPPORT.
         */
        public static GroupNoticeActionType getActionType(int value) {
            for (GroupNoticeActionType at : GroupNoticeActionType.values()) {
                if (at.value == value) {
                    return at;
                }
            }
            return ACTION_UNSUPPORT;
        }
    }
}
