/*
 * Input filter that limits a text field to non-negative amounts with at most two decimal places
 * and a value no greater than 99999.99. The text framework calls filter on each edit. Returning ""
 * drops the inserted text. Returning dest.subSequence(dstart, dend) puts back the text being
 * replaced, so the edit has no effect.
 */
package com.rallaren.oa.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    private static final String DECIMAL_POINT = ".";    //小数点
    private static final String ZERO = "0";
    private static final double MAX_AMOUNT = 99999.99;    //最大输入金额
    private static final int MAX_DECIMAL_DIGITS = 2;    //小数的位数
    //数字 或 小数点
    Pattern pattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String str = source.toString();         //即将输入的内容
        String destStr = dest.toString();       //已经存在的内容
        // Deletions arrive with an empty source and are accepted as they are.
        if (TextUtils.isEmpty(str)) {             //当输入类容为空，如删除操作
            return "";
        }
        Matcher matcher = pattern.matcher(source);
        if (destStr.contains(DECIMAL_POINT)) {           //原有小数点
            if (!matcher.matches()) {                   //非（数字 或 小数点）
                return "";
            } else {
                if (DECIMAL_POINT.equals(source.toString())) {  //已经存在小数点的情况下，不能输入'小数点'
                    return "";
                }
                int index = destStr.indexOf(DECIMAL_POINT);
                int cursor = dend;          //光标位置
                // Example: in "12.34" the point is at index 2. A cursor at 5 gives 5 - 2 = 3,
                // which exceeds 2, so a third decimal digit is refused.
                if (cursor - index > MAX_DECIMAL_DIGITS) {                                        //位数限制
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {                                                //原无小数点
            if (!matcher.matches()) {                       //非（数字 或 小数点）
                return "";
            } else {
                // A leading "." is refused, so input must start with a digit.
                if (DECIMAL_POINT.equals(source.toString()) && TextUtils.isEmpty(destStr)) {  //空字符时不能输入 '.'
                    return "";
                }
                if (!DECIMAL_POINT.equals(source.toString())) {     //当输入非小数点时，如67，原有"0"，则不允许输入
                    // With the field holding just "0", any digit is refused, so "07" can't form.
                    // "0." is still allowed.
                    if (ZERO.equals(destStr)) {                                                            //此处代表只能输入0.00情况，如需00.00情况，可去掉此代码
                        return "";
                    }
                }
            }
        }
        //验证输入金额的大小
        String result = destStr.substring(0, dstart) + str + destStr.substring(dend);
        double sumText;
        try {
            sumText = Double.parseDouble(result);
        } catch (NumberFormatException e) {
            // Text that doesn't parse as a double, such as a paste containing two points, leaves
            // the field unchanged.
            return dest.subSequence(dstart, dend);
        }
        if (sumText > MAX_AMOUNT) {
            return dest.subSequence(dstart, dend);
        }
        // For a plain insertion, dstart equals dend, so this returns just str.
        return dest.subSequence(dstart, dend) + str;
    }

}
