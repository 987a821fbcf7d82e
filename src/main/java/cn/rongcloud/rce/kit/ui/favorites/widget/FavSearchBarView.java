/*
 * Provides a search bar that toggles its icon and clear button as text changes, waits 500 ms after
 * the last edit before reporting a search, and forwards keyboard search actions and taps on the
 * bar to a SearchBarListener. The text watcher, the editor action listener and the click handlers
 * all read the same listener field, so nothing reaches the caller until setSearchBarListener is
 * called. clearSearchContent and afterTextChanged share the searchContentCleared flag, which lets
 * a clear made through code trigger onClearButtonClick just once.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.search.SearchBarListener;

public class FavSearchBarView extends RelativeLayout {

    private EditText editSearch;
    private View clearBtn;
    private ImageView searchIV;

    private SearchBarListener listener;
    private Handler handler;

    /**
     * Set only by clearSearchContent and reset in afterTextChanged, so onClearButtonClick fires
     * for a clear made through code but not when the user deletes the text by hand.
     */
    private boolean searchContentCleared;

    public FavSearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.rce_view_search_bar, this);
        searchIV = (ImageView) findViewById(R.id.iv_icon);
        editSearch = (EditText) findViewById(R.id.et_search);
        handler = new Handler();
        editSearch.addTextChangedListener(new TextWatcher() {
            // Holds the last scheduled search so that a newer edit can cancel it before it runs.
            Runnable searchRunnable = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the untrimmed text, so text made only of spaces still shows the clear
                // button even though afterTextChanged trims it and starts no search.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchIV.setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_search_focused));
                    clearBtn.setVisibility(VISIBLE);
                } else {
                    searchIV.setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_search));
                    clearBtn.setVisibility(GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                // Debounce: typing "a", "ab" and "abc" less than 500 ms apart cancels the first
                // two runnables, so only onSearchStart("abc") is delivered.
                if (searchRunnable != null) {
                    handler.removeCallbacks(searchRunnable);
                }
                // Trimmed and captured as a final copy, so the delayed runnable reports the text
                // as it was at this edit.
                final String keywords = editSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(keywords)) {
                    searchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            listener.onSearchStart(keywords);
                        }
                    };
                    handler.postDelayed(searchRunnable, 500);
                } else {
                    // Empty text starts no search, and the pending one was already removed above;
                    // the listener hears about it only when the flag shows the text was cleared
                    // through code.
                    if (searchContentCleared) {
                        listener.onClearButtonClick();
                        searchContentCleared = false;
                    }
                }
            }
        });

        editSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (listener != null) {
                        listener.onSoftSearchKeyClick(v.getText().toString());
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the listener is notified.
                return false;
            }
        });

        clearBtn = findViewById(R.id.iv_clear);
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchContent();
                searchIV.setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_search));
            }
        });
        // A tap on the bar outside the field forces the soft keyboard open and reports an empty
        // soft-search click; nothing happens while no listener is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
                listener.onSoftSearchKeyClick("");
            }
        });
    }

    /**
     * The flag is set before setText because setText runs the TextWatcher, and afterTextChanged
     * must already see the flag when it runs.
     */
    public void clearSearchContent() {
        searchContentCleared = true;
        editSearch.setText("");
    }

    public EditText getEditText() {
        return editSearch;
    }

    boolean isSearchTextEmpty() {
        // Compares the untrimmed text, so a field holding only spaces counts as non-empty here.
        return editSearch.getText().toString().equals("");
    }

    public void setSearchBarListener(SearchBarListener listener) {
        this.listener = listener;
    }

    public void setSearchHint(String hint) {
        editSearch.setHint(hint);
    }

    /**
     * Empty or null input only hides the clear button and leaves the current text in place;
     * non-empty text goes through the TextWatcher, which schedules a debounced search if a
     * listener is set, and the cursor is moved to the end.
     */
    void setSearchText(String text) {
        if (TextUtils.isEmpty(text)) {
            clearBtn.setVisibility(View.GONE);
        } else {
            editSearch.setText(text);
            editSearch.setSelection(text.length());
            searchIV.setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_search_focused));
            clearBtn.setVisibility(View.VISIBLE);
        }
    }
}
