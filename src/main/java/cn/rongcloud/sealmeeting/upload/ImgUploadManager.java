/*
 * One shared instance offers two upload paths and a picker dialog. uploadImg hands the file to the
 * app's shared cloud upload manager with a token and completion handler. uploadImgRCX builds a
 * multipart POST itself and sends it on a reused OkHttp client, reporting the stored key or an
 * error to the listener from an OkHttp worker thread, so listeners must switch threads before
 * touching views.
 */
package cn.rongcloud.sealmeeting.upload;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.IOException;

import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.common.listener.OnRcxUploadImgListener;
import cn.rongcloud.sealmeeting.ui.adapter.ButtonBaseDialogAdapter;
import cn.rongcloud.sealmeeting.ui.dialog.factory.BottomDialogFactory;
import cn.rongcloud.sealmeetinglib.util.PhotoUtil;
import cn.rongcloud.sealmeetingkit.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * Uploads portraits: to the cloud store through the app's upload manager, or as a form post to
 * the media server; and offers the picture picker.
 */
public class ImgUploadManager {
    private static final ImgUploadManager INSTANCE = new ImgUploadManager();
    /**
     * One client for all calls, so connections and threads are shared across uploads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static ImgUploadManager getInstance() {
        return INSTANCE;
    }

    public void uploadImg(String token, File file, UpCompletionHandler handler) {
        MeetingApp.getUploadManager().put(file, null, token, handler, null);
    }

    /**
     * Posts the file as form field "file" with the upload token; the server answers the stored
     * file's key.
     */
    public void uploadImgRCX(String serverApi, String domain, String token, File file, String mimeType,
                             final OnRcxUploadImgListener listener) {
        // A null token goes out as an empty field rather than being left out. Underscores in
        // mimeType become slashes, e.g. "image_png" is sent as "image/png".
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(mimeType.replace('_', '/')), file))
                .build();
        // enqueue returns at once; both callbacks below run later on an OkHttp worker thread.
        client.newCall(new Request.Builder().url(serverApi).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read once, before the status check, since an OkHttp body can be read only a
                // single time.
                String text = response.body() == null ? "" : response.body().string();
                // Any non-2xx status reports just the code, e.g. "500", not the body text.
                if (!response.isSuccessful()) {
                    listener.onError(String.valueOf(response.code()));
                    return;
                }
                try {
                    // A 2xx reply that is not JSON, or lacks a "key" field, reports the raw body
                    // as the error.
                    listener.onSuccess(new JSONObject(text).getString("key"));
                } catch (Exception e) {
                    listener.onError(text);
                }
            }
        });
    }

    /**
     * Bottom dialog to pick a portrait from the gallery.
     */
    public void showPhotoDialog(Activity activity, PhotoUtil photoUtil) {
        BottomDialogFactory factory = new BottomDialogFactory();
        Dialog dialog = factory.buildDialog(activity);
        String[] items = {activity.getString(R.string.info_select_picture), activity.getString(R.string.more_alert_cancel)};
        ListView listView = new ListView(activity);
        listView.setAdapter(new ButtonBaseDialogAdapter(activity, R.layout.item_dialog_button, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the select-picture row; the cancel row only closes the dialog.
            if (position == 0) {
                photoUtil.selectPicture(activity);
            }
            dialog.dismiss();
        });
        dialog.setContentView(listView);
        dialog.show();
    }
}
