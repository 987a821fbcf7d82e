/*
 * Hosts a freehand signature screen built on NewDrawPenView, with a slide-down function bar for
 * pen size and one of six colours, and returns the drawing to the caller as encoded image bytes.
 * onCreate opens the shared preferences, then initViews restores the saved size and colour, and
 * after that initIntentData reads the launch extras and builds the bar animations. Size and colour
 * choices are written back to preferences as they change. Tapping complete renders and encodes the
 * bitmap on a worker thread, and the handler, on the main thread, closes the loading dialog and
 * then either shows a toast or sets the result and finishes.
 */
package com.fenmevo.signature;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmevo.util.ImageDigest;
import com.fenmevo.util.ToastUtils;
import com.fenmevo.signature.pen.NewDrawPenView;
import com.fenmevo.views.dialog.LoadingDialogHelper;
import com.yqt.autolayout.AutoLayoutActivity;
import com.yqt.autolayout.config.AutoLayoutConfig;

import app.signature.res.R;

//画笔式签名
public class WritePenSignature extends AutoLayoutActivity implements android.view.View.OnClickListener {
        /**
         * Name of the preferences file; WriteSignature uses the same name and the same two keys,
         * but stores pen size on its own scale (progress plus 4 there, progress plus 1 here), so a
         * value saved by one screen is read by the other as is.
         */
        private static String id = "preferenceTest";
        /**
         * Opened in onCreate before initViews, which reads it right away; null until then.
         */
        SharedPreferences preferences = null;


        private NewDrawPenView penView;
        private TextView backButton;//返回
        private TextView clearButton;//重写
        private TextView completeButton;//完成按钮

        private Button functionShowButton;    //功能栏显示按钮
        private RelativeLayout functionBar;    //功能栏

        private LinearLayout functionShowLayout; //功能栏显示按钮的整个布局

        /**
         * Starts false, so the first tap on the show button or its layout slides the bar in.
         */
        private Boolean functionBarVisible = false;

        private TextView paintSizeText; //画笔大小
        private SeekBar paintSizeSeekBar; //画笔大小选择bar

        private View colorView1; //颜色区域
        private View colorView2; //颜色区域
        private View colorView3; //颜色区域
        private View colorView4; //颜色区域
        private View colorView5; //颜色区域
        private View colorView6; //颜色区域

        private View colorBigView1; //颜色区域
        private View colorBigView2; //颜色区域
        private View colorBigView3; //颜色区域
        private View colorBigView4; //颜色区域
        private View colorBigView5; //颜色区域
        private View colorBigView6; //颜色区域

        private TranslateAnimation showAnimation; //功能栏弹出动画
        private TranslateAnimation hideAnimation; //功能栏收起动画

        /**
         * After any seek bar change it equals progress + 1; before that it holds the saved value,
         * default 5.
         */
        private int penSize; //画笔大小
        /**
         * Values 1 to 6 select a swatch; read from preferences and handed to selectPenColor.
         */
        private int penColorIndex; //画笔颜色
        /**
         * Taken from the requestCodeSig extra (default 5) and passed as the result code to
         * setResult.
         */
        private int requestCode;
        /**
         * LimitHeight extra, default 150; used only when pdfControlMode is true, as the target
         * height for scaledBitmapToBytes.
         */
        private int limitHeight;
        /**
         * isAZTPDFControlSDK extra; picks scaled or unscaled encoding of the finished signature.
         */
        private boolean pdfControlMode;

        /**
         * Created in initIntentData, shown when encoding starts and cancelled by dismissLoading
         * once the handler gets the result.
         */
        private Dialog loadingDialog; //loading

        @SuppressWarnings("deprecation")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The 1920 by 1080 design size is set before setContentView inflates the layout.
            AutoLayoutConfig.getInstance()
                    .setDesignSize(1920, 1080)
                    .init(this);
            setContentView(R.layout.azt_writesignature_pen_activity);
            preferences = getSharedPreferences(id, MODE_PRIVATE);
            // initViews runs after preferences is assigned because it reads from it at once, and
            // before initIntentData, which applies the penSize that initViews loaded.
            initViews();
            initIntentData();
        }

        private void initViews() {

            penView = (NewDrawPenView) findView(R.id.signature_pad);
            backButton = (TextView) findView(R.id.signature_back);

            clearButton = (TextView) findView(R.id.signature_clear_button);
            completeButton = (TextView) findView(R.id.signature_completeButton);
            functionShowButton = (Button) findView(R.id.signature_function_show_btn);
            functionShowLayout = (LinearLayout) findViewById(R.id.signature_function_show_lin);
            functionBar = (RelativeLayout) findView(R.id.signature_function_bar);
            paintSizeText = (TextView) findView(R.id.signature_paint_size);
            paintSizeSeekBar = (SeekBar) findView(R.id.signature_paint_size_seekbar);

            colorView1 = (View) findView(R.id.signature_color_1);
            colorView2 = (View) findView(R.id.signature_color_2);
            colorView3 = (View) findView(R.id.signature_color_3);
            colorView4 = (View) findView(R.id.signature_color_4);
            colorView5 = (View) findView(R.id.signature_color_5);
            colorView6 = (View) findView(R.id.signature_color_6);

            colorBigView1 = (View) findView(R.id.signature_color_1_big);
            colorBigView2 = (View) findView(R.id.signature_color_2_big);
            colorBigView3 = (View) findView(R.id.signature_color_3_big);
            colorBigView4 = (View) findView(R.id.signature_color_4_big);
            colorBigView5 = (View) findView(R.id.signature_color_5_big);
            colorBigView6 = (View) findView(R.id.signature_color_6_big);

            colorView1.setOnClickListener(this);
            colorView2.setOnClickListener(this);
            colorView3.setOnClickListener(this);
            colorView4.setOnClickListener(this);
            colorView5.setOnClickListener(this);
            colorView6.setOnClickListener(this);

            backButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
            completeButton.setOnClickListener(this);
            functionShowButton.setOnClickListener(this);
            functionShowLayout.setOnClickListener(this);
            // Restores the saved size; the progress is set before the listener is attached, so
            // restoring does not write back. Example: saved 5 gives text "5" and progress 4.
            penSize = preferences.getInt("WriteSignature_maxSize", 5);
            paintSizeText.setText("" + penSize);
            paintSizeSeekBar.setProgress(penSize - 1);
            paintSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 maps to size 1, so the shown number and the stored size are both
                    // progress + 1.
                    penSize = progress + 1;
                    paintSizeText.setText("" + penSize);
                    // Saved on every progress change, including each step of a drag, with a
                    // synchronous commit().
                    preferences.edit().putInt("WriteSignature_maxSize", penSize).commit();
                    penView.setPenSize(penSize);
                }
            });
            // Default index 1 is black; selectPenColor also writes the index back and sets the pen
            // colour.
            penColorIndex = preferences.getInt("WriteSignature_painColorFlag", 1);
            selectPenColor(penColorIndex);
        }

        /**
         * 初始化
         */
        private void initIntentData() {
            loadingDialog = new Dialog(this, R.style.loading_dialog); //style
            LoadingDialogHelper.init(this, loadingDialog);
            // Launch extras with their defaults: false, 5 and 150.
            pdfControlMode = getIntent().getBooleanExtra("isAZTPDFControlSDK", false);
            requestCode = getIntent().getIntExtra("requestCodeSig", 5);
            limitHeight = getIntent().getIntExtra("LimitHeight", 150);

            // Slides the function bar down from one full own height above its place (Y from -1 to
            // 0) over 500 ms.
            showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            showAnimation.setDuration(500);

            // The reverse: Y from 0 to -1, moving the bar up by its own height over 500 ms.
            hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
            hideAnimation.setDuration(500);

            // The pen view gets its initial size only through this call until the seek bar moves.
            penView.setPenSize(penSize);
        }

        /**
         * 选择颜色
         *
         * @param colorIndex 选择第几个颜色1:黑色,2:红色,3:桔色,4:绿色,5:蓝色,6:灰色
         */
        @SuppressWarnings("static-access")
        private void selectPenColor(int colorIndex) {
            // Resets every swatch to its small form, then swaps just the chosen one to its big
            // form, so exactly one big swatch shows for indexes 1 to 6.
            colorView1.setVisibility(android.view.View.VISIBLE);
            colorView2.setVisibility(android.view.View.VISIBLE);
            colorView3.setVisibility(android.view.View.VISIBLE);
            colorView4.setVisibility(android.view.View.VISIBLE);
            colorView5.setVisibility(android.view.View.VISIBLE);
            colorView6.setVisibility(android.view.View.VISIBLE);
            colorBigView1.setVisibility(android.view.View.GONE);
            colorBigView2.setVisibility(android.view.View.GONE);
            colorBigView3.setVisibility(android.view.View.GONE);
            colorBigView4.setVisibility(android.view.View.GONE);
            colorBigView5.setVisibility(android.view.View.GONE);
            colorBigView6.setVisibility(android.view.View.GONE);
            // An index outside 1 to 6 matches no branch: all six small swatches stay visible, the
            // pen turns black and the out-of-range index is still saved.
            String colorStr = "#000000";
            if (colorIndex == 1) {
                colorView1.setVisibility(android.view.View.GONE);
                colorBigView1.setVisibility(android.view.View.VISIBLE);
                colorStr = "#000000";
            } else if (colorIndex == 2) {
                colorView2.setVisibility(android.view.View.GONE);
                colorBigView2.setVisibility(android.view.View.VISIBLE);
                colorStr = "#fe0000";
            } else if (colorIndex == 3) {
                colorView3.setVisibility(android.view.View.GONE);
                colorBigView3.setVisibility(android.view.View.VISIBLE);
                colorStr = "#ff9900";
            } else if (colorIndex == 4) {
                colorView4.setVisibility(android.view.View.GONE);
                colorBigView4.setVisibility(android.view.View.VISIBLE);
                colorStr = "#66cc66";
            } else if (colorIndex == 5) {
                colorView5.setVisibility(android.view.View.GONE);
                colorBigView5.setVisibility(android.view.View.VISIBLE);
                colorStr = "#3366ff";
            } else if (colorIndex == 6) {
                colorView6.setVisibility(android.view.View.GONE);
                colorBigView6.setVisibility(android.view.View.VISIBLE);
                colorStr = "#999999";
            }
            // commit() writes synchronously on the calling thread, here the UI thread.
            preferences.edit().putInt("WriteSignature_painColorFlag", colorIndex).commit();
            penView.setPenColor(Color.parseColor(colorStr));
        }

        //主线程耗时UI操作使用
        Handler handler = new Handler() {
            // Runs on the activity's thread, because the no-argument Handler constructor binds to
            // the looper of the thread that built it; only what == 1 is handled. A null byte array
            // means no signature, so the reason string is toasted and the screen stays open;
            // otherwise the bytes go back under handWrittenData and the activity finishes.
            @Override
            public void handleMessage(Message msg) {

                Intent returnData = new Intent();

                if (msg.what == 1) {
                    Bundle b = msg.getData();
                    byte[] signatureData = b.getByteArray("signatureBitmap");
                    String reasonString = b.getString("reason");
                    // The dialog is closed before either branch, so it does not stay up after a
                    // result.
                    dismissLoading();
                    if(signatureData == null){
                        ToastUtils.showToast(WritePenSignature.this, reasonString);
                    }else{
                        returnData.putExtra("handWrittenData", signatureData);
                        // requestCode is what the caller receives as the result code.
                        setResult(requestCode, returnData);
                        WritePenSignature.this.finish();
                    }
                }
            }
        };

        /**
         * 关闭进度条
         */
        public void dismissLoading() {

            // Does nothing when the dialog is null or not showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }

        @Override
        public void onClick(View v) {
            // Finishes without setResult, so the caller gets RESULT_CANCELED unless a result was
            // set earlier.
            if (v.getId() == R.id.signature_back) {//返回按钮
                finish();
            } else if (v.getId() == R.id.signature_clear_button) {//重写按钮
                penView.setCanvasCode(0);
            } else if (v.getId() == R.id.signature_function_show_lin || v.getId() == R.id.signature_function_show_btn) {

                // The flag, the button icon and the animation flip together; INVISIBLE, not GONE,
                // keeps the bar's layout space.
                if (functionBarVisible) {
                    functionShowButton.setBackgroundResource(R.drawable.azt_signature_down_btn_setting);
                    functionBar.startAnimation(hideAnimation);//启动动画
                    functionBar.setVisibility(View.INVISIBLE);

                    functionBarVisible = false;
                } else {
                    functionShowButton.setBackgroundResource(R.drawable.azt_signature_upward_btn);
                    functionBar.startAnimation(showAnimation);//启动动画
                    functionBar.setVisibility(View.VISIBLE);

                    functionBarVisible = true;
                }

            } else if (v.getId() == R.id.signature_completeButton) {//完成按钮
                // Checked on the main thread before any work starts, so an empty pad shows a toast
                // and no loading dialog.
                if (!penView.getHasDraw()) {
                    ToastUtils.showToast(this, "没有签名，请签名");
                    return;
                }
                // The dialog stays up until the handler's dismissLoading; each branch of the
                // worker sends a message, so each one reaches that call.
                loadingDialog.show();
                //开启异步开始图片编码处理
                new Thread() {
                    @Override
                    public void run() {
                        // Rendering and encoding run off the main thread; the pen view is read
                        // from this worker thread.
                        Bitmap signatureBitmap = penView.createSignatureBitmap(0);
                        // obtainMessage targets this handler, so sendMessage delivers the result
                        // to the main thread.
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        msg.what = 1;
                        // A null bitmap still sends a message, so the handler closes the loading
                        // dialog and shows this reason.
                        if (null == signatureBitmap) {
                            b.putByteArray("signatureBitmap", null);
                            b.putString("reason","没有签名，请签名");
                            msg.setData(b);
                            handler.sendMessage(msg);
                        } else {
                            // In PDF control mode the bitmap is scaled to limitHeight while
                            // encoding; otherwise bitmapToBytes encodes it without the height
                            // limit.
                            if (pdfControlMode) {
                                b.putByteArray("signatureBitmap", ImageDigest.scaledBitmapToBytes(signatureBitmap, limitHeight));
                                msg.setData(b);
                                handler.sendMessage(msg);
                            } else {
                                b.putByteArray("signatureBitmap", ImageDigest.bitmapToBytes(signatureBitmap));
                                msg.setData(b);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }.start();
            }else if(v.getId() == R.id.signature_color_1){
                // Each swatch maps to its fixed index 1 to 6; only the small swatches have
                // listeners, so the big swatch of the current colour does not react to taps.
                selectPenColor(1);
            }else if(v.getId() == R.id.signature_color_2){
                selectPenColor(2);
            }else if(v.getId() == R.id.signature_color_3){
                selectPenColor(3);
            }else if(v.getId() == R.id.signature_color_4){
                selectPenColor(4);
            }else if(v.getId() == R.id.signature_color_5){
                selectPenColor(5);
            }else if(v.getId() == R.id.signature_color_6){
                selectPenColor(6);
            }
        }
    }
