/*
 * Shows a local file inside this frame. displayFile first tries the TBS reader for the file's
 * extension and, if preOpen accepts it, opens the file with a temp directory taken from
 * FileUtils2. If preOpen refuses or a RuntimeException is thrown, a centred text with the file
 * name and a hint is shown instead. stopDisplay stops the current reader, if there is one.
 */
package com.rallaren.oa.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallaren.oa.utils.FileUtils2;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Office文件预览：交给X5内核的TbsReaderView显示，内核不可用时显示文件名与提示
 */
public class SuperFileView extends FrameLayout implements TbsReaderView.ReaderCallback {
    private TbsReaderView readerView;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayFile(File file) {
        // Each call clears the earlier content, so only one reader or one hint is ever shown.
        removeAllViews();
        String ext = FileUtils2.getExtension(file.getName());
        boolean shown = false;
        try {
            readerView = new TbsReaderView(getContext(), this);
            if (readerView.preOpen(ext, false)) {
                addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                Bundle bundle = new Bundle();
                bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
                bundle.putString(TbsReaderView.KEY_TEMP_PATH, FileUtils2.getTempDirPath(getContext()));
                readerView.openFile(bundle);
                shown = true;
            }
        } catch (RuntimeException e) {
            // Clearing the field keeps stopDisplay from stopping a reader that never opened.
            readerView = null;
        }
        if (!shown) {
            TextView hint = new TextView(getContext());
            hint.setGravity(Gravity.CENTER);
            hint.setText(file.getName() + "\n\n无法在应用内预览此文件，请点击右上角用其他应用打开");
            addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void stopDisplay() {
        if (readerView != null) {
            readerView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
    }
}
