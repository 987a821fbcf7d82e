/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

import java.io.File;

public class UserInfo {
    public enum Field {
        nickname
    }

    private final String userName;
    private final String appKey;
    private String nickname;

    UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey == null ? "" : appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDisplayName() {
        return nickname == null || nickname.isEmpty() ? userName : nickname;
    }

    /** No avatars are kept: users show the app's default head icon. */
    public String getAvatar() {
        return null;
    }

    public File getAvatarFile() {
        return null;
    }

    /**
     * The callback always gets code 871300 and a null bitmap, unlike the JMessage SDK, which
     * fetches the user's avatar and hands it back.
     */
    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        callback.gotResult(871300, "no avatar", null);
    }

    public void getBigAvatarBitmap(GetAvatarBitmapCallback callback) {
        callback.gotResult(871300, "no avatar", null);
    }
}
