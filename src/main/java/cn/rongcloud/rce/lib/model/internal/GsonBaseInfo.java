package cn.rongcloud.rce.lib.model.internal;

/**
 * The result type of server calls whose reply carries nothing the caller reads beyond success.
 */
public class GsonBaseInfo {
}
