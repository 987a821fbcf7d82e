/*
 * Activity that lists the contacts already picked as forward targets and lets the user remove
 * them. onCreate reads the selected contacts from the intent, keeps only the checkable ones and
 * fills missing names and portraits from the local staff database; the inner adapter and view
 * holder render that list. Each removal also unchecks the entry in PickManager and records its id,
 * and on back the recorded ids go back to the caller in the REMOVED extra with RESULT_OK.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.group.SelectedContactInfo;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 转发选择群聊时候已选择列表页
 */
public class ForwardSelectedDetailActivity extends BaseActivity {
    private Collection<SelectedContactInfo> contactModels;
    /**
     * Rows shown on screen: the checkable subset of contactModels in intent order. The adapter,
     * the title and the delete handler all index into this list.
     */
    private List<SelectedContactInfo> contactModelList = new ArrayList<>();

    private SelectedContactAdapter adapter;
    private ActionBar actionBar;
    /**
     * Ids removed on this screen, in removal order; created in onCreate and returned to the caller
     * on back.
     */
    private ArrayList<String> removedList;

    private void setactionBarTitle() {
        actionBar.setTitle(String.format(getString(R.string.rce_selected_contacts_count), contactModelList.size()));
    }

    @Override
    public void onBackClick() {
        //有移除的成员时，将移除列表返回给上一页
        if (removedList.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(ForwardConst.REMOVED, removedList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // With nothing removed, the default back handling runs and no result intent is set.
            super.onBackClick();
        }

    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through onBackClick so removals are reported either way.
        onBackClick();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The list is built before super.onCreate; the title set in onCreateActionBar reads
        // contactModelList.size(), so the list has to be filled before that callback runs.
        contactModels = getIntent().getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        for (SelectedContactInfo contact : contactModels) {
            // Contacts that aren't checkable are left out. A stored staff record fills only a name
            // or portrait that is empty; values already on the contact are kept.
            if (contact.isCheckable()) {
                StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(contact.getId());
                if (staffInfo != null && TextUtils.isEmpty(contact.getName())) {
                    contact.setName(staffInfo.getName());
                }
                if (staffInfo != null && TextUtils.isEmpty(contact.getPortraitUrl())) {
                    contact.setPortraitUrl(staffInfo.getPortraitUrl());
                }
                contactModelList.add(contact);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_selected_contact);
        removedList = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectedContactAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        actionBar.setOptionVisible(View.GONE);
        actionBar.setBackDrawable(getResources().getDrawable(R.drawable.rce_ic_nav_back));
        setactionBarTitle();

    }

    private class SelectedContactViewHolder extends RecyclerView.ViewHolder {
        private ImageView portraitImageView;
        private CheckBox checkBox;
        private TextView titleTextView;
        private TextView detailTextView;
        private TextView departIcon;
        private ImageView deleteImageView;

        SelectedContactViewHolder(View itemView) {
            super(itemView);
            portraitImageView = itemView.findViewById(R.id.rce_portrait);
            checkBox = itemView.findViewById(R.id.rce_checkbox);
            titleTextView = itemView.findViewById(R.id.rce_title);
            detailTextView = itemView.findViewById(R.id.rce_detail);
            departIcon = itemView.findViewById(R.id.my_group_type);
            deleteImageView = itemView.findViewById(R.id.rce_delete);
            // Removes the tapped contact from the list, records its id, unchecks it in the picker,
            // then animates the removal and refreshes the count in the title.
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition gives a negative value when the holder has no current
                    // position, such as during a removal, so such taps are ignored.
                    if (position >= 0) {
                        SelectedContactInfo model = contactModelList.get(position);
                        contactModelList.remove(model);
                        removedList.add(model.getId());
                        //同步取消选择器中的选中状态
                        if(model.getConversationType() != Conversation.ConversationType.PRIVATE){
                            PickManager.getInstance().removeCheckedDepart(model.getId());
                        } else {
                            PickManager.getInstance().removeCheckedStaff(model.getId());
                        }
                        adapter.notifyItemRemoved(position);
                        // Same text as setactionBarTitle: with 3 contacts and one deleted, the
                        // title is formatted with 2.
                        actionBar.setTitle(String.format(getString(R.string.rce_selected_contacts_count), contactModelList.size()));
                    }
                }
            });
        }

        void update(int position) {
            SelectedContactInfo model = contactModelList.get(position);
            // Visibility is reset on every bind because holders are recycled: title, portrait and
            // delete shown, checkbox and detail hidden.
            titleTextView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            detailTextView.setVisibility(View.GONE);
            deleteImageView.setVisibility(View.VISIBLE);
            portraitImageView.setVisibility(View.VISIBLE);
            if (model != null) {
                String portraitUrl = model.getPortraitUrl();
                // With no portrait URL, the contact id is passed to the portrait loader instead,
                // with the default portrait as placeholder.
                if (TextUtils.isEmpty(portraitUrl)) {
                    RceGlideManager.getInstance().loadPortrait(model.getId(), portraitImageView, R.drawable.rc_default_portrait);
                } else {
                    RceGlideManager.getInstance().loadPortrait(portraitUrl, portraitImageView, R.drawable.rc_default_portrait);
                }
                titleTextView.setText(model.getName());
            }

            if (model.getGroupType() != null) {
                if (model.getGroupType().equals(GroupInfo.GroupType.DEPARTMENT)) {
                    departIcon.setText(R.string.rce_group_tag_department);
                    departIcon.setVisibility(View.VISIBLE);
                } else if (model.getGroupType().equals(GroupInfo.GroupType.COMPANY)) {
                    departIcon.setText(R.string.rce_group_tag_company);
                    departIcon.setVisibility(View.VISIBLE);
                } else if (model.getGroupType().equals(GroupInfo.GroupType.ALL)) {
                    departIcon.setText(R.string.rce_group_tag_all);
                    departIcon.setVisibility(View.VISIBLE);
                } else {
                    departIcon.setVisibility(View.GONE);
                }
            } else {
                departIcon.setVisibility(View.GONE);
            }

        }
    }

    private class SelectedContactAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return contactModelList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The layout resource id doubles as the view type, and onCreateViewHolder inflates
            // that id directly, so every row uses one layout.
            return R.layout.rce_image_list_item;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SelectedContactViewHolder) holder).update(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return new SelectedContactViewHolder(item);
        }
    }

}
