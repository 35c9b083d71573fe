/*
 * Connects JSON-string calls from the script side to two helpers: a recorder that records, plays,
 * measures and deletes audio files in the app's external files directory, and an HTTP client that
 * uploads and downloads them. initParamHttpConnect has to run before any upload or download,
 * because it fills the keys, URLs, game id and timeouts those calls pass along; until then the
 * keys and game id are empty strings and the URLs are null. Recording begins only after
 * checkPermission passes, and requestPermission starts the system permission flow, whose answer
 * comes back through onRequestPermissionsResult. getActivity casts the context, so the wrapper
 * must be built with an Activity.
 */
package org.cocos2dx.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceWrapper implements PluginListener {
    public final int PluginType = 5;

    private VoiceMessageClient voiceClient;
    public Context mContext;
    private CustomMediaRecorder voiceMessage;

    private String key1, key2, gameId, upLoadUrl, downloadUrl;

    public final static int VoicePermissionCode = 1001;

    /**
     * Builds the recorder on the app's external files directory, creating the directory if absent.
     * Any exception here is printed and leaves voiceMessage null; jsCallPlayLastStoredVoice,
     * jsCallStopAudioPlay and jsCallGetAmplitude check for null, while the other calls use it
     * directly.
     */
    public VoiceWrapper(Context context) {
        key1 = "";
        key2 = "";
        gameId = "";
        mContext = context;
        voiceClient = new VoiceMessageClient();
        try {
            File file = this.mContext.getExternalFilesDir(null);
            //tạo thư mục nếu chưa tồn tại
            if (!file.exists()) {
                file.mkdir();
            }

            voiceMessage = new CustomMediaRecorder(file.getAbsolutePath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Lấy các param phục vụ cho việc kết nối Http
    public void initParamHttpConnect(String jsonObjString) {
        JSONObject jsonObj;
        try {
            // Each key is required: getString and getInt throw JSONException on a missing key,
            // which is only printed. Fields assigned before that point keep their new values and
            // later ones keep their old ones, so a missing "upTime" still sets key1, key2 and the
            // download timeout but leaves both URLs and gameId unchanged.
            jsonObj = new JSONObject(jsonObjString);
            key1 = jsonObj.getString("key1");
            key2 = jsonObj.getString("key2");
            voiceClient.setDownloadTimeout(jsonObj.getInt("downTime"));
            voiceClient.setUploadTimeout(jsonObj.getInt("upTime"));
            upLoadUrl = jsonObj.getString("uploadUrl");
            downloadUrl = jsonObj.getString("downloadUrl");
            gameId = jsonObj.getString("gameId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Bắt đầu ghi âm với thời lượng tối đa lấy từ param "duration"
    public int callStartRecording(String jsonObjString) {
        int maxDuration = -1;

        Log.d("Plugin Voice Message", "start recording");
        //Kiểm tra quyền zô ghi âm
        if (!checkPermission()) {
            requestPermission();
            return 4;
        }

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonObjString);
            maxDuration = jsonObj.getInt("duration");
        } catch (JSONException e) {
            e.printStackTrace();
            // A body without an integer "duration" returns 5 and nothing is recorded.
            return 5;
        }

        Log.wtf("Plugin Voice Message", "start recording");

        // Otherwise the recorder's own return value is passed back, and the recorder is told
        // whether the client is still uploading.
        return voiceMessage.startAudioRecording(maxDuration, voiceClient.checkIsUploading());
    }

    //Hàm upload file ghi âm tạm lên server
    public void jsCallUploadPhp(String jsonObjString) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonObjString);
            String addInfo = jsonObj.getString("userid");

            // Uploads the fixed temporary recording "tmp_record" from the storage directory,
            // sending "userid" as the extra info together with the keys and game id set by
            // initParamHttpConnect.
            voiceClient.uploadVoiceHttp(upLoadUrl, voiceMessage.getFullFileName("tmp_record"), addInfo, key1, key2, voiceMessage, gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Hàm được gọi để dừng ghi âm, gửi file lên server nếu "isSend"
    public void jsCallStopAudioRecording(String jsonObjString) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonObjString);
            // Both keys are read before stopping, so a body missing "isSend" or "addInfo" throws
            // first and the recording keeps running.
            boolean isConfirm = jsonObj.getBoolean("isSend");
            String addInfo = jsonObj.getString("addInfo");

            // Recording is stopped before the upload so the client reads "tmp_record" only after
            // recording has ended; with "isSend" false the file stays local.
            voiceMessage.stopAudioRecording();
            if (isConfirm) {
                voiceClient.uploadVoiceHttp(upLoadUrl, voiceMessage.getFullFileName("tmp_record"), addInfo, key1, key2, voiceMessage, gameId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Hàm call phát file vừa lưu ở local
    public int jsCallPlayLastStoredVoice() {
        if (voiceMessage != null)
            return voiceMessage.playLastStoredVoice();
        return -1;
    }



    //Phát file audio theo tên
    public int jsCallPlayVoiceByName(String jsonObjString) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonObjString);
            String name = jsonObj.getString("fileName");

            // The name is resolved into the storage directory by getFullFileName; a body without
            // "fileName" returns -1.
            return voiceMessage.playAudioFile(voiceMessage.getFullFileName(name));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    //Stop file audio vừa đọc ở local
    public void jsCallStopAudioPlay() {
        if (voiceMessage != null)
            voiceMessage.stopAudioPlay();
    }

    //Hàm call tải file từ server xuống lưu vào máy
    public void jsCallDownloadFromPhpServer(String jsonObjString) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonObjString);
            String fileName = jsonObj.getString("fileName");
            boolean askToPlay = jsonObj.getBoolean("playNow");
            // The file is saved into the recorder's storage directory, and "playNow" is passed
            // through to the client along with the recorder.
            voiceClient.downloadVoiceHttp(downloadUrl, voiceMessage.getStorageLocation(), fileName, key1, voiceMessage, askToPlay, gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Lấy activity hiện tại của ứng dụng
    public Activity getActivity() {
        // Throws ClassCastException when the wrapper was built with a non-Activity context, which
        // stops every permission call below.
        return (Activity) mContext;
    }

    //Kiểm tra biên độ âm khi lấy về để biết đang có tiếng động
    public int jsCallGetAmplitude() {
        if (voiceMessage != null) {
            return voiceMessage.getVolumeRecording();
        }
        return -1;
    }

    //Một số cài đặt voice ngầm mặc định thư viện
    public void jsCallPrepareAudioSetting() {
        voiceMessage.prepareAudioSetting();
    }

    //Quyền zô ghi âm
    public boolean checkPermission() {
        int writeExternalStorageResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int recordAudioResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);

        // Recording needs both storage write and microphone access; if either is missing this
        // returns false.
        return (writeExternalStorageResult == PackageManager.PERMISSION_GRANTED) && (recordAudioResult == PackageManager.PERMISSION_GRANTED);
    }

    //Lấy thư mục lưu file ghi âm ở local
    public String jsCallGetStorageLocation() {
        return voiceMessage.getStorageLocation();
    }

    //hàm call để xoá file trong local trước ngày xác định
    public int jsCallDeleteFileBefore(String jsonObjString) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonObjString);
            int dateToDelete = jsonObj.getInt("dateDelete");
            // "dateDelete" is passed unchanged to the recorder, whose result is returned; a body
            // without it returns -1.
            return voiceMessage.deleteFileBefore(dateToDelete);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    //callback kết quả xin quyền
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the answer to VoicePermissionCode reaches this switch. Nothing is stored, so
        // callStartRecording checks permission again on its next call.
        switch (requestCode) {
            case VoicePermissionCode:

                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    }
                    if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    }
                }
                break;
            default:
                break;
        }
    }

    //hàm request permision nếu không đồng ý
    public boolean requestPermission() {
        Log.i("Plugin Voice Message", "start request permission");
        int writeExternalStorageResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int recordAudioResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);

        if ((writeExternalStorageResult != PackageManager.PERMISSION_GRANTED) || (recordAudioResult != PackageManager.PERMISSION_GRANTED)) {

            // When the system says a rationale should be shown for either permission, an
            // explanation dialog appears first on the main thread, and the system request is made
            // only if the user taps yes. Otherwise the system request is made directly for both
            // permissions.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO))) {
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Plugin Voice Message", "in popup request");
                        String title = "Voice message";
                        String content = "Please Grant Permission to send voice message";
                        String strYes = "YES";
                        String strNo = "NO";

                        // The texts switch to Vietnamese when the default locale's language is
                        // "vi"; every other language keeps English.
                        if (Locale.getDefault().getLanguage().compareTo("vi") == 0) {
                            title = "Tin nhắn thoại";
                            content = "Cấp quyền cho ứng dụng gửi tin nhắn thoại";
                            strYes = "Đồng ý";
                            strNo = "Bỏ qua";
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);

                        builder.setTitle(title);
                        // The dialog cannot be dismissed by back or outside taps, so the user has
                        // to choose one of the two buttons.
                        builder.setMessage(content)
                                .setCancelable(false)
                                .setNegativeButton(strNo, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, VoicePermissionCode);

                                    }
                                });

                        Log.i("Plugin Voice Message", "request done");
                        AlertDialog alertMessage = builder.create();
                        alertMessage.show();
                    }
                });
            } else {
                Log.d("Plugin Voice Message", "request permission failed");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, VoicePermissionCode);
            }

        }
        // Returns true in every case, whether or not a request was made or granted.
        return true;
    }

    /**
     * The lifecycle hooks need no work in this wrapper, and onActivityResult reports false for
     * every request.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
