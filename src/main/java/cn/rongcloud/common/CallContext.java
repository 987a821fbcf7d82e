/*
 * Connects the app's call entry points to the conference call library. init must run first. It
 * registers a listener that opens ConferenceCallActivity for incoming conference calls, and a
 * participant filter that opens the contact picker to add members and reads the picked ids back.
 * The single-call starters return false when a call is already active. The audio and video
 * starters also return false when the network is unavailable or the permission request returns
 * false. The multi-call methods hand their arguments straight to LibCallContext.
 */
package cn.rongcloud.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.rongcloud.call.ConferenceAction;
import cn.rongcloud.common.router.From;
import cn.rongcloud.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.conference.ConferenceCallReceivedType;
import cn.rongcloud.rce.lib.conference.IConferenceCallReceivedListener;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;

import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallContext {
  /**
   * The picker is launched with this request code, and a result is accepted only when it carries
   * the same code.
   */
  private static final int ADD_MEMBER = 120;

  private static void handleReceivedConferenceCall(
      Context context, ConferenceAction action, ConferenceCallInfo info) {
    // The incoming-call screen is reached by an intent action that setPackage confines to this
    // app. The intent carries the initiator, the internal and external participant status lists,
    // and the action value.
    Intent intent = new Intent();
    intent.setAction("cn.rongcloud.rce.kit.ui.call.conference.ConferenceCallActivity");
    intent.putExtra(Const.HOST_ID, info.getInitiator());
    intent.putParcelableArrayListExtra(
        Const.CONFERENCE_INTERNAL_MEMBERS_STATUS, info.getParticipantStatusList());
    intent.putParcelableArrayListExtra(
        Const.CONFERENCE_EXTERNAL_MEMBERS_STATUS, info.getExternalParticipantStatusList());
    intent.putExtra(Const.CONFERENCE_ACTION, action.getValue());
    // The flag is always set because the context given to init need not be an Activity, and
    // Android needs NEW_TASK to start an activity from a non-Activity context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setPackage(context.getPackageName());
    context.startActivity(intent);
  }

  public static void init(Context context) {
    ConferenceCallClient.getInstance()
        .setConferenceCallReceivedListener(
            new IConferenceCallReceivedListener() {
              @Override
              public void onConferenceCallReceived(
                  ConferenceCallReceivedType type, ConferenceCallInfo info) {
                // A RECEIVED type opens the screen as acceptor; every other type resumes a call
                // already received.
                handleReceivedConferenceCall(
                    context,
                    type.equals(ConferenceCallReceivedType.RECEIVED)
                        ? ConferenceAction.ACTION_CONFERENCE_ACCEPTOR
                        : ConferenceAction.ACTION_CONFERENCE_RECEIVED_RESUME,
                    info);
              }
            });

    LibCallContext.init(
        new LibCallContext.CallParticipantFilter() {
          @Override
          public void onAddMemberRequest(Context context, ArrayList<String> existUsers) {
            // The context is cast to Activity, so the library must pass an Activity here or the
            // cast throws ClassCastException. Existing users go to the picker, and its result
            // comes back under ADD_MEMBER.
            SimpleContactMultiPickActivity.startPickForResult(
                (Activity) context,
                ADD_MEMBER,
                null,
                existUsers,
                16,
                1,
                null,
                From.FORWARD_SELECT.getFrom());
          }

          @Override
          public List<String> onAddMemberResult(int requestCode, int resultCode, Intent data) {
            List<String> newMember = null;
            // Returns null when the request code differs, the data is null or the pickedIds extra
            // is absent; otherwise it returns the picked ids.
            if (requestCode == ADD_MEMBER && data != null) {
              newMember = data.getStringArrayListExtra("pickedIds");
              if (newMember != null) {
                return newMember;
              }
            }
            return newMember;
          }
        });
  }

  /**
   * 群组多人通话入口
   */
  public static void startMultiCall(Context context, ArrayList<String> groupMembers, int mediaType) {
    LibCallContext.startMultiCall(context, groupMembers, mediaType);
  }

  /**
   * 发起单人音频通话
   *
   * @return 是否成功发起一对一通话。
   */
  public static boolean startSingleAudioCall(Context context, String targetId) {
    // 正在通话中则不发起
    if (LibCallContext.inInVoipCall(context)) {
      return false;
    }
    // 校验网络
    if (!LibCallContext.isNetworkAvailable(context)) {
      return false;
    }
    // 校验权限
    String[] permissions = {Manifest.permission.RECORD_AUDIO};
    // Permissions are requested only when the context is an Activity. With any other context the
    // check is skipped and the call starts.
    if (context instanceof Activity
        && !PermissionCheckUtil.requestPermissions((Activity) context, permissions)) {
      return false;
    }
    LibCallContext.startSingleAudioCall(context, targetId);
    return true;
  }

  /**
   * 发起一对一多方通话
   *
   * @param targetId 对方用户Id
   * @return 是否成功发起一对一多方通话
   */
  public static boolean startSingleConferenceCall(Context context, String targetId) {
    // 正在通话中则不发起
    if (LibCallContext.inInVoipCall(context)) {
      return false;
    }
    // Unlike the one-to-one calls, this path checks neither the network nor permissions. The
    // task flag is set only when the context is not an Activity.
    Intent intent = new Intent();
    intent.setAction("cn.rongcloud.rce.kit.ui.call.conference.ConferenceCallActivity");
    // putStringArrayListExtra takes an ArrayList, so the single target is copied into one and
    // becomes the only member to add.
    ArrayList<String> addMembers = new ArrayList<>(Collections.singletonList(targetId));
    intent.putStringArrayListExtra(Const.ADD_MEMBERS, addMembers);
    intent.putExtra(
        Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_INITIATOR.getValue());
    if (!(context instanceof Activity)) {
      // Android needs NEW_TASK to start an activity from a non-Activity context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.setPackage(context.getPackageName());
    context.startActivity(intent);
    return true;
  }

  /**
   * 发起单人视频通话入口
   *
   * @return 是否成功发起，一对一视频
   */
  public static boolean startSingleVideoCall(Context context, String targetId) {
    // 正在通话中则不发起
    if (LibCallContext.inInVoipCall(context)) {
      return false;
    }
    if (!LibCallContext.isNetworkAvailable(context)) {
      return false;
    }
    // 校验权限
    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    // Needs both CAMERA and RECORD_AUDIO. As with audio, only an Activity context is checked.
    if (context instanceof Activity
        && !PermissionCheckUtil.requestPermissions((Activity) context, permissions)) {
      return false;
    }
    LibCallContext.startSingleVideoCall(context, targetId);
    return true;
  }

  /**
   * This overload keeps observers apart from participants and forwards type unchanged.
   */
  public static void startMultiCall(
      Context context, ArrayList<String> participantIds, ArrayList<String> observerId, int type) {
    LibCallContext.startMultiCall(context, participantIds, observerId, type);
  }

  /**
   * This overload passes the conversation type and target id to the library together with the
   * media type and the participants.
   */
  public static void startMultiCall(
      Context context,
      Conversation.ConversationType conType,
      String targetId,
      int callMediaType,
      ArrayList<String> participantIds) {
    LibCallContext.startMultiCall(context, conType, targetId, callMediaType, participantIds);
  }
}
