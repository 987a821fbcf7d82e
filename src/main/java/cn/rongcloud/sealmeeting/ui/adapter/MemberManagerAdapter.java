/*
 * Shows the meeting's members in a RecyclerView, each row with a name, a round portrait, a role
 * label, a divider and buttons for pinning, audio, video and more actions. setMeetingUserInfoList
 * copies the incoming members and resets the divider flag, then checkName refreshes the rows and,
 * when some names are blank, fetches staff records asynchronously; the callback writes names and
 * portraits back into the same row objects and refreshes again. bind reads the host, speaker and
 * current user ids from CacheManager on every call to build labels and button visibility. Button
 * clicks hand the member at the position saved by the last bind to the registered listeners.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.common.listener.OnMeetingControlListener;
import cn.rongcloud.sealmeeting.common.listener.OnMeetingMoreListener;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ItemMemberManagerBinding;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberManagerAdapter extends RecyclerView.Adapter<MemberManagerAdapter.MemberManagerViewHolder> {

    /**
     * The adapter's own ArrayList, created on the first non-null set; it holds the same element
     * objects as the caller's list, and requestUserInfos and bind change those elements' names and
     * portraits in place.
     */
    private List<MeetingRoomUserInfo> meetingRoomUserInfoList;
    /**
     * Taken from the parent in onCreateViewHolder and used by bind for string resources, so bind
     * relies on a holder having been created first.
     */
    private Context context;
    private OnMeetingControlListener onMeetingControlListener;
    private OnMeetingMoreListener onMeetingMoreListener;
    /**
     * One flag shared by every row, not a per-row setting; it is set by the first bind that finds
     * a row with no role and no pin, and reset only when a new list is set.
     */
    private boolean isShowDivision = false;
    /**
     * Reused between calls to checkName and cleared at the start of each call, so it only ever
     * holds the blank-name ids of the latest list.
     */
    private List<String> idsNull;
    private FragmentActivity activity;
    private MemberManagerViewModel memberManagerViewModel;
    private CallMeetingViewModel callMeetingViewModel;

    /**
     * No list is set yet, so getItemCount reports zero until setMeetingUserInfoList is called.
     */
    public MemberManagerAdapter(FragmentActivity activity, CallMeetingViewModel callMeetingViewModel, MemberManagerViewModel memberManagerViewModel) {
        this.activity = activity;
        this.callMeetingViewModel = callMeetingViewModel;
        this.memberManagerViewModel = memberManagerViewModel;
    }
    /**
     * Collects the ids of members with a null or empty name. The list is refreshed at once; any
     * missing names are then fetched and the rows refreshed again when they arrive.
     */
    private void checkName(List<MeetingRoomUserInfo> list){
        boolean isHasNull = false;
        if (null == idsNull) {
            idsNull = new ArrayList<>();
        }else {
            idsNull.clear();
        }
        // Example: names "A", "" and null give two ids, for the second and third members, and one
        // request for both; a null name is tested first, so isEmpty is never called on null.
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).getName() == null || list.get(i).getName().isEmpty()){
                isHasNull = true;
                idsNull.add(list.get(i).getUserId());
            }
        }
        // The refresh comes before the request, so the rows appear at once with the text "null" in
        // place of a blank name until the fetched names arrive.
        notifyDataSetChanged();
        if (isHasNull) {
            requestUserInfos(idsNull);
        }
    }
    private void requestUserInfos(List<String> idsNull) {
        //获取数据并缓存
        UserTask.getInstance()
                .getStaffInfoList(idsNull, new SimpleResultCallback<List<StaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                        // Runs on the UI thread, so the adapter can be notified directly at the
                        // end; each staff record yields one portrait URI and one display name.
                        for (StaffInfo staffInfo : staffInfos) {
                            Uri uri;
                            if (staffInfo
                                    .getUserId()
                                    .equals(
                                            FeatureConfigManager.getInstance()
                                                    .getApprovalRobotId())) {
                                // The approval robot keeps its own portrait URL with no default
                                // avatar; an empty URL becomes an empty Uri, so the row gets an
                                // empty portrait and bind later generates a default one.
                                uri =
                                        Uri.parse(
                                                TextUtils.isEmpty(staffInfo.getPortraitUrl())
                                                        ? ""
                                                        : staffInfo.getPortraitUrl());
                            } else {
                                // Ordinary users with no portrait URL get a generated default
                                // avatar instead.
                                if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                                    uri =
                                            Uri.parse(
                                                    DefaultPortraitGenerate.generateDefaultAvatar(
                                                            staffInfo));
                                } else {
                                    // 对图片链接进行处理
                                    uri = Uri.parse(staffInfo.getPortraitUrl());
                                    RceLog.d(
                                            IMTask.class.getSimpleName(),
                                            "Scheme: " + uri.getScheme());
                                    RceLog.d(
                                            IMTask.class.getSimpleName(), "Host: " + uri.getHost());
                                    RceLog.d(
                                            IMTask.class.getSimpleName(), "Port: " + uri.getPort());
                                    // The URL is replaced by the one the isolation check returns
                                    // only when the check does not intercept it; when it
                                    // intercepts, the original URL is kept.
                                    NetIsolationUtil.IsolationResult result =
                                            NetIsolationUtil.isIMIsolationDetection(uri.toString());
                                    if (!result.isIntercept()) {
                                        uri = Uri.parse(result.getUrl());
                                    }
                                }
                            }

                            // A non-empty alias wins over the name: name "Li" with alias "Boss"
                            // shows "Boss".
                            String name = staffInfo.getName();
                            if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                                name = staffInfo.getAlias();
                            }

                            UserInfo userInfo = new UserInfo(staffInfo.getUserId(), name, uri);
                            RceLog.d(IMTask.class.getSimpleName(), "portraitUrl: " + uri.toString());
                            // The RongIM user cache gets the same name and portrait that the rows
                            // receive.
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                            // Scans the whole adapter list, not just idsNull, so every row with
                            // this user id is updated, duplicates included.
                            for (MeetingRoomUserInfo meetingRoomUserInfo : meetingRoomUserInfoList){
                                if (meetingRoomUserInfo.getUserId().equals(staffInfo.getUserId())){
                                    meetingRoomUserInfo.setName(name);
                                    meetingRoomUserInfo.setPortrait(uri.toString());
                                }
                            }
                        }

                        // One refresh after all records are applied, rather than one per record.
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Zero until a list has been set, which also keeps onCreateViewHolder from reading a null
        // list.
        return null == meetingRoomUserInfoList ? 0 : meetingRoomUserInfoList.size();
    }

    public void setMeetingUserInfoList(List<MeetingRoomUserInfo> meetingUserInfoList) {

        // A null list is ignored and the rows already shown stay as they are.
        if (null == meetingUserInfoList) return;

        if (this.meetingRoomUserInfoList == null) {
            this.meetingRoomUserInfoList = new ArrayList<>();
        }

        // Clearing then adding replaces the rows, so later adds or removals in the caller's list
        // do not change the adapter.
        this.meetingRoomUserInfoList.clear();
        this.meetingRoomUserInfoList.addAll(meetingUserInfoList);
        // Reset before checkName triggers the rebind, so the divider can again appear above the
        // first ordinary member.
        isShowDivision = false;
        checkName(meetingUserInfoList);
    }

    public void setOnMeetingControlListener(OnMeetingControlListener onMeetingControlListener) {
        this.onMeetingControlListener = onMeetingControlListener;
    }

    public void setOnMeetingMoreListener(OnMeetingMoreListener onMeetingMoreListener) {
        this.onMeetingMoreListener = onMeetingMoreListener;
    }

    @NonNull
    @Override
    public MemberManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        ItemMemberManagerBinding itemMemberManagerBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_member_manager, parent, false);
        // Posted each time a holder is created, not on each bind, carrying the list size at that
        // moment.
        EventBus.getDefault().post(new Event.SendAllMemberNumEvent(meetingRoomUserInfoList.size()));

        return new MemberManagerViewHolder(itemMemberManagerBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberManagerViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Both branches do a full bind; a non-empty payload list only adds an error-level log of
        // its first payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindViewHolder(holder, position);
            SLog.e("SealMeeting",payloads.get(0).toString());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MemberManagerViewHolder holder, int position) {
        holder.bind(position);
    }

    public class MemberManagerViewHolder extends RecyclerView.ViewHolder {

        private ItemMemberManagerBinding itemMemberManagerBinding;
        /**
         * Set by bind and read by the click handlers, so a click acts on the member at this
         * holder's last bound position.
         */
        private int position;

        public MemberManagerViewHolder(@NonNull ItemMemberManagerBinding itemMemberManagerBinding) {
            super(itemMemberManagerBinding.getRoot());

            this.itemMemberManagerBinding = itemMemberManagerBinding;
            //更多
            itemMemberManagerBinding.memberMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMeetingMoreListener != null) {
                        onMeetingMoreListener.onClickMore(v, meetingRoomUserInfoList.get(position));
                    }
                }
            });
            //置顶
            itemMemberManagerBinding.memberSetTop.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMeetingControlListener != null) {
                        onMeetingControlListener.onClickSetTop(meetingRoomUserInfoList.get(position), itemMemberManagerBinding.memberSetTop, itemMemberManagerBinding.memberSetTop.isSelected());
                    }
                }
            });
            //禁言
            itemMemberManagerBinding.memberSpeak.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMeetingControlListener != null) {
                        onMeetingControlListener.onClickSpeak(meetingRoomUserInfoList.get(position), itemMemberManagerBinding.memberSpeak, itemMemberManagerBinding.memberSpeak.isSelected());
                    }
                }
            });
            //禁视频
            itemMemberManagerBinding.memberCamera.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMeetingControlListener != null) {
                        onMeetingControlListener.onClickCamera(meetingRoomUserInfoList.get(position), itemMemberManagerBinding.memberCamera, itemMemberManagerBinding.memberCamera.isSelected());
                    }
                }
            });
        }

        public void bind(int position) {

            this.position = position;
            MeetingRoomUserInfo meetingUserInfo = meetingRoomUserInfoList.get(position);

            //姓名
            itemMemberManagerBinding.memberName.setText((meetingUserInfo.getName() == null || meetingUserInfo.getName().isEmpty()) ? "null" : meetingUserInfo.getName());
            // Selected states come straight from the member's video, audio and pin flags, and the
            // click handlers pass them back to the listener.
            itemMemberManagerBinding.memberCamera.setSelected(meetingUserInfo.isVideoStatus());
            itemMemberManagerBinding.memberSpeak.setSelected(meetingUserInfo.isAudioStatus());
            itemMemberManagerBinding.memberSetTop.setSelected(meetingUserInfo.isStick());
            //更多权限管理
            if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())
                    || (!CacheManager.getInstance().getMeetingSpeakerId().isEmpty() && CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId()) && meetingUserInfo.getUserId().equals(CacheManager.getInstance().getUserId()))) {
                // Shown on every row when the current user is the host; a speaker who is not host
                // sees it only on their own row, and an empty speaker id never matches.
                itemMemberManagerBinding.memberMore.setVisibility(View.VISIBLE);
            } else {
                itemMemberManagerBinding.memberMore.setVisibility(View.GONE);
            }
            // The audio and video buttons are shown on every row whatever the role.
            itemMemberManagerBinding.memberSpeak.setVisibility(View.VISIBLE);
            itemMemberManagerBinding.memberCamera.setVisibility(View.VISIBLE);

            // The generated URL is stored back into the member, so later binds of this row take
            // the other branch and load it with placeholders.
            if (meetingUserInfo.getPortrait()== null || meetingUserInfo.getPortrait().isEmpty()) {
                String portraitUrl = DefaultPortraitGenerate.generateDefaultAvatar(
                        meetingUserInfo.getName(), meetingUserInfo.getUserId());
                meetingUserInfo.setPortrait(portraitUrl);
                GlideManager.getInstance()
                        .loadCircleImg(
                                portraitUrl,
                                itemMemberManagerBinding.memberHeadImg);
            } else {
                GlideManager.getInstance()
                        .loadCircleImg(
                                meetingUserInfo.getPortrait(),
                                R.mipmap.img_placeholder,
                                R.mipmap.img_placeholder,
                                itemMemberManagerBinding.memberHeadImg);
            }

            // Read fresh on every bind, so the labels follow whatever CacheManager holds at bind
            // time.
            String hostId = CacheManager.getInstance().getMeetingHostId();
            String speakerId = CacheManager.getInstance().getMeetingSpeakerId();
            String userId = CacheManager.getInstance().getUserId();

            StringBuilder memberType = new StringBuilder();
            itemMemberManagerBinding.memberType.setText("");
            itemMemberManagerBinding.memberSetTop.setSelected(meetingUserInfo.isStick());
            // Only whether text ends up empty matters, for the divider; each matching role
            // overwrites it, so host plus current user leaves "me", and a pinned member with no
            // role keeps "stick".
            String text = meetingUserInfo.isStick() ? "stick": "";
            //主持人
            if (hostId.equals(meetingUserInfo.getUserId())) {
                memberType.append(context.getResources().getString(R.string.meeting_host));
                text  = "host";
            }
            //发言人
            if (speakerId.equals(meetingUserInfo.getUserId())) {
                String speaker = context.getResources().getString(R.string.meeting_speaker);
                // Labels are joined with a full-width comma, giving for example host，me when the
                // row's user is both.
                memberType.append(memberType.toString().isEmpty() ? speaker : "，" + speaker);
                text  = "speaker";
            }
            //当前用户
            if (userId.equals(meetingUserInfo.getUserId())) {
                String user = context.getResources().getString(R.string.meeting_me);
                memberType.append(memberType.toString().isEmpty() ? user : "，" + user);
                text  = "me";
            }
            if (!memberType.toString().isEmpty()) {
                // The joined labels are placed into the meeting_user_type format string; rows with
                // no role get an empty label.
                String content = String.format(context.getResources().getString(R.string.meeting_user_type), memberType.toString());
                itemMemberManagerBinding.memberType.setText(content);
            } else {
                itemMemberManagerBinding.memberType.setText("");
            }

            // The divider is shown above the first member without a special role
            if (!isShowDivision) {
                // Only a row with no role and no pin can show the divider; because the flag stays
                // set, a row that scrolls away and is bound again will not show it again until a
                // new list is set.
                if (text.isEmpty()) {
                    isShowDivision = true;
                    itemMemberManagerBinding.memberDivision.setVisibility(View.VISIBLE);
                } else {
                    itemMemberManagerBinding.memberDivision.setVisibility(View.GONE);
                }
            } else {
                itemMemberManagerBinding.memberDivision.setVisibility(View.GONE);
            }
        }
    }
}
