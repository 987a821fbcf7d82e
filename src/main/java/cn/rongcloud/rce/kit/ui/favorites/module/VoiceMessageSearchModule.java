/*
 * Feeds voice favorites ("RC:VcMsg") into the favorites search with one row layout, a category
 * name and a hint. Its view holder decodes each stored favorite into a VoiceMessage and shows only
 * its duration, with no keyword styling. The paging and counting overrides do nothing and return 0
 * or null.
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

import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import java.util.List;

/**
 * description: 语音
 */
public class VoiceMessageSearchModule extends FavoritesSimpleSearchModule
{
	@Override
	public int getItemViewType( UIFavoritesInfo uiFavoritesInfo, int position ) {
		// Every row uses the same layout, so the layout id serves as the view type whatever the
		// position.
		return R.layout.rce_favorites_item_voice;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( View itemView ) {
		return new VoiceFavoritesSearchViewHolder( context, itemView );
	}
	@Override
	public List<String> getSearchType() {
		// Clearing the shared list first stops repeated calls from adding duplicates.
		typesList.clear();
		typesList.add( "RC:VcMsg" );
		return typesList;
	}
	@Override
	public String getCategoryName( Context context ) {
		return context.getString( R.string.rce_search_voice_category );
	}
	@Override
	public String getHint( Context context ) {
		return context.getString( R.string.rce_search_voice_category_hint );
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
	class VoiceFavoritesSearchViewHolder extends BaseSearchViewHolder
	{
		private TextView textView;
		public VoiceFavoritesSearchViewHolder( Context context, View itemView ) {
			super( context, itemView );
			this.textView = (TextView) itemView.findViewById( R.id.favorites_item_voice_time );
		}
		@Override
		public void update( UIFavoritesInfo uiFavoritesInfo ) {
			super.update( uiFavoritesInfo );
			// 1. 渲染消息
			Message message = renderMessage( uiFavoritesInfo );
			String type = uiFavoritesInfo.getFavoritesInfo().getType();
			String favContent = uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent();
			// The stored content is converted to bytes and decoded for the item's type. The cast
			// expects a VoiceMessage, and the message with its decoded content is stored back on
			// the item.
			VoiceMessage voiceMessage = (VoiceMessage) FavoritesUtils
					.renderByteToMessageContent( getContext(), message, type, favContent.getBytes() );
			message.setContent( voiceMessage );
			uiFavoritesInfo.setMessage( message );
			// 2. 渲染
			this.textView.setText( String.format( getContext().getString( R.string.rce_favorites_voice_time ), voiceMessage.getDuration() ) );
		}
	}
}
