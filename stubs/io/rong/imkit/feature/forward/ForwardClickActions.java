// Stand-in for the IM UI kit (io.rong.imkit, not served): forwards the selected messages: the subclass picks the targets.
package io.rong.imkit.feature.forward;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.model.UiMessage;

/**
 * onClick is empty here, so tapping forward does nothing, unlike the kit, which asks for
 * one-by-one or merged forwarding and opens the target picker.
 */
public class ForwardClickActions implements IClickActions {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_select_multi_forward);
    }

    @Override
    public void onClick(Fragment curFragment) {
    }

    @Override
    public boolean filter(UiMessage message) {
        return false;
    }

    /** One by one (each message sent on its own) or combined into one merged message. */
    public enum ForwardType {
        SINGLE(0), MULTI(1);

        private final int value;

        ForwardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
