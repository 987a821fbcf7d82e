/*
 * Each drawViewfinder call triggers onDraw, which works out the square from the current view size
 * every time.
 */
package azt.com.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the camera preview around the square the code should be held in and outlines that square.
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		// Two thirds of the shorter side, centred: a 1080 × 1920 view gives side 720, left 180 and
		// top 600.
		int side = Math.min(width, height) * 2 / 3;
		int left = (width - side) / 2, top = (height - side) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Four bands around the square, the top and bottom ones full width, so the square itself
		// stays unshaded.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, width, top + side, paint);
		canvas.drawRect(0, top + side, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the square's edge.
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(left, top, left + side, top + side, paint);
	}
}
