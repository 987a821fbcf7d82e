/*
 * Overrides only the tap on a link card, opening the card's URL in the kit's web screen and
 * reporting the tap as handled.
 */
package cn.rongcloud.rce.kit.provider;

import java.util.List;

import io.rong.imkit.conversation.messgelist.provider.RichContentMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.RichContentMessage;

/**
 * The chat row of a link card; a tap opens the link.
 */
public class RceRichContentMessageItemProvider extends RichContentMessageItemProvider {
    @Override
    protected boolean onItemClick(ViewHolder holder, RichContentMessage content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        RouteUtils.routeToWebActivity(holder.getContext(), content.getUrl());
        return true;
    }
}
