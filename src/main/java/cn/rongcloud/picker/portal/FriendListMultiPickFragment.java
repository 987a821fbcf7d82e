/*
 * A checkable staff list filled with the user's friends: once the view exists, it asks FriendTask
 * for the friend list and hands the result to setStaffList from the base class.
 */
package cn.rongcloud.picker.portal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * The user's friends with check boxes, for picking people.
 */
public class FriendListMultiPickFragment extends BaseCheckableStaffListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the contacts page layout.
        return inflater.inflate(R.layout.rce_contactx_contact_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FriendTask.getInstance().getFriendList(new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> friends) {
                // The reply can arrive after the fragment is detached, so the list is set only
                // while it is still added.
                if (isAdded()) {
                    setStaffList(friends);
                }
            }
        });
    }
}
