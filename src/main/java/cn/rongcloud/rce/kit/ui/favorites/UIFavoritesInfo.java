/*
 * Wraps a FavoritesInfo together with the state a favorites list needs: the decoded Message, the
 * selection flag, audio playback flags and progress, and keyword-highlight settings. obtain
 * creates an unselected wrapper around a record, and the remaining fields are filled in later
 * through setters. The class is Parcelable, so the whole state, including the nested FavoritesInfo
 * and Message, can travel in a Bundle or Intent. writeToParcel and the Parcel constructor must
 * handle fields in the same order.
 */
package cn.rongcloud.rce.kit.ui.favorites;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.model.FavoritesInfo;

import io.rong.imlib.model.Message;

public class UIFavoritesInfo implements Parcelable {

    private FavoritesInfo favoritesInfo;

    /**
     * Stays null until setMessage is called; obtain does not fill it.
     */
    private Message message;

    private boolean isChecked;
    private boolean isListening;
    /**
     * Has no accessor and is read and written directly, but it is still carried through parceling.
     */
    public boolean continuePlayAudio;
    private int progress;
    private boolean isKeyWordBrightDisplay;
    private String keyWord;


    /**
     * Sets only the wrapped record. The explicit false values match the field defaults, and the
     * message, progress and keyword stay unset.
     */
    public static UIFavoritesInfo obtain(FavoritesInfo favoritesInfo) {
        UIFavoritesInfo favoritesInfoWrapper = new UIFavoritesInfo();
        favoritesInfoWrapper.favoritesInfo = favoritesInfo;
        favoritesInfoWrapper.isChecked = false;
        favoritesInfoWrapper.continuePlayAudio = false;
        return favoritesInfoWrapper;
    }

    public FavoritesInfo getFavoritesInfo() {
        return this.favoritesInfo;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public Message getMessage() {
        return message;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isKeyWordBrightDisplay() {
        return isKeyWordBrightDisplay;
    }

    public boolean isListening() {
        return this.isListening;
    }


    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFavoritesInfo(FavoritesInfo favoritesInfo) {
        this.favoritesInfo = favoritesInfo;
    }

    public void setKeyWord(String keyword) {
        this.keyWord = keyword;
    }

    public void setKeyWordBrightDisplay(boolean isKeyWordBrightDisplay) {
        this.isKeyWordBrightDisplay = isKeyWordBrightDisplay;
    }

    public void setListening(boolean listening) {
        isListening = listening;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    public UIFavoritesInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes here must keep the same order as the reads in the Parcel constructor.
        // Booleans are stored as one byte each, 1 for true and 0 for false.
        dest.writeParcelable(this.favoritesInfo, 0);
        // A null message is written as a null marker, and reading it back gives null.
        dest.writeParcelable(this.message, 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isListening ? (byte) 1 : (byte) 0);
        dest.writeByte(this.continuePlayAudio ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeByte(this.isKeyWordBrightDisplay ? (byte) 1 : (byte) 0);
        dest.writeString(this.keyWord);
    }

    protected UIFavoritesInfo(Parcel in) {
        // Each nested Parcelable is read with its own class's loader so its type can be resolved.
        this.favoritesInfo = in.readParcelable(FavoritesInfo.class.getClassLoader());
        this.message = in.readParcelable(Message.class.getClassLoader());
        // Any non-zero byte reads back as true.
        this.isChecked = in.readByte() != 0;
        this.isListening = in.readByte() != 0;
        this.continuePlayAudio = in.readByte() != 0;
        this.progress = in.readInt();
        this.isKeyWordBrightDisplay = in.readByte() != 0;
        this.keyWord = in.readString();
    }

    /**
     * Parcelable requires this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UIFavoritesInfo> CREATOR = new Parcelable.Creator<UIFavoritesInfo>() {
        @Override
        public UIFavoritesInfo createFromParcel(Parcel source) {
            return new UIFavoritesInfo(source);
        }

        @Override
        public UIFavoritesInfo[] newArray(int size) {
            return new UIFavoritesInfo[size];
        }
    };
}
