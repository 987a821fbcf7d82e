// Stand-in for the call library (io.rong.calllib.IRongCallSignalSender, not served): how the call library gets a
// media id and sends its signals when the app hands it a sender of its own.
package io.rong.calllib;

import java.util.List;

import io.rong.imlib.model.Message;

public interface IRongCallSignalSender {
    interface GetMediaIdCallback {
        void onGotMediaId(String mediaId);

        void onError(int errorCode);
    }

    interface SendSignalCallback {
        void onSuccess();

        void onError(int errorCode);
    }

    void getMediaId(GetMediaIdCallback callback);

    void sendSignal(List<String> userIds, Message message, String pushContent, String pushData, SendSignalCallback callback);
}
