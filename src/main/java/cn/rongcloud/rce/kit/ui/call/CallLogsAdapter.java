/*
 * Shows call-log records in a RecyclerView list and turns a tap on a row into a popup menu that
 * calls back or deletes that record. onBindViewHolder fills each row from its CallLogInfo. It
 * starts asynchronous portrait and staff lookups whose callbacks compare the row's view tag with
 * their own record, so a recycled row is not painted with another record's data. A tap first
 * filters by participant count and an IAM check, then combines feature switches with the limits in
 * canAudioVoip and canVideoVoip. From there it opens showSingleCallOrConferenceCallOptions,
 * showMultiCallOrConferenceCallOptions or an inline menu. Each Remove entry deletes through
 * CallLogTask, drops the item at its bound position from the list the adapter shares with
 * setData's caller, and redraws every row.
 */
package cn.rongcloud.rce.kit.ui.call;

import cn.rongcloud.common.CallContext;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.call.conference.ConferenceAction;
import cn.rongcloud.rce.kit.ui.call.conference.ConferenceCallActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.calllog.CallStatus;
import cn.rongcloud.rce.lib.calllog.CallType;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;

import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Every resource lookup, string format, permission request and activity launch goes through the
 * hosting fragment, using its activity or context.
 */
public class CallLogsAdapter extends RecyclerView.Adapter<CallLogsAdapter.ViewHolder> {
    private static final String TAG = "CallLogsAdapter";
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData. After setData it is the
     * caller's own list object, not a copy, so the Remove entries below change that caller's list
     * in place.
     */
    List<CallLogInfo> callLogInfoList;
    /**
     * Gives the adapter its activity for call starts and network checks, its context for dates and
     * intents, its resources for colors, and its startActivity and permission handling.
     */
    CallLogsFragment callLogsFragment;

    public CallLogsAdapter(CallLogsFragment callLogsFragment) {
        this.callLogsFragment = callLogsFragment;
        this.callLogInfoList = new ArrayList<CallLogInfo>();
    }

    /**
     * Audio multi-party limit: a record qualifies when it has at most 20 participant user ids, and
     * null never qualifies. With 8 user ids audio passes (8 <= 20) while canVideoVoip fails (8 >
     * 7).
     */
    final boolean canAudioVoip(CallLogInfo callLogInfo) {
        if (callLogInfo == null) {
            return false;
        }
        return callLogInfo.getParticipantUserIdCount() <= 20;
    }

    /**
     * Video limit is tighter than audio: at most 7 participant user ids. Any count that passes
     * here also passes the audio limit of 20.
     */
    final boolean canVideoVoip(CallLogInfo callLogInfo) {
        if (callLogInfo == null) {
            return false;
        }
        return callLogInfo.getParticipantUserIdCount() <= 7;
    }

    /**
     * Gate for conference and multi-party starts. It returns false when the fragment's activity
     * reports no network or is already in a VoIP call. Callers then return without showing
     * anything.
     */
    private boolean checkStartCall() {
        if (!LibCallContext.isNetworkAvailable(callLogsFragment.getActivity())) {
            return false;
        }
        boolean inCalling = LibCallContext.inInVoipCall(callLogsFragment.getActivity());
        if (inCalling) {
            return false;
        }
        return true;
    }

    /**
     * Sets the type label for each listed CallType, and for the three conference kinds it may also
     * overwrite the row title. Types not listed leave both views as they were.
     */
    private void setCallType(ViewHolder holder, CallLogInfo callLogInfo) {
        switch (callLogInfo.getType()) {
            case ORDINARY:
                holder.type.setText(R.string.rce_call_type_ordinary);
                break;
            case AUDIO:
                holder.type.setText(R.string.rce_call_type_audio);
                break;
            case VIDEO:
                holder.type.setText(R.string.rce_call_type_video);
                break;
            case CONFERENCE:
                // Only a conference that is not single gets the generic conference title. A single
                // conference keeps the other party's name, which the staff lookup in
                // onBindViewHolder sets.
                if (!callLogInfo.isSingleConference()) {
                    holder.name.setText(R.string.rce_call_conference);
                }
                holder.type.setText(R.string.rce_call_type_conference);
                break;
            case BIZ_CALL:
                holder.type.setText(R.string.rce_call_type_biz_call);
                break;
            // Both conference VoIP kinds replace the title with a fixed label rather than a
            // person's name.
            case CONFERENCE_AUDIO:
                holder.type.setText(R.string.rce_call_type_conference_audio);
                holder.name.setText(R.string.rce_call_voip_audio);
                break;
            case CONFERENCE_VIDEO:
                holder.type.setText(R.string.rce_call_type_conference_video);
                holder.name.setText(R.string.rce_call_conference_voip_video);
                break;
            default:
                break;
        }
    }

    /**
     * Menu for a record whose participant user id count is not 2. The flags choose one of six
     * string arrays, and each switch maps the tapped index to an action in that same order, so an
     * array and its switch must change together. Remove is always the last entry. The caller
     * invokes this only when at least one of the audio or video flags is true, so the final else
     * branch serves the case where both are true.
     */
    final void showMultiCallOrConferenceCallOptions(View v, boolean canStartAudioVoip, boolean canStartVideoVoip, boolean canStartParticipantsConference, CallLogInfo callLogInfo, int position) {
        // Audio allowed, video not. For example, 10 user ids with both feature switches on gives
        // audio true (10 <= 20) and video false (10 > 7).
        if (canStartAudioVoip && !canStartVideoVoip) {
            if (canStartParticipantsConference) {
                // Indices: 0 starts a conference, 1 starts an audio multi-call, 2 removes the
                // record.
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference), v.getContext().getResources().getString(R.string.rce_call_voip_audio), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                startConferenceCall(callLogInfo);
                                break;
                            case 1:
                                startMultiCall(callLogInfo, false);
                                break;
                            case 2:
                                // Remove deletes the stored record, then removes the row at the
                                // position captured when the row was bound and redraws the whole
                                // list. The case has no break and falls into default, which only
                                // breaks.
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            } else {
                // No conference entry, so the indices shift down by one: 0 starts audio and 1
                // removes.
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_voip_audio), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                startMultiCall(callLogInfo, false);
                                break;
                            case 1:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            }
        } else if (!canStartAudioVoip && canStartVideoVoip) {
            if (canStartParticipantsConference) {
                // Uses the conference video label. Index 0 starts a conference, 1 a video
                // multi-call, 2 removes.
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference), v.getContext().getResources().getString(R.string.rce_call_conference_voip_video), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                startConferenceCall(callLogInfo);
                                break;
                            case 1:
                                // True selects video, which startMultiCall turns into media type 1
                                // and a camera plus microphone permission request.
                                startMultiCall(callLogInfo, true);
                                break;
                            case 2:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            } else {
                // Without the conference entry, index 0 starts video and index 1 removes.
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference_voip_video), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                startMultiCall(callLogInfo, true);
                                break;
                            case 1:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            }
        } else {
            if (canStartParticipantsConference) {
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference), v.getContext().getResources().getString(R.string.rce_call_conference_voip_video), v.getContext().getResources().getString(R.string.rce_call_voip_audio), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                startConferenceCall(callLogInfo);
                                break;
                            case 1:
                                startMultiCall(callLogInfo, true);
                                break;
                            case 2:
                                startMultiCall(callLogInfo, false);
                                break;
                            case 3:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            } else {
                // No conference entry: 0 video, 1 audio, 2 remove.
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference_voip_video), v.getContext().getResources().getString(R.string.rce_call_voip_audio), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                startMultiCall(callLogInfo, true);
                                break;
                            case 1:
                                startMultiCall(callLogInfo, false);
                                break;
                            case 2:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * Same layout rules as the multi-party menu, but for a record with exactly two participant
     * user ids. The call entries start a one-to-one call to getSingleCallTargetId through
     * CallContext directly. That path does not go through checkStartCall or the permission
     * requests in startMultiCall. The video entries use the plain VoIP video label instead of the
     * conference one.
     */
    final void showSingleCallOrConferenceCallOptions(View v, boolean canStartAudioVoip, boolean canStartVideoVoip, boolean canStartParticipantsConference, CallLogInfo callLogInfo, int position) {
        if (canStartAudioVoip && !canStartVideoVoip) {
            // Audio only. Index 0 conference, 1 one-to-one audio call, 2 remove.
            if (canStartParticipantsConference) {
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference), v.getContext().getResources().getString(R.string.rce_call_voip_audio), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                startConferenceCall(callLogInfo);
                                break;
                            case 1:
                                // The fragment's activity is the launching context, and the record
                                // supplies the callee id.
                                CallContext.startSingleAudioCall(callLogsFragment.getActivity(), callLogInfo.getSingleCallTargetId());
                                break;
                            case 2:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            } else {
                // Audio only with no conference entry: 0 starts the audio call, 1 removes.
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_voip_audio), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                CallContext.startSingleAudioCall(callLogsFragment.getActivity(), callLogInfo.getSingleCallTargetId());
                                break;
                            case 1:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            }
        } else if (!canStartAudioVoip && canStartVideoVoip) {
            // Video only, which again implies the audio feature switch is off. Index 0 conference,
            // 1 one-to-one video call, 2 remove.
            if (canStartParticipantsConference) {
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference), v.getContext().getResources().getString(R.string.rce_call_voip_video), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                startConferenceCall(callLogInfo);
                                break;
                            case 1:
                                CallContext.startSingleVideoCall(callLogsFragment.getActivity(), callLogInfo.getSingleCallTargetId());
                                break;
                            case 2:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            } else {
                // Video only with no conference entry: 0 starts the video call, 1 removes.
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_voip_video), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                CallContext.startSingleVideoCall(callLogsFragment.getActivity(), callLogInfo.getSingleCallTargetId());
                                break;
                            case 1:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            }
        } else {
            if (canStartParticipantsConference) {
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference), v.getContext().getResources().getString(R.string.rce_call_voip_audio), v.getContext().getResources().getString(R.string.rce_call_voip_video), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                startConferenceCall(callLogInfo);
                                break;
                            case 1:
                                CallContext.startSingleAudioCall(callLogsFragment.getActivity(), callLogInfo.getSingleCallTargetId());
                                break;
                            case 2:
                                CallContext.startSingleVideoCall(callLogsFragment.getActivity(), callLogInfo.getSingleCallTargetId());
                                break;
                            case 3:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            } else {
                // No conference entry: 0 audio, 1 video, 2 remove.
                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_voip_audio), v.getContext().getResources().getString(R.string.rce_call_voip_video), v.getContext().getResources().getString(R.string.rce_remove)};
                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        switch (which) {
                            case 0:
                                CallContext.startSingleAudioCall(callLogsFragment.getActivity(), callLogInfo.getSingleCallTargetId());
                                break;
                            case 1:
                                CallContext.startSingleVideoCall(callLogsFragment.getActivity(), callLogInfo.getSingleCallTargetId());
                                break;
                            case 2:
                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                callLogInfoList.remove(position);
                                notifyDataSetChanged();
                            default:
                                break;
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * Opens ConferenceCallActivity as initiator with the record's participants, minus the current
     * user, plus any stored phone numbers. The participant ids are copied into a new ArrayList
     * before the own id is removed, so the record's list is not touched. remove(Object) drops only
     * the first matching id and does nothing if the id is absent.
     */
    final void startConferenceCall(CallLogInfo callLogInfo) {
        if (!checkStartCall()) {
            return;
        }
        Intent intent = new Intent(callLogsFragment.getContext(), ConferenceCallActivity.class);
        ArrayList<String> addUsers = new ArrayList<>(callLogInfo.getParticipantIds());
        addUsers.remove(CacheTask.getInstance().getUserId());
        intent.putStringArrayListExtra(Const.ADD_MEMBERS, addUsers);
        // Phone numbers are optional. Without them the extra is omitted entirely rather than sent
        // as an empty list.
        if (callLogInfo.getParticipantPhoneNumbers() != null) {
            intent.putStringArrayListExtra(Const.ADD_NUMBERS, new ArrayList<>(callLogInfo.getParticipantPhoneNumbers()));
        }
        // Marks the launch as an initiator action by sending the enum's value rather than the enum
        // itself.
        intent.putExtra(Const.CONFERENCE_ACTION, ConferenceAction.ACTION_CONFERENCE_INITIATOR.getValue());
        callLogsFragment.startActivity(intent);
    }

    /**
     * Starts a multi-party VoIP call with the record's participants after the same network and
     * in-call gate as conference calls. Video requests camera and microphone, audio only the
     * microphone. When PermissionCheckUtil.requestPermissions reports false, the method returns
     * and nothing here retries the call afterwards.
     */
    private void startMultiCall(CallLogInfo callLogInfo, boolean video) {
        if (!checkStartCall()) {
            return;
        }

        if (video) {
            String[] checkPermissions = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO};
            if (!PermissionCheckUtil.requestPermissions(callLogsFragment, checkPermissions)) {
                return;
            }
        } else {
            String[] checkPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
            if (!PermissionCheckUtil.requestPermissions(callLogsFragment, checkPermissions)) {
                return;
            }
        }
        // Unlike startConferenceCall, this list is passed on without removing the current user's
        // id.
        List<String> participantIds = callLogInfo.getParticipantIds();
        ArrayList<String> addUsers = new ArrayList<>(participantIds);
        // Media type is an int: 1 for video, 0 for audio.
        CallContext.startMultiCall(callLogsFragment.getActivity(), addUsers, video ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return callLogInfoList.size();
    }

    /**
     * Replaces the list reference wholesale and redraws every row. A null list makes the next
     * getItemCount call throw, because size() is called on it.
     */
    public void setData(List<CallLogInfo> callLogInfoList) {
        this.callLogInfoList = callLogInfoList;
        notifyDataSetChanged();
    }

    /**
     * Fills one row in order: group portrait for conference-like records, then name and portrait
     * from staff data for one-to-one records, then participant count, type label, time, direction
     * icon and colors. The record is stored as the row's tag first, because both asynchronous
     * callbacks compare that tag with their own record.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CallLogInfo callLogInfo = callLogInfoList.get(position);
        holder.mainView.setTag(callLogInfo);
        // Conference-like records get a generated group portrait. These are single phone-number
        // conferences, CONFERENCE with more than two participants, and both conference VoIP kinds.
        // A CONFERENCE with two or fewer participants is not handled by this branch.
        if (callLogInfo.isSinglePhoneNumberConference() ||
                (callLogInfo.getType().equals(CallType.CONFERENCE) && (callLogInfo.getParticipantCount() > 2))
                || callLogInfo.getType().equals(CallType.CONFERENCE_AUDIO)
                || callLogInfo.getType().equals(CallType.CONFERENCE_VIDEO)
        ) {
            if (TextUtils.isEmpty(callLogInfo.getPortraitUrl())) {
                // Generates a portrait only when the record has no URL yet. The resulting URI is
                // saved through updateCallLogPortrait by the record's UId even when the row has
                // meanwhile been rebound, since the save concerns the record rather than the view.
                callLogInfo.generateCallLogPortrait(
                        callLogsFragment.getActivity(),
                        new SimpleResultCallback<Uri>() {
                            @Override
                            public void onSuccessOnUiThread(Uri uri) {
                                // Reference comparison: the image is applied only if this holder
                                // still shows the same record object it had when the request
                                // started.
                                if (holder.mainView.getTag() == callLogInfo) {
                                    RceGlideManager.getInstance().loadPortrait(uri.toString(), holder.portrait);
                                }
                                CallLogTask.getInstance().updateCallLogPortrait(callLogInfo.getUId(), uri.toString());
                            }
                        });
            } else {
                // A record that already has a portrait URL is loaded directly, with no generation
                // step.
                RceGlideManager.getInstance().loadPortrait(callLogInfo.getPortraitUrl(), holder.portrait);
            }
        }

        // One-to-one records (audio, video or single conference) take their title and portrait
        // from the other party's staff info, fetched asynchronously by getSingleCallTargetId.
        if (callLogInfo.getType().equals(CallType.AUDIO) ||
                callLogInfo.getType().equals(CallType.VIDEO)
                || callLogInfo.isSingleConference()) {
            String singleCallTargetId = callLogInfo.getSingleCallTargetId();
            UserTask.getInstance().getStaffInfo(singleCallTargetId, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    // Drops the result if the recycled row now shows another record, so a late
                    // reply cannot overwrite a newer binding.
                    if (holder.mainView.getTag() != callLogInfo) {
                        return;
                    }
                    // A non-empty alias wins over the staff name.
                    holder.name.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());
                    String portraitUrl = staffInfo.getPortraitUrl();
                    if (TextUtils.isEmpty(portraitUrl)) {
                        // With no portrait URL, the loader gets the user id and a default drawable
                        // instead of a URL.
                        RceGlideManager.getInstance().loadPortrait(staffInfo.getUserId(), holder.portrait, R.drawable.rc_default_portrait);
                    } else {
                        RceGlideManager.getInstance().loadPortrait(portraitUrl, holder.portrait);
                    }
                }
            });
        }

        // The participant count shows only for multi-party conference kinds. Because && binds
        // tighter than ||, the single-conference exclusion applies to CONFERENCE only, not to the
        // two VoIP conference kinds.
        if (callLogInfo.getType().equals(CallType.CONFERENCE) && !callLogInfo.isSingleConference()
                || callLogInfo.getType().equals(CallType.CONFERENCE_AUDIO)
                || callLogInfo.getType().equals(CallType.CONFERENCE_VIDEO)
        ) {
            holder.number.setVisibility(View.VISIBLE);
            // The count is formatted into the resource string. For example, a five-person
            // conference fills the placeholder with 5.
            holder.number.setText(callLogsFragment.getString(R.string.rce_call_log_participants_number, callLogInfo.getParticipantCount()));
        } else {
            holder.number.setVisibility(View.GONE);
        }

        // Runs after the portrait and staff requests have been issued. For non-single CONFERENCE
        // and the VoIP conference kinds, it sets the title that the staff callback never touches,
        // since that callback runs only for one-to-one records.
        setCallType(holder, callLogInfo);
        // The start time is formatted against the fragment's context by RongDateUtils.
        holder.time.setText(RongDateUtils.getConversationListFormatDate(callLogInfo.getStartTime(), callLogsFragment.getContext()));

        // Direction icon: outgoing, incoming and missed each have their own drawable. Any other
        // status leaves the icon as the view already had it.
        if (callLogInfo.getStatus().equals(CallStatus.OUTGOING)) {
            holder.status.setImageResource(R.drawable.rce_ic_call_log_mo);
        } else if (callLogInfo.getStatus().equals(CallStatus.INCOMING)) {
            holder.status.setImageResource(R.drawable.rce_ic_call_log_mt);
        } else if (callLogInfo.getStatus().equals(CallStatus.MISSED)) {
            holder.status.setImageResource(R.drawable.rce_ic_call_log_miss);
        }
        // Missed calls draw both the title and the participant count in the reminder color. Every
        // other status sets them back to the normal text color, which resets rows reused from a
        // missed record.
        holder.name.setTextColor(callLogInfo.getStatus().equals(CallStatus.MISSED) ? callLogsFragment.getResources().getColor(R.color.rce_call_log_remind_text) : callLogsFragment.getResources().getColor(R.color.color_normal_text));
        holder.number.setTextColor(callLogInfo.getStatus().equals(CallStatus.MISSED) ? callLogsFragment.getResources().getColor(R.color.rce_call_log_remind_text) : callLogsFragment.getResources().getColor(R.color.color_normal_text));
        // Tap flow: more than 20 participants offers only Remove. Otherwise, staff info for every
        // participant decides whether any call option appears.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses getParticipantCount, while the audio and video limits use
                // getParticipantUserIdCount.
                if (callLogInfo.getParticipantCount() > 20) {
                    String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_remove)};
                    OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                        @Override
                        public void onOptionsItemClicked(int which) {
                            switch (which) {
                                case 0:
                                    CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                    callLogInfoList.remove(position);
                                    notifyDataSetChanged();
                                default:
                                    break;
                            }
                        }
                    }).show();
                } else {
                    // The lookup is asynchronous. The menu opens only once the staff list arrives
                    // on the UI thread, anchored to the view v captured from the click.
                    UserTask.getInstance().getStaffInfoList(callLogInfo.getParticipantIds(), new SimpleResultCallback<List<StaffInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<StaffInfo> staffInfoList) {
                            boolean hasMobileUser = false;
                            for (StaffInfo staffInfo : staffInfoList) {
                                // The first participant that fails IAM.granted, checked with its
                                // user id and executive flag, sets hasMobileUser and ends the
                                // scan. The row then offers only Remove.
                                if (!IAM.granted(staffInfo.getUserId(), (staffInfo.isExecutive()))) {
                                    hasMobileUser = true;
                                    break;
                                }
                            }
                            if (hasMobileUser) {
                                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_remove)};
                                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                    @Override
                                    public void onOptionsItemClicked(int which) {
                                        switch (which) {
                                            case 0:
                                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                                callLogInfoList.remove(position);
                                                notifyDataSetChanged();
                                            default:
                                                break;
                                        }
                                    }
                                }).show();
                                return;
                            }

                            // Each call kind needs both its feature switch and its participant
                            // limit. For example, 10 user ids with both switches on gives audio
                            // true and video false.
                            boolean canStartAudioVoip =
                                    FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO) && canAudioVoip(callLogInfo);
                            boolean canStartVideoVoip =
                                    FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO) && canVideoVoip(callLogInfo);
                            // Conference dialing is offered only when the current user's own staff
                            // record has a non-empty mobile number.
                            boolean canStartParticipantsConference = TextUtils.isEmpty(CacheTask.getInstance().getMyStaffInfo().getMobile()) ? false : true;

                            // VoIP menus apply only to records without phone numbers and with at
                            // most 20 participants. Records with numbers, or with both VoIP flags
                            // false, fall through to the conference-or-remove menu below.
                            if (!callLogInfo.havePhoneNumber() && callLogInfo.getParticipantCount() <= 20) {
                                if (canStartAudioVoip || canStartVideoVoip) {
                                    // Exactly two participant user ids means a one-to-one call.
                                    // The else-if repeats the participant count check already
                                    // passed above, so it always holds here.
                                    if (callLogInfo.getParticipantUserIdCount() == 2) {
                                        showSingleCallOrConferenceCallOptions(v, canStartAudioVoip, canStartVideoVoip, canStartParticipantsConference, callLogInfo, position);
                                    } else if (callLogInfo.getParticipantCount() <= 20) {
                                        showMultiCallOrConferenceCallOptions(v, canStartAudioVoip, canStartVideoVoip, canStartParticipantsConference, callLogInfo, position);
                                    }
                                    // Returns so the fallback menu below is not shown as well.
                                    return;
                                }
                            }

                            // Fallback menu: conference plus Remove, or Remove alone when the
                            // current user has no mobile number.
                            if (canStartParticipantsConference) {
                                // Index 0 starts a conference, 1 removes the record.
                                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_call_conference), v.getContext().getResources().getString(R.string.rce_remove)};
                                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                    @Override
                                    public void onOptionsItemClicked(int which) {
                                        switch (which) {
                                            case 0:
                                                startConferenceCall(callLogInfo);
                                                break;
                                            case 1:
                                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                                callLogInfoList.remove(position);
                                                notifyDataSetChanged();
                                            default:
                                                break;
                                        }
                                    }
                                }).show();
                            } else {
                                // Remove is the only entry, at index 0.
                                String[] s = new String[]{v.getContext().getResources().getString(R.string.rce_remove)};
                                OptionsPopupDialog.newInstance(v.getContext(), s).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                    @Override
                                    public void onOptionsItemClicked(int which) {
                                        switch (which) {
                                            case 0:
                                                CallLogTask.getInstance().deleteCallLog(callLogInfo);
                                                callLogInfoList.remove(position);
                                                notifyDataSetChanged();
                                            default:
                                                break;
                                        }
                                    }
                                }).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates a fresh row layout for each holder. The ViewHolder looks up its child views once,
     * so binding needs no further findViewById calls.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.rce_call_log_list_item, null);
        return new ViewHolder(itemView);
    }

    /**
     * Keeps the row's child views. mainView is the whole row and also carries the bound record as
     * its tag, which the async callbacks and the click listener in onBindViewHolder rely on.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView portrait;
        TextView name;
        ImageView status;
        TextView number;
        TextView type;
        TextView time;
        View mainView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mainView = itemView;
            portrait = itemView.findViewById(R.id.rce_portrait);
            name = itemView.findViewById(R.id.rce_title);
            status = itemView.findViewById(R.id.rce_call_status);
            number = itemView.findViewById(R.id.rce_participant_number);
            type = itemView.findViewById(R.id.rce_call_type);
            time = itemView.findViewById(R.id.rce_call_start_time);
        }
    }
}
