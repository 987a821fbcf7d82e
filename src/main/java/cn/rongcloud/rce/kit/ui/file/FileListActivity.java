/*
 * Lists the file messages of one conversation and opens a preview when a row is tapped. onCreate
 * takes the conversation type and target id from the launching intent and asks for up to
 * DEFAULT_FILE_COUNT messages of type "RC:FileMsg". If any come back, their distinct sender ids
 * are looked up as staff. setListAdapterData then builds one ItemData row per message that was not
 * canceled, using staff names where found and raw user ids otherwise. FileListAdapter renders
 * those rows with an icon chosen from the file type or name, and a tap runs a network isolation
 * check on the file location before routing to the preview screen.
 */
package cn.rongcloud.rce.kit.ui.file;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends BaseActivity {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private static final int DEFAULT_FILE_COUNT = 100;

    private LinearLayout linearFileEmptyLayout;

    /**
     * Picks the largest unit the size stays below and divides in float to get two decimals. For
     * example, 500 gives "500 B", 1536 gives "1.50 KB" and 2621440 gives "2.50 MB"; sizes of
     * 1024^3 bytes and up use the "G" suffix.
     */
    private String convertFileSize(long size) {
        if (size < 1024) {
            return String.format("%d B", (int) size);
        } else if (size < 1024 * 1024) {
            return String.format("%.2f KB", (float) size / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.2f MB", (float) size / (1024 * 1024));
        } else {
            return String.format("%.2f G", (float) size / (1024 * 1024 * 1024));
        }
    }

    /**
     * getView reads only the format strings. WORD is matched by prefix, so "doc" and "docx" both
     * get the Word icon, while MP3, EXCEL and PDF need an exact lowercase match; "xls", for
     * instance, falls through to the name-based icon.
     */
    private enum FileFormat {
        WORD(0, "doc"),
        TXT(1, "txt"),
        MP3(2, "mp3"),
        EXCEL(3, "xlsx"),
        PDF(4, "pdf"),
        OTHER(5, "");

        private FileFormat(int value, String format) {
            this.value = value;
            this.format = format;
        }

        private int value;
        private String format;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_file_list);
        Intent intent = getIntent();
        targetId = intent.getStringExtra(Const.TARGET_ID);
        // An intent without the type extra passes 0 to setValue.
        conversationType = Conversation.ConversationType.setValue(intent.getIntExtra(Const.CONVERSATION_TYPE, 0));
        ListView fileList = findViewById(R.id.fileList);
        linearFileEmptyLayout = findViewById(R.id.rce_conversation_file_empty_layout);
        // Declared final because both nested callbacks below fill it after the asynchronous fetch
        // returns.
        final FileListAdapter fileListAdapter = new FileListAdapter();
        fileList.setAdapter(fileListAdapter);

        IMTask.IMLibApi.getHistoryMessages(
                conversationType,
                targetId,
                "RC:FileMsg",
                -1,
                DEFAULT_FILE_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On error only a log line is written; the list stays empty and the empty
                        // layout is not made visible.
                        RceLog.e(TAG, "getFileMessage Error : " + errorCode);
                    }

                    @Override
                    public void onSuccess(final List<Message> messages) {
                        // A null or empty result shows the empty layout at once and skips the
                        // staff lookup.
                        if (messages == null || messages.size() <= 0) {
                            linearFileEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Duplicate senders are collapsed so each id is requested once:
                            // senders a, b, a give the list [a, b].
                            ArrayList<String> userIds = new ArrayList<>();
                            for (Message message : messages) {
                                if (!userIds.contains(message.getSenderUserId())) {
                                    userIds.add(message.getSenderUserId());
                                }
                            }

                            // Both outcomes end in setListAdapterData on the UI thread. On failure
                            // the staff list is null, so every row falls back to the sender's user
                            // id as its name.
                            UserTask.getInstance().getStaffInfoList(userIds, new SimpleResultCallback<List<StaffInfo>>() {
                                @Override
                                public void onFailOnUiThread(RceErrorCode errorCode) {
                                    super.onFailOnUiThread(errorCode);
                                    setListAdapterData(messages, null, fileListAdapter);
                                }

                                @Override
                                public void onSuccessOnUiThread(List<StaffInfo> staffInfoList) {
                                    setListAdapterData(messages, staffInfoList, fileListAdapter);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Linear search by user id that returns null for a null list or when nothing matches. userId
     * is the receiver of equals, so it must be non-null, while a StaffInfo with a null id simply
     * never matches.
     */
    private StaffInfo getStaffInfo(List<StaffInfo> staffInfos, String userId) {
        if (staffInfos == null) {
            return null;
        }

        for (StaffInfo staffInfo : staffInfos) {
            if (userId.equals(staffInfo.getUserId())) {
                return staffInfo;
            }
        }

        return null;
    }

    /**
     * Canceled sends are dropped here, so the empty layout also appears when every fetched message
     * was canceled, not only when none came back. The sender id is kept apart from the name
     * because getView may replace the name with a group display name.
     */
    private void setListAdapterData(List<Message> messages, List<StaffInfo> staffInfos, FileListAdapter fileListAdapter) {
        List<ItemData> fileData = new ArrayList<>();
        for (Message message : messages) {
            if (message.getSentStatus() == Message.SentStatus.CANCELED) {
                continue;
            }
            ItemData itemData = new ItemData();
            itemData.message = message;
            StaffInfo staffInfo = getStaffInfo(staffInfos, message.getSenderUserId());
            itemData.senderName = staffInfo != null ? staffInfo.getName() : message.getSenderUserId();
            itemData.senderId = message.getSenderUserId();
            fileData.add(itemData);
        }

        if (fileData.size() == 0) {
            linearFileEmptyLayout.setVisibility(View.VISIBLE);
        }

        // setFileData appends to the adapter's list, and notifyDataSetChanged makes the ListView
        // re-query getCount and getView.
        fileListAdapter.setFileData(fileData);
        fileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.rce_file));
    }

    private static class ItemData {
        Message message;
        String senderName;
        String senderId;
    }

    private class FileListAdapter extends BaseAdapter {
        List<ItemData> fileData;

        public FileListAdapter() {
            fileData = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return fileData.size();
        }

        @Override
        public Object getItem(int position) {
            return fileData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Rows are recycled through a ViewHolder stored as the view's tag, so the findViewById
            // lookups run only when a new row is inflated.
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rce_file_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.itemIcon = (ImageView) view.findViewById(R.id.rce_portrait);
                viewHolder.itemTitle = (TextView) view.findViewById(R.id.rce_title);
                viewHolder.itemDetail = (TextView) view.findViewById(R.id.rce_detail);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ItemData itemdata = fileData.get(position);
            final Message message = itemdata.message;
            // The cast relies on the history query asking only for "RC:FileMsg" messages, whose
            // content is a FileMessage.
            final FileMessage fileMessage = (FileMessage) message.getContent();
            String timt = TimeUtils.formatData(FileListActivity.this, message.getSentTime());
            String fileSize = convertFileSize(fileMessage.getSize());

            String senderName = itemdata.senderName;
            // In group conversations the cached group display name is preferred. The name from the
            // staff lookup, or the raw id, is passed as the fallback.
            if (conversationType == Conversation.ConversationType.GROUP) {
                senderName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(
                        targetId, itemdata.senderId, senderName);
            }

            // The detail line joins sender, time and size with spaces, for example "u1 <formatted
            // time> 1.50 KB".
            String detail = String.format("%s %s %s", senderName, timt, fileSize);
            final String fileName = fileMessage.getName();
            final String fileType = fileMessage.getType();
            viewHolder.itemTitle.setText(fileName);
            viewHolder.itemDetail.setText(detail);

            // The checks run in order. An empty type gets the generic file icon and the listed
            // types get their own icon. Any other type takes the icon FileTypeUtils derives from
            // the file name, which is attempted only when the name is non-empty.
            if (TextUtils.isEmpty(fileType)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_file);
            } else if (fileType.toLowerCase().startsWith(FileFormat.WORD.format)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_word);
            } else if (fileType.toLowerCase().equals(FileFormat.MP3.format)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_music);
            } else if (fileType.toLowerCase().equals(FileFormat.EXCEL.format)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_excel);
            } else if (fileType.toLowerCase().equals(FileFormat.PDF.format)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_pdf);
            } else {
                if (!TextUtils.isEmpty(fileName)) {
                    viewHolder.itemIcon.setImageResource(FileTypeUtils.fileTypeImageId(MultiDexApp.getContext(), fileMessage.getName()));
                }
            }

            // The listener is set on every bind, so a recycled row opens the message it now shows
            // rather than the one it was first bound to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fileLocation = "";
                    try {
                        // Prefers the remote URL and falls back to the local path. If both are
                        // null, the exception is swallowed and fileLocation stays empty for the isolation
                        // check.
                        fileLocation = (fileMessage.getFileUrl() == null || TextUtils.isEmpty(fileMessage.getFileUrl().toString())) ? fileMessage.getLocalPath().toString() : fileMessage.getFileUrl().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An intercepted location shows a toast instead of opening. Otherwise the
                    // message, its file content and its current progress are handed to the file
                    // preview route.
                    if (NetIsolationUtil.isIMIsolationDetection(fileLocation).isIntercept()) {
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                    } else {
                        RouteUtils.routeToFilePreviewActivity(FileListActivity.this, message, fileMessage, fileMessage.progress);
                    }
                }
            });

            return view;
        }

        /**
         * Appends rather than replaces, so each call adds its rows after any already held.
         */
        public void setFileData(List<ItemData> fileData) {
            this.fileData.addAll(fileData);
        }
    }

    private static class ViewHolder {
        ImageView itemIcon;
        TextView itemTitle;
        TextView itemDetail;
    }
}
