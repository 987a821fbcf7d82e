// Stand-in for the IM UI kit (io.rong.imkit, not served): the conversation list screen: header views above a list of conversations, reloaded when shown
// and when messages arrive or change.
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;

public class ConversationListFragment extends Fragment {
    protected ConversationListAdapter mAdapter;
    protected RecyclerView mList;
    protected LinearLayout mHeaderContainer;
    private ConversationListViewModel viewModel;
    private final MessageEventListener refresher = new MessageEventListener() {
        @Override public void onSendMessage(SendEvent event) { reload(); }
        @Override public void onSendMediaMessage(SendMediaEvent event) { reload(); }
        @Override public void onDownloadMessage(DownloadEvent event) { }
        @Override public void onDeleteMessage(DeleteEvent event) { reload(); }
        @Override public void onRecallEvent(RecallEvent event) { reload(); }
        @Override public void onRefreshEvent(RefreshEvent event) { reload(); }
        @Override public void onInsertMessage(InsertEvent event) { reload(); }
        @Override public void onClearMessages(ClearEvent event) { reload(); }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The screen has no pull-to-refresh, load-more paging or connection notice, unlike the
        // kit's fragment. Each message event and each resume reloads the whole list.
        View view = inflater.inflate(R.layout.rc_conversationlist_fragment, container, false);
        mHeaderContainer = view.findViewById(R.id.rc_conversationlist_header);
        mList = view.findViewById(R.id.rc_conversation_list);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = onResolveAdapter();
        mList.setAdapter(mAdapter);
        return view;
    }

    protected ConversationListAdapter onResolveAdapter() {
        return new ConversationListAdapter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
        viewModel.getConversationListLiveData().observe(getViewLifecycleOwner(), new Observer<List<BaseUiConversation>>() {
            @Override
            public void onChanged(List<BaseUiConversation> list) {
                mAdapter.setDataCollection(list);
            }
        });
        IMCenter.getInstance().addMessageEventListener(refresher);
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroyView() {
        IMCenter.getInstance().removeMessageEventListener(refresher);
        super.onDestroyView();
    }

    private void reload() {
        if (viewModel != null) {
            viewModel.getConversationList(false, false);
        }
    }

    public void addHeaderView(View view) {
        if (mHeaderContainer != null && view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mHeaderContainer.addView(view);
        }
    }
}
