/*
 * Treats a null or zero-length string as empty; whitespace-only text is not empty.
 */
package com.fenmevo.util;

public class StringUtils2 {

    public static boolean isEmpty(String string) {

        if (string == null || string.equals("")) {
            return true;
        }
        return false;
    }
    
}
