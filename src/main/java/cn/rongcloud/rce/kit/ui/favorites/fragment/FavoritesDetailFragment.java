/*
 * Shows one favorite in detail. It reads the UIFavoritesInfo stored by newInstance, picks a
 * content provider by message type, and lets that provider build and bind the content view. The
 * header shows a source name from local database lookups and a formatted update time. Clicks, long
 * clicks, delete and forward are all passed to the same provider. Forwarding is refused with a
 * prompt for voice items, and voice playback stops in onStop.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.provider.GifImageMessageFavoritesProvider;
import cn.rongcloud.rce.kit.ui.favorites.provider.ImageMessageFavoritesProvider;
import cn.rongcloud.rce.kit.ui.favorites.provider.SightMessageFavoritesProvider;
import cn.rongcloud.rce.kit.ui.favorites.provider.SimpleFavoritesDetailProvider;
import cn.rongcloud.rce.kit.ui.favorites.provider.TextMessageFavoritesProvider;
import cn.rongcloud.rce.kit.ui.favorites.provider.VoiceMessageFavoritesProvider;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.widget.PromptDialog;

import io.rong.imlib.model.MessageContent;

/**
 * 收藏详情 View
 */
public class FavoritesDetailFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    private View rootView;

    private TextView favoritesName;

    private TextView favoritesTime;

    private FrameLayout contentViewContainer;

    private View contentView;

    private UIFavoritesInfo uiFavoritesInfo;

    /**
     * Chosen in onCreateView from the message type; only text, voice, sight, image and GIF image
     * types assign it, so any other type leaves it null.
     */
    private SimpleFavoritesDetailProvider provider;

    private MessageContent messageContent;

    /**
     * Read to pick the provider, to block forwarding of voice items and to stop voice playback in
     * onStop.
     */
    private FavoritesTask.FavoritesMessageType messageType;

    private String getName(UIFavoritesInfo uiFavoritesInfo) {
        // The source type from the content info selects which local lookup names the source; an
        // unmatched type, or a record not found, leaves the name empty.
        FavoritesTask.FavoritesSourceType type = FavoritesTask.FavoritesSourceType.setValue(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getSourceType());
        String name = "";
        switch (type) {
            case SOURCE_TYPE_PRIVATE:
            case SOURCE_TYPE_MOMENT:
                // Private and moment sources both name the sender from the stored staff record.
                StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getSenderId());
                if (staffInfo != null) {
                    name = staffInfo.getName();
                }
                break;
            case SOURCE_TYPE_GROUP:
                GroupInfo groupInfo = GroupTask.getInstance().getGroupInfoFromDb(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getTargetId());
                if (groupInfo != null) {
                    // Joins the sender's display name in the group and the group name with a dash,
                    // as in "A—B", but only when the group is found locally.
                    name = GroupTask.getInstance().getDisplayName(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getTargetId()
                            , uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getSenderId(), "")
                            + "—" + groupInfo.getName();
                }
                break;
            case SOURCE_TYPE_PUBLIC_SERVICE:
                // A public-service source is looked up by the sender id, not the target id.
                PublicServiceInfo publicServiceInfo = PublicServiceTask.getInstance().getPublicServiceInfoFromDb(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getSenderId());
                if (publicServiceInfo != null) {
                    name = publicServiceInfo.getName();
                }
                break;
        }
        return name;
    }

    private String getTime(long timeStamp) {
        return FavoritesUtils.getFormattingDate(timeStamp, getContext());
    }

    /**
     * 创建 FavoritesDetailFragment
     *
     * @param item 需要展示的收藏
     * @return FavoritesDetailFragment 实体
     */
    public static FavoritesDetailFragment newInstance(UIFavoritesInfo item) {
        Bundle args = new Bundle();
        // The key must match the one read back in onCreateView.
        args.putParcelable("item_data", item);
        FavoritesDetailFragment fragment = new FavoritesDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(View v) {
        provider.onItemClick(v, uiFavoritesInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rce_favorites_detail_fragment, container, false);
        // Needs the arguments set by newInstance; a fragment built any other way has no item to
        // show.
        uiFavoritesInfo = (UIFavoritesInfo) getArguments().getParcelable("item_data");
        messageContent = uiFavoritesInfo.getMessage().getContent();
        favoritesName = rootView.findViewById(R.id.favorites_detail_name);
        favoritesTime = rootView.findViewById(R.id.favorites_detail_time);
        contentViewContainer = rootView.findViewById(R.id.favorites_detail_content);
        messageType = FavoritesTask.FavoritesMessageType.setValue(uiFavoritesInfo.getFavoritesInfo().getType());
        if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_TEXT.equals(messageType)) {
            provider = new TextMessageFavoritesProvider(getActivity());
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_VOICE.equals(messageType)) {
            provider = new VoiceMessageFavoritesProvider(getActivity());
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_SIGHT.equals(messageType)) {
            provider = new SightMessageFavoritesProvider(getActivity());
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_IMAGE.equals(messageType)) {
            provider = new ImageMessageFavoritesProvider(getActivity());
        } else if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_GIF_IMAGE.equals(messageType)) {
            provider = new GifImageMessageFavoritesProvider(getActivity());
        }
        favoritesName.setText(getName(uiFavoritesInfo));
        // The update date, not the create date, is formatted and inserted into the time template.
        favoritesTime.setText(String.format(getResources().getString(R.string.rce_favorites_time), getTime(uiFavoritesInfo.getFavoritesInfo().getUpdateDate())));
        // The provider creates the view for this container, and it is added before being bound
        // with the favorite.
        contentView = provider.newView(getActivity(), contentViewContainer);
        contentViewContainer.addView(contentView);
        provider.bindView(contentView, uiFavoritesInfo);

        // The fragment is the listener so each click goes to the provider along with the favorite.
        contentView.setOnClickListener(this);
        // The long-click listener goes on the content view, which takes the touch events.
        contentView.setOnLongClickListener(this);

        return rootView;
    }

    public void onFavoritesDelete() {
        // Passes the container and the favorite to the provider, which carries out the delete.
        provider.onItemDeleteClick(contentViewContainer, uiFavoritesInfo);
    }

    public void onFavoritesForward() {
        // Voice favorites cannot be forwarded: a prompt without a cancel option is shown, and the
        // method returns before reaching the provider.
        if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_VOICE.equals(messageType)) {
            PromptDialog promptDialog = PromptDialog.newInstance(getActivity(), getString(R.string.rce_favorites_voice_forbid_hint));
            promptDialog.disableCancel();
            promptDialog.show();
            return;
        }
        provider.onItemForwardClick(contentViewContainer, uiFavoritesInfo);
    }

    @Override
    public boolean onLongClick(View v) {
        provider.onItemLongClick(v, uiFavoritesInfo);
        // Returning false reports the long press as not consumed, even though the provider has
        // handled it.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only voice favorites play audio, so playback is stopped when the fragment leaves the
        // screen.
        if (FavoritesTask.FavoritesMessageType.MESSAGE_TYPE_VOICE.equals(messageType)) {
            provider.stopAudioPlay(uiFavoritesInfo);
        }
    }
}
