/*
 * A Button that, when inflated from XML with attributes, answers every click with a short toast
 * and starts no recording.
 */
package com.rallaren.oa.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

/**
 * 按住说话：本机没有录音设备，按下只提示不能录音
 */
public class RecordVoiceButton extends Button {

    public static boolean isRecording = false;

    public RecordVoiceButton(Context context) {
        super(context);
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show());
    }
}
