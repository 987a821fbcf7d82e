/*
 * Reads an asset completely into a UTF-8 string, and builds a SpannableString that colours one
 * index range before setting it on a TextView. colorBetween locates that range from two marker
 * characters and hands it to colorRange.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets中的文本，以及给文字的一段着色
 */
public class AssetTextUtils {

    /** 读取assets下name.json的内容 */
    public static String readAssetJson(Context context, String name) {
        try (InputStream in = context.getAssets().open(name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // A return of -1 at end of stream stops the loop, and so does 0. Any IOException,
            // including a missing asset, yields an empty string.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** 把text中[start, end)一段设为color后显示在view上 */
    public static void colorRange(String text, int start, int end, int color, TextView view) {
        SpannableString span = new SpannableString(text);
        if (start >= 0 && end > start && end <= text.length()) {
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }

    /** 把text中open与close两个字符之间（含两端）的一段设为color后显示在view上 */
    public static void colorBetween(String text, char open, char close, int color, TextView view) {
        // Uses the first occurrence of each character. For "请在[设置]中" with '[' and ']', indices 2
        // and 5 give the range [2,6). If either character is missing, the range check in
        // colorRange fails and the text shows uncoloured.
        colorRange(text, text.indexOf(open), text.indexOf(close) + 1, color, view);
    }
}
