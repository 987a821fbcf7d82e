/*
 * The three methods are the separate outcomes a caller handles when a link preview request ends.
 */
package cn.rongcloud.rce.kit.share.linktask;

import cn.rongcloud.rce.kit.share.model.Link;

/**
 * The outcome of a LinkPreviewTask: the page's preview, a URL that can't be parsed, or a failed request.
 */
public interface Callback {
    void onSuccess(Link link);

    void onMalformedUrl();

    void onFailed();
}
