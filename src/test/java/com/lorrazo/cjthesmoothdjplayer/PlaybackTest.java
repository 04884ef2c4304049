/*
 * Drives the app under Robolectric through Device to check playback end to end. Each test starts
 * from a fresh storage folder holding two tagged songs, opens the launcher, grants storage
 * permission and browses into Music, so the song rows are on screen before any test taps them.
 * Tests tap rows and controls, move playback time forward with play, and then check the bound
 * MusicPlayerService, the notification, the play/pause drawable and the text that screen()
 * renders. The two songs wrap around as a list: Next from Alpha reaches Beta, and the end of Beta
 * moves on to Alpha.
 */
package com.lorrazo.cjthesmoothdjplayer;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lorrazo.cjthesmoothdjplayer.musicdetail.listener.PlaybackProgressListener;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.view.MusicDetailActivity;
import com.lorrazo.cjthesmoothdjplayer.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing songs: the service, the mini player, the now-playing screen, the notification and
 * headphones, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Rebuilt in setUp for each test, so no service, screen or preference state carries from one
     * test to the next.
     */
    private Device device;
    private File alpha;
    private File beta;

    @Before
    public void setUp() throws Exception {
        device = new Device(folder.newFolder("storage"));
        // The last argument is the length in milliseconds: 65000 shows as 1:05, and Beta's 3000 is
        // short so that a test can play past its end.
        alpha = device.song("Music/a.mp3", "Alpha", "Ann", 65000);
        beta = device.song("Music/b.mp3", "Beta", "Bob", 3000);
        device.launch();
        device.answerPermission(true);
        // The flag is written with commit, which stores it synchronously before the folder taps
        // that follow.
        device.application.getSharedPreferences("musicPlayerDataSourcePreference", 0).edit()
                .putBoolean("isFirstRunOrResetDone", false).commit();
        device.tap("Internal Storage");
        device.tap("Music");
    }

    /**
     * Looks up the view in whichever activity is in front, so the result is the mini player's icon
     * (black) or the now-playing icon (white), depending on which screen is showing.
     */
    private int playPauseIcon() {
        ImageView button = (ImageView) Device.find(device.front().getWindow().getDecorView(), "Play or pause");
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private String showing() {
        return device.screen();
    }

    @Test
    public void aPickedSongPlaysWithItsNotification() {
        device.tap("Alpha");

        assertTrue(device.service.isPlaying());
        assertFalse(shadowOf(device.service).isForegroundStopped());
        assertEquals(alpha.getPath(), device.service.getCurrentPath());
        // Playing a song must leave exactly one service connection bound to the application.
        assertEquals(1, shadowOf(device.application).getBoundServiceConnections().size());
        Notification notification = device.notification();
        assertEquals("Alpha", shadowOf(notification).getContentTitle());
        assertEquals("Ann", shadowOf(notification).getContentText());
        List<String> actions = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            actions.add(action.title.toString());
        }
        assertEquals(Arrays.asList("Previous", "Play or pause", "Next"), actions);
    }

    @Test
    public void theMiniPlayerPausesResumesAndOpensNowPlaying() {
        device.tap("Alpha");
        // The reference is kept so that its drawable can be read directly after each click.
        ImageView button = (ImageView) Device.find(device.front().getWindow().getDecorView(), "Play or pause");

        button.performClick();
        device.settle();
        assertFalse(device.service.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_48dp, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        device.settle();
        assertTrue(device.service.isPlaying());
        assertEquals(R.drawable.ic_pause_black_48dp, playPauseIcon());

        device.tap("Ann");
        assertTrue(device.front() instanceof MusicDetailActivity);
    }

    @Test
    public void nowPlayingShowsTheTrackFollowsPlaybackAndSeeks() {
        device.tap("Alpha");
        device.tap("Ann");
        SeekBar seekBar = Device.find(device.front().getWindow().getDecorView(), SeekBar.class);
        // Each line of screen() is indented by two spaces. The title, artist and elapsed time must
        // appear in that order, starting at 0:00.
        assertTrue(showing(), showing().contains("  Alpha\n  Ann\n  0:00\n"));
        assertTrue(showing().contains("  1:05\n"));
        assertEquals(65000, seekBar.getMax());

        // Moving 3000 ms forward must show 0:03 and put the seek bar at 3000, and 3000 / 1000 = 3.
        device.play(3000);
        assertTrue(showing().contains("  0:03\n"));
        assertEquals(3, seekBar.getProgress() / 1000);

        // Calls the listener directly with fromUser true, as a drag to 30000 ms would. The service
        // must then report 0:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        device.settle();
        assertEquals("0:30", device.service.getFormattedPosition());
    }

    @Test
    public void nowPlayingControlsStepPauseAndLeavingPauses() {
        device.tap("Alpha");
        device.tap("Ann");

        device.tap("Next");
        assertEquals(beta.getPath(), device.service.getCurrentPath());
        assertTrue(showing().contains("  Beta\n  Bob\n"));

        device.tap("Previous");
        assertEquals(alpha.getPath(), device.service.getCurrentPath());
        assertTrue(showing().contains("  Alpha\n  Ann\n"));

        device.tap("Play or pause");
        assertFalse(device.service.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_48dp, playPauseIcon());
        device.tap("Play or pause");
        assertTrue(device.service.isPlaying());
        assertEquals(R.drawable.ic_pause_white_48dp, playPauseIcon());

        // Leaving the now-playing screen with Back must pause playback.
        device.back();
        assertFalse(device.service.isPlaying());
    }

    @Test
    public void previousOnNowPlayingBeforeThePlayerAnswersKeepsTheTrack() {
        // Binding to the service is refused here, so Previous is pressed while the screen has no
        // player connected. It must still show Alpha and not step to another track.
        shadowOf(device.application).declareComponentUnbindable(
                new ComponentName(device.application, MusicPlayerService.class));
        device.tap("Alpha");
        device.tap("Ann");

        device.tap("Previous");

        assertTrue(showing(), showing().contains("  Alpha\n  Ann\n"));
    }

    @Test
    public void theNextSongPlaysWhenATrackEnds() {
        device.tap("Beta");

        // Beta lasts 3000 ms, so 3500 ms runs past its end and playback must move on to Alpha, the
        // first of the two songs, and keep playing.
        device.play(3500);

        assertEquals(alpha.getPath(), device.service.getCurrentPath());
        assertTrue(device.service.isPlaying());
        assertTrue(showing().contains("  Alpha\n  Ann\n  [Play or pause]"));
    }

    @Test
    public void notificationActionsDoWhatTheControlsDo() throws Exception {
        device.tap("Alpha");
        device.play(3000);

        // At 0:03 into Alpha, Previous restarts the same track at 0:00 instead of stepping back.
        device.notificationAction("Previous");
        assertEquals(alpha.getPath(), device.service.getCurrentPath());
        assertEquals("0:00", device.service.getFormattedPosition());

        device.notificationAction("Play or pause");
        assertFalse(device.service.isPlaying());
        device.notificationAction("Play or pause");
        assertTrue(device.service.isPlaying());
        // The mini player is in front here, so its black pause icon must follow a resume that
        // comes from the notification.
        assertEquals(R.drawable.ic_pause_black_48dp, playPauseIcon());

        device.notificationAction("Next");
        assertEquals(beta.getPath(), device.service.getCurrentPath());
        assertTrue(showing().contains("  Beta\n  Bob\n  [Play or pause]"));
    }

    @Test
    public void unpluggingHeadphonesPausesAndTheScreenInFrontShowsIt() throws Exception {
        device.tap("Alpha");
        // Taken before the now-playing screen opens, so that after Back the mini player's own icon
        // can be checked.
        ImageView button = (ImageView) Device.find(device.front().getWindow().getDecorView(), "Play or pause");
        device.tap("Ann");

        device.application.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        device.settle();
        assertFalse(device.service.isPlaying());
        // The screen in front when the broadcast arrives is now playing, so the white play icon
        // must show.
        assertEquals(R.drawable.ic_play_arrow_white_48dp, playPauseIcon());

        device.notificationAction("Play or pause");
        device.back();
        device.application.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        device.settle();
        // After Back the mini player is in front again, and a second unplug must leave it showing
        // the black play icon.
        assertEquals(R.drawable.ic_play_arrow_black_48dp, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSameTrackResumesWhereItStoodAndANewOneStartsOver() {
        device.tap("Alpha");
        // Stops at 0:05. Tapping the same song afterwards must resume from there, while tapping
        // Beta must start it at 0:00.
        device.play(5000);
        device.press("Play or pause");
        device.settle();

        device.tap("Alpha");
        assertTrue(device.service.isPlaying());
        assertEquals("0:05", device.service.getFormattedPosition());

        device.tap("Beta");
        assertEquals(beta.getPath(), device.service.getCurrentPath());
        assertEquals("0:00", device.service.getFormattedPosition());
    }

    @Test
    public void previousStepsBackATrackOnlyAtTheStart() throws Exception {
        device.tap("Beta");

        // Beta is still at its start, so Previous steps back a track to Alpha. Compare the restart
        // at 0:03 in the notification test.
        device.notificationAction("Previous");

        assertEquals(alpha.getPath(), device.service.getCurrentPath());
    }

    @Test
    public void progressReachesAListenerWhilePlayingOnly() {
        device.tap("Alpha");
        final List<String> heard = new ArrayList<>();
        ((MusicPlayerApplication) device.application).addProgressListener(new PlaybackProgressListener() {
            @Override
            public void onDurationChanged(int duration, String displayText) {
                heard.add("duration " + displayText);
            }

            @Override
            public void onPositionChanged(int position, String displayText) {
                heard.add(displayText);
            }
        });

        device.play(2000);
        device.press("Play or pause");
        device.play(3000);

        // After registration the listener first hears 0:00 and then the duration. The 2000 ms of
        // play add 0:01 and 0:02, and the 3000 ms after the pause add nothing.
        assertEquals(Arrays.asList("0:00", "duration 1:05", "0:01", "0:02"), heard);
    }
}
