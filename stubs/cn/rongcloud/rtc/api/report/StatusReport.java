// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; a media report: round-trip time and the numbers of each stream.
package cn.rongcloud.rtc.api.report;

import java.util.HashMap;

public class StatusReport {
    public int rtt;
    public long bitRateSend;
    public long bitRateRcv;
    public HashMap<String, StatusBean> statusVideoRcvs = new HashMap<>();
    public HashMap<String, StatusBean> statusVideoSends = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioSends = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioRcvs = new HashMap<>();
}
