/*
 * Drives the app from a script under Robolectric, keeping its own activity stack in place of the
 * system's. run prepares device state, then for each script line fills in kept values, dispatches
 * step and calls settle. settle pumps the main looper and calls follow, which turns recorded
 * starts into activities on stack, remembering caller and request code. follow also closes
 * finished activities and hands their results back. Views are looked up through windows, find and
 * best, and reach rejects any view off screen. shot and save write PNGs and text dumps, and say
 * logs every event to standard output and log.txt.
 */
package com.rallaren.oa.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The start command: runs the program the way Android does, under Robolectric. The manifest's
 * Application is created by the host, then the launcher activity is started; every activity the
 * program starts is started in turn (results go back to the caller), and a short script gives the
 * user's taps, typing and back presses. After each step the screen on top is saved as a PNG and a
 * text dump of its views in target/start/.
 *
 * Script lines (# starts a comment; ${name} is replaced by a value set by "server", "smscode" or "keep"):
 *   kitserver NAME [SEED]    start the IM kit's app server stand-in (from its seed file, or the given one,
 *                            whose ${name}s are filled in) and choose it in the kit's server list
 *   server NAME CLASS        start a server stand-in (a class with a static start(int port); its base
 *                            URL is what start returns or its baseUrl()) on a free port, kept as ${NAME}
 *   meetingserver NAME       start the meeting server stand-in and set it as the meeting library's server
 *   meetingguest PHONE NAME  a second user of this machine joins the meeting on screen from their own phone
 *   pref KEY VALUE           write a string into the program's "config" settings
 *   prefs FILE KEY VALUE     write a string into another settings file
 *   launch                   start the launcher activity
 *   start CLASS [KEY=VALUE ...] [FILE]  start an activity of the program by class name, with string extras
 *                            (and a file handed to it to view)
 *   tap ID | type ID TEXT (an EditText or a SearchView) | back | wait MS | shot NAME | expect ACTIVITY
 *   tapitem LIST_ID N        tap the Nth visible item (from 0) of a list, a RecyclerView or a plain bar
 *   taptext TEXT             tap the first view showing TEXT (else its clickable parent or list item)
 *   longtap ID|TEXT | menu ITEM_ID|N | dialogitem N|TEXT, popupitem N (an entry of a dialog or drop-down)
 *   drag LIST_ID FROM TO | swipe ID (a stroke across it) | tapat ID X Y (a touch at X%, Y% of the view)
 *   grant [PERMISSION]       the user allows it (or what the pending prompt asks) and the prompt is answered
 *   smscode NAME TO          keep as ${NAME} the code the OA server stand-in sent to TO by SMS
 *   meetingcode ID MOBILE    type into ID the code the meeting server stand-in sent to MOBILE
 *   keep NAME ID             keep as ${NAME} the text that view ID shows
 *   pick FILE                answer the pending request to another app (a picker, the camera) with FILE
 *   notification [TEXT]      pull down the shade: save it as a shot and tap the notification showing TEXT
 *   picktime HH:MM           turn the time picker of the dialog on top to that time
 *   pull LIST_ID             a finger pulls the list down (its pull layout's, SwipeRefreshLayout's or XRecyclerView's refresh)
 *   gallery FILE             put the picture in the phone's gallery (MediaStore), where album pickers list it
 * Views are looked up in the top activity and the dialogs and popup windows over it; of several views
 * with one id, the one on screen is taken. tap, type, tapitem, taptext, longtap and tapat reach only a view on
 * screen (scrolled into view by its scrolling parents), else the step fails with "not on screen". A file or page
 * the program hands to another app to view goes to the phone's viewer, which logs it. An activity that the
 * manifest doesn't list doesn't start.
 * Run: mvn test -Dtest=StartRunner -Dstart.script=start/login.txt (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /**
     * The activities the runner started, bottom first; top() is the last entry. Entries leave only
     * through close, or through destroy under the clear flags in startActivity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * For each activity started for a result, the activity that was on top when it started. close
     * hands the result there if that caller is still on the stack.
     */
    private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers = new HashMap<>();
    /**
     * The request code of each such start. It is removed together with its caller in close and
     * used there only in the log line.
     */
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    /**
     * Values kept by keep, such as server addresses, codes and view texts. fill substitutes them
     * into script lines, and served treats those beginning with http as server base URLs.
     */
    private final Map<String, String> values = new HashMap<>();
    private File outDir;
    private PrintWriter log;
    /**
     * Counts shots and shade captures, so saved files sort in the order taken: 01-..., 02-...
     */
    private int shotNumber;
    /**
     * The newest activity built. follow asks its shadow for the request code of each pending
     * start.
     */
    private Activity lastActivity;
    /**
     * The objects the server classes' start returned; smscode searches them for an OaServer.
     */
    private final List<Object> servers = new ArrayList<>();
    private server.meeting.MeetingServer meetingServer;
    /**
     * How many of the application's shown toasts are already logged. After each step only those
     * past this index are logged.
     */
    private int toastsSeen;
    /**
     * Keys of notifications already logged. A tapped auto-cancel notification's key is removed, so
     * a repost under it is logged again.
     */
    private final Set<String> notificationsSeen = new HashSet<>();
    /**
     * The permission request grant last answered, so a second grant does not answer the same
     * prompt twice.
     */
    private ShadowActivity.PermissionsRequest answered;
    /** The program's pending request to another app (a picker, the camera), answered by "pick". */
    private Intent asked;
    /**
     * The activity that made the pending request; pick refuses if it has left the stack.
     */
    private ActivityController<? extends Activity> askedBy;

    @Test
    public void run() throws Exception {
        // The script path comes from the start.script property, else from START_SCRIPT. With
        // neither, the assumption skips the test instead of failing it.
        String script = System.getProperty("start.script", System.getenv("START_SCRIPT"));
        Assume.assumeTrue("no start script given", script != null && !script.isEmpty());
        outDir = new File(System.getProperty("start.out", "target/start"));
        outDir.mkdirs();
        // the screens of an earlier run go, so that the folder shows this run only
        for (File old : outDir.listFiles()) {
            old.delete();
        }
        // Autoflush is on, so every line reaches log.txt even when an assertion ends the run
        // before close.
        log = new PrintWriter(new FileOutputStream(new File(outDir, "log.txt")), true);
        say("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // a device has an id of its own, which the program sends with each request
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d");
        // and its shared storage mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // and a camera app, which the "pick" step answers for
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registering a resolver for ACTION_IMAGE_CAPTURE lets resolveActivity match an app
        // outside the package. startActivity then leaves the capture without a component and
        // records it for pick.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // the manifest's content provider, which Android creates with the application
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.rallaren.oa.activity.com.squareup.picasso");
        // FileProvider is created from the provider info the package manager holds, fetched with
        // GET_META_DATA, so its meta-data is present at creation.
        Robolectric.buildContentProvider(androidx.core.content.FileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .getProviderInfo(new ComponentName(RuntimeEnvironment.getApplication(), androidx.core.content.FileProvider.class), android.content.pm.PackageManager.GET_META_DATA));
        // and the phone's gallery (MediaStore's pictures), which "gallery" fills
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // the device's speaker plays each sound (a second long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (String raw : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Values are filled in before splitting, so a kept value that contains spaces becomes
            // several words.
            line = fill(line);
            say("> " + line);
            try {
                // Words are split on runs of whitespace. After a step, settle runs the program for
                // 200 ms so its reactions and new screens happen before the next line.
                step(line.split("\\s+"));
                settle(200);
            } catch (Throwable t) {
                say("  failed: " + t);
                t.printStackTrace(log);
                // Only an AssertionError, such as a failed expect, ends the run. Any other failure
                // is logged with its stack trace and the script goes on.
                if (t instanceof AssertionError) {
                    throw (AssertionError) t;
                }
            }
            // each toast that this step showed, in turn
            List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                // The shadow keeps a toast's text in a private field, read here by reflection. A
                // toast with no text but a custom view is logged by that view's texts.
                java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
                text.setAccessible(true);
                Object shown = text.get(org.robolectric.shadow.api.Shadow.extract(toasts.get(toastsSeen)));
                View view = toasts.get(toastsSeen).getView();
                say("  toast: " + (shown != null ? shown : view != null ? texts(view) : ""));
            }
            for (StatusBarNotification posted : shade().getActiveNotifications()) {
                // Set.add returns false for a key already logged, so each notification is logged
                // once while it stays posted.
                if (notificationsSeen.add(posted.getKey())) {
                    say("  notification: " + shown(posted.getNotification()));
                }
            }
        }
        log.close();
    }

    private void step(String[] args) throws Exception {
        switch (args[0]) {
            case "kitserver": {
                // the IM kit's app server, seeded from its data file, chosen in the kit's own server list;
                // the kit keeps portraits on external storage, which a device has (mounted)
                org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
                org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
                // the seed names the other servers started before by their ${NAME} (the moments server's address)
                java.nio.file.Path seed = Files.createTempFile("seed", ".json");
                // The seed, given or the server's default, is read as text and has its ${NAME}s
                // filled in. It is then written to a temp file that fromSeed loads, so servers
                // started earlier can be named in it.
                Files.write(seed, fill(new String(Files.readAllBytes(args.length > 2 ? new File(args[2]).toPath()
                        : rce.appserver.RceAppServer.defaultSeed()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                String url = rce.appserver.RceAppServer.fromSeed(seed).start();
                cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean bean = new cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean();
                bean.setAddress(url);
                bean.setCheck(true);
                List<cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean> list = new ArrayList<>();
                list.add(bean);
                cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper.cacheList(RuntimeEnvironment.getApplication(), list);
                // Kept under NAME, so later lines and served can use the address.
                keep(args[1], url);
                break;
            }
            case "meetingserver": {
                // the meeting server, in the meeting library's own server setting (read when the meeting part is set up)
                meetingServer = new server.meeting.MeetingServer().start(0);
                String url = meetingServer.getBaseUrl();
                cn.rongcloud.common.manager.CacheManager.getInstance().cacheMeetingLibServerApi(url);
                keep(args[1], url);
                break;
            }
            case "server": {
                Class<?> server = Class.forName(args[2]);
                // The class's static start(int) is called with port 0. A String result is the base
                // URL; otherwise baseUrl() on the returned object supplies it.
                Object started = server.getMethod("start", int.class).invoke(null, 0);
                String url = started instanceof String ? (String) started
                        : String.valueOf(server.getMethod("baseUrl").invoke(started));
                // The returned object is kept, because smscode searches these for an OaServer.
                servers.add(started);
                keep(args[1], url);
                break;
            }
            case "pref":
            case "prefs": {
                // pref KEY VALUE: the program's "config" settings; prefs FILE KEY VALUE: another settings file
                int key = args[0].equals("prefs") ? 2 : 1;
                RuntimeEnvironment.getApplication().getSharedPreferences(key == 2 ? args[1] : "config", Context.MODE_PRIVATE)
                        .edit().putString(args[key], rest(args, key + 1)).commit();
                break;
            }
            case "launch": {
                Application app = RuntimeEnvironment.getApplication();
                // The launch intent comes from the manifest's launcher entry. It is started with
                // no caller and request code -1, so no result goes back.
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                startActivity(intent, null, -1);
                break;
            }
            case "start": {
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), args[1]);
                for (int i = 2; i < args.length; i++) {
                    // Words with = become string extras split at the first =, so a value may
                    // itself contain =. For example, id=a=b puts extra id with value a=b.
                    int eq = args[i].indexOf('=');
                    if (eq < 0) {
                        // a file handed to it to view, as another app hands one (ACTION_VIEW)
                        File file = new File(args[i]).getAbsoluteFile();
                        // The MIME type is guessed from the file name, with
                        // application/octet-stream when the name gives none.
                        String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
                        intent.setAction(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type != null ? type : "application/octet-stream");
                        continue;
                    }
                    intent.putExtra(args[i].substring(0, eq), args[i].substring(eq + 1));
                }
                startActivity(intent, null, -1);
                break;
            }
            case "tap": {
                View view = reach(find(args[1]));
                // performClick returns false when no listener handled the click. Only for a
                // TextView, buttons included, is that logged, as a sign the tap did nothing.
                if (!view.performClick() && view instanceof TextView) {
                    say("  no click listener on " + args[1]);
                }
                break;
            }
            case "type": {
                View view = reach(find(args[1]));
                // An EditText gets the rest of the line as its text. Any other view gets
                // setQuery(text, false) by reflection, so it must have that method, and false
                // leaves the query unsubmitted.
                if (view instanceof EditText) {
                    ((EditText) view).setText(rest(args, 2));
                    ((EditText) view).setSelection(((EditText) view).length()); // the caret after the typed text, as typing leaves it
                } else {
                    // a SearchView (the platform's or AppCompat's)
                    view.getClass().getMethod("setQuery", CharSequence.class, boolean.class).invoke(view, rest(args, 2), false);
                }
                break;
            }
            case "tapitem": {
                View list = find(args[1]);
                // item takes the Nth laid-out child, not the adapter position, and reach then
                // requires that child to be on screen.
                View item = reach(item(list, Integer.parseInt(args[2])));
                if (!itemClick(item)) {
                    say("  no click listener in the item");
                }
                break;
            }
            case "taptext":
                // The text must equal a whole TextView's text. clickUp then climbs to the nearest
                // view that handles a click.
                clickUp(reach(findText(rest(args, 1))));
                break;
            case "longtap": {
                // by id (a list: its Nth visible item, from 0), else the first view showing that text
                View view = id(args[1]) != 0 ? find(args[1]) : findText(rest(args, 1));
                if (view instanceof AdapterView || view instanceof RecyclerView) {
                    view = item(view, args.length > 2 ? Integer.parseInt(args[2]) : 0);
                }
                longPress(reach(view));
                break;
            }
            case "menu":
                // by id name, or the number of an item the program adds in code
                if (!shadowOf(top().get()).clickMenuItem(args[1].matches("\\d+") ? Integer.parseInt(args[1]) : id(args[1]))) {
                    say("  menu item " + args[1] + " not handled");
                }
                break;
            case "dialogitem":
            case "popupitem": {
                // an entry of the list in the window on top (a dialog, a drop-down list), by position or text
                List<View> windows = windows();
                // windows always ends with the activity's own window, so fewer than two means
                // nothing is over it. The first entry is the newest window.
                if (windows.size() < 2) {
                    throw new IllegalArgumentException("no dialog or drop-down list");
                }
                String entry = rest(args, 1);
                View list = best(windows.get(0), AdapterView.class::isInstance);
                // A number picks item N of the first AdapterView in that window. When the window
                // has no list, or the entry is not a number, the entry is matched as shown text.
                View view = entry.matches("\\d+") && list != null ? item(list, Integer.parseInt(entry)) : best(windows.get(0), showing(entry));
                if (view == null) {
                    throw new IllegalArgumentException("no entry " + entry);
                }
                clickUp(view);
                break;
            }
            case "drag": {
                // a finger held on item FROM (its long press starts the drag), moved onto item TO and lifted
                View list = find(args[1]);
                View to = item(list, Integer.parseInt(args[3]));
                longPress(item(list, Integer.parseInt(args[2])));
                // The drop point is the centre of item TO. getX and getY are relative to the list,
                // which is the view the stroke goes to.
                float x = to.getX() + to.getWidth() / 2f, y = to.getY() + to.getHeight() / 2f;
                // The stroke opens with a move, not a down, because the long press already began
                // the gesture. It moves to that centre and lifts there.
                stroke(list, MotionEvent.ACTION_MOVE, x, y, x, y);
                break;
            }
            case "swipe": {
                // one stroke across the view, as a finger signing
                View view = find(args[1]);
                // Points are hundredths of the view's size: a down at 20%, 50%, a zigzag between
                // 35% and 65% of the height, and an up at 80%, 50%.
                float w = view.getWidth() / 100f, h = view.getHeight() / 100f;
                stroke(view, MotionEvent.ACTION_DOWN, 20 * w, 50 * h, 30 * w, 35 * h, 40 * w, 65 * h, 50 * w, 35 * h,
                        60 * w, 65 * h, 70 * w, 35 * h, 80 * w, 50 * h);
                break;
            }
            case "tapat": {
                View view = reach(find(args[1]));
                // X and Y are percentages; on a view 400 pixels wide, 25 gives x 100. A down and
                // an up at the same point make the tap.
                float x = view.getWidth() * Float.parseFloat(args[2]) / 100, y = view.getHeight() * Float.parseFloat(args[3]) / 100;
                stroke(view, MotionEvent.ACTION_DOWN, x, y, x, y);
                break;
            }
            case "grant": {
                // the user allows the permission (or all that the pending prompt asks for)
                Activity activity = top().get();
                // Read before anything is granted, so the prompt answered is the one the activity
                // raised last.
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (args.length > 1) {
                    // A bare name such as CAMERA gets the android.permission. prefix; a name
                    // containing a dot is used as given.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(args[1].contains(".") ? args[1] : "android.permission." + args[1]);
                }
                // Only a request not answered before is answered. All its permissions are granted,
                // and the results array is all zeros, which is PERMISSION_GRANTED for each.
                if (request != null && request != answered) {
                    answered = request;
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                            new int[request.requestedPermissions.length]);
                }
                break;
            }
            case "smscode": {
                // smscode NAME TO: the code the OA server stand-in sent to TO, as read off the phone's SMS
                String code = servers.stream().filter(com.rallaren.oa.server.OaServer.class::isInstance)
                        .map(server -> ((com.rallaren.oa.server.OaServer) server).lastCode(args[args.length - 1]))
                        .filter(java.util.Objects::nonNull).findFirst().orElse(null);
                // The code comes from the first OaServer holding one for the last word on the
                // line. When none has a code, String.valueOf keeps the text null.
                keep(args[1], String.valueOf(code));
                break;
            }
            case "meetingcode":
                ((EditText) find(args[1])).setText(meetingServer.codeFor(args[2]));
                break;
            case "meetingguest":
                // meetingguest PHONE NAME: a second user of this machine joins the meeting on screen from their own
                // phone's meeting app, as the meeting tests bring one in (this machine runs one call screen)
                cn.rongcloud.sealmeeting.MeetingServerRule.joinAsSecondUser(meetingServer, top().get(), args[1], rest(args, 2));
                break;
            case "keep":
                // The view must be a TextView, or the cast fails; its current text is kept.
                keep(args[1], String.valueOf(((TextView) find(args[2])).getText()));
                break;
            case "picktime": {
                // the user turns the time picker of the dialog on top to HH:MM
                android.widget.TimePicker picker = (android.widget.TimePicker) all(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .stream().filter(v -> v instanceof android.widget.TimePicker).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no time picker showing"));
                // The first TimePicker anywhere in the latest dialog's tree is set from HH:MM
                // split at the colon. For example, 09:30 sets hour 9 and minute 30.
                picker.setHour(Integer.parseInt(args[1].split(":")[0]));
                picker.setMinute(Integer.parseInt(args[1].split(":")[1]));
                break;
            }
            case "pick":
                pick(new File(rest(args, 1)).getAbsoluteFile());
                break;
            case "gallery": {
                // a picture the user has on the phone: copied to its shared Pictures folder and listed in the gallery
                File picture = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), new File(rest(args, 1)).getName());
                // Only the file's name is kept. The picture is copied into external Pictures,
                // replacing a file of that name, and appended to Gallery's list.
                picture.getParentFile().mkdirs();
                Files.copy(new File(rest(args, 1)).toPath(), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                Gallery.pictures.add(picture);
                say("  in the gallery: " + picture);
                break;
            }
            case "pull": {
                // a finger pulls the list down: the XRecyclerView stand-in refreshes, a pull layout around the list
                // (or the list itself) gets the stroke
                View view = reach(find(args[1]));
                // An XRecyclerView is refreshed directly, with no gesture.
                if (view instanceof com.jcodecraeer.xrecyclerview.XRecyclerView) {
                    ((com.jcodecraeer.xrecyclerview.XRecyclerView) view).refresh();
                    break;
                }
                // Climbs to the nearest ancestor whose class name contains Refresh, or to the
                // topmost View parent when there is none, and sends the pull there.
                while (!view.getClass().getName().contains("Refresh") && parent(view) != null) {
                    view = parent(view);
                }
                float x = view.getWidth() / 2f, h = view.getHeight() / 100f;
                // A downward stroke at the horizontal centre from 10% to 80% of the height; the
                // repeated last point is where the finger lifts.
                stroke(view, MotionEvent.ACTION_DOWN, x, 10 * h, x, 20 * h, x, 40 * h, x, 60 * h, x, 80 * h, x, 80 * h);
                // the spinner reaches its place (its animation ends, which starts SwipeRefreshLayout's refresh)
                java.lang.reflect.Method ended = View.class.getDeclaredMethod("onAnimationEnd");
                // onAnimationEnd is protected in View, so it is made callable by reflection. Each
                // child with a running animation gets it, and then that animation is cleared.
                ended.setAccessible(true);
                for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                    View spinner = ((ViewGroup) view).getChildAt(i);
                    if (spinner.getAnimation() != null) {
                        ended.invoke(spinner);
                        spinner.clearAnimation();
                    }
                }
                break;
            }
            case "notification":
                notification(rest(args, 1));
                break;
            case "back": {
                // A dialog over the top screen takes the back press first; otherwise the top
                // activity does. With an empty stack, nothing happens.
                Dialog dialog = shownDialog();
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
                // Without a name, the shot is called screen.
                shot(args.length > 1 ? args[1] : "screen");
                break;
            case "expect": {
                // Simple class names are compared, so expect takes LoginActivity rather than the
                // full name. An empty stack counts as (none).
                String name = stack.isEmpty() ? "(none)" : top().get().getClass().getSimpleName();
                if (!name.equals(args[1])) {
                    throw new AssertionError("expected " + args[1] + " on top, found " + name);
                }
                break;
            }
            default:
                // An unknown step throws IllegalArgumentException, which run logs without stopping
                // the script.
                throw new IllegalArgumentException("unknown step " + args[0]);
        }
    }

    /**
     * Fails with IndexOutOfBoundsException when the stack is empty.
     */
    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the main looper (and its delayed tasks) for about ms milliseconds while servers answer. */
    private void settle(long ms) throws Exception {
        // Rounds of a 50 ms looper advance, a follow and a 20 ms real sleep repeat until ms of
        // wall time have passed. The do loop still runs one round for ms 0. A final idle and
        // follow pick up what the last round posted.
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
        // Repeats until a pass neither starts nor closes anything, since a new screen may start
        // another or finish itself.
        boolean changed = true;
        while (changed) {
            changed = false;
            List<Intent> intents = new ArrayList<>();
            List<Integer> codes = new ArrayList<>();
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Each start is paired with the next for-result record of lastActivity. When there
                // is none the code is -1, meaning no result is wanted.
                ShadowActivity.IntentForResult withCode = lastActivity == null ? null
                        : shadowOf(lastActivity).getNextStartedActivityForResult();
                // Robolectric hands starts back newest first. Inserting at 0 restores the order
                // the program made them: starts A then B come out B, A and are run A, B.
                intents.add(0, started);
                codes.add(0, withCode == null ? -1 : withCode.requestCode);
            }
            // Every start in a pass gets the same caller, the top before any of them ran.
            ActivityController<? extends Activity> caller = stack.isEmpty() ? null : top();
            for (int i = 0; i < intents.size(); i++) {
                startActivity(intents.get(i), caller, codes.get(i));
                changed = true;
            }
            // Closing is tried only when the pass started nothing, from the top down. The loop
            // stops after one close, so the next pass reads the stack afresh.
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
        Application app = RuntimeEnvironment.getApplication();
        // A chooser is looked through to the intent it wraps, so a view request inside it reaches
        // the viewer check.
        Intent view = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        // Only an intent with no component, a VIEW action and a file, content or http(s) URI
        // counts as a viewer request. A URI with no scheme gives null, which fails the match. A
        // viewer request is logged and starts no activity.
        if (intent.getComponent() == null && view != null && Intent.ACTION_VIEW.equals(view.getAction()) && view.getData() != null
                && String.valueOf(view.getData().getScheme()).matches("file|content|https?")) {
            // a file or page handed to the phone's viewer or browser, which stands outside the program
            Uri data = view.getData();
            // An http address under a kept server base is fetched through served. File and content
            // URIs are read through the content resolver, whose bytes replace that value. A read
            // failure is logged and the earlier value kept.
            byte[] bytes = served(data.toString());
            try (java.io.InputStream in = data.getScheme().startsWith("http") ? null : app.getContentResolver().openInputStream(data)) {
                bytes = in != null ? in.readAllBytes() : bytes;
            } catch (IOException | RuntimeException e) {
                say("  unreadable: " + e);
            }
            say("  viewer: " + ("file".equals(data.getScheme()) ? data.getPath() : data) + " (" + (view.getType() != null ? view.getType()
                    : java.net.URLConnection.guessContentTypeFromName(data.getPath())) + ", " + (bytes == null ? "no size: not a stand-in's address" : bytes.length + " bytes") + ")");
            return;
        }
        // An implicit intent is resolved. Only a match in this package is made explicit, so other
        // apps' activities, such as the camera, stay without a component.
        android.content.pm.ResolveInfo resolved = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (resolved != null && resolved.activityInfo.packageName.equals(app.getPackageName())) {
            intent.setClassName(app, resolved.activityInfo.name);
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            say("  outside the program: " + intent);
            // Kept as the pending request only when a caller wants a result; pick answers it
            // later.
            if (caller != null && requestCode >= 0) {
                asked = intent;
                askedBy = caller;
            }
            return;
        }
        try {
            // Throws NameNotFoundException for an activity the manifest lacks; that case is caught
            // below.
            app.getPackageManager().getActivityInfo(component, 0);
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // CLEAR_TASK empties the whole stack. CLEAR_TOP removes the newest instance of the
            // same class and everything above it: with stack A B C, starting A with CLEAR_TOP
            // empties the stack before the new A is added.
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
            // The screen being covered is paused and stopped unless it is already finishing, in
            // which case close destroys it later.
            if (!stack.isEmpty() && !top().get().isFinishing()) {
                top().pause().stop();
            }
            say("  start " + type.getSimpleName() + (requestCode >= 0 ? " for result " + requestCode : ""));
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // Recorded before setup, so the starts the new screen makes while it is created are
            // read from its shadow in follow.
            lastActivity = controller.get();
            stack.add(controller);
            if (caller != null && requestCode >= 0) {
                callers.put(controller, caller);
                requestCodes.put(controller, requestCode);
                // as Android does for a start for result: the started screen knows its caller
                shadowOf(controller.get()).setCallingActivity(caller.get().getComponentName());
            }
            // setup runs create, start and resume only after the stack and caller are recorded. A
            // screen that finishes during creation is therefore found by follow's close pass with
            // its caller known.
            controller.setup();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // as Android's ActivityNotFoundException: only an activity the manifest lists starts
            say("  not in the manifest: " + component.getClassName());
        } catch (Throwable t) {
            say("  could not start " + component.getClassName() + ": " + t);
            t.printStackTrace(log);
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        // Whether it was on top decides whether the screen below is resumed once it goes.
        boolean wasTop = top() == controller;
        stack.remove(controller);
        ActivityController<? extends Activity> caller = callers.remove(controller);
        Integer requestCode = requestCodes.remove(controller);
        ShadowActivity shadow = shadowOf(controller.get());
        say("  finish " + controller.get().getClass().getSimpleName());
        // A result is delivered only if the caller is still on the stack. It carries the finished
        // screen's own intent, result code and result data.
        if (caller != null && stack.contains(caller)) {
            say("  result " + shadow.getResultCode() + " to " + caller.get().getClass().getSimpleName()
                    + " (request " + requestCode + ")");
            shadowOf(caller.get()).receiveResult(controller.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }
        destroy(controller);
        // The screen now on top is restarted and resumed unless it is finishing too; in that case
        // the next follow pass closes it.
        if (wasTop && !stack.isEmpty() && !top().get().isFinishing()) {
            try {
                top().restart().resume();
            } catch (Throwable t) {
                say("  could not resume " + top().get().getClass().getSimpleName() + ": " + t);
            }
        }
    }

    private void destroy(ActivityController<? extends Activity> controller) {
        // Lifecycle failures are logged, not thrown, so one failing screen does not stop the rest
        // from closing.
        try {
            controller.pause().stop().destroy();
        } catch (Throwable t) {
            say("  could not destroy " + controller.get().getClass().getSimpleName() + ": " + t);
        }
    }

    private static int id(String idName) {
        Context context = RuntimeEnvironment.getApplication();
        // Returns 0 when the package has no id of that name; find and longtap treat 0 as not an
        // id.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    /** The rest of a script line from its word n on. */
    private static String rest(String[] args, int n) {
        // From the words tap x hello world with n 2, gives hello world; n past the end gives an
        // empty string.
        return n < args.length ? String.join(" ", java.util.Arrays.asList(args).subList(n, args.length)) : "";
    }

    /** The windows over the top activity (its dialogs and popup windows), newest first, then the activity's. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity top = top().get();
        try {
            // The platform's WindowManagerGlobal holds every attached root view in its private
            // mViews list. A copy is read by reflection, so windows attached meanwhile do not
            // disturb the loop.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
            field.setAccessible(true);
            List<?> views = new ArrayList<>((List<?>) field.get(global));
            // Walks newest first. A window is kept if it is shown, belongs to the top activity or
            // to no activity, and is not any stacked activity's own decor view. The top activity's
            // decor is appended last.
            for (int i = views.size() - 1; i >= 0; i--) {
                View window = (View) views.get(i);
                Context owner = owner(window.getContext());
                if (window.isShown() && (owner == top || !(owner instanceof Activity))
                        && stack.stream().noneMatch(c -> c.get().getWindow().peekDecorView() == window)) {
                    windows.add(window);
                }
            }
        } catch (ReflectiveOperationException e) {
            say("  no window list: " + e);
        }
        windows.add(top.getWindow().getDecorView());
        return windows;
    }

    /** Finds a view by id name in the windows on top; of several, the one on screen. */
    private View find(String idName) {
        int id = id(idName);
        // An unknown id name fails at once instead of searching for id 0.
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        return inWindows(v -> v.getId() == id, "no view " + idName);
    }

    /** The first view in the windows on top that shows the text (not a field being typed in). */
    private View findText(String text) {
        return inWindows(showing(text), "no view showing " + text);
    }

    private View inWindows(Predicate<View> match, String otherwise) {
        // Windows are tried newest first, so a view in a dialog wins over one with the same id in
        // the activity below.
        for (View window : windows()) {
            View view = best(window, match);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException(otherwise + " on " + top().get().getClass().getSimpleName());
    }

    private static Predicate<View> showing(String text) {
        // EditTexts are left out, so text typed into a field is not taken for a label. The whole
        // text must match.
        return v -> v instanceof TextView && !(v instanceof EditText) && v.isShown() && text.contentEquals(((TextView) v).getText());
    }

    /** Of the views under root that match, the first on screen, else the first shown, else the first. */
    private static View best(View root, Predicate<View> match) {
        List<View> found = all(root).stream().filter(match).collect(Collectors.toList());
        // getGlobalVisibleRect is false when no part of the view is visible, so the first
        // preference is a view actually on screen.
        return found.stream().filter(v -> v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())).findFirst()
                .orElse(found.stream().filter(View::isShown).findFirst().orElse(found.isEmpty() ? null : found.get(0)));
    }

    /** The view and all views under it. */
    private static List<View> all(View view) {
        List<View> views = new ArrayList<>(Collections.singletonList(view));
        // Depth first, each parent before its children, so best's first match is the earliest in
        // layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    /**
     * The view as a user's finger reaches it: it and its parents shown, with a size, first scrolled into view by
     * the scrolling parents that hold it (a scroll view, a list), then at least partly inside the screen.
     */
    private View reach(View view) {
        // requestRectangleOnScreen with immediate set asks the scrolling parents to bring the
        // whole view in, and 50 ms of looper time lets the scroll apply.
        android.graphics.Rect seen = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        if (view.isShown() && !seen.isEmpty()) {
            view.requestRectangleOnScreen(seen, true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        // Fails if the view or an ancestor is hidden, it has no size, or its visible rectangle
        // misses the display. intersect also trims seen to the screen.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(seen)
                || !seen.intersect(0, 0, screen.widthPixels, screen.heightPixels)) {
            String name = texts(view);
            try {
                // getResourceEntryName throws for a view with no resource name, which leaves its
                // texts as the name.
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException unnamed) {
                // a view without an id is named by its texts
            }
            throw new IllegalStateException("not on screen: " + name + (view.isShown() ? "" : " (hidden)"));
        }
        return view;
    }

    /** The Nth visible item (from 0) of a list, a RecyclerView or a plain bar. */
    private View item(View list, int n) {
        // getChildAt returns null past the last child. The error then reports how many children
        // are shown and, for an AdapterView, how many items its adapter holds.
        View item = list instanceof ViewGroup ? ((ViewGroup) list).getChildAt(n) : null;
        if (item == null) {
            // rows that have no room on the screen aren't shown, though the adapter holds them
            throw new IllegalArgumentException("no item " + n + " in " + list.getClass().getSimpleName() + " (" + (list instanceof ViewGroup
                    ? ((ViewGroup) list).getChildCount() : 0) + " shown" + (list instanceof AdapterView ? ", " + ((AdapterView<?>) list).getCount() + " in its adapter)" : ")"));
        }
        say("  item " + n + ": " + texts(item));
        return item;
    }

    /** Clicks the view, else its nearest clickable parent, else the item click of the list that holds it. */
    private void clickUp(View view) {
        for (View v = view; v != null; v = parent(v)) {
            // A view counts as clickable if it has a click listener, or if it is a clickable
            // Checkable such as a CheckBox, which toggles on performClick.
            if (v.hasOnClickListeners() || v instanceof android.widget.Checkable && v.isClickable()) {
                v.performClick();
                return;
            }
            // At a list item the climb stops. The list's item click is tried, and if nothing
            // answers, no view above the item is clicked.
            if (v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView) {
                if (itemClick(v)) {
                    return;
                }
                break;
            }
        }
        say("  no click listener for " + texts(view));
    }

    private static View parent(View view) {
        return view.getParent() instanceof View ? (View) view.getParent() : null;
    }

    /** The item click of the list that holds the item, else the click of the first view in it that listens. */
    private static boolean itemClick(View item) {
        if (item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            // performItemClick returns false when the list has no item click listener. The first
            // view inside the item with its own click listener is then clicked instead.
            int position = list.getPositionForView(item);
            if (list.performItemClick(item, position, list.getItemIdAtPosition(position))) {
                return true;
            }
        }
        View inner = best(item, View::hasOnClickListeners);
        return inner != null && inner.performClick();
    }

    /** A finger held on the view: the nearest view around it with a long-click listener, or its list's item. */
    private void longPress(View view) throws ReflectiveOperationException {
        // Whether a view has a long-click listener is not public, so the private ListenerInfo
        // field and its mOnLongClickListener are read by reflection.
        java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
        java.lang.reflect.Field longClick = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnLongClickListener");
        info.setAccessible(true);
        longClick.setAccessible(true);
        for (View v = view; v != null; v = parent(v)) {
            if (info.get(v) != null && longClick.get(info.get(v)) != null) {
                v.performLongClick();
                return;
            }
            // An AdapterView with an item long-click listener has that listener called directly,
            // with the item's position and id.
            if (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        say("  no long-click listener for " + texts(view));
    }

    /** A finger at points of the view (x, y pairs): the first gets the given action, it moves on and lifts at the last. */
    private static void stroke(View view, int first, float... xy) {
        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? first : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event uses the same down time and event time, and each is recycled after
            // dispatch.
            MotionEvent event = MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Answers the program's pending request to another app as the platform's picker or camera would: a
     * capture writes the file where EXTRA_OUTPUT points, a picker hands back the file's Uri.
     */
    private void pick(File file) throws IOException {
        if (asked == null || !stack.contains(askedBy)) {
            throw new IllegalStateException("no request to another app pending");
        }
        Intent result = new Intent();
        // For a capture with EXTRA_OUTPUT, the file is copied to that URI and the result is empty.
        // For a picker, the file's URI becomes the result's data.
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), out);
            }
        } else {
            result.setData(Uri.fromFile(file));
        }
        say("  result " + Activity.RESULT_OK + " to " + askedBy.get().getClass().getSimpleName() + ": " + file);
        // The result goes back with the original request intent, which the shadow uses to find the
        // request code. The request is then cleared, so a second pick fails.
        shadowOf(askedBy.get()).receiveResult(asked, Activity.RESULT_OK, result);
        asked = null;
    }

    private static NotificationManager shade() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private static String shown(Notification notification) {
        // Title and text joined by |; a missing one shows as null.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /**
     * The user pulls down the shade: its notifications (newest first, drawn as the platform draws them) are saved
     * as a shot; given a text, the notification showing it is tapped: its content intent is sent and, when it
     * cancels itself, it leaves the shade.
     */
    private void notification(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout list = new LinearLayout(app);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xffe0e0e0);
        StatusBarNotification tapped = null;
        for (StatusBarNotification posted : shade().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // Each notification is redrawn by recovering its Builder and applying its content
            // view. Adding each at index 0 reverses the order of the active notifications.
            list.addView(Notification.Builder.recoverBuilder(app, notification).createContentView().apply(app, list), 0);
            // When several match, the last one in the active list is the one tapped.
            if (!text.isEmpty() && shown(notification).contains(text)) {
                tapped = posted;
            }
        }
        if (list.getChildCount() == 0) {
            TextView none = new TextView(app);
            none.setText("没有通知");
            none.setPadding(24, 24, 24, 24);
            list.addView(none);
        }
        // The shade counts as a shot, so its file number follows on from the screen shots.
        save(list, String.format("%02d-notification-Shade", ++shotNumber));
        if (text.isEmpty()) {
            return;
        }
        if (tapped == null) {
            throw new IllegalArgumentException("no notification showing " + text);
        }
        say("  tap notification: " + shown(tapped.getNotification()));
        // The content intent is sent as a tap sends it; whatever it starts is taken up by follow
        // during the step's settle.
        tapped.getNotification().contentIntent.send();
        if ((tapped.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            // An auto-cancel notification is removed from the shade and dropped from
            // notificationsSeen, so a later post under the same key is logged again.
            shade().cancel(tapped.getTag(), tapped.getId());
            notificationsSeen.remove(tapped.getKey());
        }
    }

    /** The texts a view shows, for the log. */
    private static String texts(View view) {
        // Joins the non-empty, shown texts under the view with |, used to name views in log lines
        // and errors.
        return all(view).stream().filter(v -> v instanceof TextView && v.isShown() && ((TextView) v).length() > 0)
                .map(v -> String.valueOf(((TextView) v).getText())).collect(Collectors.joining(" | "));
    }

    /** The activity a context belongs to, else the context itself. */
    private static Context owner(Context context) {
        // Unwraps ContextWrapper layers until an Activity or a wrapper with no base. A dialog's
        // themed wrapper around an activity gives that activity.
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper
                && ((android.content.ContextWrapper) context).getBaseContext() != null) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The newest dialog still showing over the top screen (a loading dialog closed since may be newer). */
    private Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks newest first and returns the first dialog still showing that belongs to the top
        // activity or to no activity. An empty stack gives null.
        for (int i = shown.size() - 1; i >= 0 && !stack.isEmpty(); i--) {
            Context owner = owner(shown.get(i).getContext());
            if (shown.get(i).isShowing() && (owner == top().get() || !(owner instanceof Activity))) {
                return shown.get(i);
            }
        }
        return null;
    }

    private void shot(String name) throws IOException {
        if (stack.isEmpty()) {
            say("  no screen");
            return;
        }
        Activity activity = top().get();
        // The third save, named login over LoginActivity, is 03-login-LoginActivity; a showing
        // dialog is saved next to it with -dialog added.
        String base = String.format("%02d-%s-%s", ++shotNumber, name, activity.getClass().getSimpleName());
        save(activity.getWindow().getDecorView(), base);
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            save(dialog.getWindow().getDecorView(), base + "-dialog");
        }
    }

    private void save(View root, String base) throws IOException {
        // A view never laid out, such as the shade list, is measured at exactly 480 wide and at
        // most 800 high. It is then laid out at its measured height, at least 1 pixel.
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
        // Gone views and their children are left out of the dump; invisible ones are listed and
        // marked.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        // Named by its resource entry, or by the bare number when the name lookup throws.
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
        if (view instanceof android.webkit.WebView) {
            // the address or HTML the program gave it, and the text of the page a stand-in serves there
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) view);
            // Data loaded with a base URL takes precedence over plain loadData.
            String html = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadData() != null ? web.getLastLoadData().data : null;
            byte[] page = served(web.getLastLoadedUrl());
            // The served page's text has script, style and title blocks, tags and &nbsp; replaced
            // by spaces and whitespace collapsed, so the dump shows readable words.
            out.append(web.getLastLoadedUrl() != null ? " url " + web.getLastLoadedUrl() : "")
                    .append(html != null ? " html \"" + html.replaceAll("\\s+", " ") + '"' : "")
                    .append(page != null ? " page \"" + new String(page, StandardCharsets.UTF_8).replaceAll("(?s)<(script|style|title).*?</\\1>|<[^>]*>|&nbsp;", " ")
                            .replaceAll("\\s+", " ").trim() + '"' : "");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Shows the text, else the hint, so an empty field still says what it is for.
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

    /** What a stand-in server (started by the script) serves at the address, else null. */
    private byte[] served(String address) {
        // Only an address that starts with a kept http value is fetched; any other address, or
        // null, gives null.
        if (address == null || values.values().stream().noneMatch(base -> base.startsWith("http") && address.startsWith(base))) {
            return null;
        }
        try (java.io.InputStream in = new java.net.URL(address).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            // A failed fetch returns the exception's text as bytes, so the log and dump show the
            // reason rather than nothing.
            return ("(" + e + ")").getBytes(StandardCharsets.UTF_8);
        }
    }

    /** The phone's gallery (MediaStore's pictures): what "gallery" put there and what the program saved there. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static, so the step code can add pictures while Robolectric owns the provider instance.
         * onCreate clears it, so each run starts with an empty gallery.
         */
        static final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            pictures.clear();
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The requested columns are served; with no projection, _ID and DATA. Rows run from
            // the last added to the first, with the list index as _ID and as both dates, so later
            // pictures sort as newer.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns != null ? columns
                    : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = pictures.size() - 1; i >= 0; i--) {
                File file = pictures.get(i);
                Map<String, Object> row = Map.of(MediaStore.Images.Media._ID, i, MediaStore.Images.Media.DATA, file.getPath(),
                        MediaStore.Images.Media.DISPLAY_NAME, file.getName(), MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Pictures",
                        MediaStore.Images.Media.SIZE, file.length(), MediaStore.Images.Media.DATE_ADDED, i, MediaStore.Images.Media.DATE_MODIFIED, i);
                // Each row takes only the requested columns from the map; a column the map lacks
                // gives null.
                cursor.addRow(java.util.Arrays.stream(cursor.getColumnNames()).map(row::get).toArray());
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // A saved picture is listed under its display name in Pictures. The returned URI ends
            // in its list index, which openFile reads back.
            pictures.add(new File(dir, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)));
            return android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size() - 1);
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The id in the URI indexes pictures, so only ids that insert or query handed out are
            // valid.
            return android.os.ParcelFileDescriptor.open(pictures.get((int) android.content.ContentUris.parseId(uri)),
                    android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates are ignored and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The text with each ${NAME} replaced by the value kept under NAME. */
    private String fill(String text) {
        for (Map.Entry<String, String> value : values.entrySet()) {
            // Every kept name is replaced wherever ${NAME} appears; names never kept stay as
            // written.
            text = text.replace("${" + value.getKey() + "}", value.getValue());
        }
        return text;
    }

    private void keep(String name, String value) {
        values.put(name, value);
        say("  " + name + " = " + value);
    }

    private void say(String text) {
        System.out.println("[start] " + text);
        // Before run opens log.txt, lines go only to standard output.
        if (log != null) {
            log.println(text);
        }
    }
}
