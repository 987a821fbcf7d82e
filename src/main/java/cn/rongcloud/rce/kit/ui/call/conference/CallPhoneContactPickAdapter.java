/*
 * Lists phone contacts for the conference picker in a RecyclerView, grouped under first-letter
 * headers, and shows each contact's checked, locked and enabled state from the PickManager
 * singleton. The constructor wraps each contact with a flag telling whether it starts a new letter
 * group, and binding draws the row from that wrapper. getFirstCharPosition lets a caller jump to a
 * letter. Numbers that fail the phone pattern are drawn faded and their rows disabled. Taps on
 * enabled rows pass the tapped contact to the OnItemClickListener.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallPhoneContactPickAdapter extends RecyclerView.Adapter<CallPhoneContactPickAdapter.PhoneContactViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * One wrapper per contact, in the order given to the constructor.
     */
    private List<PhoneContactWapper> data = new ArrayList<>();
    private OnItemClickListener listener;
    interface OnItemClickListener {
        void onOnItemClick(PhoneContact phoneContact);
    }

    public CallPhoneContactPickAdapter(Context mContext, List<PhoneContact> data, OnItemClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        // A header is flagged whenever a contact's uppercased first char differs from the previous
        // contact's. Sorted input such as A, A, B gets headers on the first and third rows. The
        // seed value is what the first contact is compared against.
        String lastFirstChar = "Empty";

        for (PhoneContact contact : data) {
            String firstChar = contact.getFirstChar().toUpperCase();
            this.data.add(new PhoneContactWapper(contact, !lastFirstChar.equals(firstChar)));
            lastFirstChar = firstChar;
        }
    }

    @Override
    public PhoneContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rce_item_phone_contact, parent, false);
        PhoneContactViewHolder holder = new PhoneContactViewHolder(itemView);
        // The adapter itself is the click listener for every row. The row position is stored in
        // the tag at bind time.
        holder.layoutPhoneContact.setOnClickListener(this);
        return holder;
    }

    public void update(final PhoneContactViewHolder holder, int position) {
        // Set again on every bind so a recycled row reports its current position in onClick.
        holder.layoutPhoneContact.setTag(position);
        PhoneContact phoneContact = data.get(position).phoneContact;

        if (data.get(position).isShowSection) {
            holder.llFirstChar.setVisibility(View.VISIBLE);
            // The header shows the first char as stored, while grouping compares uppercased
            // values.
            holder.tvFirstChar.setText(phoneContact.getFirstChar());
        } else {
            holder.llFirstChar.setVisibility(View.GONE);
        }

        if (phoneContact != null) {
            holder.name.setText(phoneContact.getDisplayName());
            holder.phone.setText(phoneContact.getPhoneNum());
            // Without a photo, the portrait is keyed by phone number. Otherwise it loads from the
            // contact's content URI, built from its id.
            if (TextUtils.isEmpty(phoneContact.getPhotoUri())) {
                RceGlideManager.getInstance().loadPortrait(phoneContact.getPhoneNum(), holder.portrait, R.drawable.rc_default_portrait);
            } else {
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, phoneContact.getContactId());
                RceGlideManager.getInstance().loadPortrait(contactUri, holder.portrait);
            }
            updateCheckBox(holder.checkbox, phoneContact);
            updateLayoutEnable(holder, phoneContact);
        }

    }

    public static boolean isPhoneNum(String phoneNum) {
        // Null or empty input is rejected before matching.
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        Matcher matcher = PHONE_NUMBER_PATTERN.matcher(phoneNum);
        return matcher.matches();
    }

    /**
     * Accepts an optional +86 or 86 prefix, one of the listed three-character prefixes, then
     * exactly eight digits. matches() requires the whole string to fit, so spaces or dashes make
     * it fail.
     */
    private static final Pattern PHONE_NUMBER_PATTERN =
            Pattern.compile("^((\\+86)|(86))?(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}");

    private void updateCheckBox(ImageView imageView, PhoneContact phoneContact) {
        // Checked contacts get a full box. A locked contact is overridden with the grey full box
        // whatever its checked state.
        if (PickManager.getInstance().getCheckedPhoneContacts().contains(phoneContact)) {
            imageView.setImageResource(R.drawable.rce_ic_checkbox_full);
        } else {
            imageView.setImageResource(R.drawable.rce_ic_checkbox_none);
        }

        if (PickManager.getInstance().getUncheckablePhoneContacts().contains(phoneContact)) {
            imageView.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
        }
    }

    private void updateLayoutEnable(PhoneContactViewHolder holder, PhoneContact phoneContact) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Rows whose numbers fail the pattern are disabled, so they cannot be tapped, and faded:
        // the portrait to 127 of 255 and the texts to half opacity. Both branches set every value
        // because holders are recycled.
        if (!CallPhoneContactPickAdapter.isPhoneNum(phoneContact.getPhoneNum())) {
            holder.layoutPhoneContact.setEnabled(false);
            // Below API 16 the older setAlpha(int) is used on the image.
            if (currentApiVersion < 16) {
                holder.portrait.setAlpha(127);
            } else {
                holder.portrait.setImageAlpha(127);
            }
            holder.name.setAlpha(0.5f);
            holder.phone.setAlpha(0.5f);
        } else {
            holder.layoutPhoneContact.setEnabled(true);
            if (currentApiVersion < 16) {
                holder.portrait.setAlpha(255);
            } else {
                holder.portrait.setImageAlpha(255);
            }
            holder.name.setAlpha(1.0f);
            holder.phone.setAlpha(1.0f);
        }
    }

    /**
     * Compares uppercased first chars with the argument as given, so the caller should pass an
     * uppercase letter. Returns the first row of that group, or 0 when nothing matches.
     */
    public int getFirstCharPosition(String firstChar) {
        for (int i = 0; i < data.size(); i++) {
            PhoneContact phoneContact = data.get(i).getPhoneContact();
            String capitalChar = phoneContact.getFirstChar().toUpperCase();
            if (capitalChar.equals(firstChar)) return i;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(PhoneContactViewHolder holder, int position) {
        update(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in update.
        int position = (int) v.getTag();
        PhoneContact phoneContact = data.get(position).phoneContact;
        listener.onOnItemClick(phoneContact);
    }

    public static class PhoneContactViewHolder extends RecyclerView.ViewHolder {
            ImageView checkbox;
            ImageView portrait;
            TextView name;
            TextView phone;
        LinearLayout llFirstChar;
        TextView tvFirstChar;
            LinearLayout layoutPhoneContact;

            public PhoneContactViewHolder(View contentView) {
                super(contentView);
                checkbox = contentView.findViewById(R.id.rce_checkbox);
                portrait = contentView.findViewById(R.id.rce_user_portrait);
                name = contentView.findViewById(R.id.rce_user_name);
                phone = contentView.findViewById(R.id.rce_user_phone);
                llFirstChar = contentView.findViewById(R.id.ll_conference_firstchar);
                tvFirstChar = contentView.findViewById(R.id.tv_conference_char);
                layoutPhoneContact = contentView.findViewById(R.id.layout_phone_contact);
            }
    }

    /**
     * Pairs a contact with whether its row shows a letter header.
     */
    public static class PhoneContactWapper {
        private PhoneContact phoneContact;

        public boolean isShowSection() {
            return isShowSection;
        }

        private boolean isShowSection;

        public PhoneContactWapper(PhoneContact phoneContact, boolean showSection) {
            this.phoneContact = phoneContact;
            this.isShowSection = showSection;
        }

        public PhoneContact getPhoneContact() {
            return phoneContact;
        }

    }

}
