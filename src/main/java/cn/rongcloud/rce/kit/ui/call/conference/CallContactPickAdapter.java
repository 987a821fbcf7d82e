/*
 * Adapts the staff multi-pick list for conference calls by putting a phone-contact entry and a
 * divider at the top when the feature config allows it for the current user type. That entry gets
 * its own view holder, which has no data to bind and forwards taps to an
 * OnPhoneContactItemClickListener. Every other item is built and bound by the base adapter.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.picker.portal.ContactMultiPickAdapter;
import cn.rongcloud.picker.portal.ContactMultiPickFragment;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.UserType;

import java.util.ArrayList;
import java.util.List;

public class CallContactPickAdapter extends ContactMultiPickAdapter {

    /**
     * Passed to each phone-contact holder when it is created, so it must be set before the list
     * first builds its views. Later changes do not reach holders that already exist.
     */
    private OnPhoneContactItemClickListener onPhoneContactItemClickListener;

    public CallContactPickAdapter(ContactMultiPickFragment contactPickFragment) {
        super(contactPickFragment);
    }

    @Override
    protected List<ItemWrapper> init() {
        List<ItemWrapper> list = new ArrayList<>();
        boolean addPhoneContactEnable;
        // Staff and other user types are checked against separate feature switches.
        if (CacheTask.getInstance().getMyStaffInfo().getUserType().equals(UserType.STAFF)) {
            addPhoneContactEnable = FeatureConfigManager.getInstance().conferenceCallEnableAsStaff();
        } else {
            addPhoneContactEnable = FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor();
        }

        // When the feature is disabled an empty list is returned, so no extra rows are added.
        if (!addPhoneContactEnable) return list;

        // The null item data means the phone-contact row shows only what its layout contains.
        list.add(new ItemWrapper(R.layout.rce_phone_contact_item, null));
        list.add(new ItemWrapper(R.layout.rce_item_divider_20, null));

        return list;
    }

    public void setOnPhoneContactItemClickListener(OnPhoneContactItemClickListener onPhoneContactItemClickListener) {
        this.onPhoneContactItemClickListener = onPhoneContactItemClickListener;
    }


    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // The phone-contact row carries no item, so it is updated with null and the base binding
        // is skipped.
        if (holder instanceof PhoneContactItemViewHolder) {
            ((PhoneContactItemViewHolder) holder).update(null);
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id serves as the view type, which is how this matches the wrapper added in
        // init.
        if (viewType == R.layout.rce_phone_contact_item) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(viewType, parent, false);
            PhoneContactItemViewHolder holder = new PhoneContactItemViewHolder(itemView);
            holder.setOnPhoneContactItemClickListener(onPhoneContactItemClickListener);
            // When the watermark is shown, the row gets a hover selector background.
            if (isShowWaterMark) {
                holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            }
            return holder;
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    private static class PhoneContactItemViewHolder extends BaseItemViewHolder<String> {
        private OnPhoneContactItemClickListener onPhoneContactItemClickListener;

        public PhoneContactItemViewHolder(View itemView) {
            super(itemView);
            // The listener is checked at tap time, so one set after construction still works.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhoneContactItemClickListener != null) {
                        onPhoneContactItemClickListener.onPhoneContactItemClick();
                    }
                }
            });
        }

        @Override
        public void update(String item) {

        }

        public void setOnPhoneContactItemClickListener(OnPhoneContactItemClickListener onPhoneContactItemClickListener) {
            this.onPhoneContactItemClickListener = onPhoneContactItemClickListener;
        }
    }

}
