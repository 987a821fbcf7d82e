/*
 * Reads a PinAttachmentInfo from the pinAttachInfo extra and loads its url into a zoomable
 * WebView, using the attachment's name as the title.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.model.PinAttachmentInfo;

/**
 * A pin's attachment ("pinAttachInfo"), shown from its url.
 */
public class PinAttachPreviewActivity extends BaseActivity {
    private PinAttachmentInfo attachmentInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set if onCreateActionBar runs
        // during the base class's setup.
        attachmentInfo = getIntent().getParcelableExtra("pinAttachInfo");
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        setContentView(webView);
        // A missing extra or a null url leaves the page blank.
        if (attachmentInfo != null && attachmentInfo.getAttachUrl() != null) {
            webView.loadUrl(attachmentInfo.getAttachUrl());
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // Without attachment info, the title is left as it is.
        if (attachmentInfo != null) {
            actionBar.setTitle(attachmentInfo.getName());
        }
    }
}
