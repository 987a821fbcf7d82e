/*
 * The group list is read from the database on a background handler and handed to the adapter on
 * the UI thread. Each row's listener carries its own model into confirm, and only the dialog's
 * positive button reaches forwardTo. Which branch forwardTo takes depends on the intent flags read
 * once in onCreate.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

/**
 * "Choose a group" of the forward screen: the user's groups; a tap asks for confirmation and then
 * forwards there. For a combined forward the chosen conversation goes back to the forward screen
 * (RESULT_OK with "conversations"), which sends; otherwise the messages are sent here and the
 * result 86 closes the forward screen too.
 */
public class ForwardSelectGroupActivity extends BaseActivity {
    /**
     * Spacing in milliseconds between sends of a multi-message forward. Message i is posted at i ×
     * 400 ms, so the third message (i = 2) goes at 800 ms, and the sends run in list order.
     */
    private static final long TIME_DELAY = 400;

    private ForwardSelectGroupAdapter adapter;
    private boolean isSingleForward;
    private boolean isCombineSend;
    private Message forwardMessage;
    private ArrayList<Message> forwardMessages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing SINGLE_FORWARD extra means a single-message forward. FORWARD_MESSAGE_LIST may
        // be null, and forwardTo allows for that.
        isSingleForward = intent.getBooleanExtra(ForwardConst.SINGLE_FORWARD, true);
        isCombineSend = intent.getBooleanExtra(ForwardConst.IS_COMBINE_SEND, false);
        forwardMessage = intent.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
        forwardMessages = intent.getParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST);

        // The whole screen is this list, built in code with no layout file.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ForwardSelectGroupAdapter(this);
        list.setAdapter(adapter);
        setContentView(list);
        loadGroups();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_select_forward_select_group);
        actionBar.setOptionVisible(View.GONE);
    }

    private void loadGroups() {
        // The database read stays off the UI thread. The adapter is touched only back on the UI
        // thread through runOnUiThread.
        TaskManager.getInstance().getBgHandler().post(() -> {
            List<GroupInfo> groups = GroupTask.getInstance().getAllGroupInfosFromDb();
            runOnUiThread(() -> showGroups(groups));
        });
    }

    private void showGroups(List<GroupInfo> groups) {
        List<ForwardSelectGroupAdapter.ForwardGroupModel> models = new ArrayList<>();
        // A null result shows an empty list instead of failing.
        if (groups != null) {
            for (final GroupInfo group : groups) {
                // A null group name becomes an empty string, and a null member count becomes 0 on
                // the next lines, so the model never holds null for these.
                final ForwardSelectGroupAdapter.ForwardGroupModel model = new ForwardSelectGroupAdapter.ForwardGroupModel(
                        group.getId(), group.getName() == null ? "" : group.getName(), group.getPortraitUrl(),
                        0, Conversation.ConversationType.GROUP, null);
                model.setGroupType(group.getType());
                model.setMemberCnt(group.getMemberCnt() == null ? 0 : group.getMemberCnt());
                // Each lambda captures its own final model, so a tap always confirms the group of
                // the tapped row.
                model.setListener(v -> confirm(model));
                models.add(model);
            }
        }
        adapter.setModelList(models);
    }

    private void confirm(final ForwardSelectGroupAdapter.ForwardGroupModel group) {
        ForwardMessageDialog dialog = new ForwardMessageDialog(this);
        dialog.setTitle(getString(R.string.rce_selected_contact_title));
        dialog.setName(group.getName());
        dialog.setPortraitUri(group.getPortraitUri());
        dialog.setLayoutRes(R.layout.rce_dialog_forward_message_selected_contact);
        // Only the positive button forwards. Cancelling leaves the user on this screen to pick
        // again.
        dialog.setButtonClickedListener(new ForwardMessageDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
                forwardTo(group.getId());
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
        dialog.show();
    }

    private void forwardTo(String groupId) {
        if (isCombineSend) {
            // The returned list always holds exactly one GROUP conversation, the one chosen here.
            Conversation conversation = new Conversation();
            conversation.setTargetId(groupId);
            conversation.setConversationType(Conversation.ConversationType.GROUP);
            ArrayList<Conversation> conversations = new ArrayList<>();
            conversations.add(conversation);
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("conversations", conversations));
            finish();
            return;
        }
        // isSingleForward takes precedence, so forwardMessages is read only when it is false.
        if (isSingleForward) {
            send(groupId, forwardMessage);
        } else if (forwardMessages != null) {
            for (int i = 0; i < forwardMessages.size(); i++) {
                final Message message = forwardMessages.get(i);
                // The sends are posted to a background handler, so they still run after finish()
                // below closes this screen.
                TaskManager.getInstance().getBackgroundHandler().postDelayed(() -> send(groupId, message), i * TIME_DELAY);
            }
        }
        // The toast appears as soon as the sends are queued, before any of them has gone out.
        Toast.makeText(this, R.string.rce_select_forward_message_success, Toast.LENGTH_SHORT).show();
        setResult(86);
        finish();
    }

    /** The content is sent as it is; a picture not yet on the server is skipped. */
    private void send(String groupId, Message source) {
        // Covers a single forward whose FORWARD_MESSAGE extra was missing.
        if (source == null) {
            return;
        }
        MessageContent content = source.getContent();
        // A new message addressed to the group reuses the source's content object.
        Message message = Message.obtain(groupId, Conversation.ConversationType.GROUP, content);
        if (content instanceof LocationMessage) {
            IMTask.IMKitApi.sendLocationMessage(message, null, null, null);
        } else if (!(content instanceof ImageMessage) || ((ImageMessage) content).getRemoteUri() != null) {
            IMTask.IMKitApi.sendMessage(message, null, null, null);
        }
    }
}
