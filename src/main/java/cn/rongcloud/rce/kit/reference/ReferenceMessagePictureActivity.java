package cn.rongcloud.rce.kit.reference;

import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPagerActivity;

/**
 * The picture of a quoted message, shown in the conversation's picture pager.
 */
public class ReferenceMessagePictureActivity extends ConversationPicturesPagerActivity {
}
