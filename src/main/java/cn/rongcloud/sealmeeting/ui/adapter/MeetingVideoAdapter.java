/*
 * Binds the participants of one meeting page to a RecyclerView that always holds a single item,
 * whose layout has one to four video slots chosen from the number of participants and the screen
 * orientation. The owner hands in lists through setData for a full rebind, or through
 * setDataNotifyItem for one changed participant, which updates only the parts its action type
 * names on the last bound holder. For each slot the adapter sets portrait, name row and mic state.
 * While this page is the selected one or next to it, the adapter also looks up the participant in
 * the RTC room, subscribes streams and places a cached video view into the slot's zoom frame. Each
 * participant object keeps its own video views, subscription flags and stream size across rebinds,
 * and shared screen or media-file video is shown only by the adapter whose page index is 0.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.common.listener.OnVideoListClickListener;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeeting.sealmeetingenum.CallViewShowMode;
import cn.rongcloud.sealmeeting.ui.widget.FrameZoomView;
import cn.rongcloud.sealmeeting.ui.widget.GestureOnTouchListener;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetinglib.client.RTCClient;
import cn.rongcloud.sealmeetinglib.common.ISubscribeStreamCallBack;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频会议列表适配器
 */
public class MeetingVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stream tag of a shared screen: setVideo shows such a stream only on page 0, and setIdentity
     * relabels the slot when it belongs to the sole participant's active video.
     */
    public static final String SCREEN_SHARE = "ScreenShare";
    /**
     * Stream tag of a played media file, handled in the same places and the same way as
     * SCREEN_SHARE.
     */
    public static final String MEDIA_FILE_VIDEO = "MediaFileVideo";
    /**
     * List index of the second slot, used in onBindViewHolder.
     */
    private static final int PAGE_NUM_ONE = 1;
    /**
     * List index of the third slot in onBindViewHolder, and also the participant count at which
     * page 0 still asks for the large stream in createVideo and switchStream.
     */
    private static final int PAGE_NUM_TWO = 2;
    /**
     * Index of the first page and of the first slot; page 0 is the page that shows shared content,
     * and on it the frames' zoom setting is managed.
     */
    private final int PAGE_LOCATE_0 = 0;
    private Context context;
    /**
     * Holder from the most recent onBindViewHolder call; setDataNotifyItem updates it in place, so
     * a bind must have happened before any partial update.
     */
    private RecyclerView.ViewHolder viewHolder;
    /**
     * Page index this adapter was built for; compared with the selected page to decide
     * isShowVideo, and with PAGE_LOCATE_0 for shared content, zoom and stream size.
     */
    private volatile int currentPageLocate;
    private CallViewShowMode currentMode = CallViewShowMode.VIEW_SHOW_MODE_SOLO;
    private List<String> nameStrings = null;
    /**
     * Reused buffer for the shortened display name; it is emptied before each use, so it only
     * holds the name of the slot being bound.
     */
    private StringBuffer nameValue;
    /**
     * True when the selected page is this page or one next to it; when false every slot shows the
     * portrait, so only the selected page and its two neighbours draw video.
     */
    private boolean isShowVideo = true;
    /**
     * View the adapter posts its refreshes to; when null, both setData overloads show an error
     * toast instead of refreshing.
     */
    private RecyclerView currentRecyclerView;

    /**
     * Adapter-owned list: callers' lists are copied into it with addAll, so the list is separate
     * while the participant objects themselves are shared with the caller.
     */
    private volatile List<MeetingRoomUserInfo> meetingRoomUserInfos;

    /**
     * May stay null; each tap checks it at event time, so a listener set after binding is still
     * used.
     */
    private OnVideoListClickListener onVideoListClickListener;

    /**
     * Bundle key for the index of the changed participant, written by setDataNotifyItem and read
     * by setViewHolderSetData.
     */
    private final String CHANGE_POSITION = "user_position";

    /**
     * Bundle key for the changed participant object itself, stored as a Serializable.
     */
    private final String CHANGE_INFO = "user_info_change";

    /**
     * Copies the initial participants and fixes this adapter's page index. Video is shown when the
     * selected page is within one of it: for example, selfPagePosition 3 shows video for selected
     * pages 2, 3 and 4, but not for 5.
     */
    public MeetingVideoAdapter(Context context,
                               List<MeetingRoomUserInfo> meetingRoomUserInfos,
                               int currentSelectedPage,
                               int selfPagePosition,
                               RecyclerView currentRecyclerView) {
        // Only the application context is kept; layouts, resources, orientation and new video
        // views are all taken from it.
        this.context = context.getApplicationContext();
        this.meetingRoomUserInfos = new ArrayList<>();
        this.nameStrings = new ArrayList<>();
        this.meetingRoomUserInfos.addAll(meetingRoomUserInfos);
        this.currentPageLocate = selfPagePosition;
        this.isShowVideo = currentSelectedPage == selfPagePosition || currentSelectedPage == (selfPagePosition - 1) || currentSelectedPage == (selfPagePosition + 1);
        this.currentRecyclerView = currentRecyclerView;
    }

    /**
     * 该方法已过期，用于同步视频view创建和销毁状态。
     *
     * @param info 用户信息
     */
    @Deprecated
    private void controlVideoCreateStatus(MeetingRoomUserInfo info) {
        if (info != null && !info.isSelf()) {
            RCRTCRemoteUser remoteUser = info.getRcrtcRemoteUser();
            if (remoteUser == null) {
                return;
            }
            List<RCRTCInputStream> inputStreams = remoteUser.getStreams();
            if (inputStreams == null || inputStreams.isEmpty()) {
                return;
            }
            //同步控制会议室全局当前page位置
            int pagerCurrentCount = CacheManager.getInstance().getMeetingViewPagerCurrentCount();
            if (pagerCurrentCount == currentPageLocate || pagerCurrentCount == (currentPageLocate + 1) || pagerCurrentCount == (currentPageLocate - 1)) {
                //如果当前处于 满流 状态（即自己创建了自定义流或者有另外一个人创建了自定义流）视频view不显示
                for (RCRTCInputStream stream : inputStreams) {
                    if (stream != null && stream.getMediaType() == RCRTCMediaType.VIDEO &&
                            !stream.getTag().equals("RongCloudRTC") && currentPageLocate == 0 && meetingRoomUserInfos.size() == 1) {
                        return;
                    }
                }
                for (RCRTCInputStream stream : inputStreams) {
                    if (stream != null && stream.getMediaType() == RCRTCMediaType.VIDEO &&
                            stream.getTag().equals("RongCloudRTC")) {
                        if (info.getRcrtcVideoView() == null) {
                            RCRTCVideoView rongRTCVideoView = createVideo(stream, info);
                            info.setRcrtcVideoView(rongRTCVideoView);
                            continue;
                        }
                    }
                }
            } else {
                if (info.getRcrtcVideoView() != null) {
                    info.setSubscribeVideo(false);
                    info.getRcrtcVideoView().release();
                    SLog.e("SealMeetingRTC", "release Video by UserName：" + info.getName());
                    info.setRcrtcVideoView(null);
                }
            }
        }
    }

    /**
     * Builds a video view for a remote stream, attaches it to the stream and picks the stream
     * size. It returns null when the stream is missing or its resource state is not NORMAL, so
     * callers fall back to the portrait. For the RongCloudRTC tag the size is NORMAL when the list
     * holds one participant, or two on page 0, and TINY otherwise; this choice is also recorded on
     * the participant. Any other tag always gets NORMAL and leaves the recorded size untouched.
     */
    private RCRTCVideoView createVideo(RCRTCInputStream inputStream,
                                     MeetingRoomUserInfo userInfo) {
        if (inputStream == null) return null;
        if (inputStream.getResourceState() != RCRTCResourceState.NORMAL) return null;

        RCRTCVideoView result = new RCRTCVideoView(context.getApplicationContext());
        // Aspect fit keeps the whole picture visible inside the slot, with bars rather than
        // cropping.
        result.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        RCRTCStreamType streamType = RCRTCStreamType.TINY;
        ((RCRTCVideoInputStream) inputStream).setVideoView(result);
        if (inputStream.getTag().equals("RongCloudRTC")) {
            // Example: three participants on page 0 give TINY, two on page 0 give NORMAL, and two
            // on page 1 give TINY.
            if (meetingRoomUserInfos.size() == 1 || (meetingRoomUserInfos.size() == PAGE_NUM_TWO && currentPageLocate == 0)) {
                streamType = RCRTCStreamType.NORMAL;
                // The recorded size lets switchStream skip a switch the stream already has.
                userInfo.setStreamType(streamType);
            } else {
                userInfo.setStreamType(streamType);
            }
        } else {
            streamType = RCRTCStreamType.NORMAL;
        }

        ((RCRTCVideoInputStream) inputStream).setStreamType(streamType);
        SLog.e("SealMeeting", userInfo.getName() == null ? "Create Video" :
                "Create Video by userName：" + userInfo.getName() + ", Stream type：" + streamType.name());
        return result;
    }
    
    // 不显示 videoview
    private void disVideoView(FrameZoomView rongRTCVideoView, ImageView imageView) {
        rongRTCVideoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * 判断是不是 竖屏模式
     *
     * @return 是竖屏模式 则返回true
     */
    private boolean getOrientationIsPortrait() {
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 设置点击事件
     */
    private void setClick(View meetingList, final int position, final MeetingRoomUserInfo info) {
        meetingList.setOnTouchListener(new GestureOnTouchListener(context, new GestureOnTouchListener.OnEventListener() {
            @Override
            public void onSingleClick() {
                EventBus.getDefault().post(new Event.ControlNavigationEvent());
                if (onVideoListClickListener != null) {
                    onVideoListClickListener.onClickVideoItem(position);
                }
            }

            @Override
            public void onDoubleClick() {
                if (onVideoListClickListener != null) {
                    onVideoListClickListener.onDoubleClickVideoItem(position, info);
                }
            }
        }));
    }

    /**
     * 设置用户标识（会议室，会议中，小屏会议中）
     *
     * @param info      用户信息
     * @param nameLin   LinearLayout
     * @param idLin     LinearLayout
     * @param mic       ImageView
     * @param nameHost  TextView
     * @param nameSpeak TextView
     * @param name      TextView
     */
    private void setIdentity(MeetingRoomUserInfo info, LinearLayout nameLin, LinearLayout idLin, ImageView mic, TextView nameHost, TextView nameSpeak, TextView name) {
        name.setSingleLine(true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        boolean setVideo = false;
        RCRTCRemoteUser remoteUser = RCRTCEngine.getInstance().getRoom().getRemoteUser(info.getUserId());
        if (remoteUser != null) {
            if (remoteUser.getStreams() != null && remoteUser.getStreams().size() > 0) {
                for (RCRTCInputStream rcrtcInputStream : remoteUser.getStreams()) { // 如果当前流不是关闭状态，则 显示用户的画面
                    // Only the single-participant layout can switch to the notice; with two or
                    // more participants the plain name path is always taken.
                    if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO && rcrtcInputStream.getResourceState() == RCRTCResourceState.NORMAL && meetingRoomUserInfos.size() == 1) {
                        if (rcrtcInputStream.getTag().equals(MEDIA_FILE_VIDEO)) {
                            setVideo = true;
                            idLin.setVisibility(View.GONE);
                            // An empty or null name is shown as the literal text null inside the
                            // notice.
                            name.setText(String.format(getResourceString(R.string.call_meeting_video_file_content), (info.getName() == null || info.getName().isEmpty()) ? "null" : info.getName()));
                        } else if (rcrtcInputStream.getTag().equals(SCREEN_SHARE)) {
                            setVideo = true;
                            idLin.setVisibility(View.GONE);
                            name.setText(String.format(getResourceString(R.string.call_meeting_video_screen_content), (info.getName() == null || info.getName().isEmpty()) ? "null" : info.getName()));
                        }
                    }
                }
            }
        }
        Resources resources = context.getResources();
        // Without the mic icon the text starts the row, so it gets the dimen_size_4 left inset
        // instead of dimen_size_2; the right inset is the same in both cases.
        if (setVideo) {
            mic.setVisibility(View.GONE);
            nameLin.setPadding(resources.getDimensionPixelSize(R.dimen.dimen_size_4), 0, resources.getDimensionPixelSize(R.dimen.dimen_size_7), 0);
        } else {
            mic.setVisibility(View.VISIBLE);
            nameLin.setPadding(resources.getDimensionPixelSize(R.dimen.dimen_size_2), 0, resources.getDimensionPixelSize(R.dimen.dimen_size_7), 0);
        }

        mic.setVisibility(setVideo ? View.GONE : View.VISIBLE);
        if (!setVideo) {
            // 用户名只显示 三个字符 后边省略号
            if (nameValue == null) {
                nameValue = new StringBuffer();
            } else if (!nameValue.toString().isEmpty()) {
                nameValue.delete(0, nameValue.length());
            }
            if (info.getName() != null && !info.getName().isEmpty()) {
                // Example: a name of Alexander becomes Ale..., Bob stays Bob, and a null or empty
                // name leaves the label empty.
                if (info.getName().length() > 3) {
                    nameValue.append(info.getName().substring(0, 3)).append("...");
                } else {
                    nameValue.append(info.getName());
                }
            }
            name.setText(nameValue);

            boolean setHost = false;
            // getUserId is dereferenced here without a check, so every participant must carry a
            // non-null user id.
            if (info.getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                setHost = true;
                nameHost.setVisibility(View.VISIBLE);
            } else {
                nameHost.setVisibility(View.GONE);
            }
            boolean setSpeak = false;
            if (info.getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId())) {
                setSpeak = true;
                nameSpeak.setVisibility(View.VISIBLE);
            } else {
                nameSpeak.setVisibility(View.GONE);
            }

            // The badge row appears when at least one badge is shown: a host who is also speaker
            // shows both, while a plain attendee shows neither and the row collapses.
            idLin.setVisibility((setHost || setSpeak) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 为用户 设置头像
     */
    private void setPortrait(final MeetingRoomUserInfo meetingRoomUserInfo, final ImageView imageView) {

        if (!TextUtils.isEmpty(meetingRoomUserInfo.getPortrait())) {
            // The placeholder image covers both the wait and a failed load.
            GlideManager.getInstance().loadCircleImg(meetingRoomUserInfo.getPortrait(), R.mipmap.img_placeholder,
                    R.mipmap.img_placeholder, imageView);
        } else {
            nameStrings.clear();
            String url = "";
            // The local user's portrait comes from the cached own staff profile rather than from
            // the IM cache.
            if (meetingRoomUserInfo.isSelf()) {
                StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
                if (myStaffInfo != null && !TextUtils.isEmpty(myStaffInfo.getPortraitUrl())) {
                    url = myStaffInfo.getPortraitUrl();
                }
            } else {
                // Only a non-empty portrait URI counts; a user-info entry without one falls
                // through to the worker-thread lookup.
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(meetingRoomUserInfo.getUserId());
                if (userInfo != null && userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                    url = userInfo.getPortraitUri().toString();
                }
            }
            if (!TextUtils.isEmpty(url)) {
                meetingRoomUserInfo.setPortrait(url);
                GlideManager.getInstance().loadCircleImg(url, imageView);
            } else {
                // The staff lookup is started from a worker thread, and the result is applied in
                // the success callback.
                ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        UserTask.getInstance().getStaffInfo(meetingRoomUserInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
                            @Override
                            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                String portrait;
                                if (staffInfo == null) {
                                    // No profile at all still yields an avatar, generated from the
                                    // participant's name and id; a profile without a portrait URL
                                    // gets one generated from the profile.
                                    portrait = DefaultPortraitGenerate.generateDefaultAvatar(meetingRoomUserInfo.getName(), meetingRoomUserInfo.getUserId());
                                } else {
                                    if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                                        portrait = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
                                    } else {
                                        portrait = staffInfo.getPortraitUrl();
                                    }
                                }
                                if (!TextUtils.isEmpty(portrait)) {
                                    meetingRoomUserInfo.setPortrait(portrait);
                                    GlideManager.getInstance().loadCircleImg(portrait, imageView);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 添加 adapter 的不同布局及赋值  1、2、3、4  即一行一列，一行两列，两行两列
     */
    @SuppressLint("SetTextI18n")
    private void setValue(int position, RelativeLayout meetingList, TextView name, ImageView mic, ImageView portrait,
                          ImageView top, LinearLayout nameLin, LinearLayout idLin, TextView nameHost, TextView nameSpeak, FrameZoomView video) {
        try {
            if (meetingRoomUserInfos.size() <= position) {
                disVideoView(video, portrait);
                SLog.e("SealMeeting", "The list shows a data subscript error. There is no information subscript " + position + " " +
                        "in the list");
                return;
            }
            final MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(position);
            setClick(meetingList, position, meetingRoomUserInfo);
            // The portrait is loaded even when video will be shown, because setVideo falls back to
            // it whenever a stream is missing or not NORMAL.
            setPortrait(meetingRoomUserInfo, portrait);
            setIdentity(meetingRoomUserInfo, nameLin, idLin, mic, nameHost, nameSpeak, name);
            top.setVisibility(meetingRoomUserInfo.isStick() ? View.VISIBLE : View.GONE);
            // Mic state from the participant record; for a remote user, setVideo may overwrite it
            // from the live camera audio stream.
            mic.setSelected(meetingRoomUserInfo.isAudioStatus());
            if (this.isShowVideo) {
                setVideo(meetingRoomUserInfo, video, portrait, mic);
            } else {
                disVideoView(video, portrait);
            }
        } catch (Exception e) {
            SLog.e("SealMeeting", "Failed to display user data with the following information:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 根据数据中不同变更类型，处理要变更的内容
     */
    private void setValueByActionType(MeetingRoomUserInfo meetingRoomUserInfo, TextView name, ImageView mic, ImageView portrait,
                                      LinearLayout nameLin, LinearLayout idLin, TextView nameHost, TextView nameSpeak, FrameZoomView video) {
        // 判断空  隐藏
        if (meetingRoomUserInfo == null) {
            disVideoView(video, portrait);
            return;
        }
        ActionType actionType = meetingRoomUserInfo.getActionType();
        if (actionType == ActionType.USER_JOIN_ROOM ||
                actionType == ActionType.USER_PUBLISH_RESOURCE ||
                actionType == ActionType.USER_PUBLISH_CUSTOM_RESOURCE ||
                actionType == ActionType.USER_REPEAT_PUBLISH_RESOURCE ||
                actionType == ActionType.USER_CHANGE_CAMERA ||
                actionType == ActionType.USER_CHANGE_VIDEO) {
            if (isShowVideo) {
                setVideo(meetingRoomUserInfo, video, portrait, mic);
            } else {
                disVideoView(video, portrait);
            }
        } else if (actionType == ActionType.USER_CHANGE_AUDIO) {
            mic.setSelected(meetingRoomUserInfo.isAudioStatus());
        } else if (actionType == ActionType.USER_CHANGE_NAME || actionType == ActionType.USER_CHANGE_IDENTITY) {
            setIdentity(meetingRoomUserInfo, nameLin, idLin, mic, nameHost, nameSpeak, name);
        }
    }

    /**
     * 设置视频View
     *
     * @param meetingRoomUserInfo 用户信息
     * @param viewFrame           frameLayout
     * @param portrait            头像 ImageView
     * @param mic                 麦克风 ImageView
     */
    private void setVideo(final MeetingRoomUserInfo meetingRoomUserInfo, final FrameZoomView viewFrame, final ImageView portrait, final ImageView mic) {
        if (!meetingRoomUserInfo.isSelf()) {
            RCRTCRemoteUser remoteUser = RCRTCEngine.getInstance().getRoom().getRemoteUser(meetingRoomUserInfo.getUserId());
            if (remoteUser == null) {
                disVideoView(viewFrame, portrait);
                return;
            }
            List<RCRTCInputStream> inputStreams = remoteUser.getStreams();
            if (inputStreams == null || inputStreams.size() == 0) {
                disVideoView(viewFrame, portrait);
                return;
            }
            // 判断当前是否已满流
            boolean isCustomStream = false;
            for (RCRTCInputStream stream : inputStreams) {
                // A custom stream is any video stream whose tag is not RongCloudRTC; the first one
                // found ends the scan, and on page 0 its presence lets the frame zoom.
                if (stream.getMediaType() == RCRTCMediaType.VIDEO && !stream.getTag().equals("RongCloudRTC")) {
                    isCustomStream = true;
                    if (currentPageLocate == PAGE_LOCATE_0) {
                        viewFrame.setAllowScale(true);
                    }
                    break;
                }
            }
            // 如果 取消投屏后的同步操作
            if (currentPageLocate == PAGE_LOCATE_0 && !isCustomStream) {
                // The frame object keeps its zoom setting across rebinds, so page 0 must turn zoom
                // off explicitly once no custom stream remains.
                viewFrame.setAllowScale(false);
            }
            // 是自定义流后，则无条件设置当前用户视频 切换
            if (isCustomStream) {
                // The participant's action type is overwritten in place, so later partial updates
                // for this participant take the video branch of setValueByActionType.
                meetingRoomUserInfo.setActionType(ActionType.USER_PUBLISH_CUSTOM_RESOURCE);
            }
            for (final RCRTCInputStream inputStream : inputStreams) {
                if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) { // 视频流时
                    if (inputStream.getTag().equals("RongCloudRTC")) { //非自定流时
                        // On page 0 the custom stream takes the frame, so the camera stream is
                        // skipped rather than drawn over it.
                        if (isCustomStream && currentPageLocate == PAGE_LOCATE_0) {
                            continue;
                        }
                        if (inputStream.getResourceState() == RCRTCResourceState.NORMAL) {
                            // The view is created once and reused from the participant record;
                            // createVideo returns null for a non-NORMAL stream, but this branch is
                            // only reached for NORMAL ones.
                            if (meetingRoomUserInfo.getRcrtcVideoView() == null) {
                                RCRTCVideoView view = createVideo(inputStream, meetingRoomUserInfo);
                                meetingRoomUserInfo.setRcrtcVideoView(view);
                            }
                            // 已订阅则直接显示
                            if (meetingRoomUserInfo.isSubscribeVideo()) {
                                showVideoView(meetingRoomUserInfo, viewFrame, inputStream, meetingRoomUserInfo.getRcrtcVideoView(), portrait);
                            } else {
                                SLog.e("SealMeetingRTC", "Start subscription Video by UserName：" + meetingRoomUserInfo.getName());
                                // The flag is set before the asynchronous call, so a rebind while
                                // the subscription is pending shows the view instead of
                                // subscribing a second time.
                                meetingRoomUserInfo.setSubscribeVideo(true);
                                RTCClient.getInstance().subscribeVideoStream(inputStream, true, new ISubscribeStreamCallBack() {
                                    @Override
                                    public void subscribeSuccess() {
                                        meetingRoomUserInfo.setSubscribeVideo(true);
                                        showVideoView(meetingRoomUserInfo, viewFrame, inputStream, meetingRoomUserInfo.getRcrtcVideoView(), portrait);
                                    }

                                    @Override
                                    public void subscribeFail(RTCErrorCode code) {
                                        // A duplicate-resource error means the stream is already
                                        // subscribed, so it is handled like success, with the view
                                        // created here if it is still missing.
                                        if (code == RTCErrorCode.RongRTCCodeSubscribeDuplicateResources) {
                                            meetingRoomUserInfo.setSubscribeVideo(true);
                                            if (meetingRoomUserInfo.getRcrtcVideoView() == null) {
                                                RCRTCVideoView view = createVideo(inputStream, meetingRoomUserInfo);
                                                meetingRoomUserInfo.setRcrtcVideoView(view);
                                            }
                                            showVideoView(meetingRoomUserInfo, viewFrame, inputStream, meetingRoomUserInfo.getRcrtcVideoView(), portrait);
                                        } else {
                                            // Other failures clear the flag so the next bind
                                            // retries the subscription; hiding the frame is posted
                                            // to the UI thread like every other view change in
                                            // this path.
                                            meetingRoomUserInfo.setSubscribeVideo(false);
                                            ThreadManager.getInstance().runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    disVideoView(viewFrame, portrait);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        } else {
                            disVideoView(viewFrame, portrait);
                        }
                    } else if (inputStream.getTag().equals(SCREEN_SHARE) ||
                            inputStream.getTag().equals(MEDIA_FILE_VIDEO)) {
                        // Shared content is placed only on page 0; other pages leave these streams
                        // alone.
                        if (currentPageLocate !=PAGE_LOCATE_0) continue;
                        // The subscription is made only while the custom-video flag is false. A
                        // failure marks the stream subscribed only on a duplicate-resource error,
                        // so any other failure is retried on the next bind.
                        if(!meetingRoomUserInfo.isSubscribeCustomVideo()){
                            RTCClient.getInstance().subscribeVideoStream(inputStream, false, new ISubscribeStreamCallBack() {
                                @Override
                                public void subscribeFail(RTCErrorCode code) {
                                    meetingRoomUserInfo.setSubscribeCustomVideo(code == RTCErrorCode.RongRTCCodeSubscribeDuplicateResources);
                                }
                                @Override
                                public void subscribeSuccess() {
                                    meetingRoomUserInfo.setSubscribeCustomVideo(true);
                                }
                            });
                        }
                        if (meetingRoomUserInfo.getScreenVideoView() == null) {
                            RCRTCVideoView view = createVideo(inputStream, meetingRoomUserInfo);
                            meetingRoomUserInfo.setScreenVideoView(view);
                        } else if (portrait.getVisibility() !=View.VISIBLE) {
                            continue;
                        }
                        showVideoView(meetingRoomUserInfo, viewFrame, inputStream, meetingRoomUserInfo.getScreenVideoView(), portrait);
                    }
                }
                // Only the RongCloudRTC-tagged audio stream drives the mic icon, which is selected
                // when that stream's resource state is NORMAL.
                if (inputStream.getMediaType() == RCRTCMediaType.AUDIO) { // 音频流
                    if (inputStream.getTag().equals("RongCloudRTC")) {
                        mic.setSelected(inputStream.getResourceState() == RCRTCResourceState.NORMAL);
                    }
                }
            }
        } else {
            // For the local user, the view is bound once to the engine's default video stream and
            // afterwards reused from the participant record; a local user with video off shows the
            // portrait.
            if (meetingRoomUserInfo.isVideoStatus()) {
                if (meetingRoomUserInfo.getRcrtcVideoView() == null) {
                    RCRTCVideoView rongRTCVideoView = new RCRTCVideoView(context.getApplicationContext());
                    rongRTCVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    RCRTCEngine.getInstance().getDefaultVideoStream().setVideoView(rongRTCVideoView);
                    meetingRoomUserInfo.setRcrtcVideoView(rongRTCVideoView);
                }
                showVideoView(meetingRoomUserInfo, viewFrame, null, meetingRoomUserInfo.getRcrtcVideoView(), portrait);
            } else {
                disVideoView(viewFrame, portrait);
            }
            // 房间第一页时，自己的画面不允许缩放
            if (currentPageLocate == PAGE_LOCATE_0) {
                viewFrame.setAllowScale(false);
            }
        }
    }

    /***
     * viewHolder 设置数据
     */
    private void setViewHolderSetData(RecyclerView.ViewHolder viewHolder, Bundle payloadsBundle) {
        int position = payloadsBundle.getInt(CHANGE_POSITION);
        MeetingRoomUserInfo meetingRoomUserInfo = (MeetingRoomUserInfo) payloadsBundle
                .getSerializable(CHANGE_INFO);
        // getItemViewType looks only at the list size, so passing the size here yields the type
        // for the current participant count.
        int code = getItemViewType(meetingRoomUserInfos.size());
        if (code != viewHolder.getItemViewType()) {
            if (currentRecyclerView != null) {
                // Posting runs the refresh later on the UI thread, outside whatever binding or
                // layout is in progress at the moment of the call.
                currentRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
            return;
        }
        if (code == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
            final OneVideoViewHolder oneVideoViewHolder = (OneVideoViewHolder) viewHolder;
            setValueByActionType(meetingRoomUserInfo, oneVideoViewHolder.name, oneVideoViewHolder.mic,
                    oneVideoViewHolder.portrait, oneVideoViewHolder.nameLin, oneVideoViewHolder.idLin, oneVideoViewHolder.idHost, oneVideoViewHolder.idSpeaker, oneVideoViewHolder.video);
        } else if (code == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
            final DoubleVideoViewHolder doubleVideoViewHolder = (DoubleVideoViewHolder) viewHolder;
            // The mode codes double as slot indices here, so the order of these checks must match
            // the order in which onBindViewHolder fills the slots.
            if (position == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode() - 1) {
                setValueByActionType(meetingRoomUserInfo, doubleVideoViewHolder.nameOne, doubleVideoViewHolder.micOne,
                        doubleVideoViewHolder.portraitOne, doubleVideoViewHolder.nameLinOne, doubleVideoViewHolder.idLinOne, doubleVideoViewHolder.idHostOne,
                        doubleVideoViewHolder.idSpeakerOne, doubleVideoViewHolder.videoOne);
            } else if (position == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
                setValueByActionType(meetingRoomUserInfo, doubleVideoViewHolder.nameTwo, doubleVideoViewHolder.micTwo,
                        doubleVideoViewHolder.portraitTwo, doubleVideoViewHolder.nameLinTwo, doubleVideoViewHolder.idLinTwo,
                        doubleVideoViewHolder.idHostTwo, doubleVideoViewHolder.idSpeakerTwo, doubleVideoViewHolder.videoTwo);
            }
        } else if (code == CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode()) {
            final ThreeVideoViewHolder threeVideoViewHolder = (ThreeVideoViewHolder) viewHolder;
            if (position == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode() - 1) {
                setValueByActionType(meetingRoomUserInfo, threeVideoViewHolder.nameOne, threeVideoViewHolder.micOne,
                        threeVideoViewHolder.portraitOne, threeVideoViewHolder.nameLinOne, threeVideoViewHolder.idLinOne,
                        threeVideoViewHolder.idHostOne, threeVideoViewHolder.idSpeakerOne, threeVideoViewHolder.videoOne);
            } else if (position == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
                setValueByActionType(meetingRoomUserInfo, threeVideoViewHolder.nameTwo, threeVideoViewHolder.micTwo,
                        threeVideoViewHolder.portraitTwo, threeVideoViewHolder.nameLinTwo, threeVideoViewHolder.idLinTwo,
                        threeVideoViewHolder.idHostTwo, threeVideoViewHolder.idSpeakerTwo, threeVideoViewHolder.videoTwo);
            } else if (position == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
                setValueByActionType(meetingRoomUserInfo, threeVideoViewHolder.nameThree, threeVideoViewHolder.micThree,
                        threeVideoViewHolder.portraitThree, threeVideoViewHolder.nameLinThree, threeVideoViewHolder.idLinThree,
                        threeVideoViewHolder.idHostThree, threeVideoViewHolder.idSpeakerThree, threeVideoViewHolder.videoThree);
            }
        } else if (code == CallViewShowMode.VIEW_SHOW_MODE_FOUR.getCode()) {
            final FourVideoViewHolder fourVideoViewHolder = (FourVideoViewHolder) viewHolder;
            if (position == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode() - 1) {
                setValueByActionType(meetingRoomUserInfo, fourVideoViewHolder.nameOne, fourVideoViewHolder.micOne,
                        fourVideoViewHolder.portraitOne, fourVideoViewHolder.nameLinOne, fourVideoViewHolder.idLinOne,
                        fourVideoViewHolder.idHostOne, fourVideoViewHolder.idSpeakerOne, fourVideoViewHolder.videoOne);
            } else if (position == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
                setValueByActionType(meetingRoomUserInfo, fourVideoViewHolder.nameTwo, fourVideoViewHolder.micTwo,
                        fourVideoViewHolder.portraitTwo, fourVideoViewHolder.nameLinTwo, fourVideoViewHolder.idLinTwo,
                        fourVideoViewHolder.idHostTwo, fourVideoViewHolder.idSpeakerTwo, fourVideoViewHolder.videoTwo);
            } else if (position == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
                setValueByActionType(meetingRoomUserInfo, fourVideoViewHolder.nameThree, fourVideoViewHolder.micThree,
                        fourVideoViewHolder.portraitThree, fourVideoViewHolder.nameLinThree, fourVideoViewHolder.idLinThree,
                        fourVideoViewHolder.idHostThree, fourVideoViewHolder.idSpeakerThree, fourVideoViewHolder.videoThree);
            } else if (position == CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode()) {
                setValueByActionType(meetingRoomUserInfo, fourVideoViewHolder.nameFour, fourVideoViewHolder.micFour,
                        fourVideoViewHolder.portraitFour, fourVideoViewHolder.nameLinFour, fourVideoViewHolder.idLinFour,
                        fourVideoViewHolder.idHostFour, fourVideoViewHolder.idSpeakerFour, fourVideoViewHolder.videoFour);
            }
        }
    }

    /**
     *  显示视频画面
     * @param meetingRoomUserInfo 用户信息
     * @param videoViewFrame 视图容器
     * @param inputStream  媒体流
     * @param rongRTCVideoView 视频视图
     * @param portrait 头像视图
     */
    private void showVideoView(final MeetingRoomUserInfo meetingRoomUserInfo, final FrameZoomView videoViewFrame,
                               final RCRTCInputStream inputStream, final RCRTCVideoView rongRTCVideoView,
                               final ImageView portrait) {
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (rongRTCVideoView == null) {
                    disVideoView(videoViewFrame, portrait);
                    return;
                }
                // The state is checked again here because it may have changed between the
                // subscription request and this posted run.
                if (inputStream != null && inputStream.getResourceState() != RCRTCResourceState.NORMAL) {
                    disVideoView(videoViewFrame, portrait);
                    return;
                }

                /** 切换大小流 */
                switchStream(meetingRoomUserInfo);
                portrait.setVisibility(View.GONE);
                videoViewFrame.setVisibility(View.VISIBLE);
                // A video view is cached on the participant and may still sit in another frame
                // from an earlier bind; an Android view can have only one parent, so addView would
                // throw unless it is detached first.
                ViewGroup parent = (ViewGroup) rongRTCVideoView.getParent();
                if (parent != null) {
                    parent.removeView(rongRTCVideoView);
                }
                // 重置
                if (videoViewFrame.getChildCount() > 0) {
                    videoViewFrame.removeAllViews();
                }
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);

                /** 显示View */
                videoViewFrame.addView(rongRTCVideoView, params);
            }
        });
    }

    /**
     * 切换大小流
     */
    private void switchStream(MeetingRoomUserInfo meetingRoomUserInfo) {
        if (meetingRoomUserInfo != null && !meetingRoomUserInfo.isSelf()) {
            RCRTCRemoteUser rongRTCRemoteUser = RCRTCEngine.getInstance().getRoom().getRemoteUser(meetingRoomUserInfo.getUserId());
            if (rongRTCRemoteUser == null) {
                return;
            }
            // Example: three participants with no recorded size ask for the small stream once;
            // after success the recorded TINY makes later shows skip the call.
            boolean isSwitchToNormalStream = (meetingRoomUserInfos.size() == 1 || (meetingRoomUserInfos.size() == PAGE_NUM_TWO && currentPageLocate == PAGE_LOCATE_0));

            if (meetingRoomUserInfo.getRcrtcVideoView() != null && isSwitchToNormalStream) {
                // A null recorded size counts as not NORMAL, so a participant whose size was never
                // set always gets one switch request.
                if (meetingRoomUserInfo.getStreamType() == null || meetingRoomUserInfo.getStreamType() != RCRTCStreamType.NORMAL) {
                    rongRTCRemoteUser.switchToNormalStream(new IRCRTCResultCallback() {
                        @Override
                        public void onSuccess() {
                            SLog.e("SealMeeting", meetingRoomUserInfo.getName() + "--Successfully switched video stream to large stream");
                            meetingRoomUserInfo.setStreamType(RCRTCStreamType.NORMAL);
                        }

                        @Override
                        public void onFailed(RTCErrorCode errorCode) {
                            SLog.e("SealMeeting", meetingRoomUserInfo.getName() + "--Failed to switch video stream to large stream:" + errorCode.getValue() + errorCode.getReason());
                        }
                    });
                }
            } else if (meetingRoomUserInfo.getRcrtcVideoView() != null && meetingRoomUserInfos.size() > 1 &&
                    (meetingRoomUserInfo.getStreamType() == null || meetingRoomUserInfo.getStreamType() != RCRTCStreamType
                            .TINY)) {
                rongRTCRemoteUser.switchToTinyStream(new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        SLog.e("SealMeeting", meetingRoomUserInfo.getName() + "--Successfully switch video stream to small stream");
                        meetingRoomUserInfo.setStreamType(RCRTCStreamType.TINY);
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        SLog.e("SealMeeting", meetingRoomUserInfo.getName() + "--Failed to switch video stream to small stream:" + errorCode.getValue() + errorCode.getReason());
                    }
                });
            }
        }
    }

    /**
     * 根据当前用户数量返回不同的 viewType 标识
     *
     * @param position 未使用
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (meetingRoomUserInfos.size() == 0 || meetingRoomUserInfos.size() == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
            type = CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode();
        } else if (meetingRoomUserInfos.size() == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
            type = CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode();
        } else if (meetingRoomUserInfos.size() == CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode()) {
            type = CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode();
        } else if (meetingRoomUserInfos.size() == CallViewShowMode.VIEW_SHOW_MODE_FOUR.getCode()) {
            type = CallViewShowMode.VIEW_SHOW_MODE_FOUR.getCode();
        } else {
            ToastUtil.showToast(R.string.meeting_show_mode_error);
            type = CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode();
        }
        return type;
    }

    /**
     * Looks up a string resource through the application context; setIdentity formats its notices
     * with the result.
     */
    public String getResourceString(int strId) {
        String showName = context.getResources().getString(strId);
        if (showName.isEmpty()) {
            showName = "";
        }
        return showName;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        this.viewHolder = viewHolder;
        int code = getItemViewType(position);
        if (code == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
            final OneVideoViewHolder oneVideoViewHolder = (OneVideoViewHolder) viewHolder;
            // With an empty list the SOLO layout is still bound; setValue then finds no entry at
            // index 0 and shows the portrait.
            setValue(PAGE_LOCATE_0, oneVideoViewHolder.rel, oneVideoViewHolder.name, oneVideoViewHolder.mic,
                    oneVideoViewHolder.portrait, oneVideoViewHolder.top, oneVideoViewHolder.nameLin,
                    oneVideoViewHolder.idLin, oneVideoViewHolder.idHost, oneVideoViewHolder.idSpeaker, oneVideoViewHolder.video);
        } else if (code == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
            final DoubleVideoViewHolder doubleVideoViewHolder = (DoubleVideoViewHolder) viewHolder;
            setValue(PAGE_LOCATE_0, doubleVideoViewHolder.relOne, doubleVideoViewHolder.nameOne, doubleVideoViewHolder.micOne,
                    doubleVideoViewHolder.portraitOne, doubleVideoViewHolder.topOne, doubleVideoViewHolder.nameLinOne, doubleVideoViewHolder.idLinOne,
                    doubleVideoViewHolder.idHostOne, doubleVideoViewHolder.idSpeakerOne, doubleVideoViewHolder.videoOne);
            setValue(PAGE_NUM_ONE, doubleVideoViewHolder.relTwo, doubleVideoViewHolder.nameTwo, doubleVideoViewHolder.micTwo,
                    doubleVideoViewHolder.portraitTwo, doubleVideoViewHolder.topTwo, doubleVideoViewHolder.nameLinTwo, doubleVideoViewHolder.idLinTwo,
                    doubleVideoViewHolder.idHostTwo, doubleVideoViewHolder.idSpeakerTwo, doubleVideoViewHolder.videoTwo);
        } else if (code == CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode()) {
            final ThreeVideoViewHolder threeVideoViewHolder = (ThreeVideoViewHolder) viewHolder;
            setValue(PAGE_LOCATE_0, threeVideoViewHolder.relOne, threeVideoViewHolder.nameOne, threeVideoViewHolder.micOne,
                    threeVideoViewHolder.portraitOne, threeVideoViewHolder.topOne, threeVideoViewHolder.nameLinOne, threeVideoViewHolder.idLinOne,
                    threeVideoViewHolder.idHostOne, threeVideoViewHolder.idSpeakerOne, threeVideoViewHolder.videoOne);
            setValue(PAGE_NUM_ONE, threeVideoViewHolder.relTwo, threeVideoViewHolder.nameTwo, threeVideoViewHolder.micTwo,
                    threeVideoViewHolder.portraitTwo, threeVideoViewHolder.topTwo, threeVideoViewHolder.nameLinTwo, threeVideoViewHolder.idLinTwo,
                    threeVideoViewHolder.idHostTwo, threeVideoViewHolder.idSpeakerTwo, threeVideoViewHolder.videoTwo);
            setValue(PAGE_NUM_TWO, threeVideoViewHolder.relThree, threeVideoViewHolder.nameThree, threeVideoViewHolder.micThree,
                    threeVideoViewHolder.portraitThree, threeVideoViewHolder.topThree, threeVideoViewHolder.nameLinThree, threeVideoViewHolder.idLinThree,
                    threeVideoViewHolder.idHostThree, threeVideoViewHolder.idSpeakerThree, threeVideoViewHolder.videoThree);
        } else if (code == CallViewShowMode.VIEW_SHOW_MODE_FOUR.getCode()) {
            final FourVideoViewHolder fourVideoViewHolder = (FourVideoViewHolder) viewHolder;
            setValue(PAGE_LOCATE_0, fourVideoViewHolder.relOne, fourVideoViewHolder.nameOne, fourVideoViewHolder.micOne,
                    fourVideoViewHolder.portraitOne, fourVideoViewHolder.topOne, fourVideoViewHolder.nameLinOne, fourVideoViewHolder.idLinOne,
                    fourVideoViewHolder.idHostOne, fourVideoViewHolder.idSpeakerOne, fourVideoViewHolder.videoOne);
            setValue(PAGE_NUM_ONE, fourVideoViewHolder.relTwo, fourVideoViewHolder.nameTwo, fourVideoViewHolder.micTwo,
                    fourVideoViewHolder.portraitTwo, fourVideoViewHolder.topTwo, fourVideoViewHolder.nameLinTwo, fourVideoViewHolder.idLinTwo,
                    fourVideoViewHolder.idHostTwo, fourVideoViewHolder.idSpeakerTwo, fourVideoViewHolder.videoTwo);
            setValue(PAGE_NUM_TWO, fourVideoViewHolder.relThree, fourVideoViewHolder.nameThree, fourVideoViewHolder.micThree,
                    fourVideoViewHolder.portraitThree, fourVideoViewHolder.topThree, fourVideoViewHolder.nameLinThree, fourVideoViewHolder.idLinThree,
                    fourVideoViewHolder.idHostThree, fourVideoViewHolder.idSpeakerThree, fourVideoViewHolder.videoThree);
            setValue(3, fourVideoViewHolder.relFour, fourVideoViewHolder.nameFour, fourVideoViewHolder.micFour,
                    fourVideoViewHolder.portraitFour, fourVideoViewHolder.topFour, fourVideoViewHolder.nameLinFour, fourVideoViewHolder.idLinFour,
                    fourVideoViewHolder.idHostFour, fourVideoViewHolder.idSpeakerFour, fourVideoViewHolder.videoFour);
        }
    }

    // 根据当前用户数量设置不同的布局
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        int code = getItemViewType(viewType);
        if (code == CallViewShowMode.VIEW_SHOW_MODE_SOLO.getCode()) {
            currentMode = CallViewShowMode.VIEW_SHOW_MODE_SOLO;
            if (getOrientationIsPortrait()) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_video_one, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_video_one_l, viewGroup, false);
            }
            viewHolder = new OneVideoViewHolder(view);
        } else if (code == CallViewShowMode.VIEW_SHOW_MODE_DOUBLE.getCode()) {
            currentMode = CallViewShowMode.VIEW_SHOW_MODE_DOUBLE;
            if (getOrientationIsPortrait()) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_video_double, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_video_double_l, viewGroup, false);
            }
            viewHolder = new DoubleVideoViewHolder(view);
        } else if (code == CallViewShowMode.VIEW_SHOW_MODE_THREE.getCode()) {
            currentMode = CallViewShowMode.VIEW_SHOW_MODE_THREE;
            if (getOrientationIsPortrait()) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_video_three, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_video_three_l, viewGroup, false);
            }
            viewHolder = new ThreeVideoViewHolder(view);
        } else if (code == CallViewShowMode.VIEW_SHOW_MODE_FOUR.getCode()) {
            currentMode = CallViewShowMode.VIEW_SHOW_MODE_FOUR;
            if (getOrientationIsPortrait()) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_video_four, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_video_four_l, viewGroup, false);
            }
            viewHolder = new FourVideoViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * 更新数据并设置是否显示视频
     *
     * @param meetingRoomUserInfos 新用户列表
     * @param isShowVideo          是否显示视频
     */
    public void setData(List<MeetingRoomUserInfo> meetingRoomUserInfos, boolean isShowVideo) {
        this.isShowVideo = isShowVideo;
        this.meetingRoomUserInfos.clear();
        this.meetingRoomUserInfos.addAll(meetingRoomUserInfos);
        if (currentRecyclerView != null) {
            currentRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            ToastUtil.showToast(R.string.error);
        }
    }

    /**
     * Partial update for one participant. The changed entry is read from the caller's list at
     * modifyIndex before copying, so modifyIndex must be a valid index of that list, and it is
     * packed into a Bundle with that index. The video switch is recomputed from selectedNum as in
     * the constructor: for example, page 2 with selectedNum 1 still shows video. The update then
     * goes to the holder saved by the last onBindViewHolder.
     */
    public void setDataNotifyItem(List<MeetingRoomUserInfo> meetingRoomUserInfos, int selectedNum, int modifyIndex) {
        MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(modifyIndex);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CHANGE_INFO, meetingRoomUserInfo);
        bundle.putInt(CHANGE_POSITION, modifyIndex);
        this.meetingRoomUserInfos.clear();
        this.meetingRoomUserInfos.addAll(meetingRoomUserInfos);
        this.isShowVideo = selectedNum == currentPageLocate || selectedNum == (currentPageLocate - 1) || selectedNum == (currentPageLocate + 1);
        setViewHolderSetData(viewHolder, bundle);
    }

    /**
     * 设置当前单击事件
     *
     * @param onVideoListClickListener OnVideoListClickListener
     */
    public void setOnVideoListClickListener(OnVideoListClickListener onVideoListClickListener) {
        this.onVideoListClickListener = onVideoListClickListener;
    }

    /**
     * 全局刷新
     *
     * @param meetingRoomUserInfos 新用户列表
     * @param selectedNum          当前选中的页
     */
    public void setData(List<MeetingRoomUserInfo> meetingRoomUserInfos, int selectedNum) {
        this.meetingRoomUserInfos.clear();
        this.meetingRoomUserInfos.addAll(meetingRoomUserInfos);
        this.isShowVideo = selectedNum == currentPageLocate || selectedNum == (currentPageLocate - 1) || selectedNum == (currentPageLocate + 1);
        if (currentRecyclerView != null) {
            currentRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            ToastUtil.showToast(R.string.error);
        }
    }

    /**
     * 每页只有一个条目，条目内按人数显示不同布局
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * 单独定义四个页面（有几人时，显示几个）
     */
    public static class FourVideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Four sets of the same slot views, named One to Four to match list indices 0 to 3.
         */
        private final RelativeLayout relOne, relTwo, relThree, relFour;
        private final FrameZoomView videoOne, videoTwo, videoThree, videoFour;
        private final ImageView portraitOne, portraitTwo, portraitThree, portraitFour;
        private final LinearLayout nameLinOne, nameLinTwo, nameLinThree, nameLinFour;
        private final TextView nameOne, nameTwo, nameThree, nameFour;
        private final ImageView micOne, micTwo, micThree, micFour;
        private final ImageView topOne, topTwo, topThree, topFour;
        private final LinearLayout idLinOne, idLinTwo, idLinThree, idLinFour;
        private final TextView idHostOne, idHostTwo, idHostThree, idHostFour;
        private final TextView idSpeakerOne, idSpeakerTwo, idSpeakerThree, idSpeakerFour;

        /**
         * Each slot container repeats the same child ids, so every lookup is scoped to its
         * container; findViewById on itemView would return the first match for all four slots.
         */
        public FourVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            View viewOne = itemView.findViewById(R.id.video_four_one);
            relOne = viewOne.findViewById(R.id.meeting_list_rel);
            videoOne = viewOne.findViewById(R.id.meeting_list_video);
            portraitOne = viewOne.findViewById(R.id.meeting_list_portrait);
            nameLinOne = viewOne.findViewById(R.id.meeting_name_lin);
            nameOne = viewOne.findViewById(R.id.meeting_list_name);
            micOne = viewOne.findViewById(R.id.meeting_list_mic);
            topOne = viewOne.findViewById(R.id.meeting_list_top);
            idLinOne = viewOne.findViewById(R.id.meeting_list_idLin);
            idHostOne = viewOne.findViewById(R.id.meeting_list_idHost);
            idSpeakerOne = viewOne.findViewById(R.id.meeting_list_idSpeaker);

            View viewTwo = itemView.findViewById(R.id.video_four_two);
            relTwo = viewTwo.findViewById(R.id.meeting_list_rel);
            videoTwo = viewTwo.findViewById(R.id.meeting_list_video);
            portraitTwo = viewTwo.findViewById(R.id.meeting_list_portrait);
            nameLinTwo = viewTwo.findViewById(R.id.meeting_name_lin);
            nameTwo = viewTwo.findViewById(R.id.meeting_list_name);
            micTwo = viewTwo.findViewById(R.id.meeting_list_mic);
            topTwo = viewTwo.findViewById(R.id.meeting_list_top);
            idLinTwo = viewTwo.findViewById(R.id.meeting_list_idLin);
            idHostTwo = viewTwo.findViewById(R.id.meeting_list_idHost);
            idSpeakerTwo = viewTwo.findViewById(R.id.meeting_list_idSpeaker);

            View viewThree = itemView.findViewById(R.id.video_four_three);
            relThree = viewThree.findViewById(R.id.meeting_list_rel);
            videoThree = viewThree.findViewById(R.id.meeting_list_video);
            portraitThree = viewThree.findViewById(R.id.meeting_list_portrait);
            nameLinThree = viewThree.findViewById(R.id.meeting_name_lin);
            nameThree = viewThree.findViewById(R.id.meeting_list_name);
            micThree = viewThree.findViewById(R.id.meeting_list_mic);
            topThree = viewThree.findViewById(R.id.meeting_list_top);
            idLinThree = viewThree.findViewById(R.id.meeting_list_idLin);
            idHostThree = viewThree.findViewById(R.id.meeting_list_idHost);
            idSpeakerThree = viewThree.findViewById(R.id.meeting_list_idSpeaker);

            View viewFour = itemView.findViewById(R.id.video_four_four);
            relFour = viewFour.findViewById(R.id.meeting_list_rel);
            videoFour = viewFour.findViewById(R.id.meeting_list_video);
            portraitFour = viewFour.findViewById(R.id.meeting_list_portrait);
            nameLinFour = viewFour.findViewById(R.id.meeting_name_lin);
            nameFour = viewFour.findViewById(R.id.meeting_list_name);
            micFour = viewFour.findViewById(R.id.meeting_list_mic);
            topFour = viewFour.findViewById(R.id.meeting_list_top);
            idLinFour = viewFour.findViewById(R.id.meeting_list_idLin);
            idHostFour = viewFour.findViewById(R.id.meeting_list_idHost);
            idSpeakerFour = viewFour.findViewById(R.id.meeting_list_idSpeaker);
        }
    }

    /**
     * 单独定义三个页面（有几人时，显示几个）
     */
    public static class ThreeVideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Same slot structure as FourVideoViewHolder, with three containers for list indices 0 to
         * 2.
         */
        private final RelativeLayout relOne, relTwo, relThree;
        private final FrameZoomView videoOne, videoTwo, videoThree;
        private final ImageView portraitOne, portraitTwo, portraitThree;
        private final LinearLayout nameLinOne, nameLinTwo, nameLinThree;
        private final TextView nameOne, nameTwo, nameThree;
        private final ImageView micOne, micTwo, micThree;
        private final ImageView topOne, topTwo, topThree;
        private final LinearLayout idLinOne, idLinTwo, idLinThree;
        private final TextView idHostOne, idHostTwo, idHostThree;
        private final TextView idSpeakerOne, idSpeakerTwo, idSpeakerThree;

        /**
         * The containers video_three_one to video_three_three fix which slot shows which list
         * index.
         */
        public ThreeVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            View viewOne = itemView.findViewById(R.id.video_three_one);
            relOne = viewOne.findViewById(R.id.meeting_list_rel);
            videoOne = viewOne.findViewById(R.id.meeting_list_video);
            portraitOne = viewOne.findViewById(R.id.meeting_list_portrait);
            nameLinOne = viewOne.findViewById(R.id.meeting_name_lin);
            nameOne = viewOne.findViewById(R.id.meeting_list_name);
            micOne = viewOne.findViewById(R.id.meeting_list_mic);
            topOne = viewOne.findViewById(R.id.meeting_list_top);
            idLinOne = viewOne.findViewById(R.id.meeting_list_idLin);
            idHostOne = viewOne.findViewById(R.id.meeting_list_idHost);
            idSpeakerOne = viewOne.findViewById(R.id.meeting_list_idSpeaker);

            View viewTwo = itemView.findViewById(R.id.video_three_two);
            relTwo = viewTwo.findViewById(R.id.meeting_list_rel);
            videoTwo = viewTwo.findViewById(R.id.meeting_list_video);
            portraitTwo = viewTwo.findViewById(R.id.meeting_list_portrait);
            nameLinTwo = viewTwo.findViewById(R.id.meeting_name_lin);
            nameTwo = viewTwo.findViewById(R.id.meeting_list_name);
            micTwo = viewTwo.findViewById(R.id.meeting_list_mic);
            topTwo = viewTwo.findViewById(R.id.meeting_list_top);
            idLinTwo = viewTwo.findViewById(R.id.meeting_list_idLin);
            idHostTwo = viewTwo.findViewById(R.id.meeting_list_idHost);
            idSpeakerTwo = viewTwo.findViewById(R.id.meeting_list_idSpeaker);

            View viewThree = itemView.findViewById(R.id.video_three_three);
            relThree = viewThree.findViewById(R.id.meeting_list_rel);
            videoThree = viewThree.findViewById(R.id.meeting_list_video);
            portraitThree = viewThree.findViewById(R.id.meeting_list_portrait);
            nameLinThree = viewThree.findViewById(R.id.meeting_name_lin);
            nameThree = viewThree.findViewById(R.id.meeting_list_name);
            micThree = viewThree.findViewById(R.id.meeting_list_mic);
            topThree = viewThree.findViewById(R.id.meeting_list_top);
            idLinThree = viewThree.findViewById(R.id.meeting_list_idLin);
            idHostThree = viewThree.findViewById(R.id.meeting_list_idHost);
            idSpeakerThree = viewThree.findViewById(R.id.meeting_list_idSpeaker);
        }
    }

    /**
     * 单独定义两个页面（有几人时，显示几个）
     */
    public static class DoubleVideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Two slots for list indices 0 and 1, looked up per container like in the larger holders.
         */
        private final RelativeLayout relOne;
        private final RelativeLayout relTwo;
        private final FrameZoomView videoOne, videoTwo;
        private final ImageView portraitOne, portraitTwo;
        private final LinearLayout nameLinOne, nameLinTwo;
        private final TextView nameOne;
        private final TextView nameTwo;
        private final ImageView micOne;
        private final ImageView micTwo;
        private final ImageView topOne, topTwo;
        private final LinearLayout idLinOne, idLinTwo;
        private final TextView idHostOne, idHostTwo;
        private final TextView idSpeakerOne, idSpeakerTwo;

        public DoubleVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            View viewOne = itemView.findViewById(R.id.video_two_one);
            relOne = viewOne.findViewById(R.id.meeting_list_rel);
            videoOne = viewOne.findViewById(R.id.meeting_list_video);
            portraitOne = viewOne.findViewById(R.id.meeting_list_portrait);
            nameLinOne = viewOne.findViewById(R.id.meeting_name_lin);
            nameOne = viewOne.findViewById(R.id.meeting_list_name);
            micOne = viewOne.findViewById(R.id.meeting_list_mic);
            topOne = viewOne.findViewById(R.id.meeting_list_top);
            idLinOne = viewOne.findViewById(R.id.meeting_list_idLin);
            idHostOne = viewOne.findViewById(R.id.meeting_list_idHost);
            idSpeakerOne = viewOne.findViewById(R.id.meeting_list_idSpeaker);

            View viewTwo = itemView.findViewById(R.id.video_two_two);
            relTwo = viewTwo.findViewById(R.id.meeting_list_rel);
            videoTwo = viewTwo.findViewById(R.id.meeting_list_video);
            portraitTwo = viewTwo.findViewById(R.id.meeting_list_portrait);
            nameLinTwo = viewTwo.findViewById(R.id.meeting_name_lin);
            nameTwo = viewTwo.findViewById(R.id.meeting_list_name);
            micTwo = viewTwo.findViewById(R.id.meeting_list_mic);
            topTwo = viewTwo.findViewById(R.id.meeting_list_top);
            idLinTwo = viewTwo.findViewById(R.id.meeting_list_idLin);
            idHostTwo = viewTwo.findViewById(R.id.meeting_list_idHost);
            idSpeakerTwo = viewTwo.findViewById(R.id.meeting_list_idSpeaker);
        }
    }

    /**
     * 单独定义单个页面（有几人时，显示几个）
     */
    public static class OneVideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Single slot for list index 0, found inside the video_one_one container.
         */
        private final RelativeLayout rel;
        private final FrameZoomView video;
        private final ImageView portrait;
        private final LinearLayout nameLin;
        private final TextView name;
        private final ImageView mic;
        private final ImageView top;
        private final LinearLayout idLin;
        private final TextView idHost;
        private final TextView idSpeaker;

        public OneVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.video_one_one);
            rel = view.findViewById(R.id.meeting_list_rel);
            video = view.findViewById(R.id.meeting_list_video);
            portrait = view.findViewById(R.id.meeting_list_portrait);
            nameLin = view.findViewById(R.id.meeting_name_lin);
            name = view.findViewById(R.id.meeting_list_name);
            mic = view.findViewById(R.id.meeting_list_mic);
            top = view.findViewById(R.id.meeting_list_top);
            idLin = view.findViewById(R.id.meeting_list_idLin);
            idHost = view.findViewById(R.id.meeting_list_idHost);
            idSpeaker = view.findViewById(R.id.meeting_list_idSpeaker);
        }
    }
}
