/*
 * Shows picked participants, each held in a ParticipantWrapper whose value is a staff or
 * phone-contact object. Remove-button clicks are forwarded to a listener that is handed to every
 * view holder the adapter creates. The list comes from setParticipants and shrinks in place
 * through removePickedParticipant.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.R;

import java.util.List;

public class PickedParticipantListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

    private OnRemoveParticipantButtonClickListener onRemoveParticipantButtonClickListener;

    /**
     * Null until setParticipants runs, and getItemCount reports 0 while it is null. The list
     * passed in is kept by reference, so removals also change the caller's list.
     */
    private List<ParticipantWrapper> participants;

    public static class ParticipantWrapper<T> {
        /**
         * Package-private. The activity sets it to either a StaffInfo or a PhoneContact.
         */
        T value;
    }

    @Override
    public int getItemCount() {
        return participants == null ? 0 : participants.size();
    }

    /**
     * Matches by reference, not equals, removes the first match and notifies only that position. A
     * wrapper that is not in the list changes nothing. setParticipants must have run first,
     * because the loop reads participants.size().
     */
    public void removePickedParticipant(ParticipantWrapper participantWrapper) {
        int pos = -1;
        for (int i = 0; i < participants.size(); i++) {
            ParticipantWrapper p = participants.get(i);
            if (p == participantWrapper) {
                pos = i;
                participants.remove(i);
                break;
            }
        }
        if (pos != -1) {
            notifyItemRemoved(pos);
        }
    }

    public void setOnRemoveParticipantButtonClickListener(OnRemoveParticipantButtonClickListener listener) {
        this.onRemoveParticipantButtonClickListener = listener;
    }

    public void setParticipants(List<ParticipantWrapper> participants) {
        this.participants = participants;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder baseItemViewHolder, int i) {
        baseItemViewHolder.update(participants.get(i));
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.rce_contactx_check_list_item, viewGroup, false);
        // Each holder captures the listener when it is created, so the listener must be set before
        // the RecyclerView lays out rows.
        return new PickedParticipantItemViewHolder(view, onRemoveParticipantButtonClickListener);
    }

    public interface OnRemoveParticipantButtonClickListener{

        void onRemoveParticipantButtonClick(PickedParticipantListAdapter.ParticipantWrapper wrapper);

    }

}
