/*
 * Builds a paged emoji keyboard on first request: getView inflates a ViewPager once, and each page
 * is a grid of up to emojiPerPage emojis plus a trailing delete cell, with one indicator dot per
 * page. Taps become either an emoji string or a delete event for the EmojiListener registered
 * through setListener. The current page index is tracked from page-change callbacks and shared
 * between the indicator updates and the tap handler.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.moment.sdk.R;
import app.moment.core.util.DeviceUtils2;
import app.moment.core.util.EmojiUtils;

public class EmojiPanel {

  public interface EmojiListener {
    void onEmojiClick(String emoji);
    void onDeleteClick();
  }

  /**
   * May stay null; taps are then ignored.
   */
  private EmojiListener listener;
  private LayoutInflater inflater;
  /**
   * Emoji cells per page; each grid shows one extra cell for delete, so a full page has 21 cells.
   */
  private int emojiPerPage = 20;
  /**
   * Index of the page last reported selected; it starts at 0 and only onPageSelected changes it.
   */
  private int currentPage = 0;
  private View rootView;
  private LinearLayout indicatorContainer;
  private Context context;

  public EmojiPanel(Context context) {
    inflater = LayoutInflater.from(context);
    this.context = context;
  }

  /**
   * Adds one dot per page, all in the unselected drawable; no dot is highlighted until the first
   * page change.
   */
  private void addIndicators(int pageCount, LinearLayout container) {
    for (int i = 0; i < pageCount; i++) {
      ImageView imageView = (ImageView) inflater.inflate(
              R.layout.rcm_moment_viewpager_indicator, null);
      imageView.setImageResource(R.drawable.rcm_viewpager_indicator);
      container.addView(imageView);
    }
  }

  private void initView() {
    int emojiCount = EmojiUtils.getEmojiCount();
    // Ceiling division: 45 emojis at 20 per page give 2 full pages plus 1 partial, so 3 pages.
    int pageCount = emojiCount / emojiPerPage
            + (emojiCount % emojiPerPage == 0 ? 0 : 1);

    int height;
    try {
      height = (int) context.getResources()
          .getDimension(R.dimen.moment_dimens_emotion_keyboard_height);
    } catch (Exception e) {
      // fall back to 240dp when the dimension can't be read
      height = DeviceUtils2.dpToPx(context, 240);
    }
    rootView = inflater.inflate(R.layout.rcm_layout_emoji_tab_container, null);
    rootView.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, height));
    ViewPager viewPager = rootView.findViewById(R.id.rcm_view_pager);
    indicatorContainer = rootView.findViewById(R.id.rcm_indicator);
    viewPager.setAdapter(new EmojiPagerAdapter(pageCount));
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Resets the previous dot before recording the new page; swapping these two lines would
        // reset the new dot instead.
        updateIndicator(currentPage, position);
        currentPage = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    viewPager.setOffscreenPageLimit(1);
    addIndicators(pageCount, indicatorContainer);
  }

  /**
   * Ignores positions past the last dot, which also covers an empty indicator list; a negative
   * position only skips that dot.
   */
  private void updateIndicator(int oldPos, int newPos) {
    int childCount = indicatorContainer.getChildCount();
    if (childCount <= 0 || oldPos >= childCount || newPos >= childCount) {
      return;
    }
    if (oldPos >= 0) {
      ImageView imageView = (ImageView) indicatorContainer.getChildAt(oldPos);
      imageView.setImageResource(R.drawable.rcm_viewpager_indicator);
    }
    if (newPos >= 0) {
      ImageView imageView = (ImageView) indicatorContainer.getChildAt(newPos);
      imageView.setImageResource(R.drawable.rcm_viewpager_indicator_hover);
    }
  }

  /**
   * Builds the view on the first call only and returns the same instance afterwards; the listener
   * is read at tap time, so setListener may come before or after.
   */
  public View getView() {
    if (rootView == null) {
      initView();
    }
    return rootView;
  }

  public void setListener(EmojiListener listener) {
    this.listener = listener;
  }

  private class EmojiPagerAdapter extends PagerAdapter {

    int pageCount;

    EmojiPagerAdapter(int pageCount) {
      this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
      return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      GridView gridView = (GridView) inflater.inflate(R.layout.rcm_layout_emoji_grid_view, null);
      // Passes the page's first emoji index, and the adapter works out how many cells this page
      // needs.
      gridView.setAdapter(new EmojiGridAdapter(position * emojiPerPage, EmojiUtils.getEmojiCount()));
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          if (listener == null) {
            return;
          }
          // Built from currentPage, the page last selected, together with the tapped cell
          // position.
          int realIndex = currentPage * emojiPerPage + position;
          // 每页最后一格以及超出表情总数的位置都按删除处理
          if (position == emojiPerPage) {
            listener.onDeleteClick();
          } else if (realIndex >= EmojiUtils.getEmojiCount()) {
            listener.onDeleteClick();
          } else {
            // Character.toChars yields one char for a BMP code point and a surrogate pair
            // otherwise; the loop joins them into one string.
            char[] code = Character.toChars(EmojiUtils.getEmojiCode(realIndex));
            String emoji = null;
            for (int i = 0; i < code.length; i++) {
              if (i == 0) {
                emoji = Character.toString(code[i]);
              } else {
                emoji += Character.toString(code[i]);
              }
            }
            listener.onEmojiClick(emoji);
          }
        }
      });
      container.addView(gridView);
      return gridView;
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes ViewPager recreate every page when the adapter reports a data change.
      return POSITION_NONE;
    }

  }

  private class EmojiGridAdapter extends BaseAdapter {

    int count;
    int startIndex;

    EmojiGridAdapter(int startIndex, int totalCount) {
      // Remaining emojis capped at one page: start 40 of 45 gives min(20, 5) = 5.
      this.count = Math.min(emojiPerPage, totalCount - startIndex);
      this.startIndex = startIndex;
    }

    @Override
    public int getCount() {
      // One extra cell for delete, so that last page shows 6 cells.
      return count + 1;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder2 holder;
      // Reuses convertView and its holder so recycled cells are not inflated again.
      if (convertView == null) {
        holder = new ViewHolder2();
        convertView = inflater.inflate(R.layout.rcm_item_emoji_grid_item, parent, false);
        holder.imageView = convertView.findViewById(R.id.rcm_emoji_item);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder2) convertView.getTag();
      }
      // The delete icon goes in the slot after the last emoji: position 20 on a full page, or
      // where startIndex + position equals the total, as in 40 + 5 = 45.
      if (position == emojiPerPage || startIndex + position == EmojiUtils.getEmojiCount()) {
        holder.imageView.setImageResource(R.drawable.rcm_emotion_icon_delete);
      } else {
        holder.imageView.setImageDrawable(EmojiUtils.getEmojiDrawable(parent.getContext(), startIndex + position));
      }
      return convertView;
    }

    private class ViewHolder2 {
      ImageView imageView;
    }

  }

}
