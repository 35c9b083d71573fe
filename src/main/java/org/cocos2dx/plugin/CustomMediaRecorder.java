package org.cocos2dx.plugin;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * Records voice messages into its storage folder and plays stored ones back.
 */
public class CustomMediaRecorder {
    static final String TAG = "CustomMediaRecorder";

    // startAudioRecording's answers; VoiceWrapper answers 4 and 5 itself.
    public static final int RECORD_STARTED = 0;
    public static final int RECORD_UPLOADING = 1;
    public static final int RECORD_BUSY = 2;
    public static final int RECORD_FAILED = 3;

    // playAudioFile's and playLastStoredVoice's answers.
    public static final int PLAY_STARTED = 0;
    public static final int PLAY_NO_FILE = 1;
    public static final int PLAY_FAILED = 2;

    private final String storageDir;
    private MediaRecorder recorder;
    private boolean recording;
    private MediaPlayer player;
    // The recording that the last upload stored, under the name the server gave it.
    String lastStoredVoice;

    public CustomMediaRecorder(String storageDir) {
        this.storageDir = storageDir;
    }

    /**
     * The upload check comes first, so while an upload runs the answer is RECORD_UPLOADING even
     * during a recording. Every start writes over "tmp_record" in the storage folder.
     */
    public synchronized int startAudioRecording(int maxDuration, boolean isUploading) {
        if (isUploading)
            return RECORD_UPLOADING;
        if (recording)
            return RECORD_BUSY;
        // Creates a recorder only when none exists. After stopAudioRecording released the last
        // one, a fresh one is built here.
        prepareAudioSetting();
        try {
            recorder.setOutputFile(getFullFileName("tmp_record"));
            // maxDuration is in milliseconds; the recorder stops by itself when it is reached.
            recorder.setMaxDuration(maxDuration);
            // Reaching the maximum ends the recording the same way a manual stop does.
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
                        stopAudioRecording();
                }
            });
            recorder.prepare();
            recorder.start();
            // Set only after start() succeeded. stopAudioRecording calls stop() only when this is
            // true.
            recording = true;
            return RECORD_STARTED;
        } catch (Exception e) {
            Log.e(TAG, "start recording", e);
            // Releases the half-prepared recorder so the next start builds a new one.
            stopAudioRecording();
            return RECORD_FAILED;
        }
    }

    /**
     * Does nothing when there is no recorder, so repeated calls have no effect.
     */
    public synchronized void stopAudioRecording() {
        if (recorder == null)
            return;
        try {
            if (recording)
                recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet.
            Log.e(TAG, "stop recording", e);
        }
        // Always released and dropped, even when stop() threw, so no start ever reuses a released
        // recorder.
        recorder.release();
        recorder = null;
        recording = false;
    }

    public synchronized int getVolumeRecording() {
        // 0 while not recording. getMaxAmplitude gives the peak since its previous call.
        return recording ? recorder.getMaxAmplitude() : 0;
    }

    // Makes the recorder ready with the voice settings (microphone, 3GP, AMR narrow band), so
    // that a recording starts at once.
    public synchronized void prepareAudioSetting() {
        if (recorder != null)
            return;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    /**
     * A missing file answers PLAY_NO_FILE and leaves the current playback alone. Otherwise the
     * current playback stops first, so at most one player exists.
     */
    public synchronized int playAudioFile(String path) {
        if (!new File(path).isFile())
            return PLAY_NO_FILE;
        stopAudioPlay();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            return PLAY_STARTED;
        } catch (Exception e) {
            Log.e(TAG, "play " + path, e);
            // Releases the player that failed to prepare or start.
            stopAudioPlay();
            return PLAY_FAILED;
        }
    }

    /**
     * Not synchronized itself; playAudioFile does the locking.
     */
    public int playLastStoredVoice() {
        return lastStoredVoice == null ? PLAY_NO_FILE : playAudioFile(lastStoredVoice);
    }

    public synchronized void stopAudioPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public String getStorageLocation() {
        return storageDir;
    }

    public String getFullFileName(String name) {
        return new File(storageDir, name).getPath();
    }

    // Deletes the stored files last changed before date (seconds since the epoch) and returns
    // how many were deleted.
    public int deleteFileBefore(int date) {
        int count = 0;
        // listFiles gives null when the folder is missing or unreadable, and then 0 is returned.
        File[] files = new File(storageDir).listFiles();
        if (files != null) {
            for (File file : files) {
                // lastModified is in milliseconds, and dividing by 1000 matches date's seconds.
                // For example, 1,700,000,000,500 ms counts as 1,700,000,000 s, so the file goes
                // only when date is larger. Subfolders stay, and a failed delete is not counted.
                if (file.isFile() && file.lastModified() / 1000 < date && file.delete())
                    count++;
            }
        }
        return count;
    }
}
