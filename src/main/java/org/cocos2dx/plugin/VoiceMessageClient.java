/*
 * Moves voice recordings between CustomMediaRecorder's storage folder and the voice message server
 * over HTTP. uploadVoiceHttp sends a file's bytes as a POST body with its parameters in the query.
 * It then renames the file to the name the server answers and records that file as the recorder's
 * last stored voice. downloadVoiceHttp fetches a named file into a folder and can hand it to the
 * recorder to play. Both use the open and copy helpers and the timeouts set beforehand, and the
 * uploading flag is the state a caller reads while an upload runs.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends recordings to the voice message server and fetches them back, each on a thread of its
 * own. The server answers an upload with the name it stored the file under.
 */
public class VoiceMessageClient {
    static final String TAG = "VoiceMessageClient";

    private int uploadTimeout = 30000;
    private int downloadTimeout = 30000;
    /**
     * Written by the caller and by the upload thread and read from other threads, hence volatile.
     */
    private volatile boolean uploading;

    // Timeouts are in milliseconds.
    public void setUploadTimeout(int timeout) {
        uploadTimeout = timeout;
    }

    public void setDownloadTimeout(int timeout) {
        downloadTimeout = timeout;
    }

    public boolean checkIsUploading() {
        return uploading;
    }

    public void uploadVoiceHttp(final String url, final String filePath, final String addInfo, final String key1,
                                final String key2, final CustomMediaRecorder recorder, final String gameId) {
        // Set on the caller's thread before the worker starts, so checkIsUploading answers true
        // right after this call, not only once the thread is running.
        uploading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    HttpURLConnection conn = open(url, uploadTimeout,
                            "addInfo", addInfo, "key1", key1, "key2", key2, "gameId", gameId);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // copy closes the connection's output stream, which ends the request body
                    // before the response code is read.
                    copy(new FileInputStream(file), conn.getOutputStream());
                    // A non-200 answer becomes an IOException, so the catch below logs it and no
                    // rename happens.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException("upload answered " + conn.getResponseCode());
                    ByteArrayOutputStream name = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), name);
                    // The recording is kept under the name the server stored it under.
                    File stored = new File(recorder.getFullFileName(name.toString("UTF-8").trim()));
                    // lastStoredVoice changes only when the rename succeeds; otherwise the
                    // recording keeps its old name.
                    if (file.renameTo(stored))
                        recorder.lastStoredVoice = stored.getPath();
                    Log.i(TAG, "uploaded " + stored.getName());
                } catch (IOException e) {
                    Log.e(TAG, "upload " + filePath, e);
                } finally {
                    // Cleared after success and after an IOException alike, so checkIsUploading
                    // turns false again whether or not the upload worked.
                    uploading = false;
                }
            }
        }).start();
    }

    public void downloadVoiceHttp(final String url, final String storageDir, final String fileName, final String key1,
                                  final CustomMediaRecorder recorder, final boolean playNow, final String gameId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, downloadTimeout,
                            "fileName", fileName, "key1", key1, "gameId", gameId);
                    // Checked before the file is created, so a refused download leaves nothing in
                    // storageDir.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException("download answered " + conn.getResponseCode());
                    File file = new File(storageDir, fileName);
                    copy(conn.getInputStream(), new FileOutputStream(file));
                    Log.i(TAG, "downloaded " + fileName);
                    // Playback starts only after copy has closed the file, so the player gets the
                    // whole download.
                    if (playNow)
                        recorder.playAudioFile(file.getPath());
                } catch (IOException e) {
                    Log.e(TAG, "download " + fileName, e);
                }
            }
        }).start();
    }

    // Opens url with the given name and value pairs as its query.
    private static HttpURLConnection open(String url, int timeout, String... params) throws IOException {
        // params are read as name and value pairs, and an odd count fails on params[i + 1]. With
        // "fileName", "voice_9", "key1", "k1" the query becomes "?fileName=voice_9&key1=k1". A
        // null value is sent as empty, and only the values are URL-encoded.
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
        // The same timeout bounds both connecting and each read.
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        // Both streams are closed once the input ends: for a FileOutputStream this finishes the
        // file, and for a connection's stream it completes the request.
        in.close();
        out.close();
    }
}
