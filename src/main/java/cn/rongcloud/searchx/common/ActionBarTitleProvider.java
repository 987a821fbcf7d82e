/*
 * Implemented by fragments so the activity can read a title without knowing the fragment's class.
 */
package cn.rongcloud.searchx.common;

/**
 * A fragment that names the title of the action bar while it is on top.
 */
public interface ActionBarTitleProvider {
    String getTitle();
}
