/*
 * Six check states a pickable row can be drawn with, including partial and not-pickable ones.
 */
package cn.rongcloud.picker.organization;

/**
 * Check state of a pickable row: checked, unchecked, partly checked (an organization with some of
 * its staff picked), or not pickable (fixed by the caller, or unusable).
 */
public enum CheckStatus {
    CHECKED, UN_CHECKED, PART_CHECKED, UN_CHECKABLE, PART_UNCHECKABLE, DISABLED
}
