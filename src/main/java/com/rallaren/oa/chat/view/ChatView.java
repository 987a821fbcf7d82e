/*
 * Wraps the chat screen's inflated layout. It looks up the title bar, message list, input bar,
 * emotion panel and more-menu once, then exposes small show, hide and setter methods for the chat
 * activity to call. initModule must run after inflation and before any other method, since every
 * view field is null until then. The emotion panel and more-menu are kept mutually exclusive, both
 * can be sized to the keyboard height stored in SharePreferenceManager, and size changes of this
 * view are reported as keyboard state changes.
 */
package com.rallaren.oa.chat.view;

import android.app.FragmentManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.chat.utils.SharePreferenceManager;

import im.chat.ui.kit.adapter.ChatAdapter;

/**
 * 聊天界面：标题栏、消息列表、输入栏、表情面板和更多菜单
 */
public class ChatView extends LinearLayout {

    /**
     * Receives this view's size changes after the first layout.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Receives 1 when this view gets shorter and -1 when it does not.
     */
    public interface OnKbdStateListener {
        void onKbdStateChanged(int state);
    }

    private TextView titleText;
    private TextView groupNumText;
    private Button returnButton;
    private Button rightButton;
    private DropDownListView listView;
    private Button switchVoiceButton;
    private EditText inputView;
    private RecordVoiceButton voiceButton;
    private Button expressionButton;
    private Button addFileButton;
    private Button sendButton;
    private View expression;
    private View moreMenu;
    private OnSizeChangedListener sizeChangedListener;
    private OnKbdStateListener kbdStateListener;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caches the child views. Every id must exist in the inflated layout, or later calls on that
     * field fail.
     */
    public void initModule(float density, int densityDpi, FragmentManager fragmentManager) {
        titleText = (TextView) findViewById(R.id.jmui_title);
        groupNumText = (TextView) findViewById(R.id.jmui_group_num_tv);
        returnButton = (Button) findViewById(R.id.jmui_return_btn);
        rightButton = (Button) findViewById(R.id.jmui_right_btn);
        listView = (DropDownListView) findViewById(R.id.jmui_chat_list);
        switchVoiceButton = (Button) findViewById(R.id.jmui_switch_voice_ib);
        inputView = (EditText) findViewById(R.id.jmui_chat_input_et);
        voiceButton = (RecordVoiceButton) findViewById(R.id.jmui_voice_btn);
        expressionButton = (Button) findViewById(R.id.jmui_expression_btn);
        addFileButton = (Button) findViewById(R.id.jmui_add_file_btn);
        sendButton = (Button) findViewById(R.id.jmui_send_msg_btn);
        expression = findViewById(R.id.jmui_expression_ll);
        moreMenu = findViewById(R.id.jmui_more_menu_tl);
        // 有文字时显示发送按钮，否则显示添加文件按钮
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = s.length() > 0;
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                addFileButton.setVisibility(hasText ? GONE : VISIBLE);
            }
        });
    }

    /**
     * One listener receives clicks from all these buttons and must tell them apart by view id.
     * Every id must be present, since the result of findViewById is used without a null check.
     */
    public void setListeners(OnClickListener listener) {
        int[] ids = {R.id.jmui_return_btn, R.id.jmui_right_btn, R.id.jmui_switch_voice_ib, R.id.jmui_expression_btn,
                R.id.jmui_add_file_btn, R.id.jmui_send_msg_btn, R.id.jmui_pick_from_local_btn, R.id.jmui_pick_from_camera_btn,
                R.id.jmui_send_file_btn, R.id.jmui_send_jingyeyun_file_btn, R.id.jmui_send_wecaht_file_btn, R.id.jmui_send_qq_file_btn};
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        listView.setOnTouchListener(listener);
        inputView.setOnTouchListener(listener);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public void setOnKbdStateListener(OnKbdStateListener listener) {
        kbdStateListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, so the initial measurement is never reported.
        if (sizeChangedListener != null && oldh > 0) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
        if (kbdStateListener != null && oldh > 0) {
            // Shrinking, as from 1920 to 1100 when the keyboard opens, sends 1. Growing, or a
            // width-only change with the same height, sends -1.
            kbdStateListener.onKbdStateChanged(h < oldh ? 1 : -1);
        }
    }

    public void setChatListAdapter(ChatAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * Switches the input bar to voice mode by showing the record button and hiding the text field.
     */
    public void setConversation(Conversation conversation, ChatAdapter adapter, ChatView chatView) {
        voiceButton.setVisibility(VISIBLE);
        inputView.setVisibility(GONE);
    }

    public DropDownListView getListView() {
        return listView;
    }

    public EditText getInputView() {
        return inputView;
    }

    public String getChatInput() {
        return inputView.getText().toString();
    }

    public void setInputText(String text) {
        inputView.setText(text);
    }

    public void clearInput() {
        inputView.setText("");
    }

    public void scrollToBottom() {
        // With no adapter nothing happens. Otherwise the last row is selected, which scrolls it
        // into view.
        if (listView.getAdapter() != null) {
            listView.setSelection(listView.getAdapter().getCount() - 1);
        }
    }

    public void setChatTitle(String title) {
        titleText.setText(title);
    }

    public void setGroupTitle(String name, int memberCount) {
        // The group title resource is a format string that takes the name and the member count, in
        // that order.
        titleText.setText(getContext().getString(R.string.jmui_group_title, name, memberCount));
    }

    public void setUnnamedGroupTitle(String name, int memberCount) {
        setGroupTitle(name, memberCount);
    }

    public void hideMemberCount() {
        groupNumText.setVisibility(GONE);
    }

    public void showRightButton() {
        rightButton.setVisibility(VISIBLE);
    }

    public void dismissRightButton() {
        rightButton.setVisibility(GONE);
    }

    public void showGroupMode() {
        showRightButton();
    }

    public View getMoreMenu() {
        return moreMenu;
    }

    /**
     * Hides the emotion panel first, so these methods never leave both panels visible.
     */
    public void showMoreMenu() {
        expression.setVisibility(GONE);
        moreMenu.setVisibility(VISIBLE);
    }

    public void dismissMoreMenu() {
        moreMenu.setVisibility(GONE);
    }

    public View getExpression() {
        return expression;
    }

    public void showExpression() {
        moreMenu.setVisibility(GONE);
        expression.setVisibility(VISIBLE);
    }

    public void dismissExpression() {
        expression.setVisibility(GONE);
    }

    public void switchToTextInput() {
        voiceButton.setVisibility(GONE);
        inputView.setVisibility(VISIBLE);
    }

    public void setKeyboardVisible(boolean visible) {
        // Only the cursor is toggled. The soft keyboard itself is not shown or hidden here.
        inputView.setCursorVisible(visible);
    }

    /** 面板高度与记下的软键盘高度一致，切换时输入栏位置不变 */
    public void adjustMoreMenuLayout() {
        adjust(moreMenu);
    }

    public void adjustInputLayout() {
        adjust(expression);
    }

    /**
     * A height of 0 means the keyboard has not been measured yet, so the panel keeps its layout
     * height.
     */
    private void adjust(View panel) {
        int height = SharePreferenceManager.getCachedKeyboardHeight();
        if (height > 0) {
            // The layout params are changed in place, so requestLayout is needed for the new
            // height to take effect.
            panel.getLayoutParams().height = height;
            panel.requestLayout();
        }
    }

    public void resetRecordState() {
        // isRecording is static, so this clears the flag for every RecordVoiceButton, not just the
        // one in this view.
        RecordVoiceButton.isRecording = false;
    }

    public void releaseRecorder() {
        RecordVoiceButton.isRecording = false;
    }
}
