/*
 * Turns a chat service status into a toast. Status 0 shows nothing, two codes map to named string
 * resources, and any other code shows the generic failure string followed by the number itself.
 */
package com.rallaren.oa.chat.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 聊天服务返回的错误码提示给用户
 */
public class HandleResponseCode {

    public static void onHandle(Context context, int status, boolean longToast) {
        if (status == 0) {
            return;
        }
        String message;
        switch (status) {
            case 871300:
                message = IdHelper.getString(context, "jmui_avatar_not_found");
                break;
            case 898002:
                message = IdHelper.getString(context, "jmui_group_not_exist");
                break;
            default:
                // If a named string is absent, IdHelper.getString returns the name itself, and
                // that name then appears in the toast.
                message = IdHelper.getString(context, "jmui_request_failed") + status;
                break;
        }
        Toast.makeText(context, message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
