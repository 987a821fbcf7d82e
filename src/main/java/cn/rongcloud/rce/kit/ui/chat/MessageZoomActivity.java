/*
 * Shows one message's text enlarged. It reads a Message from the intent under MESSAGEZOOM and
 * displays text or group-notice content with emoji rendering. Tapping the text or its layout
 * closes the screen with a fade.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class MessageZoomActivity extends BaseNoActionbarActivity {
  private TextView zoomTxt;
  private Message message;
  /**
   * Callers must put a Message parcelable in the intent under this key.
   */
  public static final String MESSAGEZOOM = "MessageAmplification";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rce_activity_zoom);
    // initView must run first so zoomTxt exists before any text is set.
    initView();
    message = getIntent().getParcelableExtra(MESSAGEZOOM);
    // With a missing message or another content type, the text view keeps its layout text, and
    // only the movement method is applied.
    if (null != message) {
      if (message.getContent() instanceof TextMessage) {
        TextMessage tm = (TextMessage) message.getContent();
        SpannableString spannableTxt = new SpannableString(AndroidEmoji.ensure(tm.getContent()));
        zoomTxt.setText(spannableTxt);
      } else if (message.getContent() instanceof GroupNoticeMessage) {
        GroupNoticeMessage tm = (GroupNoticeMessage) message.getContent();
        SpannableString spannableTxt = new SpannableString(AndroidEmoji.ensure(tm.getContent()));
        // The localized group-notice heading is prefixed to the notice; the + concatenation
        // produces a plain String.
        zoomTxt.setText(getResources().getString(R.string.rce_group_notice_all) + spannableTxt);
      }
    }
    // Links are made clickable in every case, and the listener returns false for each link.
    zoomTxt.setMovementMethod(
        new LinkTextViewMovementMethod(
            new ILinkClickListener() {
              @Override
              public boolean onLinkClick(String link) {
                return false;
              }
            }));
  }

  private void initView() {
    zoomTxt = findViewById(R.id.zoom_txt);
    LinearLayout zoomLayout = findViewById(R.id.zoom_layout);
    zoomTxt.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finishActivity();
          }
        });
    zoomLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finishActivity();
          }
        });
  }

  private void finishActivity() {
    finish();
    // The fade transition is requested right after finish so that it replaces the default exit
    // animation.
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }
}
