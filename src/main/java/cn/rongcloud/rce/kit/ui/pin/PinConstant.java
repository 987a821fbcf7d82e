/*
 * Keeps the receiver limit for a DING behind a getter; the private constructor prevents instances.
 */
package cn.rongcloud.rce.kit.ui.pin;

/** Limits of the DING (pin) screens. */
public class PinConstant {
    /** How many receivers one DING may have, the sender's pick included. */
    private static final int MAX_SELECT_COUNT = 500;

    private PinConstant() {
    }

    public static int getMaxSelectCount() {
        return MAX_SELECT_COUNT;
    }
}
