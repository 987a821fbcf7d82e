/*
 * Search rows copy the keyword and the highlight flag from the item on every update. They also
 * reset the match range, leaving the drawing to subclasses.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;

import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.lib.utils.SearchUtils;

/**
 * A favourites search result row: it keeps the searched keyword, whether to mark it, and where it
 * matched, for the subclass to draw.
 */
public abstract class BaseSearchViewHolder extends BaseViewHolder {
    protected String keyword;
    protected boolean isKeyWordBrightDisplay;
    protected SearchUtils.Range range;

    public BaseSearchViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        keyword = uiFavoritesInfo.getKeyWord();
        isKeyWordBrightDisplay = uiFavoritesInfo.isKeyWordBrightDisplay();
        // Reset for every item because holders are reused, so a recycled row never carries the
        // previous item's match position.
        range = null;
    }
}
