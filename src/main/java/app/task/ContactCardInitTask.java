/*
 * Registers the contact card plugin and a forward handler with ProviderConfig when this task is
 * initialised. The card module gets three parts. The first opens ContactCardSinglePickActivity
 * through the plugin container. The second builds the UserInfo list shown for a chosen id. The
 * third opens a detail page when a card is clicked. Both the info provider and the click handler
 * check the id against FeatureConfigManager's file transfer robot id, so the robot's card shows
 * its robot details instead of a staff record. The forward handler rebuilds contact card messages
 * so that they are sent under the current user.
 */
package app.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.contact.ContactCardSinglePickActivity;
import cn.rongcloud.contact.RobotDetailActivity;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import com.rallaren.oa.activity.R;

import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.contactcard.IContactCardInfoProvider;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactCardInitTask extends ITask {
    @Override
    protected void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        // The first lambda starts the picker for a plugin result and passes requestCode and
        // pluginModule along, so the picked contact comes back to the plugin that asked for it.
        ProviderConfig.setContactCardExtensionModule(new ContactCardExtensionModule(
                (requestCode, fragment, pluginContainer, pluginModule) -> pluginContainer
                        .startActivityForPluginResult(
                                new Intent(fragment.getActivity(), ContactCardSinglePickActivity.class),
                                requestCode, pluginModule),
                new IContactCardInfoProvider() {
                    // Reports one card's display info through callback. For a visitor the answer
                    // is given at once. For other users it comes later on the UI thread, once a
                    // user lookup succeeds.
                    @Override
                    public void getContactAppointedInfoProvider(
                            String id,
                            String name,
                            String portraitUrl,
                            IContactCardInfoCallback callback) {
                        // The branch depends on the signed-in user's own type, not on the card's
                        // target: a visitor gets a card built from the given id, name and
                        // portrait, with no lookup.
                        UserType userType = CacheTask.getInstance().getMyStaffInfo().getUserType();
                        if (UserType.VISITOR.equals(userType)) {
                            // TextUtils.isEmpty covers both null and "". Either case falls back to
                            // an avatar generated from name and id. A non-empty portraitUrl is
                            // kept as it is.
                            String portraitUrl1 =
                                    TextUtils.isEmpty(portraitUrl)
                                            ? DefaultPortraitGenerate.generateDefaultAvatar(name, id)
                                            : portraitUrl;
                            UserInfo userInfo =
                                    new UserInfo(
                                            id, name, Uri.parse(portraitUrl1));
                            // The callback takes a list; each branch here fills it with a single
                            // entry, except the case where no staff record is found.
                            List<UserInfo> userDetailInfo = new ArrayList<>();
                            userDetailInfo.add(userInfo);
                            callback.getContactCardInfoCallback(userDetailInfo);
                        } else {
                            // An unset file transfer robot id means the card is treated as a
                            // person, as in the click handler below.
                            if (FeatureConfigManager.getInstance().getFileTransferRobotId() != null
                                    && FeatureConfigManager.getInstance()
                                    .getFileTransferRobotId()
                                    .equals(id)) {
                                // 文件助手
                                UserTask.getInstance()
                                        .getRobotUserInfo(
                                                id,
                                                new SimpleResultCallback<UserBasicInfo>() {
                                                    @Override
                                                    public void onSuccessOnUiThread(
                                                            UserBasicInfo userBasicInfo) {
                                                        // The robot card always shows the localized file
                                                        // transfer name, not the name argument or any name
                                                        // in the lookup result.
                                                        List<UserInfo> userDetailInfo =
                                                                new ArrayList<>();
                                                        // If the robot has no portrait URL, a fixed drawable
                                                        // URI string is parsed instead; otherwise its own
                                                        // portrait URL is used.
                                                        userDetailInfo.add(
                                                                new UserInfo(
                                                                        id,
                                                                        context.getString(
                                                                                R.string
                                                                                        .rce_file_transfer),
                                                                        Uri.parse(
                                                                                TextUtils.isEmpty(
                                                                                        userBasicInfo
                                                                                                .getPortraitUrl())
                                                                                        ? "drawable://2131232669"
                                                                                        : userBasicInfo
                                                                                        .getPortraitUrl())));
                                                        callback.getContactCardInfoCallback(
                                                                userDetailInfo);
                                                    }
                                                });
                            } else {
                                // Any other id is looked up as a staff member. No fallback is
                                // reported here if that lookup does not succeed.
                                UserTask.getInstance()
                                        .getStaffInfo(
                                                id,
                                                new SimpleResultCallback<StaffInfo>() {
                                                    @Override
                                                    public void onSuccessOnUiThread(
                                                            StaffInfo attribute) {
                                                        // A null StaffInfo is reported as a null list, not
                                                        // an empty one, so the receiver of the callback must
                                                        // handle null.
                                                        if (attribute != null) {
                                                            // A set alias takes priority over the name. For
                                                            // example, an alias of null or "" shows getName(),
                                                            // while an alias of "Lee" shows "Lee".
                                                            String displayName =
                                                                    TextUtils.isEmpty(
                                                                            attribute.getAlias())
                                                                            ? attribute.getName()
                                                                            : attribute.getAlias();
                                                            // The portrait is always the default generated from
                                                            // the staff record; the portraitUrl argument is not
                                                            // used in this branch.
                                                            String generateDefaultAvatar =
                                                                    DefaultPortraitGenerate
                                                                            .generateDefaultAvatar(
                                                                                    attribute);
                                                            // The card is built from the staff record's own user
                                                            // id, not from the id argument.
                                                            UserInfo userInfo =
                                                                    new UserInfo(
                                                                            attribute
                                                                                    .getUserId(),
                                                                            displayName,
                                                                            Uri.parse(
                                                                                    generateDefaultAvatar));
                                                            List<UserInfo> userDetailInfo =
                                                                    new ArrayList<>();
                                                            userDetailInfo.add(userInfo);
                                                            callback.getContactCardInfoCallback(
                                                                    userDetailInfo);
                                                        } else {
                                                            callback.getContactCardInfoCallback(
                                                                    null);
                                                        }
                                                    }
                                                });
                            }
                        }
                    }

                    // Left empty, so a request for all contacts never reaches its callback.
                    @Override
                    public void getContactAllInfoProvider(IContactCardInfoCallback callback) {
                    }
                },
                (v, contactMessage) -> {
                    // A card with a null or empty id does nothing when clicked. This also keeps
                    // the getId().equals call further down from running on null.
                    if (TextUtils.isEmpty(contactMessage.getId())) {
                        return;
                    }
                    /**
                     * 如果是文件助手消息
                     */
                    String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                    // The null check comes first because the robot id may be unset. A match opens
                    // the robot page and returns, so the code below handles only other ids.
                    if (fileTransferRobotId != null && fileTransferRobotId.equals(contactMessage.getId())) {
                        Intent intent = new Intent(v.getContext(), RobotDetailActivity.class);
                        intent.putExtra(Const.USER_ID, fileTransferRobotId);
                        v.getContext().startActivity(intent);
                        return;
                    }
                    /**
                     * 个人名片消息
                     */
                    Intent intent = new Intent();
                    // The detail page receives the portrait and id carried by the card message
                    // itself, not looked-up values.
                    intent.putExtra(Const.PORTRAIT, contactMessage.getImgUrl());
                    intent.putExtra(Const.USER_ID, contactMessage.getId());
                    if (contactMessage.getId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId())) {
                        intent.setClass(
                                v.getContext(), UserDetailActivity.class);
                    } else {
                        intent.setClass(
                                v.getContext(), UserDetailActivity.class);
                        // The name and FROM_FRIEND=false are added only on this path. The page
                        // opened for a person card gets them in addition to the portrait and id.
                        intent.putExtra(Const.USER_NAME, contactMessage.getName())
                                .putExtra(Const.FROM_FRIEND, false);
                    }
                    v.getContext().startActivity(intent);
                }));
        // For a contact card, the forward hook builds a new Message with the same target and
        // conversation type. It returns null for every other content type.
        ProviderConfig.setForwardActionListeners(
                uiMessage -> {
                    if (uiMessage.getContent() instanceof ContactMessage) {
                        ContactMessage contactMessage =
                                (ContactMessage) uiMessage.getContent();
                        // This changes the sender on the content object taken from uiMessage
                        // itself, so the original message's content changes as well.
                        contactMessage.setSendUserId(RongIM.getInstance().getCurrentUserId());
                        return Message.obtain(uiMessage.getTargetId(), uiMessage.getConversationType(), contactMessage);
                    }
                    return null;
                });
    }
}
