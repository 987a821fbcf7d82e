/*
 * Treats a click within 1000 ms of the last accepted click as a double click.
 */
package com.rallaren.oa.utils;

public class Utility {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Rejected clicks leave lastClickTime unchanged, and the static field shares one window
        // across all callers.
        if(time - lastClickTime < 1000){
            return true;
        }else{
            lastClickTime = time;
            return false;
        }
    }
}
