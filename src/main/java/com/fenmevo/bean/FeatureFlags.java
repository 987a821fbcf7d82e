/*
 * Holds one mutable static switch, azEnabled, which is true by default and shared by the whole
 * process.
 */
package com.fenmevo.bean;

/**
 * 全局开关，默认开启
 */
public class FeatureFlags {
    public static boolean azEnabled = true;
}
