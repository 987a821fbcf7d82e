/*
 * Holds one conference's state in three pairs of lists: current member ids, current mobile
 * numbers, and history lists. The history lists keep everyone ever added until clear. Each kind of
 * participant also has a parallel list of status entries. The private add and remove helpers keep
 * the id lists free of duplicates. The public update and remove methods change an id list together
 * with its status list. Getters return the field lists themselves, so a caller that changes them
 * changes the session.
 */
package cn.rongcloud.rce.lib.conference;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatus;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 多方通话会话，管理通话成员<br/>
 */
public class ConferenceCallSession {
  private String initiator;
  private String callId;
  private ConferenceCallStatus status;
  private long startTime;
  private long endTime;
  private long expiredTime;
  /**
   * participantIds decides membership, while participantsStatus holds the per-member status. The
   * two are kept in step by the public methods, and lookups consult the id list first.
   */
  private List<String> participantIds = new ArrayList<>();
  private ArrayList<ConferenceCallParticipantStatusInfo> participantsStatus = new
      ArrayList<>();
  private List<String> participantNumbers = new ArrayList<>();
  private ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantsStatus = new
      ArrayList<>();
  /**
   * The history lists are only appended to; removals never touch them, and only clear empties
   * them.
   */
  private List<String> historyParticipantIds = new ArrayList<>();
  private List<String> historyParticipantNumbers = new ArrayList<>();


  /**
   * Checks both lists before adding, so a number appears at most once in each.
   */
  private void addExternalParticipant(String mobile) {
    if (!participantNumbers.contains(mobile)) {
      participantNumbers.add(mobile);
    }
    if (!historyParticipantNumbers.contains(mobile)) {
      historyParticipantNumbers.add(mobile);
    }
  }

  private void addParticipant(String user) {
    if (!participantIds.contains(user)) {
      participantIds.add(user);
    }
    if (!historyParticipantIds.contains(user)) {
      historyParticipantIds.add(user);
    }
  }

  /**
   * Drops the number only from the current list; its history entry stays.
   */
  private void removeExternalParticipant(String mobile) {
    if (participantNumbers.contains(mobile)) {
      participantNumbers.remove(mobile);
    }
  }

  private void removeParticipant(String user) {
    if (participantIds.contains(user)) {
      participantIds.remove(user);
    }
  }

  /**
   * QUIT removes the number from participantNumbers and its entry from externalParticipantsStatus.
   * Its history entry is kept.
   */
  private void updateExternalParticipantStatus(String dest, ConferenceCallParticipantStatus
      status) {
    if (status.equals(ConferenceCallParticipantStatus.QUIT)) {
      removeExternalParticipantStatus(dest);
    } else {
      // If the number is in participantNumbers but has no status entry, the loop finds nothing and
      // the status is left unchanged.
      if (participantNumbers.contains(dest)) {
        for (ConferenceCallParticipantStatusInfo participantStatus : externalParticipantsStatus) {
          if (dest.equals(participantStatus.getMobileNumber())) {
            participantStatus.setStatus(status);
            break;
          }
        }
      } else {
        addExternalParticipant(dest);
        // External entries carry a null user id and are matched by mobile number.
        externalParticipantsStatus.add(new ConferenceCallParticipantStatusInfo(null, dest, status));
      }
    }
  }

  /**
   * Empties every list but leaves callId, initiator, status and the times as they were.
   */
  public void clear() {
    participantIds.clear();
    participantNumbers.clear();
    historyParticipantIds.clear();
    historyParticipantNumbers.clear();
    participantsStatus.clear();
    externalParticipantsStatus.clear();
  }

  public String getCallId() {
    return callId;
  }

  public long getEndTime() {
    return endTime;
  }

  public long getExpiredTime() {
    return expiredTime;
  }

  public ArrayList<ConferenceCallParticipantStatusInfo> getExternalParticipantsStatus() {
    return externalParticipantsStatus;
  }

  public List<String> getHistoryParticipantIds() {
    return historyParticipantIds;
  }

  public List<String> getHistoryParticipantNumbers() {
    return historyParticipantNumbers;
  }

  public String getInitiator() {
    return initiator;
  }

  public List<String> getParticipantIds() {
    return participantIds;
  }

  public List<String> getParticipantNumbers() {
    return participantNumbers;
  }

  /**
   * Returns null when the member is not in participantIds or has no status entry.
   */
  public ConferenceCallParticipantStatus getParticipantStatus(String memberId) {
    ConferenceCallParticipantStatus participantStatus = null;
    if (getParticipantIds().contains(memberId)) {
      for (ConferenceCallParticipantStatusInfo status : participantsStatus) {
        if (memberId.equals(status.getUserId())) {
          participantStatus = status.getStatus();
          break;
        }
      }
    }
    return participantStatus;
  }

  public ArrayList<ConferenceCallParticipantStatusInfo> getParticipantsStatus() {
    return participantsStatus;
  }

  public long getStartTime() {
    return startTime;
  }

  public ConferenceCallStatus getStatus() {
    return status;
  }

  /**
   * Unlike the add helpers, this appends without a duplicate check, so a number passed twice is
   * stored twice. A null list adds nothing.
   */
  public void initExternalParticipantsStatus(List<String> externalIds) {
    if (externalIds != null) {
      for (String number : externalIds) {
        historyParticipantNumbers.add(number);
        participantNumbers.add(number);
        externalParticipantsStatus.add(new ConferenceCallParticipantStatusInfo(null, number,
            ConferenceCallParticipantStatus.DIALING));
      }
    }
  }

  /**
   * Each id is recorded in current, history and status lists with DIALING.
   */
  public void initParticipantsStatus(List<String> participants) {
    for (String id : participants) {
      historyParticipantIds.add(id);
      participantIds.add(id);
      participantsStatus.add(new ConferenceCallParticipantStatusInfo(id, ConferenceCallParticipantStatus.DIALING));
    }
  }

  /**
   * dest may be either a member id or a mobile number; a match in either current list counts.
   */
  public boolean isMemberInConference(String dest) {
    List<String> participants = getParticipantIds();
    List<String> externalParticipants = getParticipantNumbers();
    return participants.contains(dest) || externalParticipants.contains(dest);
  }

  /**
   * Removes the number from participantNumbers and the first matching status entry. The break
   * straight after remove stops the for-each from touching its iterator again, which would
   * otherwise throw ConcurrentModificationException.
   */
  public void removeExternalParticipantStatus(String number) {
    removeExternalParticipant(number);
    for (ConferenceCallParticipantStatusInfo status : externalParticipantsStatus) {
      if (number.equals(status.getMobileNumber())) {
        externalParticipantsStatus.remove(status);
        break;
      }
    }
  }

  /**
   * Same as the number variant, for member ids. The break after remove is needed for the same
   * iterator reason.
   */
  public void removeParticipantStatus(String memberId) {
    removeParticipant(memberId);
    for (ConferenceCallParticipantStatusInfo status : participantsStatus) {
      if (memberId.equals(status.getUserId())) {
        participantsStatus.remove(status);
        break;
      }
    }
  }

  public void setCallId(String id) {
    this.callId = id;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setExpiredTime(long expiredTime) {
    this.expiredTime = expiredTime;
  }

  /**
   * Replaces the status list by reference and adds each number to the current and history lists.
   * Numbers already in participantNumbers but absent from the new list stay there.
   */
  public void setExternalParticipantsStatus(ArrayList<ConferenceCallParticipantStatusInfo>
      externalParticipantsStatus) {
    this.externalParticipantsStatus = externalParticipantsStatus;
    if (externalParticipantsStatus != null) {
      for (ConferenceCallParticipantStatusInfo status : externalParticipantsStatus) {
        addExternalParticipant(status.getMobileNumber());
      }
    }
  }

  public void setInitiator(String userId) {
    this.initiator = userId;
  }

  /**
   * The list is iterated without a null check, so status must be non-null. Each user id is merged
   * into the current and history id lists without dropping existing ones.
   */
  public void setParticipantsStatus(ArrayList<ConferenceCallParticipantStatusInfo> status) {
    this.participantsStatus = status;
    for (ConferenceCallParticipantStatusInfo info : status) {
      addParticipant(info.getUserId());
    }
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setStatus(ConferenceCallStatus status) {
    this.status = status;
  }

  /**
   * A non-empty mobile takes priority; memberId is ignored in that case. A QUIT removes the status
   * entry too, for a member id as for a number.
   */
  public void updateParticipantStatus(String memberId, String mobile,
                                      ConferenceCallParticipantStatus status) {
    if (!TextUtils.isEmpty(mobile)) {
      updateExternalParticipantStatus(mobile, status);
    } else {
      if (status.equals(ConferenceCallParticipantStatus.QUIT)) {
        removeParticipantStatus(memberId);
      } else {
        // Example: for an unknown "u2" with status DIALING, u2 is added to participantIds and
        // history and given a new status entry. A second call with another status then only
        // updates that entry.
        if (participantIds.contains(memberId)) {
          for (ConferenceCallParticipantStatusInfo participantStatus : participantsStatus) {
            if (memberId.equals(participantStatus.getUserId())) {
              participantStatus.setStatus(status);
              break;
            }
          }
        } else {
          addParticipant(memberId);
          participantsStatus.add(new ConferenceCallParticipantStatusInfo(memberId, status));
        }
      }
    }
  }
}
