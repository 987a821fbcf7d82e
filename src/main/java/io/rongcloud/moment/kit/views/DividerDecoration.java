/*
 * Draws a solid strip of fixed height under each list item: getItemOffsets reserves the space
 * below every child, and onDraw paints into it using the color and height read once in the
 * constructor.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.moment.sdk.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {

  Paint paint;
  int dividerHeight;

  public DividerDecoration(Context context) {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(context.getResources().getColor(R.color.rcm_color_bg_decoration));
    dividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.moment_height_item_decoration);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // Reserves dividerHeight pixels below every item, the last one included.
    outRect.bottom = dividerHeight;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);

    int childCount = parent.getChildCount();
    int left = parent.getPaddingLeft();
    int right = left + parent.getWidth();
    // Stops one short of childCount, so the bottom child on screen gets its gap but no painted
    // strip; with zero or one child nothing is drawn.
    for (int i = 0; i < childCount - 1; i++) {
      int top = parent.getChildAt(i).getBottom();
      int bottom = top + dividerHeight;
      c.drawRect(new Rect(left, top, right, bottom), paint);
    }
  }
}
