// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the numbers of one stream in a media report.
package cn.rongcloud.rtc.api.report;

public class StatusBean {
    public String id;
    public String uid;
    public String mediaType;
    public String codecName;
    public boolean isSend;
    public int frameWidth;
    public int frameHeight;
    public int frameRate;
    public long bitRate;
    public float packetLostRate;
}
