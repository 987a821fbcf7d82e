// Stand-in for the IM UI kit (io.rong.imkit, not served): an input-bar listener that does nothing until a method is overridden.
package io.rong.imkit.conversation.extension.adapter;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.rong.imkit.conversation.extension.IExtensionClickListener;

public class ExtensionClickListenerAdapter implements IExtensionClickListener {
    @Override public void onSendToggleClick(View v, String text) { }
    @Override public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) { }
    @Override public void onPluginToggleClick(View v, ViewGroup extensionBoard) { }
    @Override public void onSwitchToggleClick(View v, ViewGroup inputBoard) { }
    @Override public void onEditTextClick(EditText editText) { }
    @Override public void onSimpleToggleClick(boolean isShow) { }
    @Override public void onVoiceInputToggleTouch(View v, MotionEvent event) { }
    @Override public void onExtensionExpanded(int h) { }
    @Override public void onExtensionCollapsed() { }
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
    @Override public void afterTextChanged(Editable s) { }
    @Override public boolean onKey(View v, int keyCode, KeyEvent event) { return false; }
}
