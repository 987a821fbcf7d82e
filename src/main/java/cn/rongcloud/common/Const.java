package cn.rongcloud.common;

/**
 * The intent extra keys under the name the lib and meeting code use; the keys themselves are the kit's
 * (cn.rongcloud.rce.kit.ui.util.Const), so both sides of an intent read the same strings.
 */
public class Const extends cn.rongcloud.rce.kit.ui.util.Const {
}
