// Stand-in for the IM UI kit (io.rong.imkit, not served): the input bar under a conversation: a text box, a send button and the plugins, three to a row. With an
// IExtensionClickListener set it only reports the send; an empty input sends nothing; in a conversation it builds a text message with the
// pending @-mentions, lets the input watchers adjust it and sends it through the kit.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.feature.mention.IExtensionEventWatcher;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongExtension extends LinearLayout {
    private final FrameLayout attachedInfoContainer;
    private final EditText editText;
    private final Button sendButton;
    private final GridLayout pluginBoard;
    private IExtensionClickListener extensionClickListener;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private Fragment fragment;
    private boolean emoticonTabBarEnable = true;
    private List<IPluginModule> plugins = new ArrayList<>();
    private final Map<String, List<IEmoticonTab>> emoticonTabs = new LinkedHashMap<>();

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        attachedInfoContainer = new FrameLayout(context);
        addView(attachedInfoContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setId(R.id.rc_edit_text);
        inputRow.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setId(R.id.input_panel_send_btn);
        sendButton.setText(R.string.rc_send);
        inputRow.addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pluginBoard = new GridLayout(context);
        pluginBoard.setColumnCount(3);
        addView(pluginBoard, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick(v);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (extensionClickListener != null) extensionClickListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (extensionClickListener != null) {
                    extensionClickListener.onTextChanged(s, start, before, count);
                    return;
                }
                String inserted = count > 0 ? s.subSequence(start, start + count).toString() : "";
                for (IExtensionEventWatcher watcher : RongExtensionManager.getInstance().getExtensionEventWatcher()) {
                    watcher.onTextChanged(getContext(), conversationType, targetId, start, before, inserted);
                }
                RongMentionManager.getInstance().onTextChanged(getContext(), conversationType, targetId, start, before, inserted);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (extensionClickListener != null) extensionClickListener.afterTextChanged(s);
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (extensionClickListener != null) return extensionClickListener.onKey(v, keyCode, event);
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    for (IExtensionEventWatcher watcher : RongExtensionManager.getInstance().getExtensionEventWatcher()) {
                        watcher.onDeleteClick(conversationType, targetId, editText, keyCode);
                    }
                }
                return false;
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extensionClickListener != null) extensionClickListener.onEditTextClick(editText);
            }
        });
    }

    private void onSendClick(View v) {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (extensionClickListener != null) {
            extensionClickListener.onSendToggleClick(v, text);
            editText.setText("");
            return;
        }
        if (conversationType == null) {
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        content.setMentionedInfo(RongMentionManager.getInstance().onSendButtonClick(text));
        Message message = Message.obtain(targetId, conversationType, content);
        for (IExtensionEventWatcher watcher : RongExtensionManager.getInstance().getExtensionEventWatcher()) {
            watcher.onSendToggleClick(message);
        }
        editText.setText("");
        RongIM.getInstance().sendMessage(message, null, null, null);
    }

    /** Binds the bar to a conversation screen and shows the plugins of the registered modules. */
    public void bindToConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        setConversation(type, targetId);
        RongMentionManager.getInstance().attach(editText, type, targetId);
        pluginBoard.removeAllViews();
        plugins = RongExtensionManager.getInstance().getExtensionConfig().getPluginModules(type, targetId);
        for (int i = 0; i < plugins.size(); i++) {
            final IPluginModule plugin = plugins.get(i);
            final int index = i;
            Button button = new Button(getContext());
            button.setText(plugin.obtainTitle(getContext()));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(RongExtension.this.fragment, RongExtension.this, index);
                }
            });
            GridLayout.LayoutParams cell = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            cell.width = 0;
            pluginBoard.addView(button, cell);
        }
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(fragment, this);
        }
    }

    /** Starts a screen for a plugin; its result goes back to the plugin through the conversation screen. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        // Unlike the kit, this stub does not check that requestCode is under 256 or encode the
        // plugin's position into it; the plugin argument is ignored, and the raw requestCode
        // reaches the fragment.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /** Hands a screen's result to the plugins of this bar. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        // Every plugin of the bar gets the raw requestCode here. The kit decodes the plugin's
        // position from the code and calls only that plugin, so a plugin must check requestCode
        // itself.
        for (IPluginModule plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setConversation(Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return editText;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.extensionClickListener = listener;
    }

    public void setAttachedInfo(View view) {
        attachedInfoContainer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            attachedInfoContainer.addView(view);
        }
    }

    public void collapseExtension() {
        pluginBoard.setVisibility(GONE);
        if (extensionClickListener != null) extensionClickListener.onExtensionCollapsed();
    }

    /**
     * Only stored in this stub, which draws no emoticon tab bar.
     */
    public void setEmoticonTabBarEnable(boolean enable) {
        this.emoticonTabBarEnable = enable;
    }

    /**
     * Tabs are kept by tag but never shown in this stub, which has no emoticon board.
     */
    public void addEmoticonTab(int index, IEmoticonTab tab, String tag) {
        List<IEmoticonTab> tabs = emoticonTabs.get(tag);
        if (tabs == null) {
            tabs = new ArrayList<>();
            emoticonTabs.put(tag, tabs);
        }
        tabs.add(Math.max(0, Math.min(index, tabs.size())), tab);
    }

    /**
     * These three have empty bodies in this stub, which draws no emoticon or keyboard toggle to
     * style.
     */
    public void setEmotionImageResource(int resId) {
    }

    public void setKeyBoardImageResource(int resId) {
    }

    public void initResource() {
    }

    public void setLayoutBackground(int resId) {
        setBackgroundResource(resId);
    }
}
