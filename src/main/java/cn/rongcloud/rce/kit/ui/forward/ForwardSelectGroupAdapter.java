/*
 * Adapter that lists the groups a message can be forwarded to, one row per ForwardGroupModel,
 * using the shared image list item layout. Callers fill or replace the list through setModelList,
 * which rebinds every row. Each bind runs ForwardGroupViewHolder.update, which loads or generates
 * the group portrait, trims the name, shows the member count and group tag, and attaches the
 * model's click listener. Selection state lives on each model (isMulti, isChecked), so a caller
 * changes the model and rebinds the row to update its checkbox.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * A adapter for selecting forward group
 */
public class ForwardSelectGroupAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ForwardGroupModel> modelList;
    /**
     * Read once from the feature config in the constructor, so later config changes don't reach an
     * adapter that already exists.
     */
    private boolean isOpenWaterMark;

    public ForwardSelectGroupAdapter(Context context) {
        this.context = context;
        modelList = new ArrayList<>();
        isOpenWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Returns the live backing list, not a copy; changes made through it show only after the
     * caller notifies the adapter.
     */
    public List<ForwardGroupModel> getModelList() {
        return modelList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ForwardGroupViewHolder) {
            ForwardGroupViewHolder viewHolder = (ForwardGroupViewHolder) holder;
            // Holders of any other type are ignored; onCreateViewHolder only ever creates
            // ForwardGroupViewHolder.
            viewHolder.update(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_image_list_item, parent, false);
        ForwardGroupViewHolder holder = new ForwardGroupViewHolder(item);
        //水印模式下使用透明背景
        if(isOpenWaterMark){
            // Applied when the holder is created, not on bind, so a holder keeps this background
            // for its whole life; without watermark the layout's own background stays.
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return holder;
    }

    public void setModelList(List<ForwardGroupModel> modelList) {
        // Keeps the caller's list by reference and rebinds every row; there is no diffing, so no
        // per-item animations are produced.
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    /**
     * Plain data for one row: id feeds portrait generation, isMulti turns the checkbox on,
     * isChecked picks its drawable, and listener becomes the whole row's click handler. isMulti
     * and isChecked start false.
     */
    public static class ForwardGroupModel {
        private String id;
        private String name;
        private String portraitUri;
        private int defaultIcon;
        private Conversation.ConversationType conversationType;
        private View.OnClickListener listener;
        private boolean isMulti = false;
        private boolean isChecked = false;
        private int memberCnt;
        private GroupInfo.GroupType groupType;

        public ForwardGroupModel() {
        }

        public ForwardGroupModel(String id, String name, String portraitUri) {
            this.id = id;
            this.name = name;
            this.portraitUri = portraitUri;
        }

        public ForwardGroupModel(String id, String name, String portraitUri, int defaultIcon, Conversation.ConversationType conversationType, View.OnClickListener listener) {
            this.id = id;
            this.name = name;
            this.portraitUri = portraitUri;
            this.defaultIcon = defaultIcon;
            this.conversationType = conversationType;
            this.listener = listener;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public int getDefaultIcon() {
            return defaultIcon;
        }

        public GroupInfo.GroupType getGroupType() {
            return groupType;
        }

        public String getId() {
            return id;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public int getMemberCnt() {
            return memberCnt;
        }

        public String getName() {
            return name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public boolean isMulti() {
            return isMulti;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public void setDefaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public void setMemberCnt(int memberCnt) {
            this.memberCnt = memberCnt;
        }

        public void setMulti(boolean multi) {
            isMulti = multi;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }
    }


    /**
     * Looks up the row's views once; the delete button is hidden for good and the checkbox starts
     * hidden, shown later per bind only in multi-select mode.
     */
    public class ForwardGroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView portraitImageView;
        private TextView nameTextView;
        private TextView detailTextView;
        private TextView imgGroupType;
        private CheckBox checkBox;
        private View view;

        public ForwardGroupViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.rce_checkbox);
            portraitImageView = itemView.findViewById(R.id.rce_portrait);
            nameTextView = itemView.findViewById(R.id.rce_title);
            detailTextView = itemView.findViewById(R.id.rce_detail);
            imgGroupType = itemView.findViewById(R.id.my_group_type);
            itemView.findViewById(R.id.rce_delete).setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            view = itemView;
        }

        public void update(int position) {
            ForwardGroupModel model = modelList.get(position);
            // When the stored portrait isn't found, one is generated from the group id; the
            // callback loads it into this holder's image and saves the new URI on the model, so a
            // later bind of the same model takes the else branch.
            if (!GroupTask.getInstance().isGroupPortraitExist(model.getPortraitUri())) {
                GroupTask.getInstance().generateAndRefreshGroupPortrait(model.getId(), new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri uri) {
                        RceGlideManager.getInstance().loadPortrait(uri, portraitImageView);
                        model.setPortraitUri(uri.toString());
                    }
                });
            } else {
                RceGlideManager.getInstance().loadPortrait(model.getPortraitUri(), portraitImageView, model.getDefaultIcon());
            }
            // Shows only the text before the first '(': a name of "Sales (12)" displays as "Sales
            // " with the trailing space kept, and a name starting with '(' shows as empty.
            if (model.getName().contains("(")) {
                nameTextView.setText(model.getName().substring(0, model.getName().indexOf("(")));
            } else {
                nameTextView.setText(model.getName());
            }
            // The member count is formatted into the rce_member_count string with memberCnt, which
            // stays 0 if it was never set.
            detailTextView.setText(String.format(itemView.getContext().getString(R.string.rce_member_count), model.getMemberCnt()));
            // Every branch sets the tag's visibility, so a recycled row that showed a tag hides it
            // when the new model has no known group type.
            if (model.getGroupType() == GroupInfo.GroupType.DEPARTMENT) {
                imgGroupType.setVisibility(View.VISIBLE);
                imgGroupType.setText(R.string.rce_group_tag_department);
            } else if (model.getGroupType() == GroupInfo.GroupType.COMPANY) {
                imgGroupType.setVisibility(View.VISIBLE);
                imgGroupType.setText(R.string.rce_group_tag_company);
            } else if (model.getGroupType() == GroupInfo.GroupType.ALL) {
                imgGroupType.setVisibility(View.VISIBLE);
                imgGroupType.setText(R.string.rce_group_tag_all);
            } else {
                imgGroupType.setVisibility(View.GONE);
            }
            // The row uses the model's listener directly; with a null listener the row gets no
            // click handler.
            view.setOnClickListener(model.getListener());
            // The check state is drawn by swapping the checkbox background, not through
            // setChecked, so the row must be rebound after isChecked changes.
            if (model.isMulti) {
                checkBox.setVisibility(View.VISIBLE);
                if (model.isChecked()) {
                    checkBox.setBackgroundResource(R.drawable.rce_ic_checkbox_full);
                } else {
                    checkBox.setBackgroundResource(R.drawable.rce_ic_checkbox_none);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

    }

}
