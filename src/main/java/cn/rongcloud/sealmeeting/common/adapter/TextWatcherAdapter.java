/*
 * A caller subclasses it anonymously and overrides only the step it wants, as the sign-in screen
 * does with afterTextChanged; the other steps do nothing.
 */
package cn.rongcloud.sealmeeting.common.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher with empty steps, so a caller overrides only the ones it needs.
 */
public class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
