// Stand-in for the IM UI kit (io.rong.imkit, not served): an action of the bar shown while messages are being selected.
package io.rong.imkit.conversation.extension.component.moreaction;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.model.UiMessage;

public interface IClickActions {
    Drawable obtainDrawable(Context context);

    void onClick(Fragment curFragment);

    /** true: the action is hidden for this message. */
    boolean filter(UiMessage message);
}
