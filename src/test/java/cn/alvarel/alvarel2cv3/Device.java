package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.LauncherActivity_;
import cn.alvarel.alvarel2cv3.activity.LoginActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPickerActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import schoolserver.SchoolServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric: starts the activities and services the app asks for,
 * keeps the activity stack and lets the main looper and the network run.
 */
public class Device {
    /**
     * One server for the whole JVM, shared by every Device and test; DeviceTestBase resets its
     * data before each test.
     */
    private static SchoolServer server;
    /**
     * Activities in the order they were started; the last one is the top. Finished ones leave
     * through drop(), and the rest leave through close().
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Every activity started so far, in order. */
    public final List<Class<?>> started = new ArrayList<>();
    /** Every running service the app stopped so far, in order. */
    public final List<Class<?>> stopped = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * Compared by identity, because the shadow returns the same last request object on every step.
     * A new request object is answered again even if it equals an earlier one.
     */
    private final java.util.Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Intents that no activity of the app takes, for other apps such as the package installer. */
    public final List<Intent> elsewhere = new ArrayList<>();
    /** The activity that asked for each open one's result. */
    private final Map<Activity, Activity> resultTo = new IdentityHashMap<>();
    /**
     * Registered lazily, on the first addImage.
     */
    private MediaProvider mediaStore;

    public Device() {
        // FileProvider keeps each authority's folders in a static cache, and each test has folders of its own
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If the field cannot be reached, construction fails instead of going on with another
            // test's folders.
            throw new IllegalStateException(e);
        }
    }

    /** The school server's stand-in, one per JVM, on the port of the server_url setting; the *.example hosts through it as proxy. */
    public static synchronized SchoolServer server() throws IOException {
        // The server is started and the proxy is set only on the first call. Later calls return
        // the same instance.
        if (server == null) {
            server = new SchoolServer();
            server.start(8765);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "8765");
        }
        return server;
    }

    /**
     * Builds the activity directly rather than through the app's startActivity, so it never passes
     * through the started-activity queue in step(). It still goes into started.
     */
    public Activity launch(Class<? extends Activity> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public Activity top() {
        // Dropping first means a finishing activity is never returned. The result is null once the
        // stack is empty.
        drop();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the device until the condition holds, or fails after the timeout. */
    public void waitFor(BooleanSupplier condition, long timeoutMillis) {
        // Uses wall-clock time, not the looper's clock. One step always runs before the first
        // check. The deadline is only checked after a failed check, so the wait can overrun by
        // about one step.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; top is " + top());
            }
        }
    }

    /** Runs the device for the given time. */
    public void run(long millis) {
        // A millis of zero or less runs no step.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    public void waitForTop(Class<? extends Activity> cls, long timeoutMillis) {
        waitFor(() -> cls.isInstance(top()), timeoutMillis);
    }

    /**
     * One tick of the device, in this order: publish the top task, idle the looper, advance
     * scrollers, start and stop services, start activities, drop finished ones, answer
     * permissions, then sleep briefly.
     */
    private void step() {
        Application app = RuntimeEnvironment.getApplication();
        Activity top = top();
        if (top != null) {
            // the system's list of running tasks names the activity on top
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top.getComponentName();
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }
        // Moves the main looper's clock on by 50 ms and runs what falls due. Delayed posts
        // therefore fire faster than in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // top() is asked again because idling may have finished the last activity. windows() needs
        // a top to be present.
        if (top() != null) {
            for (View root : windows()) {
                frame(root);
            }
        }
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        // Intents with no component are taken off the queue and ignored.
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                startService(intent);
            }
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            stopService(intent);
        }
        // Robolectric hands the last started first: start them in the order the app did (startActivities)
        Activity caller = top();
        List<Intent> intents = new ArrayList<>();
        List<Boolean> forResult = new ArrayList<>();
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            // Pairs the intent with the caller's for-result record by identity. Records skipped on
            // the way are consumed.
            ShadowActivity.IntentForResult asked = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
            while (asked != null && asked.intent != intent) {
                asked = shadowOf(caller).getNextStartedActivityForResult();
            }
            intents.add(0, intent);
            // Plain startActivity goes through startActivityForResult with requestCode -1, so only
            // non-negative codes expect a result.
            forResult.add(0, asked != null && asked.requestCode >= 0);
        }
        for (int i = 0; i < intents.size(); i++) {
            intent = intents.get(i);
            // a link opens the activity whose intent-filter takes it
            ResolveInfo link = intent.getComponent() == null
                    ? app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) : null;
            if (link != null) {
                intent.setClassName(link.activityInfo.packageName, link.activityInfo.name);
            }
            if (intent.getComponent() == null) {
                // Kept for the test to inspect, never started.
                elsewhere.add(intent);
            } else {
                Activity started = start(intent);
                if (forResult.get(i)) {
                    resultTo.put(started, caller);
                }
            }
        }
        // Removes anything that finished during its own setup in this step.
        drop();
        answerPermissions();
        try {
            // Real time lets background threads, such as HTTP calls to the server, make progress.
            // The interrupt flag is restored, not swallowed.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            // Only the class name of the component is used; the package is ignored.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                // The old top is paused and stopped but stays on the stack, as it would behind a
                // new activity.
                stack.get(stack.size() - 1).pause().stop();
            }
            started.add(cls);
            // setup() runs create, start, postCreate, resume and visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the service once, and lets activities bind to it, then hands it each start. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            // Services are matched by class name. A repeated start only delivers onStartCommand,
            // always with flags 0 and startId 1.
            for (ServiceController<? extends Service> running : services) {
                if (running.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    running.withIntent(intent).startCommand(0, 1);
                    return;
                }
            }
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> service = Robolectric.buildService(cls, intent).create();
            // activities bind to the running service
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    intent.getComponent(), service.get().onBind(intent));
            services.add(service.startCommand(0, 1));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void stopService(Intent intent) {
        // Walks backwards so that remove(i) skips nothing. Every instance of the class is
        // destroyed and recorded once each. An intent with no component stops nothing.
        for (int i = services.size() - 1; i >= 0; i--) {
            Service service = services.get(i).get();
            if (intent.getComponent() != null && service.getClass().getName().equals(intent.getComponent().getClassName())) {
                services.remove(i).destroy();
                stopped.add(service.getClass());
            }
        }
    }

    /** Starts the app and, on its Login screen, types the user name and password and taps login. */
    public void login(String user, String password) {
        launch(LauncherActivity_.class);
        waitForTop(LoginActivity_.class, 20000);
        typeLogin(user, password);
    }

    /** Logs in from the start and waits for Home. */
    public void loginHome(String user, String password) {
        login(user, password);
        waitForTop(HomeIndexActivity_.class, 20000);
    }

    /** Logs in as a parent of more than one child, picks the child at this school in the account picker and waits for Home. */
    public void loginHome(String user, String password, String school) {
        login(user, password);
        waitForText(school, 20000);
        tap(school);
        waitForTop(HomeIndexActivity_.class, 20000);
    }

    /** Taps the Home tab with the given title. */
    public void tab(String name) {
        // A tab matches if any text under the child equals the name, not only the child's own
        // label.
        ViewGroup navigator = top().findViewById(R.id.bottomNavigatorView);
        for (int i = 0; i < navigator.getChildCount(); i++) {
            if (texts(navigator.getChildAt(i)).contains(name)) {
                navigator.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** The shown windows of the activity on top, topmost first: its popups and dialogs, then its own. */
    public List<View> windows() {
        // Needs a top activity. Root names come oldest first, and adding at index 0 puts the
        // newest window, usually a dialog or popup, first. A window counts if it is the decor of
        // the top or if its context unwraps to the top.
        Activity top = top();
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()
                    && (root == top.getWindow().getDecorView() || activityOf(root.getContext()) == top)) {
                roots.add(0, root);
            }
        }
        return roots;
    }

    /** The texts shown in the windows of the activity on top, topmost first. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            texts.addAll(texts(root));
        }
        return texts;
    }

    public void waitForText(String text, long timeoutMillis) {
        waitFor(() -> screenTexts().contains(text), timeoutMillis);
    }

    /**
     * Taps the first shown view with exactly this text in the windows of the activity on top, as a
     * finger would: the nearest clickable view around it, or its row when it is in a list.
     */
    public void tap(String text) {
        // Windows are searched topmost first, so a dialog's text wins over the same text behind
        // it.
        for (View root : windows()) {
            View view = find(root, text);
            if (view != null) {
                tap(view);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + screenTexts());
    }

    public static void tap(View view) {
        // Walking up, the first match wins. A clickable view inside a list row is clicked itself,
        // and the row only gets an item click when nothing below it is clickable. RecyclerView is
        // not an AdapterView, so its rows must be clickable.
        for (View current = view; current != null;
             current = current.getParent() instanceof View ? (View) current.getParent() : null) {
            if (current.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) current.getParent();
                int position = list.getPositionForView(current);
                list.performItemClick(current, position, list.getItemIdAtPosition(position));
                return;
            }
            if (current.isClickable()) {
                current.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap around " + view);
    }

    /** The first shown view in the tree whose text is exactly this. */
    public static View find(View view, String text) {
        // Each node's own visibility is tested, so nothing under a hidden parent is found. The
        // search is depth-first in child order, with exact equality only.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        // Dialogs and popups often carry a wrapped context, such as a theme wrapper. Unwrapping
        // stops at the first Activity, or yields null when none is found.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** On the Login screen on top, types the user name and password and taps login. */
    public void typeLogin(String user, String password) {
        Activity login = top();
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        // Clicks at once; the result only shows after the device runs.
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** The texts a person sees in the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out, so an empty field adds nothing to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Destroys the activities still open, so that nothing of this test stays registered. */
    public void close() {
        // Closes from the top down. Services destroyed here are not added to stopped.
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.remove(i).pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        services.clear();
    }

    /** The person taps "allow" on each permission request. */
    private void answerPermissions() {
        Activity top = top();
        if (top == null) {
            return;
        }
        // Only the latest request per step is seen. If two are made within one step, the earlier
        // one is never answered.
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request != null && answered.add(request)) {
            // Permissions are granted before the callback, so checkSelfPermission inside it
            // already reports them as granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_GRANTED);
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Destroys the finished activities; the one that asked for each one's result gets it before it resumes. */
    private void drop() {
        boolean dropped = false;
        List<Runnable> results = new ArrayList<>();
        // Walks from the top down, so that remove(i) keeps the lower indexes valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity finished = stack.get(i).get();
            if (finished.isFinishing()) {
                Activity caller = resultTo.remove(finished);
                if (caller != null) {
                    // Read when run, after destroy, which is still fine because the shadow keeps
                    // the result code and intent.
                    results.add(() -> shadowOf(caller).receiveResult(finished.getIntent(),
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent()));
                }
                stack.remove(i).pause().stop().destroy();
                dropped = true;
            }
        }
        // As on Android, onActivityResult comes between the new top's restart and its resume.
        if (dropped && !stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1).restart();
            results.forEach(Runnable::run);
            top.resume();
        }
    }

    /** What a drawn frame does for the views that slide or scroll (a drawer opening): moves each scroller on. */
    private static void frame(View view) {
        // Nothing is drawn under Robolectric, so computeScroll is otherwise never called. Drawers
        // and Scroller-driven views would stop midway without this.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Scrolls the lists of the top screen down, as a finger would, until a view shows this text. */
    public void scrollTo(String text, long timeoutMillis) {
        // Each failed try scrolls every list down by half its height, then waitFor runs another
        // step.
        waitFor(() -> {
            if (screenTexts().contains(text)) {
                return true;
            }
            for (View root : windows()) {
                scrollDown(root);
            }
            return false;
        }, timeoutMillis);
    }

    private static void scrollDown(View view) {
        // A view already at its end is searched for inner lists instead. A list that still scrolls
        // is moved without its inner lists. Only RecyclerView and ScrollView count.
        if (view.isShown() && view.canScrollVertically(1) && (view instanceof RecyclerView || view instanceof ScrollView)) {
            view.scrollBy(0, view.getHeight() / 2);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollDown(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A finger's drag on the screen from the middle of the view, by dx and dy, in small steps. */
    public void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates, which are the coordinates the root dispatches
        // in.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // Sent to the root, so normal touch dispatch picks the target by position. That target may
        // be a parent such as a refresh layout.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // 20 moves, 10 ms apart in event time, each covering 1/20 of the distance. For
            // example, dy -300 gives -15 px per move and ends at y - 300. Event times are
            // synthetic, so no real time passes.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs what the gesture posted, such as a load-more request.
        step();
    }

    /** Puts a picture into the device's media store, in the given album, as the camera does; returns its path. */
    public String addImage(String album, String name) throws IOException {
        if (mediaStore == null) {
            mediaStore = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/" + name);
        file.getParentFile().mkdirs();
        // A real 8x8 PNG, so image decoders can read the file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        // The bucket id is the album name itself, so grouping by bucket id groups by album name.
        values.put(MediaStore.Images.Media.BUCKET_ID, album);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // nanoTime only increases within the JVM, so each later image gets a larger value and
        // newest-first sorting follows call order.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.nanoTime());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /** The device's media store: its images table, as the system's media provider answers it. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // An in-memory database, empty on every new provider.
            db = SQLiteDatabase.create(null);
            // The column names equal the MediaStore.Images.Media constants used by addImage and by
            // the app's queries.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query reads the images table.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned uri is the insert uri with the new row id appended; a failed insert
            // appends -1.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deletes and updates change nothing and report 0 rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The first shown view with this text in the nearest container around the first view showing anchor: a row's option by the row's label. */
    public View findNear(String anchor, String text) {
        // Precondition: the anchor is shown in the activity's own window, and the text is
        // somewhere in one of its ancestors. Otherwise the walk ends in an exception at the top.
        // For example, findNear("1.", "A") finds question 1's "A" option, not the first "A" on
        // screen.
        View around = find(top().getWindow().getDecorView(), anchor);
        while (find(around, text) == null) {
            around = (View) around.getParent();
        }
        return find(around, text);
    }

    /** Puts a picture into the media store, taps the add cell of the screen on top and picks that picture in the photo picker. */
    public void pickPhoto(String name) throws IOException {
        addImage("Camera", name);
        waitFor(() -> top().findViewById(R.id.active_img_add) != null, 20000);
        tap(top().findViewById(R.id.active_img_add));
        waitForTop(PhotoPickerActivity_.class, 20000);
        RecyclerView grid = top().findViewById(R.id.rv_photos);
        // Taps adapter position 1, so the grid needs at least two items and that row laid out.
        waitFor(() -> grid.getAdapter().getItemCount() > 1 && grid.findViewHolderForAdapterPosition(1) != null, 20000);
        tap(grid.findViewHolderForAdapterPosition(1).itemView);
        // the button counts the picked of as many as the screen still takes
        waitFor(() -> screenTexts().stream().anyMatch(text -> text.startsWith("完成(1/")), 20000);
        // tap matches whole texts only, so the full text found by prefix is passed.
        tap(screenTexts().stream().filter(text -> text.startsWith("完成(1/")).findFirst().get());
    }
}
