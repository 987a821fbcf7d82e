/*
 * Shows image and short-video messages full screen in a swipeable pager. The messages come either
 * from a list an override returns or from conversation history loaded around the message passed in
 * the intent. In history mode a 10000-slot list is filled outward from the middle: the opened
 * message sits at index 5000, older messages go to lower indexes and newer ones go from 5001
 * upward, and two cursors mark the next free slot on each side. Two history requests start
 * together, and a shared counter builds the adapter only after both have answered; later requests
 * fire when the user lands on the outermost filled page. Long press opens a menu to save, forward,
 * or act on a QR code found in the image, which can lead to a group chat, a join-group screen, a
 * web view or a result screen.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.util.FileUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.QRCodeResultActivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.kit.ui.group.JoinGroupStatusActivity;
import cn.rongcloud.rce.kit.ui.preview.adapters.ImageViewPagerAdapter;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;

import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.Result;

import io.rong.common.FileUtils;
import io.rong.imkit.RongIM;
import io.rong.imkit.feature.destruct.DestructManager;
import io.rong.imkit.utils.KitStorageUtils;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConversationPicturesPagerActivity extends BaseNoActionbarActivity {
    private static final String TAG = "ConversationPicturesPagerActivity";

    /**
     * Intent extra key naming the screen that opened this one; setViewVisibility compares its
     * value with the preview screen's simple class name.
     */
    public static final String START_FROM = "startFrom";
    private static final int INIT_START_POSITION = 5000;
    private static final int INIT_CAPACITY = 10000;
    /**
     * Size of each history page; an answer shorter than this marks that side of the conversation
     * as ended.
     */
    private static final int GET_MESSAGE_COUNT = 6;
    /**
     * Index of the opened message in history mode; left_cursor starts here and moves down,
     * right_cursor starts one above and moves up.
     */
    private static final int INIT_START_POSITION_LEFT = 5000;
    private static final int INIT_START_POSITION_RIGHT = 5001;
    private static final int FORWARD_REQUEST = 0;
    private static final int JOIN_GROUP_SUCCESS = 1;

    private ControlDragViewPager mViewPager;
    private ImageButton mDownLoad;
    private ImageButton mMore;
    private ImageViewPagerAdapter mAdapter;
    private Message mCurrentMessage;
    private int mLastPosition;
    private int mCurrentPosition;
    /**
     * Next free slot for an older message, so left_cursor + 1 is always the oldest filled index.
     * Example: after the opened message and six older ones are written, it is 4993 and index 4994
     * holds the oldest.
     */
    private int left_cursor = INIT_START_POSITION_LEFT;
    /**
     * Next free slot for a newer message, so right_cursor - 1 is the newest filled index; that is
     * 5000, the opened message, until a newer one arrives.
     */
    private int right_cursor = INIT_START_POSITION_RIGHT;
    //两头加载，当吧数组在前后位置互换的数组
    private ArrayList<Message> mData = new ArrayList<>(INIT_CAPACITY);
    /**
     * Object-name filter passed to every history query, limiting results to the two names added in
     * initParams.
     */
    private ArrayList<String> mObjectNames;
    private String mStartFrom;
    /**
     * Each loading flag blocks a second request to the same side while one is pending.
     */
    private boolean isLeftLoading;
    private boolean isRightLoading;
    private boolean isLeftEnd;//是否会话的头部
    private boolean isRightEnd;//是否会话的尾部
    /**
     * Static, so it is shared by every instance of this screen; onDestroy resets it.
     */
    public static boolean isOOM;
    /**
     * Number of initial loads still unanswered. Each left or right answer (messages, empty or
     * error) goes through countDownTask, and reaching 0 builds the adapter once.
     */
    private int mTaskCount = 2;
    /**
     * True when an override supplied the list; pager positions are then plain list indexes with no
     * offset.
     */
    private boolean isCustom;
    /**
     * Pager index of the opened message: 5000 in history mode, and 0 in custom mode because it is
     * never assigned there.
     */
    private int mStartPosition;
    private Button mShowOriginalButton;
    private TextView mRcePhotoCountDown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: initParams must read mCurrentMessage before initData uses it, and
        // initView must find the views before initListener attaches to them.
        super.onCreate(savedInstanceState);
        RceLog.i(TAG, "onCreate()");
        setContentView(R.layout.rce_photo_viewpager_preview);
        initParams();
        initView();
        initListener();
        initData();
        setViewVisibility();
    }

    /**
     * In history mode the position is relative to the opened message. Example: position 2 selects
     * pager index 5002, and -1 selects 4999.
     */
    protected void setCurrentItem(int position) {
        if (isCustom) {
            mViewPager.setCurrentItem(position);
        } else {
            mViewPager.setCurrentItem(mStartPosition + position);
        }
    }

    /**
     * Returns null here, so initData takes the history path; an override that returns a non-empty
     * list switches the screen to custom mode.
     */
    protected ArrayList<Message> onResolveData() {
        return null;
    }

    private void initData() {
        ArrayList<Message> messages = onResolveData();
        if (messages == null || messages.size() == 0) {
            // With neither a supplied list nor a message in the intent, nothing is loaded and no
            // adapter is ever set.
            if (mCurrentMessage == null)
                return;
            // Pre-filled with nulls so set() can write at any index from both cursors;
            // ArrayList.set on an index at or beyond size throws.
            for (int i = 0; i < INIT_CAPACITY; i++) {
                mData.add(null);
            }
            // Read before setLeftDate moves the cursor, so it is 5000, the slot the opened message
            // is written into.
            mStartPosition = left_cursor;
            setLeftDate(mCurrentMessage);
            // Both requests anchor on the opened message's sent time and run concurrently; the
            // adapter waits for both.
            getLeftMessages(mCurrentMessage, mObjectNames);
            getRightMessages(mCurrentMessage, mObjectNames);
        } else {
            mData = messages;
            isCustom = true;
            // Custom mode builds the adapter at once, at index 0, without the countdown.
            initAdapter(mData, 0);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initParams() {
        mObjectNames = new ArrayList<>();
        mObjectNames.add("RC:ImgMsg");
        mObjectNames.add("RC:SightMsg");
        Intent intent = getIntent();
        // Null when the extra is absent; initData then stops early.
        mCurrentMessage = intent.getParcelableExtra(Const.MESSAGE);
        mStartFrom = intent.getStringExtra(START_FROM);
    }

    private void initView() {
        mViewPager = findViewById(R.id.viewpager);
        mDownLoad = findViewById(R.id.download);
        mMore = findViewById(R.id.more);
        mShowOriginalButton = findViewById(R.id.show_original);
        mRcePhotoCountDown = findViewById(R.id.rce_photo_count_down);
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // This checks the opened message, not the selected page. For encrypted
                // conversations it returns before positions are updated, so no paging loads or
                // button changes happen.
                if (mCurrentMessage.getConversationType() == Conversation.ConversationType.ENCRYPTED) {
                    return;
                }
                // Positions are recorded before the null checks, so the next selection compares
                // against this page even if its slot is empty.
                mLastPosition = mCurrentPosition;
                mCurrentPosition = position;

                Message lastMsg = mData.get(mLastPosition);
                // Slots outside the loaded range hold null; landing there from an empty slot skips
                // everything below, including edge loads.
                if (lastMsg == null) {
                    return;
                }
                if (lastMsg.getContent() instanceof SightMessage) {
                    // Playback is stopped only for a one-page swipe; a jump of more than one page
                    // leaves the earlier page alone.
                    if (null != mAdapter && Math.abs(mLastPosition - mCurrentPosition) == 1) {
                        mAdapter.stopPlay(mLastPosition);
                    }
                }
                // Landing on the oldest filled page requests the next older batch, anchored on
                // that page's message. Example: with left_cursor at 4993, selecting 4994 loads
                // messages sent before the one at 4994. isLeftEnd stops this once history runs
                // out.
                if (position == left_cursor + 1 && !isLeftEnd) {
                    getLeftMessages(mData.get(left_cursor + 1), mObjectNames);
                }
                // Same on the newest edge: with right_cursor at 5007, selecting 5006 loads
                // messages sent after the one at 5006.
                if (position == right_cursor - 1 && !isRightEnd) {
                    getRightMessages(mData.get(right_cursor - 1), mObjectNames);
                }

                Message currentMsg = mData.get(mCurrentPosition);
                if (currentMsg == null) {
                    return;
                }
                // Burn-after-reading pages lock swiping and hide every action, so the page stays
                // put until its countdown ends.
                if (currentMsg.getContent().isDestruct()) { //阅后即焚消息
                    mViewPager.setScrollEnabled(false);
                    mDownLoad.setVisibility(View.GONE);
                    mMore.setVisibility(View.GONE);
                    mShowOriginalButton.setVisibility(View.GONE);
                } else {
                    mViewPager.setScrollEnabled(true);
                    // The sight branch hides download and original but leaves mMore as it was.
                    if (currentMsg.getContent() instanceof SightMessage) {
                        mDownLoad.setVisibility(View.GONE);
                        mShowOriginalButton.setVisibility(View.GONE);
                    } else if (currentMsg.getContent() instanceof ImageMessage) {
                        // The original-size button is offered only when Utils.isShowImageThumb
                        // reports the thumbnail case for this message.
                        if (Utils.isShowImageThumb(currentMsg)) {
                            mShowOriginalButton.setVisibility(View.VISIBLE);
                        } else {
                            mShowOriginalButton.setVisibility(View.GONE);
                        }
                        mDownLoad.setVisibility(View.VISIBLE);
                        setViewVisibility();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pager's item rather than mCurrentPosition, which is not updated in
                // encrypted conversations.
                int currentPosition = mViewPager.getCurrentItem();
                Message message = mData.get(currentPosition);
                downloadImage(message);
            }
        });

        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConversationPicturesPagerActivity.this, ConversationPicturesPreviewActivity.class);
                // setViewVisibility hides this button when the screen was opened from the preview
                // screen, so the preview cannot open another preview.
                intent.putExtra(Const.MESSAGE, (Parcelable) mData.get(mViewPager.getCurrentItem()));
                startActivity(intent);
            }
        });

        mShowOriginalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mViewPager.getCurrentItem();
                ImageViewPagerAdapter.ViewHolder viewHolder = mAdapter.getViewHolder(position);
                // Asks the adapter to load this page again with the flag set to true, then hides
                // the button so it cannot be pressed twice.
                mAdapter.divideLoadImage(viewHolder, position, true);
                mShowOriginalButton.setVisibility(View.GONE);
            }
        });

    }

    //保存图片和下载图片
    private void downloadImage(final Message message) {
        // When this returns false the save stops here; nothing in this class resumes it after the
        // user answers.
        boolean requestPermissions = PermissionCheckUtil.requestPermissions(ConversationPicturesPagerActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!requestPermissions) {
            return;
        }
        // Only images are handled here; the menu routes sight messages to saveSight.
        if (!(message.getContent() instanceof ImageMessage)) {
            return;
        }
        ImageMessage imageMessage = (ImageMessage) message.getContent();
        final Uri imageUri;
        // A local file is preferred; the remote URI is used only when no local one exists.
        if (imageMessage.getLocalUri() == null) {
            imageUri = imageMessage.getRemoteUri();
        } else {
            imageUri = imageMessage.getLocalUri();
        }
        if (imageUri == null || TextUtils.isEmpty(imageUri.toString())) {
            Toast.makeText(ConversationPicturesPagerActivity.this, getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocking spinner that an outside touch cannot dismiss; the success, error and
        // load-failure callbacks each close it.
        ProgressBar bar = new ProgressBar(this);
        bar.setBackgroundColor(Color.TRANSPARENT);
        final Dialog dialog = new Dialog(this, R.style.RcDialog);
        dialog.setContentView(bar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        GlideManager.getInstance().loadImgBase(new GlideLoadInfo(imageUri.toString()), null, 0, 0, new LoadImgListener() {
            @Override
            public void onCompleted(@NonNull final Bitmap resource, Transition<? super Bitmap> transition) {
                // The bitmap is first written into the app disk cache under conversation_img,
                // named by the message UId, so saving the same message again reuses the same name.
                final String targetDir = cn.rongcloud.rce.kit.ui.util.FileUtils.getDiskCacheDir(ConversationPicturesPagerActivity.this) + File.separator + "conversation_img/";
                final String name = message.getUId();
                File fileDir = new File(targetDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // The file write runs on a worker thread, and the gallery save and its toasts run
                // back on the UI thread.
                ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        final File file = cn.rongcloud.rce.lib.utils.FileUtils.convertBitmap2File(resource, targetDir, name);
                        ThreadManager.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtil.saveImageToGallery(ConversationPicturesPagerActivity.this, file, new FileUtil.SaveImageCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(ConversationPicturesPagerActivity.this, getString(R.string.rce_save_picture_at), Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadStarted() {

            }

            @Override
            public void onFailed(@Nullable Drawable errorDrawable) {
                dialog.dismiss();
                // The toast is posted to the main looper so it is shown from the UI thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ConversationPicturesPagerActivity.this, getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Builds the adapter over messages, wires its listeners and jumps to startPosition. It is
     * called either from the custom path or from countDownTask when both initial loads have
     * answered.
     */
    private void initAdapter(final ArrayList<Message> messages, int startPosition) {
        //为数据加载适配器
        mAdapter = new ImageViewPagerAdapter(this, messages, startPosition);
        mAdapter.setCurrentMessage(mCurrentMessage);
        mAdapter.setPagerItemClickListener(new ImageViewPagerAdapter.OnViewPagerChangedListener() {
            @Override
            public void onItemClick(View v) {
                //点击退出
                ConversationPicturesPagerActivity.this.finish();
            }

            @Override
            public void onItemLongClick(View v, int position) {
                mediaLongClick(position);
            }

            @Override
            public void onPlayerCloseClicked() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mViewPager.setAdapter(mAdapter);

        // Both positions start at the opened page, so the first onPageSelected treats it as the
        // previous page.
        mLastPosition = mStartPosition;
        mCurrentPosition = mStartPosition;

        // false jumps straight to the start page without a scroll animation.
        mViewPager.setCurrentItem(mStartPosition,false);

        mAdapter.setImageLoaderListener(new ImageViewPagerAdapter.OnImageLoaderListener() {
            @Override
            public void onLoadingFailed() {
                // While an image is loading or has failed, the download and more buttons stay
                // hidden.
                mDownLoad.setVisibility(View.GONE);
                mMore.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled() {
                mDownLoad.setVisibility(View.GONE);
                mMore.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted() {
                mDownLoad.setVisibility(View.GONE);
                mMore.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete() {
                // This checks the opened message, not the loaded page. For a burn-after-reading
                // message the destruct countdown starts once its image has loaded, and the actions
                // stay hidden.
                if (mCurrentMessage.getContent().isDestruct()) {
                    DestructManager.getInstance().startDestruct(mCurrentMessage);
                    mDownLoad.setVisibility(View.GONE);
                    mMore.setVisibility(View.GONE);
                } else {
                    mDownLoad.setVisibility(View.VISIBLE);
                    setViewVisibility();
                }
            }
        });

        mAdapter.setOnDestructListener(new ImageViewPagerAdapter.OnDestructListener() {
            @Override
            public void onTick(long millisUntilFinished, String id) {
                mRcePhotoCountDown.setVisibility(View.VISIBLE);
                // The shown number is clamped at zero, and the screen closes when a tick reports
                // exactly zero.
                mRcePhotoCountDown.setText(String.valueOf(Math.max(millisUntilFinished, 0)));
                if (millisUntilFinished == 0) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }

            @Override
            public void onStop(String id) {

            }
        });
    }

    /**
     * Long press first tries to read a QR code from the image, then opens the option menu with the
     * decoded text, or with null when nothing was found.
     */
    private void mediaLongClick(final int position) {
        final Message msg = mData.get(position);
        if (msg.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) msg.getContent();
            final String[] strings = imageMessage.getThumUri().toString().split("file://");

            // discernImage runs first; only when it fails does scanningImage run as a second pass
            // on a new thread. The menu opens once either way.
            QRCodeManager.discernImage(strings[1], new QRCodeManager.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, final String result) {
                    refreshDialog(msg, result);
                }

                @Override
                public void onAnalyzeFailed() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Result qrCodeByBitmap = QRCodeManager.scanningImage(strings[1]);
                            // refreshDialog creates and shows UI objects, so it runs on the UI
                            // thread and this thread ends once the scan is done.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (qrCodeByBitmap != null && !TextUtils.isEmpty(qrCodeByBitmap.toString())) {
                                        refreshDialog(msg, qrCodeByBitmap.toString());
                                    } else {
                                        refreshDialog(msg, null);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });

        } else {
            // Non-image messages get the menu without a recognise option.
            refreshDialog(msg, null);
        }
    }

    private void refreshDialog(final Message msg, final String result) {
        // Burn-after-reading messages get no menu at all.
        if (msg.getContent() != null && msg.getContent().isDestruct()) {
            return;
        }
        final String ITEM_SAVE_PICTURE = getString(R.string.rce_save_picture);
        final String ITEM_TRANSFER_PICTURE = getString(R.string.rce_transfer_picture);
        final String ITEM_DISTINGUISH_PICTURE = getString(R.string.rce_distinguish_picture);
        final String ITEM_CANCEL = getString(R.string.rce_cancel);

        // Options are matched by text, not by index, because forward and recognise may be absent.
        // Example: a failed message with a QR result gives [save, recognise, cancel], so which = 1
        // means recognise.
        final List<String> optionItems = new ArrayList<>();
        optionItems.add(ITEM_SAVE_PICTURE);
        // Forwarding is offered only for messages whose send neither failed nor was canceled.
        if (msg.getSentStatus() != Message.SentStatus.FAILED && msg.getSentStatus() != Message.SentStatus.CANCELED) {
            optionItems.add(ITEM_TRANSFER_PICTURE);
        }
        if (!TextUtils.isEmpty(result)) {
            optionItems.add(ITEM_DISTINGUISH_PICTURE);
        }
        optionItems.add(ITEM_CANCEL);

        final OptionsPopupDialog dialog = OptionsPopupDialog
                .newInstance(this, optionItems.toArray(new String[optionItems.size()]));
        dialog.setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {

                    @Override
                    public void onOptionsItemClicked(int which) {
                        // Indexes outside the built list are ignored.
                        if (which < 0 || which >= optionItems.size()) {
                            return;
                        }
                        String clickOption = optionItems.get(which);

                        // Saving dispatches on content type: sight goes to saveSight, everything
                        // else to downloadImage.
                        if (clickOption.equals(ITEM_SAVE_PICTURE)) {
                            if (msg.getContent() != null) {
                                if (msg.getContent() instanceof SightMessage) {
                                    saveSight(msg);
                                } else {
                                    downloadImage(msg);
                                }
                            }
                        } else if (clickOption.equals(ITEM_TRANSFER_PICTURE)) {
                            startForWardActivity(msg);
                        } else if (clickOption.equals(ITEM_DISTINGUISH_PICTURE)) {
                            // QR actions need the network; without it only a toast is shown.
                            if (!Utils.isNetWorkAvailable(ConversationPicturesPagerActivity.this)) {
                                Utils.showToastCenter(ConversationPicturesPagerActivity.this, getString(R.string.rce_tips_net_work_error));
                                return;
                            }
                            // For group QR codes the server is asked whether the current user is
                            // already a member of that group.
                            if (QRCodeManager.isQRGroupAction(result)) {
                                final String groupId = QRCodeManager.getGroupIdByEncodeString(result);
                                //首先检测扫码结果是否能加到群，同时检测本地是否已经是群成员
                                GroupTask.getInstance().getGroupMemberFromServer(groupId, CacheTask.getInstance().getUserId(), new SimpleResultCallback<GroupSingleMemberInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(GroupSingleMemberInfo groupSingleMemberInfo) {
                                        // A member opens the group chat, named from the local
                                        // database or by the group id when it is not cached. A
                                        // non-null answer with any other status does nothing.
                                        if (groupSingleMemberInfo != null && groupSingleMemberInfo.getStatus() == GroupSingleMemberInfo.GroupMemberStatus.MEMBER) {
                                            //本身就是群成员
                                            GroupInfo groupInfoFromDb = GroupTask.getInstance().getGroupInfoFromDb(groupId);
                                            String groupName = groupId;
                                            if (groupInfoFromDb != null) {
                                                groupName = groupInfoFromDb.getName();
                                            }
                                            IMTask.IMKitApi.startGroupChat(ConversationPicturesPagerActivity.this, groupId, groupName);
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onFailOnUiThread(RceErrorCode e) {
                                        super.onFailOnUiThread(e);
                                        // An existing group the user is not in leads to the join
                                        // screen; its answer comes back under JOIN_GROUP_SUCCESS
                                        // in onActivityResult. A missing group does nothing beyond
                                        // the base handling.
                                        if (RceErrorCode.GROUP_MEMBER_NOT_FOUND == e) {
                                            //群存在，但是自己不是群成员，跳入开始判断加群的范围
                                            Intent intent = new Intent(ConversationPicturesPagerActivity.this, JoinGroupStatusActivity.class);
                                            intent.putExtra("INTENT_JOIN_RESULT", result);
                                            startActivityForResult(intent, JOIN_GROUP_SUCCESS);
                                        } else if (RceErrorCode.GROUP_NOT_FOUND == e) {
                                            //群不存在
                                        }
                                    }
                                });
                            } else {
                                if (result.startsWith("http://") || result.startsWith("https://")) {
                                    Intent intent = new Intent(ConversationPicturesPagerActivity.this, RceWebViewActivity.class);
                                        intent.setPackage(getPackageName());
                                    intent.putExtra("url", result);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(ConversationPicturesPagerActivity.this, QRCodeResultActivity.class);
                                    intent.putExtra("qr_result", result);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else if (clickOption.equals(ITEM_CANCEL)) {
                            // Cancel dismisses the dialog only if it is still showing.
                            if (null != dialog && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });

        // The menu can be requested after an asynchronous QR scan, so it is not shown once the
        // activity is finishing or destroyed.
        if (!isActivityDestroy(this)) {
            dialog.show();
        }
    }

    /**
     * 判断activity是否销毁
     *
     * @param activity
     */
    private boolean isActivityDestroy(Activity activity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older devices check isFinishing
        // alone.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * 视频保存
     *
     * @param message 消息
     */
    private void saveSight(final Message message) {
        boolean permissions = PermissionCheckUtil.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!permissions) {
            return;
        }
        // Callers pass only sight content, so the cast holds.
        final SightMessage sightMessage = (SightMessage) message.getContent();
        // An already-downloaded video is copied at once. Otherwise it is downloaded behind a
        // spinner that is closed on success, error or cancel, and copied on success.
        if (Utils.isSightDownloaded(sightMessage)) {
            copySightFile(sightMessage);
        } else {
            ProgressBar bar = new ProgressBar(this);
            bar.setBackgroundColor(Color.TRANSPARENT);
            final Dialog dialog = new Dialog(this, R.style.RcDialog);
            dialog.setContentView(bar);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            RongIM.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
                @Override
                public void onSuccess(Message message) {
                    copySightFile((SightMessage) message.getContent());
                    dialog.dismiss();
                }

                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    dialog.dismiss();
                }

                @Override
                public void onCanceled(Message message) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void copySightFile(SightMessage sightMessage) {
        String path = sightMessage.getLocalPath().toString();
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        File f = new File(path);
        String photoPath = KitStorageUtils.getImageSavePath(this) + File.separator;
        // A millisecond timestamp name keeps repeated saves from overwriting each other.
        String fileName = System.currentTimeMillis() + ".mp4";
        File photoFile = FileUtils.copyFile(f, photoPath, fileName);
        if (photoFile != null && photoFile.exists()) {
            // Only a copy that exists is passed to the media scanner, which makes it visible to
            // gallery apps.
            MediaScannerConnection.scanFile(this, new String[]{photoPath + fileName}, null, null);
        }
        Toast.makeText(this, getString(R.string.rce_save_success), Toast.LENGTH_LONG).show();
    }

    /**
     * 转发消息
     *
     * @param msg
     */
    private void startForWardActivity(Message msg) {
        // Forwarding always sends a list of exactly one message.
        ArrayList<Message> messageArrayList = new ArrayList<>();
        messageArrayList.add(msg);

        Intent intent = new Intent();
        // setPackage keeps this implicit action inside this app.
        intent.setPackage(getPackageName());
        intent.setAction("cn.rongcloud.action.Forward");
        intent.putParcelableArrayListExtra("message_list", messageArrayList);
        intent.putExtra("single_transmit", false);
        // onActivityResult does not act on FORWARD_REQUEST, so the forward outcome leaves this
        // screen open.
        startActivityForResult(intent, FORWARD_REQUEST);
    }

    private void setViewVisibility() {
        //预览时，去掉聊天界面传过来的mmore
        if (!TextUtils.isEmpty(mStartFrom) && mStartFrom.equals(ConversationPicturesPreviewActivity.class.getSimpleName())) {
            mMore.setVisibility(View.GONE);
        } else {
            mMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // JOIN_SUCCESS from the join screen is handled like RESULT_OK and also closes the viewer.
        if ((result == Activity.RESULT_OK || result == JoinGroupStatusActivity.JOIN_SUCCESS) && requestCode == JOIN_GROUP_SUCCESS) {
            //关闭当前页面
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static flag is reset so the next instance starts clear.
        isOOM = false;
        // onPause and onStop run before this, so they still see the pager and adapter.
        mViewPager = null;
        mAdapter = null;
    }

    //向左加载消息
    private void getLeftMessages(Message baseMessage, ArrayList<String> objectNames) {
        // The loading flag blocks overlapping left requests; a request is also skipped when the
        // filter is missing or empty.
        if (isLeftLoading || objectNames == null || objectNames.size() == 0) {
            return;
        }
        // The flag blocks overlapping requests to the left. On error it is cleared, so reaching the
        // left edge again asks once more.
        isLeftLoading = true;
        // Anchored at the base message's sent time; FRONT returns up to six older messages of the
        // filtered types.
        RongIMClient.getInstance().getHistoryMessages(baseMessage.getConversationType(), baseMessage.getTargetId(), objectNames, baseMessage.getSentTime(), GET_MESSAGE_COUNT, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                upDateLeftRefresh(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RceLog.e(TAG, "LeftRefresh ErrorCode: " + e);
                // On error the pager still gets the current oldest index and the counter still
                // drops, so a failed initial load does not stop the adapter from being built.
                mViewPager.setRealLeftPosition(left_cursor + 1, INIT_START_POSITION_LEFT);
                countDownTask();
                isLeftLoading = false;
            }
        });
    }

    //向右加载消息
    private void getRightMessages(Message baseMessage, ArrayList<String> objectNames) {
        if (isRightLoading || objectNames == null || objectNames.size() == 0) {
            return;
        }
        isRightLoading = true;

        // BEHIND returns up to six newer messages from the same anchor.
        RongIMClient.getInstance().getHistoryMessages(baseMessage.getConversationType(), baseMessage.getTargetId(), objectNames, baseMessage.getSentTime(), GET_MESSAGE_COUNT, RongCommonDefine.GetMessageDirection.BEHIND, new RongIMClient.ResultCallback<List<Message>>() {

            @Override
            public void onSuccess(List<Message> messages) {
                upDateRightRefresh(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RceLog.e(TAG, "RightRefresh ErrorCode: " + e);
                // As on the left, an error still updates the edge and the counter, then clears the
                // flag so reaching the edge again asks once more.
                mViewPager.setRealRightPosition(right_cursor - 1, INIT_START_POSITION_LEFT);
                countDownTask();
                isRightLoading = false;
            }
        });
    }

    //像左刷新获取到的消息
    private void upDateLeftRefresh(List<Message> messages) {
        // An empty answer marks the left end. isLeftLoading stays set here, but isLeftEnd already
        // keeps onPageSelected from asking again.
        if (messages == null || messages.size() == 0) {
            isLeftEnd = true;
            mViewPager.setRealLeftPosition(left_cursor + 1, INIT_START_POSITION_LEFT);
            countDownTask();
            return;
        }
        // Each message goes one slot lower than the previous one, in list order. Example: six
        // messages fill 4999 down to 4994 and leave left_cursor at 4993.
        for (Message message : messages) {
            setLeftDate(message);
        }
        // A short page means history on this side is used up.
        if (messages.size() < GET_MESSAGE_COUNT) {
            isLeftEnd = true;
        }
        // The pager is given the new oldest filled index.
        mViewPager.setRealLeftPosition(left_cursor + 1, INIT_START_POSITION_LEFT);
        countDownTask();
        isLeftLoading = false;
    }

    //向右刷新获取到的消息
    private void upDateRightRefresh(List<Message> messages) {
        if (messages == null || messages.size() == 0) {
            isRightEnd = true;
            mViewPager.setRealRightPosition(right_cursor - 1, INIT_START_POSITION_LEFT);
            countDownTask();
            return;
        }
        // Each message goes one slot higher, starting at right_cursor, in list order. Example: six
        // messages fill 5001 to 5006 and leave right_cursor at 5007.
        for (Message message : messages) {
            setRightDate(message);
        }
        if (messages.size() < GET_MESSAGE_COUNT) {
            isRightEnd = true;
        }
        mViewPager.setRealRightPosition(right_cursor - 1, INIT_START_POSITION_LEFT);
        countDownTask();
        isRightLoading = false;
    }

    //向前加入消息
    private void setLeftDate(Message message) {
        // Write first, then move, so after the call the cursor again points at the next free slot.
        mData.set(left_cursor, message);
        left_cursor--;
    }

    //向后加入消息
    private void setRightDate(Message message) {
        // Write first, then move the right cursor up to the next free slot.
        mData.set(right_cursor, message);
        right_cursor++;
    }


    /**
     * Only the first two calls count. Afterwards the counter stays at 0, so later loads never
     * rebuild the adapter.
     */
    private void countDownTask() {
        if (mTaskCount > 0) {
            mTaskCount--;
            if (mTaskCount == 0) {
                initAdapter(mData, mStartPosition);
            }
        }
    }

    /**
     * 界面不交互时暂停播放
     */
    @Override
    protected void onPause() {
        // The adapter is null until both initial loads answer, so pause and resume check for it.
        if (mAdapter != null) {
            mAdapter.onPause(mViewPager.getCurrentItem());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.onResume(mViewPager.getCurrentItem());
        }
    }

    /**
     * 当界面不可见时，停止下载视频文件
     */
    @Override
    protected void onStop() {
        super.onStop();
        // In history mode the current item indexes the pre-filled list, and its slot may still be
        // null.
        Message message = mData.get(mViewPager.getCurrentItem());
        if (message != null) {
            MessageContent content = message.getContent();
            if (null != content && content instanceof SightMessage) {
                // Leaving the screen cancels any download of the current video.
                RongIM.getInstance().cancelDownloadMediaMessage(message, null);
            }
        }
    }
}
