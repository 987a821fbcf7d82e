/*
 * Adds the messages selected in a conversation's multi-select mode to favorites as one batch.
 * onClick reads the selection from the fragment's MessageViewModel and splits it with
 * allowCollect. It then asks whether to skip the unsupported messages, refuses outright, or goes
 * straight to startFavoritesMessage. startFavoritesMessage caps the count, turns each message into
 * a FavoritesInfo (splitting public-service articles into separate rich-content messages) and
 * sends them through FavoritesTask. The context field is set only by obtainDrawable and the
 * fragment field only by onClick, so obtainDrawable must run before a click for the dialogs and
 * toasts to have a context.
 */
package cn.rongcloud.rce.kit.ui.favorites.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavoritesListInfo;
import cn.rongcloud.widget.PromptDialog;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.MessageTag;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.publicservice.message.PublicServiceMultiRichContentMessage;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class FavoritesClickActions implements IClickActions {

  /**
   * Assigned in obtainDrawable and used for every dialog, string and toast in onClick,
   * startFavoritesMessage and the upload callbacks.
   */
  private Context context;
  /**
   * Kept from the last onClick so the success callback can check that its activity is still alive
   * and leave edit mode.
   */
  private ConversationFragment fragment;
  /**
   * Upper bound on selected messages, checked before conversion; with 101 allowed messages,
   * startFavoritesMessage shows the beyond hint and uploads nothing.
   */
  private static final int FAVORITES_SELECT_UP_MAX_COUNT = 100;

  @Override
  public Drawable obtainDrawable(Context context) {
    // This is the only place the context field is assigned.
    this.context = context;
    return ContextCompat.getDrawable(context, R.drawable.rce_selector_multi_favorites);
  }

  // 选择多条消息时，判断消息是否允许收藏
  public static boolean allowCollect(Message message) {
    // 发送成功，未发送成功的不能收藏
    boolean sendSucc = message.getSentStatus() != Message.SentStatus.FAILED;
    // 文件传输助手的消息不支持收藏
    boolean isRobot =
        message.getTargetId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId());

    MessageContent content = message.getContent();

    // 支持收藏的消息类型：文本、语音、位置、图片、文件、视频、GIF、单图文、多图文
    boolean contentSupportFavorites =
        content instanceof TextMessage
            || content instanceof VoiceMessage
            || content instanceof HQVoiceMessage
            || content instanceof LocationMessage
            || content instanceof ImageMessage
            || content instanceof FileMessage
            || content instanceof SightMessage
            || content instanceof RichContentMessage
            || content instanceof PublicServiceRichContentMessage
            || content instanceof PublicServiceMultiRichContentMessage
            || content instanceof GIFMessage;

    // 阅后即焚不支持收藏
    boolean isDestruct = content.isDestruct();

    // 名片不支持收藏
    boolean isContact = content instanceof ContactMessage;

    // A message is collectable only when its status is not FAILED, its target is not the file
    // transfer robot, its content has a supported type and is not burn-after-reading, and it is
    // not a contact card. Example: a text message still in SENDING status passes, since only
    // FAILED is excluded.
    boolean allow = sendSucc && contentSupportFavorites && !isRobot && !isDestruct && !isContact;

    // File messages also need a non-null file URL, so a file message whose URL is null is rejected
    // even when every other test passes.
    if (content instanceof FileMessage) {
      FileMessage fileMessage = (FileMessage) content;
      allow = allow && fileMessage.getFileUrl() != null;
    }
    return allow;
  }

  /**
   * Expects a ConversationFragment; a null fragment does nothing.
   */
  @Override
  public void onClick(Fragment fragment) {
    if (fragment == null) {
      return;
    }
    this.fragment = (ConversationFragment) fragment;
    MessageViewModel viewModel =
        new ViewModelProvider(fragment).get(MessageViewModel.class);
    // The selection comes from the fragment-scoped MessageViewModel, the same instance any other
    // code scoped to this fragment gets.
    List<UiMessage> selectedUiMessages = viewModel.getSelectedUiMessages();
    List<Message> messageList = new ArrayList<>();

    for (UiMessage uiMessage : selectedUiMessages) {
      messageList.add(uiMessage.getMessage());
    }
    List<Message> allowMessagesList = new ArrayList<>();
    List<Message> forbidMessagesList = new ArrayList<>();
    for (Message message : messageList) {
      if (!allowCollect(message)) {
        forbidMessagesList.add(message);
      } else {
        allowMessagesList.add(message);
      }
    }

    // Three outcomes: a mixed selection asks before collecting only the allowed part, an
    // all-forbidden selection shows a hint and stops, and otherwise everything is collected.
    // Example: 5 selected with 2 forbidden takes this branch and, on confirm, uploads the other 3.
    if (forbidMessagesList.size() > 0 && forbidMessagesList.size() < messageList.size()) {
      PromptDialog promptDialog =
          PromptDialog.newInstance(
              context,
              "",
              context.getString(R.string.rce_favorites_forbid_hint),
              context.getString(R.string.rce_favorites_ignore_forbid_hint));
      promptDialog.setPromptButtonClickedListener(
          new PromptDialog.OnPromptButtonClickedListener() {
            @Override
            public void onPositiveButtonClicked() {
              startFavoritesMessage(allowMessagesList);
            }

            @Override
            public void onNegativeButtonClicked() {

            }
          });
      promptDialog.show();
      return;
    } else if (forbidMessagesList.size() > 0 && forbidMessagesList.size() == messageList.size()) {
      // Every selected message is forbidden, so this dialog only informs and both buttons do
      // nothing.
      PromptDialog promptDialog =
          PromptDialog.newInstance(context,
              context.getString(R.string.rce_favorites_forbid_hint));
      promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
        @Override
        public void onPositiveButtonClicked() {

        }

        @Override
        public void onNegativeButtonClicked() {

        }
      });
      promptDialog.disableCancel();
      promptDialog.show();
      return;
    }

    // Reached when nothing is forbidden, including an empty selection, which passes an empty list
    // on.
    startFavoritesMessage(allowMessagesList);
  }

  /**
   * 将所选消息合并添加收藏
   */
  private void startFavoritesMessage(List<Message> messageList) {
    // The limit counts messages before public-service articles are expanded, so the final batch
    // can hold more than 100 items.
    if (messageList.size() > FAVORITES_SELECT_UP_MAX_COUNT) {
      PromptDialog promptDialog =
          PromptDialog.newInstance(
              context, context.getString(R.string.rce_favorites_beyond_hint));
      promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
        @Override
        public void onPositiveButtonClicked() {

        }

        @Override
        public void onNegativeButtonClicked() {

        }
      });
      promptDialog.disableCancel();
      promptDialog.show();
      return;
    }

    // Public-service messages are rewritten as one or more plain RichContentMessage messages so
    // renderFavoritesInfoFromMessage handles them like ordinary rich content; all other messages
    // are rendered as they are.
    List<FavoritesInfo> favoritesInfoList = new ArrayList<>();
    for (Message message : messageList) {
      MessageContent content = message.getContent();
      if (content instanceof PublicServiceRichContentMessage) {
        RichContentItem richContentItem =
            ((PublicServiceRichContentMessage) content).getMessage();
        RichContentMessage fakeRichContentMessage =
            RichContentMessage.obtain(
                richContentItem.getTitle(),
                richContentItem.getDigest(),
                richContentItem.getImageUrl(),
                richContentItem.getUrl());
        Message fakeMessage =
            Message.obtain(
                message.getTargetId(), message.getConversationType(), fakeRichContentMessage);
        // The copy gets a derived UId: an original "abc" becomes "abc0".
        fakeMessage.setUId(message.getUId() + "0");
        // The object name is read from the MessageTag annotation of RichContentMessage, so the
        // copy is typed as rich content rather than as the public-service type.
        String fakeObjectName =
            RichContentMessage.class.getAnnotation(MessageTag.class).value();
        fakeMessage.setObjectName(fakeObjectName);
        fakeMessage.setSenderUserId(message.getSenderUserId());
        fakeMessage.setTargetId(message.getTargetId());
        fakeMessage.setConversationType(message.getConversationType());
        FavoritesInfo favoritesInfo =
            FavoritesUtils.renderFavoritesInfoFromMessage(context, fakeMessage);
        favoritesInfoList.add(favoritesInfo);
      } else if (content instanceof PublicServiceMultiRichContentMessage) {
        // Each article of a multi-article message becomes its own favorite.
        ArrayList<RichContentItem> richContentItems =
            ((PublicServiceMultiRichContentMessage) content).getMessages();
        for (int i = 0; i < richContentItems.size(); i++) {
          RichContentItem richContentItem = richContentItems.get(i);
          RichContentMessage fakeRichContentMessage =
              RichContentMessage.obtain(
                  richContentItem.getTitle(),
                  richContentItem.getDigest(),
                  richContentItem.getImageUrl(),
                  richContentItem.getUrl());
          Message fakeMessage =
              Message.obtain(
                  message.getTargetId(),
                  message.getConversationType(),
                  fakeRichContentMessage);
          // UIds are the original plus the article index: "abc" with three articles gives "abc0",
          // "abc1" and "abc2".
          fakeMessage.setUId(message.getUId() + i);
          String fakeObjectName =
              RichContentMessage.class.getAnnotation(MessageTag.class).value();
          fakeMessage.setObjectName(fakeObjectName);
          fakeMessage.setSenderUserId(message.getSenderUserId());
          fakeMessage.setTargetId(message.getTargetId());
          fakeMessage.setConversationType(message.getConversationType());
          FavoritesInfo favoritesInfo =
              FavoritesUtils.renderFavoritesInfoFromMessage(context, fakeMessage);
          favoritesInfoList.add(favoritesInfo);
        }
      } else {
        FavoritesInfo favoritesInfo =
            FavoritesUtils.renderFavoritesInfoFromMessage(context, message);
        favoritesInfoList.add(favoritesInfo);
      }
    }

    // All items go up in one batch request; failure shows a dialog, success shows a toast.
    FavoritesTask.getInstance().addBatchFavorite(favoritesInfoList,
        new SimpleResultCallback<InternalFavoritesListInfo>() {
          @Override
          public void onFailOnUiThread(RceErrorCode errorCode) {
            // The failure dialog reuses the forbid hint string, whatever the error code.
            PromptDialog promptDialog =
                PromptDialog.newInstance(
                    context, context.getString(R.string.rce_favorites_forbid_hint));

            promptDialog.setPromptButtonClickedListener(
                new PromptDialog.OnPromptButtonClickedListener() {
                  @Override
                  public void onPositiveButtonClicked() {

                  }

                  @Override
                  public void onNegativeButtonClicked() {

                  }
                });
            promptDialog.disableCancel();
            promptDialog.show();
          }

          @Override
          public void onSuccessOnUiThread(
              InternalFavoritesListInfo internalFavoritesListInfo) {
            // The callback can arrive after the screen is gone, so the toast and the edit-mode
            // exit happen only while the fragment's activity exists and is not finishing.
            if (fragment != null
                && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing()) {
              Toast.makeText(context,
                  context.getString(R.string.rce_favorites_message_success),
                  Toast.LENGTH_SHORT)
                  .show();
              // Leaving edit mode on the same fragment-scoped view model ends the multi-select
              // state the selection came from.
              new ViewModelProvider(fragment).get(MessageViewModel.class).quitEditMode();
            }
          }
        });
  }

  @Override
  public boolean filter(UiMessage uiMessage) {
    return false;
  }
}
