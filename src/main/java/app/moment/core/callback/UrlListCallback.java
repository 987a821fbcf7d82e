/*
 * Host supplier of a URL list, called by MomentManager.loadUrlList.
 */
package app.moment.core.callback;

import io.rongcloud.moment.lib.net.callback.NetCallback;

import java.util.List;

public interface UrlListCallback {
    void onUrlListLoaded(NetCallback<List<String>> infoCallback);
}
