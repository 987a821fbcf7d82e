/*
 * Forwards the favorites checked in a FavoritesListFragment by opening ForwardActivity with their
 * messages. onClick filters the checked items through allowForward, which drops voice messages and
 * failed or canceled sends. It opens the forward screen directly when all pass, asks for
 * confirmation when only some pass, and shows a voice hint dialog when none pass. An empty
 * selection does nothing, because the allowed list stays empty and isAllAllow stays true.
 */
package cn.rongcloud.rce.kit.ui.favorites.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.fragment.FavoritesListFragment;
import cn.rongcloud.rce.kit.ui.favorites.widget.TextPromptDialog;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.widget.PromptDialog;

import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class FavoritesForwardClickAction implements IClickActions {

  @Override
  public Drawable obtainDrawable(Context context) {
    return context.getResources().getDrawable(R.drawable.rce_selector_multi_forward);
  }

  @Override
  public void onClick(final Fragment curFragment) {
    List<UIFavoritesInfo> uiFavoritesInfoList =
        ((FavoritesListFragment) curFragment).getCheckedFavorites();
    final List<Message> allowMessagesList = new ArrayList<>();
    // 所选消息是否全部都可以转发
    boolean isAllAllow = true;
    for (UIFavoritesInfo uiFavoritesInfo : uiFavoritesInfoList) {
      if (allowForward(uiFavoritesInfo.getMessage())) {
        allowMessagesList.add(uiFavoritesInfo.getMessage());
      } else {
        isAllAllow = false;
      }
    }

    // Example: three checked items with one voice message give two allowed and isAllAllow false,
    // so the confirmation dialog runs and forwards only the two.
    if (allowMessagesList.size() > 0) {
      if (isAllAllow) {
        this.gotoForwardActivity(curFragment, allowMessagesList);
      } else {
        TextPromptDialog promptDialog =
            TextPromptDialog.newInstance(
                curFragment.getContext(),
                curFragment.getString(R.string.favorite_list_vc_forward_alert_message));
        promptDialog.setPromptButtonClickedListener(
            new TextPromptDialog.OnPromptButtonClickedListener() {
              @Override
              public void onPositiveButtonClicked() {
                gotoForwardActivity(curFragment, allowMessagesList);
              }

              @Override
              public void onNegativeButtonClicked() {
              }
            });
        promptDialog.show();
      }
    } else {
      // isAllAllow is false here only when something was checked, so an empty selection skips this
      // dialog.
      if (!isAllAllow) {
        PromptDialog promptDialog =
            PromptDialog.newInstance(
                curFragment.getContext(), curFragment.getString(R.string.rce_favorites_voice_forbid_hint));
        promptDialog.disableCancel();
        promptDialog.show();
      }
    }
  }

  @Override
  public boolean filter(UiMessage uiMessage) {
    return false;
  }

  /**
   * 判断消息是否允许转发
   */
  private boolean allowForward(Message message) {
    // A null message or null content counts as forwardable; otherwise a message is rejected only
    // for voice content or a FAILED or CANCELED send status.
    if (message != null) {
      MessageContent content = message.getContent();
      if (content != null
          && (content instanceof VoiceMessage
              || message.getSentStatus() == Message.SentStatus.FAILED
              || message.getSentStatus() == Message.SentStatus.CANCELED)) {
        return false;
      }
    }
    return true;
  }

  /**
   * 跳转至转发页
   */
  private void gotoForwardActivity(Fragment curFragment, List<Message> messageList) {
    Intent intent = new Intent(curFragment.getActivity(), ForwardActivity.class);
    // The cast holds because both callers pass the ArrayList built in onClick.
    intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST,
        (ArrayList<Message>) messageList);
    intent.putExtra(ForwardConst.SINGLE_FORWARD, false);
    curFragment.startActivityForResult(intent, 53);
  }
}
