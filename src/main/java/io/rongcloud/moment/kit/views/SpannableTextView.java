/*
 * A TextView that composes rich text in a private SpannableStringBuilder through chainable append
 * calls, then renders it with emoji spans applied and clickable spans that highlight while
 * pressed. Appends change only the builder; refresh, setSpan, deleteText, replaceText and
 * clearText push it to the view through the overridden setText, which copies the text, adds emoji
 * spans and reinstalls LinkHighlightMovement. Touches go first to that movement method, which
 * consumes them only inside a clickable span's drawn bounds; otherwise the interceptTouch flag
 * decides whether TextView's default handling runs.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.moment.core.util.EmojiUtils;

public class SpannableTextView extends TextView {

  /**
   * Source of the composed text; the view shows a copy, so the span queries below read the builder
   * and not the displayed text.
   */
  private SpannableStringBuilder builder = new SpannableStringBuilder();

  private static final int DEFAULT_CLICKED_COLOR = 0xFF888888;

  /**
   * One instance per view, reinstalled on each setText; it owns the reusable highlight spans.
   */
  private LinkHighlightMovement movementMethod = new LinkHighlightMovement();

  /**
   * When false, touches outside clickable spans return false so a parent can handle them.
   */
  private boolean interceptTouch = true;

  public interface OnSpanClickListener {
    void onSpanClick(View widget);
  }

  /**
   * Clickable span drawn in its own color without underline; a null listener makes clicks a no-op.
   */
  public static class TextClickSpan extends ClickableSpan {

    @ColorInt
    private int textColor;

    private OnSpanClickListener listener;

    public TextClickSpan(OnSpanClickListener listener) {
      this.listener = listener;
    }

    public void setTextColor(@ColorInt int textColor) {
      this.textColor = textColor;
    }

    @Override
    public void onClick(View widget) {
      if (listener != null) {
        listener.onSpanClick(widget);
      }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setUnderlineText(false);
      ds.setColor(textColor);
    }
  }

  public SpannableTextView(Context context) {
    this(context, null);
  }

  public SpannableTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    movementMethod.setBackgroundSpanColor(DEFAULT_CLICKED_COLOR);
  }

  private void appendWithSpan(String text, CharacterStyle span, int flags) {
    // SpannableStringBuilder.append with a span exists from API 21; older releases append first
    // and then set the span over the new range, with the same result.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      builder.append(text, span, flags);
      return;
    }
    int start = builder.length();
    builder.append(text);
    int end = builder.length();
    builder.setSpan(span, start, end, flags);
  }

  public SpannableTextView appendClickable(@NonNull String text, @ColorInt int textColor, OnSpanClickListener listener) {
    return appendClickableSpan(text, textColor, listener, null);
  }

  public SpannableTextView appendClickableSpan(@NonNull String text, @ColorInt int textColor, OnSpanClickListener listener, ClickableSpan[] clickableSpan) {
    TextClickSpan clickSpan = new TextClickSpan(listener);
    if (clickableSpan != null) {
      // Hands the created span back through the first slot of the caller's array, even when the
      // text is empty and the span is never attached.
      clickableSpan[0] = clickSpan;
    }
    clickSpan.setTextColor(textColor);
    if (TextUtils.isEmpty(text)) {
      return this;
    }
    this.appendWithSpan(text, clickSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public SpannableTextView appendStyled(@NonNull String text, CharacterStyle span, int flags) {
    if ("".equals(text)) {
      return this;
    }
    this.appendWithSpan(text, span, flags);
    return this;
  }

  public SpannableTextView append(String text) {
    if ("".equals(text)) {
      return this;
    }
    // Plain append with no span; like the other appends it is not shown until refresh or another
    // method calls setText.
    builder.append(text);
    return this;
  }

  public void clearText() {
    builder.clear();
    setText(builder, BufferType.SPANNABLE);
  }

  public void deleteText(int start, int end) {
    builder = (SpannableStringBuilder) builder.delete(start, end);
    setText(builder, BufferType.SPANNABLE);
  }

  public <T> T[] getSpans(int start, int end, Class<T> type) {
    // Positions refer to the builder, which can differ from the displayed text after
    // setText(String) or setTextWithMaxLines.
    return builder.getSpans(start, end, type);
  }

  public int getSpanEnd(Object obj) {
    return builder.getSpanEnd(obj);
  }

  public int getSpanStart(Object obj) {
    return builder.getSpanStart(obj);
  }

  public void replaceText(String text, int start, int end) {
    builder.replace(start, end, text);
    setText(builder, BufferType.SPANNABLE);
  }

  public SpannableTextView setSpan(CharacterStyle span, int start, int end, int flags) {
    builder.setSpan(span, start, end, flags);
    setText(builder, BufferType.SPANNABLE);
    return this;
  }

  @Override
  public int length() {
    return builder.length();
  }

  public void setTextWithMaxLines(String text, int maxLines) {
    if (TextUtils.isEmpty(text)) {
      this.setText("", BufferType.SPANNABLE);
    } else {
      this.setMaxLines(maxLines);
      this.setText(text, BufferType.SPANNABLE);
      if (this.getLineCount() > maxLines) {
        // Ellipsizes by hand: if the last visible line ends at offset 50, the text is cut to 47
        // characters and an ellipsis is appended.
        int lastCharShown = this.getLayout().getLineVisibleEnd(maxLines - 1);
        int num = lastCharShown - 3;
        // Clamped so a very short visible range cuts to an empty string rather than a negative
        // index.
        num = num < 0 ? 0 : num;
        text = text.substring(0, num);
        this.setText(text + "…");
      }
    }
  }

  public void refresh() {
    setText(builder, BufferType.SPANNABLE);
  }

  /**
   * Shows a plain string without touching the builder; null or empty shows empty text.
   */
  public void setText(String text) {
    if (TextUtils.isEmpty(text)) {
      this.setText("", BufferType.SPANNABLE);
    } else {
      this.setText(text, BufferType.SPANNABLE);
    }
  }

  public void setTextValue(String text) {
    super.setText(text);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    MovementMethod method = getMovementMethod();
    CharSequence text = getText();
    // Only spannable text can carry clickable spans, so otherwise the movement method is skipped.
    Spannable spannable = (text instanceof Spannable) ? (Spannable) text : null;
    if (spannable != null
                    && method.onTouchEvent(this, spannable, event)) {
      return true;
    }
    if (interceptTouch) {
      return super.onTouchEvent(event);
    }
    return false;
  }

  public void setClickedBackgroundColor(@ColorInt int color) {
    movementMethod.setBackgroundSpanColor(color);
  }

  public void setIntercept(boolean interceptTouch) {
    this.interceptTouch = interceptTouch;
  }

  /**
   * 包装传入的文本并解析表情，然后重新设置 movementMethod
   */
  @Override
  public void setText(CharSequence text, BufferType type) {
    if (text == null) {
      text = "";
    }
    // Copying leaves the caller's text and the builder without the emoji spans added here.
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
    EmojiUtils.applyEmojiSpans(spannableStringBuilder);
    super.setText(spannableStringBuilder, type);
    requestLayout();
    // Reinstalled after every text change so link handling applies to whatever buffer TextView now
    // holds.
    setMovementMethod(movementMethod);
  }

  /**
   * 仅在触点落在 ClickableSpan 的区域内时响应点击，按下时给该区域加上高亮
   */
  public static class LinkHighlightMovement extends LinkMovementMethod {

    /**
     * A single reused instance: setting it again moves it, so at most one span is highlighted at a
     * time.
     */
    private BackgroundColorSpan backgroundSpan;

    /**
     * Null unless setForegroundSpanColor is called, so by default only the background changes.
     */
    private ForegroundColorSpan foregroundSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

      int action = event.getAction();

      int x = (int) event.getX();
      int y = (int) event.getY();

      // Converts the touch point to layout coordinates by removing padding and adding scroll.
      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();

      x += widget.getScrollX();
      y += widget.getScrollY();

      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);

      // getOffsetForHorizontal snaps to the nearest character even past a line's end, so the rect
      // test below confirms the finger is on the span's drawn area.
      ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
      if (link.length != 0) {
        Rect[] rects = getSpanRects(link[0], widget);
        boolean available = false;
        for (Rect rect : rects) {
          if (rect.contains(x, y)) {
            available = true;
          }
        }
        if (!available) {
          removeHighlight(buffer);
          // Releasing the parent lets scrolling containers take over touches that missed a link.
          widget.getParent().requestDisallowInterceptTouchEvent(false);
          return false;
        }
      } else {
        removeHighlight(buffer);
        widget.getParent().requestDisallowInterceptTouchEvent(false);
        return false;
      }

      if (action == MotionEvent.ACTION_UP) {
        // Reached only when the release is still inside a span's area, so lifting off a link does
        // not click it.
        link[0].onClick(widget);
        removeHighlight(buffer);
      } else if (action == MotionEvent.ACTION_DOWN) {
        applyHighlight(buffer, link[0]);
        // Keeps the parent from taking over the gesture while a link is pressed.
        widget.getParent().requestDisallowInterceptTouchEvent(true);
      } else if (action == MotionEvent.ACTION_MOVE) {
        widget.getParent().requestDisallowInterceptTouchEvent(true);
      }
      return true;
    }

    private void removeHighlight(Spannable spannable) {
      if (backgroundSpan != null) {
        spannable.removeSpan(backgroundSpan);
      }
      if (foregroundSpan != null) {
        spannable.removeSpan(foregroundSpan);
      }
    }

    private void applyHighlight(Spannable spannable, ClickableSpan link) {
      if (backgroundSpan != null) {
        spannable.setSpan(backgroundSpan, spannable.getSpanStart(link), spannable.getSpanEnd(link),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      }
      if (foregroundSpan != null) {
        spannable.setSpan(foregroundSpan, spannable.getSpanStart(link), spannable.getSpanEnd(link),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    }

    private Rect[] getSpanRects(ClickableSpan link, TextView textView) {
      Rect startRect = new Rect();
      // The cast assumes the displayed text is a SpannableString.
      SpannableString clickedString = (SpannableString) textView.getText();
      Layout textViewLayout = textView.getLayout();
      double startOffset = clickedString.getSpanStart(link);
      double endOffset = clickedString.getSpanEnd(link);
      double startXCoordinates = textViewLayout.getPrimaryHorizontal((int) startOffset);
      double endXCoordinates = textViewLayout.getPrimaryHorizontal((int) endOffset);
      int startLine = textViewLayout.getLineForOffset((int) startOffset);
      int endLine = textViewLayout.getLineForOffset((int) endOffset);
      // span 跨行时按行分别计算区域
      boolean moreThanOneRows = startLine != endLine;
      textViewLayout.getLineBounds(startLine, startRect);
      startRect.right = (int) endXCoordinates;
      startRect.left = (int) startXCoordinates;
      Rect[] rects = new Rect[endLine - startLine + 1];
      if (moreThanOneRows) {
        for (int i = startLine; i <= endLine; i++) {
          Rect rect = new Rect();
          textViewLayout.getLineBounds(i, rect);
          if (i == startLine) {
            rect.left = (int) startXCoordinates;
          } else if (i == endLine) {
            rect.right = (int) endXCoordinates;
          }
          rects[i - startLine] = rect;
        }
      } else {
        // On a single line the rect runs from start x to end x within that line's top and bottom.
        rects[0] = startRect;
      }
      return rects;
    }

    public void setBackgroundSpanColor(@ColorInt int color) {
      // Creates a new span instance that later highlights use.
      backgroundSpan = new BackgroundColorSpan(color);
    }

    public void setForegroundSpanColor(@ColorInt int color) {
      foregroundSpan = new ForegroundColorSpan(color);
    }
  }

}
