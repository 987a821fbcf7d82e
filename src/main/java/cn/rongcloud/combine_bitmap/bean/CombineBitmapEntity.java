/*
 * Offsets from the combined bitmap's top-left corner, set by CombineNineRect.
 */
package cn.rongcloud.combine_bitmap.bean;

/**
 * One cell of a combined portrait: where it sits and how big it is, in pixels.
 */
public class CombineBitmapEntity {
    public float x;
    public float y;
    public float width;
    public float height;
}
