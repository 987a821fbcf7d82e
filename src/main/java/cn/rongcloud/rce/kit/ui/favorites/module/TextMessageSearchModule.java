/*
 * Feeds plain text favorites ("RC:TxtMsg") into the favorites search. The module supplies the type
 * list, one row layout, the category name and the hint. Its view holder decodes each stored
 * favorite into a TextMessage and shows its content, styling the keyword match when highlighting
 * is on. The paging and counting overrides do nothing and return 0 or null.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.searchx.common.StyledTextView;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * description: 文本消息搜索
 */
public class TextMessageSearchModule extends FavoritesSimpleSearchModule
{
	@Override
	public List<String> getSearchType() {
		// Clearing the shared list first stops repeated calls from adding duplicates.
		typesList.clear();
		typesList.add( "RC:TxtMsg" );
		return typesList;
	}
	@Override
	public int getItemViewType( UIFavoritesInfo uiFavoritesInfo, int position ) {
		return R.layout.rce_favorites_item_text;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( View itemView ) {
		return new TextFavoritesSearchViewHolder( context, itemView );
	}
	class TextFavoritesSearchViewHolder extends BaseSearchViewHolder
	{
		private StyledTextView textView;
		public TextFavoritesSearchViewHolder( Context context, View itemView ) {
			super( context, itemView );
			this.textView = (StyledTextView) itemView.findViewById( R.id.favorites_item_text_content );
		}
		@Override
		public void update( UIFavoritesInfo uiFavoritesInfo ) {
			super.update( uiFavoritesInfo );
			// 1. 渲染消息
			Message message = renderMessage( uiFavoritesInfo );
			String type = uiFavoritesInfo.getFavoritesInfo().getType();
			String favContent = uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent();
			// The stored content string is converted to bytes and decoded for the item's type. The
			// cast expects the TextMessage this module searches for, and the decoded content is
			// then stored back on the item's message.
			TextMessage textMessage = (TextMessage) FavoritesUtils
					.renderByteToMessageContent( getContext(), message, type, favContent.getBytes() );
			message.setContent( textMessage );
			uiFavoritesInfo.setMessage( message );
			// 2. 渲染控件
			this.range = SearchUtils.rangeOfKeyword( textMessage.getContent(), keyword );
			if( isKeyWordBrightDisplay ) {
				if( this.range != null ) {
					// The styled path passes the raw content, while both plain paths run it
					// through AndroidEmoji.ensure and set a spannable buffer.
					this.textView.setTextAndStyle( textMessage.getContent(), this.range.getStart(), this.range.getEnd() + 1 );
				} else {
					this.textView.setText( AndroidEmoji.ensure( textMessage.getContent() ), TextView.BufferType.SPANNABLE );
				}
			} else {
				this.textView.setText( AndroidEmoji.ensure( textMessage.getContent() ), TextView.BufferType.SPANNABLE );
			}
		}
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
	@Override
	public String getCategoryName( Context context ) {
		return context.getString( R.string.rce_search_text_category );
	}
	@Override
	public String getHint( Context context ) {
		return context.getString( R.string.rce_search_text_category_hint );
	}
}
