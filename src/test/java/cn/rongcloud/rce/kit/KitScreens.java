/*
 * Drives the kit's screens in Robolectric tests through a logged-in KitServerAccess, which holds
 * the shared state, and every waiting helper polls through it. findText searches the view tree
 * depth-first for visible, non-editable text. The tap and press helpers wait for that text, then
 * climb the parents to the view that should take the touch: a RecyclerView row, an AdapterView
 * item or the nearest clickable view. openChat and next turn activity starts recorded by
 * Robolectric into built, shown activities. Call stop after each test to shut down the access that
 * the constructor opened.
 */
package cn.rongcloud.rce.kit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.lib.KitServerAccess;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.function.Consumer;

/**
 * The kit's screens against its app-server stand-in: logs the seed user in and registers the kit's message
 * providers as the OA login does, then finds and taps views by their text.
 */
public final class KitScreens {
    /**
     * Created and logged in by the constructor and stopped by stop; every await of this class goes
     * through it.
     */
    public final KitServerAccess kit;

    public KitScreens() throws Exception {
        // Passes null as the start hook, leaving the choice of how to start to KitServerAccess.
        this(null);
    }

    /** start: the program's own start of the kit against the stand-in's address (see KitServerAccess). */
    public KitScreens(Consumer<String> start) throws Exception {
        kit = new KitServerAccess(start);
        // The login comes before the providers are registered, which is the order the class
        // comment gives for the OA login.
        kit.login("zhangsan", "123456");
        ProviderConfig.init(RuntimeEnvironment.getApplication());
    }

    public void await(KitServerAccess.Check check) throws InterruptedException {
        kit.await(check);
    }

    /**
     * Depth-first and in child index order, so the first match in layout order wins, and null
     * comes back when nothing matches. EditText is skipped, so text typed into an input never
     * counts as shown. isShown needs every ancestor to be visible, and contentEquals also matches
     * styled (spanned) text.
     */
    public static View findText(View root, String text) {
        if (root instanceof TextView && !(root instanceof android.widget.EditText)
                && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest message of the conversation in this user's store, or null. */
    public Message last(Conversation.ConversationType type, String targetId) {
        final AtomicReference<List<Message>> history = new AtomicReference<>();
        // Asks for a single message, the newest one, and the reply arrives on a callback, not in
        // this call.
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                history.set(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // An error stores an empty list, so the wait below still ends and the method
                // returns null instead of timing out.
                history.set(Collections.<Message>emptyList());
            }
        });
        try {
            // The reference stays null until either callback has run, and that is what this poll
            // waits for.
            await(() -> history.get() != null);
        } catch (InterruptedException e) {
            // Wrapped because last declares no checked exception, so an interruption fails the
            // test.
            throw new AssertionError(e);
        }
        // An empty history, or a failed query, gives null. Otherwise it gives the one message that
        // was asked for.
        return history.get().isEmpty() ? null : history.get().get(0);
    }

    /**
     * Opens a conversation as the app does (RongIM.startConversation) and shows the chat screen; a private chat once
     * the partner's staff record, which the screen fetches at open, is stored: the send interceptor reads it there and
     * keeps a message to a partner it lacks as failed. (The title is no sign: it takes the name at once from the kit's
     * user cache, which outlives a test, while each test starts with an empty store.)
     */
    public static cn.rongcloud.rce.kit.ui.chat.ChatActivity openChat(Conversation.ConversationType type, String targetId,
                                                                      String title) throws InterruptedException {
        // A plain host activity for startConversation to start from. Robolectric records the chat
        // intent on it instead of launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        io.rong.imkit.RongIM.getInstance().startConversation(from, type, targetId, title);
        // next fails unless the recorded intent targets ChatActivity, and builds the chat from
        // that intent.
        cn.rongcloud.rce.kit.ui.chat.ChatActivity chat = next(from, cn.rongcloud.rce.kit.ui.chat.ChatActivity.class);
        // The static KitServerAccess.await is used because this method is static. Non-private
        // types pass at once.
        KitServerAccess.await(() -> type != Conversation.ConversationType.PRIVATE
                || cn.rongcloud.rce.lib.UserTask.getInstance().getStaffInfoFromDB(targetId) != null);
        return chat;
    }

    /** Types the text in the chat's input bar, sends it and waits until it shows. */
    public void sendText(final Activity chat, final String text) throws InterruptedException {
        android.widget.EditText input = chat.findViewById(R.id.rc_edit_text);
        input.setText(text);
        // Taps the send button directly, so the text set above is what gets sent.
        chat.findViewById(R.id.input_panel_send_btn).performClick();
        // Searches the whole window. Because findText skips EditText, the text still in the input
        // box cannot end this wait; only the sent bubble can.
        await(() -> findText(chat.getWindow().getDecorView(), text) != null);
    }

    /** Taps the item of the latest list menu (a long-press menu) that has the title. */
    public static void chooseMenuItem(String title) {
        // Takes the most recent dialog Robolectric has seen, as an AlertDialog with a list.
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Compares each adapter item's toString with the title; the position also serves as
            // the id in the click.
            if (title.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, i);
                return;
            }
        }
        // Reached only when no item's text equals the title.
        throw new AssertionError("no menu item " + title);
    }

    /** Taps the list row that shows the text (the row, not a link-aware text inside it). */
    public void tapRow(final Activity activity, final String text) throws InterruptedException {
        final View root = activity.getWindow().getDecorView();
        await(() -> findText(root, text) != null);
        // Looked up again after the wait, because the lambda cannot hand back the view it found.
        View view = findText(root, text);
        // Climbs to the direct child of the RecyclerView, which is the row's item view, so the
        // row's own listener takes the click.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Long-presses the list row that shows the text, as a finger held on it does. */
    public void longPressText(final Activity activity, final String text) throws InterruptedException {
        final View root = activity.getWindow().getDecorView();
        await(() -> findText(root, text) != null);
        View view = findText(root, text);
        // Same climb as in tapRow, so the long press reaches the row's item view.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }

    /** Waits until the text shows, then taps it, or the nearest clickable view around it. */
    public void tapText(final Activity activity, final String text) throws InterruptedException {
        tapText(activity.getWindow().getDecorView(), text);
    }

    public void tapText(final View root, final String text) throws InterruptedException {
        // If the wait fails, the whole view tree is printed before the error is rethrown, so the
        // log shows what was on screen.
        try { await(() -> findText(root, text) != null); } catch (AssertionError e) { dump(root, ""); throw e; }
        View view = findText(root, text);
        // Stops at the first clickable view, or at the top of the tree. A view inside an
        // AdapterView does not click itself; the list gets an item click with its position and id
        // instead.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                // a row of a list: the list takes the tap
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The activity the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity can be taken only once.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or when another class was started, and shows the intent
        // that was found.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void dump(View v, String ind) {
        // Prints one line per view, indented two spaces per level of depth. An id's name is looked
        // up only when the id is positive, because getResourceEntryName needs a real resource.
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " " + (v instanceof TextView ? ((TextView) v).getText() : "") + " shown=" + v.isShown() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    public void stop() {
        // Ends the session that the constructor opened.
        kit.stop();
    }
}
