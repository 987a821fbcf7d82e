/*
 * An empty model class; an instance holds no fields and no data.
 */
package cn.rongcloud.rce.lib.config.model;

public class ScreenshotWatermark {
}
