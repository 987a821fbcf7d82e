/*
 * Builds a group portrait by tiling up to nine member avatars onto a rounded gray square and
 * saving it in the cache "avatar" directory. assembleAvatar copies the members into an AvatarInfo
 * request and posts it to one background looper, where empty portrait URIs get a generated default
 * and AvatarManager starts a Glide load for each URI not already loading. Each load result, or a
 * generated fallback on failure, is posted back to that looper by finishLoad, which hands the
 * bitmap to every waiting member with that URI. Once a request has all its bitmaps, createPortrait
 * lays out the grid, the file is written and onCreated runs on the UI handler. init must run
 * first, since the instance, context and cache path come from it.
 */
package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.log.RceLog;

import com.bumptech.glide.request.transition.Transition;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PortraitUtils {
    private static final String AVATAR = "avatar";
    private static final String TAG = "PortraitUtils";
    /**
     * Set by the constructor and read by the static path helpers, so those helpers depend on init
     * having run.
     */
    private static Context context;
    private static PortraitUtils sInstance;
    private AvatarManager avatarManager = new AvatarManager();
    private String avatarPath;
    /**
     * Looper of a single background thread; loadImage, finishLoad's work and all bitmap
     * composition run on it one at a time, so the request lists and static sizes need no locking.
     */
    private Handler bgHandler;
    /**
     * Pixel sizes read by mixtureBitmap; createPortrait overwrites all four before each
     * composition, so the initial values only matter if mixtureBitmap were reached another way.
     */
    private static int PORTRAIT_SIZE = 48;
    private static int PORTRAIT_DIVIDER_1 = 1;
    private static int PORTRAIT_DIVIDER_2 = 2;
    private static int PORTRAIT_CORNER_2 = 2;


    public interface CreatePortraitCallback {

        void onCreated(Bitmap bitmap, File file);

        void onError();
    }

    /**
     * Every call starts a new HandlerThread, so calling init again creates another background
     * thread and a fresh instance.
     */
    private PortraitUtils(Context ctx) {
        context = ctx;
        avatarPath = FileUtils.getCachePath(context, AVATAR);

        HandlerThread handlerThread = new HandlerThread("BackgroundThread");
        handlerThread.start();
        bgHandler = new Handler(handlerThread.getLooper());
    }

    public static void init(Context ctx) {
        sInstance = new PortraitUtils(ctx);
    }

    public static PortraitUtils getInstance() {
        return sInstance;
    }

    /**
     * Takes at most the first nine users, the capacity of the 3x3 grid, and returns at once;
     * loading and composing happen on bgHandler.
     */
    public void assembleAvatar(String avatarId, int avatarSize, CreatePortraitCallback callback, List<UserInfo> userInfoList) {
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.avatarId = avatarId;
        avatarInfo.avatarSize = avatarSize;
        avatarInfo.callback = callback;
        for (int i = 0; i < 9 && i < userInfoList.size(); i++) {
            AvatarInfo.MemberAvatar memberAvatar = new AvatarInfo.MemberAvatar();
            UserInfo info = userInfoList.get(i);
            memberAvatar.id = info.getUserId();
            memberAvatar.name = info.getName();
            memberAvatar.uri = info.getPortraitUri();
            avatarInfo.memberAvatarList.add(memberAvatar);
        }

        bgHandler.post(new AvatarRequestRunnable(avatarInfo));
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest: at density 3, 2dp gives 6.0 + 0.5,
     * truncated to 6.
     */
    public static int dip2px(Context context, int dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics()) + 0.5F);
    }

    /**
     * 把多个成员头像拼接到一张底图上，第一行放余下的头像并居中
     *
     * @param context
     * @param waterMark 底图
     * @param fgs       成员头像
     * @return 拼接后的底图
     */
    private static Bitmap mixtureBitmap(Context context, Bitmap waterMark, Bitmap[] fgs) {
        // Each branch picks the grid, tile size and vertical start; rowCount is the number of
        // tiles in the first row, so a partial row goes on top and is centered.
        int columns = 3;
        int rows = 2;
        //当前行还剩下的头像个数
        int rowCount;
        float dividerWidth;
        float dividerHeight;
        float item;
        float startX;
        float startY;
        int itemSize = fgs.length;
        // Seven to nine tiles fill a 3x3 grid; at size 48 and density 1, item = (48 - 4 - 2) / 3 =
        // 14, and seven tiles give a first row of one.
        if (itemSize > 6) {
            rowCount = itemSize % 3 == 0 ? 3 : itemSize % 3;
            rows = 3;
            dividerWidth = PORTRAIT_DIVIDER_1;
            dividerHeight = PORTRAIT_DIVIDER_1;
            item = (PORTRAIT_SIZE - 2 * PORTRAIT_DIVIDER_2 - 2 * dividerWidth) / 3;
            startY = PORTRAIT_DIVIDER_2;
        } else if (itemSize <= 6 && itemSize > 4) {
            // Five or six tiles use two rows of three, centered vertically: item 14 and startY =
            // (48 - 28 - 2) / 2 = 9 at size 48, density 1.
            rowCount = itemSize % 3 == 0 ? 3 : itemSize % 3;
            dividerWidth = PORTRAIT_DIVIDER_1;
            dividerHeight = PORTRAIT_DIVIDER_2;
            item = (PORTRAIT_SIZE - 2 * PORTRAIT_DIVIDER_2 - 2 * dividerWidth) / 3;
            startY = (PORTRAIT_SIZE - 2 * item - dividerHeight) / 2.0F;
        } else if (itemSize <= 4 && itemSize > 2) {
            // Three or four tiles use a 2x2 grid; at size 48, item = (48 - 4 - 2) / 2 = 21, and
            // three tiles put one tile on top.
            rowCount = itemSize % 2 == 0 ? 2 : itemSize % 2;
            columns = 2;
            dividerWidth = PORTRAIT_DIVIDER_2;
            dividerHeight = PORTRAIT_DIVIDER_2;
            item = (PORTRAIT_SIZE - 2 * PORTRAIT_DIVIDER_2 - 1 * dividerWidth) / 2;
            startY = PORTRAIT_DIVIDER_2;
        } else {// (itemSize <= 2)
            // Two tiles (or none) give two columns, one tile gives one; the single row is centered
            // vertically, e.g. one tile at size 48 gives item 44 and startY 2.
            columns = itemSize % 2 == 0 ? 2 : itemSize % 2;
            rows = 1;
            dividerWidth = PORTRAIT_DIVIDER_1;
            dividerHeight = PORTRAIT_DIVIDER_1;
            item = (PORTRAIT_SIZE - 2 * PORTRAIT_DIVIDER_2 - (columns - 1) * dividerWidth) / columns;
            startY = (PORTRAIT_SIZE - 1 * item) / 2.0F;
            rowCount = columns;
        }

        // A partial first row is centered horizontally: seven tiles at size 48 give startX = (48 -
        // 14 - 0) / 2 = 17.
        if (rowCount == columns) {
            startX = PORTRAIT_DIVIDER_2;
        } else {
            startX = (waterMark.getWidth() - rowCount * item - (rowCount - 1) * dividerWidth) / 2.0F;
        }


        Canvas canvas = new Canvas(waterMark);
        Paint paint = new Paint();
        RectF rectF = new RectF(new Rect(0, 0, waterMark.getWidth(), waterMark.getHeight()));
        paint.setAntiAlias(true);//开启抗锯齿
        int c = 255;
        paint.setColor(Color.argb(c, 221, 223, 225));
        // Clears the bitmap to transparent, then paints the light gray rounded square that shows
        // between and around the tiles.
        canvas.drawARGB(0, 0, 0, 0);//填充整个Canvas
        canvas.drawRoundRect(rectF, PORTRAIT_CORNER_2, PORTRAIT_CORNER_2, paint);//画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。


        // rowCount counts the slots left in the current row; when it reaches zero the next row
        // starts at the left margin with a full set of columns, and rows stops drawing once the
        // grid is used up.
        for (int index = 0; rows > 0 && index < itemSize; index++) {
            rowCount--;
            // Each source is scaled and center-cropped to the truncated tile size, and the array
            // slot now holds that thumbnail, which is what the later recycle loop frees.
            fgs[index] = ThumbnailUtils.extractThumbnail(fgs[index], (int) item, (int) item);
            try {
                canvas.drawBitmap(fgs[index], startX, startY, null);
            } catch (Exception e) {
                RceLog.e(TAG, "drawBitmap exception");

                // A draw failure returns whatever has been drawn so far and skips the recycle
                // step.
                return waterMark;
            }
            if (rowCount == 0) {
                rows--;
                startX = PORTRAIT_DIVIDER_2;
                // Steps down by the thumbnail's real height, the truncated tile size, plus the row
                // gap.
                startY += fgs[index].getHeight() + dividerHeight;
                rowCount = columns;
            } else {
                startX += fgs[index].getWidth() + dividerWidth;
            }
        }
        // The tiles are already copied into waterMark, so their memory is released here.
        if (itemSize > 0)
            for (int k = 0; k < fgs.length && k < itemSize; k++) {
                Bitmap bitmap = fgs[k];
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

        canvas.save();
        canvas.restore();
        return waterMark;
    }

    /**
     * The statics must be set before mixtureBitmap runs, because it reads them instead of taking
     * them as arguments.
     */
    private Bitmap createPortrait(@NonNull Context context, int size, @NonNull Bitmap... bitmaps) {
        PORTRAIT_SIZE = size;
        PORTRAIT_DIVIDER_1 = dip2px(context, 1);
        PORTRAIT_DIVIDER_2 = dip2px(context, 2);
        PORTRAIT_CORNER_2 = dip2px(context, 2);
        Bitmap bitmap = Bitmap.createBitmap(PORTRAIT_SIZE, PORTRAIT_SIZE, Bitmap.Config.ARGB_8888);
        return mixtureBitmap(context, bitmap, bitmaps);

    }

    public static String getGroupPortraitPath() {
        return FileUtils.getCachePath(context, AVATAR);
    }

    /**
     * Removes the cached portrait file named avatarId, if any, in the same directory finishLoad
     * writes to.
     */
    public static void deleteGroupPortrait(String avatarId) {
        String avatarPath = FileUtils.getCachePath(context, AVATAR);
        String uriPath = "file://" + avatarPath + "/" + avatarId;

        File file = new File(avatarPath, avatarId);
        if (file.exists()) {
            RceLog.d(TAG, "deleteGroupPortrait delete file " + file.getAbsolutePath());
            file.delete();
        }
    }

    /**
     * Returns a file Uri only when the cached portrait exists, otherwise null.
     */
    public static Uri getGroupPortraitUri(String avatarId) {
        String avatarPath = FileUtils.getCachePath(context, AVATAR);
        File file = new File(avatarPath, avatarId);
        if (file.exists()) {
            return Uri.fromFile(file);
        }
        return null;
    }

    private class AvatarRequestRunnable implements Runnable {
        private AvatarInfo avatarInfo;

        AvatarRequestRunnable(AvatarInfo avatarInfo) {
            this.avatarInfo = avatarInfo;
        }

        @Override
        public void run() {
            // Members with a null or empty URI get a generated default URI from their name and id,
            // so every member has a key to match in finishLoad.
            for (AvatarInfo.MemberAvatar memberAvatar : avatarInfo.memberAvatarList) {
                if (null == memberAvatar.uri || memberAvatar.uri.toString().equals("")) {
                    memberAvatar.uri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(memberAvatar.name, memberAvatar.id));
                }
            }
            avatarManager.loadImage(avatarInfo);
        }
    }


    /**
     * Both lists are touched only on bgHandler's thread; loadingUrlList lets concurrent requests
     * that share a URI wait on a single load.
     */
    private class AvatarManager {
        List<AvatarInfo> avatarRequestList = new ArrayList<>();
        List<Uri> loadingUrlList = new ArrayList<>();

        /**
         * Called from Glide callbacks, it posts its work to bgHandler so list updates stay on one
         * thread.
         */
        void finishLoad(LoadImageTask loadImageRunnable) {
            bgHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AvatarInfo avatarInfo : avatarRequestList) {
                        for (AvatarInfo.MemberAvatar memberAvatar : avatarInfo.memberAvatarList) {
                            if (memberAvatar.uri.equals(loadImageRunnable.avatarUrl)) {
                                // The null check counts each member once, so finishCount never
                                // exceeds the member count even if a URI finishes twice; two
                                // members with the same URI are both filled and counted.
                                if (memberAvatar.bitmap == null) {
                                    memberAvatar.bitmap = loadImageRunnable.bitmap;
                                    avatarInfo.finishCount++;
                                }
                            }
                        }
                    }

                    // Once removed, a later request for this URI starts a new load instead of
                    // waiting.
                    loadingUrlList.remove(loadImageRunnable.avatarUrl);

                    //分组成功的avatarId，因为可能出现多异步回调，导致执行成功回调屡次
                    List<AvatarInfo> avatarInfoList = new ArrayList<>();
                    for (AvatarInfo avatarInfo : avatarRequestList) {

                        //判断是否达到该分组要求的图片写入次数
                        if (avatarInfo.finishCount == avatarInfo.memberAvatarList.size()) {

                            //对应分组的图片index和成员头像match
                            Bitmap[] bitmaps = new Bitmap[avatarInfo.memberAvatarList.size()];
                            for (int j = 0; j < avatarInfo.memberAvatarList.size(); j++) {
                                bitmaps[j] = avatarInfo.memberAvatarList.get(j).bitmap;
                            }
                            final Bitmap portraitBitmap = createPortrait(context, avatarInfo.avatarSize, bitmaps);

                            //生成分组头像
                            String uriPath = "file://" + avatarPath + "/" + avatarInfo.avatarId;
                            final File file = FileUtils.convertBitmap2File(portraitBitmap, avatarPath, avatarInfo.avatarId);
                            // The callback runs on the UI handler; composition and file writing
                            // stay on the background thread.
                            TaskManager.getInstance().getUiHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    avatarInfo.callback.onCreated(portraitBitmap, file);
                                }
                            });
                            //清空该分组，防止异步回调 多次回调onCreated
                            avatarInfoList.add(avatarInfo);
                        }
                    }
                    // Finished requests are removed after the scan, so the list is not changed
                    // while it is iterated, and each request's callback fires once.
                    for (AvatarInfo avatarInfo : avatarInfoList) {
                        avatarRequestList.remove(avatarInfo);
                    }
                }
            });
        }

        /**
         * Registers the request before starting loads, so finishLoad finds it; URIs already in
         * flight are not requested again.
         */
        void loadImage(AvatarInfo avatarInfo) {
            avatarRequestList.add(avatarInfo);
            for (AvatarInfo.MemberAvatar memberAvatar : avatarInfo.memberAvatarList) {
                if (loadingUrlList.contains(memberAvatar.uri)) {
                    continue;
                }
                loadingUrlList.add(memberAvatar.uri);
                LoadImageTask loadImageTask = new LoadImageTask();
                loadImageTask.avatarUrl = memberAvatar.uri;
                loadImageTask.load(memberAvatar.name, memberAvatar.id);
            }
        }

    }

    static class AvatarInfo {
        static class MemberAvatar {
            String id;
            String name;
            Uri uri;
            Bitmap bitmap;
        }

        String avatarId;
        int avatarSize;
        CreatePortraitCallback callback;
        List<AvatarInfo.MemberAvatar> memberAvatarList = new ArrayList<>();
        /**
         * Number of members whose bitmap has arrived; the request is complete when this equals
         * memberAvatarList.size().
         */
        int finishCount = 0;
    }

    /**
     * One Glide load per URI; the finished task carries its URI and bitmap to finishLoad.
     */
    private class LoadImageTask {

        private Uri avatarUrl;
        private Bitmap bitmap;

        public void load(String name, String id) {

            RceGlideManager.getInstance().loadPortrait(avatarUrl.toString(), new LoadImgListener() {
                @Override
                public void onCompleted(@NonNull Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    bitmap = resource;
                    avatarManager.finishLoad(LoadImageTask.this);
                }

                @Override
                public void onFailed(@Nullable Drawable errorDrawable) {
                    // A failed load still reports a bitmap, generated from the name and id, so the
                    // request's count can still reach its total.
                    bitmap = DefaultPortraitGenerate.generateDefaultAvatarBitmap(name, id);
                    avatarManager.finishLoad(LoadImageTask.this);
                    RceLog.d(TAG, "onLoadingFailed " + avatarUrl);
                }
            });
        }
    }
}
