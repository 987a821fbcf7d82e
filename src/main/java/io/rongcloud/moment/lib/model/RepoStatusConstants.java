/*
 * Three int state constants, 0, 1 and 2, named only by their position.
 */
package io.rongcloud.moment.lib.model;

/**
 * 状态常量
 */
public class RepoStatusConstants {
    public static final int STATE_ZERO = 0;

    public static final int STATE_ONE = 1;

    public static final int STATE_TWO = 2;
}
