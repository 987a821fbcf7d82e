package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface IUnPublishCustomStreamCallBack {
    void unPublishSuccess();

    void unPublishError(RTCErrorCode code);
}
