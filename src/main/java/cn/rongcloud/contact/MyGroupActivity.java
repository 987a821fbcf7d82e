/*
 * Loads the favorite group list once in onCreate and shows each group's name in a ListView built
 * in code. A tapped row is looked up by position in a parallel list of group records and opened as
 * a group conversation through RongIM.
 */
package cn.rongcloud.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * "My groups" of the contacts tab: the groups the user keeps in the contacts; a tap opens the group chat.
 */
public class MyGroupActivity extends BaseActivity {
    /**
     * Kept index-aligned with the adapter's names, so a row position picks the right group. Both
     * lists are cleared and filled together.
     */
    private final List<FavGroupInfo> groups = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavGroupInfo group = groups.get(position);
                // The group name is passed as the conversation title.
                RongIM.getInstance().startConversation(MyGroupActivity.this, Conversation.ConversationType.GROUP,
                        group.getId(), group.getName());
            }
        });
        setContentView(listView);
        // The callback replaces the whole list: clearing first stops a second delivery from
        // duplicating rows, and a null result leaves the list empty. ArrayAdapter.add refreshes
        // the ListView itself.
        GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> result) {
                groups.clear();
                adapter.clear();
                if (result != null) {
                    for (FavGroupInfo group : result) {
                        groups.add(group);
                        adapter.add(group.getName());
                    }
                }
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_my_groups);
    }
}
