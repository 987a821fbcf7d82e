/*
 * Shared base for rows in the favorites list. It keeps the context given at construction and
 * offers helpers that turn a stored favorite's source type, sender and target into a display name.
 * Another helper builds a Message that subclasses fill with decoded content during update. getName
 * and renderMessage both map the stored source type through FavoritesSourceType.setValue, and
 * renderMessage relies on getConversationType for the conversation type.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Random;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Binds one favorite's data to this row's views each time the row is shown.
     */
    public abstract void update(UIFavoritesInfo uiFavoritesInfo);

    /**
     * Moment favorites map to PRIVATE, the same as private chats. A source type not listed here
     * leaves the result null.
     */
    public Conversation.ConversationType getConversationType(FavoritesTask.FavoritesSourceType favoritesSourceType) {
        Conversation.ConversationType result = null;
        switch (favoritesSourceType) {
            case SOURCE_TYPE_PRIVATE:
                result =  Conversation.ConversationType.PRIVATE;
                break;
            case SOURCE_TYPE_MOMENT:
                result = Conversation.ConversationType.PRIVATE;
                break;
            case SOURCE_TYPE_GROUP:
                result = Conversation.ConversationType.GROUP;
                break;
            case SOURCE_TYPE_PUBLIC_SERVICE:
                result = Conversation.ConversationType.APP_PUBLIC_SERVICE;
                break;
        }
        return result;
    }


    /**
     * Name shown for the favorite's origin. Private and moment items use the sender's staff name,
     * looked up by sender id. Group and public service items use the name looked up by target id.
     * The result is an empty string when a lookup finds nothing or the type is not listed.
     */
    protected String getName(UIFavoritesInfo uiFavoritesInfo) {
        FavoritesTask.FavoritesSourceType favoritesSourceType = FavoritesTask.FavoritesSourceType.setValue(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getSourceType());
        String sourceName = "";
        switch (favoritesSourceType) {
            case SOURCE_TYPE_PRIVATE:
            case SOURCE_TYPE_MOMENT:
            {
                StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getSenderId());
                if (staffInfo != null) {
                    sourceName = staffInfo.getName();
                }
                break;
            }
            case SOURCE_TYPE_GROUP:
            {
                GroupInfo groupInfo = GroupTask.getInstance().getGroupInfoFromDb(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getTargetId());
                if (groupInfo != null) {
                    sourceName = groupInfo.getName();
                }
                break;
            }
            case SOURCE_TYPE_PUBLIC_SERVICE:
            {
                PublicServiceInfo info = PublicServiceTask.getInstance().getPublicServiceInfoFromDb(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getTargetId());
                if (info != null) {
                    sourceName = info.getName();
                }
                break;
            }
        }
        return sourceName;
    }


    protected Message renderMessage(UIFavoritesInfo uiFavoritesInfo) {
        Message result = new Message();
        result.setUId(uiFavoritesInfo.getFavoritesInfo().getUid());
        // nextInt(999) gives 0..998, so the id falls in 1..999. It can repeat between rows and is
        // not tied to a stored message.
        result.setMessageId(new Random().nextInt(999) + 1);
        result.setSenderUserId(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getSenderId());
        result.setTargetId(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getTargetId());
        result.setConversationType(getConversationType(FavoritesTask.FavoritesSourceType.setValue(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getSourceType())));
        // Sent time is the favorite's creation date.
        result.setSentTime(uiFavoritesInfo.getFavoritesInfo().getCreateDate());
        return result;
    }
}
