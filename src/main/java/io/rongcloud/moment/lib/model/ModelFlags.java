/*
 * Holds two int constants, 0 and 1, so model code can refer to them by name instead of by literal.
 */
package io.rongcloud.moment.lib.model;

/**
 * 实体类中标识常量
 */
public class ModelFlags {
    public static final int KIND_ZERO = 0;

    public static final int KIND_ONE = 1;

}
