/*
 * Feeds rich-content favorites (type "RC:ImgTextMsg") into the favorites search. The module
 * supplies the type list, the category name, the hint and a single row layout. Its view holder
 * decodes each stored favorite into a RichContentMessage, loads its image and shows its title,
 * styling the keyword match when highlighting is on. The paging and counting overrides do nothing
 * and return 0 or null.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.List;

public class RichContentMessageSearchModule extends FavoritesSimpleSearchModule
{
	@Override
	public int getItemViewType( UIFavoritesInfo uiFavoritesInfo, int position ) {
		// Every row uses the same layout, so the layout id itself serves as the view type and
		// position is ignored.
		return R.layout.rce_favorites_item_rich_content;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( View itemView ) {
		return new RichContentFavoritesSearchViewHolder( context, itemView );
	}
	@Override
	public List<String> getSearchType() {
		// typesList is shared module state, and clearing it first stops repeated calls from piling
		// up duplicate entries.
		typesList.clear();
		typesList.add( "RC:ImgTextMsg" );
		return typesList;
	}
	@Override
	public String getCategoryName( Context context ) {
		return context.getString( R.string.rce_search_hyperlink_category );
	}
	@Override
	public String getHint( Context context ) {
		return context.getString( R.string.rce_search_hyperlink_category_hint );
	}
	@Override
	public void changeOffset() {
	}
	@Override
	public void resetOffset() {
	}
	@Override
	public String getSearchWord() {
		return null;
	}
	@Override
	public void setAttachTag( long lastAttachTag ) {
	}
	@Override
	public int getPageOffset() {
		return 0;
	}
	@Override
	public long getAttachTag() {
		return attachTag;
	}
	@Override
	public int getTotalSearchResultCount( List handlers ) {
		return 0;
	}
	@Override
	public int getItemCount( List handlers ) {
		return 0;
	}
	class RichContentFavoritesSearchViewHolder extends BaseSearchViewHolder
	{
		private ImageView img;
		private StyledTextView title;
		public RichContentFavoritesSearchViewHolder( Context context, View itemView ) {
			super( context, itemView );
			img = itemView.findViewById( R.id.rce_favorites_rich_content_img );
			title = itemView.findViewById( R.id.rce_favorites_rich_content_title );
		}
		@Override
		public void update( UIFavoritesInfo uiFavoritesInfo ) {
			super.update( uiFavoritesInfo );
			// 1. 渲染消息
			Message message = renderMessage( uiFavoritesInfo );
			String type = uiFavoritesInfo.getFavoritesInfo().getType();
			String favContent = uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent();
			// The stored content string is turned into bytes and decoded for this item's type. The
			// cast expects a RichContentMessage, the one type this module searches for.
			RichContentMessage richContentMessage = (RichContentMessage)
					FavoritesUtils.renderByteToMessageContent( getContext(), message, type, favContent.getBytes() );
			message.setContent( richContentMessage );
			// The decoded content is attached to the message, and the message is stored back on
			// the item, so the item holds a full message after binding.
			uiFavoritesInfo.setMessage( message );
			// 2. 渲染控件
			RceGlideManager.getInstance().loadPortrait( richContentMessage.getImgUrl(), this.img );
			if( isKeyWordBrightDisplay ) {
				// The match range is only computed while highlighting and is kept in the inherited
				// range field. The end is passed plus one; for example, a match at 2..4 becomes
				// setTextAndStyle(title, 2, 5).
				range = SearchUtils.rangeOfKeyword( richContentMessage.getTitle(), keyword );
				if( range != null ) {
					title.setTextAndStyle( richContentMessage.getTitle(), range.getStart(), range.getEnd() + 1 );
				} else {
					title.setText( richContentMessage.getTitle() );
				}
			} else {
				title.setText( richContentMessage.getTitle() );
			}
		}
	}
}
