/*
 * Lets the user choose a brush size with a seek bar and a color from a grid of round swatches,
 * then returns both to the caller. On start it reads "maxSize" and "chooseColor" from the
 * launching intent, falling back to "maxSizeScreen" when maxSize is 0, and locking landscape
 * otherwise. The size travels through the label text: the seek bar writes the progress into it,
 * and returnResult parses it back. The grid is built after the first layout pass, once its width
 * is known. The back key and setPaint both return "maxSize" and "paintColor" with
 * RESULT_FIRST_USER, while the close button finishes without setting a result.
 */
package com.dratetro.azt.handnote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.res.generated.R;

public class PaintSizeActivity extends Activity { 
	int maxSize;
	public int[] presetColors = {Color.parseColor(""), Color.parseColor(""), Color.parseColor(""),
								 Color.parseColor(""), Color.parseColor(""), Color.parseColor("")};
	private TextView sizeLabel;
	private SeekBar sizeSeekBar;
	float scale;
	/**
	 * Current swatch color, first seeded from "chooseColor" and then replaced by each swatch tap.
	 */
	public int selectedColor = 0;
	private View colorPreview;
	TextView titleText;
	private LinearLayout closeButton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.azt_paintsize);
		Intent intent = getIntent(); 
		maxSize = intent.getIntExtra("maxSize", 0);
		selectedColor = intent.getIntExtra("chooseColor", 0);
		// A non-zero "maxSize" also forces landscape orientation; otherwise the screen-based value
		// is used and orientation is left unchanged.
		if (maxSize == 0) {
			maxSize = intent.getIntExtra("maxSizeScreen", 0);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
        sizeLabel = (TextView) findViewById(R.id.description);
		// The trailing space is removed by trim() in returnResult, so the label always parses back
		// to an int.
		sizeLabel.setText(maxSize +" ");
		
		closeButton = (LinearLayout) findViewById(R.id.connButtonZ);
		closeButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        // Закрытие текущей Activity и возврат на предыдущую
		        finish();
		    }
		});

		colorPreview = (View) findViewById(R.id.choose_color);
		sizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
		// Seeds the bar with the incoming size; each progress change, including this one, rewrites
		// the label.
		sizeSeekBar.setProgress(maxSize);
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {} 
	        public void onStartTrackingTouch(SeekBar seekBar) {}   
	        public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
	        	sizeLabel.setText(progressValue +" "); // отобразим
	            							
	        }
	     });
		
		
		buildColorGrid();
	}
	/**
	 * The size comes from the label rather than the seek bar, so it reflects the last value shown
	 * there.
	 */
	private void returnResult() {
	    maxSize = Integer.parseInt(sizeLabel.getText().toString().trim());
	    Intent resultIntent = new Intent();
	    resultIntent.putExtra("maxSize", maxSize);
	    resultIntent.putExtra("paintColor", selectedColor);
	    setResult(Activity.RESULT_FIRST_USER, resultIntent);
	    finish(); // Закрыть текущую Activity
	}
	private int darken(int color) {
	    float[] hsv = new float[3];
	    Color.colorToHSV(color, hsv);
	    // Увеличиваем насыщенность
	    hsv[1] += 0.1f;
	    // Уменьшаем яркость
	    hsv[2] -= 0.2f;
	    return Color.HSVToColor(hsv);
	}
	/**
	 * A StateListDrawable uses the first entry whose states all match, so focused wins over
	 * pressed. The empty set acts as the fallback.
	 */
	private StateListDrawable createStateDrawable(Drawable defaultDrawable, Drawable pressedDrawable, Drawable selectedDrawable) {
	    StateListDrawable stateListDrawable = new StateListDrawable();
	    stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, selectedDrawable);
	    stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
	    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, selectedDrawable);
	    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
	    stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
	    stateListDrawable.addState(new int[]{}, defaultDrawable);
	    return stateListDrawable;
	}
	/**
	 * The column count needs the table's measured width, so the work waits for a global layout
	 * pass. The listener is removed on its first call, so the grid is built once.
	 */
	private void buildColorGrid() {
		TableLayout colorGroup =(TableLayout)findViewById(R.id.color_group);
		colorGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() { 
	            // Удаляем слушатель после первого вызова
	        	colorGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            // Рассчитываем количество столбцов и задаем layout
	        	int numColumns =  ((colorGroup.getWidth() - colorGroup.getPaddingLeft() * 2) % (int)getResources().getDimension(R.dimen.color_circle_size) ); ;
	        	// Usable width is the width minus twice the left padding, divided by the circle
	        	// size. When the leftover remainder is smaller than maxColumns - 1, one column is
	        	// dropped. For example, 485 / 60 gives 8 with remainder 5, so 7 columns; 500 / 60
	        	// gives 8 with remainder 20, so 8 columns stay.
	        	int maxColumns =  ((colorGroup.getWidth() - colorGroup.getPaddingLeft() * 2) / (int)getResources().getDimension(R.dimen.color_circle_size) ); 
	        	if (numColumns < maxColumns-1 *1) {
	        		maxColumns = maxColumns - 1;
	        	} 
	            layoutColorGrid(maxColumns, presetColors);
	        }
	    });
	}
	
	
	
	@SuppressLint("NewApi")
	public void layoutColorGrid(int numColumns, int[] colors) {
	    // Используем TableLayout, чтобы выровнять по сетке
		TableLayout colorGroup =(TableLayout)findViewById(R.id.color_group);
	    int numRows;
	    // Рассчитываем количество строк, на основе набора цветов и желаемого количества столбцов
	    if (colors.length % numColumns == 0) {
	        // Rows round up, so 6 colors in 4 columns give 2 rows, with 2 swatches in the second
	        // row.
	        numRows = colors.length / numColumns;
	    } else {
	        numRows = colors.length / numColumns + 1;
	    }
	    // The preview shows the incoming color before any swatch is tapped.
	    colorPreview.setBackgroundColor(selectedColor); 
	    // Добавляем элементы с правильным цветом и обработчиком нажатий для каждой ячейки в сетке
	    for (int rowNum = 0; rowNum < numRows; rowNum++) {
	        TableRow tableRow = new TableRow(this);
	        for (int colNum = 0; colNum < numColumns; colNum++) {
	            final int colorIndex = (rowNum * numColumns) + colNum;
	            // Cells past the last color are left out, so the final row may be short.
	            if (!(colorIndex >= colors.length)) {
	            	final View swatch = new View(this);
	    		    swatch.setLayoutParams(new ViewGroup.LayoutParams(
	    		    		(int)getResources().getDimension(R.dimen.color_circle_size),
	    		    		(int)getResources().getDimension(R.dimen.color_circle_size)
	    		    		));
	    		    
	    

	    		    final ShapeDrawable normalDrawable = new ShapeDrawable(new OvalShape());
	    		    normalDrawable.getPaint().setColor(colors[colorIndex]);
	    		    final ShapeDrawable pressedDrawable = new ShapeDrawable(new OvalShape());
	    		    pressedDrawable.getPaint().setColor(darken(colors[colorIndex]));
	    		    final ShapeDrawable selectedDrawable = new ShapeDrawable(new OvalShape());
	    		    // Pressed and focused share the same darkened shade of the swatch color.
	    		    selectedDrawable.getPaint().setColor(darken(colors[colorIndex]));
	    		    final StateListDrawable stateDrawable = createStateDrawable(normalDrawable, pressedDrawable, selectedDrawable);
	    		    swatch.setBackground(stateDrawable);
	    		    // The tag carries the swatch's color, which the click handler reads back as an
	    		    // Integer.
	    		    swatch.setTag(colors[colorIndex]);
	    		    
	    		    swatch.setOnClickListener(new View.OnClickListener() {
	    		        @Override
	    		        public void onClick(View view) {
	    		            Integer swatchColor = (Integer) swatch.getTag();
	    		            selectedColor = swatchColor;
	    		            colorPreview.setBackgroundColor(selectedColor);
	    		        }
	    		    });
	    		    
	    		    LinearLayout itemLayout = new LinearLayout(this);
	    		    TableRow.LayoutParams lp = new TableRow.LayoutParams(
	    		        TableRow.LayoutParams.WRAP_CONTENT,
	    		        TableRow.LayoutParams.WRAP_CONTENT
	    		        ); 
	    		    // Each swatch is wrapped in its own LinearLayout so a 10 px bottom margin can
	    		    // separate rows.
	    		    lp.setMargins(0,0,0,10);
	    		    itemLayout.setLayoutParams(lp);
	    		    itemLayout.addView(swatch);
	    		    tableRow.addView(itemLayout);
	            }
	        }
	        colorGroup.addView(tableRow);
	    }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // The first back press sends the result and finishes; repeated key events are ignored.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	returnResult();
	    }  
	    return false; 
	}  
    /**
     * Takes a View parameter, matching the signature of an onClick handler.
     */
    public void setPaint(View view) {
    	returnResult();
    }
	 
}
