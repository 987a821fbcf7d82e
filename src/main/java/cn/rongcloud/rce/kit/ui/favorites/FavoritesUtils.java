/*
 * Converts chat messages to and from saved favorites records and formats their times for display.
 * renderFavoritesInfoFromMessage and renderFavoritesInfoFromMoment build a FavoritesInfo whose
 * content string comes from renderMessageContentToJson, which runs a per-type RceMessageHandler's
 * encodeMessage before encoding. renderByteToMessageContent goes the other way: it rebuilds a
 * MessageContent from stored bytes by object name, runs the matching handler's decodeMessage and
 * attaches the result to the message. getFormattingDate turns a timestamp into a relative label
 * for recent times and a calendar pattern otherwise.
 */
package cn.rongcloud.rce.kit.ui.favorites;

import android.content.Context;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.handler.DefaultMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.GifImageMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.ImageMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.LocationMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.RceMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.SightMessageHandler;
import cn.rongcloud.rce.kit.ui.favorites.handler.VoiceMessageHandler;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.model.FavoritesContentInfo;
import cn.rongcloud.rce.lib.model.FavoritesInfo;

import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FavoritesUtils {

    /**
     * The pattern text comes from a string resource, and Locale.CHINA fixes month and weekday
     * names. Formatting uses the device's default time zone.
     */
    private static String formatDate(Context context, long time, int resId) {
        SimpleDateFormat formatter = new SimpleDateFormat(context.getString(resId), Locale.CHINA);
        return formatter.format(time);
    }

    /**
     * The calendar uses the default time zone and locale, so every field comparison in
     * getFormattingDate is made in local time.
     */
    private static Calendar getCalendar(Long time) {
        Date d = new Date(time);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    /**
     * Compares year, then month, then day, then hour of the timestamp and of now. The first level
     * that differs picks a coarser label.
     */
    public static String getFormattingDate(long time, Context context) {
        long now = System.currentTimeMillis();
        Calendar calendarTime = getCalendar(time);
        Calendar calendarNow = getCalendar(now);
        if (calendarTime.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) {
            //今年
            if (calendarTime.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH)) {
                //本月
                if (calendarTime.get(Calendar.DAY_OF_MONTH) == calendarNow.get(Calendar.DAY_OF_MONTH)) {
                    //今天
                    if (calendarTime.get(Calendar.HOUR_OF_DAY) == calendarNow.get(Calendar.HOUR_OF_DAY)) {
                        // Within the same hour, this is the difference of minute fields: at 10:05
                        // versus now 10:09 it is 4, which gives the minutes string formatted with
                        // 4. A difference of 0 or 1, or a negative one for a future time, gives
                        // the single-minute string.
                        long minitueDistance = calendarNow.get(Calendar.MINUTE) - calendarTime.get(Calendar.MINUTE);
                        if (minitueDistance < 2) {
                            return context.getResources().getString(R.string.rce_favorites_time_format_minute);
                        } else {
                            return String.format(context.getResources().getString(R.string.rce_favorites_time_format_minutes),
                                    minitueDistance);
                        }
                    } else {
                        //不在同一个小时内
                        return formatDate(context, time, R.string.rce_favorites_time_format_hour_minute);
                    }
                } else {
                    //非今天
                    if (calendarTime.get(Calendar.DAY_OF_MONTH) == calendarNow.get(Calendar.DAY_OF_MONTH) - 1) {
                        // Yesterday is only recognised inside the same month. On the 15th, the
                        // 14th matches. When today is the 1st, the 31st of last month already
                        // failed the month test and uses the calendar pattern.
                        return formatDate(context, time, R.string.rce_favorites_time_yesterday);
                    } else {
                        return formatDate(context, time, R.string.rce_favorites_time_format_this_year_calendar);
                    }
                }
            } else {
                //非本月
                return formatDate(context, time, R.string.rce_favorites_time_format_this_year_calendar);
            }
        } else {
            //今年之前
            return formatDate(context, time, R.string.rce_favorites_time_format_this_year_calendar);
        }
    }

    /**
     * Picks the searchable text by content type: the text body, the file name, the location POI or
     * the rich-content title. Any other type, or null content, gives an empty string.
     */
    public static String getSearchContent(Message message) {
        String searchContent = "";
        if (message.getContent() instanceof TextMessage) {
            searchContent = ((TextMessage) message.getContent()).getContent();
        } else if (message.getContent() instanceof FileMessage) {
            searchContent = ((FileMessage) message.getContent()).getName();
        } else if (message.getContent() instanceof LocationMessage) {
            searchContent = ((LocationMessage) message.getContent()).getPoi();
        } else if (message.getContent() instanceof RichContentMessage) {
            searchContent = ((RichContentMessage) message.getContent()).getTitle();
        }
        return searchContent;
    }

    /**
     * Favorites support only private, group and public-service conversations. Any other type
     * throws IllegalStateException, which also aborts renderFavoritesInfoFromMessage.
     */
    public static int getSourceType(Conversation.ConversationType conversationType) {
        FavoritesTask.FavoritesSourceType type;
        switch (conversationType) {
            case PRIVATE:
                type = FavoritesTask.FavoritesSourceType.SOURCE_TYPE_PRIVATE;
                break;
            case GROUP:
                type = FavoritesTask.FavoritesSourceType.SOURCE_TYPE_GROUP;
                break;
            case APP_PUBLIC_SERVICE:
                type = FavoritesTask.FavoritesSourceType.SOURCE_TYPE_PUBLIC_SERVICE;
                break;
            default:
                throw new IllegalStateException(  "favorites does not support this type of conversation");
        }
        return type.getValue();
    }

    /**
     * Rebuilds content from stored bytes by object name and lets the matching handler post-process
     * it. An object name not listed leaves the handler null, so no handler runs.
     */
    public static MessageContent renderByteToMessageContent(Context context, Message message, String objectName, byte[] contentByte) {
        MessageContent messageContent = null;
        RceMessageHandler messageHandler = null;
        // Both voice object names decode into VoiceMessage with the same handler. Any name not
        // listed leaves messageContent null.
        switch (objectName) {
            case "RC:VcMsg":
            case "RC:HQVCMsg":
                messageContent = new VoiceMessage(contentByte);
                messageHandler = new VoiceMessageHandler(context);
                break;
            case "RC:LBSMsg":
                messageContent = new LocationMessage(contentByte);
                messageHandler = new LocationMessageHandler(context);
                break;
            case "RC:ImgMsg":
                messageContent = new ImageMessage(contentByte);
                messageHandler = new ImageMessageHandler(context);
                break;
            case "RC:GIFMsg":
                messageContent = new GIFMessage(contentByte);
                messageHandler = new GifImageMessageHandler(context);
                break;
            case "RC:ImgTextMsg":
                messageContent = new RichContentMessage(contentByte);
                messageHandler = new DefaultMessageHandler(context);
                break;
            case "RC:FileMsg":
                messageContent = new FileMessage(contentByte);
                messageHandler = new DefaultMessageHandler(context);
                break;
            case "RC:TxtMsg":
                messageContent = new TextMessage(contentByte);
                messageHandler = new DefaultMessageHandler(context);
                break;
            case "RC:SightMsg":
                messageContent = new SightMessage(contentByte);
                messageHandler = new SightMessageHandler(context);
                break;
            default:
                break;
        }
        if (messageHandler != null) {
            messageHandler.decodeMessage(message, messageContent);
        }
        // The content is attached only after the handler has processed it. For an unlisted object
        // name, this sets the message's content to null and returns null.
        message.setContent(messageContent);
        return messageContent;
    }

    /**
     * Builds a favorite for a chat message. The creation date is the message's sent time, the
     * update date is now, the scope is "message" and the type is the object name.
     */
    public static FavoritesInfo renderFavoritesInfoFromMessage(final Context context, final Message message) {
        FavoritesInfo favoritesInfo = new FavoritesInfo();
        favoritesInfo.setCreateDate(message.getSentTime());
        favoritesInfo.setUpdateDate(System.currentTimeMillis());
        favoritesInfo.setScope("message");
        favoritesInfo.setType(message.getObjectName());
        favoritesInfo.setSearchContent(getSearchContent(message));
        FavoritesContentInfo contentInfo = new FavoritesContentInfo();
        contentInfo.setSenderId(message.getSenderUserId());
        // Throws for conversation types that getSourceType does not map, before any content is
        // serialized.
        contentInfo.setSourceType(getSourceType(message.getConversationType()));
        contentInfo.setTargetId(message.getTargetId());
        // The message UId identifies the saved content.
        contentInfo.setContentId(message.getUId());
        message.setSentTime(favoritesInfo.getCreateDate());
        contentInfo.setContent(renderMessageContentToJson(context, message));
        favoritesInfo.setFavoritesContentInfo(contentInfo);

        return favoritesInfo;
    }

    /**
     * Builds a favorite for a moment post. Both dates are now rather than the sent time, and the
     * source type is fixed to moment, so getSourceType is not consulted and no conversation type
     * is rejected.
     */
    public static FavoritesInfo renderFavoritesInfoFromMoment(Context context, Message message) {
        FavoritesInfo favoritesInfo = new FavoritesInfo();
        favoritesInfo.setCreateDate(System.currentTimeMillis());
        favoritesInfo.setUpdateDate(favoritesInfo.getCreateDate());
        favoritesInfo.setScope("message");
        favoritesInfo.setType(message.getObjectName());
        favoritesInfo.setSearchContent(getSearchContent(message));
        FavoritesContentInfo contentInfo = new FavoritesContentInfo();
        contentInfo.setSenderId(message.getSenderUserId());
        contentInfo.setSourceType(FavoritesTask.FavoritesSourceType.SOURCE_TYPE_MOMENT.getValue());
        contentInfo.setTargetId(message.getTargetId());
        contentInfo.setContentId(message.getUId());
        if (message.getContent() instanceof ImageMessage) {
            // An image must have a remote URI here, because toString is called on it directly.
            contentInfo.setUrl(((ImageMessage) message.getContent()).getRemoteUri().toString());
        }
        message.setSentTime(message.getSentTime());
        contentInfo.setContent(renderMessageContentToJson(context, message));
        favoritesInfo.setFavoritesContentInfo(contentInfo);

        return favoritesInfo;
    }

    /**
     * Chooses the handler by object name. Any name outside the four listed, including RC:HQVCMsg
     * and RC:GIFMsg, uses DefaultMessageHandler. The bytes are turned into a String with the
     * platform default charset, which on Android is UTF-8.
     */
    public static String renderMessageContentToJson(Context context, Message message) {
        RceMessageHandler messageHandler;
        switch (message.getObjectName()) {
            case "RC:VcMsg":
                messageHandler = new VoiceMessageHandler(context);
                break;
            case "RC:LBSMsg":
                messageHandler = new LocationMessageHandler(context);
                break;
            case "RC:ImgMsg":
                messageHandler = new ImageMessageHandler(context);
                break;
            case "RC:SightMsg":
                messageHandler = new SightMessageHandler(context);
                break;
            default:
                messageHandler = new DefaultMessageHandler(context);
                break;
        }
        // The handler runs before encoding so that the encoded bytes reflect its work on the
        // message.
        messageHandler.encodeMessage(message);
        // The message must carry content; encode is called on it directly.
        byte[] b = message.getContent().encode();
        return new String(b);
    }

}
