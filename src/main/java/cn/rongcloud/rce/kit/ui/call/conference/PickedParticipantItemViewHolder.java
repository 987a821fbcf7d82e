/*
 * Binds one row of the picked-participant list: portrait, name and, for staff, the department
 * path, and forwards delete taps. update stores the wrapper, then branches on the runtime type of
 * its value, StaffInfo or PhoneContact; a value of any other type leaves the views as last bound.
 * The delete handler passes whichever wrapper update stored last to the listener.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.content.ContentUris;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.call.conference.PickedParticipantListAdapter.OnRemoveParticipantButtonClickListener;
import cn.rongcloud.rce.kit.ui.call.conference.PickedParticipantListAdapter.ParticipantWrapper;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.List;

public class PickedParticipantItemViewHolder extends BaseItemViewHolder<ParticipantWrapper> {

    private OnRemoveParticipantButtonClickListener listener;
    private TextView nameTextView;
    private TextView pathTextView;
    protected ImageView portrait;
    private ImageView deleteImageView;

    /**
     * Last bound wrapper; null until the first update, so a delete tap before binding reports
     * null.
     */
    private ParticipantWrapper participant;

    public PickedParticipantItemViewHolder(View itemView, OnRemoveParticipantButtonClickListener listener) {
        super(itemView);
        portrait = (ImageView) itemView.findViewById(R.id.rce_portrait);
        nameTextView = (TextView) itemView.findViewById(R.id.rce_title);
        pathTextView = (TextView) itemView.findViewById(R.id.rce_detail);
        deleteImageView = (ImageView) itemView.findViewById(R.id.rce_delete);
        // The listener field is read at click time, so assigning it after registering the click
        // handler still takes effect.
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PickedParticipantItemViewHolder.this.listener != null) {
                    PickedParticipantItemViewHolder.this.listener.onRemoveParticipantButtonClick(participant);
                }
            }
        });
        this.listener = listener;
    }

    @Override
    public void update(ParticipantWrapper participant) {
        this.participant = participant;

        Object data = participant.value;
        if (data instanceof StaffInfo) {
            StaffInfo staff = (StaffInfo) data;
            // With no portrait URL, the user id is passed as the load key; the default drawable is
            // the placeholder in both cases.
            if (TextUtils.isEmpty(staff.getPortraitUrl())) {
                RceGlideManager.getInstance().loadPortrait(staff.getUserId(), portrait, R.drawable.rc_default_portrait);
            } else {
                RceGlideManager.getInstance().loadPortrait(staff.getPortraitUrl(), portrait, R.drawable.rc_default_portrait);
            }
            nameTextView.setText(staff.getName());
            String departPath = staff.getDepartPath();
            if (departPath == null) {
                pathTextView.setVisibility(View.GONE);
            } else {
                // Example: decoded entries named A, B and C join to "A > B > C" once the trailing
                // separator is trimmed.
                List<OrganizationPathInfo> pathInfoList = OrganizationTask.getInstance().decodePathInfo(departPath, true);
                StringBuilder sb = new StringBuilder();
                if (pathInfoList != null) {
                    for (OrganizationPathInfo pathInfo : pathInfoList) {
                        sb.append(pathInfo.getName());
                        sb.append(" > ");
                    }
                }
                // drop the trailing " > " separator
                if (sb.length() >= 3) {
                    sb.setLength(sb.length() - 3);
                }
                pathTextView.setVisibility(View.VISIBLE);
                pathTextView.setText(sb.toString());
            }
        } else if (data instanceof PhoneContact) {
            PhoneContact contact = (PhoneContact) data;
            // A contact with a photo URI loads its contact URI built from the contact id, not the
            // photo URI itself; otherwise the phone number is the load key.
            if (TextUtils.isEmpty(contact.getPhotoUri())) {
                RceGlideManager.getInstance().loadPortrait(contact.getPhoneNum(), portrait, R.drawable.rc_default_portrait);
            } else {
                RceGlideManager.getInstance().loadPortrait(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContactId()).toString(), portrait, R.drawable.rc_default_portrait);
            }
            nameTextView.setText(contact.getDisplayName());
            // Hidden explicitly because a recycled row may still show a staff path.
            pathTextView.setVisibility(View.GONE);
        }
    }
}
