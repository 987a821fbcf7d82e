/*
 * Shows the pending and handled requests to join groups, each row a text plus a pass button.
 * onCreate builds the adapter over the requests list, then load fetches the list and replaces its
 * contents on the UI thread. A successful pass calls load again, so the row's status and button
 * refresh. Opening the screen also clears the approval unread count.
 */
package cn.rongcloud.group;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupJoinApprovalInfo;

/**
 * The requests to join groups the user approves (the approval robot's conversation): who asked to
 * join which group, with a button that lets them in.
 */
public class GroupJoinApprovalListActivity extends BaseActivity {
    /**
     * Rows shown by the adapter; only load's callback rewrites it, always clearing before adding.
     */
    private final List<GroupJoinApprovalInfo> requests = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return requests.size();
            }

            @Override
            public GroupJoinApprovalInfo getItem(int position) {
                return requests.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final GroupJoinApprovalInfo info = requests.get(position);
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setPadding(24, 24, 24, 24);
                TextView text = new TextView(parent.getContext());
                text.setText(getString(R.string.rce_group_join_request, info.getReceiverName(), info.getGroupName()));
                // Zero width with weight 1 lets the text fill whatever width is left by the
                // button, which is added after it at its natural size.
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                Button pass = new Button(parent.getContext());
                pass.setText(R.string.rce_group_join_pass);
                // Only a request still pending approval can be passed; handled ones keep a
                // disabled button.
                pass.setEnabled(info.getJoinApprovalStatus() == GroupJoinApprovalInfo.GroupJoinApprovalStatus.PENDING_APPROVAL);
                // Only the true result is handled here: it reloads the list, so the passed request
                // returns with its new status and its button disabled.
                pass.setOnClickListener(v -> GroupTask.getInstance().groupJoinApproveOperation(info.getGroupId(),
                        info.getReceiverId(), GroupTask.GroupApproveOperation.PASS, new BooleanResultCallback() {
                            @Override
                            public void onTrueOnUiThread() {
                                load();
                            }
                        }));
                row.addView(pass);
                return row;
            }
        };
        listView.setAdapter(adapter);
        setContentView(listView);
        // load runs after the adapter is assigned because its callback calls
        // adapter.notifyDataSetChanged.
        load();
        // The unread count is cleared with no callback, so its result is not checked.
        GroupTask.getInstance().clearApprovalUnreadCount(null);
    }

    private void load() {
        GroupTask.getInstance().getGroupJoinApprovalList(new SimpleResultCallback<List<GroupJoinApprovalInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupJoinApprovalInfo> list) {
                requests.clear();
                // A null list leaves the screen empty rather than failing.
                if (list != null) requests.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_group_join_approval);
    }
}
