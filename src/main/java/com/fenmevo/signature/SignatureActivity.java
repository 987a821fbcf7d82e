/*
 * Lets the user draw a signature on a SignaturePad and returns it to the caller as PNG bytes.
 * onCreate builds the swatch sizes and the swatches, then reads the stroke width saved under
 * "maxSize" in the "preferenceTest" preferences and applies it to the pad. The thickness button
 * opens PaintSizeActivity with the current width. onActivityResult stores the width it gets back
 * and reapplies it, so the choice persists across launches. Swatch clicks change the pen colour
 * and enlarge the chosen circle, and the complete button returns the drawing under
 * "handWrittenData" with result code 5.
 */
package com.fenmevo.signature;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.dratetro.azt.handnote.PaintSizeActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;

import org.melrodex.ui.viewer.HintMessage;

public class SignatureActivity extends Activity implements View.OnClickListener {
    public int[] colors = {-16777216, -12283425, -4311774, -16084159, -16728065, -16084159, -14204789,
            -3316224, -11303285, -6283024};
    private Button clearButton;
    private SignaturePad signaturePad;
    private LinearLayout colorGroup;
    private View redSwatch, orangeSwatch, yellowSwatch, greenSwatch, aquaSwatch, blueSwatch, magentaSwatch, grayswatch, blackSwatch;
    private LinearLayout completeButton, cancelButton;
    private View spareView;
    private Button thicknessButton,spareButton;
    private LinearLayout spareLayout;
    private TranslateAnimation slideUpAnimation, slideDownAnimation;
    /**
     * Two size presets for the swatch circles. Every swatch holds one of these same instances, so
     * changing a field on either preset resizes every swatch currently using it.
     */
    private LinearLayout.LayoutParams selectedParams,unselectedParams;
    /**
     * Name of the private SharedPreferences file that holds the "maxSize" stroke width. onCreate
     * and onClick read it, and onActivityResult writes it.
     */
    private static String preferenceName = "preferenceTest";

    /**
     * Handle to the preferences file; each method that uses it fetches it again first, so it never
     * depends on an earlier call.
     */
    SharedPreferences preferences = null;

    /**
     * Encodes the bitmap as PNG into an in-memory stream and returns a copy of the stream's bytes.
     */
    public static byte[] toPngBytes(Bitmap bit){
        int x = bit.getWidth();
        int y = bit.getHeight();

        int size = x * y;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so Android ignores the quality argument of 100 here. The whole image is
        // written into baos before its bytes are taken.
        bit.compress(Bitmap.CompressFormat.PNG, 100, baos);

        BufferedOutputStream bos = new BufferedOutputStream(baos, size);

        return baos.toByteArray();

    }
    //中央に置く
    public LinearLayout wrapCentered(View wrappedView){
        LinearLayout wrap = new LinearLayout(this);
        // MATCH_PARENT with weight 1.0 gives each wrapper an equal share of colorGroup's space
        // along its orientation. The centre gravity on both the params and the wrapper keeps the
        // fixed-size swatch in the middle of that share.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
        layoutParams.gravity = Gravity.CENTER;
        wrap.setGravity(Gravity.CENTER);
        wrap.setLayoutParams(layoutParams);
        wrap.addView(wrappedView);
        return wrap;
    }

    /**
     * Handles the width chosen in PaintSizeActivity. Only result code 1 is acted on, and
     * requestCode is not checked; any other code leaves both the pad and the saved width
     * unchanged. For code 1, data must be non-null and carry extras, or the getExtras or getInt
     * call throws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        if (resultcode == 1) {

            Bundle bundle = data.getExtras();
            int maxSize = bundle.getInt("maxSize");
            // A missing "maxSize" extra reads as 0 and is replaced by the default of 8, so this
            // path never saves a width of 0.
            if (maxSize == 0) {
                maxSize = 8;
            }
            preferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
            // commit writes synchronously, so the value is stored before the pad is updated and
            // before any later onCreate reads it.
            preferences.edit().putInt("maxSize", maxSize).commit();
            // The thinnest stroke is a third of the widest, using integer division. A width of 8
            // gives a range of 2 to 8, a width of 10 gives 3 to 10, and any value below 3 gives a
            // minimum of 0.
            signaturePad.setMinWidth(maxSize/3);
            signaturePad.setMaxWidth(maxSize);
        }
    }

    /**
     * Dispatches clicks from the four buttons wired in onCreate, matching on view id. Swatch
     * clicks never reach this method, because initColorSwatches replaces this listener on each
     * swatch with its own handler.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelButton) {
            finish();
        }
        if (v.getId() == R.id.clear_button) {
            signaturePad.clear();
        }
        // A null bitmap from getSignatureBitmap shows the hint and keeps the screen open.
        // Otherwise the PNG bytes go back to the caller in the result Intent with code 5, and the
        // activity finishes.
        if (v.getId() == R.id.completeButton) {
            Bitmap bitmap = signaturePad.getSignatureBitmap();
            if (bitmap == null) {
                HintMessage.presentation(SignatureActivity.this, "你没有签名，请签名");
            } else {
                Intent intent = new Intent();
                byte[] handWrittenData = toPngBytes(bitmap);
                intent.putExtra("handWrittenData", handWrittenData);
                setResult(5, intent);
                finish();
            }

        }
        // 在修改笔画粗细
        if (v.getId() == R.id.thickness_button) {
            // Uses the same fallback as onActivityResult: a missing or zero stored width becomes
            // 8, so PaintSizeActivity always receives a nonzero starting value.
            preferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
            int preMaxSize = preferences.getInt("maxSize", 8);
            if (preMaxSize == 0) {
                preMaxSize = 8;
            }
            Intent intent = new Intent();
            intent.setClass(SignatureActivity.this, PaintSizeActivity.class);
            intent.putExtra("maxSize", preMaxSize);
            // Request code 0 is not checked when the result arrives, because onActivityResult
            // reacts only to result code 1.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Finds the views and wires the four buttons. It builds both size presets before calling
     * initColorSwatches, because createSwatch applies selectedParams or unselectedParams and
     * View.setLayoutParams throws on null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.azt_signature_activity);
        preferences = getSharedPreferences(preferenceName,MODE_PRIVATE);
        colorGroup = (LinearLayout) findViewById(R.id.color_group);

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);

        clearButton = (Button) findViewById(R.id.clear_button);
        thicknessButton = (Button) findViewById(R.id.thickness_button);
        cancelButton = (LinearLayout) findViewById(R.id.cancelButton);
        completeButton = (LinearLayout) findViewById(R.id.completeButton);

        clearButton.setOnClickListener(this);
        thicknessButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        selectedParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.color_circle_size),
                (int) getResources().getDimension(R.dimen.color_circle_size));
        selectedParams.gravity = Gravity.CENTER;
        unselectedParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.color_circle_size1),
                (int) getResources().getDimension(R.dimen.color_circle_size1));
        unselectedParams.gravity = Gravity.CENTER;
        // Slides a view up over 500 ms, starting one of its own heights below its place and ending
        // in it. slideDownAnimation does the reverse, moving the view down by its own height.
        slideUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideUpAnimation.setDuration(500);

        slideDownAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        slideDownAnimation.setDuration(500);
        initColorSwatches();
        // The stored width is applied here without the zero check used elsewhere. Values written
        // by onActivityResult are never 0, and a missing key gives 8, so the pad starts with a
        // range of 2 to 8 on first launch.
        preferences = getSharedPreferences(preferenceName,MODE_PRIVATE);
        int maxSize = preferences.getInt("maxSize", 8);
        signaturePad.setMinWidth(maxSize/3);
        signaturePad.setMaxWidth(maxSize);
        // Keeps the clear button in step with the pad. onSigned enables it and onClear disables
        // it, and onStartSigning does nothing.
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
     * Builds the nine colour swatches, adds each to colorGroup inside a centred wrapper, and gives
     * each its own click handler. The null check on blackSwatch makes the work run once, so a
     * second call cannot add a duplicate row. Black is created with selectedParams, so it starts
     * out enlarged.
     */
    public void initColorSwatches(){
        // Black starts out selected

        if (blackSwatch == null) {

            blackSwatch = createSwatch(1,"#000000", true);
            redSwatch = createSwatch(2,"#ff0000", false);
            orangeSwatch = createSwatch(3,"#ff9600", false);
            yellowSwatch = createSwatch(4,"#ffff00", false);
            greenSwatch = createSwatch(5,"#00ff00", false);
            aquaSwatch = createSwatch(6,"#00ff96", false);
            blueSwatch = createSwatch(7,"#0000ff", false);
            magentaSwatch = createSwatch(8,"#ff00ff", false);
            grayswatch = createSwatch(9,"#8F8F8F", false);

            // A View keeps only one click listener, so the per-colour handlers set below replace
            // these.
            blackSwatch.setOnClickListener(this);
            redSwatch.setOnClickListener(this);
            orangeSwatch.setOnClickListener(this);
            yellowSwatch.setOnClickListener(this);
            greenSwatch.setOnClickListener(this);
            aquaSwatch.setOnClickListener(this);
            blueSwatch.setOnClickListener(this);
            magentaSwatch.setOnClickListener(this);
            grayswatch.setOnClickListener(this);

            // The order of insertion fixes the on-screen order of the swatches, with black first
            // and gray last.
            colorGroup.addView(wrapCentered(blackSwatch));
            colorGroup.addView(wrapCentered(redSwatch));
            colorGroup.addView(wrapCentered(orangeSwatch));
            colorGroup.addView(wrapCentered(yellowSwatch));
            colorGroup.addView(wrapCentered(greenSwatch));
            colorGroup.addView(wrapCentered(aquaSwatch));
            colorGroup.addView(wrapCentered(blueSwatch));
            colorGroup.addView(wrapCentered(magentaSwatch));
            colorGroup.addView(wrapCentered(grayswatch));

            // Each handler follows one pattern: it sets the pen colour, shrinks the other eight
            // swatches to unselectedParams, then enlarges the clicked view. To change a colour,
            // update its hex string both in the createSwatch call and in the matching handler. A
            // new swatch must also be added to the shrink list of every other handler.
            blackSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.setPenColor(Color.parseColor("#000000"));
                    redSwatch.setLayoutParams(unselectedParams);
                    orangeSwatch.setLayoutParams(unselectedParams);
                    yellowSwatch.setLayoutParams(unselectedParams);
                    greenSwatch.setLayoutParams(unselectedParams);
                    aquaSwatch.setLayoutParams(unselectedParams);
                    blueSwatch.setLayoutParams(unselectedParams);
                    magentaSwatch.setLayoutParams(unselectedParams);
                    grayswatch.setLayoutParams(unselectedParams);
                    // v is the clicked swatch itself, and it is enlarged only after the others are
                    // shrunk.
                    v.setLayoutParams(selectedParams);
                }
            });
            redSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.setPenColor(Color.parseColor("#ff0000"));
                    blackSwatch.setLayoutParams(unselectedParams);
                    orangeSwatch.setLayoutParams(unselectedParams);
                    yellowSwatch.setLayoutParams(unselectedParams);
                    greenSwatch.setLayoutParams(unselectedParams);
                    aquaSwatch.setLayoutParams(unselectedParams);
                    blueSwatch.setLayoutParams(unselectedParams);
                    magentaSwatch.setLayoutParams(unselectedParams);
                    grayswatch.setLayoutParams(unselectedParams);
                    v.setLayoutParams(selectedParams);
                }
            });
            orangeSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.setPenColor(Color.parseColor("#ff9600"));
                    blackSwatch.setLayoutParams(unselectedParams);
                    redSwatch.setLayoutParams(unselectedParams);
                    yellowSwatch.setLayoutParams(unselectedParams);
                    greenSwatch.setLayoutParams(unselectedParams);
                    aquaSwatch.setLayoutParams(unselectedParams);
                    blueSwatch.setLayoutParams(unselectedParams);
                    magentaSwatch.setLayoutParams(unselectedParams);
                    grayswatch.setLayoutParams(unselectedParams);
                    v.setLayoutParams(selectedParams);
                }
            });
            yellowSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.setPenColor(Color.parseColor("#ffff00"));
                    blackSwatch.setLayoutParams(unselectedParams);
                    redSwatch.setLayoutParams(unselectedParams);
                    orangeSwatch.setLayoutParams(unselectedParams);
                    greenSwatch.setLayoutParams(unselectedParams);
                    aquaSwatch.setLayoutParams(unselectedParams);
                    blueSwatch.setLayoutParams(unselectedParams);
                    magentaSwatch.setLayoutParams(unselectedParams);
                    grayswatch.setLayoutParams(unselectedParams);
                    v.setLayoutParams(selectedParams);
                }
            });
            greenSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.setPenColor(Color.parseColor("#00ff00"));
                    blackSwatch.setLayoutParams(unselectedParams);
                    redSwatch.setLayoutParams(unselectedParams);
                    orangeSwatch.setLayoutParams(unselectedParams);
                    yellowSwatch.setLayoutParams(unselectedParams);
                    aquaSwatch.setLayoutParams(unselectedParams);
                    blueSwatch.setLayoutParams(unselectedParams);
                    magentaSwatch.setLayoutParams(unselectedParams);
                    grayswatch.setLayoutParams(unselectedParams);
                    v.setLayoutParams(selectedParams);
                }
            });
            aquaSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.setPenColor(Color.parseColor("#00ff96"));
                    blackSwatch.setLayoutParams(unselectedParams);
                    redSwatch.setLayoutParams(unselectedParams);
                    orangeSwatch.setLayoutParams(unselectedParams);
                    yellowSwatch.setLayoutParams(unselectedParams);
                    greenSwatch.setLayoutParams(unselectedParams);
                    blueSwatch.setLayoutParams(unselectedParams);
                    magentaSwatch.setLayoutParams(unselectedParams);
                    grayswatch.setLayoutParams(unselectedParams);
                    v.setLayoutParams(selectedParams);
                }
            });
            blueSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.setPenColor(Color.parseColor("#0000ff"));
                    blackSwatch.setLayoutParams(unselectedParams);
                    redSwatch.setLayoutParams(unselectedParams);
                    orangeSwatch.setLayoutParams(unselectedParams);
                    yellowSwatch.setLayoutParams(unselectedParams);
                    greenSwatch.setLayoutParams(unselectedParams);
                    aquaSwatch.setLayoutParams(unselectedParams);
                    magentaSwatch.setLayoutParams(unselectedParams);
                    grayswatch.setLayoutParams(unselectedParams);
                    v.setLayoutParams(selectedParams);
                }
            });
            magentaSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.setPenColor(Color.parseColor("#ff00ff"));
                    blackSwatch.setLayoutParams(unselectedParams);
                    redSwatch.setLayoutParams(unselectedParams);
                    orangeSwatch.setLayoutParams(unselectedParams);
                    yellowSwatch.setLayoutParams(unselectedParams);
                    greenSwatch.setLayoutParams(unselectedParams);
                    aquaSwatch.setLayoutParams(unselectedParams);
                    blueSwatch.setLayoutParams(unselectedParams);
                    grayswatch.setLayoutParams(unselectedParams);
                    v.setLayoutParams(selectedParams);
                }
            });

            grayswatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.setPenColor(Color.parseColor("#8F8F8F"));
                    blackSwatch.setLayoutParams(unselectedParams);
                    redSwatch.setLayoutParams(unselectedParams);
                    orangeSwatch.setLayoutParams(unselectedParams);
                    yellowSwatch.setLayoutParams(unselectedParams);
                    greenSwatch.setLayoutParams(unselectedParams);
                    aquaSwatch.setLayoutParams(unselectedParams);
                    blueSwatch.setLayoutParams(unselectedParams);
                    magentaSwatch.setLayoutParams(unselectedParams);
                    v.setLayoutParams(selectedParams);
                }
            });
        }

    }

    /**
     * Creates a circular swatch filled with the given hex colour. It is sized by selectedParams
     * when initialState is true and by unselectedParams otherwise. The index i is not read, and
     * every swatch gets the tag 1. A null initialState throws on unboxing, and a malformed colour
     * string makes Color.parseColor throw IllegalArgumentException.
     */
    public View createSwatch(int i,String color, Boolean initialState){
        View result = new View(this);
        if (initialState) {
            result.setLayoutParams(selectedParams);
        } else {
            result.setLayoutParams(unselectedParams);
        }
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.getPaint().setColor(Color.parseColor(color));
        StateListDrawable states = new StateListDrawable();
        // The enabled state and the empty catch-all state share the same oval, so the swatch looks
        // the same whether enabled or not. StateListDrawable picks the first matching entry, and
        // the empty set matches any state, so it must stay last.
        states.addState(new int[]{android.R.attr.state_enabled}, shape);
        states.addState(new int[]{}, shape);
        result.setBackground(states);
        result.setTag(1);

        return  result;
    }

}
