/*
 * EditText that catches the Back key before the soft keyboard handles it, and lets a registered
 * BackPressedListener decide whether to consume the event.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CommentInputEditText extends EditText {

    public CommentInputEditText(Context context) {
        super(context);
    }

    public CommentInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of Back is offered to the listener. Key-down events, other keys and the
        // case with no listener all fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null) {
                return listener.onBackPressed();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private BackPressedListener listener;
    public void setOnBackPressedListener(BackPressedListener listener) {
        this.listener = listener;
    }
    public interface BackPressedListener {

        /**
         * @return true 消费事件， false 向外传递
         */
        boolean onBackPressed();
    }
}
