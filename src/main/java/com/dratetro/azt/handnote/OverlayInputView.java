/*
 * Records touches as paths, each with the paint colour at its start and a width averaged from the
 * static minimum and maximum, and redraws all of them on every frame. The touch y is clamped to
 * the static writable band, and each touched point widens the bounding box. getSignatureBitmap
 * draws the strokes into a bitmap the size of that box, shifted so the box's corner lands at the
 * origin. clearStrokes resets the lists and the box.
 */
package com.dratetro.azt.handnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent view laid over a page that records the strokes written with a finger or pen, keeps
 * their bounding box (minX, minY, maxX, maxY) and hands them out as a bitmap of that box.
 */
public class OverlayInputView extends View {

	/** Stroke width bounds; HandNoteActivity sets both from the stored pen size. */
	public static float minStrokeWidth = 3f;
	public static float maxStrokeWidth = 3f;
	/** Rows of the view that may be written on (the visible part of the page). */
	public static int limitTop = 0;
	public static int limitBottom = Integer.MAX_VALUE;
	/** "1" hand text, "2" handwriting. */
	public static String signType;
	/** Selection box of the hand-text view (left, top, right, bottom). */
	public static int zi, xi, Ai, yi;

	public float minX, minY, maxX, maxY;
	public int bitmapWidth, bitmapHeight;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * strokes, colors and widths are parallel lists: index i in each describes the same stroke, so
	 * they must always grow and be cleared together.
	 */
	private final List<Path> strokes = new ArrayList<Path>();
	private final List<Integer> colors = new ArrayList<Integer>();
	private final List<Float> widths = new ArrayList<Float>();
	private Path current;

	public OverlayInputView(Context context) {
		this(context, null);
	}

	public OverlayInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		resetBounds();
	}

	public Paint getPaint() {
		return paint;
	}

	public void setFilterDatas(MaskFilter filter) {
		paint.setMaskFilter(filter);
	}

	private void resetBounds() {
		// Setting the minima to MAX_VALUE and the maxima to 0 means the first touched point sets
		// the whole box.
		minX = Float.MAX_VALUE;
		minY = Float.MAX_VALUE;
		maxX = 0;
		maxY = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// Only y is clamped; x may fall outside the view, and minX is floored at 0 below.
		float y = Math.max(limitTop, Math.min(limitBottom, event.getY()));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current = new Path();
			current.moveTo(x, y);
			strokes.add(current);
			colors.add(paint.getColor());
			// The width is fixed per stroke at touch-down, so later pen size changes do not alter
			// earlier strokes.
			widths.add((minStrokeWidth + maxStrokeWidth) / 2);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// A move or up event with no preceding down, such as after clearStrokes mid-gesture,
			// is ignored.
			if (current == null) {
				return true;
			}
			current.lineTo(x, y);
			break;
		default:
			return true;
		}
		// half equals the average width, so the box is padded by a full stroke width; with both
		// widths at 3 and a touch at (10, 50) it spans at least 7..13 by 47..53.
		float half = (minStrokeWidth + maxStrokeWidth) / 2;
		minX = Math.max(0, Math.min(minX, x - half));
		minY = Math.max(0, Math.min(minY, y - half));
		maxX = Math.max(maxX, x + half);
		maxY = Math.max(maxY, y + half);
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStrokes(canvas);
	}

	private void drawStrokes(Canvas canvas) {
		// The shared paint is set for each stroke and restored afterwards, so callers of getPaint
		// still see their own colour and width.
		int color = paint.getColor();
		float width = paint.getStrokeWidth();
		for (int i = 0; i < strokes.size(); i++) {
			paint.setColor(colors.get(i));
			paint.setStrokeWidth(widths.get(i));
			canvas.drawPath(strokes.get(i), paint);
		}
		paint.setColor(color);
		paint.setStrokeWidth(width);
	}

	/**
	 * The strokes cut to their bounding box, or null when nothing was written.
	 */
	public Bitmap getSignatureBitmap() {
		if (strokes.isEmpty() || maxX <= minX || maxY <= minY) {
			return null;
		}
		// ceil keeps partial pixels; for example, a box from 7 to 13.5 gives a width of 7.
		bitmapWidth = (int) Math.ceil(maxX - minX);
		bitmapHeight = (int) Math.ceil(maxY - minY);
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-minX, -minY);
		drawStrokes(canvas);
		return bitmap;
	}

	public void clearStrokes() {
		strokes.clear();
		colors.clear();
		widths.clear();
		current = null;
		resetBounds();
	}

	public void clearCanvas() {
		invalidate();
	}

	public void release() {
		clearStrokes();
	}
}
