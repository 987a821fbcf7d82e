package cn.rongcloud.rce.kit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.lib.KitServerAccess;

import java.util.function.Consumer;

/**
 * The kit's screens against its app-server stand-in: logs the seed user in and registers the kit's message
 * providers as the OA login does, then finds and taps views by their text.
 */
public final class KitScreens {
    public final KitServerAccess kit;

    public KitScreens() throws Exception {
        this(null);
    }

    /** start: the program's own start of the kit against the stand-in's address (see KitServerAccess). */
    public KitScreens(Consumer<String> start) throws Exception {
        kit = new KitServerAccess(start);
        kit.login("zhangsan", "123456");
        ProviderConfig.init(RuntimeEnvironment.getApplication());
    }

    public void await(KitServerAccess.Check check) throws InterruptedException {
        kit.await(check);
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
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

    /** Waits until the text shows, then taps it, or the nearest clickable view around it. */
    public void tapText(final Activity activity, final String text) throws InterruptedException {
        final View root = activity.getWindow().getDecorView();
        try { await(() -> findText(root, text) != null); } catch (AssertionError e) { dump(root, ""); throw e; }
        View view = findText(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The activity the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void dump(View v, String ind) {
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " " + (v instanceof TextView ? ((TextView) v).getText() : "") + " shown=" + v.isShown() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    public void stop() {
        kit.stop();
    }
}
