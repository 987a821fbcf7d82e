// Stand-in for the IM UI kit (io.rong.imkit, not served): a bar of more-actions (forward, delete...) over a fragment's picked items.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;

public class MoreActionLayout extends LinearLayout {
    private Fragment fragment;
    private final List<ImageButton> buttons = new ArrayList<>();

    public MoreActionLayout(Context context) {
        super(context);
    }

    public MoreActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void addActions(List<IClickActions> actions) {
        for (final IClickActions action : actions) {
            ImageButton button = new ImageButton(getContext());
            button.setImageDrawable(action.obtainDrawable(getContext()));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick(fragment);
                }
            });
            buttons.add(button);
            addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void refreshView(boolean enable) {
        for (ImageButton b : buttons) b.setEnabled(enable);
    }
}
