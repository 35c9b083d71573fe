/*
 * Robolectric tests of VoiceWrapper against a local VoiceServer. Each test launches the app's
 * activity and builds a wrapper configured by JSON with the server's upload and download URLs,
 * keys, 5-second timeouts and a game id. Through the wrapper's JSON entry points, the tests check
 * recording, upload, download, playback, deletion and the permission flow. Uploads and downloads
 * finish on worker threads, so those tests poll with await instead of checking at once.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;

import com.zaltatia.baseframework.Start;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceWrapperTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private static final byte[] SOUND = {3, 1, 4, 1, 5, 9, 2, 6};

    private VoiceServer server;
    private Activity activity;
    private VoiceWrapper voice;
    /**
     * Set by the player create listener on whatever thread creates the player, which for a
     * download is the worker thread, hence volatile.
     */
    private volatile MediaPlayer lastPlayer;

    @Before
    public void setUp() throws Exception {
        server = new VoiceServer();
        server.start();
        activity = Start.launch(Start.launchIntent()).get();
        voice = new VoiceWrapper(activity);
        voice.initParamHttpConnect("{\"key1\":\"k1\",\"key2\":\"k2\",\"downTime\":5000,\"upTime\":5000,"
                + "\"uploadUrl\":\"" + server.url("/upload") + "\",\"downloadUrl\":\"" + server.url("/download")
                + "\",\"gameId\":\"gaogae\"}");
        // Robolectric's player plays any file it is given, for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the most recently created player so that a test can ask whether playback started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 50 times, 100 ms apart (about 5 s), then asserts once more so that a timeout
        // fails the test.
        for (int i = 0; i < 50 && !condition.call(); i++)
            Thread.sleep(100);
        assertTrue(condition.call());
    }

    private File stored(String name) {
        return new File(voice.jsCallGetStorageLocation(), name);
    }

    @Test
    public void recordingNeedsBothPermissionsAndGoodJson() {
        // Without both permissions, the wrapper answers 4 and asks for them under its own request
        // code.
        assertEquals(4, voice.callStartRecording("{\"duration\":10000}"));
        assertEquals(VoiceWrapper.VoicePermissionCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Unparsable JSON is answered with 5 even though the permissions are granted.
        assertEquals(5, voice.callStartRecording("{duration"));
        assertEquals(CustomMediaRecorder.RECORD_STARTED, voice.callStartRecording("{\"duration\":10000}"));
        // A second start while the first one is still recording is refused as busy.
        assertEquals(CustomMediaRecorder.RECORD_BUSY, voice.callStartRecording("{\"duration\":10000}"));
    }

    @Test
    public void stopWithSendUploadsTheRecordingAndKeepsItAsTheLastVoice() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        voice.callStartRecording("{\"duration\":10000}");
        // The test fills tmp_record with known bytes itself, so both the upload and the renamed
        // file can be compared with SOUND.
        try (FileOutputStream out = new FileOutputStream(stored("tmp_record"))) {
            out.write(SOUND);
        }
        voice.jsCallStopAudioRecording("{\"isSend\":true,\"addInfo\":\"user7\"}");

        // The last stored voice becomes playable only after the upload thread has renamed the
        // file, so this waits for that.
        await(() -> voice.jsCallPlayLastStoredVoice() == CustomMediaRecorder.PLAY_STARTED);
        // The server names this first upload voice_1, and the local recording was renamed to the
        // same name.
        assertArrayEquals(SOUND, server.files.get("voice_1"));
        assertArrayEquals(SOUND, Files.readAllBytes(stored("voice_1").toPath()));
        assertTrue(lastPlayer.isPlaying());
    }

    @Test
    public void downloadSavesTheServersFileAndPlaysIt() throws Exception {
        server.files.put("voice_9", SOUND);
        voice.jsCallDownloadFromPhpServer("{\"fileName\":\"voice_9\",\"playNow\":true}");

        await(() -> lastPlayer != null && lastPlayer.isPlaying());
        assertArrayEquals(SOUND, Files.readAllBytes(stored("voice_9").toPath()));

        // The server has no file of this name, so the download ends in the logged IOException and
        // no local file is made.
        voice.jsCallDownloadFromPhpServer("{\"fileName\":\"nothing\",\"playNow\":false}");
        await(() -> ShadowLog.getLogsForTag("VoiceMessageClient").stream()
                .anyMatch(item -> item.msg.equals("download nothing")));
        assertFalse(stored("nothing").exists());
    }

    @Test
    public void playingAMissingFileAnswersItsCode() {
        assertEquals(CustomMediaRecorder.PLAY_NO_FILE, voice.jsCallPlayVoiceByName("{\"fileName\":\"voice_404\"}"));
    }

    @Test
    public void deleteRemovesOnlyTheOlderFiles() throws Exception {
        long now = System.currentTimeMillis();
        // The old file is dated 86400000 ms (one day) back, and the new one is dated now.
        assertTrue(stored("old").createNewFile() && stored("old").setLastModified(now - 86400000L));
        assertTrue(stored("new").createNewFile() && stored("new").setLastModified(now));

        // The cutoff is one hour ago, in seconds, so only the file from a day ago falls before it
        // and the count is 1.
        assertEquals(1, voice.jsCallDeleteFileBefore("{\"dateDelete\":" + (now / 1000 - 3600) + "}"));
        assertFalse(stored("old").exists());
        assertTrue(stored("new").exists());
    }

    @Test
    public void afterARefusalTheRationaleComesFirst() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.RECORD_AUDIO, true);
        // With the rationale flag set, requestPermission shows an explanation dialog before it
        // asks for anything.
        voice.requestPermission();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted to the main looper, after which both permissions are
        // requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
