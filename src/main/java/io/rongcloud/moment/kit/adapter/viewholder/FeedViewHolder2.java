/*
 * Binds one feed row of a RecyclerView list: a date header, the feed text cut to three lines, and
 * up to four images placed in fixed arrangements. bind stores the row position and a copy of the
 * adapter's items, hides the pooled image views, then runs bindTime and bindContent. bindTime
 * compares this item's creation day with the previous item's. bindContent filters the media and
 * picks a layout by image count. The four ImageViews are created once and reused; only their
 * image, size, position and visibility change. Taps on the content area or the text go to the
 * listener with the layout position.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;
import app.moment.core.util.DateUtils2;
import app.moment.core.util.DeviceUtils2;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rongcloud.moment.kit.adapter.BaseFeedItem;
import io.rongcloud.moment.kit.adapter.FeedListAdapter;
import io.rongcloud.moment.kit.adapter.FeedTextItem;
import io.rongcloud.moment.kit.adapter.ItemType;
import io.rongcloud.moment.kit.views.SpannableTextView;
import io.rongcloud.moment.lib.util.FileUtils2;
import io.rongcloud.moment.lib.model.MediaData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FeedViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
  /**
   * Gap in pixels between neighbouring images, taken from moment_dimens_size_2.
   */
  private int spacing;
  /**
   * Padding put on all four sides of the text, but only when the feed has no images.
   */
  private int padding;
  private TextView nowTimeView;
  private LinearLayout recentLayout;
  private TextView recentDayView;
  private TextView recentMonthView;
  private FrameLayout imagesLayout;
  private SpannableTextView textView;
  private TextView imageNumView;
  private RelativeLayout contentLayout;
  private View spaceView;
  /**
   * The holder's own copy of the adapter's items, used only to look up the item before position in
   * bindTime.
   */
  private List<BaseFeedItem> feedItems;
  private String language;
  /**
   * Adapter position from the last bind call; bindTime reads it, so bind must set it first.
   */
  private int position;

  /**
   * Media of the bound feed after filtering; bindImage reads it by index, so it must hold at least
   * as many entries as the chosen layout binds.
   */
  private List<MediaData> mediaList = new ArrayList<>();
  /**
   * Four views created once and reused; layouts that use fewer leave the rest GONE from
   * resetImages.
   */
  private ImageView[] imageViews = new ImageView[4];

  private FeedListAdapter.FeedListListener listener;
  private Context context;

  public FeedViewHolder2(
      View itemView, List<BaseFeedItem> items, FeedListAdapter.FeedListListener listener) {
    super(itemView);
    this.context = itemView.getContext();
    // Copied so that the clear and addAll in bind never change the caller's list.
    this.feedItems = new ArrayList<>(items);
    spaceView = itemView.findViewById(R.id.moment_space_view);
    nowTimeView = itemView.findViewById(R.id.moment_time_now);
    recentLayout = itemView.findViewById(R.id.moment_time_recent_ll);
    recentDayView = itemView.findViewById(R.id.moment_time_recent_day);
    recentMonthView = itemView.findViewById(R.id.moment_time_recent_month);
    contentLayout = itemView.findViewById(R.id.moment_content_rl);
    imagesLayout = itemView.findViewById(R.id.moment_images_fl);
    textView = itemView.findViewById(R.id.moment_text);
    imageNumView = itemView.findViewById(R.id.moment_image_num);

    contentLayout.setOnClickListener(this);
    textView.setOnClickListener(this);
    // Must run after imagesLayout is looked up, since each view is added to it.
    initImageViews();
    this.listener = listener;
    this.language = DeviceUtils2.getLanguage(context);
    // spacing is rounded to whole pixels, while the cast below truncates padding's float value.
    this.spacing = context.getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_2);
    this.padding = (int) context.getResources().getDimension(R.dimen.moment_dimens_size_6);
  }

  /**
   * Counts of 4 and above both use the 2x2 grid, so with five media only the first four are drawn;
   * zero never reaches here because bindContent hides the image area instead.
   */
  private void layoutImages(int numImages) {
    switch (numImages) {
      case 1:
        layoutSingleImage();
        break;
      case 2:
        layoutTwoImages();
        break;
      case 3:
        layoutThreeImages();
        break;
      case 4:
        layoutGrid();
        break;
      default:
        layoutGrid();
        break;
    }
  }

  private void initImageViews() {
    for (int i = 0; i < imageViews.length; i++) {
      imageViews[i] = new ImageView(context);
      imageViews[i].setVisibility(View.GONE);
      imagesLayout.addView(imageViews[i]);
    }
  }

  /*
      1  2
      3  4
  */
  private void layoutGrid() {
    // All four grid cells are squares of the small size.
    int width =
        context
            .getResources()
            .getDimensionPixelSize(R.dimen.moment_dimens_size_36);
    for (int i = 0; i < 4; i++) {
      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(
              width,
              width);
      // Column is i % 2 and row is i / 2, each step offset by width plus spacing; for i = 2 left
      // is 0 and top is width + spacing, and for i = 3 both are width + spacing, the bottom-right
      // cell.
      params.leftMargin = i % 2 * (width + spacing);
      params.topMargin = i / 2 * (width + spacing);
      bindImage(i, params);
    }
  }

  /**
   * Loads the URL at index into the view with CENTER_CROP, tags the view with that URL, applies
   * the cell's size and position, and makes it visible.
   */
  private void bindImage(int index, FrameLayout.LayoutParams params) {
    imageViews[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
    RceGlideManager.getInstance()
        .loadPortrait(
            mediaList.get(index).getUrl(),
            imageViews[index]);
    imageViews[index].setTag(mediaList.get(index).getUrl());
    imageViews[index].setLayoutParams(params); //区分大小图
    imageViews[index].setVisibility(View.VISIBLE);
  }
  //   1

  private void layoutSingleImage() {
    int width =
        context
            .getResources()
            .getDimensionPixelSize(R.dimen.moment_dimens_size_74);
    // A single image gets one large square with no margins.
    bindImage(0, new FrameLayout.LayoutParams(width, width));
  }

  /*
      1  2
      1  3
  */
  private void layoutThreeImages() {
    int smallWidth =
        context
            .getResources()
            .getDimensionPixelSize(R.dimen.moment_dimens_size_36);
    int bigWidth =
        context
            .getResources()
            .getDimensionPixelSize(R.dimen.moment_dimens_size_74);
    // The first image fills the full height on the left, smallWidth wide by bigWidth tall; the
    // other two are small squares stacked in the right column.
    FrameLayout.LayoutParams params0 =
        new FrameLayout.LayoutParams(
             smallWidth,
                bigWidth);
    FrameLayout.LayoutParams params1 =
        new FrameLayout.LayoutParams(
             smallWidth,
                smallWidth);
    params1.leftMargin = params0.width + spacing;
    FrameLayout.LayoutParams params2 =
        new FrameLayout.LayoutParams(
             smallWidth,
                smallWidth);
    params2.leftMargin = params0.width + spacing;
    // The third image starts one small square plus spacing below the second.
    params2.topMargin = params1.height + spacing;
    bindImage(0, params0);
    bindImage(1, params1);
    bindImage(2, params2);
  }

  /*
      1  2
      1  2
  */
  private void layoutTwoImages() {
    int smallWidth =
        context
            .getResources()
            .getDimensionPixelSize(R.dimen.moment_dimens_size_36);
    int bigWidth =
        context
            .getResources()
            .getDimensionPixelSize(R.dimen.moment_dimens_size_74);
    // Two tall images side by side, each smallWidth by bigWidth, the second shifted right by the
    // first's width plus spacing.
    FrameLayout.LayoutParams params0 =
        new FrameLayout.LayoutParams(
             smallWidth,
                bigWidth);
    FrameLayout.LayoutParams params1 =
        new FrameLayout.LayoutParams(
                smallWidth,
                bigWidth);
    params1.leftMargin = params0.width + spacing;
    bindImage(0, params0);
    bindImage(1, params1);
  }

  /**
   * Hides all four views and empties mediaList before a rebind, so images from the previous item
   * stay hidden when the new item has fewer.
   */
  private void resetImages() {
    for (ImageView imageView : imageViews) {
      imageView.setVisibility(View.GONE);
    }
    mediaList.clear();
  }

  private void bindContent(BaseFeedItem item) {
    // Entries whose name or URL fails FileUtils2.isValid are removed through the iterator of the
    // list getMedia() returned; the count that remains picks the layout.
    mediaList = item.getFeed().getFeedContent().getMedia();
    for (Iterator<MediaData> ite = mediaList.iterator(); ite.hasNext(); ) {
      MediaData data = ite.next();
      if (!FileUtils2.isValid(data.getName())) {
        ite.remove();
      } else if (!FileUtils2.isValid(data.getUrl())) {
        ite.remove();
      }
    }
    int imageSize = mediaList.size();
    // Text-only feeds hide the image area and counter, and give the text padding and a background
    // colour; feeds with images reset both, so the text sits plainly under the images.
    if (imageSize == 0) {//只有文字
      imageNumView.setVisibility(View.GONE);
      imagesLayout.setVisibility(View.GONE);
      textView.setPadding(padding, padding, padding, padding);
      textView.setBackgroundColor(
          context.getResources().getColor(R.color.rcm_color_bg_user_feed_only_text));
    } else {// 有图片
      imageNumView.setVisibility(View.VISIBLE);
      // The counter shows the filtered total, so six valid media show 6 even though only four
      // cells are drawn.
      imageNumView.setText(
          String.format(
              context.getResources().getString(R.string.rc_moment_image_pages), imageSize));
      imagesLayout.setVisibility(View.VISIBLE);
      layoutImages(imageSize);
      textView.setPadding(0, 0, 0, 0);
      textView.setBackgroundColor(context.getResources().getColor(R.color.rcm_color_transparent));
    }
    // The text is cut to three lines in both cases.
    textView.setTextWithMaxLines(item.getFeed().getFeedContent().getText(), 3);
  }

  private void bindTime(BaseFeedItem item) {
    // Items not marked selected show no date header and no spacer.
    if (!item.isSelected()) {
      nowTimeView.setVisibility(View.GONE); //重用 要显示的第一个Item才显示时间
      recentLayout.setVisibility(View.GONE);
      spaceView.setVisibility(View.GONE);
      return;
    }
    spaceView.setVisibility(View.VISIBLE);

    //if current position is 0 or feedItems.size less or equal current position
    //if pre item position is TYPE_YEAR this item show today/yesterday/day,month
    //pre item and this item date not same show today/yesterday/day,month

    boolean isShowTime = false;
    // At position 0, or past the end of the stored list, isShowTime stays false and both date
    // views are hidden.
    if (position > 0 && feedItems.size() > position) { //为recyclerview提供adapter的数据后，数据被修改(change)
      BaseFeedItem preItem = feedItems.get(position - 1);
      // The date shows after a year header, after a missing or text-only previous item, or when
      // the previous feed falls on a different yyyy/MM/dd day; feeds on the same day share one
      // header, which only the first of them shows.
      if (preItem != null && preItem.getPosition() == ItemType.TYPE_YEAR.getType()) {
        isShowTime = true;
      } else if (preItem == null || preItem.getFeed() == null || preItem instanceof FeedTextItem) {
        isShowTime = true;
      } else {
        String preTime = formatDate(preItem.getFeed().getCreateDt());
        String createTime = formatDate(item.getFeed().getCreateDt());
        isShowTime = !preTime.equals(createTime);
      }
    }

    if (isShowTime) {
      // The cast truncates the day difference. In Chinese, 0 shows the today string and -1 the
      // yesterday string; any other value, or any other language, shows the day and month labels.
      int dayNums = (int) DateUtils2.getDaysFromToday(item.getFeed().getCreateDt());
      if ("zh".equals(language) && (dayNums == 0 || dayNums == -1)) {
        switch (dayNums) {
          case -1:
            nowTimeView.setVisibility(View.VISIBLE);
            recentLayout.setVisibility(View.GONE);
            nowTimeView.setText(R.string.rc_moment_yesterday);
            break;
          case 0:
            nowTimeView.setVisibility(View.VISIBLE);
            recentLayout.setVisibility(View.GONE);
            nowTimeView.setText(R.string.rc_moment_today);
            break;
        }
      } else {
        nowTimeView.setVisibility(View.GONE);
        recentLayout.setVisibility(View.VISIBLE);
        recentDayView.setText(
            String.format(
                context.getResources().getString(R.string.rc_moment_day),
                DateUtils2.formatWithResource(
                    context,
                    item.getFeed().getCreateDt(),
                    R.string.rc_moment_time_format_day)));
        // Chinese fills the month number into rc_moment_month; other languages use Month.getName.
        int month = DateUtils2.getMonth(item.getFeed().getCreateDt());
        if ("zh".equals(language)) {
          recentMonthView.setText(
              String.format(context.getResources().getString(R.string.rc_moment_month), month));
        } else {
          recentMonthView.setText(Month.getName(month));
        }
      }
    } else {
      nowTimeView.setVisibility(View.GONE);
      recentLayout.setVisibility(View.GONE);
    }
  }

  /**
   * items may be null, which keeps the list stored at the last change. Position and the list are
   * set before bindTime reads them, and resetImages runs before bindContent rebinds the views.
   */
  public void bind(int position, BaseFeedItem item, List<BaseFeedItem> items) {
    if (items != null) {
      feedItems.clear(); //只有change才赋值, 下标比较前一个值
      feedItems.addAll(items);
    }
    this.position = position;
    resetImages(); //item重用，防止重复绑定图片
    bindTime(item);
    bindContent(item);
  }

  /**
   * Returns the local yyyy/MM/dd string for a millisecond timestamp, or an empty string for zero
   * or negative values, so two such timestamps count as the same day.
   */
  public String formatDate(long timeStamp) {
    if (timeStamp <= 0) {
      return "";
    }
    SimpleDateFormat formatter = new SimpleDateFormat();
    formatter.applyPattern("yyyy/MM/dd"); // 设置日期格式
    Date date = new Date();
    date.setTime(timeStamp);
    return formatter.format(date);
  }

  @Override
  public void onClick(View v) {
    // Only the content area and the text register this listener; the position is read at click
    // time.
    if (v.getId() == R.id.moment_content_rl || v.getId() == R.id.moment_text) {
      if (listener != null) {
        listener.onItemClick(getLayoutPosition());
      }
    }
  }
}
