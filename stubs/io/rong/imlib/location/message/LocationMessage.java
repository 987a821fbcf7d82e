// Stand-in for the IM client library (io.rong.imlib.location.message.LocationMessage, not served): a location message.
package io.rong.imlib.location.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.JsonCodec;
import io.rong.message.MediaMessageContent;

@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;
    private String base64;

    public LocationMessage() {
    }

    public LocationMessage(byte[] data) {
        JSONObject o = JsonCodec.parse(data);
        lat = o.optDouble("lat");
        lng = o.optDouble("lng");
        poi = o.optString("poi", null);
        imgUri = JsonCodec.uri(o, "imgUri");
        base64 = o.optString("base64", null);
        JsonCodec.readCommon(this, o);
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("lat", lat);
            o.put("lng", lng);
            o.putOpt("poi", poi);
            JsonCodec.putUri(o, "imgUri", imgUri);
            o.putOpt("base64", base64);
            JsonCodec.putCommon(this, o);
        } catch (JSONException ignored) {
        }
        return JsonCodec.bytes(o);
    }

    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public String getPoi() { return poi; }
    public void setPoi(String poi) { this.poi = poi; }
    public Uri getImgUri() { return imgUri; }
    public void setImgUri(Uri imgUri) { this.imgUri = imgUri; }
    public String getBase64() { return base64; }
    public void setBase64(String base64) { this.base64 = base64; }

    @Override
    public List<String> getSearchableWord() {
        return poi == null ? null : Collections.singletonList(poi);
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage m = new LocationMessage();
        m.lat = lat;
        m.lng = lng;
        m.poi = poi;
        m.imgUri = imgUri;
        return m;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public LocationMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        public LocationMessage createFromParcel(Parcel in) { return new LocationMessage(in); }
        public LocationMessage[] newArray(int size) { return new LocationMessage[size]; }
    };
}
