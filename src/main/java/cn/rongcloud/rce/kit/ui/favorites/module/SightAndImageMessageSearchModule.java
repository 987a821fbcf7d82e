/*
 * Feeds video (sight) and image favorites into the favorites search under one category. The module
 * lists both message types and maps each item's type to its own row layout. It then builds the
 * matching view holder from the layout id held in the row view's tag. Each holder decodes the
 * stored favorite into its message type and checks the media URL with NetIsolationUtil, then shows
 * either a grey placeholder or the image from the returned URL. The sight holder also shows the
 * duration formatted by getSightDuration. The paging and counting overrides do nothing and return
 * 0 or null.
 */
package cn.rongcloud.rce.kit.ui.favorites.module;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.viewholder.BaseSearchViewHolder;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.util.List;

/**
 * description: 视频 和图片
 */
public class SightAndImageMessageSearchModule extends FavoritesSimpleSearchModule
{
	@Override
	public List<String> getSearchType() {
		// Clearing the shared typesList first stops repeated calls from adding duplicates. Both
		// types are searched together under one category.
		typesList.clear();
		typesList.add( "RC:SightMsg" );
		typesList.add( "RC:ImgMsg" );
		return typesList;
	}
	@Override
	public String getCategoryName( Context context ) {
		return context.getString( R.string.rce_search_sight_image_category );
	}
	@Override
	public String getHint( Context context ) {
		return context.getString( R.string.rce_search_sight_image_category_hint );
	}
	// sight
	public String getSightDuration( int duration ) {
		// Turns seconds into mm:ss below one hour and hh:mm:ss otherwise, capped at 99:59:59,
		// while zero or a negative value gives 00:00. For example, 75 gives 01:15, 3725 gives
		// 01:02:05 (h=1, m=2, s=5), and 360000 (100 hours) gives the cap.
		String time = "00:00";
		if( duration <= 0 ) {
			return time;
		} else if( duration / 60 < 60 ) {
			time = unitFormat( duration / 60 ) + ":" + unitFormat( duration % 60 );
		} else if( duration / 3600 > 99 ) {
			time = "99:59:59";
		} else {
			int h = duration / 3600;
			int m = duration % 3600 / 60;
			// The seconds are the remainder within the hour minus the whole minutes, which equals
			// duration % 60.
			int s = duration % 3600 - m * 60;
			time = unitFormat( h ) + ":" + unitFormat( m ) + ":" + unitFormat( s );
		}
		return time;
	}
	/**
	 * Pads 0 to 9 with a leading zero, so 7 gives 07. Negative values and values of 10 or more are
	 * returned unpadded.
	 */
	public String unitFormat( int i ) {
		String retStr = null;
		if( i >= 0 && i < 10 ) {
			retStr = "0" + Integer.toString( i );
		} else {
			retStr = "" + i;
		}
		return retStr;
	}
	@Override
	public int getItemViewType( UIFavoritesInfo uiFavoritesInfo, int position ) {
		// The layout id doubles as the view type, and any type other than the two searched ones
		// gives -1.
		if( uiFavoritesInfo.getFavoritesInfo().getType().equals( "RC:ImgMsg" ) ) {
			return R.layout.rce_favorites_item_image;
		} else if( uiFavoritesInfo.getFavoritesInfo().getType().equals( "RC:SightMsg" ) ) {
			return R.layout.rce_favorites_item_sight;
		}
		return -1;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( View itemView ) {
		// The row view's tag is expected to hold the layout id chosen by getItemViewType, and any
		// other id yields no holder.
		Integer viewType = (Integer) itemView.getTag();
		if( viewType == R.layout.rce_favorites_item_sight ) {
			return new SightFavoritesSearchViewHolder( context, itemView );
		} else if( viewType == R.layout.rce_favorites_item_image ) {
			return new ImageFavoritesSearchViewHolder( context, itemView );
		}
		return null;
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
	class ImageFavoritesSearchViewHolder extends BaseSearchViewHolder
	{
		private FavAsyncImageView imageView;
		public ImageFavoritesSearchViewHolder( Context context, View itemView ) {
			super( context, itemView );
			this.imageView = (FavAsyncImageView) itemView.findViewById( R.id.rc_img );
		}
		@Override
		public void update( UIFavoritesInfo uiFavoritesInfo ) {
			super.update( uiFavoritesInfo );
			Message message = renderMessage( uiFavoritesInfo );
			String type = uiFavoritesInfo.getFavoritesInfo().getType();
			String favContent = uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent();
			ImageMessage imageMessage = (ImageMessage) FavoritesUtils
					.renderByteToMessageContent( getContext(), message, type, favContent.getBytes() );
			message.setContent( imageMessage );
			uiFavoritesInfo.setMessage( message );
			// The media URL is checked first. When the result says to intercept, a grey
			// placeholder is shown instead of loading; otherwise the URL returned by the check is
			// loaded rather than the original.
			NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection( imageMessage.getMediaUrl().toString() );
			if( result.isIntercept() ) {
				this.imageView.setImageDrawable( ContextCompat.getDrawable( this.imageView.getContext(), R.drawable.rce_fg_grey_isolation ) );
			} else {
				this.imageView.setResource( Uri.parse( result.getUrl() ) );
			}
		}
	}
	class SightFavoritesSearchViewHolder extends BaseSearchViewHolder
	{
		private FavAsyncImageView imageView;
		private TextView textView;
		public SightFavoritesSearchViewHolder( Context context, View itemView ) {
			super( context, itemView );
			this.imageView = (FavAsyncImageView) itemView.findViewById( R.id.rc_sight_thumb );
			this.textView = (TextView) itemView.findViewById( R.id.rc_sight_time );
		}
		@Override
		public void update( UIFavoritesInfo uiFavoritesInfo ) {
			super.update( uiFavoritesInfo );
			Message message = renderMessage( uiFavoritesInfo );
			String type = uiFavoritesInfo.getFavoritesInfo().getType();
			String favContent = uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent();
			SightMessage sightMessage = (SightMessage) FavoritesUtils
					.renderByteToMessageContent( getContext(), message, type, favContent.getBytes() );
			message.setContent( sightMessage );
			uiFavoritesInfo.setMessage( message );
			NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection( sightMessage.getMediaUrl().toString() );
			if( result.isIntercept() ) {
				this.imageView.setImageDrawable( ContextCompat.getDrawable( this.imageView.getContext(), R.drawable.rce_fg_grey_isolation ) );
			} else {
				this.imageView.setResource( Uri.parse( result.getUrl() ) );
			}
			// The duration from the sight message is shown as mm:ss or hh:mm:ss through
			// getSightDuration.
			textView.setText( getSightDuration( sightMessage.getDuration() ) );
		}
	}
}
