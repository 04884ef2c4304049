/*
 * Drives the app under Robolectric as a device and its user would. The constructor resets the
 * app's single instances, points external storage at a test folder, turns AsyncTask execution into
 * a queue, and binds one MusicPlayerService for the app. settle then runs that queue, the
 * started-service intents and the main-thread messages until nothing new appears. Screens are kept
 * as a stack of ActivityControllers: launch and tap push onto it, and back and close pop from it.
 * The lookup helpers walk the front screen's views by text, description or class.
 */
package com.lorrazo.cjthesmoothdjplayer;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrazo.cjthesmoothdjplayer.data.source.LocalMediaScanner;
import com.lorrazo.cjthesmoothdjplayer.data.source.MediaScanner;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.view.MusicPlayerActivity;
import com.lorrazo.cjthesmoothdjplayer.service.MusicPlayerService;
import com.lorrazo.cjthesmoothdjplayer.util.PermissionFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of the system and the user around the app in Robolectric: a storage folder, songs
 * the media player knows, background work run when the test says, the playback service bound, the
 * storage permission answered, screens started and finished, and what the front screen shows.
 */
public class Device {

    public final Application application = RuntimeEnvironment.getApplication();
    public final File storage;
    public final MusicPlayerService service;
    /**
     * AsyncTask work waits here until settle runs it, in the order it was queued.
     */
    private final Deque<Runnable> background = new ArrayDeque<>();
    /**
     * Stack of started screens; the top one is the front screen.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /**
     * Robolectric keeps static fields from test to test, so the app's single instances start anew.
     */
    public Device(File storage) throws ReflectiveOperationException {
        // Each class must declare a static field named instance, or getDeclaredField throws and
        // the device is not built.
        for (Class<?> type : new Class<?>[]{StorageBrowser.class, MediaScanner.class,
                SongListLoader.class, LocalMediaScanner.class, PermissionFragment.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        this.storage = storage;
        // The app's external storage directory becomes this test folder.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // The executor only records each task, so background work runs on the test thread when
        // settle is called.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // With false, unbindService does not call onServiceDisconnected on the app's connection.
        shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
        // One service is created here, and every bindService for its component receives its
        // binder, so the app and the test drive the same instance.
        service = Robolectric.setupService(MusicPlayerService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MusicPlayerService.class), service.onBind(null));
    }

    /**
     * Makes a song file, with the tags the metadata reader gives for it and the length the media
     * player plays; null tags are left out.
     */
    public File song(String path, String title, String artist, int duration) throws IOException {
        // The file is empty; the shadows below supply its tags and length, keyed by its full path
        // string.
        File file = file(path);
        String name = file.getPath();
        if (title != null) {
            ShadowMediaMetadataRetriever.addMetadata(name, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        }
        if (artist != null) {
            ShadowMediaMetadataRetriever.addMetadata(name, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        }
        ShadowMediaMetadataRetriever.addMetadata(name, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(duration));
        // MediaInfo takes the length and a preparation delay of 0, so the shadow player can
        // prepare this path and play it for duration milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(name), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file;
    }

    public File file(String path) throws IOException {
        File file = new File(storage, path);
        // Parent folders are made as needed: file("Rock/a.mp3") creates storage/Rock, then an
        // empty a.mp3 in it.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * Runs the queued background work and whatever it posts to the main thread, until all is done.
     */
    public void settle() {
        ShadowApplication shadowApplication = shadowOf(application);
        // Each pass drains the background queue, delivers started-service intents such as
        // notification actions to the service, and idles the main looper for 20 ms; passes repeat
        // while any of that queued more work.
        do {
            Runnable task;
            while ((task = background.poll()) != null) {
                task.run();
            }
            Intent started;
            while ((started = shadowApplication.getNextStartedService()) != null) {
                // Each intent is passed as a fresh start, with flags 0 and start id 1.
                service.onStartCommand(started, 0, 1);
            }
            // idleFor also moves the paused looper's clock forward 20 ms on each pass, so delayed
            // posts that fall due in that time run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (!background.isEmpty() || shadowApplication.peekNextStartedService() != null);
    }

    /**
     * Settles until the condition holds, for the work that runs on threads of its own (cursor loads).
     */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 tries, 10 ms apart, about five seconds in all; if the condition still fails
        // it returns quietly and the test's own check reports it.
        for (int tries = 0; tries < 500 && !condition.getAsBoolean(); tries++) {
            Thread.sleep(10);
            settle();
        }
    }

    public void play(long milliseconds) {
        // Moves the main looper's clock forward by the given span, running the service's
        // once-a-second progress posts that fall within it, then settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
        settle();
    }

    /**
     * The playback notification that the service shows last.
     */
    public Notification notification() {
        List<Notification> shown = shadowOf((NotificationManager)
                application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last entry in the shadow manager's list; with no notification shown this throws.
        return shown.get(shown.size() - 1);
    }

    public void notificationAction(String title) throws PendingIntent.CanceledException {
        for (Notification.Action action : notification().actions) {
            // Action titles are CharSequences, hence contentEquals; every action with this title
            // is sent, and settle delivers its service intent.
            if (title.contentEquals(action.title)) {
                action.actionIntent.send();
            }
        }
        settle();
    }

    /**
     * Starts the app as the launcher does.
     */
    public MusicPlayerActivity launch() {
        // setup carries the activity through create, start and resume, so the permission fragment
        // is attached before settle runs its work.
        screens.push(Robolectric.buildActivity(MusicPlayerActivity.class).setup());
        settle();
        return (MusicPlayerActivity) front();
    }

    public void answerPermission(boolean grant) {
        Activity activity = front();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting in the shadow application as well makes later permission checks pass; a
            // denial changes nothing there.
            shadowOf(application).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    public Activity front() {
        return screens.peek().get();
    }

    /**
     * Taps the shown view with this text or description, lets the app settle, and opens a screen
     * that the tap started.
     */
    public void tap(String label) {
        press(label);
        settle();
        Intent next = shadowOf(application).getNextStartedActivity();
        // Only explicit intents open a screen; an implicit one is left unhandled.
        if (next != null && next.getComponent() != null) {
            ActivityController<? extends Activity> below = screens.peek();
            // Pauses the lower screen, sets up the new one, then stops the lower one, in the order
            // Android uses when one activity covers another.
            below.pause();
            screens.push(Robolectric.buildActivity(activityClass(next), next).setup());
            below.stop();
            settle();
        }
    }

    /**
     * Clicks the shown view with this text or description, or the clickable view around it.
     */
    public void press(String label) {
        View view = find(front().getWindow().getDecorView(), label);
        if (view == null) {
            throw new AssertionError("Nothing shows " + label + ": " + screen());
        }
        // Climbs from the matched view to its nearest clickable ancestor, which handles texts that
        // sit inside clickable rows.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Presses Back; a screen that finishes uncovers the one below it, and the last one leaves the
     * app.
     */
    public void back() {
        front().onBackPressed();
        settle();
        // The last screen stays on the stack when it finishes, so finished() can still report it.
        if (front().isFinishing() && screens.size() > 1) {
            ActivityController<? extends Activity> top = screens.pop();
            top.pause();
            // The uncovered screen restarts and resumes before the finished one is stopped and
            // destroyed, as on a device, so its onResume runs again.
            screens.peek().restart().resume();
            top.stop().destroy();
            settle();
        }
    }

    public boolean finished() {
        return front().isFinishing();
    }

    public ActivityController<? extends Activity> close() {
        ActivityController<? extends Activity> top = screens.pop();
        // Full teardown; the returned controller lets a test inspect the destroyed activity.
        top.pause().stop().destroy();
        settle();
        return top;
    }

    /**
     * Rows of the list on the front screen, each as its texts joined by " | ".
     */
    public List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = find(front().getWindow().getDecorView(), RecyclerView.class);
        // Only attached children count, so rows that are not laid out are absent; a hidden list
        // gives no rows.
        if (list != null && list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(String.join(" | ", texts(list.getChildAt(i))));
            }
        }
        return rows;
    }

    /**
     * What the front screen shows: its rows and the other texts and control descriptions.
     */
    public String screen() {
        // The first line is the screen title, then one line for each shown text, row or described
        // control.
        StringBuilder out = new StringBuilder(front().getTitle() + "\n");
        describe(front().getWindow().getDecorView(), out);
        return out.toString();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView adds its text and is not descended into; for example, a row with title Song
        // and artist Me gives [Song, Me], which rows() joins as Song | Me.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The checks run in this order, so a clickable group with a description is printed in
        // brackets and its children are skipped.
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                out.append("  row: ").append(String.join(" | ", texts(((RecyclerView) view).getChildAt(i)))).append('\n');
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null && view.isClickable()) {
            out.append("  [").append(view.getContentDescription()).append("]\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match on text or content description, depth first in child order; the first match
        // wins, and hidden subtrees are skipped.
        if ((view instanceof TextView && label.contentEquals(((TextView) view).getText()))
                || label.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Unlike the search by label, this one does not check visibility.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named in the started intent; a name that is not on the classpath
            // fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
