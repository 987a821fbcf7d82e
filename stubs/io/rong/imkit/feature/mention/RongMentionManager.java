// Stand-in for the IM UI kit (io.rong.imkit, not served): @-mentions in a group's input bar. Typing "@" asks the app to pick a member; mentionMember puts
// "@name " into the text and remembers the id; the send takes the ids whose "@name" is still in the text.
package io.rong.imkit.feature.mention;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private IMentionedInputListener mentionedInputListener;
    private EditText editText;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final Map<String, String> mentioned = new LinkedHashMap<>();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        this.mentionedInputListener = listener;
    }

    public void attach(EditText editText, Conversation.ConversationType type, String targetId) {
        this.editText = editText;
        this.conversationType = type;
        this.targetId = targetId;
        mentioned.clear();
    }

    public void onTextChanged(Context context, Conversation.ConversationType type, String targetId, int start, int before,
                              String inserted) {
        if ("@".equals(inserted) && type == Conversation.ConversationType.GROUP && mentionedInputListener != null) {
            mentionedInputListener.onMentionedInput(type, targetId);
        }
    }

    /** Puts "@name " at the cursor, replacing an "@" just typed. */
    public void mentionMember(UserInfo userInfo) {
        if (userInfo == null || editText == null || userInfo.getUserId() == null) {
            return;
        }
        String name = userInfo.getName() == null ? userInfo.getUserId() : userInfo.getName();
        int cursor = Math.max(0, editText.getSelectionStart());
        String text = editText.getText().toString();
        int from = cursor > 0 && text.charAt(cursor - 1) == '@' ? cursor - 1 : cursor;
        String insert = "@" + name + " ";
        editText.getText().replace(from, cursor, insert);
        editText.setSelection(Math.min(editText.length(), from + insert.length()));
        mentioned.put(userInfo.getUserId(), "@" + name);
    }

    /** The mentions still present in the text being sent, or null; the pending list is emptied. */
    public MentionedInfo onSendButtonClick(String text) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : mentioned.entrySet()) {
            if (text.contains(e.getValue())) ids.add(e.getKey());
        }
        mentioned.clear();
        if (ids.isEmpty()) {
            return null;
        }
        MentionedInfo.MentionedType type = ids.contains("ALL") ? MentionedInfo.MentionedType.ALL : MentionedInfo.MentionedType.PART;
        return new MentionedInfo(type, ids, null);
    }
}
