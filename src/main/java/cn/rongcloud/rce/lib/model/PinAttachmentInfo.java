/*
 * Describes one file attached to a pin: the owning pin id, its own uid, display and saved names,
 * MIME type, size, URL and creation time. Getters and setters use camel-case names over the
 * snake-case fields; for example, getAttachUrl reads url. It is Parcelable, writing eight values
 * that the protected constructor reads back in the same order.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PinAttachmentInfo implements Parcelable {
  public PinAttachmentInfo() {
  }

  private String pin_uid;
  private String uid;
  private String name;
  private String savedName;
  private String mime_type;
  private long size;
  private String url;
  private long create_dt;

  public String getAttachUrl() {
    return url;
  }

  public long getCreateTime() {
    return create_dt;
  }

  public String getMimeType() {
    return mime_type;
  }

  public String getName() {
    return name;
  }

  public String getPinUid() {
    return pin_uid;
  }

  public String getSavedName() {
    return savedName;
  }

  public long getSize() {
    return size;
  }

  public String getUid() {
    return uid;
  }

  public void setAttachUrl(String attachUrl) {
    this.url = attachUrl;
  }

  public void setCreateTime(long create_dt) {
    this.create_dt = create_dt;
  }

  public void setMimeType(String mimeType) {
    this.mime_type = mimeType;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPinUid(String pin_uid) {
    this.pin_uid = pin_uid;
  }

  public void setSavedName(String savedName) {
    this.savedName = savedName;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.pin_uid);
    dest.writeString(this.uid);
    dest.writeString(this.name);
    dest.writeString(this.savedName);
    dest.writeString(this.mime_type);
    dest.writeLong(this.size);
    dest.writeString(this.url);
    dest.writeLong(this.create_dt);
  }

  /**
   * Reached through CREATOR. A string written as null reads back as null.
   */
  protected PinAttachmentInfo(Parcel in) {
    this.pin_uid = in.readString();
    this.uid = in.readString();
    this.name = in.readString();
    this.savedName = in.readString();
    this.mime_type = in.readString();
    this.size = in.readLong();
    this.url = in.readString();
    this.create_dt = in.readLong();
  }

  public static final Parcelable.Creator<PinAttachmentInfo> CREATOR = new Parcelable.Creator<PinAttachmentInfo>() {
    @Override
    public PinAttachmentInfo createFromParcel(Parcel source) {
      return new PinAttachmentInfo(source);
    }

    @Override
    public PinAttachmentInfo[] newArray(int size) {
      return new PinAttachmentInfo[size];
    }
  };
}
