/*
 * Static regular-expression checks for phone number strings. Each check compiles its pattern per
 * call and uses Matcher.matches, so the whole input must fit. isPhoneNumberValid and
 * matching(String) try their patterns in turn and return true on the first hit.
 */
package org.melrodex.pdfdroid.analysis;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于对一些字符串的规则匹配
 *
 */
public class RegexUtil {
    /**
     * An optional bracketed 3-digit group, then 3 and 5 digits, each gap allowing one dash or
     * space; expression2 splits into 3, 4 and 4 digits instead.
     */
    public static  String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
    public static  String expression2 ="^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";

    public static  String regex_mobile = "^1(3[4-9]|47|5[012789]|8[78]|82)\\d{8}$";  // 移动
    public static  String regex_unicom = "^1(3[0-2]|5[56]|8[567]|45)\\d{8}$";        // 联通
    public static  String regex_telecom = "^1([35]3|8[019])\\d{8}$";                 // 电信
    public static  String regex_phs = "^0[1-9]{1}\\d{9,10}$";                        // 小灵通

    public static boolean isMobile(String mobile){
        // Accepts 11 digits starting with 1 then 3, 5 or 8 plus any digit, or 45 or 47; or a 0, a
        // digit 1–9 and 9 or 10 more digits.
        String mRegex = "^(1(3\\d|5\\d|8\\d|4[57])\\d{8})|(0[1-9]\\d{9,10})$";

        Pattern hPtn = Pattern.compile(mRegex);
        Matcher hMth = hPtn.matcher(mobile);
        return hMth.matches();
    }
    public static boolean isPhoneNumberValid(String phoneNumber)
    {
        if(matching(expression, phoneNumber)) {
            return true;
        }

        if(matching(expression2, phoneNumber)) {
            return true;
        }

        return false;
    }

    public static boolean matching(String phoneNumber){

        if(matching(regex_mobile, phoneNumber)) {
            return true;
        }

        if(matching(regex_unicom, phoneNumber)) {
            return true;
        }

        if(matching(regex_telecom, phoneNumber)) {
            return true;
        }

        if(matching(regex_phs, phoneNumber)) {
            return true;
        }

        return false;
    }

    public static boolean matching(String regex, String phoneNumber){
        return Pattern.compile(regex).matcher(phoneNumber).matches();
    }
}
