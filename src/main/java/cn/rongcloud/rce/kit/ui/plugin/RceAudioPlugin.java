/*
 * Supplies the icon and label of a call button in the chat input bar and starts a call when it is
 * tapped. onClick branches on the conversation type: a group loads its member list asynchronously
 * and passes every member id to CallContext.startMultiCall with the media from mediaType(), and
 * any other type goes to startSingleCall with the target id. mediaType and startSingleCall are the
 * two hooks a subclass overrides to change the media; the icon and title are overridden on their
 * own.
 */
package cn.rongcloud.rce.kit.ui.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.common.CallContext;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The input bar's voice call button: a one-to-one call in a private chat, a call with the
 * group's members in a group chat.
 */
public class RceAudioPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rce_plugin_audio);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_call_voip_audio);
    }

    @Override
    public void onClick(final Fragment currentFragment, RongExtension extension, int index) {
        final Context context = currentFragment.getActivity();
        if (extension.getConversationType() == Conversation.ConversationType.GROUP) {
            // Only the success callback is overridden here, so when the member lookup fails this
            // code starts no call.
            GroupTask.getInstance().getGroupMemberList(extension.getTargetId(), new SimpleResultCallback<List<GroupMemberInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<GroupMemberInfo> members) {
                    ArrayList<String> ids = new ArrayList<>();
                    for (GroupMemberInfo member : members) {
                        ids.add(member.getMemberId());
                    }
                    // The call starts on the UI thread, because the member list arrives through
                    // onSuccessOnUiThread.
                    CallContext.startMultiCall(context, ids, mediaType());
                }
            });
        } else {
            // Every non-group type, not only private chats, takes this one-to-one path with the
            // target id.
            startSingleCall(context, extension.getTargetId());
        }
    }

    /** The media of a group call: 0 voice, 1 video. */
    protected int mediaType() {
        return 0;
    }

    protected void startSingleCall(Context context, String targetId) {
        CallContext.startSingleAudioCall(context, targetId);
    }

    /**
     * This plugin starts nothing for a result, so there is nothing to handle here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
