/*
 * Feeds a RecyclerView of forward targets from one list of ListItemModel objects, where the
 * concrete model subclass chooses the row layout. getItemViewType returns the layout resource id
 * itself, and onCreateViewHolder inflates that id and pairs it with the matching ItemViewHolder.
 * Binding goes through each holder's update(position), which reads the model at that position from
 * modelList and casts it back to its subclass, so the model type at a position must match its
 * holder type. The list is shared with the caller through getModelList and setModelList.
 * Multi-select state comes from the owning ForwardActivity, and the watermark flag is read once at
 * construction.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ForwardAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the context for drawable lookup in onCreateViewHolder and the multi-select mode
     * queried on every recent-contact bind.
     */
    private ForwardActivity activity;
    private List<ListItemModel> modelList;
    /**
     * Read once in the constructor, so a later change to the feature config does not affect an
     * adapter that already exists.
     */
    private boolean isOpenWaterMark;

    public ForwardAdapter(ForwardActivity activity) {
        this.activity = activity;
        modelList = new ArrayList<>();
        isOpenWaterMark= FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setModelList was given null instead of a list.
        return modelList != null ? modelList.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        ListItemModel itemModel = modelList.get(position);
        // Using layout ids as view types lets onCreateViewHolder inflate viewType directly,
        // without a separate mapping table.
        if (itemModel instanceof DividerModel) {
            return R.layout.rce_item_forward_message_divider;
        } else if (itemModel instanceof SelectModel) {
            return R.layout.rce_item_forward_message_select;
        } else if (itemModel instanceof RecentContactModel) {
            return R.layout.rce_check_contact_item;
        }

        // A model of any other class, including a bare ListItemModel, gets the superclass default
        // type.
        return super.getItemViewType(position);
    }

    /**
     * Returns the live list, not a copy; the RecyclerView redraws edits to it only after a notify
     * call.
     */
    public List<ListItemModel> getModelList() {
        return modelList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).update(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType here is a layout resource id produced by getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = null;
        if (viewType == R.layout.rce_item_forward_message_divider) {
            holder = new DividerViewHolder(view);
        } else if (viewType == R.layout.rce_item_forward_message_select) {
            holder = new SelectContactViewHolder(view);
        } else if (viewType == R.layout.rce_check_contact_item) {
            holder = new RecentContactViewHolder(view);
        }
        // With the watermark enabled, clickable rows get a transparent hover background
        if (isOpenWaterMark&&!(holder instanceof DividerViewHolder)){
            // Replaces whatever background the inflated layout had; divider rows are excluded by
            // the check above.
            holder.itemView.setBackground(ContextCompat.getDrawable(activity, R.drawable.rce_selector_item_hover_transparent));
        }
        return holder;
    }

    /**
     * Keeps the given reference as is; the caller must notify the adapter afterwards for the rows
     * to refresh.
     */
    public void setModelList(List<ListItemModel> contactList) {
        this.modelList = contactList;
    }

    /**
     * Row showing a SelectModel's name, with the model's click listener on the whole item view.
     */
    public class SelectContactViewHolder extends ItemViewHolder {

        private View view;

        private TextView nameTextView;
        private View mainView;

        public SelectContactViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.tv_title);
            // Both fields hold the item root; update reads only view.
            mainView = this.view = view;
        }

        @Override
        public void update(int position) {
            SelectModel selectModel = (SelectModel) modelList.get(position);
            nameTextView.setText(selectModel.getName());

            // Reset on every bind because holders are recycled and would otherwise keep an earlier
            // row's listener.
            view.setOnClickListener(selectModel.getListener());
        }
    }

    /**
     * Row for a RecentContactModel: portrait, name, an optional group tag, and a checkbox shown
     * only in multi-select mode.
     */
    public class RecentContactViewHolder extends ItemViewHolder {

        private ImageView checkBox;
        private ImageView portraitImageView;
        private TextView nameTextView;

        private TextView departIconImage;

        private View view;

        public RecentContactViewHolder(View view) {
            super(view);
            checkBox = (ImageView) view.findViewById(R.id.rce_checkbox);
            portraitImageView = (ImageView) view.findViewById(R.id.rce_portrait);
            nameTextView = (TextView) view.findViewById(R.id.rce_title);
            departIconImage = (TextView) view.findViewById(R.id.rce_depart_icon);
            // The shared contact-item layout has a delete control that this list hides once here;
            // no bind makes it visible again.
            view.findViewById(R.id.rce_delete).setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            this.view = view;
        }

        @Override
        public void update(int position) {
            RecentContactModel recentContactModel = (RecentContactModel) modelList.get(position);

            // With no portrait URI, a default avatar is generated asynchronously from name and id.
            // The callback stores the resulting URI on the model and refreshes the whole list, so
            // the next bind takes the non-empty path and does not generate again. Until then this
            // bind passes the still-empty URI to loadPortrait along with the model's default icon.
            if (TextUtils.isEmpty(recentContactModel.getPortraitUri())) {
                DefaultPortraitGenerate.generateDefaultAvatarAsync(recentContactModel.getName(), recentContactModel.getId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                    @Override
                    public void onPortraitUriOnUiThread(String uri) {
                        recentContactModel.setPortraitUri(uri);
                        notifyDataSetChanged();
                    }
                });
            }
            // The file-transfer robot id gets a fixed icon and label whatever the model holds. The
            // label survives only when the model name is empty, because a non-empty name is
            // written over it by the else branch below.
            if (FeatureConfigManager.getInstance().getFileTransferRobotId().equals(recentContactModel.getId())){
                portraitImageView.setImageResource(R.drawable.rce_file_help);
                nameTextView.setText(R.string.rce_file_transfer);
            }else {
                RceGlideManager.getInstance().loadPortrait(recentContactModel.getPortraitUri(), portraitImageView, recentContactModel.getDefaultIcon());
            }
            if (!TextUtils.isEmpty(recentContactModel.getName())){
                // Private conversations other than the robot append the id, e.g. name "Sales" with
                // id "42" displays as "Sales(42)".
                if (recentContactModel.getConversationType() == Conversation.ConversationType.PRIVATE&&!FeatureConfigManager.getInstance().getFileTransferRobotId().equals(recentContactModel.getId())) {
                    nameTextView.setText(recentContactModel.getName()+"("
                            + recentContactModel.getId() +")");
                } else {
                    nameTextView.setText(recentContactModel.getName());
                }
            }else {
                // Cleared explicitly because a recycled holder may still show a previous row's
                // name; the robot row keeps its fixed label.
                if (!FeatureConfigManager.getInstance().getFileTransferRobotId().equals(recentContactModel.getId())) {
                    nameTextView.setText("");
                }
            }
            // DEPARTMENT, COMPANY and ALL each show their own text tag; any other type, or null,
            // hides it so a recycled row does not keep a stale tag.
            if (recentContactModel.getGroupType()!=null){
                if (recentContactModel.getGroupType().equals(GroupInfo.GroupType.DEPARTMENT)){
                    departIconImage.setVisibility(View.VISIBLE);
                    departIconImage.setText(R.string.rce_group_tag_department);
                }else if (recentContactModel.getGroupType().equals(GroupInfo.GroupType.COMPANY)){
                    departIconImage.setVisibility(View.VISIBLE);
                    departIconImage.setText(R.string.rce_group_tag_company);
                }else if (recentContactModel.getGroupType().equals(GroupInfo.GroupType.ALL)){
                    departIconImage.setVisibility(View.VISIBLE);
                    departIconImage.setText(R.string.rce_group_tag_all);
                }else {
                    departIconImage.setVisibility(View.GONE);
                }
            }else {
                departIconImage.setVisibility(View.GONE);
            }
            view.setOnClickListener(recentContactModel.getListener());
            // Checkbox visibility follows the activity's mode at bind time, so switching mode
            // needs a data-set refresh to update rows already on screen.
            if (activity.isMulti()) {
                checkBox.setVisibility(View.VISIBLE);
                if (recentContactModel.isChecked()) {
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                } else {
                    checkBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Divider rows have no data to bind.
     */
    public class DividerViewHolder extends ItemViewHolder {

        public DividerViewHolder(View view) {
            super(view);
        }

        @Override
        public void update(int position) {
        }
    }

    /**
     * Base holder that lets onBindViewHolder call update(position) without knowing the concrete
     * row type.
     */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View view) {
            super(view);
        }

        public abstract void update(int position);
    }

    /**
     * Base model; the id is the only field shared by all row kinds.
     */
    public static class ListItemModel {
        String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Has no fields; its class alone makes getItemViewType choose the divider layout.
     */
    public static class DividerModel extends ListItemModel {

    }

    public static class SelectModel extends ListItemModel {
        private String name;

        private View.OnClickListener listener;

        public SelectModel() {
        }

        public SelectModel(String name, View.OnClickListener listener) {
            this.name = name;
            this.listener = listener;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public String getName() {
            return name;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * isChecked starts false, is changed by the caller through setChecked, and is shown only while
     * the activity is in multi-select mode.
     */
    public static class RecentContactModel extends ListItemModel {
        private boolean isChecked = false;
        private String name;
        private GroupInfo.GroupType groupType;
        private String portraitUri;
        private io.rong.imlib.model.Conversation.ConversationType conversationType;
        private int defaultIcon;
        private View.OnClickListener listener;

        public RecentContactModel() {
        }

        /**
         * Stores conversationType and defaultIcon independently, without the icon derivation that
         * setConversationType performs.
         */
        public RecentContactModel(String id, String name, String portraitUri, int defaultIcon, io.rong.imlib.model.Conversation.ConversationType conversationType,
                                  View.OnClickListener listener) {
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

        public View.OnClickListener getListener() {
            return listener;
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

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * Also overwrites defaultIcon: GROUP gets the group portrait and every other type the
         * single-user portrait. Call setDefaultIcon afterwards to keep a custom icon; a null type
         * throws NullPointerException from equals.
         */
        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
            defaultIcon = conversationType.equals(Conversation.ConversationType.GROUP) ?
                    R.drawable.rce_ic_group_portrait  : R.drawable.rce_default_portrait;
        }

        public void setDefaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        public void setGroupType(GroupInfo.GroupType groupType) {
            this.groupType = groupType;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }
    }
}
