// Stand-in for the IM UI kit (io.rong.imkit, not served): told when an emoji or the delete key of the emoji tab is tapped.
package io.rong.imkit.conversation.extension.component.emoticon;

public interface IEmojiItemClickListener {
    void onEmojiClick(String emoji);

    void onDeleteClick();
}
