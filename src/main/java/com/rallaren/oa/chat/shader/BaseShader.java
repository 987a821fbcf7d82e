/*
 * Subclasses share the matrix and border width declared here when they build their path and draw.
 * init may be overridden but need not be, since the default does nothing.
 */
package com.rallaren.oa.chat.shader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 图片形状效果的基类：子类按视图大小建路径（buildPath），再用 matrix 画出图片（draw）。
 */
public abstract class BaseShader
{
	protected final Matrix matrix = new Matrix();
	protected int borderWidth;
	
	public void init(Context context, AttributeSet attrs, int defStyle)
	{
	}
	
	public abstract void buildPath(int boundWidth, int boundHeight, float widthRatioFromCenter, float heightRatioFromCenter, float scale, float deltaWidthFromBound, float deltaHeightFromBound);
	
	public abstract void draw(Canvas canvas, Paint imagePaint, Paint borderPaint);
	
	public abstract void reset();
	
	/**
	 * Converts density-independent pixels to whole pixels, rounding to the nearest. At density
	 * 1.5, 2dp gives 3.0, so 3px, and 1dp gives 1.5, which rounds to 2px.
	 */
	protected static int dpToPx(DisplayMetrics displayMetrics, int dp)
	{
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
	}
}
