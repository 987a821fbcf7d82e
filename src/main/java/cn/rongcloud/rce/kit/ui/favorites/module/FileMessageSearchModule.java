/*
 * Searches file favorites with the type "RC:FileMsg" and shows each hit in the
 * rce_favorites_item_file layout. Its holder decodes the stored content into a FileMessage and
 * stores that message back on the item for later clicks. It then shows a type icon, the formatted
 * size and the file name, with the keyword highlighted. The paging overrides return fixed values:
 * counts 0, offset 0 and search word null. setAttachTag ignores its argument, while getAttachTag
 * returns the tag captured in onInit.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.List;

public class FileMessageSearchModule extends FavoritesSimpleSearchModule {

    @Override
    public int getItemViewType(UIFavoritesInfo data, int itemIndex) {
        // The layout id serves as the view type, and the base class inflates it directly.
        return R.layout.rce_favorites_item_file;
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_file_category_hint);
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_file_category);
    }

    @Override
    public List<String> getSearchType() {
        // Clearing first keeps the shared list at exactly one entry, however often this is called.
        typesList.clear();
        typesList.add("RC:FileMsg");
        return typesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new FileFavoritesSearchViewHolder(context, itemView);
    }

    @Override
    public void changeOffset() {
    }

    @Override
    public long getAttachTag() {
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

    /**
     * Binds one file favorite; highlight state (isKeyWordBrightDisplay, keyword, range) comes from
     * BaseSearchViewHolder.
     */
    class FileFavoritesSearchViewHolder extends BaseSearchViewHolder {

        private FavAsyncImageView fileTypeImage;
        private StyledTextView fileName;
        private TextView fileSize;

        public FileFavoritesSearchViewHolder(Context context, View view) {
            super(context, view);
            fileTypeImage = (FavAsyncImageView) view.findViewById(R.id.rce_favorites_item_file_type);
            fileName = (StyledTextView) view.findViewById(R.id.rce_favorites_item_file_name);
            fileSize = (TextView) view.findViewById(R.id.rce_favorites_item_file_size);
        }

        @Override
        public void update(UIFavoritesInfo data) {
            super.update(data);
            Message message = renderMessage(data);
            // The stored content string is turned into bytes with the platform default charset and
            // decoded according to the favorite's type. The cast assumes an "RC:FileMsg" item.
            FileMessage content = (FileMessage) FavoritesUtils.renderByteToMessageContent(getContext(),
                    message, data.getFavoritesInfo().getType(),
                    data.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
            message.setContent(content);
            // Storing the decoded message on the item lets onItemClick and forwarding read its
            // content later.
            data.setMessage(message);
            // The icon is chosen from the file name.
            fileTypeImage.setImageResource(FileTypeUtils.fileTypeImageId(MultiDexApp.getContext(), content.getName()));
            long size = content.getSize();
            fileSize.setText(FileTypeUtils.formatFileSize(size));
            if (isKeyWordBrightDisplay) {
                // The end is passed as getEnd() + 1. For "rep" found at 0 to 2 in "report.pdf",
                // setTextAndStyle gets 0 and 3.
                range = SearchUtils.rangeOfKeyword(content.getName(), keyword);
                if (range != null) {
                    fileName.setTextAndStyle(content.getName(), range.getStart(), range.getEnd() + 1);
                } else {
                    fileName.setText(content.getName());
                }
            } else {
                fileName.setText(content.getName());
            }
        }
    }
}
