/*
 * Keeps a running log of conference participant status changes for a list view, each row showing
 * the time, the participant's name and a status phrase. addParticipantStatusInfo drops an event
 * whose status repeats the participant's newest logged status, lets getParticipant drop or rewrite
 * a CONNECTED that follows a mute change, then appends and refreshes. Internal rows fetch the
 * staff name asynchronously; external rows look the number up in the phone contacts passed to the
 * constructor and fall back to the number. Participants count as the same by user id when internal
 * and by mobile number when external.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.ConferenceCallParticipantType;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.RceDateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class ConferenceStatusAdapter extends BaseAdapter {
    private Context context;
    /**
     * Append-only, in arrival order with the newest last; both descending scans rely on this.
     */
    private LinkedList<ConferenceCallParticipantStatusInfo> statusInfoList;
    /**
     * Held by reference and may be null, in which case external rows show the raw number.
     */
    private ArrayList<PhoneContact> phoneContacts;

    ConferenceStatusAdapter(Context context, ArrayList<PhoneContact> phoneContact) {
        this.context = context;
        statusInfoList = new LinkedList<>();
        phoneContacts = phoneContact;
    }

    public void addParticipantStatusInfo(ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo) {
        // Example: log [A MUTE] and A reports CONNECTED: the check passes since MUTE differs, and
        // getParticipant turns it into an A UN_MUTE entry.
        if (checkAddNewParticipantStatus(conferenceCallParticipantStatusInfo)) {
            // getParticipant is called twice; a null result means CONNECTED after UN_MUTE, and the
            // event is dropped without a refresh.
            if (getParticipant(conferenceCallParticipantStatusInfo) == null) {
                return;
            }
            statusInfoList.add(getParticipant(conferenceCallParticipantStatusInfo));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return statusInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return statusInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions never shift because entries are only appended, so the position serves as the
        // id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_conference_status, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ConferenceCallParticipantStatusInfo info = statusInfoList.get(position);
        // The tag records which entry the recycled row now shows, for the check in the callback.
        viewHolder.textView.setTag(info);
        if (statusInfoList.get(position).getType() == ConferenceCallParticipantType.INTERNAL) {
            // Internal names arrive asynchronously, so the row is cleared and only the callback
            // for the entry still bound to it updates the text.
            viewHolder.textView.setText("");
            UserTask.getInstance().getStaffInfo(statusInfoList.get(position).getUserId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo result) {
                    // Reference comparison: if the row was rebound to another entry before the
                    // name arrived, the stale result is discarded.
                    if (viewHolder.textView.getTag() != info) {
                        return;
                    }
                    viewHolder.textView.setText(RceDateUtils.getTimeString(info.getTime(), context) + " " + getConferenceStatus(info.getStatus(), result.getName()));
                }
            });
        } else if (statusInfoList.get(position).getType() == ConferenceCallParticipantType.EXTERNAL) {
            // The lookup calls equals on the mobile number, so external entries need a non-null
            // number when a contacts list is set.
            PhoneContact phoneContact = getPhoneContactByNumber(statusInfoList.get(position).getMobileNumber());
            if (phoneContact != null) {
                viewHolder.textView.setText(RceDateUtils.getTimeString(statusInfoList.get(position).getTime(), context) + " " + getConferenceStatus(statusInfoList.get(position).getStatus(), phoneContact.getDisplayName()));
            } else {
                viewHolder.textView.setText(RceDateUtils.getTimeString(statusInfoList.get(position).getTime(), context) + " " + getConferenceStatus(statusInfoList.get(position).getStatus(), statusInfoList.get(position).getMobileNumber()));
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView textView;

        ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.tv_conference_status);
        }
    }


    private String getConferenceStatus(ConferenceCallParticipantStatus status, String name) {
        // The no-answer text is the fallback for any status not listed below.
        String statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_no_answer);
        switch (status) {
            case DIALING:
                // DIALING alone puts the status phrase before the name; every other case puts the
                // name first.
                statusinfo = context.getResources().getString(R.string.rce_conference_connecting) + " " + name;
                break;

            case CONNECTED:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_call_participant_connected);
                break;

            case NOT_ANSWERED:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_no_answer);
                break;

            case DENIED:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_denied);
                break;

            case POWER_OFF:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_power_off);
                break;

            case OUT_OF_SERVICE:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_out_of_service);
                break;

            case QUIT:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_call_participant_quit);
                break;

            case MUTE:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_mute);
                break;


            case HANG_UP:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_hang_up_phone);
                break;

            case BUSY:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_busy);
                break;

            case RINGING:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_ringing);
                break;

            case UN_MUTE:
                statusinfo = name + " " + context.getResources().getString(R.string.rce_conference_un_mute);
                break;

            default:
                break;

        }
        return statusinfo;
    }

    private PhoneContact getPhoneContactByNumber(String number) {
        if (phoneContacts != null) {
            for (PhoneContact phoneContact : phoneContacts) {
                // The first contact with a matching number wins when several share it.
                if (number.equals(phoneContact.getPhoneNum())) {
                    return phoneContact;
                }
            }
        }
        return null;
    }

    /**
     * Returns false only when the newest earlier entry for the same participant has the same
     * status. Example: log [A CONNECTED, B DIALING] rejects A CONNECTED but accepts A MUTE; a
     * participant with no entry is always accepted.
     */
    private boolean checkAddNewParticipantStatus(ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo) {
        boolean isCheck = true;
        Iterator<ConferenceCallParticipantStatusInfo> iterator = statusInfoList.descendingIterator();
        while (iterator.hasNext()) {
            ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo1 = iterator.next();
            if (isSameParticipant(conferenceCallParticipantStatusInfo, conferenceCallParticipantStatusInfo1)) {
                isCheck = !conferenceCallParticipantStatusInfo.getStatus().equals(conferenceCallParticipantStatusInfo1.getStatus());
                break;
            }
        }
        return isCheck;
    }

    /**
     * Only the newest earlier entry for this participant changes the result, and only when its
     * status is UN_MUTE or MUTE. The loop stops at that entry, so an older MUTE does not
     * convert this CONNECTED to UN_MUTE.
     */
    private ConferenceCallParticipantStatusInfo getParticipant(ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo) {
        Iterator<ConferenceCallParticipantStatusInfo> iterator = statusInfoList.descendingIterator();
        while (iterator.hasNext()) {
            ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo1 = iterator.next();
            // A status other than CONNECTED never matches here, so it falls through and is
            // returned unchanged.
            if (isSameParticipant(conferenceCallParticipantStatusInfo, conferenceCallParticipantStatusInfo1) && conferenceCallParticipantStatusInfo.getStatus().equals(ConferenceCallParticipantStatus.CONNECTED)) {
                if (conferenceCallParticipantStatusInfo1.getStatus().equals(ConferenceCallParticipantStatus.UN_MUTE)) {
                    return null;
                } else if (conferenceCallParticipantStatusInfo1.getStatus().equals(ConferenceCallParticipantStatus.MUTE)) {
                    // A fresh entry copies the event's number, time, type and user id but carries
                    // UN_MUTE, so the row reads as unmuted instead of connected.
                    ConferenceCallParticipantStatusInfo mutePSI = new ConferenceCallParticipantStatusInfo();
                    mutePSI.setMobileNumber(conferenceCallParticipantStatusInfo.getMobileNumber());
                    mutePSI.setStatus(ConferenceCallParticipantStatus.UN_MUTE);
                    mutePSI.setTime(conferenceCallParticipantStatusInfo.getTime());
                    mutePSI.setType(conferenceCallParticipantStatusInfo.getType());
                    mutePSI.setUserId(conferenceCallParticipantStatusInfo.getUserId());
                    return mutePSI;
                }
                // Any other newest status for this participant stops the scan and keeps the event
                // as it came.
                break;
            }

        }
        return conferenceCallParticipantStatusInfo;
    }

    private boolean isSameParticipant(ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo1, ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo2) {
        // Entries of different types never match, even with equal ids.
        if (conferenceCallParticipantStatusInfo1.getType().equals(conferenceCallParticipantStatusInfo2.getType())) {
            if (conferenceCallParticipantStatusInfo1.getType().equals(ConferenceCallParticipantType.INTERNAL)) {
                // The receiver's id is dereferenced, so internal entries need a user id and
                // external ones a mobile number.
                return conferenceCallParticipantStatusInfo1.getUserId().equals(conferenceCallParticipantStatusInfo2.getUserId());
            } else {
                return conferenceCallParticipantStatusInfo1.getMobileNumber().equals(conferenceCallParticipantStatusInfo2.getMobileNumber());
            }
        }

        return false;
    }

}
