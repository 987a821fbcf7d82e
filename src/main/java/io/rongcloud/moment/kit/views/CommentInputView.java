/*
 * A comment composer bar: a top divider, an edit text, an emoji toggle, a send button and a
 * container that hosts an EmojiPanel. The internal TextWatcher shows the send button only for
 * non-blank text unless FLAG_HIDE_SEND is set, relays every callback to one optional external
 * watcher, and turns newly inserted emoji into spans. Opening the emoji panel hides the keyboard
 * and reveals the container after a short delay. Tapping or focusing the edit text closes the
 * panel. ExpandListener hears true when the keyboard side takes over and false when the emoji
 * panel does. Send closes the panel and passes the full text to SendListener.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Objects;

import app.moment.R;
import app.moment.core.util.EmojiUtils;

public class CommentInputView extends LinearLayout {

    /**
     * Bit flags combined with OR for setVisibilityFlags; for example, 3 hides both the send button
     * and the edit text.
     */
    public static final int FLAG_HIDE_SEND = 1;
    public static final int FLAG_HIDE_EDIT_TEXT = 2;
    private EditText editText;
    private ImageView emoticonToggle;
    private TextView sendToggle;
    private boolean emojiShown;
    private ViewGroup emoticonContainer;
    private EmojiPanel emojiPanel;
    private View emojiPanelView;
    private SendListener sendListener;
    private ExpandListener expandListener;
    private int visibilityFlags = 0;

    private TextWatcher externalTextWatcher;

    private TextWatcher textWatcher = new TextWatcher() {
        // The range of the latest change, saved in onTextChanged so that afterTextChanged checks
        // only the newly inserted characters.
        private int changeStart;
        private int changeCount;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (externalTextWatcher != null) {
                externalTextWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (externalTextWatcher != null) {
                externalTextWatcher.onTextChanged(s, start, before, count);
            }
            changeStart = start;
            changeCount = count;
            // Whitespace-only text counts as empty, so "  " hides send. The flag only blocks
            // showing the button; it never stops it from being hidden.
            if (s == null || s.length() == 0 || TextUtils.isEmpty(s.toString().trim())) {
                sendToggle.setVisibility(View.GONE);
            } else {
                if ((visibilityFlags & FLAG_HIDE_SEND) != FLAG_HIDE_SEND) {
                    sendToggle.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (externalTextWatcher != null) {
                externalTextWatcher.afterTextChanged(s);
            }
            // For example, pasting two characters at index 2 gives start 2 and count 2, so the
            // substring covers [2, 4).
            String newText = s.subSequence(changeStart, changeStart + changeCount)
                .toString();
            // The whole text is replaced by a spanned copy. The watcher is removed first so the
            // rewrite does not re-enter it, which also means the external watcher does not see the
            // rewrite. The caret is then put back at the end of the inserted range.
            if (EmojiUtils.containsEmoji(newText)) {
                editText.removeTextChangedListener(this);
                editText.setText(EmojiUtils.replaceEmojiWithSpans(s.toString()), TextView.BufferType.SPANNABLE);
                editText.setSelection(changeStart + changeCount);
                editText.addTextChangedListener(this);
            }
        }
    };

    private String getInputText() {
        // Throws NullPointerException with this message if setExternalEditText set the field to
        // null.
        Objects.requireNonNull(editText, "mEditText has not been initialized.");
        return editText.getText()
            .toString();
    }

    private void showKeyboard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        emoticonToggle.setSelected(false);
    }

    /**
     * The cast throws ClassCastException if setExternalEditText replaced the field with an
     * EditText of another class.
     */
    public CommentInputEditText getEditText() {
        return (CommentInputEditText) editText;
    }

    public int getEmojiViewVisibility() {
        return emoticonContainer.getVisibility();
    }

    /**
     * Unlike closeEmojiPanel, this only hides the container and leaves emojiShown and the toggle
     * icon as they are.
     */
    public void hideEmojiContainer() {
        emoticonContainer.setVisibility(View.GONE);
    }

    public void closeEmojiPanel() {
        emojiShown = false;
        emoticonContainer.setVisibility(View.GONE);
        emoticonToggle.setImageResource(R.drawable.rc_moment_emoji_selector);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    public boolean isEmojiShown() {
        return emojiShown;
    }

    /**
     * Replaces the field that the text, keyboard and emoji code use. The constructor attached the
     * click, focus and text listeners to the inflated edit text, not to this one.
     */
    public void setExternalEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Registers the send listener; it overloads View.setOnClickListener by parameter type and does
     * not replace it.
     */
    public void setOnClickListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setOnExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public void setOnTextChangedListener(TextWatcher textWatcher) {
        this.externalTextWatcher = textWatcher;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the bar also collapses the emoji container, so the container does not show up
        // again when the bar is made visible.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            emoticonContainer.setVisibility(GONE);
        }
    }

    public void setVisibilityFlags(int flags) {
        this.visibilityFlags = flags;
        // Flags only hide views; clearing a flag later does not show the edit text or send button
        // again.
        if ((flags & FLAG_HIDE_EDIT_TEXT) == FLAG_HIDE_EDIT_TEXT) {
            editText.setVisibility(View.GONE);
        }
        if ((visibilityFlags & FLAG_HIDE_SEND) == FLAG_HIDE_SEND) {
            sendToggle.setVisibility(View.GONE);
        }
    }

    /**
     * This constructor delegates to the attribute constructor, so the layout is inflated as well.
     */
    public CommentInputView(Context context) {
        this(context, null);
    }

    public CommentInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getContext().getResources().getColor(R.color.rcm_color_comment_input_view));
        // Add top divider
        View divider = new View(context);
        LinearLayout.LayoutParams params = generateDefaultLayoutParams();
        params.height = (int) context.getResources()
            .getDimension(R.dimen.moment_dimens_size_1);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Added at index 0 before the inflate below, so the divider sits above the inflated
        // content.
        addViewInLayout(divider,0, params);
        // Load layout
        LayoutInflater.from(getContext())
            .inflate(R.layout.rcm_layout_comment_input, this, true);
        // The cast requires the layout's rcm_edit_text to be a CommentInputEditText.
        editText = (CommentInputEditText) findViewById(R.id.rcm_edit_text);
        emoticonToggle = findViewById(R.id.rcm_emoticon_toggle);
        sendToggle = findViewById(R.id.rcm_send_toggle);
        emoticonContainer = (LinearLayout) findViewById(R.id.rcm_emoticon_container);
        findViewById(R.id.rcm_send_toggle)
            .setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeEmojiPanel();
                    if (sendListener != null) {
                        sendListener.onSend(getInputText());
                    }
                }
            });
        emoticonToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as closed; an INVISIBLE container takes the else branch. The
                // panel view is fetched again on each opening, and removeAllViews keeps the
                // container from holding it twice.
                if (emoticonContainer.getVisibility() == GONE) {
                    hideKeyboard();
                    emojiShown = true;
                    emojiPanelView = emojiPanel.getView();
                    emoticonContainer.removeAllViews();
                    emoticonContainer.addView(emojiPanelView);

                    // The container appears after 200 ms and the listener hears false after 400
                    // ms, giving the keyboard hidden just above time to go away first.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emoticonContainer.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (expandListener != null) {
                                expandListener.onExpandChanged(false);
                            }
                        }
                    }, 400);
                    emoticonToggle.setImageResource(R.drawable.rc_moment_keyboard_selector);
                } else {
                    emojiShown = false;
                    // Show the keyboard first, then closeEmojiPanel hides the container and
                    // restores the emoji icon on the toggle.
                    showKeyboard();
                    closeEmojiPanel();
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the text reports true after the same 200 ms delay and closes any open
                // emoji panel at once.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (expandListener != null) {
                            expandListener.onExpandChanged(true);
                        }
                    }
                }, 200);
                closeEmojiPanel();
            }
        });
        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus also reports true and closes the panel; losing focus changes
                    // nothing here.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (expandListener != null) {
                                expandListener.onExpandChanged(true);
                            }
                        }
                    }, 200);

                    closeEmojiPanel();
                }
            }
        });
        emojiPanel = new EmojiPanel(getContext());
        emoticonContainer.setVisibility(View.GONE);
        emojiPanel.setListener(new EmojiPanel.EmojiListener() {
            @Override
            public void onDeleteClick() {
                // Deletion is done by dispatching a DEL key-down, so the editor removes text
                // before the caret the way a keyboard backspace does.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onEmojiClick(String code) {
                // The code is inserted at the selection start, and any selected text is left in
                // place after it. The insert passes through the text watcher, which turns the
                // emoji into spans.
                int start = editText.getSelectionStart();
                editText.getText()
                    .insert(start, code);
            }
        });


    }

    public interface SendListener {
        void onSend(String text);
    }

    public interface ExpandListener {
        void onExpandChanged(boolean expand);
    }
}
