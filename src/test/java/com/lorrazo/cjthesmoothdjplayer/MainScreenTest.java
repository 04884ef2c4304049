/*
 * Drives the main browsing activity under Robolectric on a simulated device whose storage is a
 * temporary folder. The tests tap, press back and answer the permission request, then check the
 * listed rows, the progress bar, the up arrow, the mini player and the playback service. Most
 * tests go through start(), which grants permission and clears the first-run preference so that
 * browsing reads the file system. The later tests call StorageBrowser and SongListLoader directly.
 * They check pages of ten listed entries, which folders count as holding music, how moving up
 * walks back through the opened folders, and how next and previous wrap around.
 */
package com.lorrazo.cjthesmoothdjplayer;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.PageListener;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.view.MusicPlayerActivity;
import com.lorrazo.cjthesmoothdjplayer.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher screen, browsing storage for music as a user does, and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * JUnit makes a new directory before each test and deletes it afterwards, so files written
     * through device never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Device device;

    @Before
    public void setUp() throws Exception {
        // The storage root lives inside the temporary folder, and the paths passed to song and
        // file below are relative to it.
        device = new Device(folder.newFolder("storage"));
        // The Rock song is tagged and runs 65000 ms, so its row reads "Alpha | Ann · 1:05". b.mp3
        // has no tags, so its row falls back to the file name with 0:05.
        device.song("Music/Rock/a.mp3", "Alpha", "Ann", 65000);
        device.song("Music/b.mp3", null, null, 5000);
        // The dot-prefixed song, the text files and the folders with no music in them
        // (Music/Empty, Docs) exist to be left out: Internal Storage lists only Music, and Music
        // lists only Rock and b.mp3.
        device.song("Music/.hidden.mp3", "Hidden", null, 1000);
        device.file("Music/notes.txt");
        device.file("Music/Empty/readme.txt");
        device.file("Docs/readme.txt");
    }

    /**
     * Starts the app and grants storage permission; the scan that follows would switch browsing to
     * the database, which MusicLibraryTest covers, so these tests browse the file system.
     */
    private MusicPlayerActivity start() {
        MusicPlayerActivity activity = device.launch();
        device.answerPermission(true);
        // commit() writes synchronously, so the false value is already stored when the test's
        // first tap runs.
        device.application.getSharedPreferences("musicPlayerDataSourcePreference", 0).edit()
                .putBoolean("isFirstRunOrResetDone", false).commit();
        return activity;
    }

    private static List<String> sorted(String... rows) {
        // Copies the array into a mutable list so it can be sorted; sort(null) uses natural String
        // order, which lets the test compare rows whose on-screen order it does not fix.
        List<String> list = new ArrayList<>(Arrays.asList(rows));
        list.sort(null);
        return list;
    }

    private List<String> sortedRows() {
        List<String> rows = device.rows();
        rows.sort(null);
        return rows;
    }

    private boolean upArrowShows() {
        // The screen text shows buttons as their description in square brackets, as the "[Play or
        // pause]" checks elsewhere show.
        return device.screen().contains("[Navigate up]");
    }

    @Test
    public void startAsksForStorageAndListsTheRootsOnceGranted() {
        MusicPlayerActivity activity = device.launch();
        // Launching alone asks for both read and write storage permission, and the list stays
        // empty until the request is answered.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(Arrays.asList(), device.rows());

        device.answerPermission(true);

        assertEquals(Arrays.asList("Internal Storage", "SD Card"), device.rows());
    }

    @Test
    public void startWithPermissionDeniedListsNothingAndSaysSo() {
        MusicPlayerActivity activity = device.launch();
        // A denial leaves the list empty and shows the permission_denied string as a toast.
        device.answerPermission(false);

        assertEquals(Arrays.asList(), device.rows());
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAFolderListsItsMusicFoldersAndSongsWhileTheProgressBarShows() {
        MusicPlayerActivity activity = start();
        ProgressBar progressBar = Device.find(activity.getWindow().getDecorView(), ProgressBar.class);
        RecyclerView list = Device.find(activity.getWindow().getDecorView(), RecyclerView.class);

        device.press("Internal Storage");
        // The looper runs only 20 ms after the press, so the folder load is still under way: the
        // progress bar shows and the list is hidden until settle lets the load finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        device.settle();
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(Arrays.asList("Music"), device.rows());

        device.tap("Music");
        // Music lists the Rock subfolder and b.mp3 only; .hidden.mp3, notes.txt and Empty (which
        // holds only a text file) are left out.
        assertEquals(sorted("Rock", "b.mp3 | 0:05"), sortedRows());
    }

    @Test
    public void laterPagesOfAFolderArriveOnTheirOwn() throws Exception {
        // 1285 songs at ten entries a page make 129 pages, numbered 0 to 128, and the last page
        // holds 5 entries.
        for (int i = 0; i < 1285; i++) {
            device.song("Music/Many/" + i + ".mp3", "Song " + i, null, 1000);
        }
        MusicPlayerActivity activity = start();
        device.tap("Internal Storage");
        device.tap("Music");
        // Page 128 is the first whose number is not a cached box; memory is collected before it
        // loads. The pages load in turn on the main thread.
        int[] pages = {0};
        // Each AsyncTask is posted to the main looper instead of running on a background executor.
        // The counter sits in an array because a lambda can capture only effectively final locals.
        // It calls System.gc() just before the task counted 128 runs.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(() -> {
            if (pages[0]++ == 128) {
                System.gc();
            }
            task.run();
        }));
        device.tap("Many");

        RecyclerView list = Device.find(activity.getWindow().getDecorView(), RecyclerView.class);
        // After a single tap the adapter must hold all 1285 songs, so every later page has to load
        // without any further user action.
        assertEquals(1285, list.getAdapter().getItemCount());
    }

    @Test
    public void songRowsShowTitleArtistDurationAndArt() throws Exception {
        start();
        device.tap("Internal Storage");
        device.tap("Music");
        assertTrue(device.rows().contains("b.mp3 | 0:05"));

        device.tap("Rock");
        // 65000 ms is shown as 1:05, and the artist and duration are joined by a middle dot.
        assertEquals(Arrays.asList("Alpha | Ann \u00b7 1:05"), device.rows());
        RecyclerView list = Device.find(device.front().getWindow().getDecorView(), RecyclerView.class);
        Drawable art = Device.find(list.getChildAt(0), ImageView.class).getDrawable();
        assertEquals(R.drawable.ic_music_black_48dp, shadowOf(art).getCreatedFromResId());

        File broken = device.file("Music/Rock/broken.mp3");
        // Reading this file's metadata throws, yet the listing still includes it by file name with
        // 0:00, and Alpha still plays afterwards.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new IllegalArgumentException());
        // Leaving Rock and opening it again makes it list anew, this time with broken.mp3 in it.
        device.back();
        device.tap("Rock");
        assertEquals(sorted("Alpha | Ann \u00b7 1:05", "broken.mp3 | 0:00"), sortedRows());
        device.tap("Alpha");
        assertTrue(device.service.isPlaying());
    }

    @Test
    public void backAndTheUpArrowGoToTheParentFolderUntilTheRootsWhereBackLeaves() {
        start();
        assertFalse(upArrowShows());
        device.tap("SD Card");
        // SD Card has nothing in it here, and back from it returns to the two roots without the up
        // arrow.
        assertEquals(Arrays.asList(), device.rows());
        device.back();
        assertEquals(Arrays.asList("Internal Storage", "SD Card"), device.rows());
        assertFalse(upArrowShows());
        device.tap("Internal Storage");
        device.tap("Music");
        device.tap("Rock");
        assertTrue(upArrowShows());

        device.back();
        assertEquals(sorted("Rock", "b.mp3 | 0:05"), sortedRows());
        // The up arrow goes to the parent folder just as back does: from Music to Internal
        // Storage, which lists only Music.
        device.tap("Navigate up");
        assertEquals(Arrays.asList("Music"), device.rows());
        assertTrue(upArrowShows());
        device.back();
        assertEquals(Arrays.asList("Internal Storage", "SD Card"), device.rows());
        assertFalse(upArrowShows());
        // Back at the roots finishes the activity only on the next press, after the up arrow has
        // already gone.
        assertFalse(device.finished());

        device.back();
        assertTrue(device.finished());
    }

    @Test
    public void pickingASongShowsTheMiniPlayerAndPlaysIt() {
        MusicPlayerActivity activity = start();
        device.tap("Internal Storage");
        device.tap("Music");
        device.tap("Rock");
        // Before any song is picked, the screen has no play-or-pause control.
        assertFalse(device.screen().contains("[Play or pause]"));

        device.tap("Alpha");

        // Picking a song adds its title, its artist and the play-or-pause control to the end of
        // the screen text, ahead of the toolbar title and the up arrow.
        assertTrue(device.screen().endsWith("  Alpha\n  Ann\n  [Play or pause]\n  Music Player\n  [Navigate up]\n"));
        ImageView playPause = (ImageView) Device.find(activity.getWindow().getDecorView(), "Play or pause");
        // The pause icon shows while the service is playing.
        assertEquals(R.drawable.ic_pause_black_48dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertTrue(device.service.isPlaying());
        assertEquals(new File(device.storage, "Music/Rock/a.mp3").getPath(), device.service.getCurrentPath());
    }

    @Test
    public void leavingStopsTheScreensLoadsAndTheIdlePlaybackService() {
        start();
        device.tap("Internal Storage");
        device.tap("Music");
        device.tap("Rock");
        device.tap("Alpha");
        // Pressing play or pause here pauses the song that is playing, so the service is idle.
        // Pressing Rock then starts a load that close does not allow to finish.
        device.press("Play or pause");
        device.back();
        RecyclerView list = Device.find(device.front().getWindow().getDecorView(), RecyclerView.class);
        device.press("Rock");

        device.close();

        // The list still holds the two Music rows (Rock and b.mp3), so the cancelled Rock load
        // never replaced them.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(MusicPlayerService.class.getName(),
                shadowOf(device.application).getNextStoppedService().getComponent().getClassName());
        // Closing the activity stops MusicPlayerService and unbinds exactly one connection.
        assertEquals(1, shadowOf(device.application).getUnboundServiceConnections().size());
    }

    @Test
    public void comingBackFromNowPlayingTheScreenShowsTheTrackAndStateThereAndFollowsChangesAgain() throws Exception {
        // With c.mp3 added, Rock holds Alpha and then Gamma, so Next from Alpha reaches Gamma, and
        // Next from Gamma wraps back to Alpha.
        device.song("Music/Rock/c.mp3", "Gamma", "Gus", 2000);
        MusicPlayerActivity activity = start();
        device.tap("Internal Storage");
        device.tap("Music");
        device.tap("Rock");
        device.tap("Alpha");
        device.tap("Ann");
        device.tap("Next");
        device.back();

        // After Next on the now-playing screen and back, nothing is playing and no mini player
        // shows. Play from the notification then brings up Gamma with the pause icon.
        assertFalse(device.service.isPlaying());
        assertFalse(device.screen().contains("[Play or pause]"));
        device.notificationAction("Play or pause");
        assertTrue(device.screen().contains("  Gamma\n  Gus\n  [Play or pause]"));
        ImageView playPause = (ImageView) Device.find(activity.getWindow().getDecorView(), "Play or pause");
        assertEquals(R.drawable.ic_pause_black_48dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        device.notificationAction("Next");
        assertTrue(device.screen().contains("  Alpha\n  Ann\n  [Play or pause]"));
    }

    @Test
    public void pagesHoldTenListedEntriesWhateverWasSkipped() throws Exception {
        // Twelve songs, twelve text files and twelve hidden songs make 36 files, of which only 12
        // are listed; page 0 must still hold ten of them.
        for (int i = 0; i < 12; i++) {
            device.song("Paged/" + i + ".mp3", null, null, 1000);
            device.file("Paged/" + i + ".txt");
            device.file("Paged/." + i + ".mp3");
        }
        StorageBrowser browser = StorageBrowser.getInstance(device.application.getContentResolver());
        List<Boolean> lastPages = new ArrayList<>();
        // The listener is told after each page whether it was the last one; page 0 is followed by
        // more, so the first value reported is false.
        PageListener listener = lastPages::add;

        List<String> names = new ArrayList<>();
        browser.changeDirectory("Internal Storage", null, 0);
        for (MediaItem item : browser.changeDirectory("Paged", listener, 0)) {
            names.add(item.getFileName());
        }
        assertEquals(10, names.size());
        // An empty name with page 1 fetches the next page of the folder already open, which holds
        // the remaining 2 songs.
        for (MediaItem item : browser.changeDirectory("", listener, 1)) {
            names.add(item.getFileName());
        }
        names.sort(null);
        assertEquals(sorted("0.mp3", "1.mp3", "10.mp3", "11.mp3", "2.mp3", "3.mp3", "4.mp3", "5.mp3",
                "6.mp3", "7.mp3", "8.mp3", "9.mp3"), names);
        assertEquals(Boolean.FALSE, lastPages.get(0));
    }

    @Test
    public void aFolderCountsWhenItHoldsMusicAtAnyDepthBehindFoldersWithout() throws Exception {
        for (String empty : new String[]{"a", "m", "z"}) {
            device.file("Deep/" + empty + "/readme.txt");
        }
        // Deep's only song sits two levels down, in n/inner, behind folders that hold none. Deep's
        // other folders and Bare hold only text files.
        device.song("Deep/n/inner/song.mp3", null, null, 1000);
        device.file("Bare/x/readme.txt");
        StorageBrowser browser = StorageBrowser.getInstance(device.application.getContentResolver());

        List<String> names = new ArrayList<>();
        for (MediaItem item : browser.changeDirectory("Internal Storage", null, 0)) {
            names.add(item.getFileName());
        }
        names.sort(null);
        // Deep counts because of that nested song, while Bare and Docs are left out.
        assertEquals(sorted("Deep", "Music"), names);
    }

    @Test
    public void upGoesBackThroughTheFoldersOpenedNotThroughLaterPages() {
        StorageBrowser browser = StorageBrowser.getInstance(device.application.getContentResolver());
        // The browser starts at the roots, before any directory change.
        assertTrue(browser.isAtRoot());
        browser.changeDirectory("Internal Storage", null, 0);
        browser.changeDirectory("Music", null, 0);
        // Loading page 1 of Music adds no level of its own, so the first step up leaves Music for
        // the storage folder rather than returning to page 0.
        browser.changeDirectory("", null, 1);
        assertFalse(browser.isAtRoot());

        browser.loadTracks(null, 0);
        assertEquals(device.storage.getPath(), browser.getCurrentPath());
        // The second step up reaches the roots, where SD Card comes second, at index 1.
        List<MediaItem> roots = browser.loadTracks(null, 0);
        assertEquals("SD Card", roots.get(1).getName());
        assertTrue(browser.isAtRoot());
    }

    @Test
    public void nextAndPreviousWrapAroundAndSkipFolders() {
        // The loader is read from the application's songListLoader field, so a cast to
        // MusicPlayerApplication is needed.
        SongListLoader loader = ((MusicPlayerApplication) device.application).songListLoader;
        Song first = new Song("1.mp3", "One", "", "1000", "", null);
        Song last = new Song("2.mp3", "Two", "", "1000", "", null);
        // Folders sit at indices 0 and 2 and the songs at 1 and 3. From 1, next skips Other and
        // reaches Two; from 3, it wraps past Folder to One and sets position 1.
        loader.setTracks(new ArrayList<>(Arrays.asList(new MediaItem("Folder"), first, new MediaItem("Other"), last)));

        assertSame(last, loader.nextTrack(1));
        assertSame(first, loader.nextTrack(3));
        assertEquals(1, loader.getPosition());
        // From 1, previous wraps past Folder at 0 to Two at 3; from 3, it skips Other at 2 and
        // reaches One.
        assertSame(last, loader.previousTrack(1));
        assertSame(first, loader.previousTrack(3));

        loader.setTracks(new ArrayList<>(Arrays.asList(new MediaItem("Folder"), new MediaItem("Other"))));
        // When the list holds only folders, both calls return first, the song from the last move,
        // rather than a folder.
        assertSame(first, loader.nextTrack(loader.getPosition()));
        assertSame(first, loader.previousTrack(loader.getPosition()));
    }
}
