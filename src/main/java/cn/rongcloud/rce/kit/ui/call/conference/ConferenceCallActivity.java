/*
 * Runs the conference call screen and mirrors the call's members in a grid. onCreate registers
 * this activity as the ConferenceCallClient listener, then fills the first member list by how the
 * screen was opened. The initiator dials the chosen members and numbers, a resume reads the
 * client's current call, and any other action takes the member statuses passed in the intent.
 * Later client events refresh the list, update one member, or close the screen.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.conference.ConferenceCallErrorCode;
import cn.rongcloud.rce.lib.conference.ConferenceCallOperation;
import cn.rongcloud.rce.lib.conference.IConferenceCallListener;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallEndReason;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;

/**
 * 多方电话通话界面：发起方在此创建会议，接听或恢复时显示会议中的成员及其状态，挂断退出会议。
 */
public class ConferenceCallActivity extends BaseNoActionbarActivity implements IConferenceCallListener {
    private GridView gvParticipants;
    private ConferenceCallAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_conference_call);
        gvParticipants = findViewById(R.id.gv_conference_call);
        findViewById(R.id.tv_conference_call_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hang up leaves the conference through the client first, then closes the screen.
                ConferenceCallClient.getInstance().quit();
                finish();
            }
        });

        Intent intent = getIntent();
        // Phone contacts feed both the grid adapter and, for the initiator, the numbers dialled; a
        // missing extra becomes an empty list so the loops below need no null check.
        ArrayList<PhoneContact> phoneContacts = intent.getParcelableArrayListExtra(Const.ADD_PHONE_CONTACTS);
        if (phoneContacts == null) {
            phoneContacts = new ArrayList<>();
        }
        List<ConferenceCallParticipantStatusInfo> participants = new ArrayList<>();
        // The listener is registered before any conference is created, so events from that call
        // already have a receiver.
        ConferenceCallClient.getInstance().setConferenceCallListener(this);

        // With no action extra, the screen acts as a resume of the running call.
        ConferenceAction action = ConferenceAction.valueOf(intent.getIntExtra(Const.CONFERENCE_ACTION,
                ConferenceAction.ACTION_CONFERENCE_RESUME.getValue()));
        if (action == ConferenceAction.ACTION_CONFERENCE_INITIATOR) {
            ArrayList<String> members = intent.getStringArrayListExtra(Const.ADD_MEMBERS);
            ArrayList<String> numbers = intent.getStringArrayListExtra(Const.ADD_NUMBERS);
            if (numbers == null) {
                numbers = new ArrayList<>();
            }
            // Each picked contact's number is appended to the typed numbers: typed A plus contacts
            // B and C dials A, B and C.
            for (PhoneContact phoneContact : phoneContacts) {
                numbers.add(phoneContact.getPhoneNum());
            }
            if (members != null) {
                for (String member : members) {
                    // Members start shown as DIALING until the client reports their status.
                    participants.add(new ConferenceCallParticipantStatusInfo(member, ConferenceCallParticipantStatus.DIALING));
                }
            }
            for (String number : numbers) {
                // Outside numbers carry no user id, only the number.
                participants.add(new ConferenceCallParticipantStatusInfo(null, number, ConferenceCallParticipantStatus.DIALING));
            }
            ConferenceCallClient.getInstance().createConference(members, numbers);
        } else if (action == ConferenceAction.ACTION_CONFERENCE_RESUME) {
            // Resuming hides the float box so the call is not shown in two places.
            ConferenceCallFloatBoxView.hideFloatBox();
            addAll(participants, ConferenceCallClient.getInstance().getConferenceCallInfo());
        } else {
            // Other actions read the statuses passed in the intent, internal members before
            // external ones, and skip either list when it is absent.
            List<ConferenceCallParticipantStatusInfo> internal = intent.getParcelableArrayListExtra(Const.CONFERENCE_INTERNAL_MEMBERS_STATUS);
            List<ConferenceCallParticipantStatusInfo> external = intent.getParcelableArrayListExtra(Const.CONFERENCE_EXTERNAL_MEMBERS_STATUS);
            if (internal != null) {
                participants.addAll(internal);
            }
            if (external != null) {
                participants.addAll(external);
            }
        }
        adapter = new ConferenceCallAdapter(this, participants, phoneContacts);
        gvParticipants.setAdapter(adapter);
    }

    /**
     * Internal participants come before external ones, the same order the intent path uses; a null
     * info leaves the list untouched.
     */
    private void addAll(List<ConferenceCallParticipantStatusInfo> participants, ConferenceCallInfo info) {
        if (info == null) {
            return;
        }
        if (info.getParticipantStatusList() != null) {
            participants.addAll(info.getParticipantStatusList());
        }
        if (info.getExternalParticipantStatusList() != null) {
            participants.addAll(info.getExternalParticipantStatusList());
        }
    }

    @Override
    public void onConferenceCallConnected(ConferenceCallInfo conferenceCallInfo) {
        // A connect event rebuilds the list from the call info and gives it to the adapter in one
        // update.
        List<ConferenceCallParticipantStatusInfo> participants = new ArrayList<>();
        addAll(participants, conferenceCallInfo);
        adapter.updateParticipants(participants);
    }

    @Override
    public void onConferenceCallStarting() {
    }

    @Override
    public void onConferenceCallTerminate(ConferenceCallEndReason endReason) {
        // Any end reason closes the screen.
        finish();
    }

    @Override
    public void onError(ConferenceCallOperation operation, ConferenceCallErrorCode errorCode) {
        Toast.makeText(this, getString(R.string.rce_conference_finished), Toast.LENGTH_SHORT).show();
        // Every error shows the same finished message, but only a failed CREATE closes the screen;
        // other operations leave it open.
        if (operation == ConferenceCallOperation.CREATE) {
            finish();
        }
    }

    @Override
    public void onParticipantStatusUpdate(ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo) {
        adapter.updateParticipant(conferenceCallParticipantStatusInfo, gvParticipants);
    }
}
