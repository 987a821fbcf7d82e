/*
 * Shows a favorited short-video (sight) message as a thumbnail with a duration label and plays it
 * in the sight player when clicked. The thumbnail is a frame taken from the local video file when
 * one exists. Otherwise it is loaded from the message's thumb URI. Before playback, the click
 * builds a local download path from the media URL and name and writes it into the message as its
 * local path. It also sets the message's target id from the favorite's content info, so the player
 * works with that path and conversation.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rong.common.FileUtils;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imlib.model.Message;
import io.rong.message.MediaMessageContent;
import io.rong.message.SightMessage;
import io.rong.sight.player.SightPlayerActivity;

import java.io.File;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class SightMessageFavoritesProvider extends SimpleFavoritesDetailProvider {

    /**
     * This context is kept so getLocalMediaPath can look up the media download directory.
     */
    private Context context;

    public SightMessageFavoritesProvider(Context context) {
        this.context = context;
    }


    /**
     * Splits off the extension only when the last dot is past index 0, so a name with a leading
     * dot keeps that dot. The base name's characters that match the class are replaced with "_",
     * and the extension is rejoined. For example, "a#b.mp4" becomes "a_b.mp4" under the given
     * directory.
     */
    private String getFileName(String path, String name) {
        String ext = "";
        if (name.lastIndexOf(".") > 0) {
            ext = name.substring(name.lastIndexOf("."));
            name = name.substring(0, name.lastIndexOf("."));
        }
        String regex
                = "[`!@#$%^&*()+=|{}':;',//[//].<>/?！@#￥%……&*（）——+|{}【】‘；：”“’。，、？~~]";
        Pattern p = Pattern.compile(regex);
        name = p.matcher(name).replaceAll("_");
        return new File(path, name + ext).getPath();
    }

    /**
     * Builds the download path for a media message from its name. When the name is empty, the
     * short MD5 of the media URL is used instead. Content that is not media, or has no URL, falls
     * through with an empty name.
     */
    private String getLocalMediaPath(Message message) {
        String url;
        String name;
        if (message.getContent() instanceof MediaMessageContent) {
            if (((MediaMessageContent) message.getContent()).getMediaUrl() != null) {
                url = ((MediaMessageContent) message.getContent()).getMediaUrl().toString();
                name = ((MediaMessageContent) message.getContent()).getName();
                if (TextUtils.isEmpty(name)) {
                    name = shortMD5(url);
                }
            } else {
                name = "";
            }
        } else {
            name = "";
        }
        String localPath = getFileName(FileUtils.getMediaDownloadDir(context), name);
        return localPath;
    }

    private Bitmap getSightFrameBitmap(UIFavoritesInfo uiFavoritesInfo) {
        Bitmap bitmap = null;
        SightMessage sightMessage = (SightMessage) uiFavoritesInfo.getMessage().getContent();
        // Returns null when there is no local path, or when extracting a frame throws
        // IllegalArgumentException, so bindView falls back to the remote thumbnail.
        if (sightMessage.getLocalPath() != null && !TextUtils.isEmpty(sightMessage.getLocalPath().toString())) {
            String localPath = sightMessage.getLocalPath().toString();
            try {
                // Drops the first five characters of the URI string, which is the length of a
                // "file:" scheme prefix, so the rest can be read as a file path.
                bitmap = createVideoThumbnail(localPath.substring(5));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Joins all arguments, hashes them with MD5 and Base64-encodes the 16-byte digest. Padding is
     * stripped and "+" and "/" become "-" and "_", so the result has 22 filename-safe characters.
     * On any exception it returns "".
     */
    private String shortMD5(String... strings) {
        try {
            StringBuilder builder = new StringBuilder();
            for (String s : strings) {
                builder.append(s);
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(builder.toString().getBytes());
            byte[] result = Base64.encode(md.digest(), Base64.NO_WRAP);
            return new String(result).replace("=", "").replace("+", "-").replace("/", "_").replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public Bitmap createVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        // The retriever is created before the early returns, and it is released only on the path
        // that reaches the try block.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        // Any runtime failure while reading the file is swallowed and leaves the bitmap null, so
        // callers treat it the same as a missing file.
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }


    /**
     * Formats a duration in seconds as mm:ss under an hour and as hh:mm:ss otherwise. For example,
     * 125 gives "02:05", and 3725 gives 62 minutes, so hour 1, minute 2, second 5, or "01:02:05".
     * Zero or negative input gives "00:00", and anything of 360000 seconds or more is capped at
     * "99:59:59".
     */
    public String getSightDuration(int duration) {
        if (duration <= 0) {
            return "00:00";
        } else if ((duration / 60) < 60) {
            int minute = duration / 60;
            int second = duration % 60;
            return unitFormat(minute) + ":" + unitFormat(second);
        } else {
            int hour = (duration / 60) / 60;
            if (hour > 99) {
                return "99:59:59";
            }
            int minute = (duration / 60) % 60;
            int second = duration - hour * 3600 - minute * 60;
            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
    }


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.rc_favorites_detail_sight_message, viewGroup, false);
    }

    /**
     * Pads only 0 to 9 to two digits, so 7 gives "07" and 12 stays "12". Negative values are
     * printed as they are.
     */
    public String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    @Override
    public void bindView(View view, UIFavoritesInfo uiFavoritesInfo) {
        SightMessage sightMessage = (SightMessage) uiFavoritesInfo.getMessage().getContent();
        ImageView imageView = (ImageView) view.findViewById(R.id.rce_sight_thumb);
        Bitmap bitmap = getSightFrameBitmap(uiFavoritesInfo);
        // A null frame, from a missing local file or a failed extraction, falls back to loading
        // the thumb URI through RceGlideManager.
        if (bitmap == null) {
            RceGlideManager.getInstance().loadPortrait(sightMessage.getThumbUri().toString(), imageView);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        TextView textView = (TextView) view.findViewById(R.id.rce_sight_time);
        textView.setText(getSightDuration(sightMessage.getDuration()));
    }

    @Override
    public void onItemClick(View view, UIFavoritesInfo uiFavoritesInfo) {
        SightMessage sightMessage = (SightMessage) uiFavoritesInfo.getMessage().getContent();
        if (null != sightMessage) {
            // Playback stops here when media operations are not allowed, for example during a
            // call.
            if (!RongOperationPermissionUtils.isMediaOperationPermit(view.getContext())) {
                return;
            }
            String[] notGrantedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!PermissionCheckUtil.checkPermissions(view.getContext(), notGrantedPermissions)) {
                // The view's context must be an Activity for this cast. The request uses code 100,
                // and the user has to click again once permission is granted.
                PermissionCheckUtil.requestPermissions((Activity) view.getContext(), notGrantedPermissions, 100);
            } else {
                // This path is computed from the media URL and name and replaces the message's own
                // local path, whether or not a file exists there yet.
                String localPath = getLocalMediaPath(uiFavoritesInfo.getMessage());
                ((SightMessage) uiFavoritesInfo.getMessage().getContent()).setLocalPath(Uri.parse(localPath));

                // The favorite's stored target id is copied onto the message, so the player sees
                // the conversation the video came from.
                uiFavoritesInfo.getMessage().setTargetId(uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getTargetId());

                Intent intent = new Intent(view.getContext(), SightPlayerActivity.class);
                intent.putExtra("SightMessage", sightMessage);
                intent.putExtra("Message", uiFavoritesInfo.getMessage());
                intent.putExtra("Progress", uiFavoritesInfo.getProgress());
                intent.putExtra("fromSightListImageVisible", false);
                view.getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, UIFavoritesInfo uiFavoritesInfo) {

    }
}
