package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybemex.smarthome.model.usermanagement.ConnectionProfile;
import com.cybemex.smarthome.model.usermanagement.UserCredentials;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.network.SmartHomeClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the app as the launcher starts it: the given activity first, then every activity it and
 * the ones after it start, until none is left to start.
 */
public final class Launcher {
    /** The activities started, in order, each with the controller that drives its lifecycle. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final java.util.Set<Activity> answered = new java.util.HashSet<>();

    /** A new launcher starts the app as a new process does: no activity of it has paused yet. */
    public Launcher() {
        try {
            java.lang.reflect.Field lastPause = com.cybemex.smarthome.ui.application.BaseActivity.class.getDeclaredField("lastPauseTime");
            lastPause.setAccessible(true);
            lastPause.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public Activity launch(Class<? extends Activity> launcher) {
        start(new Intent(RuntimeEnvironment.getApplication(), launcher), true);
        return settle();
    }

    /** Starts the activity that the intent names. */
    public Activity launch(Intent intent) {
        start(intent, true);
        return settle();
    }

    /** Starts the activity that the system resolved for an intent, such as a link. */
    public Activity launch(android.content.pm.ResolveInfo resolved, Intent intent) {
        if (resolved == null) {
            throw new AssertionError("nothing handles " + intent);
        }
        intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        start(intent, true);
        return settle();
    }

    /** Starts what the activities have asked to start, lets time pass, and returns the top one. */
    public Activity settle() {
        for (int round = 0; round < 20; round++) {
            deliverResults();
            startServices();
            List<Intent> started = startedIntents();
            if (started.isEmpty()) {
                Await.networkQuiet();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                boolean answered = deliverResults() | startServices();
                started = startedIntents();
                if (started.isEmpty() && !answered) {
                    break;
                }
            }
            for (Intent next : started) {
                start(next, false);
            }
        }
        return top();
    }

    /** Hands each finished activity's result to the one below it and resumes it, as the system does. */
    private boolean deliverResults() {
        boolean delivered = false;
        for (int i = 1; i < activities.size(); i++) {
            Activity finished = activities.get(i).get();
            if (finished.isFinishing() && answered.add(finished)) {
                delivered = true;
                for (int j = i - 1; j >= 0; j--) {
                    Activity below = activities.get(j).get();
                    if (!below.isFinishing()) {
                        try {
                            shadowOf(below).receiveResult(finished.getIntent(),
                                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                        } catch (RuntimeException notStartedForResult) {
                            // started without asking for a result
                        }
                        // the activity below comes back to the front
                        activities.get(j).pause().resume();

                        Await.networkQuiet();
                        break;
                    }
                }
            }
        }
        return delivered;
    }

    /** Runs the services that the app has started since the last call, as the system does. */
    @SuppressWarnings("unchecked")
    private static boolean startServices() {
        boolean any = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(next.getComponent().getClassName()), next)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            Await.networkQuiet();
            any = true;
        }
        return any;
    }

    /** The activities started since the last call, in the order they were started. */
    private static List<Intent> startedIntents() {
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        return started;
    }

    /** The list with the given id below the view, laid out so that its rows exist. */
    public static android.support.v7.widget.RecyclerView laidOut(View root, int listId) {
        android.support.v7.widget.RecyclerView list = root.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // the window lays it out where it is on the screen again at its next frame
        list.requestLayout();
        return list;
    }

    /** Lays out the list with the given id on the top activity and clicks its row showing the text. */
    public Activity clickRow(int listId, String text) {
        android.support.v7.widget.RecyclerView list = laidOut(top().getWindow().getDecorView(), listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                clickable(list.getChildAt(i)).performClick();
                Await.networkQuiet();
                return settle();
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The view itself when it listens for clicks, else its first descendant that does. */
    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    /** Lets the app's timers run and its requests finish. */
    public static void settleTime() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Await.networkQuiet();
        }
    }

    /** Taps the view with the given id on the top activity, as a user does, then lets the app react. */
    public Activity click(int id) {
        View view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + top().getResources().getResourceEntryName(id) + " on " + top());
        }
        tap(view);
        Await.networkQuiet();
        return settle();
    }

    /** Taps the hub's tab at the position (dashboard, routines, users, settings) on the top activity. */
    public Activity tab(int position) {
        ViewGroup tabs = top().findViewById(com.cybemex.smarthome.prod.release.R.id.main_sliding_tabs);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(position));
        Await.networkQuiet();
        return settle();
    }

    /**
     * Taps the view through its window, as a finger does, after scrolling it into view: its middle,
     * or another part that no other control covers; fails when the view can't be seen or reached.
     */
    public static void tap(View view) {
        // a device draws frames, which run the pages' and lists' scroll animations to their end,
        // before the view is found and after it is scrolled into sight
        View root = view.getRootView();
        drawFrames(root);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        drawFrames(root);
        android.graphics.Rect shown = new android.graphics.Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            throw new AssertionError((view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString())
                    + " can't be seen on the screen");
        }
        // a part of the view that no other control covers, such as a floating button
        float[] at = null;
        for (float[] part : new float[][] {{.5f, .5f}, {.5f, .2f}, {.5f, .8f}, {.2f, .5f}, {.8f, .5f}, {.2f, .2f}, {.8f, .2f}}) {
            float x = shown.left + part[0] * shown.width();
            float y = shown.top + part[1] * shown.height();
            View hit = touched(root, x, y);
            if (hit == view || hit instanceof ViewGroup && isAncestor((ViewGroup) hit, view)) {
                at = new float[] {x, y};
                break;
            }
        }
        if (at == null) {
            throw new AssertionError(view + " is covered by " + touched(root, shown.exactCenterX(), shown.exactCenterY()));
        }
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0], at[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window's frames for 1.2 seconds, which runs its scroll animations to their end. */
    private static void drawFrames(View root) {
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            root.draw(frame);
        }
    }

    /** The clickable view that a touch at the point reaches first: the topmost, deepest one. */
    private static View touched(View view, float x, float y) {
        android.graphics.Rect shown = new android.graphics.Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || !shown.contains((int) x, (int) y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View hit = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private static boolean isAncestor(ViewGroup group, View view) {
        for (android.view.ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == group) {
                return true;
            }
        }
        return false;
    }

    /** The user leaves the app and comes back to it: the top activity stops and resumes. */
    public Activity leaveAndReturn() {
        topController().pause().stop().restart().start().resume();
        return settle();
    }

    public Activity top() {
        ActivityController<? extends Activity> top = topController();
        return top == null ? null : top.get();
    }

    private ActivityController<? extends Activity> topController() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    private void start(Intent intent, boolean taskRoot) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            shadowOf(controller.get()).setIsTaskRoot(taskRoot);
            // An activity that finishes in onCreate is not started or resumed, as on a device.
            controller.create();
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            activities.add(controller);
            Await.until(() -> true);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the app's own client, as a returning user would. */
    public static void signIn(String loginName, String password) {
        AtomicBoolean done = new AtomicBoolean();
        SmartHomeClient.getInstance().login(new UserCredentials(loginName, password), new ResultCallback<ConnectionProfile>() {
            @Override
            protected void onSuccess(ConnectionProfile profile) {
                done.set(true);
            }

            @Override
            protected void onFailure(String message) {
                throw new AssertionError(message);
            }
        });
        Await.until(done::get);
    }

    /** The texts the activity shows: its title, then every visible text of its window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts.add(String.valueOf(activity.getTitle()));
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Presses the positive button of the dialog shown last and lets its listener run. */
    public static void confirmDialog() {
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of a view and its descendants, wherever it lies on the screen. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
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

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
