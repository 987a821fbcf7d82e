/*
 * Holds per-conversation settings mapped by Gson from snake_case keys: a type code, target id, a
 * not_disturb flag, background URL and a top flag, plus a toString that lists every field.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

public class ConversationInfo {

    @SerializedName("conversation_type")
    private int conversationType;
    @SerializedName("target_id")
    private String targetId;
    /**
     * mute is filled from the JSON key not_disturb, so isMute reports that flag.
     */
    @SerializedName("not_disturb")
    private boolean mute;
    /**
     * Starts as "" so callers and toString see an empty string rather than null when no background
     * is set.
     */
    @SerializedName("background_url")
    private String background = "";
    @SerializedName("top")
    private boolean top;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public String toString() {
        // Output looks like ConversationInfo{conversationType=1, targetId='u1', mute=false,
        // background='', top=true}; a null targetId prints as null inside the quotes.
        final StringBuffer sb = new StringBuffer("ConversationInfo{");
        sb.append("conversationType=").append(conversationType);
        sb.append(", targetId='").append(targetId).append('\'');
        sb.append(", mute=").append(mute);
        sb.append(", background='").append(background).append('\'');
        sb.append(", top=").append(top);
        sb.append('}');
        return sb.toString();
    }
}
