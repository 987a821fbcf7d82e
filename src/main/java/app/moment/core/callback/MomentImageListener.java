/*
 * Host hooks for image click, selection, delete, edit and forward in moment views; MomentManager
 * stores one for lookup.
 */
package app.moment.core.callback;

import android.net.Uri;
import android.view.View;

public interface MomentImageListener {


    void onImageClick(View view, Uri uri);

    void onImageSelected(View view, Uri uriAll, Uri uriCurrent, String key);

    void onImageDelete(View view, String key);

    void onImageEdit(View view, String oldKey, String newKey);

    void forwardImage(View view, Uri uri);


}
