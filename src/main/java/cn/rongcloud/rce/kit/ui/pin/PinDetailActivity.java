package cn.rongcloud.rce.kit.ui.pin;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.router.From;
import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.picker.BasePickActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.FileUtils;
import cn.rongcloud.rce.kit.ui.util.PhotoUtils;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.kit.ui.widget.OptionMenu;
import cn.rongcloud.rce.kit.ui.widget.PinScrollView;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.ThemeTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.event.PinEvent;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.PinCommentMessage;
import cn.rongcloud.rce.lib.message.PinCommentReadMessage;
import cn.rongcloud.rce.lib.message.PinConfirmMessage;
import cn.rongcloud.rce.lib.message.PinMessage;
import cn.rongcloud.rce.lib.message.PinNewReceiverMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PinAttachmentInfo;
import cn.rongcloud.rce.lib.model.PinCommentInfo;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.PinReceiverInfo;
import cn.rongcloud.rce.lib.model.PinResultCallBack;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;
import cn.rongcloud.rce.lib.utils.RceDateUtils;
import cn.rongcloud.widget.LoadingDialog;

import com.bumptech.glide.request.transition.Transition;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.picture.photoview.PhotoView;
import io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.RongUtils;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.conversation.extension.IExtensionClickListener;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.emoticon.EmojiTab;
import io.rong.imkit.conversation.extension.component.emoticon.IEmojiItemClickListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.filetransfer.FtConst;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 钉内容详情展示页面
 */
public class PinDetailActivity extends BaseActivity {
    /**
     * Cap on receiver avatars drawn in the row. On the sender's side the add button is appended
     * after them, so the row holds up to seven icons, and the spacing formula divides the row
     * width by 7.
     */
    private final int MAX_RECEIVER_SHOW_COUNT = 6;
    /**
     * Intent extra key for the receiver id list that the receipts title click hands to
     * PinReceiverListActivity.
     */
    public static final String RECEIVER_ID_LIST = "receiver_id_list";
    /**
     * Request code used both when opening PinReceiverListActivity and when opening the add-member
     * picker. onActivityResult treats either result the same way and reads a selectedContacts list
     * from it.
     */
    private static final int REQUEST_SELECT_RECEIPT = 101;
    /**
     * Request code passed to requestPermissions by loadAttachImage when write-storage permission
     * is missing; that call then stops before loading the image.
     */
    private static final int REQUEST_CODE_PERMISSION = 102;
    /**
     * Marker for a meeting link inside the pin text. When it is present, initPinContent turns the
     * text from this marker up to the link-hint marker into a clickable span that opens the
     * meeting screen.
     */
    private static final String RTC_PREFIX = "meeting://";
    /**
     * Full-width colon that separates the password label from its value on the password line of
     * meeting text. The piece after the first such colon, up to any next one, is taken as the
     * password.
     */
    private static final String PWD_PREFIX = "：";
    /**
     * Passed to String.split as a regular expression. The Java literal is a backslash followed by
     * n, which the regex engine reads as a newline, so the content is split into lines.
     */
    private static final String LINE_PREFIX = "\\n";

    private RelativeLayout layoutReceiptsTitle;
    private TextView tvContent, tvName, tvTime, receiptTextView, tvCommentTitle, oneReceiptView, attachFileName,
        attachFileSize, optionsTextView, tvConfirm, attachFileCountView;
    private RelativeLayout confirmContainer, layoutAttach, layoutDelayed, contentContainer, attachMoreContainer;
    private PhotoView photoView;
    private LinearLayout commentLayout, layoutReceiptList, detailContainer, receiptContainer;
    private Button btnConfirm;
    private LoadingDialog loadingDialog;
    private View commentTitleDivider;
    /**
     * Full StaffInfo for the receivers known here. It is filled from getStaffInfoList after the
     * server list arrives, and updateReceiverView appends to it. It drives the avatar row that is
     * rebuilt after receivers are added.
     */
    private ArrayList<StaffInfo> pinReceiverList;
    /**
     * Creator's staff info, set asynchronously by initData and replaced on a matching
     * StaffInfoUpdateEvent. It stays null until a result arrives, and while null the attachment
     * list screen gets no creator name.
     */
    private StaffInfo creatorInfo;
    private Context context;
    private RongExtension pinExtension;
    private EditText pinEditText;
    private View actionBarView;
    private ImageView imageOption;
    private ImageView addImageView;
    private ImageView ivSenderImage;
    private ImageView ivAttach;
    /**
     * User ids of the receivers. Filled from the server list and grown as receivers are added;
     * used to filter picker results, passed to the receiver list screen, and compared with the
     * selection limit.
     */
    private ArrayList<String> receiverIds;
    /**
     * Pin shown on this screen, taken from the intent in onCreate; nearly every method reads its
     * uid, type, delay fields or confirmation state. handlePinMessage fetches a fresher copy but
     * does not store it here.
     */
    private PinMessageInfo pinMessageInfo;
    /**
     * Set only when the server returns exactly one attachment. The attachment click, onResume and
     * the file-copy event handler all read it.
     */
    private PinAttachmentInfo attachmentInfo;
    private PinScrollView pinScrollView;
    private FrameLayout bottomContainer;
    /**
     * Base action bar passed to onCreateActionBar. It is hidden while an image is zoomed and shown
     * again when the preview is dismissed.
     */
    private BaseActivity.ActionBar parentActionBar;

    /**
     * Animator currently running a zoom. It is cleared when the animation ends or is cancelled,
     * and zoomImageFromThumb cancels it before starting a new zoom.
     */
    private Animator currentAnimator;
    /**
     * Full-screen view for an image decoded from the local file. onBackPressed checks its
     * visibility to decide whether back closes the preview or the screen.
     */
    private SubsamplingScaleImageView expandedImageView;

    /**
     * Ids picked in the current add-receivers round and sent to the server. The list is cleared
     * after the request fails, or after it succeeds while context is set (initData sets it), so
     * the next round sends only its own picks.
     */
    final List<String> sendNewReceiverList = new ArrayList<>();
    /**
     * Field set by loadAttachFromFile's local-file branch and by loadAttachImage from the return
     * value after a download. When true, the attachment click zooms from the local file instead of
     * loading the URL.
     */
    private boolean isDownloaded = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the receiver list screen and the picker use REQUEST_SELECT_RECEIPT. A cancelled
        // result or one without data leaves the receivers untouched.
        if (requestCode == REQUEST_SELECT_RECEIPT && resultCode == RESULT_OK && data != null) {
            // 可以新增收钉人
            updateReceiverView(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the subsampling image preview, restoring the page alpha and both
        // action bars. Only when that preview is hidden does back leave the screen.
        if (expandedImageView.getVisibility() == View.VISIBLE) {
            pinScrollView.setAlpha(1);
            bottomContainer.setAlpha(1);
            actionBarView.setVisibility(View.VISIBLE);
            parentActionBar.setActionBarVisibility(View.VISIBLE);
            expandedImageView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public void onConfirmClick(View view) {
        // Confirms the pin on the server. On success it announces the change with a
        // PinMessageInfoEvent and swaps the confirm button for the comment input, the same state
        // initBottomPanelView picks for a confirmed pin. Only the success callback is handled
        // here.
        String uid = pinMessageInfo.getUid();
        PinTask.getInstance().pinConfirm(uid, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                EventBus.getDefault().post(new PinEvent.PinMessageInfoEvent(pinMessageInfo.getUid()));
                pinExtension.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.GONE);
            }
        });
    }

    //  刷新 UI，更新收钉人头像列表
    private void updateReceiverView(Intent data) {
        // Merges the picker's selectedContacts into the receiver state, sends the new ids to the
        // server, and redraws the avatar row with every known receiver plus, on the sender's side,
        // the add button.
        List<StaffInfo> selectedReceiverList = new ArrayList<>();
        String currentUserId = IMTask.IMKitApi.getCurrentUserId();

        // 过滤重复添加的收钉人（出现在原钉收钉人列表，钉状态更新，以及编辑了一次）
        for (StaffInfo staffInfo : data.<StaffInfo>getParcelableArrayListExtra("selectedContacts")) {
            // A pick is skipped if it is the current user, is already a receiver id, is already in
            // pinReceiverList (by StaffInfo.equals), or is already queued in sendNewReceiverList.
            // For example, picking an existing receiver again adds nothing.
            if (!staffInfo.getUserId().equals(currentUserId) && !receiverIds.contains(staffInfo.getUserId())
                && !pinReceiverList.contains(staffInfo) && !sendNewReceiverList.contains(staffInfo.getUserId())) {
                pinReceiverList.add(staffInfo);
                selectedReceiverList.add(staffInfo);
                sendNewReceiverList.add(staffInfo.getUserId());
            }
        }
        // When nothing new was picked, no request is sent and the row is left as it is.
        if (selectedReceiverList.size() > 0) {
            // The loading dialog is dismissed by sendNewReceiver's callbacks. On the success path
            // this happens only while context is non-null.
            loadingDialog = LoadingDialog.create(context).setDetailLabel(getString(R.string.rce_pin_sending));
            loadingDialog.show();
            // 增加收钉人
            sendNewReceiver(sendNewReceiverList);

            // Hides the single-receiver text view and shows the avatar row in its place.
            oneReceiptView.setVisibility(View.GONE);
            layoutReceiptList.setVisibility(View.VISIBLE);
            int size = (int) getResources().getDimension(R.dimen.rce_dimen_size_36);
            int margin = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
            // Spacing between avatars is the row width minus both side margins, split into seven
            // slots, minus one avatar. For example, a width of 1080 px with margin 42 and size 108
            // gives (1080 - 84) / 7 = 142 in integer division, so 142 - 108 = 34 px.
            int itemMargin = (RongUtils.getScreenWidth() - margin * 2) / 7 - size;
            // The count text uses pinReceiverList, which already includes the new picks.
            receiptTextView.setText(getString(R.string.rce_pin_receipt_count, pinReceiverList.size()));
            layoutReceiptList.removeAllViews();
            // New ids join receiverIds only after the request has been started, so the picker and
            // the limit check below see the enlarged list.
            for (StaffInfo staffInfo : selectedReceiverList) {
                receiverIds.add(staffInfo.getUserId());
            }
            // 刷新已添加的人员列表
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Redraws every known receiver, not only the new ones, because the row was emptied
            // above.
            for (int i = 0; i < pinReceiverList.size(); i++) {
                final StaffInfo staffInfo = pinReceiverList.get(i);
                // The first avatar sits flush left; each later one gets itemMargin on its left.
                if (i == 0) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(itemMargin, 0, 0, 0);
                }
                ImageView imageView = new ImageView(PinDetailActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                // Without a portrait URL, the user id is handed to loadPortrait instead, with the
                // default portrait as placeholder.
                final String url = staffInfo.getPortraitUrl();
                // 加载收钉人头像
                if (TextUtils.isEmpty(url)) {
                    RceGlideManager.getInstance().loadPortrait(staffInfo.getUserId(),imageView, R.drawable.rc_default_portrait);
                } else {
                    RceGlideManager.getInstance().loadPortrait(url,imageView, R.drawable.rc_default_portrait);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PinDetailActivity.this, UserDetailActivity.class);
                        intent.putExtra(Const.USER_ID, staffInfo.getUserId());
                        startActivity(intent);
                    }
                });
                // The check runs before adding, so the loop stops once MAX_RECEIVER_SHOW_COUNT
                // avatars are in the row. With eight receivers only the first six are drawn, while
                // the count text still says eight.
                if (layoutReceiptList.getChildCount() >= MAX_RECEIVER_SHOW_COUNT) {
                    break;
                }
                layoutReceiptList.addView(imageView);
            }
            // Only the pin's sender gets the add button.
            if (pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
                addImageView = new ImageView(PinDetailActivity.this);
                addImageView.setLayoutParams(params);
                addImageView.setImageResource(R.drawable.rce_ic_add_group_member);
                layoutReceiptList.addView(addImageView);
                // At or above the selection limit, a toast is shown and the button is left without
                // a click listener here, so tapping it starts no picker.
                if (receiverIds.size() >= PinConstant.getMaxSelectCount()) {
                    Toast.makeText(context, getString(R.string.rce_pick_max_number, PinConstant.getMaxSelectCount()), Toast.LENGTH_SHORT).show();
                    return;
                }
                addImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // receiverIds is passed as both id lists, together with the limit and the
                        // source tag for adding pin members.
                        BasePickActivity.startPickActivityForResult(PinDetailActivity.this, PinAddMemberSelectActivity.class,
                            REQUEST_SELECT_RECEIPT, receiverIds, receiverIds, PinConstant.getMaxSelectCount(), 0,
                            From.PIN_ADD_MEMBER_SELECT.getFrom());
                    }
                });
            }
        }
    }

    // 初始化数据，设置钉详情信息
    private void initData() {
        // context must be set before any callback or toast uses it; the success path in
        // sendNewReceiver checks it before dismissing the dialog.
        context = this;
        pinReceiverList = new ArrayList<>();
        receiverIds = new ArrayList<>();

        // 注册钉事件总线
        EventBus.getDefault().register(this);

        // The creator is fetched here only for the attachment list screen's creatorName extra.
        // initPinContent fetches the same staff info again to fill in the name and portrait.
        UserTask.getInstance().getStaffInfo(pinMessageInfo.getCreatorId(), new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo info) {
                creatorInfo = info;
            }
        });
    }

    private void initPinDetail() {
        // Needs initViews and onCreateActionBar to have run, because this step touches imageOption
        // and optionsTextView and initBottomPanelView uses pinExtension. The three loads that
        // follow are independent requests whose callbacks may finish in any order.
        cancelDelayedPinIfNeeded();
        initBottomPanelView();
        initPinContent();
        // 获取钉附件数据
        getAttachmentListIfNeeded();
        // 获取钉评论数据
        getCommentListIfNeeded(pinMessageInfo.getUid());
        // 获取收钉人列表
        getReceiverList();
    }

    private void getReceiverList() {
        // Fetches the receiver list. Only on success does the receipts title get a click listener
        // here and receiverIds get filled.
        PinTask.getInstance().getPinReceiverListFromServer(pinMessageInfo.getUid(),
            new SimpleResultCallback<PinReceiverInfo[]>() {
                @Override
                public void onSuccessOnUiThread(final PinReceiverInfo[] pinReceiverInfos) {
                    layoutReceiptsTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 接收人列表界面
                            Intent intent = new Intent(context, PinReceiverListActivity.class);
                            // The receiver list screen is started for a result with
                            // REQUEST_SELECT_RECEIPT, so receivers added there come back through
                            // onActivityResult just like picker results.
                            intent.putStringArrayListExtra(RECEIVER_ID_LIST, receiverIds);
                            intent.putExtra("pinIsFromDetail", true);
                            intent.putExtra("pinType", pinMessageInfo.getType());
                            startActivityForResult(intent, REQUEST_SELECT_RECEIPT);
                        }
                    });
                    // Server ids are appended to receiverIds before the avatar row and the staff
                    // lookup use them.
                    for (PinReceiverInfo pinReceiverInfo : pinReceiverInfos) {
                        receiverIds.add(pinReceiverInfo.getReceiverUid());
                    }
                    addReceiverViews(receiptContainer, pinReceiverInfos);
                    // Staff details for the same ids load asynchronously into pinReceiverList.
                    // Until they arrive, updateReceiverView's duplicate check relies on the id
                    // lists.
                    UserTask.getInstance().getStaffInfoList(receiverIds, new SimpleResultCallback<List<StaffInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<StaffInfo> list) {
                            pinReceiverList.addAll(list);
                        }
                    });
                }
            });
    }

    private void getAttachmentListIfNeeded() {
        // Exactly one attachment shows the inline attachment row. More than one shows only a count
        // row that opens PinAttachmentListActivity. Zero changes neither row.
        if (pinMessageInfo.getAttachmentCount() == 1) {
            layoutAttach.setVisibility(View.VISIBLE);
            attachMoreContainer.setVisibility(View.GONE);
            PinTask.getInstance().getPinAttachList(pinMessageInfo.getUid(),
                new SimpleResultCallback<List<PinAttachmentInfo>>() {
                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        // Failure only shows a toast. attachmentInfo stays null, so the attachment
                        // click opens nothing.
                        super.onFailOnUiThread(errorCode);
                        if (context != null) {
                            Toast.makeText(context, R.string.rce_pin_get_attachment_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccessOnUiThread(List<PinAttachmentInfo> pinAttachmentInfos) {
                        // The inline row is filled only when the server returns exactly one item;
                        // a null list or one of another size leaves the row empty.
                        if (pinAttachmentInfos != null && pinAttachmentInfos.size() == 1) {
                            layoutAttach.setVisibility(View.VISIBLE);
                            attachMoreContainer.setVisibility(View.GONE);
                            attachmentInfo = pinAttachmentInfos.get(0);
                            attachFileName.setText(attachmentInfo.getName());
                            attachFileSize.setText(FileUtils.formatFileSize(attachmentInfo.getSize()));
                            // For an image file, the name and size labels are hidden and the
                            // picture itself is loaded into ivAttach. Other files get a small icon
                            // chosen from their file type.
                            if (FileUtils.isImageFile(attachmentInfo.getName())) {
                                attachFileName.setVisibility(View.GONE);
                                attachFileSize.setVisibility(View.GONE);
                                loadAttachImage(attachmentInfo);
                            } else {
                                int resId = FileUtils.getSmallIconByFileType(attachmentInfo.getName());
                                ivAttach.setImageResource(resId);
                            }
                        }
                    }
                });
        } else if (pinMessageInfo.getAttachmentCount() > 1) {
            layoutAttach.setVisibility(View.GONE);
            attachMoreContainer.setVisibility(View.VISIBLE);
            attachFileCountView.setText(getString(R.string.rce_pin_attach_count, pinMessageInfo.getAttachmentCount()));
        }
    }

    private void getCommentListIfNeeded(String uid) {
        // Reloads every comment for uid. A non-empty list rebuilds the comment views and posts a
        // PinMessageInfoEvent; an empty one shows just the title and hides the list and its
        // divider. Runs at start and on each matching PinCommentChangeEvent.
        PinTask.getInstance().getPinCommentList(uid, new SimpleResultCallback<List<PinCommentInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<PinCommentInfo> list) {
                if (list.size() > 0) {
                    commentLayout.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new PinEvent.PinMessageInfoEvent(pinMessageInfo.getUid()));
                    addCommentViewToLayout(list);
                } else {
                    tvCommentTitle.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.GONE);
                    commentTitleDivider.setVisibility(View.GONE);
                }
            }
        });
    }

    private void cancelDelayedPinIfNeeded() {
        // A pin counts as pending-delayed only when it is outgoing, is flagged delayed, and its
        // delay send time is still later than the local clock. For example, a delay time one
        // minute ahead qualifies, while one a second in the past does not.
        if (pinMessageInfo.getDelaySendTime() > System.currentTimeMillis()
            && pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue() && pinMessageInfo.getDelayed()) {
            // 未到发送时间的延时钉，显示更多操作按钮
            optionsTextView.setVisibility(View.GONE);
            imageOption.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // Binds the views from rce_activity_pin_detail. initPinDetail and the async callbacks use
        // the fields found here, so this must run before them.
        setContentView(R.layout.rce_activity_pin_detail);

        tvContent = (TextView)findViewById(R.id.tv_pin_detail_msg);
        ivSenderImage = (ImageView)findViewById(R.id.iv_pin_detail);
        tvName = (TextView)findViewById(R.id.tv_pin_detail_name);
        tvTime = (TextView)findViewById(R.id.tv_pin_detail_time);
        layoutAttach = findViewById(R.id.ll_pin_attach);
        ivAttach = findViewById(R.id.iv_pin_attach);
        layoutReceiptList = findViewById(R.id.rce_ll_pin_receivers);
        tvCommentTitle = findViewById(R.id.pin_tv_comment_title);
        btnConfirm = findViewById(R.id.confirm_bar);
        layoutReceiptsTitle = findViewById(R.id.ll_pin_receipts_tile);
        receiptTextView = findViewById(R.id.rce_pin_tv_receipt);
        oneReceiptView = findViewById(R.id.rce_pin_tv_receipt_number_one);
        commentTitleDivider = findViewById(R.id.pin_comment_title_divider);
        attachFileName = findViewById(R.id.tv_attach_detail_file_name);
        attachFileSize = findViewById(R.id.tv_attach_detail_file_size);
        commentLayout = (LinearLayout)findViewById(R.id.ll_comment);
        tvConfirm = (TextView)findViewById(R.id.tv_pin_view_confirm_detail);
        confirmContainer = (RelativeLayout)findViewById(R.id.rl_pin_view_confirm_detail);
        layoutDelayed = (RelativeLayout)findViewById(R.id.ll_pin_delay);
        receiptContainer = (LinearLayout)findViewById(R.id.ll_pin_receipts);
        contentContainer = (RelativeLayout)findViewById(R.id.rc_rl_pin_detail_content_container);
        detailContainer = (LinearLayout)findViewById(R.id.pin_ll_content);
        pinScrollView = (PinScrollView)findViewById(R.id.pin_scroll_detail);
        attachMoreContainer = (RelativeLayout)findViewById(R.id.rl_pin_attach_more);
        attachFileCountView = (TextView)findViewById(R.id.tv_attach_detail_file_count);
        bottomContainer = (FrameLayout)findViewById(R.id.pin_ll_bottom);
        expandedImageView = (SubsamplingScaleImageView)findViewById(R.id.iv_expanded_image);
        photoView = (PhotoView)findViewById(R.id.iv_photo_view);
        // A tap on the photo preview restores the faded page and both action bars, then hides the
        // preview.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinScrollView.setAlpha(1);
                bottomContainer.setAlpha(1);
                actionBarView.setVisibility(View.VISIBLE);
                parentActionBar.setActionBarVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
            }
        });
        //列表滚动时收起软键盘，收起表情栏
        pinScrollView.setOnScrollListener(new PinScrollView.OnScrollListener() {
            // Any scroll collapses the input extension. pinExtension is assigned later in
            // initViews, and the check skips collapsing while it is still null.
            @Override
            public void onScroll(int scrollY) {
                if (pinExtension != null) {
                    pinExtension.collapseExtension();
                }
            }
        });
        // setListener reads pinMessageInfo, which onCreate sets before calling initViews.
        initPinExtension();
        setListener();
    }

    private void initPinContent() {
        // Null content skips the text setup, but the sender, time and delayed or confirm parts
        // below still run.
        String pinContent = pinMessageInfo.getContent();
        if (pinContent != null) {
            SpannableStringBuilder spannableText = new SpannableStringBuilder(pinContent);
            // Meeting invitations: the room id, room number and optional password are cut out of
            // the text at fixed markers and bound to a click that opens the meeting screen through
            // the router.
            if (pinContent.contains(RTC_PREFIX)) {// 增加跳转音视频会议

                // start is where the meeting prefix begins, and end is one character before the
                // link-hint marker; end closes both the room id and the clickable span. If the
                // prefix is followed by abc and a newline before the marker, the id is abc and the
                // span covers the prefix plus abc.
                int start = pinContent.indexOf(RTC_PREFIX);
                int end = pinContent.indexOf("点击链接") - 1;

                StringBuilder meetingPwd = new StringBuilder();
                final String roomId = pinContent.substring(start + RTC_PREFIX.length(), end);
                // The room number is the text between the number label (four characters, hence +
                // 4) and one character before the meeting-link label, trimmed.
                final String roomNumber =
                    pinContent.substring(pinContent.indexOf("会议号：") + 4,
                        pinContent.indexOf("会议链接：") - 1).trim();

                // Line index 4 is where a password line is expected. It counts only if it contains
                // the localized join-password label.
                String[] lines = pinContent.split(LINE_PREFIX);
                // 判断是否有密码
                if (lines[4].contains(getResources().getString(R.string.meeting_join_password))) {
                    meetingPwd.append(lines[4].split(PWD_PREFIX)[1].trim());
                }

                // The span runs from start (inclusive) to end (exclusive), covering the prefix and
                // the room id.
                spannableText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // Taps that isFastDoubleClick flags return before any router call.
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }

                        Bundle params = new Bundle();
                        // 音视频会议room id 作为 跳转参数
                        params.putString("meetingId", roomId);
                        params.putString("meetingNumber", roomNumber);
                        params.putString("meetingPwd", meetingPwd.toString());
                        params.putLong("meetingFrom", From.PIN.getFrom());

                        // The meeting screen is addressed by class name through RouterFactory. The
                        // bundle carries the room id, the number, the password and the PIN source
                        // tag.
                        RouterFactory.getInstance().toAction(PinDetailActivity.this,
                            "cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity", params);
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                AndroidEmoji.ensure(spannableText);
                tvContent.setText(spannableText, TextView.BufferType.SPANNABLE);
            } else {
                AndroidEmoji.ensure(spannableText);
                tvContent.setText(spannableText, TextView.BufferType.SPANNABLE);
                // Outside meeting text, link clicks are intercepted. http and https links open in
                // RceWebViewActivity inside this app's package and are consumed; any other link
                // returns false.
                tvContent.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
                    @Override
                    public boolean onLinkClick(String s) {
                        String lowerCase = s.toLowerCase();
                        if (lowerCase.startsWith("http") || lowerCase.startsWith("https")) {
                            Intent intent = new Intent();
                            intent.setClass(context, RceWebViewActivity.class);
                            intent.setPackage(getPackageName());
                            intent.putExtra(Const.URL, s);
                            startActivity(intent);
                            return true;
                        }
                        return false;
                    }
                }));
                tvContent.setText(pinContent);
            }
        }

        // Tapping the sender's portrait opens the creator's profile.
        ivSenderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PinDetailActivity.this, UserDetailActivity.class);
                intent.putExtra(Const.USER_ID, pinMessageInfo.getCreatorId());
                startActivity(intent);
            }
        });

        // The display name prefers the alias, then the name; if both are empty the name view keeps
        // its current text. The portrait loads from the URL, or from the user id when the URL is
        // empty.
        UserTask.getInstance().getStaffInfo(pinMessageInfo.getCreatorId(), new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                if (staffInfo != null) {
                    if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                        tvName.setText(staffInfo.getAlias());
                    } else if (!TextUtils.isEmpty(staffInfo.getName())) {
                        tvName.setText(staffInfo.getName());
                    }
                    RceGlideManager.getInstance().loadPortrait(
                        TextUtils.isEmpty(staffInfo.getPortraitUrl()) ? staffInfo.getUserId() : staffInfo.getPortraitUrl(),ivSenderImage,
                        R.drawable.rc_default_portrait);
                }
            }
        });

        // The header time is the creation time for outgoing pins and the send time for incoming
        // ones.
        String dateToday;
        if (pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
            dateToday = RceDateUtils.getConversationFormatDate(pinMessageInfo.getCreateTime(), PinDetailActivity.this);
        } else {
            dateToday = RceDateUtils.getConversationFormatDate(pinMessageInfo.getSendTime(), PinDetailActivity.this);
        }
        tvTime.setText(dateToday);
        TextView tvDelayedTime = findViewById(R.id.tv_pin_delayed_time);
        // Outgoing pins still waiting to be sent show the delayed row with their send time.
        // Otherwise they show the confirm row with either the all-confirmed text or the
        // unconfirmed count; for example, 3 unconfirmed formats that string with 3. Incoming pins
        // hide the receipts section.
        if (pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
            if (pinMessageInfo.getDelayed()
                && pinMessageInfo.getDelaySendTime() > System.currentTimeMillis()) {
                layoutDelayed.setVisibility(View.VISIBLE);
                confirmContainer.setVisibility(View.GONE);
                tvDelayedTime.setText(RceDateUtils.getConversationFormatDate(pinMessageInfo.getDelaySendTime(), PinDetailActivity.this));
            } else {
                confirmContainer.setVisibility(View.VISIBLE);
                tvConfirm.setText(pinMessageInfo.getUnconfirmCount() == 0 ?
                    context.getResources().getString(R.string.rce_pin_all_confirmed) :
                    String.format(context.getResources().getString(R.string.rce_pin_unconfirmed_person),
                        pinMessageInfo.getUnconfirmCount()));
                tvConfirm.setTextColor(context.getResources().getColor(R.color.color_primary));
            }
        } else {
            receiptContainer.setVisibility(View.GONE);
        }
    }

    private void initBottomPanelView() {
        // The bottom area has three states. A pending delayed outgoing pin shows neither the input
        // nor the confirm button; an incoming pin not yet confirmed shows only the confirm button;
        // anything else shows the comment input. onConfirmClick moves a pin from the second state
        // to the third.
        if (pinMessageInfo.getDelayed()
            && pinMessageInfo.getDelaySendTime() > System.currentTimeMillis()
            && pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
            pinExtension.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
        } else if (!pinMessageInfo.getConfirmed()
            && pinMessageInfo.getType() != PinTask.PinMessageType.OUTGOING.getValue()) {
            pinExtension.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            pinExtension.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        // The base action bar and the custom bar view are kept so that the zoom previews can hide
        // and restore them.
        parentActionBar = actionBar;
        actionBarView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);

        // 标题
        TextView tvTitle = actionBarView.findViewById(R.id.tv_custom_nav_title);
        // 钉详情更多按钮
        imageOption = (ImageView)actionBarView.findViewById(R.id.imgbtn_custom_nav_option);
        // The more button is made visible here for every pin. cancelDelayedPinIfNeeded sets it
        // visible again only for pending delayed pins.
        imageOption.setVisibility(View.VISIBLE);
        imageOption.setImageResource(R.drawable.rce_ic_nav_option_more);
        imageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInputIfNeeded();
                OptionMenu optionMenu = new OptionMenu(PinDetailActivity.this);
                // Configures the delete menu. Only the menuItemCreateGroup id triggers deletion,
                // and any item click dismisses the menu.
                optionMenu.configPinDeleteMenu();
                optionMenu.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.menuItemCreateGroup) {
                            // Deletes the pin on the server. On failure only a toast is shown and
                            // the screen stays open.
                            PinTask.getInstance().deletePin(pinMessageInfo.getUid(), new BooleanResultCallback() {
                                @Override
                                public void onFalseOnUiThread(RceErrorCode errorCode) {
                                    Toast.makeText(PinDetailActivity.this, R.string.rce_pin_delete_failed, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onTrueOnUiThread() {
                                    // 判断是否为延时钉，如果是延时钉，进行取消操作
                                    if (pinMessageInfo.getDelaySendTime() > System.currentTimeMillis()
                                        && pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()
                                        && pinMessageInfo.getDelayed()) {
                                        cancelDelayedPin();
                                    }
                                    // 删除数据库中的钉消息,保证列表数据同步
                                    PinTask.getInstance().deletePinDataByUidFromDb(pinMessageInfo.getUid());
                                    hideSoftInputIfNeeded();

                                    Toast.makeText(PinDetailActivity.this, String.format(getResources().getString(R.string.rce_pin_delete_prompt),
                                        getResources().getString(R.string.rce_pin_title)), Toast.LENGTH_SHORT).show();

                                    // finish runs before the PinDeleteEvent is posted. The event
                                    // still goes out, because finish only schedules the screen's
                                    // teardown and unregistering happens later in onDestroy.
                                    finish();
                                    // 删除消息
                                    EventBus.getDefault().post(new PinEvent.PinDeleteEvent(pinMessageInfo.getUid()));
                                }
                            });
                        }
                        optionMenu.dismiss();
                    }
                });
                // The menu drops below the more button, shifted right by the button's x position.
                optionMenu.showAsDropDown(imageOption, (int) imageOption.getX(), 0);
            }
        });

        ImageButton btnBack = actionBarView.findViewById(R.id.imgbtn_custom_nav_back);
        // Back hides the keyboard, when one is active and a focused view has a window token, and
        // then finishes.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                finish();
            }
        });

        optionsTextView = actionBarView.findViewById(R.id.tv_custom_nav_option);
        // The text option slot of the bar layout is hidden; the image button carries the menu
        // instead.
        optionsTextView.setVisibility(View.GONE);

        // The title format receives an empty string as its argument.
        tvTitle.setText(String.format(getResources().getString(R.string.rce_pin_detail), ""));
    }


    private void setListener() {
        // Tapping the confirm status opens the confirmation detail screen for this pin's uid.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PinDetailActivity.this, PinConfirmDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", pinMessageInfo.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layoutAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables the row for 500 ms to absorb repeated taps, while the rest of the
                // handler still runs for the first tap. The delayed re-enable targets
                // layoutAttach, the view this listener is attached to.
                if (view.isClickable()) {
                    view.setClickable(false);
                    TaskManager.getInstance().getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutAttach.setClickable(true);
                        }
                    }, 500);
                }

                // Once isDownloaded is set, a tap decodes the local file in zoomImageFromThumb. If
                // the isolation check intercepts the attachment URL, a toast is shown instead.
                if (isDownloaded) {
                    NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(attachmentInfo.getAttachUrl());
                    if (isolationResult.isIntercept()){
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                    }else {
                        zoomImageFromThumb(ivAttach, expandedImageView);
                    }
                } else {
                    // Before that point, JPEG and PNG types are fetched by URL and shown in the
                    // photo view preview, while other types open PinAttachPreviewActivity. A null
                    // attachmentInfo makes the tap open nothing.
                    if (attachmentInfo != null) {
                        NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(attachmentInfo.getAttachUrl());
                        if (isolationResult.isIntercept()) {
                            ToastUtil.showToast(R.string.current_environment_can_not_access);
                        } else {
                            String mimeType = attachmentInfo.getMimeType();
                            // Only these three exact MIME strings count as images here.
                            // Objects.equals keeps a null type from throwing and treats it as not
                            // an image.
                            boolean isImage = Objects.equals(mimeType, "image/jpeg")
                                || Objects.equals(mimeType, "image/jpg")
                                || Objects.equals(mimeType, "image/png");
                            if (isImage) {
                                final String url = attachmentInfo.getAttachUrl();
                                GlideLoadInfo loadInfo = new GlideLoadInfo(url);
                                GlideManager.getInstance().loadImgBase(loadInfo, null, 0, 0, new LoadImgListener() {
                                    @Override
                                    public void onCompleted(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        // The bitmap callback is re-posted to the UI handler
                                        // before it touches any view.
                                        TaskManager.getInstance().getUiHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showPreviewImgInDetailByPhotoView(bitmap);
                                            }
                                        });
                                    }
                                });
                            } else {
                                Intent intent = new Intent(PinDetailActivity.this, PinAttachPreviewActivity.class);
                                // The attachment's URL is replaced with the URL returned by the
                                // isolation check before the attachment goes to the preview
                                // screen. The change stays on the shared attachmentInfo.
                                attachmentInfo.setAttachUrl(isolationResult.getUrl());
                                intent.putExtra("pinAttachInfo", attachmentInfo);
                                intent.putExtra("pinUid",pinMessageInfo.getUid());
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        attachMoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PinDetailActivity.this, PinAttachmentListActivity.class);
                intent.putExtra("pinUid", pinMessageInfo.getUid());
                // creatorName is omitted while creatorInfo is still null; the alias wins over the
                // name when present.
                if (creatorInfo != null) {
                    if (!TextUtils.isEmpty(creatorInfo.getAlias())) {
                        intent.putExtra("creatorName", creatorInfo.getAlias());
                    } else {
                        intent.putExtra("creatorName", creatorInfo.getName());
                    }
                }
                startActivity(intent);
            }
        });
        addLayoutListener();
    }

    private void addLayoutListener() {
        // Receipts are shown for every pin type except incoming, and the content container is made
        // visible. The same step runs again when the emoticon toggle is pressed.
        if (pinMessageInfo.getType() == PinTask.PinMessageType.INCOMING.getValue()) {
            receiptContainer.setVisibility(View.GONE);
        } else {
            receiptContainer.setVisibility(View.VISIBLE);
        }
        detailContainer.setVisibility(View.VISIBLE);
    }

    @TargetApi(23)
    private void loadAttachImage(PinAttachmentInfo attachmentInfo) {

        // Without write-storage permission, the request is made and this call stops before
        // loading.
        final String permissions[] = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
            return;
        }
        // First tries the local copy or a direct URL load; a download starts only when that
        // returns false.
        boolean result = loadAttachFromFile(attachmentInfo);
        // 没下载过，显示loading，走下载逻辑
        if (!result) {
            // One event object is reused. It is posted with state 1 and progress 0 at the start,
            // re-posted with each progress value, and set to state 2 after success; subscribers
            // elsewhere read these values.
            final PinEvent.PinAttachEvent event = new PinEvent.PinAttachEvent();
            event.setState(1);
            event.setProgress(0);
            EventBus.getDefault().post(event);
            ThemeTask.getInstance().downloadFile(attachmentInfo.getAttachUrl(), attachmentInfo.getName(), new PinResultCallBack() {
                @Override
                public void onSuccessOnUiThread() {
                    // After the download, the image is read again from the saved file, and
                    // isDownloaded records whether that worked.
                    isDownloaded = loadAttachFromFile(attachmentInfo);
                    event.setState(2);
                    EventBus.getDefault().post(event);
                }
                @Override
                public void onProgressOnUiThread(int progress) {
                    event.setProgress(progress);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    private boolean loadAttachFromFile(final PinAttachmentInfo attachmentInfo) {
        // This local variable shadows the field of the same name. The method returns the local,
        // while the file branch below also sets the field.
        boolean isDownloaded = false;

        File file = null;
        try {
            // The file is named after the attachment, inside the attachment download directory. If
            // building the path throws, file stays null and the URL branch is taken.
            file = new File(FileUtils.getAttachDownloadDir(PinDetailActivity.this), attachmentInfo.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No local copy: an intercepted URL shows the grey isolation image and returns false. A
        // non-empty URL is handed to Glide and returns true at once, before the image has actually
        // loaded. An empty or null URL returns false.
        if (file == null || !file.exists()) {//本地文件不存在
            try {
                NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(attachmentInfo.getAttachUrl());
                if(isolationResult.isIntercept()){
                    ivAttach.setImageDrawable(ContextCompat.getDrawable(ivAttach.getContext(), R.drawable.rce_fg_grey_isolation));

                }else {
                    if(attachmentInfo.getAttachUrl() != null && !"".equals(attachmentInfo.getAttachUrl())){
                        GlideManager.getInstance().loadImg(attachmentInfo.getAttachUrl(), ivAttach);
                        isDownloaded = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                isDownloaded = false;
            }
        } else {//下载显示过
            // Local copy present: an intercepted URL shows the grey image; otherwise the file is
            // decoded with its rotation applied and shown. The isDownloaded field becomes true
            // unless an exception is thrown, even in the intercepted case, while the returned
            // value is true only when the bitmap was set.
            try {
                NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(attachmentInfo.getAttachUrl());
               if(isolationResult.isIntercept()){
                    ivAttach.setImageDrawable(ContextCompat.getDrawable(ivAttach.getContext(), R.drawable.rce_fg_grey_isolation));
                }else {
                   Bitmap bitmap = PhotoUtils.getRotateBitmap(Uri.parse(file.getPath()), PinDetailActivity.this);
                   ivAttach.setImageBitmap(bitmap);
                   isDownloaded = true;
               }
               this.isDownloaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isDownloaded;
    }

    // 新增收钉人
    private void sendNewReceiver(List<String> sendNewReceiverList) {
        // A null or empty list sends nothing and leaves the loading dialog as it is.
        if (sendNewReceiverList == null || sendNewReceiverList.size() <= 0) {
            return;
        }
        PinTask.getInstance().addPinNewReceivers(pinMessageInfo.getUid(), sendNewReceiverList, new BooleanResultCallback() {
            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                // Failure shows a toast, dismisses the dialog and clears the pending ids. The
                // avatars and the receiverIds entries added in updateReceiverView stay.
                super.onFalseOnUiThread(errorCode);
                if (context != null) {
                    Toast.makeText(context, R.string.rce_pin_send_failed, Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                sendNewReceiverList.clear();
            }

            @Override
            public void onTrueOnUiThread() {
                // 刷新钉消息数据
                EventBus.getDefault().post(new PinEvent.PinMessageInfoEvent(pinMessageInfo.getUid()));
                // Success first posts a PinMessageInfoEvent to refresh the pin data, then shows a
                // toast, dismisses the dialog and clears the pending ids.
                if (context != null) {
                    Toast.makeText(context, R.string.rce_pin_send_success, Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    sendNewReceiverList.clear();
                }
            }
        });
    }

    // 展示收钉人头像
    private void addReceiverViews(LinearLayout receiptContainer, final PinReceiverInfo[] pinReceiverInfos) {
        // A null or empty server list hides the whole receipts section.
        if (pinReceiverInfos == null || pinReceiverInfos.length <= 0) {
            receiptContainer.setVisibility(View.GONE);
            return;
        }

        receiptTextView.setText(getString(R.string.rce_pin_receipt_count, pinReceiverInfos.length));
        layoutReceiptList.removeAllViews();
        // Draws min(length, MAX_RECEIVER_SHOW_COUNT) avatars, so 4 receivers draw 4 and 10 draw 6.
        // The count text above shows the full length.
        int maxCount = MAX_RECEIVER_SHOW_COUNT;
        if (pinReceiverInfos.length <= MAX_RECEIVER_SHOW_COUNT) {
            maxCount = pinReceiverInfos.length;
        }

        if (maxCount <= 0) {
            layoutReceiptList.setVisibility(View.GONE);
            return;
        }

        layoutReceiptList.setVisibility(View.VISIBLE);
        // 动态设置头像的 size,数量
        int size = (int)getResources().getDimension(R.dimen.rce_dimen_size_36);
        // 左右留置的间隙布局
        int margin = (int)getResources().getDimension(R.dimen.rce_dimen_size_14);
        // Same spacing formula as updateReceiverView, so both redraws lay out the row alike.
        int itemMargin = (RongUtils.getScreenWidth() - margin * 2) / 7 - size;

        for (int i = 0; i < maxCount; i++) {
            final PinReceiverInfo pinReceiverInfo = pinReceiverInfos[i];
            // 动态加载头像数量，如果收钉人数目大于 MAX_RECEIVER_SHOW_COUNT 只显示 MAX_RECEIVER_SHOW_COUNT 个
            ImageView imageView = new ImageView(this);
            // Each avatar gets its own layout params, with itemMargin on the left of all but the
            // first.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (i == 0) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(itemMargin, 0, 0, 0);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);

            String url = pinReceiverInfo.getPortraitUrl();
            // 加载收钉人头像
            if (TextUtils.isEmpty(url)){
                // With no portrait URL, the avatar is loaded by user id only if the staff record
                // exists in the local database. Otherwise no image is set on the view.
                StaffInfo info = UserTask.getInstance().getStaffInfoFromDB(pinReceiverInfo.getReceiverUid());
                if (info != null) {
                    RceGlideManager.getInstance().loadPortrait(info.getUserId(),imageView, R.drawable.rc_default_portrait);
                }
            }else {
                RceGlideManager.getInstance().loadPortrait(url,imageView, R.drawable.rc_default_portrait);
            }
            layoutReceiptList.addView(imageView);
        }

        // 钉发送者可以修改接收人列表
        if (pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
            // Sender-only add button, placed after the avatars with the same size and left margin.
            ImageView addReceiverView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(itemMargin, 0, 0, 0);
            addReceiverView.setLayoutParams(params);
            addReceiverView.setImageResource(R.drawable.rce_ic_add_group_member);
            layoutReceiptList.addView(addReceiverView);

            addReceiverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker list is rebuilt from the captured server array on each tap. It
                    // therefore holds only the ids from that server reply, not those added later
                    // through updateReceiverView.
                    ArrayList<String> list = new ArrayList<>();
                    for (int i =0;i<pinReceiverInfos.length;i++){
                        list.add(pinReceiverInfos[i].getReceiverUid());
                    }

                    // At or above the selection limit, the picker is not opened and a toast names
                    // the limit.
                    if (list.size() >= PinConstant.getMaxSelectCount()) {
                        Toast.makeText(context, getString(R.string.rce_pick_max_number, PinConstant.getMaxSelectCount()), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    BasePickActivity.startPickActivityForResult(PinDetailActivity.this, PinAddMemberSelectActivity.class,
                        REQUEST_SELECT_RECEIPT, list, list, PinConstant.getMaxSelectCount(), 0,
                        From.PIN_ADD_MEMBER_SELECT.getFrom());
                }
            });
        }
    }

    // 评论变化时刷新评论列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PinEvent.PinCommentChangeEvent event) {
        // Only comment changes for this pin reload the list.
        if (event.getPinUid().equals(pinMessageInfo.getUid())) {
            getCommentListIfNeeded(event.getPinUid());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The pin must arrive as the Serializable extra messageInfo. It is read before
        // super.onCreate, and every init step uses it.
        pinMessageInfo = (PinMessageInfo)getIntent().getSerializableExtra("messageInfo");
        super.onCreate(savedInstanceState);
        // 监听 pin 消息
        PinTask.getInstance().addNewPinNotificationObserver(newPinNotificationObserver);
        // Order matters: initData creates the lists and registers for events, initViews binds the
        // views and the input extension, and initPinDetail then fills them and starts the network
        // loads.
        initData();
        initViews();
        initPinDetail();
    }

    private void addCommentViewToLayout(List<PinCommentInfo> pinCommentInfoList) {
        // Clears the previous comment views, so each reload replaces the list rather than
        // appending to it.
        if (commentLayout != null) {
            commentLayout.removeAllViews();
        }

        View view;
        if (pinCommentInfoList != null && pinCommentInfoList.size() > 0) {
            tvCommentTitle.setVisibility(View.VISIBLE);
            // The title shows the count; for example, 5 comments format the count string with 5.
            tvCommentTitle.setText(String.format(getResources().getString(R.string.rce_pin_comment_count),
                pinCommentInfoList.size()));

            for (int i = 0; i < pinCommentInfoList.size(); i++) {
                PinCommentInfo info = pinCommentInfoList.get(i);
                view = setCommentItem(info);
                commentLayout.addView(view);
            }

        } else {
            // For an empty or null list, the title stays visible and the divider is hidden.
            tvCommentTitle.setVisibility(View.VISIBLE);
            commentTitleDivider.setVisibility(View.GONE);
        }
    }

    private View setCommentItem(final PinCommentInfo pinCommentInfo) {
        // Inflates one comment row. The content goes through AndroidEmoji; the name and portrait
        // come from the cached user info if present, or else from a staff lookup.
        View view = View.inflate(context, R.layout.rce_item_pin_reply, null);
        ImageView ivUserPortrait = (ImageView)view.findViewById(R.id.iv_pin_reply);
        final TextView tvUserName = (TextView)view.findViewById(R.id.tv_pin_reply_name);
        TextView tvCommentTime = (TextView)view.findViewById(R.id.tv_pin_reply_time);
        TextView tvCommentContent = (TextView)view.findViewById(R.id.tv_pin_reply_content);

        SpannableStringBuilder spannableText = new SpannableStringBuilder(pinCommentInfo.getContent());
        AndroidEmoji.ensure(spannableText);
        tvCommentContent.setText(spannableText);

        // Any row built makes the divider under the comment title visible.
        commentTitleDivider.setVisibility(View.VISIBLE);

        // Cached user info fills in the name and portrait at once, and the portrait opens the
        // profile. On a cache miss the name stays empty until getStaffInfo returns.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(pinCommentInfo.getPublisherUid());
        if (userInfo == null) {
            UserTask.getInstance().getStaffInfo(pinCommentInfo.getPublisherUid(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(final StaffInfo staffInfo) {
                    if (staffInfo != null) {
                        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                            tvUserName.setText(staffInfo.getAlias());
                        } else if (!TextUtils.isEmpty(staffInfo.getName())) {
                            tvUserName.setText(staffInfo.getName());
                        }

                        // On a cache miss, the portrait is a default avatar generated from the
                        // staff record rather than its portrait URL. The generated user info is
                        // written into the cache, so later rows from the same publisher take the
                        // cached path.
                        Uri defaultAvatar = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                        UserInfo info = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), defaultAvatar);
                        IMTask.IMKitApi.refreshUserInfoCache(info);
                        RceGlideManager.getInstance().loadPortrait(defaultAvatar,ivUserPortrait);

                        ivUserPortrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PinDetailActivity.this, UserDetailActivity.class);
                                intent.putExtra(Const.USER_ID, staffInfo.getUserId());
                                startActivity(intent);
                            }
                        });
                    }
                }
            });
        } else {
            tvUserName.setText(userInfo.getName());
            RceGlideManager.getInstance().loadPortrait(userInfo.getPortraitUri(),ivUserPortrait);
            ivUserPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PinDetailActivity.this, UserDetailActivity.class);
                    intent.putExtra(Const.USER_ID, userInfo.getUserId());
                    startActivity(intent);
                }
            });
        }
        // The comment time uses the same conversation date format as the pin header.
        String dateToday = RceDateUtils.getConversationFormatDate(pinCommentInfo.getCommentTime(), context);
        tvCommentTime.setText(dateToday);
        // The row itself is not clickable; only the portrait gets a click listener here.
        view.setClickable(false);
        return view;
    }

    private void initPinExtension() {
        // Configures the comment input: send triggers sendPinComment, the emoticon toggle
        // reapplies section visibility, and a custom emoji tab inserts at the cursor.
        pinExtension = (RongExtension)findViewById(R.id.rce_pin_extension);
        // The extension's emoticon tab bar is turned off. The single EmojiTab added below, at
        // index 0 under the tag pinEmoji, supplies the emoji.
        pinExtension.setEmoticonTabBarEnable(false);
        pinExtension.setBackgroundColor(getResources().getColor(R.color.rce_pin_extension_color));
        pinExtension.setExtensionClickListener(new IExtensionClickListener() {
            @Override
            public void onSendToggleClick(View v, String text) {
                // Send hands the typed text to the server as a comment.
                sendPinComment(text);
            }

            @Override
            public void onEmoticonToggleClick(View v, ViewGroup bar) {
                addLayoutListener();
            }

            @Override
            public void onPluginToggleClick(View v, ViewGroup bar) {

            }

            @Override
            public void onSwitchToggleClick(View v, ViewGroup bar) {

            }

            @Override
            public void onEditTextClick(EditText editText) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onSimpleToggleClick(boolean isShow) {

            }

            @Override
            public void onVoiceInputToggleTouch(View v, MotionEvent event) {

            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onExtensionExpanded(int h) {

            }

            @Override
            public void onExtensionCollapsed() {

            }
        });

        // The hint text and its colour apply to the extension's own input field.
        pinEditText = pinExtension.getInputEditText();
        pinEditText.setHint(R.string.rce_pin_input_hint);
        pinEditText.setHintTextColor(getResources().getColor(R.color.color_text_operation_disable));

        EmojiTab emojiPinTab = new EmojiTab();
        emojiPinTab.setOnItemClickListener(new IEmojiItemClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                // The emoji is inserted at the cursor position, not appended.
                int index = pinEditText.getSelectionStart();
                Editable text = pinEditText.getText();
                text.insert(index, emoji);
            }

            @Override
            public void onDeleteClick() {
                // Delete dispatches a DEL key-down event, so the input handles it like a backspace
                // from the keyboard.
                pinEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        pinExtension.addEmoticonTab(0, emojiPinTab, "pinEmoji");
    }

    private void sendPinComment(String commentMessage) {
        // Sends a comment. Both outcomes collapse the input, and failure also shows a toast. The
        // comment list reloads only when a PinCommentChangeEvent for this pin arrives.
        PinTask.getInstance().pinComment(pinMessageInfo.getUid(), commentMessage, new SimpleResultCallback<PinCommentInfo>() {
            @Override
            public void onSuccessOnUiThread(PinCommentInfo pinCommentInfo) {
                pinExtension.collapseExtension();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                pinExtension.collapseExtension();
                if (context != null) {
                    Toast.makeText(context, R.string.rce_pin_comment_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 软键盘隐藏
    private void hideSoftInputIfNeeded() {
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists. Runs before the options menu opens and before finishing after a delete.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and removes the pin observer added in onCreate, so callbacks
        // stop reaching this screen.
        EventBus.getDefault().unregister(this);
        PinTask.getInstance().removeNewPinNotificationObserver(newPinNotificationObserver);
        super.onDestroy();
    }

    private void cancelDelayedPin() {
        //取消发送延时发送的 pin
        PinTask.getInstance().cancelDelayedPin(pinMessageInfo.getUid(), new BooleanResultCallback() {
            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                super.onFalseOnUiThread(errorCode);
                Toast.makeText(PinDetailActivity.this, getString(R.string.rce_pin_cancel_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTrueOnUiThread() {
                EventBus.getDefault().post(new PinEvent.PinCancelEvent(pinMessageInfo.getUid()));
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 隐藏软键盘
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the attachment image when the screen resumes, but only for the FILE_IMAGE MIME
        // constant. The result of loadAttachFromFile is ignored here, though its file branch may
        // set isDownloaded.
        if (attachmentInfo != null && FtConst.MimeType.FILE_IMAGE.equals(attachmentInfo.getMimeType())) {
            loadAttachFromFile(attachmentInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PinEvent.PinFileCopyEvent copyEvent){
        RceLog.e("detail", "state:"+copyEvent.getState());
        // State 11 swaps in the no-image placeholder and state 12 reloads the image from the file;
        // other states are only logged.
        if (copyEvent.getState() == 11){
            ivAttach.setImageResource(R.drawable.rce_pin_no_image_holder);
        }else if (copyEvent.getState() == 12){
            loadAttachFromFile(attachmentInfo);
        }
    }

    /**
     * Forwards each new pin notification to handlePinMessage.
     */
    private PinTask.NewPinNotificationObserver newPinNotificationObserver = new PinTask.NewPinNotificationObserver() {
        @Override
        public void onReceiveNewPinNotification(Message message) {
            handlePinMessage(message);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        // A staff update event for this pin's creator replaces the creator info and name.
        if (null != event.getStaffInfo()
            && TextUtils.equals(event.getStaffInfo().getUserId(), pinMessageInfo.getCreatorId())) {
            // The new creator info also feeds the creatorName extra for the attachment list
            // screen.
            creatorInfo = event.getStaffInfo();
            if (!TextUtils.isEmpty(creatorInfo.getAlias())) {
                tvName.setText(creatorInfo.getAlias());
            } else if (!TextUtils.isEmpty(creatorInfo.getName())) {
                tvName.setText(creatorInfo.getName());
            }
        }
    }

    // 收到钉相关消息时，刷新延时、确认状态
    private void handlePinMessage(final Message message) {
        // Server-adjusted current time: local time minus the client's delta time.
        final long currentTime = System.currentTimeMillis() - RongIMClient.getInstance().getDeltaTime();

        // 收到离线钉消息
        if (currentTime - message.getSentTime() > 60 * 1000) {
            // Skips messages sent more than 60 000 ms before that time. For example, a
            // notification sent 90 s ago is ignored, while one sent 30 s ago is handled.
            return;
        }

        // Non-pin message types yield an empty uid and are ignored, as are pins other than this
        // one.
        String pinUid = getPinMessageUid(message);
        if (TextUtils.isEmpty(pinUid) || !pinUid.equals(pinMessageInfo.getUid())) {
            return;
        }

        // Refetches the pin and redraws the delayed or confirm rows using the same rules as
        // initPinContent. The callback parameter shadows the field, and the field is not updated.
        PinTask.getInstance().getPinByUidFromServer(pinUid, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo pinMessageInfo) {
                String dateToday;
                if (pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
                    dateToday = RceDateUtils.getConversationFormatDate(pinMessageInfo.getCreateTime(), PinDetailActivity.this);
                } else {
                    dateToday = RceDateUtils.getConversationFormatDate(pinMessageInfo.getSendTime(), PinDetailActivity.this);
                }
                TextView tvDelayedTime = findViewById(R.id.tv_pin_delayed_time);

                if (pinMessageInfo.getType() == PinTask.PinMessageType.OUTGOING.getValue()) {
                    if (pinMessageInfo.getDelayed()
                        && pinMessageInfo.getDelaySendTime() > System.currentTimeMillis()) {
                        layoutDelayed.setVisibility(View.VISIBLE);
                        confirmContainer.setVisibility(View.GONE);
                        tvDelayedTime.setText(RceDateUtils.getConversationFormatDate(pinMessageInfo.getDelaySendTime(), PinDetailActivity.this));
                    } else {
                        confirmContainer.setVisibility(View.VISIBLE);
                        tvConfirm.setText(pinMessageInfo.getUnconfirmCount() == 0 ?
                            context.getResources().getString(R.string.rce_pin_all_confirmed) :
                            String.format(context.getResources().getString(R.string.rce_pin_unconfirmed_person),
                                pinMessageInfo.getUnconfirmCount()));
                        tvConfirm.setTextColor(context.getResources().getColor(R.color.color_primary));
                    }
                } else {
                    receiptContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private String getPinMessageUid(Message message) {
        // Extracts the pin uid from the five pin message types; any other content returns an empty
        // string. As a side effect, a comment message also posts a PinCommentChangeEvent, which is
        // how new comments reach the list.
        String pinMessageUid = "";
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof PinMessage) {
            pinMessageUid = ((PinMessage)messageContent).getPinUid();
        } else if (messageContent instanceof PinCommentMessage) {
            PinCommentMessage pinCommentMessage = (PinCommentMessage)messageContent;
            EventBus.getDefault().post(new PinEvent.PinCommentChangeEvent(pinCommentMessage.getPinUid()));
            pinMessageUid = pinCommentMessage.getPinUid();
        } else if (messageContent instanceof PinConfirmMessage) {
            pinMessageUid = ((PinConfirmMessage)messageContent).getPinUid();
        } else if (messageContent instanceof PinNewReceiverMessage) {
            pinMessageUid = ((PinNewReceiverMessage)messageContent).getPinUid();
        } else if (messageContent instanceof PinCommentReadMessage) {
            pinMessageUid = ((PinCommentReadMessage)messageContent).getPinUid();
        }

        return pinMessageUid;
    }

    private void showPreviewImgInDetail(Bitmap bitmap) {
        // The bitmap decoded from the local file is laid out to fit the view width; the view then
        // animates from the thumbnail's place to the content container.
        expandedImageView.setBitmapFitX(bitmap);
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        ivAttach.getGlobalVisibleRect(startBounds);
        contentContainer.getGlobalVisibleRect(finalBounds, globalOffset);

        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        float startScale;
        // For example, a container of 1080x1600 (ratio 0.675) and a thumbnail of 300x300 (ratio 1)
        // take the else branch: startScale = 300/1080 ≈ 0.278, startHeight ≈ 444, deltaHeight ≈
        // 72. The start box therefore grows about 72 px up and down, and the Rect fields are ints,
        // so the float results are truncated.
        if ((float)finalBounds.width() / finalBounds.height() > (float)startBounds.width() / startBounds.height()) {
            // Extend start bounds horizontally
            startScale = (float)startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            // Extend start bounds vertically
            startScale = (float)startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // Hide the page content and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        pinScrollView.setAlpha(0);
        bottomContainer.setAlpha(0);
        actionBarView.setVisibility(View.INVISIBLE);
        parentActionBar.setActionBarVisibility(View.GONE);
        expandedImageView.setVisibility(View.VISIBLE);
        // The pivot sits at the top-left corner, so scaling grows from the same point that X and Y
        // move.
        expandedImageView.setPivotX(0f);
        expandedImageView.setPivotY(0f);

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left, finalBounds.left))
            .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top, finalBounds.top)).with(
            ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f)).with(
            ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f));
        // The animation runs for 200 ms with deceleration.
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        set.start();
        // Kept so that a later zoomImageFromThumb can cancel this animation.
        currentAnimator = set;

        // Clicking the zoomed-in image hides it and restores the page content.
        expandedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinScrollView.setAlpha(1);
                bottomContainer.setAlpha(1);
                actionBarView.setVisibility(View.VISIBLE);
                parentActionBar.setActionBarVisibility(View.VISIBLE);
                expandedImageView.setVisibility(View.GONE);
            }
        });
    }

    private void showPreviewImgInDetailByPhotoView(Bitmap bitmap) {
        // Same geometry and animation as showPreviewImgInDetail, but on the PhotoView, for images
        // fetched by URL. The tap listeners set here and in initViews dismiss it.
        photoView.setImageBitmap(bitmap);
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        ivAttach.getGlobalVisibleRect(startBounds);
        contentContainer.getGlobalVisibleRect(finalBounds, globalOffset);

        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        float startScale;
        // For example, a container of 1080x1600 (ratio 0.675) and a thumbnail of 200x400 (ratio
        // 0.5) take the first branch: startScale = 400/1600 = 0.25, startWidth = 270, deltaWidth =
        // 35. The start box therefore widens by 35 px on each side.
        if ((float)finalBounds.width() / finalBounds.height() > (float)startBounds.width() / startBounds.height()) {
            // Extend start bounds horizontally
            startScale = (float)startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            // Extend start bounds vertically
            startScale = (float)startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // Hide the page content and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        pinScrollView.setAlpha(0);
        bottomContainer.setAlpha(0);
        actionBarView.setVisibility(View.INVISIBLE);
        parentActionBar.setActionBarVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        photoView.setPivotX(0f);
        photoView.setPivotY(0f);

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(photoView, View.X, startBounds.left, finalBounds.left))
            .with(ObjectAnimator.ofFloat(photoView, View.Y, startBounds.top, finalBounds.top)).with(
            ObjectAnimator.ofFloat(photoView, View.SCALE_X, startScale, 1f)).with(
            ObjectAnimator.ofFloat(photoView, View.SCALE_Y, startScale, 1f));
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        set.start();
        currentAnimator = set;

        // Clicking the zoomed-in image hides it and restores the page content.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinScrollView.setAlpha(1);
                bottomContainer.setAlpha(1);
                actionBarView.setVisibility(View.VISIBLE);
                parentActionBar.setActionBarVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the local-file preview: it cancels any running zoom, then decodes and shows the
     * downloaded attachment.
     */
    private void zoomImageFromThumb(final ImageView thumbView, final SubsamplingScaleImageView expandedImageView) {
        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // Decoding runs on the background handler, and the bitmap is then shown on the UI handler.
        // The file path matches the one in loadAttachFromFile, so this reads the downloaded copy.
        TaskManager.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                File file = new File(FileUtils.getAttachDownloadDir(PinDetailActivity.this), attachmentInfo.getName());
                // The default display's width and height, in pixels, serve as the decode bounds.
                int width = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                int height = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                final Bitmap bitmap =
                    PhotoUtils.getRotateBitmap(Uri.parse(file.getAbsolutePath()), PinDetailActivity.this, width, height);
                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showPreviewImgInDetail(bitmap);
                    }
                });
            }
        });
    }

}
