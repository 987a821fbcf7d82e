/*
 * Builds an EditText and an ImageView side by side in code, with the field taking all the width
 * the button leaves. Focus changes and text edits both call updateClearButton, so the button
 * follows both conditions at once. The wrapper keeps its own lists of focus and clear listeners
 * and calls them with itself as the view, not the inner field.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An input with a clear button at its end while it holds text and has focus. Its text is read as a String.
 */
public class ClearWriteEditText extends LinearLayout {

    /**
     * Called after the clear button has already emptied the text, with this wrapper as the view.
     */
    public interface OnTextClearListener {
        void onTextClear(View v);
    }

    /**
     * Holds any number of listeners, called in the order added; a listener added twice is called
     * twice.
     */
    private final List<OnFocusChangeListener> focusListeners = new ArrayList<>();
    private final List<OnTextClearListener> clearListeners = new ArrayList<>();
    /**
     * Created in init. All text, input-type and editor-action calls are passed on to it.
     */
    private EditText editText;
    private ImageView clearButton;

    public ClearWriteEditText(Context context) {
        super(context);
        init();
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(getContext());
        editText.setSingleLine(true);
        // Width 0 with weight 1 makes the field fill whatever the button's own width leaves of the
        // row.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new ImageView(getContext());
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Starts hidden, because a new field is empty and unfocused.
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared before listeners are told, so they see an empty getText().
                // setText also triggers onTextChanged, which hides the button.
                editText.setText("");
                for (OnTextClearListener l : clearListeners) {
                    l.onTextClear(ClearWriteEditText.this);
                }
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs before the outside listeners, so the button already matches the new focus
                // when they are called.
                updateClearButton();
                for (OnFocusChangeListener l : focusListeners) {
                    l.onFocusChange(ClearWriteEditText.this, hasFocus);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing into an empty focused field shows the button; deleting the last character
                // hides it.
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearButton() {
        // Both conditions are needed: a field holding "abc" that loses focus hides the button, and
        // so does a focused empty field.
        clearButton.setVisibility(editText.hasFocus() && editText.length() > 0 ? VISIBLE : GONE);
    }

    public String getText() {
        // Returns a String snapshot rather than the live Editable, so later edits do not change
        // it.
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        // Goes through the same text watcher, so the clear button updates just as it does for
        // typing.
        editText.setText(text);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListeners.add(listener);
    }

    /**
     * Called only from the clear button, not when the text becomes empty in any other way.
     */
    public void addTextClearListener(OnTextClearListener listener) {
        clearListeners.add(listener);
    }

    /** Hides the text as a password, or shows it. */
    public void setPasswordType(boolean password) {
        // Both choices keep TYPE_CLASS_TEXT and swap only the variation, hidden or visible.
        setInputType(InputType.TYPE_CLASS_TEXT
                | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        // Puts the cursor after the last character, for example at index 5 for "hello", so typing
        // continues at the end after the switch.
        setSelection(editText.length());
    }
}
