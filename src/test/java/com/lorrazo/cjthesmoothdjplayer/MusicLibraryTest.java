/*
 * Checks the database side of the library. LocalMediaScanner stores each folder as a path row and
 * its entries as music rows that point to that path's _id, and a later scan keeps the rows still
 * on disk and deletes the rest. The tests read both tables back through the ContentResolver with a
 * small query helper. They also call the provider's query, update, delete, type and upsert-like
 * insert directly. Further tests confirm that the app browses and plays from the database after
 * its first scan, that a 150-file folder reaches the list in full, and that DatabaseBackup copies
 * the database file to storage.
 */
package com.lorrazo.cjthesmoothdjplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.data.source.ContentValuesMapper;
import com.lorrazo.cjthesmoothdjplayer.data.source.LocalMediaScanner;
import com.lorrazo.cjthesmoothdjplayer.data.source.MusicContract;
import com.lorrazo.cjthesmoothdjplayer.util.DatabaseBackup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The music library: storage scanned into the app's database, browsing from it, its provider and
 * its backup, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    /**
     * This path is stored as the top level, and its entries are the two roots, Internal Storage
     * and SD Card.
     */
    private static final String ROOT = "cjfreelancing/SDCardInternalStorage";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Device device;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        device = new Device(folder.newFolder("storage"));
        resolver = device.application.getContentResolver();
        // The fixture holds a tagged song in Rock and an untagged b.mp3 under Music, while Docs
        // holds only a text file and so is never stored.
        device.song("Music/Rock/a.mp3", "Alpha", "Ann", 65000);
        device.song("Music/b.mp3", null, null, 5000);
        device.file("Docs/readme.txt");
    }

    private void scan() {
        // Rows are stamped with the clock, so each scan starts a moment after the last.
        device.play(10);
        LocalMediaScanner.getInstance(resolver, device.application).scan();
    }

    /**
     * Each row of the query as its columns' values joined by "|".
     */
    private List<String> rows(Uri uri, String[] columns, String selection, String... args) {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor even if an assertion inside fails.
        try (Cursor cursor = resolver.query(uri, columns, selection, args, null)) {
            while (cursor.moveToNext()) {
                List<String> values = new ArrayList<>();
                for (int i = 0; i < columns.length; i++) {
                    // Each column is read as a string in the order given, so the joined text
                    // follows the columns array, and an empty value shows as nothing between two
                    // bars.
                    values.add(cursor.getString(i));
                }
                rows.add(String.join("|", values));
            }
        }
        return rows;
    }

    private static List<String> sorted(List<String> rows) {
        rows.sort(null);
        return rows;
    }

    private long pathId(String path) {
        // Throws IndexOutOfBoundsException when no path row has that current_path, since get(0) is
        // then called on an empty list.
        return Long.parseLong(rows(MusicContract.PathColumns.getContentUri(), new String[]{"_id"},
                "current_path = ?", path).get(0));
    }

    private List<String> entries(String path) {
        // Folder rows read as "name|||-1|1", with no title or artist, duration -1 and is_folder 1;
        // song rows end in 0.
        return rows(MusicContract.MusicColumns.getContentUri(),
                new String[]{"file_name", "title", "artist", "duration", "is_folder"},
                "path_id = ?", String.valueOf(pathId(path)));
    }

    @Test
    public void aScanWritesFoldersAndSongsAndTheNextKeepsWhatStandsAndDeletesTheRest() throws Exception {
        String storage = device.storage.getPath();
        // A folder named like a root, under Music, is stored as an ordinary folder, and its song
        // is stored under the path storage + "/Music/Internal Storage".
        device.song("Music/Internal Storage/c.mp3", "Gamma", "Gus", 2000);
        File broken = device.file("Music/broken.mp3");
        // Reading the metadata of broken.mp3 throws, so its row keeps the file name but leaves
        // title, artist and duration empty.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new IllegalArgumentException());
        scan();

        assertEquals(Arrays.asList("Internal Storage|||-1|1", "SD Card|||-1|1"), entries(ROOT));
        assertEquals(Arrays.asList("Music|||-1|1"), entries(storage));
        List<String> music = entries(storage + "/Music");
        music.sort(null);
        assertEquals(Arrays.asList("Internal Storage|||-1|1", "Rock|||-1|1", "b.mp3|||5000|0", "broken.mp3||||0"), music);
        assertEquals(Arrays.asList("c.mp3|Gamma|Gus|2000|0"), entries(storage + "/Music/Internal Storage"));
        assertEquals(Arrays.asList("a.mp3|Alpha|Ann|65000|0"), entries(storage + "/Music/Rock"));
        // Each path row records its parent folder in previous_path; for Rock, that parent is
        // Music.
        assertEquals(Arrays.asList(storage + "/Music"), rows(MusicContract.PathColumns.getContentUri(),
                new String[]{"previous_path"}, "current_path = ?", storage + "/Music/Rock"));
        String[] song = {"_id"};
        // The _id of b.mp3 is kept so the test can check that the second scan leaves its row in
        // place instead of replacing it.
        String songId = rows(MusicContract.MusicColumns.getContentUri(), song, "file_name = ?", "b.mp3").get(0);

        // Removing a.mp3 and the now-empty Rock, and adding a song under Docs, means the second
        // scan must add Docs, keep b.mp3 and drop Rock's music rows and its path row.
        new File(device.storage, "Music/Rock/a.mp3").delete();
        new File(device.storage, "Music/Rock").delete();
        device.song("Docs/d.mp3", "Delta", "Dee", 1000);
        scan();

        assertEquals(Arrays.asList("Docs|||-1|1", "Music|||-1|1"), sorted(entries(storage)));
        assertEquals(Arrays.asList("Internal Storage|||-1|1", "b.mp3|||5000|0", "broken.mp3||||0"), sorted(entries(storage + "/Music")));
        assertEquals(Arrays.asList(songId), rows(MusicContract.MusicColumns.getContentUri(), song, "file_name = ?", "b.mp3"));
        assertEquals(Arrays.asList(), rows(MusicContract.MusicColumns.getContentUri(), song, "file_name in (?, ?)", "Rock", "a.mp3"));
        assertEquals(Arrays.asList(), rows(MusicContract.PathColumns.getContentUri(), song, "current_path = ?", storage + "/Music/Rock"));
    }

    @Test
    public void afterTheFirstScanTheAppBrowsesAndPlaysFromTheDatabase() throws Exception {
        device.launch();
        device.answerPermission(true);
        // The first launch with permission granted sets isFirstRunOrResetDone to true, which
        // switches later browsing to the database.
        assertTrue(device.application.getSharedPreferences("musicPlayerDataSourcePreference", 0)
                .getBoolean("isFirstRunOrResetDone", false));
        device.close();
        new File(device.storage, "Docs/readme.txt").delete();

        device.launch();
        device.answerPermission(true);
        // Database loads finish later, so each step waits for the expected rows before the test
        // asserts anything.
        device.waitFor(() -> device.rows().size() == 2);
        assertEquals(Arrays.asList("Internal Storage", "SD Card"), device.rows());
        device.tap("SD Card");
        // Going up from SD Card must return to the roots and hide the up arrow.
        device.tap("Navigate up");
        device.waitFor(() -> !device.screen().contains("[Navigate up]"));
        assertFalse(device.screen().contains("[Navigate up]"));
        assertEquals(Arrays.asList("Internal Storage", "SD Card"), device.rows());
        device.tap("Internal Storage");
        device.waitFor(() -> device.rows().equals(Arrays.asList("Music")));
        device.tap("Music");
        device.waitFor(() -> device.rows().size() == 2);
        List<String> rows = device.rows();
        rows.sort(null);
        assertEquals(Arrays.asList("Rock", "b.mp3 | 0:05"), rows);

        device.tap("Rock");
        device.waitFor(() -> device.rows().size() == 1);
        assertEquals(Arrays.asList("Alpha | Ann \u00b7 1:05"), device.rows());
        device.back();
        device.waitFor(() -> device.rows().size() == 2);
        device.back();
        device.waitFor(() -> device.rows().equals(Arrays.asList("Music")));
        device.tap("Music");
        device.waitFor(() -> device.rows().size() == 2);

        device.tap("b.mp3");
        device.waitFor(() -> device.service.isPlaying());
        // Playback starts from the full file path under storage for b.mp3.
        assertEquals(new File(device.storage, "Music/b.mp3").getPath(), device.service.getCurrentPath());

        // Back goes from Music to Internal Storage, then to the roots, and a third back finishes
        // the activity.
        device.back();
        device.waitFor(() -> device.rows().size() == 1);
        device.back();
        device.waitFor(() -> device.rows().size() == 2);
        assertEquals(Arrays.asList("Internal Storage", "SD Card"), device.rows());
        device.back();
        assertTrue(device.finished());
    }

    private Song song(String artist, String duration) {
        // Only artist and duration vary, so in the insert test the artist decides whether a row is
        // replaced or added.
        return new Song("a.mp3", "Alpha", artist, duration, "", null);
    }

    @Test
    public void theProviderQueriesUpdatesDeletesAndTellsTypes() {
        // Inserting a path row returns its item URI, and parseId takes the trailing id, which
        // becomes the song's path_id.
        long pathId = ContentUris.parseId(resolver.insert(MusicContract.PathColumns.getContentUri(),
                ContentValuesMapper.pathValues("Music", "storage", 1)));
        resolver.insert(MusicContract.MusicColumns.getContentUri(), ContentValuesMapper.trackValues(song("Ann", "1000"), pathId, 1));

        String[] columns = {"file_name", "previous_path"};
        // The Music row comes back although the selection asks for "other", so the path segment
        // decides the match.
        assertEquals(Arrays.asList("Music"), rows(MusicContract.BASE_URI.buildUpon().appendPath("path").appendPath("Music").build(),
                new String[]{"current_path"}, "current_path = ?", "other"));
        assertEquals(Arrays.asList("a.mp3"), rows(MusicContract.MusicColumns.getMusicUriWithId(pathId),
                new String[]{"file_name"}, null));
        // The joined view pairs each song's file_name with its path row's previous_path.
        assertEquals(Arrays.asList("a.mp3|storage"), rows(MusicContract.PathWithMusicColumns.getContentUri(),
                columns, "current_path = ?", "Music"));

        ContentValues title = new ContentValues();
        title.put("title", "First");
        assertEquals(1, resolver.update(MusicContract.MusicColumns.getContentUri(), title, "file_name = ?", new String[]{"a.mp3"}));
        assertEquals(Arrays.asList("First"), rows(MusicContract.MusicColumns.getContentUri(), new String[]{"title"}, null));
        assertEquals(1, resolver.delete(MusicContract.MusicColumns.getContentUri(), "title = ?", new String[]{"First"}));
        // A null selection deletes every path row, one here; after that the joined view returns
        // nothing.
        assertEquals(1, resolver.delete(MusicContract.PathColumns.getContentUri(), null, null));
        assertEquals(Arrays.asList(), rows(MusicContract.PathWithMusicColumns.getContentUri(), columns, null));

        assertEquals(MusicContract.PathColumns.PATH_CONTENT_FOLDER_TYPE, resolver.getType(MusicContract.PathColumns.getContentUri()));
        assertEquals(MusicContract.PathColumns.PATH_CONTENT_ITEM_TYPE, resolver.getType(MusicContract.PathColumns.getPathUriWithId(1)));
        assertEquals(MusicContract.MusicColumns.MUSIC_CONTENT_FOLDER_TYPE, resolver.getType(MusicContract.MusicColumns.getContentUri()));
        assertEquals(MusicContract.MusicColumns.MUSIC_CONTENT_ITEM_TYPE, resolver.getType(MusicContract.MusicColumns.getMusicUriWithId(1)));
        assertEquals(MusicContract.PathWithMusicColumns.PATH_WITH_MUSIC_CONTENT_FOLDER_TYPE,
                resolver.getType(MusicContract.PathWithMusicColumns.getContentUri()));
        // An item URI refuses update, and a URI the provider does not know refuses query; both
        // throw UnsupportedOperationException.
        try {
            resolver.update(MusicContract.MusicColumns.getMusicUriWithId(1), title, null, null);
            fail("an item URI takes no update");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.query(MusicContract.BASE_URI.buildUpon().appendPath("genre").build(), null, null, null, null);
            fail("an unknown URI is refused");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void insertUpdatesTheRowWithTheSameKeyInsteadOfAddingOne() {
        Uri paths = MusicContract.PathColumns.getContentUri();
        Uri first = resolver.insert(paths, ContentValuesMapper.pathValues("Music", "storage", 1));
        // Inserting the same current_path again returns the first row's URI and replaces
        // previous_path, so "storage" becomes "card".
        assertEquals(first, resolver.insert(paths, ContentValuesMapper.pathValues("Music", "card", 2)));

        long pathId = ContentUris.parseId(first);
        Uri music = MusicContract.MusicColumns.getContentUri();
        resolver.insert(music, ContentValuesMapper.trackValues(song("Ann", "1000"), pathId, 1));
        // The second Ann insert replaces the first row, turning 1000 into 2000, while Bob adds a
        // new row, which leaves two rows.
        resolver.insert(music, ContentValuesMapper.trackValues(song("Ann", "2000"), pathId, 2));
        resolver.insert(music, ContentValuesMapper.trackValues(song("Bob", "2000"), pathId, 2));

        assertEquals(Arrays.asList("card"), rows(MusicContract.PathColumns.getContentUri(), new String[]{"previous_path"}, null));
        assertEquals(Arrays.asList("Ann|2000", "Bob|2000"), rows(MusicContract.MusicColumns.getContentUri(),
                new String[]{"artist", "duration"}, null));
    }

    @Test
    public void aFolderIsReadFromTheDatabaseInPagesOfAHundred() throws Exception {
        // 150 files at a hundred a page take two database reads, of 100 and then 50, and both must
        // reach the list.
        for (int i = 0; i < 150; i++) {
            device.file("Many/" + i + ".mp3");
        }
        // No preference reset happens here, so after the first scan the browsing reads from the
        // database.
        device.launch();
        device.answerPermission(true);
        device.tap("Internal Storage");
        device.waitFor(() -> device.rows().contains("Many"));
        device.tap("Many");

        RecyclerView list = Device.find(device.front().getWindow().getDecorView(), RecyclerView.class);
        device.waitFor(() -> list.getAdapter().getItemCount() == 150);
        assertEquals(150, list.getAdapter().getItemCount());
    }

    @Test
    public void backupCopiesTheDatabaseToExternalStorage() throws Exception {
        String packageName = device.application.getPackageName();
        // The file is written at the app's database path under the data directory, because that is
        // the file the backup copies.
        File database = new File(Environment.getDataDirectory(), "data/" + packageName + "/databases/MusicPlayer.db");
        database.getParentFile().mkdirs();
        byte[] content = {'S', 'Q', 'L', 1, 2, 3};
        Files.write(database.toPath(), content);
        try {
            DatabaseBackup.backupDatabase(packageName);

            // The backup must appear as backupname.db in the storage root, matching the original
            // byte for byte.
            assertArrayEquals(content, Files.readAllBytes(new File(device.storage, "backupname.db").toPath()));
        } finally {
            // The finally block removes the hand-written database even when the comparison fails,
            // and asserts that the file was still there to delete.
            assertTrue(database.delete());
        }
    }
}
