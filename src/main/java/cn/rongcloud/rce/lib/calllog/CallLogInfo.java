/*
 * Call-log entry holding what is needed to show it: type, status, initiator, start time, and
 * participants split into user ids and raw phone numbers. generateCallLogPortrait builds a
 * composite avatar by collecting up to four faces in order. Staff profiles for the participant ids
 * come first, then phone contacts matching the numbers, then bare numbers with no photo. The list
 * is then handed to PortraitUtils. The count getters and single-conference checks classify the
 * call from the two lists. Several of them read participantIds without a null check, while
 * participantPhoneNumbers may be null.
 */
package cn.rongcloud.rce.lib.calllog;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CallLogInfo {
    private static final String TAG = "CallLogInfo";
    private CallType type;
    private CallStatus status;
    private String uId;
    private String portraitUrl;
    private String initiator;
    private long startTime;
    private List<String> participantPhoneNumbers;
    private List<String> participantIds;

    /**
     * Faces gathered so far. It is reset by generateCallLogPortrait and increased inside its
     * asynchronous callbacks, so both the staff stage and the contact stage share it.
     */
    private int assembleCount;
    /**
     * Avatar size in dp, converted to pixels with PortraitUtils.dip2px before composing.
     */
    private final int PORTRAIT_SIZE = 75;
    /**
     * Upper bound on the number of faces in the composite avatar.
     */
    private final int COMPOSITE_MAX_NUMBER = 4;

    /**
     * Composes the avatar keyed by this entry's uId and reports the resulting file to callback as
     * a file Uri.
     */
    private void assembleAvatar(final Context context, List<UserInfo> userInfoList, final SimpleResultCallback<Uri> callback) {
        PortraitUtils.getInstance().assembleAvatar(
                getUId(),
                PortraitUtils.dip2px(context, PORTRAIT_SIZE),
                new PortraitUtils.CreatePortraitCallback() {
                    @Override
                    public void onCreated(Bitmap bitmap, File file) {
                        Uri uri = Uri.fromFile(file);
                        if (callback != null) {
                            callback.onSuccess(uri);
                        }
                        RceLog.d(TAG, "assembleAvatar : " + file);
                    }

                    @Override
                    public void onError() {
                        RceLog.e(TAG, "assembleAvatar error");
                    }
                },
                userInfoList
        );
    }

    /**
     * Stage one maps staff profiles to UserInfo, with a null portrait when the URL is empty. For
     * example, two ids plus three numbers, one of them a saved contact, yields two staff faces,
     * one contact face and one plain number. That reaches four, so the third number is skipped.
     */
    public void generateCallLogPortrait(final Context context, final SimpleResultCallback<Uri> callback) {
        assembleCount = 0;
        UserTask.getInstance().getStaffInfoList(getParticipantIds(), new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> t) {
                final List<UserInfo> userInfoList = new ArrayList<>();
                if (t != null && t.size() > 0) {
                    for (StaffInfo staffInfo : t) {
                        UserInfo userInfo = new UserInfo(
                                staffInfo.getUserId(),
                                staffInfo.getName(),
                                TextUtils.isEmpty(staffInfo.getPortraitUrl()) ? null : Uri.parse(staffInfo.getPortraitUrl()));
                        userInfoList.add(userInfo);
                        assembleCount++;
                        if (assembleCount >= COMPOSITE_MAX_NUMBER) {
                            break;
                        }
                    }
                }
                // 继续通过号码匹配通讯录头像
                if (assembleCount < COMPOSITE_MAX_NUMBER && getParticipantPhoneNumbers() != null) {

                    // Copy of the numbers; matched contacts are removed from it, so whatever
                    // remains can be added later as plain numbers.
                    final List<String> participantPhoneNumberList = new ArrayList<>(getParticipantPhoneNumbers());

                    CallLogTask.getInstance().getPhoneContactsByNumbers(
                            getParticipantPhoneNumbers(),
                            new SimpleResultCallback<List<PhoneContact>>() {
                                @Override
                                public void onSuccessOnUiThread(List<PhoneContact> t) {
                                    for (PhoneContact phoneContact: t) {

                                        String phoneNumber = phoneContact.getPhoneNum();
                                        // The +86 text is stripped only from the id used for the
                                        // face, while the unmodified number is what gets removed
                                        // from the copy list.
                                        if (phoneNumber.startsWith("+86")) {
                                            phoneNumber = phoneNumber.replace("+86", "");
                                        }
                                        // Contacts with a photo get the contact's content URI
                                        // built from its id; other contacts get no portrait.
                                        UserInfo userInfo = new UserInfo(
                                                phoneNumber,
                                                phoneContact.getDisplayName(),
                                                TextUtils.isEmpty(phoneContact.getPhotoUri()) ? null : ContentUris
                                                        .withAppendedId(ContactsContract.Contacts.CONTENT_URI, phoneContact.getContactId())
                                        );

                                        participantPhoneNumberList.remove(phoneContact.getPhoneNum());
                                        userInfoList.add(userInfo);
                                        assembleCount++;

                                        if (assembleCount >= COMPOSITE_MAX_NUMBER) {
                                            break;
                                        }
                                    }

                                    // Numbers still in the copy had no matching contact; each
                                    // becomes a face whose id and name are the number itself.
                                    if (assembleCount < COMPOSITE_MAX_NUMBER) {
                                        for (String participantPhoneNumber : getParticipantPhoneNumbers()) {
                                            if (participantPhoneNumberList.contains(participantPhoneNumber)) {
                                                if (participantPhoneNumber.startsWith("+86")) {
                                                    participantPhoneNumber = participantPhoneNumber.replace("+86", "");
                                                }
                                                UserInfo userInfo = new UserInfo(participantPhoneNumber, participantPhoneNumber, null);
                                                userInfoList.add(userInfo);
                                                assembleCount++;
                                                if (assembleCount >= COMPOSITE_MAX_NUMBER) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // 头像合成准备
                                    assembleAvatar(context, userInfoList, callback);
                                }
                            }
                    );
                } else {
                    // 头像合成准备
                    assembleAvatar(context, userInfoList, callback);
                }
            }
        });
    }

    public String getInitiator() {
        return initiator;
    }

    /**
     * Sum of both lists: one id and one number gives 2. A null phone list counts as 0, but
     * participantIds must be set.
     */
    public int getParticipantCount() {
        int participantCount = getParticipantIds().size();
        if (getParticipantPhoneNumbers() != null) {
            participantCount += getParticipantPhoneNumbers().size();
        }
        return participantCount;
    }

    public List<String> getParticipantIds() {
        return participantIds;
    }

    public int getParticipantPhoneNumberCount() {
        int size = 0;
        if (participantPhoneNumbers != null) {
            size = participantPhoneNumbers.size();
        }
        return size;
    }

    public List<String> getParticipantPhoneNumbers() {
        return participantPhoneNumbers;
    }

    public int getParticipantUserIdCount() {
        return getParticipantIds().size();
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * Returns the first participant id that differs from the current user's id, or null when none
     * differs; the cached own staff info is read on each iteration.
     */
    public String getSingleCallTargetId() {
        for (String userId : participantIds) {
            if (!userId.equals(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
                return userId;
            }
        }
        return null;
    }

    public long getStartTime() {
        return startTime;
    }

    public CallStatus getStatus() {
        return status;
    }

    public CallType getType() {
        return type;
    }

    public String getUId() {
        return uId;
    }

    public boolean havePhoneNumber() {
        return participantPhoneNumbers != null && participantPhoneNumbers.size() > 0;
    }

    /**
     * True for a conference of exactly two registered users and no phone numbers, because a total
     * of 2 equals an id count of 2.
     */
    public boolean isSingleConference() {
        return getType().equals(CallType.CONFERENCE) && getParticipantCount() == 2 && getParticipantUserIdCount() == 2;
    }

    /**
     * True for a conference of one user id plus one phone number: a total of 2 with exactly one
     * number.
     */
    public boolean isSinglePhoneNumberConference() {
        return getType().equals(CallType.CONFERENCE) && getParticipantCount() == 2 && havePhoneNumber() && getParticipantPhoneNumberCount() == 1;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public void setParticipantIds(List<String> participantIds) {
        this.participantIds = participantIds;
    }

    public void setParticipantPhoneNumbers(List<String> participantPhoneNumbers) {
        this.participantPhoneNumbers = participantPhoneNumbers;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(CallStatus status) {
        this.status = status;
    }

    public void setType(CallType type) {
        this.type = type;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

}
