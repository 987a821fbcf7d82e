/*
 * Fetches the friend list through FriendTask when the view is made and passes it to the base list,
 * whose adapter here shows every friend in a starred-contact row. Each row reports taps back to
 * this fragment. It forwards them to the inherited listener when one is set, or else opens
 * UserDetailActivity.
 */
package cn.rongcloud.contactx.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import cn.rongcloud.contact.R;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.portal.viewHolder.StarContactItemViewHolder;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * The user's friends; a tap opens the friend's card.
 */
public class FriendListFragment extends BaseStaffListFragment implements OnStaffItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rce_contactx_contact_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FriendTask.getInstance().getFriendList(new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> friends) {
                // The result can arrive after the fragment is detached, and it is then dropped.
                if (isAdded()) {
                    setStaffList(friends);
                }
            }
        });
    }

    @Override
    protected BaseStaffListAdapter onResolveAdapter() {
        // Passes false as the watermark flag.
        return new BaseStaffListAdapter(this, false) {
            @Override
            protected int getStaffViewType() {
                // Every row uses the starred-contact layout instead of the checkable default, so
                // all rows share one view type.
                return R.layout.rce_contactx_contact_star_staff_item;
            }

            @NonNull
            @Override
            public BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Inflates whatever layout the view type names. Only one type reaches here, so
                // every holder is a StarContactItemViewHolder.
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                StarContactItemViewHolder holder = new StarContactItemViewHolder(view);
                holder.setClickListener(FriendListFragment.this);
                return holder;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(@NonNull BaseItemViewHolder holder, int position) {
                // The unchecked call relies on every wrapper holding a StaffInfo, which
                // setStaffList guarantees.
                holder.update(items.get(position).getItemValue());
            }
        };
    }

    @Override
    public void onStaffItemClick(String staffId) {
        // onStaffItemClickListener is inherited from the base fragment; when set, it replaces
        // opening the card.
        if (onStaffItemClickListener != null) {
            onStaffItemClickListener.onStaffItemClick(staffId);
            return;
        }
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, staffId);
        startActivity(intent);
    }
}
