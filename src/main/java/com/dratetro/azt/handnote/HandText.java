/*
 * Holds one drawable item: a Path, its color, a render type, and a vector graphic that updatePath
 * can turn into a smoothed path. Constructors that take no path share the static EMPTY_PATH, and
 * graphic starts as the shared VectorGraphic.DEFAULT until it is replaced.
 */
package com.dratetro.azt.handnote;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;

import com.dratetro.azt.graphics.VectorGraphic;

public class HandText {
	public Path path;
	public OverlayInputView overlay;
	public float[] coords;
	public Bitmap bitmap;
	public int color;
	public static Path EMPTY_PATH = new Path();
	public VectorGraphic graphic = VectorGraphic.DEFAULT;
	
	public enum TextType{
		/**
		 * Each constant carries an int code: 0, 1 or 2.
		 */
		NORMAL(0), BLUR(1), EMBOSS(2);

		final int native_int;

		private TextType(int native_int) {
			this.native_int = native_int;
		}
	};
	public TextType type = TextType.NORMAL;
	
	// update according to graphic.
	public void updatePath(){
		// Replaces the path with a new Path that curves through the midpoints of the graphic's
		// stroke points.
		path = graphic.toPath();
	}
	
	public HandText() {
		path = EMPTY_PATH;
		color = Color.BLACK;
	}

	public HandText(int color) {
		path = EMPTY_PATH;
		this.color = color;
	}
	
	public HandText(Path path) {
		this.path = path;
		color = Color.BLACK;
	}

	public HandText(Path path, int color) {
		this.path = path;
		this.color = color;
	}
}
