/*
 * Builds request bodies for the conference-call server endpoints and for call signal delivery,
 * posts them through one shared HttpClientHelper, and turns each HTTP result into a callback for
 * the caller. Each conference method fills a map keyed by call_id, plus participant keys where
 * needed, posts it to a fixed path, and on failure converts the RceErrorCode into a
 * ConferenceCallErrorCode by its numeric value. The two overridden methods, getMediaId and
 * sendSignal, serve the IRongCallSignalSender contract and report any failure as -1 instead of a
 * mapped code. No request state is kept between calls; the only field is the injected client.
 */
package cn.rongcloud.rce.lib.conference.net;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.conference.ConferenceCallErrorCode;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallSetupInfo;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.calllib.IRongCallSignalSender;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceCallHttpHelper implements IRongCallSignalSender {

    /**
     * Relative endpoint paths, one per public method; MEDIA_ID is the only one fetched with get,
     * and all the others are sent with post.
     */
    private static final String CONFERENCE_ADD = "/call/conference/add";
    private static final String CONFERENCE_MUTE = "/call/conference/mute";
    private static final String CONFERENCE_PARTICIPANT_STATUS = "/call/conference/participant/status";
    private static final String CONFERENCE_QUIT = "/call/conference/quit";
    private static final String CONFERENCE_REDIAL = "/call/conference/redial";
    private static final String CONFERENCE_REMOVE = "/call/conference/remove";
    private static final String CONFERENCE_START = "/call/conference/start";
    private static final String CONFERENCE_STATUS = "/call/conference/status";
    private static final String CONFERENCE_STOP = "/call/conference/stop";
    private static final String CONFERENCE_UNMUTE = "/call/conference/unmute";
    private static final String MESSAGE_SENDER = "/misc/messages";
    private static final String MEDIA_ID = "/call/voip/media_id";

    /**
     * Set once by the constructor and used by every request method; if it is null, each request
     * method throws a NullPointerException when it tries to send.
     */
    HttpClientHelper httpClientHelper;

    public ConferenceCallHttpHelper(HttpClientHelper httpClientHelper) {
        this.httpClientHelper = httpClientHelper;
    }

    /**
     * Adds participants by user id, by number, or both. A null or empty list leaves its key out of
     * the body, so two empty lists post only call_id. The reply carries nothing that is read, so
     * true is reported whenever the post succeeds.
     */
    public void addParticipants(String callId, List<String> participantId, List<String> participantNumber,
                                final Callback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        if (participantId != null && participantId.size() > 0) {
            params.put("participant_ids", participantId);
        }
        if (participantNumber != null && participantNumber.size() > 0) {
            params.put("participant_numbers", participantNumber);
        }
        httpClientHelper.post(CONFERENCE_ADD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    // The conversion uses only the numeric value of the failure code, so the
                    // caller gets a ConferenceCallErrorCode with the same number as the HTTP-layer
                    // error.
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Queries one participant's state. The body comes from getHttpRequestBodyParams, and only the
     * status field of the parsed reply is handed to the callback, not the whole info object.
     */
    public void getConferenceCallParticipantStatus(String callId, String participantId, String participantNumber,
                                                   final Callback<ConferenceCallParticipantStatus> callback) {
        Map<String, Object> params = getHttpRequestBodyParams(callId, participantId, participantNumber);
        httpClientHelper.post(CONFERENCE_PARTICIPANT_STATUS, params, new HttpClientHelper.Callback<ConferenceCallParticipantStatusInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }

            @Override
            public void onSuccess(ConferenceCallParticipantStatusInfo info) {
                if (callback != null) {
                    callback.onSuccess(info.getStatus());
                }
            }
        });
    }

    /**
     * Posts only call_id and passes the parsed ConferenceCallInfo to the callback unchanged.
     */
    public void getConferenceCallStatus(String callId, final Callback<ConferenceCallInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        httpClientHelper.post(CONFERENCE_STATUS, params, new HttpClientHelper.Callback<ConferenceCallInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }

            @Override
            public void onSuccess(ConferenceCallInfo info) {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * Shared body builder for the single-participant requests (status, mute, unmute, redial,
     * remove). TextUtils.isEmpty treats null and "" alike, so either value skips its key. For
     * example, callId "c1", participantId "u1" and participantNumber "" give {call_id: c1,
     * participant_id: u1}. call_id is always put, even when it is null.
     */
    private Map<String, Object> getHttpRequestBodyParams(String callId, String participantId, String participantNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        if (!TextUtils.isEmpty(participantId)) {
            params.put("participant_id", participantId);
        }
        if (!TextUtils.isEmpty(participantNumber)) {
            params.put("participant_number", participantNumber);
        }
        return params;
    }

    /**
     * Fetches a media id with a GET that has no body. Any failure is reported as error -1 and the
     * RceErrorCode is dropped. On success the Integer becomes a String by concatenation, so 42
     * becomes "42". The callback must be non-null here, because it is called without a check.
     */
    @Override
    public void getMediaId(final GetMediaIdCallback callback) {
        httpClientHelper.get(MEDIA_ID, new HttpClientHelper.Callback<Integer>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onError(-1);
            }

            @Override
            public void onSuccess(Integer mediaId) {
                callback.onGotMediaId("" + mediaId);
            }
        });
    }

    /**
     * Mutes one participant identified by id, number or both; an empty id or number is left out of
     * the body by getHttpRequestBodyParams.
     */
    public void mute(String callId, String participantId, String participantNumber,
                     final Callback<Boolean> callback) {
        Map<String, Object> params = getHttpRequestBodyParams(callId, participantId, participantNumber);
        httpClientHelper.post(CONFERENCE_MUTE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Posts only call_id; success reports true without reading the reply.
     */
    public void quitConferenceCall(String callId, final Callback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        httpClientHelper.post(CONFERENCE_QUIT, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Redials one participant, using the same single-participant body rules as mute.
     */
    public void redial(String callId, String participantId, String participantNumber,
                       final Callback<Boolean> callback) {
        Map<String, Object> params = getHttpRequestBodyParams(callId, participantId, participantNumber);
        httpClientHelper.post(CONFERENCE_REDIAL, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Takes one id and one number and sends the same single-participant body as mute, where each
     * non-empty value becomes its own key.
     */
    public void removeParticipants(String callId, String participantId, String participantNumber,
                                    final Callback<Boolean> callback) {
        Map<String, Object> params = getHttpRequestBodyParams(callId, participantId, participantNumber);
        httpClientHelper.post(CONFERENCE_REMOVE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Posts a call signal message to the listed users through the message endpoint. The
     * conversation type is always the PRIVATE value sent as a string, persisted is false and
     * include_sender is 0. Any failure becomes error -1, and success passes no data on.
     */
    @Override
    public void sendSignal(List<String> listUserIds, Message message, String pushContent, String pushData,
                           final SendSignalCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("conversation_type","" + Conversation.ConversationType.PRIVATE.getValue());
        params.put("target_ids", listUserIds);
        params.put("object_name", message.getObjectName());
        // encode() yields bytes, which new String turns into text using the platform default
        // charset.
        params.put("content", new String(message.getContent().encode()));
        params.put("push_content", pushContent);
        params.put("push_data", pushData);
        params.put("persisted", false);
        params.put("include_sender", 0);
        httpClientHelper.post(MESSAGE_SENDER, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(-1);
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Starts a conference with its first participants. Unlike addParticipants, both lists are put
     * in the body as given, so a null or empty list is still sent under its key. The parsed
     * ConferenceCallSetupInfo goes to the callback unchanged.
     */
    public void startConferenceCall(String callId, List<String> participantId, List<String> participantNumber,
                                    final Callback<ConferenceCallSetupInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        params.put("participant_ids", participantId);
        params.put("participant_numbers", participantNumber);
        httpClientHelper.post(CONFERENCE_START, params, new HttpClientHelper.Callback<ConferenceCallSetupInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }

            @Override
            public void onSuccess(ConferenceCallSetupInfo info) {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * Posts only call_id to end the conference; success reports true without reading the reply.
     */
    public void stopConferenceCall(String callId, final Callback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("call_id", callId);
        httpClientHelper.post(CONFERENCE_STOP, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Counterpart of mute against the unmute path, with the same body rules and true reported on
     * success.
     */
    public void unmute(String callId, String participantId, String participantNumber,
                       final Callback<Boolean> callback) {
        Map<String, Object> params = getHttpRequestBodyParams(callId, participantId, participantNumber);
        httpClientHelper.post(CONFERENCE_UNMUTE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(ConferenceCallErrorCode.valueOf(errorCode.getValue()));
                }
            }

            @Override
            public void onSuccess(GsonBaseInfo info) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

}
