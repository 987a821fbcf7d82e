// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; a stream of a remote user that the local user can subscribe to.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;

public class RCRTCInputStream extends RCRTCStream {
    public RCRTCInputStream(String userId, String tag, RCRTCMediaType mediaType) {
        super(userId, tag, mediaType);
    }

    /** Another user's published stream as this user receives it. */
    public RCRTCInputStream(RCRTCStream published) {
        super(published);
    }
}
