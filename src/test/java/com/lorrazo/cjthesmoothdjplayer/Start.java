package com.lorrazo.cjthesmoothdjplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.lorrazo.cjthesmoothdjplayer.util.ExternalStorageFinder;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * Starts the app in Robolectric on the music folder named by -Dfolder, which stands for the
 * device's internal storage, and on the SD card that the app finds beside it: the application, then
 * the launcher screen, with storage permission granted when asked. It then applies the taps named by
 * -Dtaps, separated by ";" (a row or control by its text or description, or Back), prints what the
 * screen shows after each step, and saves the last screen as target/screen.png. Run only when asked
 * for (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Without -Dfolder, "music" is taken relative to the working directory.
        File music = new File(System.getProperty("folder", "music")).getAbsoluteFile();
        Device device = new Device(music);
        // Tags are registered before launch so that the first scan reads them.
        readTags(music);
        // The SD card is where the app itself finds it, beside the music folder.
        String card = ExternalStorageFinder.findExternalSdCard();
        // The finder returns null when no SD card is found.
        if (card != null) {
            readTags(new File(card));
        }

        device.launch();
        device.answerPermission(true);
        settleScreen(device);
        show(device, "start");
        String taps = System.getProperty("taps", "");
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(";")) {
            // "Back" is reserved, so a row with that text cannot be tapped.
            if (tap.trim().equals("Back")) {
                device.back();
            } else {
                device.tap(tap.trim());
            }
            settleScreen(device);
            show(device, tap.trim());
        }
        // target must already exist, since FileOutputStream does not create folders.
        save(device.front().getWindow().getDecorView(), new File("target/screen.png"));
    }

    /**
     * Gives the media shadows each audio file's real tags and length, as the device would read them.
     */
    private static void readTags(File music) throws Exception {
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        try (Stream<java.nio.file.Path> files = Files.walk(music.toPath())) {
            for (File file : (Iterable<File>) files.map(java.nio.file.Path::toFile)::iterator) {
                // The match is case-sensitive, so a name like "x.MP3" is skipped.
                if (!file.getName().matches(".*\\.(m4a|mp3|wav)")) {
                    continue;
                }
                int duration = 0;
                try {
                    AudioFile audio = AudioFileIO.read(file);
                    // Seconds to rounded milliseconds: 65.0004 s becomes 65000.
                    duration = (int) Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
                    Tag tag = audio.getTag();
                    if (tag != null) {
                        tag(file, MediaMetadataRetriever.METADATA_KEY_TITLE, tag.getFirst(FieldKey.TITLE));
                        tag(file, MediaMetadataRetriever.METADATA_KEY_ARTIST, tag.getFirst(FieldKey.ARTIST));
                        tag(file, MediaMetadataRetriever.METADATA_KEY_ALBUM, tag.getFirst(FieldKey.ALBUM));
                    }
                } catch (Exception unreadable) {
                    System.out.println("No tags read from " + file + ": " + unreadable.getMessage());
                }
                // Registered even when reading failed, so every audio file has a length, 0 if
                // unknown.
                tag(file, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                        new ShadowMediaPlayer.MediaInfo(duration, 0));
            }
        }
    }

    private static void tag(File file, int key, String value) {
        // Empty or missing tags are left unregistered, so the retriever reports none rather than
        // an empty value.
        if (value != null && !value.isEmpty()) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), key, value);
        }
    }

    /**
     * Waits for what the database loads on threads of its own: until the screen stays the same.
     */
    private static void settleScreen(Device device) throws InterruptedException {
        String last = null;
        // Stops after five unchanged reads in a row, or after 300 tries, about 3 s of sleeping.
        for (int same = 0, tries = 0; same < 5 && tries < 300; tries++) {
            Thread.sleep(10);
            device.settle();
            String now = device.screen();
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    private static void show(Device device, String step) {
        System.out.println("== " + step + " ==");
        System.out.print(device.screen());
    }

    private static void save(View view, File file) throws Exception {
        // The view must already be laid out, since createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + file.getAbsolutePath());
    }
}
