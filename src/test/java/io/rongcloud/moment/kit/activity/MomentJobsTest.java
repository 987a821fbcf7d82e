package io.rongcloud.moment.kit.activity;

import static io.rongcloud.moment.kit.activity.MomentsTestSupport.await;
import static io.rongcloud.moment.kit.activity.MomentsTestSupport.fetch;
import static io.rongcloud.moment.kit.activity.MomentsTestSupport.idle;
import static io.rongcloud.moment.kit.activity.MomentsTestSupport.picture;
import static io.rongcloud.moment.kit.activity.MomentsTestSupport.publish;
import static io.rongcloud.moment.kit.activity.MomentsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;
import app.moment.core.IntentExtras;

import cn.rongcloud.contact.UserDetailActivity;

import io.rong.imlib.model.UserInfo;

import io.rongcloud.moment.kit.views.CommentInputView;
import io.rongcloud.moment.kit.views.NineGridImageView;
import io.rongcloud.moment.kit.views.PraiseCommentPopup;
import io.rongcloud.moment.lib.MomentManager;
import io.rongcloud.moment.lib.model.FeedRepoContainer;
import io.rongcloud.moment.lib.model.request.FeedIdRequest;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class MomentJobsTest {

    @Before
    public void setUp() throws Exception {
        MomentsTestSupport.startProgram();
    }

    @After
    public void tearDown() {
        MomentsTestSupport.stopProgram();
    }

    /**
     * Opens the feed by its link and waits until it shows the moments with these texts, newest first, as the server
     * gave them: the list first shows the rows kept from the last visit, then the server's answer to its refresh at
     * open replaces them (and what was done to them meanwhile) and ends the list, the last moment without its divider.
     */
    private static PublicMomentListActivity openPublicFeed(String... texts) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.rallaren.oa.activity.rongcloud.moment/moment/public?is_moment_open_water_mark=false"));
        PublicMomentListActivity activity = Robolectric.buildActivity(PublicMomentListActivity.class, intent).setup().get();
        await(() -> Arrays.asList(texts).equals(shownTexts(activity)) && (texts.length == 0 || lastDividerHidden(activity, texts.length)));
        return activity;
    }

    /** Whether the divider under the last moment's row is hidden, the header's cover row being the first row. */
    private static boolean lastDividerHidden(PublicMomentListActivity activity, int moments) {
        RecyclerView.ViewHolder row = activity.recyclerView.findViewHolderForAdapterPosition(moments);
        return row != null && row.itemView.findViewById(R.id.bottom_divider).getVisibility() == View.INVISIBLE;
    }

    private static List<String> shownTexts(PublicMomentListActivity activity) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            FeedRepo feed = activity.adapter.getFeedAt(i);
            if (feed != null) {
                shown.add(feed.getFeedContent().getText());
            }
        }
        return shown;
    }

    private static int positionOf(PublicMomentListActivity activity, String feedId) {
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            FeedRepo feed = activity.adapter.getFeedAt(i);
            if (feed != null && feedId.equals(feed.getFeedId())) {
                return i;
            }
        }
        throw new AssertionError("feed not shown: " + feedId);
    }

    @Test
    public void publicFeedShowsEveryonesMomentsNewestFirst() {
        signIn("u2");
        publish("first from u2");
        signIn("u1");
        publish("then u1");

        openPublicFeed("then u1", "first from u2");
    }

    /** A staff card as the program opens it, once it shows its 朋友圈 row (moments switched on). */
    private static UserDetailActivity openCard(String userId, boolean fromMoment) {
        Intent intent = new Intent().putExtra("USER_ID", userId).putExtra("from_moment", fromMoment);
        UserDetailActivity card = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        await(() -> card.findViewById(R.id.tv_personal_moments) != null && card.findViewById(R.id.tv_personal_moments).isShown());
        return card;
    }

    @Test
    public void staffCardMomentsOpenAColleaguesMomentsAndFromMyOwnCardEveryones() {
        UserDetailActivity theirs = openCard("u2", false);
        theirs.findViewById(R.id.tv_personal_moments).performClick();
        Intent list = shadowOf(theirs).getNextStartedActivity();
        assertEquals(PrivateMomentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("u2", list.getStringExtra(IntentExtras.EXTRA_USER_ID));

        UserDetailActivity mine = openCard("u1", false);
        mine.findViewById(R.id.tv_personal_moments).performClick();
        Intent feed = shadowOf(mine).getNextStartedActivity();
        assertEquals(PublicMomentListActivity.class.getName(),
                mine.getPackageManager().resolveActivity(feed, 0).activityInfo.name);

        // my card opened from the feed (my portrait there): my own moments
        UserDetailActivity fromFeed = openCard("u1", true);
        fromFeed.findViewById(R.id.tv_personal_moments).performClick();
        assertEquals(PrivateMomentListActivity.class.getName(), shadowOf(fromFeed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whatIsPublishedFromTheFeedShowsThereAtOnce() {
        signIn("u1");
        publish("before");
        PublicMomentListActivity feed = openPublicFeed("before");
        feed.findViewById(R.id.image_view_action).performClick();
        Intent create = shadowOf(feed).getNextStartedActivityForResult().intent;
        CreateNewFeedActivity activity = Robolectric.buildActivity(CreateNewFeedActivity.class, create).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("at once");
        activity.findViewById(R.id.text_view_action).performClick();
        await(activity::isFinishing);
        shadowOf(feed).receiveResult(create, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        await(() -> Arrays.asList("at once", "before").equals(shownTexts(feed)));
    }

    @Test
    public void publishTextWithTwoPictures() throws Exception {
        signIn("u1");
        CreateNewFeedActivity activity = Robolectric.buildActivity(CreateNewFeedActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("two pictures");
        RecyclerView grid = activity.findViewById(R.id.rcv_images);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getWindow().findViewById(R.id.tv_selecting_albums).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicturesActivity.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putStringArrayListExtra(IntentExtras.EXTRA_SELECTED_IMAGES, new ArrayList<>(Arrays.asList(
                picture("a.jpg").getPath(), picture("b.jpg").getPath())));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);

        activity.findViewById(R.id.text_view_action).performClick();
        await(activity::isFinishing);

        PublicMomentListActivity feed = openPublicFeed("two pictures");
        FeedRepo published = feed.adapter.getFeedAt(1);
        assertEquals("two pictures", published.getFeedContent().getText());
        assertEquals(2, published.getFeedContent().getMedia().size());
        assertTrue(published.getFeedContent().getMedia().get(1).getUrl().endsWith("b.jpg"));
    }

    @Test
    public void publishAPhotoTakenWithTheCamera() throws Exception {
        // the device's camera app
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        signIn("u1");
        CreateNewFeedActivity activity = Robolectric.buildActivity(CreateNewFeedActivity.class).setup().get();
        ((RecyclerView) activity.findViewById(R.id.rcv_images)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_taking_pictures).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the camera writes its photo where it is asked to
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        ((EditText) activity.findViewById(R.id.et_content)).setText("a photo");
        activity.findViewById(R.id.text_view_action).performClick();
        await(activity::isFinishing);
        FeedRepo published = openPublicFeed("a photo").adapter.getFeedAt(1);
        String photo = Uri.parse(published.getFeedContent().getMedia().get(0).getUrl()).getPath();
        assertEquals(3, new File(photo).length());
    }

    @Test
    public void likeAndUnlike() {
        signIn("u2");
        String feedId = publish("like me");
        signIn("u1");
        PublicMomentListActivity activity = openPublicFeed("like me");
        int position = positionOf(activity, feedId);

        activity.onCardBound(new PraiseCommentPopup(activity), position);
        activity.onPraised(position);
        await(() -> fetch(feedId).getPraiseList().size() == 1);
        assertEquals("u1", fetch(feedId).getPraiseList().get(0).getUserId());
        await(() -> activity.adapter.getFeedAt(position).getPraiseList().size() == 1);

        activity.onPraised(position);
        await(() -> fetch(feedId).getPraiseList().isEmpty());
    }

    @Test
    public void likeInAMomentsDetailShowsTheLiker() {
        signIn("u2");
        String feedId = publish("like the detail");
        signIn("u1");
        Intent intent = new Intent().putExtra(IntentExtras.EXTRA_FEED_ID, feedId);
        DetailMomentActivity activity = Robolectric.buildActivity(DetailMomentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_feed);
        await(() -> list.findViewById(R.id.img_praise_comment) != null);
        list.findViewById(R.id.img_praise_comment).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_praise).performClick();
        await(() -> fetch(feedId).getPraiseList().size() == 1);
        // the likers' row lays out their portraits
        await(() -> list.findViewById(R.id.tg_praise) != null && ((ViewGroup) list.findViewById(R.id.tg_praise)).getChildCount() == 1);
    }

    @Test
    public void aPictureGridShowsNewPicturesOfTheSameCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shown = new ArrayList<>();
        NineGridImageView grid = new NineGridImageView(activity);
        grid.setAdapter(new NineGridImageView.ImageAdapter() {
            @Override
            protected ImageView createImageView() {
                return new ImageView(activity);
            }

            @Override
            protected void onBindImage(ImageView imageView, int position, String url) {
                shown.add(url);
            }
        });
        grid.setImageUrls(Arrays.asList("a.png", "b.png"));
        activity.setContentView(grid);
        idle();
        grid.setImageUrls(Arrays.asList("c.png", "d.png"));
        idle();
        assertTrue(shown.contains("c.png") && shown.contains("d.png"));
    }

    @Test
    public void aUserWithoutAPortraitLikesInAMomentsDetailAfterAnother() {
        signIn("u1");
        String feedId = publish("like without portrait");
        signIn("u2");
        FeedIdRequest request = new FeedIdRequest();
        request.setFeedId(feedId);
        MomentManager.getInstance().postPraise(request, null);
        await(() -> fetch(feedId).getPraiseList().size() == 1);
        signIn("u3");
        app.moment.core.MomentManager.getInstance().cacheUserInfo(new UserInfo("u3", "王五", null));

        Intent intent = new Intent().putExtra(IntentExtras.EXTRA_FEED_ID, feedId);
        DetailMomentActivity activity = Robolectric.buildActivity(DetailMomentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_feed);
        await(() -> list.findViewById(R.id.tg_praise) != null);
        list.findViewById(R.id.img_praise_comment).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_praise).performClick();
        await(() -> fetch(feedId).getPraiseList().size() == 2);
        await(() -> ((ViewGroup) list.findViewById(R.id.tg_praise)).getChildCount() == 2);
    }

    @Test
    public void aMomentsDetailShowsACommentFromAUserWithoutAPortrait() {
        signIn("u1");
        String feedId = publish("detail without portrait");
        signIn("u3");
        MomentManager.getInstance().postComment(comment(feedId, "hi", ""), null);
        await(() -> fetch(feedId).getComments().size() == 1);
        signIn("u1");
        app.moment.core.MomentManager.getInstance().cacheUserInfo(new UserInfo("u3", "王五", null));

        Intent intent = new Intent().putExtra(IntentExtras.EXTRA_FEED_ID, feedId);
        DetailMomentActivity activity = Robolectric.buildActivity(DetailMomentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_feed);
        await(() -> list.getChildCount() == 2
                && "王五".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void commentReplyAndDeleteComment() {
        signIn("u2");
        String feedId = publish("talk");
        signIn("u1");
        PublicMomentListActivity activity = openPublicFeed("talk");
        int position = positionOf(activity, feedId);
        CommentInputView input = activity.findViewById(R.id.comment_input);

        activity.onCardBound(new PraiseCommentPopup(activity), position);
        activity.onLikeClicked(position);
        input.getEditText().setText("nice");
        input.findViewById(R.id.rcm_send_toggle).performClick();
        await(() -> fetch(feedId).getComments().size() == 1);
        assertEquals("nice", fetch(feedId).getComments().get(0).getContent());

        signIn("u2");
        MomentManager.getInstance().postComment(comment(feedId, "thanks", "u1"), null);
        await(() -> fetch(feedId).getComments().size() == 2);
        signIn("u1");
        activity = openPublicFeed("talk");
        String theirs = fetch(feedId).getComments().get(1).getCommentId();
        activity.onCommentClicked(position, theirs, 0);
        input = activity.findViewById(R.id.comment_input);
        input.getEditText().setText("welcome");
        input.findViewById(R.id.rcm_send_toggle).performClick();
        await(() -> fetch(feedId).getComments().size() == 3);
        assertEquals("u2", fetch(feedId).getComments().get(2).getReplyTo());
        // a comment reads "name：text", a reply "name回复name：text"
        ViewGroup comments = activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_comment);
        await(() -> comments.getChildCount() == 3
                && "李四回复张三：thanks".equals(((TextView) comments.getChildAt(1)).getText().toString()));
        assertEquals("张三：nice", ((TextView) comments.getChildAt(0)).getText().toString());

        String mine = fetch(feedId).getComments().get(0).getCommentId();
        new CommentDeleteListener(activity, position, activity.adapter.getFeedAt(position).getComments().get(0), mine).onItemClick();
        await(() -> fetch(feedId).getComments().size() == 2);
        assertEquals("thanks", fetch(feedId).getComments().get(0).getContent());
    }

    private static io.rongcloud.moment.lib.model.repo.CommentRepo comment(String feedId, String text, String replyTo) {
        io.rongcloud.moment.lib.model.repo.CommentRepo comment = new io.rongcloud.moment.lib.model.repo.CommentRepo();
        comment.setFeedId(feedId);
        comment.setContent(text);
        comment.setReplyTo(replyTo);
        comment.setType(0);
        return comment;
    }

    @Test
    public void detailThenDeleteMyOwnMoment() {
        signIn("u1");
        String feedId = publish("short-lived");
        Intent intent = new Intent().putExtra(IntentExtras.EXTRA_FEED_ID, feedId);
        DetailMomentActivity activity = Robolectric.buildActivity(DetailMomentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_feed);
        await(() -> list.getAdapter().getItemCount() > 0);

        activity.onRefresh();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getWindow().findViewById(R.id.tv_ok).performClick();
        await(activity::isFinishing);
        assertNull(fetch(feedId));
    }

    @Test
    public void aUsersMomentsShowOnlyTheirs() {
        signIn("u2");
        String theirs = publish("u2 only");
        signIn("u1");
        publish("not u2");
        Intent intent = new Intent().putExtra(IntentExtras.EXTRA_USER_ID, "u2");
        PrivateMomentListActivity activity = Robolectric.buildActivity(PrivateMomentListActivity.class, intent).setup().get();
        await(() -> activity.feedList.size() == 1);
        assertEquals(theirs, activity.feedList.get(0).getFeedId());
    }

    @Test
    public void refreshingAUsersMomentsAgainKeepsEachOnceInTheStoredPage() {
        signIn("u2");
        String theirs = publish("stored once");
        for (int i = 0; i < 2; i++) {
            AtomicReference<Boolean> done = new AtomicReference<>(false);
            MomentManager.getInstance().refreshUserFeeds("u2", "", 20, false, new MomentCallback<FeedRepoContainer>() {
                @Override
                public void onSuccessOnUiThread(FeedRepoContainer data) {
                    done.set(true);
                }
            });
            await(done::get);
        }
        AtomicReference<List<FeedRepo>> page = new AtomicReference<>();
        MomentManager.getInstance().getLocalFeedPage("u2", 0, 20, new MomentCallback<List<FeedRepo>>() {
            @Override
            public void onSuccessOnUiThread(List<FeedRepo> data) {
                page.set(data);
            }
        });
        await(() -> page.get() != null);
        assertEquals(1, page.get().size());
        assertEquals(theirs, page.get().get(0).getFeedId());
    }

    @Test
    public void notificationsListAndClear() {
        signIn("u1");
        String feedId = publish("notify me");
        signIn("u2");
        MomentManager.getInstance().postComment(comment(feedId, "hello", ""), null);
        await(() -> fetch(feedId).getComments().size() == 1);
        signIn("u1");

        MomentHistoryMsgActivity activity = Robolectric.buildActivity(MomentHistoryMsgActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_msg_recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);

        activity.findViewById(R.id.text_view_action).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_ok).performClick();
        AtomicReference<Integer> left = new AtomicReference<>();
        await(() -> {
            MomentManager.getInstance().fetchNotifications(20, "", new MomentCallback<java.util.List<io.rongcloud.moment.lib.model.repo.CommentRecord>>() {
                @Override
                public void onSuccessOnUiThread(java.util.List<io.rongcloud.moment.lib.model.repo.CommentRecord> data) {
                    left.set(data.size());
                }
            });
            idle();
            return left.get() != null && left.get() == 0;
        });
    }

    @Test
    public void aNotificationFromAUserWithoutAPortraitShowsTheirName() {
        signIn("u1");
        String feedId = publish("no portrait");
        signIn("u3");
        MomentManager.getInstance().postComment(comment(feedId, "hi", ""), null);
        await(() -> fetch(feedId).getComments().size() == 1);
        signIn("u1");
        app.moment.core.MomentManager.getInstance().cacheUserInfo(new UserInfo("u3", "王五", null));

        MomentHistoryMsgActivity activity = Robolectric.buildActivity(MomentHistoryMsgActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_msg_recycler_view);
        await(() -> list.getChildCount() == 1
                && "王五".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString()));
    }

    @Test
    public void notificationsWithAWatermarkForAUserWithoutPhone() {
        signIn("u1");
        Intent intent = new Intent().putExtra("is_moment_open_water_mark", true);
        MomentHistoryMsgActivity activity = Robolectric.buildActivity(MomentHistoryMsgActivity.class, intent).setup().get();
        // the watermark reads 张三u1: a user id shorter than four characters is used whole
        await(() -> activity.findViewById(R.id.layout_history_moment_container).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void changeTheCover() throws Exception {
        signIn("u1");
        PublicMomentListActivity feed = openPublicFeed();
        ChangeCoverActivity activity = Robolectric.buildActivity(ChangeCoverActivity.class).setup().get();
        activity.findViewById(R.id.tv_selecting_albums).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        String cover = picture("cover.jpg").getPath();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(IntentExtras.EXTRA_SELECTED_IMAGES, new ArrayList<>(Arrays.asList(cover))));
        await(activity::isFinishing);

        AtomicReference<String> saved = new AtomicReference<>();
        await(() -> {
            MomentManager.getInstance().fetchCover("u1", new MomentCallback<String>() {
                @Override
                public void onSuccessOnUiThread(String data) {
                    saved.set(data);
                }
            });
            idle();
            return saved.get() != null && saved.get().endsWith("cover.jpg");
        });
        assertTrue(feed.items.size() > 0);
    }
}
