package com.dratetro.azt.graphics;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A graphic vector made of strokes.
 * Each stroke holds its points as consecutive x, y values.
 */
public class VectorGraphic implements Parcelable {
	/**
	 * Each inner list is x0, y0, x1, y1, ...; an odd trailing value is ignored by toPath.
	 */
	private ArrayList<ArrayList<Float>> strokes = new ArrayList<ArrayList<Float>>();
	
	public void addStroke(ArrayList<Float> stroke){
		// Stores a copy, so later changes to the caller's list do not alter this graphic.
		strokes.add( new ArrayList<Float>(stroke) );
	}
	
	/**
	 * Convert to a Path.
	 * The Path could be draw to a Canvas.
	 */
	public Path toPath(){
		Path path = new Path();
		
		for(ArrayList<Float> stroke : strokes){
			int N = stroke.size() / 2;
			// Strokes with fewer than two points add nothing to the path.
			if( N > 1 ){
				Float lastX = stroke.get(0);
				Float lastY = stroke.get(1);
				path.moveTo(lastX, lastY);
				
				// smooth through the midpoints of consecutive points
				for( int i = 1; i < N; i++){
					// Each curve uses the previous point as control and ends at the midpoint to
					// the next point; lineTo then closes the gap to the final point.
					path.quadTo(lastX, lastY, (lastX+stroke.get(i*2))/2, (lastY+stroke.get(i*2+1))/2);
					lastX = stroke.get(i*2);
					lastY = stroke.get(i*2+1);
				}
				
				path.lineTo(lastX, lastY);
			}
		}
		
		return path;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<ArrayList<Float>> getStrokes(){
		return strokes;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	/**
	 * Shared instance; strokes added to it are seen by every holder of DEFAULT.
	 */
	public static VectorGraphic DEFAULT = new VectorGraphic();
}
