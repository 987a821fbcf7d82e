// Stand-in for the IM UI kit (io.rong.imkit, not served): the emoji tab: a grid of the emoji that AndroidEmoji knows and a delete key.
package io.rong.imkit.conversation.extension.component.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class EmojiTab implements IEmoticonTab {
    private IEmojiItemClickListener listener;

    public void setOnItemClickListener(IEmojiItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        // Null here, so the tab has no icon. The kit returns the tab's emoji icon.
        return null;
    }

    @Override
    public View obtainTabPager(Context context, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        for (final String emoji : AndroidEmoji.getEmojiList()) {
            Button b = new Button(context);
            b.setText(emoji);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onEmojiClick(emoji);
                }
            });
            row.addView(b);
        }
        Button delete = new Button(context);
        delete.setText("\u232b");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDeleteClick();
            }
        });
        row.addView(delete);
        return row;
    }

    @Override
    public void onTableSelected(int position) {
    }
}
