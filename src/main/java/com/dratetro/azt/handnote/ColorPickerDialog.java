package com.dratetro.azt.handnote;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerDialog extends Dialog {

	public interface ColorListener {
		/**
		 * Called when a color is selected from the color picker.
		 *
		 * @param color
		 *            the selected color
		 */
		void onColorSelected(int color);
	}

	private static class ColorWheelView extends View {
		/**
		 * The radius of the wheel.
		 */
		private static final int WHEEL_SIZE = 150;

		/**
		 * The offset of the wheel's center within the view.
		 */
		private static final int WHEEL_CENTER = WHEEL_SIZE;

		/**
		 * The radius of the clickable center circle.
		 */
		private static final int CENTER_RADIUS = 50;

		private static final float PI_APPROX = 3.1415926f;

		/**
		 * The colors for particular ends of the spectrum.
		 */
		private final int[] colors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
				0xFFFFFF00, 0xFFFF0000 };

		private Paint ringPaint;
		private Paint centerPaint;

		private ColorListener listener;
		private boolean centerPressed;
		private boolean centerHighlighted;

		ColorWheelView(Context context, ColorListener listener, int initialColor) {
			super(context);

			this.listener = listener;

			Shader shader = new SweepGradient(0, 0, colors, null);
			ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			ringPaint.setShader(shader);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(70);
			
			centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			centerPaint.setColor(initialColor);
			centerPaint.setStrokeWidth(5);
		}

		private int lerp(int start, int end, float t) {
			return start + Math.round(t * (end - start));
		}
		
		private int interpolateColor(int colors[], float unit) {
	        if (unit <= 0) {
	            return colors[0];
	        }
	        if (unit >= 1) {
	            return colors[colors.length - 1];
	        }

	        float p = unit * (colors.length - 1);
	        int i = (int)p;
	        p -= i;

	        // now p is just the fractional part [0...1) and i is the index
	        int c0 = colors[i];
	        int c1 = colors[i+1];
	        int a = lerp(Color.alpha(c0), Color.alpha(c1), p);
	        int r = lerp(Color.red(c0), Color.red(c1), p);
	        int g = lerp(Color.green(c0), Color.green(c1), p);
	        int b = lerp(Color.blue(c0), Color.blue(c1), p);

	        return Color.argb(a, r, g, b);
	    }

		@Override
		protected void onDraw(Canvas canvas) {
			float r = WHEEL_CENTER - ringPaint.getStrokeWidth() * 0.5f;
			canvas.translate(WHEEL_CENTER, WHEEL_CENTER);
			canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
			canvas.drawCircle(0, 0, CENTER_RADIUS, centerPaint);
			if (centerPressed) {
				int c = centerPaint.getColor();
				centerPaint.setStyle(Paint.Style.STROKE);
				if (centerHighlighted) {
					centerPaint.setAlpha(0xFF);
				} else {
					centerPaint.setAlpha(0x80);
				}
				canvas.drawCircle(0, 0, CENTER_RADIUS + centerPaint.getStrokeWidth(), centerPaint);
				centerPaint.setStyle(Paint.Style.FILL);
				centerPaint.setColor(c);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(WHEEL_SIZE * 2, WHEEL_SIZE * 2);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX() - WHEEL_CENTER;
			float y = event.getY() - WHEEL_CENTER;
			boolean inCenter = Math.sqrt(x * x + y * y) <= CENTER_RADIUS;
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				centerPressed = inCenter;
				if (centerPressed) {
					centerHighlighted = true;
					invalidate();
					break;
				}
				// a press outside the center picks a color like a move
			case MotionEvent.ACTION_MOVE:
				if (centerPressed) {
					if (centerHighlighted != inCenter) {
						centerHighlighted = inCenter;
						invalidate();
					}
				} else {
					float angle = (float) Math.atan2(y, x);
					// need to turn angle [-PI ... PI] into unit [0....1]
					float unit = angle / (2 * PI_APPROX);
					if (unit < 0) {
						unit += 1;
					}
					centerPaint.setColor(interpolateColor(colors, unit));
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (centerPressed) {
					if (inCenter) {
						listener.onColorSelected(centerPaint.getColor());
					}
					centerPressed = false;
					invalidate();
				}
				break;
			}
			return true;
		}

	}

	private ColorListener listener;
	private int initialColor;

	/**
	 * @param context
	 *            the parent context
	 * @param listener
	 *            the {@link ColorListener} whose
	 *            {@link ColorListener#onColorSelected(int)} method will be
	 *            called when a color is selected
	 * @param initialColor
	 *            the initial color of the dialog
	 */
	public ColorPickerDialog(Context context, ColorListener listener, int initialColor) {
		super(context);

		this.listener = listener;
		this.initialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ColorListener fakeListener = new ColorListener() {
			public void onColorSelected(int color) {
				listener.onColorSelected(color);
				dismiss();
			}
		};
		setContentView(new ColorWheelView(getContext(), fakeListener, initialColor));
		setTitle("");
	}
}
