/*
 * Resolves resources by name at run time through Resources.getIdentifier, in the app's own
 * package.
 */
package com.rallaren.oa.chat.utils;

import android.content.Context;

/**
 * 按名称取资源：聊天界面用名称查找控件、布局、字符串、样式和动画
 */
public class IdHelper {

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists. Only getString
        // handles that case; the other lookups pass the 0 on to the caller.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewID(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getAnim(Context context, String name) {
        return get(context, name, "anim");
    }

    public static String getString(Context context, String name) {
        int id = get(context, name, "string");
        // Falls back to the name itself, so a missing string still yields non-null text.
        return id == 0 ? name : context.getString(id);
    }
}
