// Stand-in for the IM UI kit (io.rong.imkit, not served): told of what the user does in the input bar (RongExtension).
package io.rong.imkit.conversation.extension;

import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public interface IExtensionClickListener extends TextWatcher, View.OnKeyListener {
    void onSendToggleClick(View v, String text);

    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);

    void onPluginToggleClick(View v, ViewGroup extensionBoard);

    void onSwitchToggleClick(View v, ViewGroup inputBoard);

    void onEditTextClick(EditText editText);

    void onSimpleToggleClick(boolean isShow);

    void onVoiceInputToggleTouch(View v, MotionEvent event);

    void onExtensionExpanded(int h);

    void onExtensionCollapsed();
}
