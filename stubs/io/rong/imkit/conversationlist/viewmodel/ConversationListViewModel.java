// Stand-in for the IM UI kit (io.rong.imkit, not served): loads the conversation list from the IM client, top ones first, gathering the types that the
// data processor names into one row each.
package io.rong.imkit.conversationlist.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.rong.imkit.config.BaseDataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.conversationlist.model.SingleConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class ConversationListViewModel extends AndroidViewModel {
    private final MutableLiveData<List<BaseUiConversation>> conversationListLiveData = new MutableLiveData<>();

    public ConversationListViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<BaseUiConversation>> getConversationListLiveData() {
        return conversationListLiveData;
    }

    /**
     * This stub ignores loadMore and isEventManual and fetches the whole list in one call, while
     * the kit's view model loads conversations page by page.
     */
    public void getConversationList(boolean loadMore, boolean isEventManual) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                conversationListLiveData.postValue(toUi(conversations));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    private List<BaseUiConversation> toUi(List<Conversation> conversations) {
        List<Conversation> list = conversations == null ? new ArrayList<Conversation>() : new ArrayList<>(conversations);
        BaseDataProcessor<Conversation> processor = RongConfigCenter.conversationListConfig().getDataProcessor();
        list = processor.filtered(list);
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        List<BaseUiConversation> result = new ArrayList<>();
        Set<Conversation.ConversationType> gathered = new HashSet<>();
        for (Conversation c : list) {
            Conversation.ConversationType type = c.getConversationType();
            if (processor.isGathered(type)) {
                if (gathered.add(type)) result.add(new GatheredConversation(getApplication(), c));
                continue;
            }
            if (c.getConversationTitle() == null) {
                if (type == Conversation.ConversationType.GROUP) {
                    Group group = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
                    if (group != null) c.setConversationTitle(group.getName());
                } else {
                    UserInfo user = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
                    if (user != null) c.setConversationTitle(user.getName());
                }
            }
            result.add(new SingleConversation(getApplication(), c));
        }
        return result;
    }
}
