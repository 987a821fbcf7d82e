// Stand-in for the PictureSelector library (not served): picking goes to the platform's picture
// picker (ACTION_GET_CONTENT, image/*), preview to the platform's viewer (ACTION_VIEW); the picked
// pictures come back in onActivityResult and are read with obtainMultipleResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(activity, 0).theme(themeStyleId);
    }

    /** The pictures picked, from the result of the picker. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.add(toMedia(clip.getItemAt(i).getUri(), data.getType()));
            }
        } else if (data.getData() != null) {
            result.add(toMedia(data.getData(), data.getType()));
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri, String type) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        return new LocalMedia(path, type == null ? "image/jpeg" : type);
    }
}
