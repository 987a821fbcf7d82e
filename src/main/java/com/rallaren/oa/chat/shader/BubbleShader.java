/*
 * Builds a speech-bubble clip shape for an image. init reads the arrow size and side from the
 * ShaderImageView styled attributes, falling back to 10 dp for the size. buildPath lays out a
 * rectangle with a triangular arrow on the chosen side plus four corner pieces. draw fills that
 * path with the image paint through the base class's matrix. buildPath must run before draw, and
 * reset empties the path.
 */
package com.rallaren.oa.chat.shader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import app.common.core.ui.util.StyleableUtil;

/**
 * 图片bubble形效果
 */
public class BubbleShader extends BaseShader
{
	private static final int DEFAULT_ARROW_SIZE = 10;
	private final Path path = new Path();
	private int arrowSize;
	private int arrowOffset = 0;
	private ArrowPosition arrowPosition = ArrowPosition.LEFT;
	@Override
	public void buildPath(int boundWidth, int boundHeight, float widthRatioFromCenter, float heightRatioFromCenter, float scale, float deltaWidthFromBound, float deltaHeightFromBound)
	{
		path.reset();
		
		float dx = -deltaWidthFromBound;
		float dy = -deltaHeightFromBound;
		// Converts arrowSize into path units by dividing by scale. For example, arrowSize 20 at
		// scale 2 gives da 10, so the arrow tip sits at y 25 and its base spans y 15 to 35.
		float da = arrowSize / scale;
		float da2 = da / 2;
		float width = boundWidth + deltaWidthFromBound * 2;
		float height = boundHeight + deltaHeightFromBound * 2;
		
		// 箭头尖端的纵坐标
		float offset = 2.5f * da;
		
		// Under even-odd filling, each corner piece that overlaps the rectangle is counted twice
		// and left unfilled, which rounds the corners with a radius of about da/2.
		path.setFillType(Path.FillType.EVEN_ODD);
		switch (arrowPosition)
		{
			case LEFT:
			{
				//画矩形主体
				dx += da;
				// For LEFT, dx has already moved right by da, leaving a da-wide strip on the left
				// for the arrow.
				path.addRect(dx, dy, dx + width - da, dy + height, Path.Direction.CW);
				//画箭头三角形
				path.moveTo(-deltaWidthFromBound, offset);
				// The triangle runs from the tip at the outer left edge to a base of height 2*da
				// on the body's left side.
				path.lineTo(dx, offset - da);
				path.lineTo(dx, offset + da);
				path.lineTo(-deltaWidthFromBound, offset);
				//挖去四角，形成圆角
				//左上角
				path.moveTo(dx, da / 2);
				// Each corner piece is a quarter arc inside a da-by-da square, closed by lines to
				// the square's outer corner.
				RectF leftTop = new RectF(dx, 0, dx + da, da);
				path.arcTo(leftTop, 180, 90);
				path.lineTo(dx, 0);
				path.lineTo(dx, da / 2);
				//右上角
				path.moveTo(width - da2, 0);
				RectF rightTop = new RectF(width - da, 0, width, da);
				path.arcTo(rightTop, 270, 90);
				path.lineTo(width + 1, 0);
				path.lineTo(width - da2, 0);
				//左下角
				path.moveTo(dx + da2, height);
				RectF leftBottom = new RectF(dx, height - da, dx + da, height);
				path.arcTo(leftBottom, 90, 90);
				path.lineTo(dx, height);
				path.lineTo(dx + da2, height);
				//右下角
				path.moveTo(width, height - da2);
				RectF rightBottom = new RectF(width - da, height - da, width, height);
				path.arcTo(rightBottom, 0, 90);
				path.lineTo(width + 1, height);
				path.lineTo(width, height - da2);
				break;
			}
			case RIGHT:
			{
				// For RIGHT, dx marks the body's right edge, one da short of the full width, and
				// the arrow tip sits at dx + da.
				dx = dx + width - da;
				//画矩形主体
				path.addRect(-deltaWidthFromBound, dy, dx, dy + height, Path.Direction.CW);
				//画箭头三角形
				path.moveTo(dx + da, offset);
				// This mirrors the LEFT triangle, with its base on the body's right edge.
				path.lineTo(dx, offset - da);
				path.lineTo(dx, offset + da);
				path.lineTo(dx + da, offset);
				//挖去四角，形成圆角
				//左上角
				path.moveTo(-deltaWidthFromBound, da / 2);
				RectF leftTop = new RectF(-deltaWidthFromBound, 0, -deltaWidthFromBound + da, da);
				path.arcTo(leftTop, 180, 90);
				path.lineTo(-deltaWidthFromBound, 0);
				path.lineTo(-deltaWidthFromBound, da / 2);
				//右上角
				path.moveTo(dx - da2, 0);
				RectF rightTop = new RectF(dx - da, 0, dx, da);
				path.arcTo(rightTop, 270, 90);
				path.lineTo(dx, 0);
				path.lineTo(dx - da2, 0);
				//左下角
				path.moveTo(-deltaWidthFromBound + da2, height);
				RectF leftBottom = new RectF(-deltaWidthFromBound, height - da, -deltaWidthFromBound + da, height);
				path.arcTo(leftBottom, 90, 90);
				path.lineTo(-deltaWidthFromBound, height);
				path.lineTo(-deltaWidthFromBound + da2, height);
				//右下角
				path.moveTo(dx, height - da2);
				RectF rightBottom = new RectF(dx - da, height - da, dx, height);
				path.arcTo(rightBottom, 0, 90);
				path.lineTo(dx, height);
				path.lineTo(dx, height - da2);
				break;
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas, Paint imagePaint, Paint borderPaint)
	{
		canvas.save();
		// Only the path is drawn through the matrix, and save/restore keeps the matrix off later
		// canvas drawing.
		canvas.concat(matrix);
		canvas.drawPath(path, imagePaint);
		canvas.restore();
	}
	@Override
	public void init(Context context, AttributeSet attrs, int defStyle)
	{
		super.init(context, attrs, defStyle);
		// A bubble is drawn without a border.
		borderWidth = 0;
		if (attrs != null)
		{
			int[] ids = StyleableUtil.getStyleableIds(context, "ShaderImageView");
			if (ids != null)
			{
				TypedArray a = context.obtainStyledAttributes(attrs, ids, defStyle, 0);
				arrowSize = a.getDimensionPixelSize(7, 0);//箭头大小
				// Index 0 holds the arrow side as an ordinal of ArrowPosition, defaulting to LEFT.
				int position = a.getInt(0, ArrowPosition.LEFT.ordinal());//箭头方向
				arrowPosition = ArrowPosition.values()[position];
				arrowOffset = a.getDimensionPixelSize(6, arrowOffset);//箭头偏移
				a.recycle();
			}
		}
		
		// Covers both a missing attribute and a value of 0 by converting DEFAULT_ARROW_SIZE dp to
		// pixels.
		if (arrowSize == 0)
		{
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			arrowSize = dpToPx(displayMetrics, DEFAULT_ARROW_SIZE);
		}
	}
	
	@Override
	public void reset()
	{
		path.reset();
	}
	
	private enum ArrowPosition
	{
		@SuppressLint("RtlHardcoded")
		LEFT,
		RIGHT
	}
}
