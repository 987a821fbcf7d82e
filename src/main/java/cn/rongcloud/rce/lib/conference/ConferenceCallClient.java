/*
 * Keeps a single ConferenceCallClient that registers three conference message types with the IM
 * client and installs a module message router. Matching incoming messages and public API calls are
 * both turned into android.os.Message events posted to one ConferenceCallManager. Arguments travel
 * either as msg.obj (a prepared session for create, the IM message for received events) or in a
 * Bundle under the keys "id", "number", "ids", "numbers" and "muted", which the manager reads.
 * init must run before getInstance, which returns null until then. Each further init replaces the
 * instance and adds another router.
 */
package cn.rongcloud.rce.lib.conference;

import android.os.Bundle;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.conference.message.ConferenceCallParticipantUpdateMessage;
import cn.rongcloud.rce.lib.conference.message.ConferenceCallPingMessage;
import cn.rongcloud.rce.lib.conference.message.ConferenceCallUpdateMessage;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.ModuleManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 多方通话客户端<br/>
 */
public class ConferenceCallClient {
  private static final String TAG = "ConferenceCallClient";

  /**
   * Age limit for forwarding received conference messages. A conference message at or past this
   * age is not forwarded but is still reported as a conference message by the router.
   */
  private static final int CONFERENCE_TIMEOUT_INTERVAL = 60 * 1000; // 60s

  /**
   * Set only by init; null until init has run.
   */
  private static ConferenceCallClient client;
  private ConferenceCallManager conferenceCallManager;

  private ConferenceCallClient(HttpClientHelper clientHelper) {
    conferenceCallManager = new ConferenceCallManager(clientHelper);
    RongIMClient.registerMessageType(ConferenceCallUpdateMessage.class);
    RongIMClient.registerMessageType(ConferenceCallParticipantUpdateMessage.class);
    RongIMClient.registerMessageType(ConferenceCallPingMessage.class);
    // The return value tells whether the message is a conference type, whatever its age. Fresh
    // messages that arrive with hasPackage set return true without being forwarded. Example: a
    // ping 70000 ms old gives true but is never passed to the manager.
    ModuleManager.addMessageRouter(new ModuleManager.MessageRouter() {
      @Override
      public boolean onReceived(Message message, int left, boolean hasPackage, int cmd) {
        boolean isConferenceMessage = isConferenceCallMessage(message);
        if (isConferenceMessage && getDeltaTime(message.getSentTime()) < CONFERENCE_TIMEOUT_INTERVAL) {
          if (hasPackage) {
            return true;
          } else {
            RceLog.d(TAG, "conference call msg onReceived left = " + left);
            transferMessage(message);
          }
        }
        return isConferenceMessage;
      }
    });
  }

  /**
   * Computes message age as local time minus the IM client's reported offset minus the sent time.
   * Example: current 1000000, offset 2000, sent 990000 gives 8000 ms, which is under the 60000 ms
   * limit, so the message is forwarded.
   */
  private long getDeltaTime(long sentTime) {
    long currentTime = System.currentTimeMillis();
    long deltaTime = RongIMClient.getInstance().getDeltaTime();
    return currentTime - deltaTime - sentTime;
  }

  public static ConferenceCallClient getInstance() {
    return client;
  }

  /**
   * Creates a new manager on each call and repeats the type registration and router setup, so it
   * should run once.
   */
  public static void init(HttpClientHelper clientHelper) {
    client = new ConferenceCallClient(clientHelper);
  }

  private boolean isConferenceCallMessage(Message message) {
    return message.getContent() instanceof ConferenceCallParticipantUpdateMessage ||
        message.getContent() instanceof ConferenceCallUpdateMessage ||
        message.getContent() instanceof ConferenceCallPingMessage;
  }

  /**
   * Hands the message to the manager's handler under its event code. Content that is not one of the
   * three types is dropped without notice.
   */
  private void transferMessage(Message message) {
    if (message.getContent() instanceof ConferenceCallParticipantUpdateMessage) {
      android.os.Message msg = android.os.Message.obtain();
      msg.what = ConferenceCallManager.EVENT_RECEIVED_PARTICIPANT_UPDATE_MSG;
      msg.obj = message;
      conferenceCallManager.sendMessage(msg);
    } else if (message.getContent() instanceof ConferenceCallUpdateMessage) {
      android.os.Message msg = android.os.Message.obtain();
      msg.what = ConferenceCallManager.EVENT_RECEIVED_CALL_UPDATE_MSG;
      msg.obj = message;
      conferenceCallManager.sendMessage(msg);
    } else if (message.getContent() instanceof ConferenceCallPingMessage) {
      android.os.Message msg = android.os.Message.obtain();
      msg.what = ConferenceCallManager.EVENT_RECEIVED_PING_MSG;
      msg.obj = message;
      conferenceCallManager.sendMessage(msg);
    }
  }

  /**
   * 开始多方通话
   */
  public void createConference(List<String> memberList, List<String> mobileList) {
    // Returns without posting only when both lists are null. Every id and number starts in
    // DIALING, and the whole session is posted as msg.obj.
    if (memberList == null && mobileList == null) {
      return;
    }
    android.os.Message msg = android.os.Message.obtain();
    msg.what = ConferenceCallManager.EVENT_CREATE;
    ConferenceCallSession session = new ConferenceCallSession();
    session.initParticipantsStatus(memberList);
    session.initExternalParticipantsStatus(mobileList);
    msg.obj = session;
    conferenceCallManager.sendMessage(msg);
  }

  /**
   * 结束多方通话
   */
  public void destroy() {
    android.os.Message message = android.os.Message.obtain();
    message.what = ConferenceCallManager.EVENT_DESTROY;
    conferenceCallManager.sendMessage(message);
  }

  public ConferenceCallInfo getConferenceCallInfo() {
    return conferenceCallManager.getConferenceCallInfo();
  }

  /**
   * 邀请人员
   *
   * @param memberList 房间成员列表
   * @param mobileList 手机号列表
   */
  public void inviteParticipants(ArrayList<String> memberList, ArrayList<String> mobileList) {
    // Either list may still be null here and is stored in the Bundle as null.
    if (memberList == null && mobileList == null) {
      return;
    }
    android.os.Message msg = android.os.Message.obtain();
    msg.what = ConferenceCallManager.EVENT_INVITE;
    Bundle data = new Bundle();
    data.putStringArrayList("ids", memberList);
    data.putStringArrayList("numbers", mobileList);
    msg.setData(data);
    conferenceCallManager.sendMessage(msg);
  }

  /**
   * 当前是否有多方通话
   */
  public boolean isConferenceCallActive() {
    return conferenceCallManager.isConferenceCallActive();
  }

  /**
   * 退出多方通话房间
   */
  public void quit() {
    android.os.Message message = android.os.Message.obtain();
    message.what = ConferenceCallManager.EVENT_QUIT;
    conferenceCallManager.sendMessage(message);
  }

  /**
   * 重拨
   *
   * @param memberId 房间成员Id
   * @param mobile   重拨的手机号
   */
  public void redialUser(String memberId, String mobile) {
    // Unlike removeParticipant, this posts even when both the id and the number are empty.
    android.os.Message msg = android.os.Message.obtain();
    msg.what = ConferenceCallManager.EVENT_REDIAL;
    Bundle data = new Bundle();
    data.putString("id", memberId);
    data.putString("number", mobile);
    msg.setData(data);
    conferenceCallManager.sendMessage(msg);
  }

  /**
   * 移除房间成员
   *
   * @param memberId 房间成员Id
   * @param mobile   手机号码
   */
  public void removeParticipant(String memberId, String mobile) {
    // Skips the event only when both identifiers are null or empty. The manager then gets at least
    // one of "id" or "number".
    if (TextUtils.isEmpty(memberId) && TextUtils.isEmpty(mobile)) {
      return;
    }
    android.os.Message msg = android.os.Message.obtain();
    msg.what = ConferenceCallManager.EVENT_REMOVE;
    Bundle data = new Bundle();
    data.putString("id", memberId);
    data.putString("number", mobile);
    msg.setData(data);
    conferenceCallManager.sendMessage(msg);
  }

  /**
   * 设置通话监听器
   *
   * @param listener 通话过程中事件监听器
   */
  public void setConferenceCallListener(IConferenceCallListener listener) {
    conferenceCallManager.setConferenceCallListener(listener);
  }

  /**
   * 设置接听监听器
   *
   * @param listener 接听事件
   */
  public void setConferenceCallReceivedListener(IConferenceCallReceivedListener listener) {
    conferenceCallManager.setReceivedConferenceCallListener(listener);
  }

  /**
   * 静音操作
   *
   * @param mute     是否静音
   * @param memberId 房间成员Id
   * @param mobile   手机号码
   */
  public void setMute(boolean mute, String memberId, String mobile) {
    // Posts under the same "id" and "number" keys as redial and remove, plus the boolean "muted".
    android.os.Message msg = android.os.Message.obtain();
    msg.what = ConferenceCallManager.EVENT_SET_MUTE;
    Bundle data = new Bundle();
    data.putBoolean("muted", mute);
    data.putString("id", memberId);
    data.putString("number", mobile);
    msg.setData(data);
    conferenceCallManager.sendMessage(msg);
  }
}
