/*
 * A view that lays out handwritten items left to right in wrapped rows, drawing each item's bitmap
 * scaled to the row height, with a blinking insertion cursor. The list in undoStack is the
 * document itself, and cursor.insertIndex marks where addText puts the next item. Undo operations
 * move items onto redoStack, and redo puts them back at the cursor. Every onDraw pass recomputes
 * the layout and leaves startX, startY and cursor.line behind. The export methods read those
 * values to size their bitmap, so a draw must have run before exporting.
 */
package com.dratetro.azt.handnote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import app.core.model.base.ScratchState;

@SuppressLint("WrongCall")
public class HandTextView extends View {
	
	
	/**
	 * Items in display order; index i here is the i-th item drawn, and insertIndex ranges from 0
	 * to its size.
	 */
	private Stack<HandText> undoStack;
	/**
	 * Removed items, capped at 20 by dropping the bottom entry before each push.
	 */
	private Stack<HandText> redoStack;


	private Paint paint;
	private ScratchState scratch = new ScratchState(); 
	/**
	 * Left and right padding bound each row's width; top padding is the first row's y.
	 */
	private Rect padding = new Rect(10,10,10,10);
	
	
	/**
	 * Only insertIndex is read back by this view's logic; line and column are rewritten by every
	 * onDraw.
	 */
	private EditState cursor = new EditState();
	
	
	/**
	 * Row pitch is lineHeight + lineSpacing = 68 px, which is used for wrapping, guide lines and
	 * export height.
	 */
	private int gap = 5;
	private int lineSpacing = 8;
	private int lineHeight = 60;
	private int cursorColor = Color.RED;
	private int penColor = Color.WHITE;
	
	boolean cursorVisible = false;
	/**
	 * False only while exporting, so the exported bitmap shows the cursor in the pen color instead
	 * of cursorColor.
	 */
	private boolean exporting = true;
	/**
	 * Top of the cursor line, set during onDraw to the right edge of the item just before
	 * insertIndex.
	 */
	private int cursorX = 0;
	private int cursorY = 0;
	/**
	 * Layout pen position; after onDraw it holds the end of the last row, which exports use as
	 * width and height.
	 */
	private int startX = 0;
	private int startY = 0;

	
	private Timer blinkTimer;
	private CursorBlinkTask blinkTask;
	
	/**
	 * Runs on the Timer thread, hence postInvalidate rather than invalidate.
	 */
	class CursorBlinkTask extends TimerTask {
		@Override
		public void run() {
			cursorVisible = !cursorVisible;
			postInvalidate();
		}
	}
	
	public HandTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public HandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public HandTextView(Context context) {
		super(context);
		initPaint();
	}
	
	/**
	 * Encodes the bitmap as PNG at quality 100 into an in-memory buffer and returns its bytes.
	 */
	public static byte[] toPngBytes(Bitmap bitmap) {
	    int bytes = bitmap.getWidth() * bitmap.getHeight(); 
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    BufferedOutputStream buff = new BufferedOutputStream(baos, bytes);
	    return baos.toByteArray();
	    
	}
	
	/**
	 * Draws a red frame from (u, v) to (x, y) and stores its corners in OverlayInputView's static
	 * fields, so that class sees the box of the latest draw.
	 */
	private void drawSelectionBox(Paint paint, int u, int v, int x, int y, Canvas canvas) {
	    Rect rect = new Rect(u, v, x, y);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setColor(Color.RED);  // Устанавливаем цвет рамки
	    
	    canvas.drawRect(rect, paint);
	    
	    paint.setTextSize(60);
	    OverlayInputView.zi=u;
	    OverlayInputView.xi=v;
	    OverlayInputView.Ai=x;
	    OverlayInputView.yi=y;
	    String text = "";
			    
	    // Центр прямоугольника
	    int centerX = (x - u) / 2 + u;
	    int centerY = (y - v) / 2 + v;
			    
	    int textX = centerX - 120; 
	    int textY = centerY + 30; 
			    
	    canvas.drawText(text, 0, text.length(), textX, textY, paint);
	    
	    
	}
	
	/**
	 * Dashed blue rules at each row's baseline offset, using 5 px on, 5 px off.
	 */
	private void drawGuideLines(Paint paint, int width, int height, Canvas canvas) {
        // For example, with height 680 and a pitch of 68, this gives 10 lines at y = 68, 136 …
        // 680.
        int solidLineCount = height / (lineHeight + lineSpacing);
        for (int i = 0; i < solidLineCount; i++) {
            paint.setStyle(Paint.Style.STROKE);      
            paint.setColor(Color.BLUE);
            Path path = new Path();
            path.moveTo(0, (lineHeight + lineSpacing) * (i + 1));  // Данная строка линии
            path.lineTo(width, (lineHeight + lineSpacing) * (i + 1));  
           
            // Устанавливаем стиль пунктирной линии
            float[] intervals = { 5f, 5f, 5f, 5f };  // Чередование сплошных и пустых сегментов
            float phase = 1f;  // Смещение начала паттерна

            DashPathEffect pathEffect = new DashPathEffect(intervals, phase);
            paint.setPathEffect(pathEffect);
            canvas.drawPath(path, paint);
        }

       
	}
	
	protected void initPaint() {
		paint = new Paint();
		paint.setColor(penColor);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);	
		undoStack = new Stack<>();
		redoStack = new Stack<>();
	}
	
	public void startBlinking() {
		blinkTimer = new Timer();
		blinkTask = new CursorBlinkTask();
		// The first toggle comes after 100 ms, then one every 500 ms, so the cursor shows for half
		// a second and hides for half a second.
		blinkTimer.schedule(blinkTask, 100, 500); 
	}
	
	/**
	 * Maps a touch point to an insertion index by replaying the row wrapping with each item's path
	 * bounds width instead of its bitmap width. After the first item, nextLeft and nextTop hold
	 * the previous item's right edge and row top. The index becomes i when x lies left of the
	 * midpoint between that edge and the current one, otherwise i+1.
	 */
	public void moveCursorTo(float x, float y) {
		RectF bounds = new RectF();
		int u = padding.left;
		int v = padding.top;
		int nextLeft = getWidth();
		int nextTop = getHeight();
		int boundsWidth = getWidth();
		for (int i = 0; i < undoStack.size(); i++) {
			undoStack.get(i).path.computeBounds(bounds, true);
			// Same wrap rule as onDraw: if the item would cross the right padding, it starts a new
			// row.
			if (u + bounds.width() + padding.right > boundsWidth) {
				u = padding.left;
				v += lineHeight + lineSpacing; 
			}
			u += bounds.width() + gap; 
			if (x < u && y < v + lineHeight) {
				if (x >= nextLeft  &&  y >= nextTop) {
					if (x < (u + nextLeft)/2) { 
						cursor.insertIndex = i ;
					} else { 
						cursor.insertIndex = i+1;
					}
					postInvalidate();
					break;
				}
			}
			nextTop = v;
			nextLeft = u;
		}
	}

	/**
	 * Only the sign of i matters; the index moves by one and stays within 0 and the item count.
	 */
	public void moveCursor(int i) {
		if (i < 0) {
			if (cursor.insertIndex == 0) { 
				return;
			}
			cursor.insertIndex--;
		} else if (i > 0) {
			if (undoStack.size() == cursor.insertIndex) { 
				return;
			}
			cursor.insertIndex++;
		}
	}

	/**
	 * Pops from the end, so the first item ends on top of redoStack, and repeated redo calls with
	 * the cursor at 0 rebuild the original order.
	 */
	public void undoAll() {
		while (undoStack.size() > 0) {
			// With more than 20 items, the bottom entries are dropped; these hold the last items
			// of the document, so with 25 items only the first 20 can come back.
			if (redoStack.size() >= 20) { 
				redoStack.remove(0); 
			}
			redoStack.push(undoStack.pop());
		}
		cursor.insertIndex = 0; 
	}
	
	/**
	 * Inserts at the cursor and moves the cursor past the new item; for example, index 2 in
	 * [a,b,c] gives [a,b,x,c] with the cursor at 3.
	 */
	public void addText(HandText text) {
		undoStack.add(cursor.insertIndex, text); 
		cursor.insertIndex++;
		postInvalidate();
	}
	
	
	/**
	 * Removes the item just left of the cursor, like backspace; it returns null when the cursor is
	 * at 0 or the list is empty.
	 */
	public HandText undoAtCursor() {
		if (undoStack.size() > 0 && cursor.insertIndex > 0) {
			HandText text = undoStack.remove(cursor.insertIndex-1); 
			if (redoStack.size() >= 20) { 
				redoStack.remove(0); 
			}
			redoStack.push(text); 
			cursor.insertIndex--;
			postInvalidate();
			return text;
		}
		return null;
	}
	/**
	 * Removes the last item regardless of where the cursor is.
	 */
	public HandText undo() {
		if (undoStack.size() > 0) {
			HandText text = undoStack.pop(); 
			if (redoStack.size() >= 20) { 
				redoStack.remove(0); 
			}
			redoStack.push(text); 
			// Pulls the cursor back only if it pointed past the shortened list.
			cursor.insertIndex = Math.min(cursor.insertIndex, undoStack.size());
			postInvalidate();
			return text;
		}
		return null;
	}
	/**
	 * The item returns at the current cursor, not at the position it was removed from.
	 */
	public void redo() {
		if (redoStack.size() > 0) {
			HandText text = redoStack.pop(); 
			addText(text);
			
		}
	}
	
	/**
	 * Renders through onDraw into an offscreen bitmap and writes it; it returns false when
	 * compression fails or the stream throws.
	 */
	public boolean saveToFile(File file, Bitmap.CompressFormat format, int quality) {
		exporting = false;
	    Bitmap bitmap = Bitmap.createBitmap(cursor.line < 1 ? startX : getWidth(),
	    		 startY + lineHeight + lineSpacing, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		onDraw(canvas);
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap.compress(format, quality, out)) {
			    out.flush();
			    out.close();
			    exporting = true;
			    return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    exporting = true;
		return false;
	}
	
	/**
	 * Same sizing as saveToFile, but the result is the PNG bytes from toPngBytes.
	 */
	public byte[] exportBytes(Bitmap.CompressFormat format, int quality) {
		exporting = false;
	    Bitmap bitmap = Bitmap.createBitmap(cursor.line < 1 ? startX : getWidth(),
	    		 startY + lineHeight + lineSpacing, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    onDraw(canvas);
	    exporting = true;
	    return toPngBytes(bitmap);
	}

	public boolean loadFromFile(File file) {
		return false;
	}
	private Bitmap scaleBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {
		  Matrix matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  Bitmap resizedBitmap = Bitmap.createBitmap(
		      bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		 
		  return resizedBitmap;
	}
	
	/**
	 * Lays out and paints all items from scratch on each call, resetting the pen to the padding
	 * corner and the line and column counters to zero.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		
		RectF bounds = new RectF();
		Matrix matrix;
		// The cursor defaults to the start of the first row, which is where it stays when
		// insertIndex is 0.
		startX = padding.left;
		startY = padding.top;
		cursorX = startX;
		cursorY = startY;
		cursor.column = 0;
		cursor.line = 0;
		int boundsWidth = this.getWidth();
        int boundsHeight = this.getHeight();
		
        Paint paintBox = new Paint();
        // The box sits 150 px tall, 5 px above the bottom; guide lines stop at its top edge.
        drawSelectionBox(paintBox,  15, boundsHeight - 150 - 5, boundsWidth - 15, boundsHeight - 5, canvas);
        
        
        drawGuideLines(paintBox, boundsWidth, boundsHeight - 150 - 5, canvas);  // Отрисовка голубых пунктирных линий
        

		for (int i=0; i < undoStack.size(); i++) {
			HandText text = undoStack.get(i);
			text.path.computeBounds(bounds, true);
			matrix = new Matrix();
			paint.setColor(text.color);
			Bitmap bitmapOriginal = text.bitmap; 
			
			  // Items without a bitmap are skipped entirely and do not advance the layout.
			  if (bitmapOriginal != null) {
				  int originalWidth = bitmapOriginal.getWidth();
				  int originalHeight = bitmapOriginal.getHeight();
				  float desiredWidth = bounds.height(); 
				  float desiredHeight = 60;   
				  float scaleWidth = 1.0f;
				  float scaleHeight = 1.0f;
				 // Only bitmaps taller than one row pitch (68) are shrunk, uniformly to a height
				 // of 60; for example, 120×240 becomes 60×120, while a 50 px tall bitmap stays
				 // unscaled.
				 if (originalHeight > lineHeight + lineSpacing ) {
					  // Масштабируем пропорционально по высоте строки
					  scaleWidth = desiredHeight / originalHeight;
					  scaleHeight = desiredHeight / originalHeight;
				 }
				 Bitmap bitmap = scaleBitmap(bitmapOriginal, scaleWidth, scaleHeight);
				  
				  desiredWidth = bitmap.getWidth(); 
				 
			
				// Wrapping uses the scaled width: the item moves to a new row when its right edge
				// plus the right padding would pass the view width.
				if (startX + desiredWidth  + padding.right > this.getWidth()) { 
					startX = padding.left;
					startY += lineHeight + lineSpacing; 
					cursor.column = 0;
					cursor.line++;
					drawGuideLines(paintBox,boundsWidth, boundsHeight - 150 - 5, canvas); 
				} else {
				 cursor.column++;
				}
				canvas.drawBitmap(bitmap, startX, startY, paint);
				startX += desiredWidth + gap;
				// After drawing item i, its right edge becomes the cursor position if the cursor
				// sits right after it.
				if (i + 1 == cursor.insertIndex) {
					cursorX = startX;
					cursorY = startY; 
				}
				
				
			  } 

		}
		// Both branches pick the cursor color only while it is in the visible blink phase and not
		// exporting.
		if (cursorVisible && exporting) {
			paint.setColor(cursorColor);
		} else {
			paint.setColor(penColor);
		}
		if (cursorVisible && exporting) {
			paint.setColor(cursorColor);
		} else {
			paint.setColor(penColor);
		}
		// The cursor is a vertical stroke one lineHeight (60 px) tall at the computed position.
		canvas.drawLine(cursorX, cursorY, cursorX, cursorY + lineHeight, paint); 
	}

	/**
	 * Cancels the timer so no further toggles are posted; startBlinking can create a new one
	 * later.
	 */
	public void stopBlinking() {
	    if (blinkTimer != null) {
	        blinkTimer.cancel();
	        blinkTimer = null;
	    }
	    blinkTask = null;
	}
	
	
}
