/*
 * Feeds a GridView with one cell per call participant, built from a list of status entries.
 * getView picks the display by entry kind: the ADD_MEMBERS placeholder shows a plus tile with the
 * remaining slots; internal staff are fetched asynchronously through UserTask; phone participants
 * are resolved from the local contact list, or else through CallLogTask. Numbers that resolve to
 * no contact are cached so they are not queried again. The add, remove and update methods find
 * entries with the private equals, which matches on type and then on user id or mobile number.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.ConferenceCallParticipantType;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人语音界面详情
 */
public class ConferenceCallAdapter extends BaseAdapter {

    /**
     * Held by reference. addParticipant and removeParticipant change the caller's list in place,
     * while updateParticipants swaps in a new one.
     */
    private List<ConferenceCallParticipantStatusInfo> participantStatusInfoList;
    private Context context;
    /**
     * Numbers whose lookup returned no contact. Keeping them stops every redraw from repeating the
     * query, and such participants show the raw number instead.
     */
    private List<String> phoneNumbersWithNoName;
    /**
     * Grows as asynchronous lookups find contacts, so later redraws resolve those numbers locally.
     */
    private List<PhoneContact> phoneContactList;

    public ConferenceCallAdapter(Context context, List<ConferenceCallParticipantStatusInfo> participantStatusInfoList,
                                 List<PhoneContact> phoneContactList) {
        this.context = context;
        this.participantStatusInfoList = participantStatusInfoList;
        this.phoneContactList = phoneContactList;
        phoneNumbersWithNoName = new ArrayList<>();
    }

    /**
     * 判断得到的信息是否相等
     */
    private boolean equals(ConferenceCallParticipantStatusInfo statusInfo0,
                           ConferenceCallParticipantStatusInfo statusInfo1) {
        // The types must match first. Then either the user ids are equal or the mobile numbers are
        // equal, tested only when statusInfo1's value is non-null. Callers pass the list entry as
        // statusInfo1.
        if (!statusInfo1.getType().equals(statusInfo0.getType())) {
            return false;
        }
        return (statusInfo1.getUserId() != null && statusInfo1.getUserId().equals(statusInfo0.getUserId()))
                || (statusInfo1.getMobileNumber() != null && statusInfo1.getMobileNumber()
                .equals(statusInfo0.getMobileNumber()));
    }

    /**
     * 得到通话者类型
     *
     * @param position 位置
     */
    private ConferenceCallParticipantType getParticipantType(int position) {
        return participantStatusInfoList.get(position).getType();
    }

    /**
     * 通过电话号码得到PhoneContact 信息
     */
    private PhoneContact getPhoneContactByNumber(String phoneNumber) {
        // Exact string match on the number. A null list or no match returns null, which sends
        // getView to the asynchronous lookup.
        if (phoneContactList != null) {
            for (PhoneContact phoneContact : phoneContactList) {
                if (phoneContact.getPhoneNum().equals(phoneNumber)) {
                    return phoneContact;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 通过PhoneContact 获取头像 Uri
     */
    private Uri getPortrait(PhoneContact phoneContact) {
        Uri uri = null;
        // A contact with no photo gets a generated default-avatar string parsed as a Uri.
        // Otherwise the Uri is the contact's content Uri built from its contact id.
        if (TextUtils.isEmpty(phoneContact.getPhotoUri())) {
            String defaultAvatar =
                    DefaultPortraitGenerate.generateDefaultAvatar(phoneContact.getDisplayName(), phoneContact.getPhoneNum());
            uri = Uri.parse(defaultAvatar);
        } else {
            uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, phoneContact.getContactId());
        }
        return uri;
    }

    /**
     * 通过位置得到UserId
     *
     * @param MemberId 位置
     */
    private String getUserId(int MemberId) {
        return participantStatusInfoList.get(MemberId).getUserId();
    }

    /**
     * 更新成员信息显示
     *
     * @param viewHolder    存放的View
     * @param phoneContact  存放的显示的内容
     */
    private void updateParticipantView(final ViewHolder viewHolder, PhoneContact phoneContact) {
        viewHolder.tvParticipantName.setText(phoneContact.getDisplayName());
        RceGlideManager.getInstance().loadPortrait(getPortrait(phoneContact), viewHolder.ivParticipant);
    }

    /**
     * 添加 与会成员
     */
    public void addParticipant(ConferenceCallParticipantStatusInfo participantStatusInfo) {
        // Appends at the end and tells the grid to redraw.
        participantStatusInfoList.add(participantStatusInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return participantStatusInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return participantStatusInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = null;
        // Standard holder reuse: a new cell looks up its views once and stores them in its tag,
        // while a recycled cell reads them back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.rce_item_conference_call_participant, null);
            viewHolder.ivParticipant = view.findViewById(R.id.iv_call_conference_participant);
            viewHolder.tvParticipantName = view.findViewById(R.id.tv_conference_participant);
            viewHolder.tvParticipantStatus = view.findViewById(R.id.tv_call_conference_participant_status);
            viewHolder.ivMute = view.findViewById(R.id.iv_conference_avatar_mute);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // 显示加号和可选人数
        if (Const.ADD_MEMBERS.equals(getUserId(position))) {
            viewHolder.ivParticipant.setVisibility(View.VISIBLE);
            int canSelectPerson = 15 - (participantStatusInfoList.size() - 1);
            viewHolder.tvParticipantName
                    .setText(context.getString(R.string.rce_conference_can_select_person, canSelectPerson));
            if (participantStatusInfoList.size() == 16) {
                viewHolder.ivParticipant.setImageResource(R.drawable.rce_ic_conference_call_add_disable);
            } else {
                viewHolder.ivParticipant.setImageResource(R.drawable.rce_ic_conference_call_add_default);
            }
        } else {
            // 内部员工
            if (getParticipantType(position).equals(ConferenceCallParticipantType.INTERNAL)) {
                // The callback needs a final reference to the holder it will fill.
                final ViewHolder holder = viewHolder;
                // 获取员工信息
                UserTask.getInstance().getStaffInfo(getUserId(position), new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        // The signed-in user's own cell shows the "me" string instead of a name.
                        if (CacheTask.getInstance().getUserId().equals(staffInfo.getUserId())) {
                            holder.tvParticipantName.setText(context.getString(R.string.rce_conference_me));
                        } else {
                            holder.tvParticipantName.setText(staffInfo.getName());
                        }

                        // Without a portrait URL, the portrait is loaded by user id, with the
                        // default portrait as placeholder.
                        if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                            RceGlideManager.getInstance()
                                    .loadPortrait(staffInfo.getUserId(), holder.ivParticipant, R.drawable.rc_default_portrait);
                        } else {
                            RceGlideManager.getInstance().loadPortrait(staffInfo.getPortraitUrl(), holder.ivParticipant,
                                    R.drawable.rc_default_portrait);
                        }
                    }
                });
            } else {
                // 电话联系人
                PhoneContact phoneContact = getPhoneContactByNumber(
                        participantStatusInfoList.get(position).getMobileNumber());
                if (phoneContact != null) {
                    updateParticipantView(viewHolder, phoneContact);
                } else {
                    // 本地列表中没有，按号码查询联系人
                    final String number =
                            participantStatusInfoList.get(position).getMobileNumber();
                    // On the first encounter with a number, an asynchronous lookup runs. A found
                    // contact is appended to phoneContactList so that later redraws hit the local
                    // search. A miss is recorded in phoneNumbersWithNoName.
                    if (!phoneNumbersWithNoName.contains(number)) {
                        final ViewHolder holder = viewHolder;
                        CallLogTask.getInstance().getPhoneContactByNumber(number,
                                new SimpleResultCallback<PhoneContact>() {
                                    @Override
                                    public void onSuccessOnUiThread(PhoneContact phoneContact) {
                                        if (phoneContact != null) {
                                            phoneContactList.add(phoneContact);
                                            updateParticipantView(holder, phoneContact);
                                        } else {
                                            phoneNumbersWithNoName.add(number);
                                            updateParticipantView(holder, number);
                                        }
                                    }
                                });
                    } else {
                        // The number is already known to have no contact, so it is shown directly
                        // without another query.
                        updateParticipantView(viewHolder, number);
                    }
                }
            }
            // 设置通话状态
            viewHolder.tvParticipantStatus.setVisibility(View.VISIBLE);
            viewHolder.ivParticipant.setVisibility(View.VISIBLE);
            viewHolder.ivMute.setVisibility(View.GONE);
            ConferenceCallParticipantStatus status =
                    participantStatusInfoList.get(position).getStatus();
            // Dialing and ringing show the dialing text. Connected hides the text. Denied and
            // hang-up show the hang-up text. Busy, not answered, out of service and power off show
            // the no-answer text. Mute replaces the text with the mute icon.
            if (status.equals(ConferenceCallParticipantStatus.DIALING) || status
                    .equals(ConferenceCallParticipantStatus.RINGING)) {
                viewHolder.tvParticipantStatus.setText(context.getString(R.string.rce_conference_dialing));
            } else if (status.equals(ConferenceCallParticipantStatus.CONNECTED)) {
                viewHolder.tvParticipantStatus.setVisibility(View.GONE);
                viewHolder.ivParticipant.setVisibility(View.VISIBLE);
            } else if (status.equals(ConferenceCallParticipantStatus.DENIED) || status
                    .equals(ConferenceCallParticipantStatus.HANG_UP)) {
                viewHolder.tvParticipantStatus.setText(context.getString(R.string.rce_conference_hang_up));
            } else if (status.equals(ConferenceCallParticipantStatus.BUSY) || status
                    .equals(ConferenceCallParticipantStatus.NOT_ANSWERED) || status
                    .equals(ConferenceCallParticipantStatus.OUT_OF_SERVICE) || status
                    .equals(ConferenceCallParticipantStatus.POWER_OFF)) {
                viewHolder.tvParticipantStatus.setText(context.getString(R.string.rce_conference_no_answer));
            } else if (status.equals(ConferenceCallParticipantStatus.MUTE)) {
                viewHolder.tvParticipantStatus.setVisibility(View.GONE);
                viewHolder.ivMute.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * 移除 与会成员
     */
    public void removeParticipant(ConferenceCallParticipantStatusInfo participantStatusInfo) {
        // Only the first match is removed. The break also stops the for-each from advancing over a
        // list that was just modified, which would throw ConcurrentModificationException.
        for (ConferenceCallParticipantStatusInfo statusInfo : participantStatusInfoList) {
            if (equals(participantStatusInfo, statusInfo)) {
                participantStatusInfoList.remove(statusInfo);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更新 与会成员
     */
    public void updateParticipant(ConferenceCallParticipantStatusInfo participantStatusInfo, GridView gridView) {
        // The stored status is updated first. A visible entry's child index is its position minus
        // the first visible position: position 7 with first visible 4 rebinds child 3. An entry
        // off screen is bound into a new view that is not attached.
        int position = updateParticipant(participantStatusInfo);
        if (position != -1) {
            int firstVisiblePosition = gridView.getFirstVisiblePosition();
            int lastVisiblePosition = gridView.getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View view = gridView.getChildAt(position - firstVisiblePosition);
                getView(position, view, gridView);
            } else {
                getView(position, null, gridView);
            }
        }
    }

    /**
     * 更新多个与会人员
     */
    public void updateParticipants(List<ConferenceCallParticipantStatusInfo> participantStatusInfoList) {
        // Replaces the reference without copying and redraws the whole grid.
        this.participantStatusInfoList = participantStatusInfoList;
        notifyDataSetChanged();
    }

    /**
     * 更新与会人员显示信息
     *
     * @param viewHolder  存放的View
     * @param phoneNumber 存放View 的内容
     */
    private void updateParticipantView(ViewHolder viewHolder, String phoneNumber) {
        // The number stands in for the name, and the portrait is loaded from the number string.
        viewHolder.tvParticipantName.setText(phoneNumber);
        RceGlideManager.getInstance().loadPortrait(phoneNumber, viewHolder.ivParticipant);
    }

    /**
     * 内部帮助更新与会人员，返回其位置，未找到时返回 -1
     */
    private int updateParticipant(ConferenceCallParticipantStatusInfo participantStatusInfo) {
        // The index counts the entries visited, so it equals the list position. Only the status is
        // copied, and the search stops at the first match.
        int index = -1;
        for (ConferenceCallParticipantStatusInfo statusInfo : participantStatusInfoList) {
            index++;
            if (equals(participantStatusInfo, statusInfo)) {
                statusInfo.setStatus(participantStatusInfo.getStatus());
                return index;
            }
        }
        return -1;
    }

    /**
     * Caches the cell's four views so a recycled cell skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView ivParticipant;
        TextView tvParticipantName;
        TextView tvParticipantStatus;
        ImageView ivMute;
    }
}
