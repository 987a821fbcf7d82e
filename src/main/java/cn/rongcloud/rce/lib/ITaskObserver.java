package cn.rongcloud.rce.lib;

/**
 * Marker of the observers that tasks keep and notify of their changes.
 */
public interface ITaskObserver {
}
