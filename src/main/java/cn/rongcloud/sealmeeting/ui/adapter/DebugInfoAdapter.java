/*
 * Lists per-stream RTC statistics, one row per StatusBean, with columns for user, media type and
 * direction, codec, resolution, frame rate, bit rate and packet loss. setStatusBeanList replaces
 * both the stats list and the user list used to resolve names, then refreshes. getView inflates or
 * reuses a row and stores its ViewHolder in the shared holder field, and updateViewWithData fills
 * that same field at once. Binding therefore depends on those two calls staying back to back
 * inside getView.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeetingkit.R;

import java.util.ArrayList;
import java.util.List;

public class DebugInfoAdapter extends BaseAdapter {
    /**
     * Placeholder shown when a value does not apply or is missing.
     */
    private static final String INVALID = "--";

    private List<StatusBean> statusBeanList = new ArrayList<>();
    private List<MeetingRoomUserInfo> meetingRoomUserInfos = new ArrayList<>();

    /**
     * Shared across rows; it refers to the row that getView is binding right now.
     */
    ViewHolder holder;

    private Context context;

    public DebugInfoAdapter(Context context) {
        this.context = context;
    }

    public static class ViewHolder {
        public TextView userNameView;
        public TextView mediaTypeView;
        public TextView codecView;
        public TextView resolutionView;
        public TextView fpsView;
        public TextView bitrateView;
        public TextView lostRateView;
    }

    @Override
    public int getCount() {
        return statusBeanList == null ? 0 : statusBeanList.size();
    }

    @Override
    public StatusBean getItem(int position) {
        return statusBeanList == null ? null : statusBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the root layout parameters in the item XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.debug_info_list_item, null);
            holder.userNameView = convertView.findViewById(R.id.debug_info_uname);
            holder.mediaTypeView = convertView.findViewById(R.id.debug_info_media_type);
            holder.codecView = convertView.findViewById(R.id.debug_info_codec);
            holder.resolutionView = convertView.findViewById(R.id.debug_info_resolution);
            holder.fpsView = convertView.findViewById(R.id.debug_info_fps);
            holder.bitrateView = convertView.findViewById(R.id.debug_info_bitrate);
            holder.lostRateView = convertView.findViewById(R.id.debug_info_lost_rate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        updateViewWithData(position);
        return convertView;
    }

    private void updateViewWithData(int position) {
        try {
            StatusBean statusBean = getItem(position);
            if (statusBean == null) {
                return;
            }
            String id = statusBean.id;
            // The first user in the list whose id occurs anywhere inside statusBean.id names the
            // row, so list order decides between ids where one is contained in another.
            for (int i = 0; i < meetingRoomUserInfos.size(); ++i) {
                MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(i);
                String userId = meetingRoomUserInfo.getUserId();
                if (id.contains(userId)) {
                    String name = meetingRoomUserInfo.getName();
                    holder.userNameView.setText(
                            statusBean.isSend ? "本地" : name);
                    break;
                }
            }

            // With an empty mediaType, the type, resolution and frame-rate views are not set and
            // keep the recycled row's text.
            if (!TextUtils.isEmpty(statusBean.mediaType)) {
                // Any media type other than "video" gets the audio label, and the direction label
                // is appended from isSend.
                String type =
                        "video".equals(statusBean.mediaType) ? "视频" : "音频";
                type += statusBean.isSend ? "发送" : "接收";
                holder.mediaTypeView.setText(type);
            }

            if (!TextUtils.isEmpty(statusBean.codecName)) {
                holder.codecView.setText(statusBean.codecName);
            } else {
                holder.codecView.setText(INVALID);
            }

            if (!TextUtils.isEmpty(statusBean.mediaType)) {
                // Resolution shows only for video with a nonzero size; height 720 and width 1280
                // prints "720x1280", height first.
                if ((statusBean.frameHeight == 0 && statusBean.frameWidth == 0) ||
                        !"video".equals(statusBean.mediaType)) {
                    holder.resolutionView.setText(INVALID);
                } else {
                    String resolution = statusBean.frameHeight + "x" + statusBean.frameWidth;
                    holder.resolutionView.setText(resolution);
                }
            }

            if (!TextUtils.isEmpty(statusBean.mediaType)) {
                String fpsText =
                        "video".equals(statusBean.mediaType) ? statusBean.frameRate + "" : INVALID;
                holder.fpsView.setText(fpsText);
            }

            // Bit rate and loss rate are printed as raw numbers with no unit or rounding.
            holder.bitrateView.setText(statusBean.bitRate + "");
            holder.lostRateView.setText(statusBean.packetLostRate + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the given lists themselves, not copies; a null stats list gives zero rows, while a
     * null user list makes the name lookup throw, which the catch swallows.
     */
    public void setStatusBeanList(List<StatusBean> statusBeanList,
                                  List<MeetingRoomUserInfo> meetingRoomUserInfos) {
        this.statusBeanList = statusBeanList;
        this.meetingRoomUserInfos = meetingRoomUserInfos;
        notifyDataSetChanged();
    }
}
