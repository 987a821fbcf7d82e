/*
 * Turns emoji characters in text into inline image spans. init loads parallel arrays of codes and
 * drawable resources into a code-keyed map and a position-ordered list; it must run before the
 * other methods, which read these statics. The text scanners walk the chars, join surrogate pairs
 * into code points, and attach an EmojiSpan wherever a code is in the map. EmojiSpan draws a
 * fixed-size drawable aligned to the bottom of the line.
 */
package app.moment.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import app.moment.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiUtils {
    private static Map<Integer, EmojiEntry> emojiMap;
    private static List<EmojiEntry> emojiList;
    private static Context context;

    /**
     * Screen density from init; draw lifts each emoji by this many pixels, which is one dp.
     */
    private static float density;

    /**
     * Position is an index in init order; a value out of range throws IndexOutOfBoundsException.
     */
    public static int getEmojiCode(int position){
        return emojiList.get(position).code;
    }
    /**
     * Returns null instead of throwing when position is out of range.
     */
    public static Drawable getEmojiDrawable(Context context, int position) {
        Drawable drawable = null;
        if(position >=0 && position < emojiList.size()) {
            EmojiEntry entry = emojiList.get(position);
            drawable = context.getResources().getDrawable(entry.resId);
        }
        return drawable;
    }

    /**
     * Counts distinct codes. A code repeated in the array is stored once in the map but twice in
     * the list, so this can be smaller than the list size.
     */
    public static int getEmojiCount() {
        return emojiMap.size();
    }

    public static class EmojiSpan extends ReplacementSpan {

        Drawable drawable;
        private static final String TAG = "DynamicDrawableSpan";
        public static final int ALIGN_BOTTOM = 0;
        private WeakReference<Drawable> drawableRef;

        /**
         * Callers create spans only for codes in emojiMap, so drawable gets set. The bounds are a
         * square the size of the 16 dimen, with negative sizes clamped to 0.
         */
        private EmojiSpan(int code) {
            if (emojiMap.containsKey(code)) {
                drawable = context.getResources().getDrawable(emojiMap.get(code).resId);
                int resWidth = (int) context.getResources().getDimension(R.dimen.moment_dimens_size_16);
                int resHeight = (int) context.getResources().getDimension(R.dimen.moment_dimens_size_16);
                drawable.setBounds(0, 0, resWidth > 0 ? resWidth : 0, resHeight > 0 ? resHeight : 0);
            }
        }

        /**
         * Refills the weak reference from loadDrawable when it is empty or was cleared, so the
         * span keeps drawing the same drawable.
         */
        private Drawable getCachedDrawable() {
            Drawable cached = null;
            Drawable result;
            if (this.drawableRef != null) {
                cached = drawableRef.get();
            }

            result = cached;
            if (cached == null) {
                result = this.loadDrawable();
                this.drawableRef = new WeakReference(result);
            }

            return result;
        }

        public Drawable loadDrawable() {
            return drawable;
        }

        @Override
        public void draw(final Canvas canvas, final CharSequence text, final int start,
                         final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
            Drawable b = getCachedDrawable();
            canvas.save();
            // Aligns the drawable's bottom with the line bottom, then raises it by density pixels.
            // Example: bottom 40, bounds bottom 32 and density 2 give transY 6.
            int transY = bottom - b.getBounds().bottom;
            transY = (int) (transY - EmojiUtils.density);
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(final Paint paint, final CharSequence text, final int start, final int end,
                           final Paint.FontMetricsInt fm) {
            Drawable d = getCachedDrawable();
            Rect rect = d.getBounds();

            // Reserves the drawable's height above the baseline and nothing below it. With 32 px
            // bounds, ascent and top become -32 and the span is 32 px wide.
            if (fm != null) {
                fm.ascent = -rect.bottom;
                fm.descent = 0;

                fm.top = fm.ascent;
                fm.bottom = 0;
            }

            return rect.right;
        }

    }

    /**
     * Returns null for null input; otherwise returns a SpannableStringBuilder copy of the text
     * with spans added.
     */
    public static CharSequence replaceEmojiWithSpans(String textMessage) {
        if (textMessage == null) {
            return textMessage;
        }
        char[] textChars = textMessage.toCharArray();
        SpannableStringBuilder builder = new SpannableStringBuilder(textMessage);
        int length = textChars.length;
        int code;
        boolean offset;
        for (int index = 0; index < length; ++index) {
            // A high surrogate is skipped and handled together with the low surrogate after it; a
            // low surrogate without a valid high surrogate before it is ignored. Example: U+1F600
            // stored at chars 3 and 4 is found at index 4 and spanned over [3, 5).
            if (!Character.isHighSurrogate(textChars[index])) {
                if (Character.isLowSurrogate(textChars[index])) {
                    if (index <= 0 || !Character.isSurrogatePair(textChars[index-1], textChars[index])) {
                        continue;
                    }
                    code = Character.toCodePoint(textChars[index - 1], textChars[index]);
                    offset = true;
                } else {
                    code = textChars[index];
                    offset = false;
                }
                if (emojiMap.containsKey(code)) {
                    builder.setSpan(new EmojiSpan(code), offset ? index - 1 : index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /**
     * Same scan as replaceEmojiWithSpans, but it edits the given Spannable in place.
     * EXCLUSIVE_INCLUSIVE lets text inserted right after an emoji expand its span.
     */
    public static void applyEmojiSpans(Spannable content) {
        int code;
        boolean offset;
        char[] textChars = content.toString().toCharArray();
        int length = textChars.length;
        for (int index = 0; index < length; ++index) {
            if (!Character.isHighSurrogate(textChars[index])) {
                if (Character.isLowSurrogate(textChars[index])) {
                    if (index <= 0 || !Character.isSurrogatePair(textChars[index-1], textChars[index])) {
                        continue;
                    }
                    code = Character.toCodePoint(textChars[index - 1], textChars[index]);
                    offset = true;
                } else {
                    code = textChars[index];
                    offset = false;
                }
                if (emojiMap.containsKey(code)) {
                    content.setSpan(new EmojiUtils.EmojiSpan(code), offset ? index - 1 : index, index + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    private static class EmojiEntry {
        int code;
        int resId;

        EmojiEntry(int code, int resId) {
            this.code = code;
            this.resId = resId;
        }
    }

    /**
     * Replaces both tables on each call and keeps only the application context in the static
     * field.
     */
    public static void init(Context context) {
        emojiMap = new HashMap<>();
        emojiList = new ArrayList<>();

        EmojiUtils.context = context.getApplicationContext();

        // Both arrays are looked up by name in the calling context's package; a missing name gives
        // id 0 and the lookup fails.
        int[] emojiCodes = context.getResources().getIntArray(
                context.getResources().getIdentifier("rcm_emoji_code", "array", context.getPackageName()));

        TypedArray emojiRess = context.getResources().obtainTypedArray(
                context.getResources().getIdentifier("rcm_emoji_res", "array", context.getPackageName()));

        // Codes and resources are paired by index, so differing lengths abort init.
        if (emojiCodes.length != emojiRess.length()) {
            throw new RuntimeException("Emoji resource init fail.");
        }

        // Pre-increment from -1 visits indices 0 to length-1; a missing resource entry gets id -1.
        for (int i = -1; ++i < emojiCodes.length; ) {
            EmojiEntry emojiEntry = new EmojiEntry(emojiCodes[i], emojiRess.getResourceId(i, -1));
            emojiMap.put(emojiCodes[i], emojiEntry);
            emojiList.add(emojiEntry);
        }
        EmojiUtils.density = context.getResources().getDisplayMetrics().density;
        // Recycled only after all ids are read, because a TypedArray can't be used once it is
        // recycled.
        emojiRess.recycle();
    }

    /**
     * Uses the same surrogate handling as the span methods and returns at the first known code;
     * null gives false.
     */
    public static boolean containsEmoji(String content) {
        if (content == null) {
            return false;
        }
        char[] textChars = content.toCharArray();
        int len = textChars.length;
        int code;
        for (int i = 0; i < len; i++) {
            if (Character.isHighSurrogate(textChars[i])) {
                continue;
            }
            if (Character.isLowSurrogate(textChars[i])) {
                if (i > 0 && Character.isSurrogatePair(textChars[i - 1], textChars[i])) {
                    code = Character.toCodePoint(textChars[i - 1], textChars[i]);
                } else {
                    continue;
                }
            } else {
                code = textChars[i];
            }
            if (emojiMap.containsKey(code)) {
                return true;
            }
        }
        return false;
    }
}
