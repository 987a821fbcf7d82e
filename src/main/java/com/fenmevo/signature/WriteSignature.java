/*
 * Hosts a signature screen built on the SignaturePad library, with a slide-down function bar for
 * stroke width and one of six colours, and returns the signature as encoded image bytes. onCreate
 * opens the shared preferences, initViews restores the saved width and colour, and initIntentData
 * reads the launch extras, builds the bar animations, applies the width range and wires the clear
 * button to the pad's signed and cleared events. Tapping complete encodes the pad's bitmap on a
 * worker thread. The handler, on the main thread, scales the bytes in PDF control mode, sets the
 * result and finishes.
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
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.fenmevo.views.dialog.LoadingDialogHelper;
import com.yqt.autolayout.AutoLayoutActivity;
import com.yqt.autolayout.config.AutoLayoutConfig;

import app.signature.res.R;

//笔红式的签名使用
public class WriteSignature extends AutoLayoutActivity implements View.OnClickListener {
        /**
         * Same preferences file and keys as WritePenSignature; here the size key holds progress
         * plus 4, the maximum stroke width.
         */
        private static String id = "preferenceTest";
        SharedPreferences preferences = null;

        /**
         * Width and colour are pushed into the pad directly; the result image comes from
         * getSignatureBitmap.
         */
        private SignaturePad signaturePad;

        private TextView backButton;//返回
        private TextView clearButton;//重写
        private TextView completeButton;//完成按钮

        private Button functionShowButton;    //功能栏显示按钮
        private RelativeLayout functionBar;    //功能栏

        private LinearLayout functionShowLayout; //功能栏显示按钮的整个布局

        /**
         * Starts false, so the first tap on the bar button or its layout slides the bar in.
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
         * Maximum stroke width; equals progress + 4 after any seek bar change and defaults to 9
         * when nothing is saved. The minimum width is derived as penSize / 3.
         */
        private int penSize; //画笔大小
        private int penColorIndex; //画笔颜色
        /**
         * From requestCodeSig (default 5), passed as the result code to setResult.
         */
        private int requestCode;
        /**
         * LimitHeight extra (default 150), used only in PDF control mode to scale the returned
         * bytes.
         */
        private int limitHeight;
        /**
         * isAZTPDFControlSDK extra; chooses scaled or unscaled bytes in the handler.
         */
        private boolean pdfControlMode;
        
        /**
         * Created in initIntentData, shown on complete and cancelled by dismissLoading in the
         * handler.
         */
        private Dialog loadingDialog; //loading

        @SuppressWarnings("deprecation")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AutoLayoutConfig.getInstance()
                    .setDesignSize(1920, 1080)
                    .init(this);
            setContentView(R.layout.azt_writesignature_activity);
            preferences = getSharedPreferences(id, MODE_PRIVATE);
            // The order matters: initViews needs preferences and sets penSize, which
            // initIntentData then applies to the pad.
            initViews();
            initIntentData();
        }

        private void initViews() {

            signaturePad = (SignaturePad) findView(R.id.signature_pad);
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
            // The number on screen is offset by 3 from the stored width and the progress by 4,
            // matching the listener. Example: default 9 shows "6" at progress 5. The listener is
            // attached after setProgress, so restoring does not write back.
            penSize = preferences.getInt("WriteSignature_maxSize", 9);

            paintSizeText.setText("" + (penSize - 3));
            paintSizeSeekBar.setProgress(penSize - 4);
            paintSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 shows 1 and stores 4; progress 5 shows 6 and stores 9.
                    paintSizeText.setText("" + (progress + 1));
                    penSize = progress + 4;
                    // Saved with a synchronous commit() on every change, including each drag step.
                    preferences.edit().putInt("WriteSignature_maxSize", penSize).commit();
                    // Integer division: width 4 gives minimum 1, width 9 gives 3, and width 10
                    // still gives 3.
                    signaturePad.setMinWidth(penSize / 3);
                    signaturePad.setMaxWidth(penSize);
                }
            });

            // Default 1 is black; selectPenColor saves the index back and sets the pad colour.
            penColorIndex = preferences.getInt("WriteSignature_painColorFlag", 1);
            selectPenColor(penColorIndex);
        }

        /**
         * 初始化
         */
        private void initIntentData() {
            loadingDialog = new Dialog(this, R.style.loading_dialog); //style
            LoadingDialogHelper.init(this, loadingDialog);
            pdfControlMode = getIntent().getBooleanExtra("isAZTPDFControlSDK", false);
            requestCode = getIntent().getIntExtra("requestCodeSig", 5);
            limitHeight = getIntent().getIntExtra("LimitHeight", 150);

            // Y from -1 to 0 of the bar's own height: slides down into place in 500 ms.
            showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            showAnimation.setDuration(500);

            // Y from 0 to -1: slides up out of place in 500 ms.
            hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
            hideAnimation.setDuration(500);

            // Sets the initial width range, since the seek bar listener applies it only on change.
            signaturePad.setMinWidth(penSize / 3);
            signaturePad.setMaxWidth(penSize);

            // Ties the clear button to the pad's state: onSigned enables it and onClear disables
            // it.
            signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
                @Override
                public void onSigned() {
                    clearButton.setEnabled(true);
                }

                @Override
                public void onClear() {
                    clearButton.setEnabled(false);

                }

                @Override
                public void onStartSigning() {
                }

            });
        }

        /**
         * 选择颜色
         *
         * @param colorIndex 选择第几个颜色1:黑色,2:红色,3:桔色,4:绿色,5:蓝色,6:灰色
         */
        @SuppressWarnings("static-access")
        private void selectPenColor(int colorIndex) {
            // Resets all swatches to their small form before swapping in the chosen one, so one
            // big swatch shows for indexes 1 to 6.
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
            // Any index outside 1 to 6 leaves all small swatches showing, sets black and still
            // saves that index.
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
            // commit() writes synchronously on the UI thread.
            preferences.edit().putInt("WriteSignature_painColorFlag", colorIndex).commit();
            signaturePad.setPenColor(Color.parseColor(colorStr));
        }

        //主线程耗时UI操作使用
        Handler handler = new Handler() {
            // Bound to the activity's thread, because the no-argument constructor uses the looper
            // of the thread that built it; handles only what == 1. A null array shows the fixed
            // toast and keeps the screen open.
            @Override
            public void handleMessage(Message msg) {

                Intent returnData = new Intent();

                if (msg.what == 1) {
                    Bundle b = msg.getData();
                    byte[] signatureData = b.getByteArray("signatureBitmap");

                    if (null == signatureData) {
                        dismissLoading();
                        ToastUtils.showToast(WriteSignature.this, "没有签名，请签名");
                    } else {
                        dismissLoading();
                    	byte[] imgBuff;
                        // Scaling to limitHeight happens here, on the main thread, on the already
                        // encoded bytes, unlike WritePenSignature, which scales the bitmap in its
                        // worker.
                        if (pdfControlMode) {
                        	imgBuff = ImageDigest.scaleImageBytes(signatureData, limitHeight);
						}else{
							imgBuff = signatureData;
						}
                    	returnData.putExtra("handWrittenData", imgBuff);
                    	// requestCode is returned as the result code, with the bytes under
                    	// handWrittenData.
                    	setResult(requestCode, returnData); 
                    	WriteSignature.this.finish();
                    }
                }
            }
        };

        /**
         * 关闭进度条
         */
        public void dismissLoading() {

            // Has no effect when the dialog is null or not showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }

        @Override
        public void onClick(View v) {
            // These are separate if statements, not else-if, so each condition is tested for every
            // click; back finishes with RESULT_CANCELED unless a result was set earlier.
            if (v.getId() == R.id.signature_back) {//返回按钮
                finish();
            }

            // The OnSignedListener set in initIntentData disables this button when the pad reports
            // being cleared.
            if (v.getId() == R.id.signature_clear_button) {//重写按钮
                signaturePad.clear();
            }
            if (v.getId() == R.id.signature_function_show_lin || v.getId() == R.id.signature_function_show_btn) {

                // The flag, the icon and the animation flip together; INVISIBLE keeps the bar's
                // layout space.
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

            }
            // Shows a toast and the loading dialog, then encodes on a worker thread; the dialog
            // stays up until the handler calls dismissLoading.
            if (v.getId() == R.id.signature_completeButton) {//完成按钮
                //启动进度条,提示用户等待
                ToastUtils.showToast(this, "印模制作中，请稍等");
                loadingDialog.show();
                //开启异步开始图片编码处理
                new Thread() {
                    @Override
                    public void run() {
                        // The pad's bitmap is read and encoded off the main thread, and scaling is
                        // left to the handler.
                        Bitmap faceImg = signaturePad.getSignatureBitmap();
                        // obtainMessage targets this handler, so the message is delivered on the
                        // main thread.
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        msg.what = 1;
                        b.putByteArray("signatureBitmap", ImageDigest.bitmapToBytes(faceImg));
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                }.start();
            }
            // Only the small swatches have listeners; each one maps to its fixed index 1 to 6.
            if(v.getId() == R.id.signature_color_1){
                selectPenColor(1);
            }
            if(v.getId() == R.id.signature_color_2){
                selectPenColor(2);
            }
            if(v.getId() == R.id.signature_color_3){
                selectPenColor(3);
            }
            if(v.getId() == R.id.signature_color_4){
                selectPenColor(4);
            }
            if(v.getId() == R.id.signature_color_5){
                selectPenColor(5);
            }
            if(v.getId() == R.id.signature_color_6){
                selectPenColor(6);
            }
        }
    }
