/*
 * Runs a full-screen signing screen: it reads page, zoom, scroll and certificate data from the
 * launching intent, bounds the writable area, applies the saved pen width and color, and lets the
 * user draw. The Settings button and the Pen Width menu item open PaintSizeActivity with request
 * code 1, and its result is written to preferences and re-applied. OK, Done, Delete, Exit and Back
 * all end in returnResult, which returns the drawing bytes (or null) with the stroke bounds and
 * the echoed intent data, then finishes. signType picks the path: "2" uses the overlay view's
 * bitmap and "1" uses handTextView's export.
 */
package com.dratetro.azt.handnote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.melrodex.ui.viewer.HintMessage;

import azt.signature.lib.R;

import com.fenmevo.signature.ui.colorpicker.ColorPickerDialogBuilder;
import com.fenmevo.signature.ui.colorpicker.OnColorSelectedListener;

public class HandNoteActivity extends Activity implements ColorPickerDialog.ColorListener,
		View.OnClickListener {

	/**
	 * Item ids for the options menu built in onCreateOptionsMenu and switched on in
	 * onOptionsItemSelected; each id must be distinct.
	 */
	private static final int MENU_COLOR = Menu.FIRST;
	private static final int MENU_MODE = Menu.FIRST + 1;
	private static final int MENU_DONE = Menu.FIRST + 2;
	private static final int MENU_EXIT = Menu.FIRST + 3;
	private static final int MENU_CLEAR = Menu.FIRST + 4;
	private static final int MENU_WIDTH = Menu.FIRST + 5;
	SharedPreferences prefs = null;
	/**
	 * Labels for the single-choice list in showModeDialog; the chosen index is stored as pathMode.
	 */
	private final String[] modeNames = { "笔峰模式", "常规模式" };
	/**
	 * Mode index loaded from preferences key "pathMode", and used as the initially checked item in
	 * the mode dialog.
	 */
	private int pathMode = 0;
	private int selectedMode = 0;
	private static String PREFERENCE_NAME = "preferenceTest";
	private HandTextView handTextView;
	// save button
	private ImageView okButton;
	private ImageView deleteButton;
	private ImageView settingButton;
	/**
	 * 1.文字  2.手写
	 */
	String signType;
	private TextView titleView;
	LinearLayout  container;
    private OverlayInputView inputView;
    private MaskFilter blurFilter;
    private MaskFilter embossFilter;
    float viewWidth, viewHeight;
    Paint paint;
    ProgressDialog progressDialog;
    private int num;
    /**
	 * 笔尖颜色数组
	 */
	public int[] paintColors;
	{
		// Six preset colors offered by the color picker opened from the Color menu item.
		paintColors=new int[]{
				Color.parseColor("#010101"),
				Color.parseColor("#FD0000"),
				Color.parseColor("#FD9800"),
				Color.parseColor("#65CB65"), 		
				Color.parseColor("#3265FE"),
				Color.parseColor("#999999")};
	}	
    private int page;
    private float zoomX;
    private float zoomY;
    /**
     * Certificate bytes and password are never used here; they are only passed back unchanged in
     * returnResult.
     */
    private byte[] pfxData;
    private String certPassword;
    /**
     * Chooses the result code in returnResult: 13 when true, 3 otherwise.
     */
    public boolean annotImage;
    float scrollX;
    float zoom;
    float scrollY;
    float  bottomHeight;
    /**
     * 取消注释
     */
    private void cancelAnnotation() {
        // A null payload tells the caller that nothing was signed; the bounds and echoed fields
        // are still sent.
        returnResult(null);
    }
    /**
     * 返回图片Byte数组数据
     */
    public static byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        return bytes;
    }
    /**
     * byte数组转换为图片
     */
    public static Bitmap bytesToBitmap(byte[] data) {
        // An empty array gives null without calling the decoder; decodeByteArray itself also
        // returns null for bytes it cannot decode.
        if (data.length == 0)
            return null;
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
    /**
     * 初始化组件
     */
    private void bindViews() {
        // Must run before loadPreferences, which sets the pen color through inputView.
        inputView = (OverlayInputView) findViewById(R.id.handtextinputview);
        deleteButton = (ImageView) findViewById(R.id.azt_annot_delet);
        settingButton = (ImageView) findViewById(R.id.azt_annot_setting);
        okButton = (ImageView) findViewById(R.id.azt_annot_ok);
        titleView = (TextView) findViewById(R.id.azt_annot_title_tv);
        deleteButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        Intent intent = getIntent();
        // The title shows the "filename" extra from the launching intent.
        titleView.setText(intent.getStringExtra("filename"));
    }
	private boolean isBlank(String str){

		return (null==str)||("".equals(str));
	}

    /**
     * 保存手写笔迹章
     *
     * @param prefs
     * @param imageType 保存的文件类型
     * @param file      文件名
     */
    final void saveBitmap(SharedPreferences prefs, String imageType, File file) {


        // Only the exact string "JPEG" selects JPEG; any other type, including "jpeg", is saved as
        // PNG. Quality defaults to 80 when "imagequality" is unset.
        boolean wasSuccessful = handTextView.saveToFile(file, imageType
                        .equals("JPEG") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                prefs.getInt("imagequality", 80));
        if (wasSuccessful) {
            Toast.makeText(HandNoteActivity.this, "保存文件成功",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(HandNoteActivity.this, "保存文件失败",
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 加载偏好
     */
    private void loadPreferences() {
    	// Called from onCreate, after a paint-size result, and after a mode change, so that stored
    	// values are re-applied each time.
    	prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
		pathMode = prefs.getInt("pathMode", 0);
		
		int paintSize = prefs.getInt("maxSizeScreen", 6);
		// Writes the value back so the default of 6 is stored even on the first run.
		prefs.edit().putInt("maxSizeScreen", paintSize).commit();
		// Both the minimum and maximum stroke widths are set to half the stored size, so the width
		// is fixed; for example a size of 6 gives 3.0.
		OverlayInputView.minStrokeWidth=OverlayInputView.maxStrokeWidth=paintSize*0.5f;
		// With no stored color, the default comes from the signature_paint_color_2 resource.
		int paintColor = prefs.getInt("paintColorScreen", getResources().getColor(R.color.signature_paint_color_2));
		inputView.getPaint().setColor(paintColor);
    }

    /**
     * 读取数据
     */
    private void readIntent(Intent intent) {
    	// Missing float extras fall back to 0, except zoom, which falls back to 1.0.
    	viewWidth = intent.getFloatExtra("viewWidth", 0);
        viewHeight = intent.getFloatExtra("viewHeight", 0);
        annotImage =  intent.getBooleanExtra("annotImage", false);
        scrollX = intent.getFloatExtra("currentmoblieScrollX", 0.0f);
        zoom = intent.getFloatExtra("zoom", 1.0f);
        scrollY = intent.getFloatExtra("currentmoblieScrollY", 0.0f);
        page = intent.getIntExtra("page", 0);
        num = intent.getIntExtra("num", 0);
        zoomX =intent.getFloatExtra("zx", 0.0f);
        zoomY =intent.getFloatExtra("zy", 0.0f);
        screenHeight = intent.getIntExtra("screenheight", 0);
        pfxData = intent.getByteArrayExtra("pfxData");
        certPassword = intent.getStringExtra("certPassword");
        bottomHeight = intent.getFloatExtra("bottomHeight", 0.0f);
      // 根据滚动位置计算可书写区域的上下边界
      if (scrollY<=0) {
		// With scrollY at or below zero the page is pulled down, so the top limit is the scroll
		// amount. For example scrollY -100 gives limitTop 100.
		OverlayInputView.limitTop = (int) -scrollY;
		// icu is the screen height minus the visible page bottom. With viewHeight 800, scrollY
		// -100 and screenHeight 1000 it is 1000-900=100, which is above 0, so limitBottom becomes
		// 899.
		int icu = (int) (screenHeight-(viewHeight-scrollY));
		if(icu>0){
			OverlayInputView.limitBottom =  (int) ((viewHeight-scrollY)+0-1);
		}else if (icu<=0) {
			OverlayInputView.limitBottom =  (int) (viewHeight-scrollY);
		}
	  }else if(scrollY>0){
		  // With a positive scroll the page starts at or above the screen top, so writing is
		  // allowed from 0.
		  OverlayInputView.limitTop = 0;
		  // With viewHeight 800, scrollY 200 and screenHeight 500, ic = 500-600 = -100, so
		  // limitBottom is 600; a positive ic would give 599.
		  int ic = (int) (screenHeight-(viewHeight-scrollY));
		  if(ic>0){
			  OverlayInputView.limitBottom =(int) ((viewHeight-scrollY)+0-1);
		  }else if (ic<=0) {
			  OverlayInputView.limitBottom =(int) (viewHeight-scrollY);
		  }
	  }
    }
    float screenHeight;
    @Override
    public void onColorSelected(int color) {
        // The color applies only to the overlay view's paint and is not saved to preferences.
        inputView.getPaint().setColor(color);
    }

    public void promptSaveFile() {
        // Saving is refused with a toast unless external storage is mounted.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED) == false) {
            Toast.makeText(HandNoteActivity.this, "存储卡没有加载或是只读的。",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // This uses a different preferences file from PREFERENCE_NAME; it is the same one that
        // HandNoteSettings reads for "imagetype".
        SharedPreferences prefs = HandNoteActivity.this
                .getSharedPreferences("net.flyingwind.handnote_preferences", 0);
        final String imageType = prefs.getString("imagetype", "PNG");
        String externalPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        final EditText input = new EditText(HandNoteActivity.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(HandNoteActivity.this)
                .setTitle("请输入文件名").setIcon(android.R.drawable.ic_dialog_info)
                .setView(input);
        // The typed name and save settings go to SaveClickListener, which builds the file and asks
        // before overwriting.
        builder.setPositiveButton("确定", new SaveClickListener(this, input,
                imageType, externalPath, prefs));
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public void exportHandText() {

        SharedPreferences prefs = HandNoteActivity.this
                .getSharedPreferences("net.flyingwind.handnote_preferences", 0);
        String imageType = prefs.getString("imagetype", "PNG");

        // Image type and quality come from the same preferences as saveBitmap, with PNG and 80 as
        // the defaults.
        byte[] bytes = handTextView
                .exportBytes(imageType.equals("JPEG") ? Bitmap.CompressFormat.JPEG
                        : Bitmap.CompressFormat.PNG, prefs.getInt("imagequality", 80));
		// A null export means nothing was drawn, so the user is prompted to sign and the screen
		// stays open.
		if (null != bytes) {
			returnResult(bytes);
		} else {
			HintMessage.presentation(HandNoteActivity.this, "你没有签名，请签名");
		}

    }
    public void exportOverlay(){
        // A null bitmap means nothing was drawn; otherwise the bitmap is always returned as PNG,
        // whatever image type is configured.
        Bitmap overlay = inputView.getSignatureBitmap();
        if (null != overlay) {
            //返回到主界面
            returnResult(bitmapToPng(overlay));
        } else {
            HintMessage.presentation(HandNoteActivity.this, "你没有签名，请签名");
        }
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is acted on; a cancelled size screen leaves the settings unchanged.
		if (resultCode == 1) {
			int paintSize=data.getExtras().getInt("maxSize");
			int paintColor=data.getExtras().getInt("paintColor");
			// A size of 0 (missing or unset) falls back to 6, the same default used elsewhere.
			int different=paintSize == 0 ? 6 : paintSize;
			prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
			prefs.edit().putInt("maxSizeScreen",(int) different).commit();
			// A color of 0 is treated as no choice, so the stored color is kept.
			if (paintColor!=0) {
				prefs.edit().putInt("paintColorScreen",paintColor).commit();
				inputView.getPaint().setColor(paintColor);
			}
			// Re-applies the new width, and the color, from preferences to the pen.
			loadPreferences();
		}
	}

	@Override
	public void onClick(View v) {

		// Delete returns a null result and closes, exactly like Exit and Back.
		if (v.getId() == R.id.azt_annot_delet) {
			// 撤销
			cancelAnnotation();

		} else if (v.getId() == R.id.azt_annot_setting) {

			prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
			int paintSize = prefs.getInt("maxSizeScreen", 6);
			// A stored size of 0 is shown as 6 so the size screen never opens at zero.
			if (paintSize == 0) {
				paintSize = 6;
			}
			Intent intent = new Intent();
			intent.setClass(this, PaintSizeActivity.class);
			intent.putExtra("maxSizeScreen", paintSize);
			// The current color is sent as well, unlike the Pen Width menu path, which sends only
			// the size.
			intent.putExtra("chooseColor", prefs.getInt("paintColorScreen",getResources().getColor(R.color.signature_paint_color_2)));
			startActivityForResult(intent,1);

		} else if (v.getId() == R.id.azt_annot_ok) {
			// 保存
			  if("2".equals(signType)){
	                exportOverlay();
	            }else if("1".equals(signType)){
	                exportHandText();
	            }
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.azt_handtext);
		// bindViews must come before loadPreferences because loadPreferences uses inputView.
		bindViews();
        Intent mainIntent = getIntent();
        readIntent(mainIntent);
		loadPreferences();
        signType=mainIntent.getStringExtra("isIdeaOrWriteSign");
        // The static field receives the raw extra, which may be null or empty; the default of "2"
        // below applies only to this activity's field.
        OverlayInputView.signType=signType;
        if (isBlank(signType)) {
        	signType = "2";
		}
        // These mask filters are built here but no code in this class applies them.
        embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
        blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu.NONE is used both as the group id and as the order, so the items appear in the
		// order they are added.
		int base = Menu.NONE;
		MenuItem itemUndo = menu.add(base, MENU_COLOR, base, "颜色");
		{
			itemUndo.setShortcut('3', 'c');
		}

		menu.add(base, MENU_WIDTH, base, "笔宽");
		menu.add(base, MENU_DONE, base, "完成注释");
		menu.add(base, MENU_CLEAR, base, "清除");

		MenuItem itemExit = menu.add(base, MENU_EXIT, base, "退出");
		{
			itemExit.setShortcut('9', 'x');
		}

		return true;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy(); 
        // Release only happens for type "1", the text mode.
        if("1".equals(signType)){
            inputView.release();
            handTextView.stopBlinking();
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels only on the first press and not on auto-repeat; the method returns false
		// for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelAnnotation();
		}
		return false;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before any item is handled, the pen is reset to opaque normal drawing with no transfer
        // mode and no filter data.
        paint = inputView.getPaint();
        paint.setXfermode(null);
        paint.setAlpha(0xFF);
        inputView.setFilterDatas(null);
        
        switch (item.getItemId()) {
        case MENU_COLOR:  
		new ColorPickerDialogBuilder(this).setTitle("选择一种颜色")
		.setColors(paintColors)
		.setOnColorSelectedListener(new OnColorSelectedListener(){
			@Override
			public void onColorSelected(int color) {
				// The picker sets the color on the shared paint, which is inputView's own Paint
				// object.
				paint.setColor(color);
			}})
		.create()
		.show();
            return true;
        
        case MENU_MODE:
        	showModeDialog();
        	return true;
        case MENU_WIDTH:
        	prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
			int paintSize = prefs.getInt("maxSizeScreen", 6);
			// As on the Settings button, 0 is replaced by 6; unlike that path, no color is sent.
			paintSize = paintSize == 0 ? 6 : paintSize;
			Intent intent = new Intent();
			intent.setClass(this, PaintSizeActivity.class);
			intent.putExtra("maxSizeScreen", paintSize);
			startActivityForResult(intent,1);
			return true;

        case MENU_DONE:
            if("2".equals(signType)){
                exportOverlay();
            }else if("1".equals(signType)){
                exportHandText();
            }
            return true;
        case MENU_EXIT:
            cancelAnnotation();
            return true;

        case MENU_CLEAR:
            // For type "2", both the stored strokes and the drawn canvas are cleared; for type
            // "1", all hand text is undone.
            if("2".equals(signType)){
                inputView.clearStrokes();
                inputView.clearCanvas();
            }else if("1".equals(signType)){
                handTextView.undoAll();
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * 模式选择
     */
    public void showModeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("模式设置");

		builder.setSingleChoiceItems(modeNames, pathMode,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list only records the tapped index; nothing is saved until OK is
						// pressed.
						selectedMode = which;
					}
				});

		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichMode) {
						prefs = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
						Log.d("HandNote", "==============whichMode============"+
								selectedMode);
						// Saves the chosen index as "pathMode" and reloads, so pathMode is updated
						// for the next dialog.
						prefs.edit().putInt("pathMode", selectedMode).commit();
						loadPreferences();
					}
				});

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {


					}
				});

		builder.create();
		builder.show();
    }

    public void returnResult(byte[] handWrittenData) {
        Intent result = new Intent();        
        result.putExtra("handWrittenData", handWrittenData);
        // The stroke bounds and bitmap size come from inputView, so the caller can place the
        // returned image on the page.
        result.putExtra("minX", inputView.minX);
        result.putExtra("minY", inputView.minY);
        result.putExtra("maxX", inputView.maxX);
        result.putExtra("maxY", inputView.maxY);
        // Page, zoom, num and certificate data are echoed back so the caller can match the result
        // to its request.
        result.putExtra("pfxData", pfxData);
        result.putExtra("certPassword", certPassword);
        result.putExtra("page", page);
        result.putExtra("isIdeaOrWriteSign", signType);
        result.putExtra("zx", zoomX);
        result.putExtra("zy", zoomY);
        result.putExtra("bitmapWidth", inputView.bitmapWidth);
        result.putExtra("bitmapHeight", inputView.bitmapHeight);
        result.putExtra("num", num);
        if(annotImage){
            setResult(13, result);
        } else {
            setResult(3, result);
        }
        // Finishing here means every exit path delivers a result before closing.
        finish();
    }

}
