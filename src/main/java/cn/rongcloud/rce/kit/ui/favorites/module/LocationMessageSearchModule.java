/*
 * Searches location favorites with the type "RC:LBSMsg" and shows each hit's place name in the
 * rce_favorites_item_location layout. Its holder decodes the stored content into a LocationMessage
 * and stores that message back on the item for the base click and forward logic. It highlights the
 * keyword inside the POI text when highlighting is on. The paging overrides return fixed values,
 * and setAttachTag ignores its argument.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;

import java.util.List;

public class LocationMessageSearchModule extends FavoritesSimpleSearchModule {

    @Override
    public int getItemViewType(UIFavoritesInfo data, int itemIndex) {
        // The layout id is used as the view type and inflated by the base class.
        return R.layout.rce_favorites_item_location;
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_location_category_hint);
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_location_category);
    }

    @Override
    public List<String> getSearchType() {
        typesList.clear();
        // Cleared and refilled on each call, so the shared list holds only this one type.
        typesList.add("RC:LBSMsg");
        return typesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new LocationFavoritesSearchViewHolder(context, itemView);
    }

    @Override
    public void changeOffset() {
    }

    @Override
    public long getAttachTag() {
        // The tag captured in onInit; setAttachTag below never changes it.
        return attachTag;
    }

    @Override
    public int getItemCount(List searchResultData) {
        // Fixed at 0 whatever list is passed.
        return 0;
    }

    @Override
    public int getPageOffset() {
        return 0;
    }

    @Override
    public String getSearchWord() {
        return null;
    }

    @Override
    public int getTotalSearchResultCount(List searchResultData) {
        return 0;
    }

    @Override
    public void resetOffset() {
    }

    @Override
    public void setAttachTag(long tag) {
    }

    class LocationFavoritesSearchViewHolder extends BaseSearchViewHolder {

        private StyledTextView textView;

        public LocationFavoritesSearchViewHolder(Context context, View view) {
            super(context, view);

            // The only view bound in this row is the POI text.
            textView = view.findViewById(R.id.rce_favorites_item_nearby_name);
        }

        @Override
        public void update(UIFavoritesInfo data) {
            super.update(data);
            Message message = renderMessage(data);
            // Decodes the stored content string's default-charset bytes; the cast assumes an
            // "RC:LBSMsg" item.
            LocationMessage content = (LocationMessage) FavoritesUtils.renderByteToMessageContent(getContext(),
                    message, data.getFavoritesInfo().getType(),
                    data.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
            message.setContent(content);
            // Needed so that a tap or forward finds the LocationMessage on the item.
            data.setMessage(message);
            if (isKeyWordBrightDisplay) {
                // For "park" in "City park" the match is 5 to 8, so characters 5 up to 9 are
                // styled; no match falls back to plain text.
                range = SearchUtils.rangeOfKeyword(content.getPoi(), keyword);
                if (range != null) {
                    textView.setTextAndStyle(content.getPoi(), range.getStart(), range.getEnd() + 1);
                } else {
                    textView.setText(content.getPoi());
                }
            } else {
                textView.setText(content.getPoi());
            }
        }
    }
}
