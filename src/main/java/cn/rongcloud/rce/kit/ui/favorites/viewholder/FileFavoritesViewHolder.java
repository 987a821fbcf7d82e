/*
 * A file favourite row shows the name, a readable size and a type icon. All three are taken from
 * the FileMessage that bindMessage rebuilds.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.message.FileMessage;

/** A saved file: its type icon, name and size. */
public class FileFavoritesViewHolder extends BaseFeedViewHolder {
    private final StyledTextView nameView;
    private final TextView sizeView;
    private final FavAsyncImageView typeView;

    public FileFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);
        nameView = itemView.findViewById(R.id.rce_favorites_item_file_name);
        sizeView = itemView.findViewById(R.id.rce_favorites_item_file_size);
        typeView = itemView.findViewById(R.id.rce_favorites_item_file_type);
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        // super.update first fills the source and the time. bindMessage then rebuilds the content,
        // which must be a FileMessage or the cast throws.
        super.update(uiFavoritesInfo);
        FileMessage content = (FileMessage) bindMessage(uiFavoritesInfo).getContent();
        nameView.setText(content.getName());
        // formatFileSize turns the byte count into locale units. For example, 1536 bytes is shown
        // as about 1.5 kB.
        sizeView.setText(Formatter.formatFileSize(getContext(), content.getSize()));
        // The only input is the file name, so the icon follows the name's extension and not the
        // file's contents.
        typeView.setImageResource(FileTypeUtils.fileTypeImageId(getContext(), content.getName()));
    }
}
