// Stand-in for the IM client library (io.rong.imlib.IRongCallback, not served): send and download callbacks.
package io.rong.imlib;

import java.util.List;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }

    interface IDownloadMediaMessageCallback {
        void onSuccess(Message message);

        void onProgress(Message message, int progress);

        void onError(Message message, RongIMClient.ErrorCode code);

        void onCanceled(Message message);
    }

    interface IDownloadMediaFileCallback {
        void onSuccess();

        void onProgress(int progress);

        void onError(RongIMClient.ErrorCode code);

        void onCanceled();

        void onFileNameChanged(String fileName);
    }

    interface IChatRoomHistoryMessageCallback {
        void onSuccess(List<Message> messages, long syncTime);

        void onError(RongIMClient.ErrorCode code);
    }
}
