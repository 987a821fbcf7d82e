// Stand-in for the IM UI kit (io.rong.imkit, not served): a message that carries several forwarded messages as one HTML file ("RC:CombineMsg").
package io.rong.imkit.feature.forward;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.message.MediaMessageContent;

@MessageTag(value = "RC:CombineMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CombineMessage extends MediaMessageContent {
    private String title;
    private List<String> summaryList = new ArrayList<>();

    public CombineMessage() {
    }

    public CombineMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            title = o.optString("title");
            if (o.has("remoteUrl")) setMediaUrl(Uri.parse(o.optString("remoteUrl")));
            if (o.has("localPath")) setLocalPath(Uri.parse(o.optString("localPath")));
            if (o.has("summaryList")) {
                for (int i = 0; i < o.getJSONArray("summaryList").length(); i++) {
                    summaryList.add(o.getJSONArray("summaryList").getString(i));
                }
            }
        } catch (JSONException ignored) {
        }
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<String> getSummaryList() { return summaryList; }
    public void setSummaryList(List<String> summaryList) { this.summaryList = summaryList; }

    /**
     * This stub writes only title, the two URIs and summaryList to JSON, while the kit's message
     * also carries fields such as the conversation type and the name list.
     */
    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("title", title);
            if (getMediaUrl() != null) o.put("remoteUrl", getMediaUrl().toString());
            if (getLocalPath() != null) o.put("localPath", getLocalPath().toString());
            o.put("summaryList", new org.json.JSONArray(summaryList));
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<CombineMessage> CREATOR = new Creator<CombineMessage>() {
        public CombineMessage createFromParcel(Parcel in) { return new CombineMessage(in.createByteArray()); }
        public CombineMessage[] newArray(int size) { return new CombineMessage[size]; }
    };
}
