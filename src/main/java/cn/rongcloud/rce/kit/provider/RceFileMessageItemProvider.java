/*
 * Overrides only the tap on a file row: it sends the user to the kit's file preview screen with
 * the message, its file content and the current transfer progress, and reports the tap as handled.
 */
package cn.rongcloud.rce.kit.provider;

import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.FileMessage;

/**
 * The chat row of a file; a tap opens the file preview screen.
 */
public class RceFileMessageItemProvider extends FileMessageItemProvider {
    @Override
    protected boolean onItemClick(ViewHolder holder, FileMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        RouteUtils.routeToFilePreviewActivity(holder.getContext(), uiMessage.getMessage(), content, uiMessage.getProgress());
        return true;
    }
}
