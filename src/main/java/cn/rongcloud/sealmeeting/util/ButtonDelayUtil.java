/*
 * Throttles clicks with one static timestamp that both methods and all callers share. A call
 * passes only when the gap since the last passing call reaches the delay, and only a passing call
 * moves the timestamp. With the 1500 ms default, calls at t, t+1000 and t+1500 return true, false
 * and true.
 */
package cn.rongcloud.sealmeeting.util;

public class ButtonDelayUtil {

    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1500;

    public static boolean isAllow(int minClickDelayTime) {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= minClickDelayTime) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }

    public static boolean isNormalClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }
}
