package com.rallaren.oa.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command: runs the program the way Android does, under Robolectric. The manifest's
 * Application is created by the host, then the launcher activity is started; every activity the
 * program starts is started in turn (results go back to the caller), and a short script gives the
 * user's taps, typing and back presses. After each step the screen on top is saved as a PNG and a
 * text dump of its views in target/start/.
 *
 * Script lines (# starts a comment; ${name} is replaced by a value set by "server"):
 *   kitserver NAME [SEED]    start the IM kit's app server stand-in (from its seed file, or the given one)
 *                            and choose it in the kit's server list
 *   server NAME CLASS        start a server stand-in (a class with a static start(int port); its base
 *                            URL is what start returns or its baseUrl()) on a free port, kept as ${NAME}
 *   meetingserver NAME       start the meeting server stand-in and set it as the meeting library's server
 *   pref KEY VALUE           write a string into the program's "config" settings
 *   launch                   start the launcher activity
 *   start CLASS              start an activity of the program by class name
 *   tap ID | type ID TEXT | back | wait MS | shot NAME | expect ACTIVITY
 * Run: mvn test -Dtest=StartRunner -Dstart.script=start/login.txt (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers = new HashMap<>();
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();
    private File outDir;
    private PrintWriter log;
    private int shotNumber;
    private Activity lastActivity;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("start.script", System.getenv("START_SCRIPT"));
        Assume.assumeTrue("no start script given", script != null && !script.isEmpty());
        outDir = new File(System.getProperty("start.out", "target/start"));
        outDir.mkdirs();
        log = new PrintWriter(new FileOutputStream(new File(outDir, "log.txt")), true);
        say("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // a device has an id of its own, which the program sends with each request
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d");
        // the manifest's content provider, which Android creates with the application
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.rallaren.oa.activity.com.squareup.picasso");
        for (String raw : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            for (Map.Entry<String, String> value : values.entrySet()) {
                line = line.replace("${" + value.getKey() + "}", value.getValue());
            }
            say("> " + line);
            try {
                step(line.split("\\s+", 3));
                settle(200);
            } catch (Throwable t) {
                say("  failed: " + t);
                t.printStackTrace(log);
                if (t instanceof AssertionError) {
                    throw (AssertionError) t;
                }
            }
        }
        log.close();
    }

    private void step(String[] args) throws Exception {
        switch (args[0]) {
            case "kitserver": {
                // the IM kit's app server, seeded from its data file, chosen in the kit's own server list;
                // the kit keeps portraits on external storage, which a device has
                org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
                String url = rce.appserver.RceAppServer.fromSeed(args.length > 2 ? new File(args[2]).toPath()
                        : rce.appserver.RceAppServer.defaultSeed()).start();
                cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean bean = new cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean();
                bean.setAddress(url);
                bean.setCheck(true);
                List<cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean> list = new ArrayList<>();
                list.add(bean);
                cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper.cacheList(RuntimeEnvironment.getApplication(), list);
                values.put(args[1], url);
                say("  " + args[1] + " = " + url);
                break;
            }
            case "meetingserver": {
                // the meeting server, in the meeting library's own server setting (read when the meeting part is set up)
                String url = new server.meeting.MeetingServer().start(0).getBaseUrl();
                cn.rongcloud.common.manager.CacheManager.getInstance().cacheMeetingLibServerApi(url);
                values.put(args[1], url);
                say("  " + args[1] + " = " + url);
                break;
            }
            case "server": {
                Class<?> server = Class.forName(args[2]);
                Object started = server.getMethod("start", int.class).invoke(null, 0);
                String url = started instanceof String ? (String) started
                        : String.valueOf(server.getMethod("baseUrl").invoke(started));
                values.put(args[1], url);
                say("  " + args[1] + " = " + url);
                break;
            }
            case "pref":
                RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                        .putString(args[1], args.length > 2 ? args[2] : "").commit();
                break;
            case "launch": {
                Application app = RuntimeEnvironment.getApplication();
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                startActivity(intent, null, -1);
                break;
            }
            case "start":
                startActivity(new Intent().setClassName(RuntimeEnvironment.getApplication(), args[1]), null, -1);
                break;
            case "tap": {
                View view = find(args[1]);
                if (!view.performClick() && view instanceof TextView) {
                    say("  no click listener on " + args[1]);
                }
                break;
            }
            case "type":
                ((EditText) find(args[1])).setText(args.length > 2 ? args[2] : "");
                break;
            case "back": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (!stack.isEmpty()) {
                    top().get().onBackPressed();
                }
                break;
            }
            case "wait":
                settle(Long.parseLong(args[1]));
                break;
            case "shot":
                shot(args.length > 1 ? args[1] : "screen");
                break;
            case "expect": {
                String name = stack.isEmpty() ? "(none)" : top().get().getClass().getSimpleName();
                if (!name.equals(args[1])) {
                    throw new AssertionError("expected " + args[1] + " on top, found " + name);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + args[0]);
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the main looper (and its delayed tasks) for about ms milliseconds while servers answer. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /**
     * Starts what the program started and closes what it finished, handing results back. Robolectric
     * keeps each start twice (plain and with its request code), newest first: both are taken together
     * and the starts run in the order the program made them.
     */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            List<Intent> intents = new ArrayList<>();
            List<Integer> codes = new ArrayList<>();
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                ShadowActivity.IntentForResult withCode = lastActivity == null ? null
                        : shadowOf(lastActivity).getNextStartedActivityForResult();
                intents.add(0, started);
                codes.add(0, withCode == null ? -1 : withCode.requestCode);
            }
            ActivityController<? extends Activity> caller = stack.isEmpty() ? null : top();
            for (int i = 0; i < intents.size(); i++) {
                startActivity(intents.get(i), caller, codes.get(i));
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    close(controller);
                    changed = true;
                }
            }
        }
    }

    private void startActivity(Intent intent, ActivityController<? extends Activity> caller, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            say("  outside the program: " + intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) {
                    destroy(stack.remove(stack.size() - 1));
                }
            } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == type) {
                        while (stack.size() > i) {
                            destroy(stack.remove(stack.size() - 1));
                        }
                        break;
                    }
                }
            }
            if (!stack.isEmpty() && !top().get().isFinishing()) {
                top().pause().stop();
            }
            say("  start " + type.getSimpleName() + (requestCode >= 0 ? " for result " + requestCode : ""));
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            lastActivity = controller.get();
            stack.add(controller);
            if (caller != null && requestCode >= 0) {
                callers.put(controller, caller);
                requestCodes.put(controller, requestCode);
            }
            controller.setup();
        } catch (Throwable t) {
            say("  could not start " + component.getClassName() + ": " + t);
            t.printStackTrace(log);
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        boolean wasTop = top() == controller;
        stack.remove(controller);
        ActivityController<? extends Activity> caller = callers.remove(controller);
        Integer requestCode = requestCodes.remove(controller);
        ShadowActivity shadow = shadowOf(controller.get());
        say("  finish " + controller.get().getClass().getSimpleName());
        if (caller != null && stack.contains(caller)) {
            say("  result " + shadow.getResultCode() + " to " + caller.get().getClass().getSimpleName()
                    + " (request " + requestCode + ")");
            shadowOf(caller.get()).receiveResult(controller.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }
        destroy(controller);
        if (wasTop && !stack.isEmpty() && !top().get().isFinishing()) {
            try {
                top().restart().resume();
            } catch (Throwable t) {
                say("  could not resume " + top().get().getClass().getSimpleName() + ": " + t);
            }
        }
    }

    private void destroy(ActivityController<? extends Activity> controller) {
        try {
            controller.pause().stop().destroy();
        } catch (Throwable t) {
            say("  could not destroy " + controller.get().getClass().getSimpleName() + ": " + t);
        }
    }

    /** Finds a view by id name, in the dialog on top first, then in the top activity. */
    private View find(String idName) {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View view = dialog.getWindow().getDecorView().findViewById(id);
            if (view != null) {
                return view;
            }
        }
        View view = top().get().getWindow().getDecorView().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top().get().getClass().getSimpleName());
        }
        return view;
    }

    private void shot(String name) throws IOException {
        if (stack.isEmpty()) {
            say("  no screen");
            return;
        }
        Activity activity = top().get();
        CharSequence toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            say("  last toast: " + toast);
        }
        String base = String.format("%02d-%s-%s", ++shotNumber, name, activity.getClass().getSimpleName());
        save(activity.getWindow().getDecorView(), base);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            save(dialog.getWindow().getDecorView(), base + "-dialog");
        }
    }

    private void save(View root, String base) throws IOException {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            height = Math.max(1, root.getMeasuredHeight());
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(outDir, base + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder dump = new StringBuilder();
        dump(root, 0, dump);
        Files.write(new File(outDir, base + ".txt").toPath(), dump.toString().getBytes(StandardCharsets.UTF_8));
        say("  saved " + base);
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                out.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() == View.INVISIBLE) {
            out.append(" (invisible)");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            } else if (hint != null && hint.length() > 0) {
                out.append(" hint \"").append(hint).append('"');
            }
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private void say(String text) {
        System.out.println("[start] " + text);
        if (log != null) {
            log.println(text);
        }
    }
}
