// Stand-in for the TBS (X5) SDK: its engine is a native core that the SDK downloads from its maker at run time, which can't be had here.
// The reader shows a PDF's pages one under another, drawn by the PDF engine stand-in (org.melrodex.core.DecodeService).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.melrodex.core.DecodeService;

import java.io.IOException;

public class TbsReaderView extends FrameLayout {
    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_TEMP_PATH = "tempPath";

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    /**
     * The callback is ignored, so no reader actions are reported, unlike the SDK's view.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /**
     * Only PDF is readable here; the SDK's reader also opens office and text files.
     */
    static boolean canRead(String extension) {
        return "pdf".equalsIgnoreCase(extension);
    }

    public boolean preOpen(String extension, boolean useMiniQb) {
        return QbSdk.canLoadX5(getContext()) && canRead(extension);
    }

    public void openFile(Bundle bundle) {
        removeAllViews();
        LinearLayout pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.VERTICAL);
        int width = getResources().getDisplayMetrics().widthPixels;
        try {
            DecodeService document = new DecodeService(bundle.getString(KEY_FILE_PATH));
            for (int page = 1; page <= document.getPageCount(); page++) {
                ImageView view = new ImageView(getContext());
                view.setAdjustViewBounds(true);
                view.setImageBitmap(document.renderPage(page, width));
                pages.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        } catch (IOException e) {
            return;
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(pages);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onStop() {
        removeAllViews();
    }
}
