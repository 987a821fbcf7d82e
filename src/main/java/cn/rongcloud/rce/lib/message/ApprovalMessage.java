/*
 * ApprovalMessage is a counted chat message that carries one approval item: a title, a user ID,
 * content text, an apply type, a start and end time, a URL, a status and an extra string. It turns
 * into JSON bytes through encode and is rebuilt from those bytes by the byte-array constructor.
 * Android passes it between components as a Parcel through writeToParcel, the Parcel constructor
 * and CREATOR. The Parcel write and read must handle the fields in the same order. The JSON side
 * reads keys by name, so key order does not matter there.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:ApprovalMsg", flag = MessageTag.ISCOUNTED)
public class ApprovalMessage extends MessageContent {
  private static final String TAG = "ApprovalMsg";
  private int      applyType;
  private long     endTime;
  private int      status;
  private long     startTime;
  private String   content;
  private String   extra;
  private String   title;
  private String   url;
  private String   userId;
  
  /**
   * The numeric fields start at 0 and the strings start at null until a setter or one of the
   * decoding constructors fills them.
   */
  public ApprovalMessage () {}
  
  public ApprovalMessage(String content) {
    setContent(content);
  }
  
  public int getApplyType() {
    return applyType;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public List<String> getSearchableWord() {
    // The list always holds exactly one entry, the content, and that entry is null if content was
    // never set.
    List<String> result = new ArrayList<>();
    result.add(content);
    return result;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A Parcel is read back by position, so this order (title, userId, content, applyType,
    // startTime, endTime, url, status, extra) must match the Parcel constructor exactly. Add any
    // new field at the same position in both places.
    dest.writeString(this.title);
    dest.writeString(this.userId);
    dest.writeString(this.content);
    dest.writeInt(this.applyType);
    dest.writeLong(this.startTime);
    dest.writeLong(this.endTime);
    dest.writeString(this.url);
    dest.writeInt(this.status);
    dest.writeString(this.extra);
  }
  
  public byte[] encode() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("title", this.title);
      jsonObject.put("userId", this.userId);
      jsonObject.put("content", this.content);
      jsonObject.put("applyType", this.applyType);
      jsonObject.put("startTime", this.startTime);
      jsonObject.put("endTime", this.endTime);
      jsonObject.put("url", this.url);
      jsonObject.put("status", this.status);
      jsonObject.put("extra", "");
      
      // The user and mention data come from the MessageContent base class, and the keys are added
      // only when that data is set.
      if(getJSONUserInfo() != null)
        jsonObject.putOpt("user", getJSONUserInfo());
      
      if(getJsonMentionInfo() != null)
        jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
      
    } catch (JSONException e) {
      RLog.e(TAG, "JSONException " + e.getMessage());
    }
    try {
      // The bytes are UTF-8. The method returns null only if that encoding is unsupported.
      return jsonObject.toString().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return null;
  }
    
  public String getContent() {
    return content;
  }
  
  public long getEndTime() {
    return endTime;
  }
  
  @Override
  public String getExtra() {
    return extra;
  }
  
  public long getStartTime() {
    return startTime;
  }
  
  public int getStatus() {
    return status;
  }
  
  public String getTitle() {
    return title;
  }
  
  public String getUrl() {
    return url;
  }
  
  public String getUserId() {
    return userId;
  }
  
  public void setContent(String content) {
    this.content = content;
  }
  
  /**
   * A key is read only when has() finds it, so an absent key leaves its field at 0 or null. Only
   * the JSONObject constructor can throw here, so malformed JSON leaves every field at its default
   * and logs the error.
   */
  public ApprovalMessage(byte[] data) {
    String rcTag = null;
    try {
      rcTag = new String(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    
    try {
      JSONObject jsonObject = new JSONObject(rcTag);
      if(jsonObject.has("title"))  this.title  = jsonObject.optString("title");
      if(jsonObject.has("userId")) this.userId = jsonObject.optString("userId");
      if(jsonObject.has("content")) this.content = jsonObject.optString("content");
      if(jsonObject.has("applyType")) this.applyType = jsonObject.optInt("applyType");
      if(jsonObject.has("startTime")) this.startTime = jsonObject.optLong("startTime");
      if(jsonObject.has("endTime")) this.endTime = jsonObject.optLong("endTime");
      if(jsonObject.has("url")) this.url = jsonObject.optString("url");
      if(jsonObject.has("status")) this.status = jsonObject.optInt("status");
      if(jsonObject.has("extra")) this.extra = jsonObject.optString("extra");
    } catch (JSONException e) {
      RLog.e(TAG, "JSONException " + e.getMessage());
    }
  }
  
  /**
   * This reads the values in the same order that writeToParcel wrote them.
   */
  public ApprovalMessage(Parcel in) {
    this.title = in.readString();
    this.userId = in.readString();
    this.content = in.readString();
    this.applyType = in.readInt();
    this.startTime = in.readLong();
    this.endTime = in.readLong();
    this.url = in.readString();
    this.status = in.readInt();
    this.extra = in.readString();
  }
  
  /**
   * Android calls this factory to rebuild the message from a Parcel. It hands the Parcel to the
   * Parcel constructor.
   */
  public static final Creator<ApprovalMessage> CREATOR = new Creator<ApprovalMessage>() {
    @Override
    public ApprovalMessage createFromParcel(Parcel source) {
      return new ApprovalMessage(source);
    }
    
    @Override
    public ApprovalMessage[] newArray(int size) {
      return new ApprovalMessage[size];
    }
  };

}
