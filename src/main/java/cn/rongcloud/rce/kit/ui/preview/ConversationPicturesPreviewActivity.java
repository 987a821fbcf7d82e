/*
 * Builds a four-column GridView in code, backed by an adapter over the pictures list, then asks
 * RongIMClient for image messages of the conversation named by the intent extras. The reply
 * replaces the list and notifies the adapter, so the grid is empty until it arrives and stays
 * empty on error. Tapping a cell passes that Message to ConversationPicturesPagerActivity under
 * Const.MESSAGE.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * The pictures of a conversation (intent "conversation_type", "target_id") as a grid; a tap opens
 * the picture pager on that picture.
 */
public class ConversationPicturesPreviewActivity extends BaseActivity {
    /**
     * Shared by the adapter and the click listener; only the history callback changes it,
     * replacing its whole content.
     */
    private final List<Message> pictures = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Message getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The message id serves as the row id.
                return pictures.get(position).getMessageId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused; any other view is replaced by a fresh one.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setMinimumHeight(200);
                // The cast holds because the history query asks only for "RC:ImgMsg" messages.
                ImageMessage image = (ImageMessage) pictures.get(position).getContent();
                // The thumbnail is preferred; the full media url is used only when there is no
                // thumbnail.
                Uri uri = image.getThumUri() != null ? image.getThumUri() : image.getMediaUrl();
                Glide.with(view).load(uri).into(view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ConversationPicturesPagerActivity.class);
            intent.putExtra(Const.MESSAGE, pictures.get(position));
            startActivity(intent);
        });
        setContentView(grid);
        // A missing extra reads as 0 and is passed to setValue as is.
        Conversation.ConversationType type = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversation_type", 0));
        String targetId = getIntent().getStringExtra("target_id");
        // 200 caps the number of pictures shown, as no further page is ever requested.
        RongIMClient.getInstance().getHistoryMessages(type, targetId, "RC:ImgMsg", -1, 200,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Clearing first keeps a repeated reply from doubling the grid.
                        pictures.clear();
                        if (messages != null) pictures.addAll(messages);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_chat_pictures);
    }
}
