// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; the periodic media reports; each does nothing unless overridden.
package cn.rongcloud.rtc.api.callback;

import java.util.HashMap;

import cn.rongcloud.rtc.api.report.StatusReport;

public abstract class IRCRTCStatusReportListener {
    public void onAudioReceivedLevel(HashMap<String, String> audioLevel) {
    }

    public void onAudioInputLevel(String audioLevel) {
    }

    public void onConnectionStats(StatusReport statusReport) {
    }
}
