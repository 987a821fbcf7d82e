/*
 * Spins a loading image in 30 degree steps with a self-reposting Runnable that keeps going while
 * the view is attached to a window.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.moment.sdk.R;

/**
 * 菊花控件
 */
public class SpinView extends ImageView {

  private boolean running;

  private float rotation;

  private int frameDelay;

  private Runnable spinner;

  public SpinView(Context context) {
    super(context);
    init();
  }

  public SpinView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    running = true;
    post(spinner);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Stops reposting; a run already pending still executes once and then ends the loop.
    running = false;
    super.onDetachedFromWindow();
  }

  private void init() {
    setImageResource(R.drawable.rcm_loading);
    // 83 ms by integer division; twelve 30 degree steps make one turn in about a second.
    frameDelay = 1000 / 12;
    spinner = new Runnable() {
      @Override
      public void run() {
        rotation += 30f;
        SpinView.this.rotation = rotation<360f?rotation:rotation-360f;
        invalidate();
        if (running) {
          postDelayed(this, frameDelay);
        }
      }
    };
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Rotates the canvas about the view center before the image is drawn.
    canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
    super.onDraw(canvas);
  }
}
