/*
 * Runs an audio picker screen that is started by an Intent and returns a JSON response string
 * under FTMediaPickerUtils.CIT_RESPONSE. On API 23 and above it first asks for storage permission,
 * and proceedActions then reads the action and extras to choose a picker kind (recorder, media
 * list or mixed) and a single or multi selection mode. The recorder kind launches the system sound
 * recorder in a loop through startRecorderAction, onActivityResult and onRecord. The other kinds
 * post a FTMediaPickerAudioFolderFragment into image_grid and collect paths in the shared
 * resultList through the Callback methods. Results leave through setResultAndFinish or the similar
 * code in onRecord, which put the response into citInputIntent before finish.
 */
package com.synenex.lib.mediapicker.audiopicker;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synenex.lib.mediapicker.R;
import com.synenex.lib.mediapicker.utils.FTMediaPickerFileUtils;
import com.synenex.lib.mediapicker.utils.FTMediaPickerUtils;
import com.synenex.lib.mediapicker.utils.FTResponseHelper;
import com.synenex.lib.mediapicker.utils.LOGApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONArray;

public class FTMediaPickerAudioActivity extends AppCompatActivity implements FTMediaPickerAudioFragment.Callback {

    /**
     * Picker kinds chosen in proceedActions from the AUDIO_PICKER_TYPE extra: RECORDER_ONLY gives
     * PICKER_RECORDER, MEDIA_ONLY gives PICKER_MEDIA, and any other value or a missing extra gives
     * PICKER_MIX.
     */
    public static final int PICKER_RECORDER = 0;
    public static final int PICKER_MEDIA = 1;
    public static final int PICKER_MIX = 2;

    /**
     * Selection modes. The value goes to the folder fragment as EXTRA_SELECT_MODE, where 1 is
     * compared with that fragment's own MODE_MULTI.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the storage
     * permission request.
     */
    private static final int EXTERNAL_READ_PERMISSION_REQUEST = 2352;

    /**
     * Selected file paths. It is public because FTMediaPickerAudioFolderFragment clears it on each
     * folder tap, and in multi mode it may be replaced by the caller's preselected list.
     */
    public ArrayList<String> resultList = new ArrayList<>();
    private Button mSubmitButton;
    private RelativeLayout relativeLayoutBottomBar;
    private Button mCancelButton;
    /**
     * The launching Intent, reused as the result Intent, so extras the caller sent are returned
     * alongside EXTRA_RESULT and CIT_RESPONSE.
     */
    private Intent citInputIntent;
    private TextView selectedCount;
    /**
     * Maximum selection count handed to the folder fragment; it stays 1 unless
     * AUDIO_SELECTION_SIZE is given.
     */
    private int mDefaultCount = 1;
    /**
     * Output file of the recording in progress; it is deleted when the recorder is cancelled.
     */
    private File mTmpFile;
    /* for single mode and multi mode(RECORDER) */
    private static final int REQUEST_RECORDER = 100;
    /**
     * MODE_SINGLE or MODE_MULTI, set in proceedActions.
     */
    private int mode;

    /**
     * Number of recordings to collect in multi recorder mode, taken from AUDIO_SELECTION_SIZE; it
     * stays 0 when that extra is absent.
     */
    private int audio_record_count;
    /**
     * Recorder launches so far in multi mode. startRecorderAction increments it and onRecord
     * compares it with audio_record_count.
     */
    private int recordAudioCount;

    /**
     * Reset to false on each recorder launch. While it is true, onRecord in multi mode neither
     * stores the file nor relaunches, unless the target count has been reached.
     */
    public boolean recordFormAll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_mediapicker_audio_activity);
        citInputIntent = getIntent();
        if (citInputIntent == null) {
            // Activity.RESULT_OK is -1, so setResultAndFinish treats it as a non-1 code and
            // finishes with RESULT_CANCELED.
            setResultAndFinish(Activity.RESULT_OK, "Input failed.", null);
            return;
        }

        // Logging is turned on only when the caller sets PICKER_LOG_ENABLE; the default is off.
        LOGApp.ENABLE_LOG = citInputIntent.getBooleanExtra(FTMediaPickerUtils.PICKER_LOG_ENABLE,false);
        // Runtime permissions exist only from API 23; earlier versions get storage access at
        // install and go straight on. When a request is made, proceedActions runs later from
        // onRequestPermissionsResult instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        EXTERNAL_READ_PERMISSION_REQUEST);
            }else{
                proceedActions();
            }
        }else{
            proceedActions();
        }
    }

    private void proceedActions() {

        // The bottom bar starts hidden. The folder fragment also hides it, and onBackPressed hides
        // it when popping back.
        relativeLayoutBottomBar = findViewById(R.id.bottombar);
        relativeLayoutBottomBar.setVisibility(View.GONE);

        mode = MODE_SINGLE;

        boolean showCamera;
        String action = citInputIntent.getAction();

        int enumeratePickerMode;

        // A null action is mapped to an empty string so the switch falls to default, which gives
        // mixed kind in single mode.
        switch (action == null ? "" : action){
            case FTMediaPickerUtils.OPEN_AUDIO_PICKER:
                // When AUDIO_SELECTION_SIZE is present, the same value sets both the recording
                // target here and mDefaultCount below.
                if(citInputIntent.hasExtra(FTMediaPickerUtils.AUDIO_SELECTION_SIZE)) {
                    audio_record_count = citInputIntent.getIntExtra(FTMediaPickerUtils.AUDIO_SELECTION_SIZE, 5);
                }

                if (citInputIntent.hasExtra(FTMediaPickerUtils.AUDIO_PICKER_TYPE)) {
                    String pickerType = citInputIntent.getStringExtra(FTMediaPickerUtils.AUDIO_PICKER_TYPE);
                    if (pickerType.equals(FTMediaPickerUtils.MEDIA_ONLY)) {
                        enumeratePickerMode = PICKER_MEDIA;
                        showCamera = false;
                    } else if (pickerType.equals(FTMediaPickerUtils.RECORDER_ONLY)) {
                        enumeratePickerMode = PICKER_RECORDER;
                        showCamera = true;
                    } else {
                        enumeratePickerMode = PICKER_MIX;
                        showCamera = true;
                    }
                } else {
                    enumeratePickerMode = PICKER_MIX;
                    showCamera = true;
                }

                // A size above 1 switches to multi mode. For example, 3 gives mDefaultCount 3 and
                // MODE_MULTI, while 1 or 0 keeps MODE_SINGLE.
                if (citInputIntent.hasExtra(FTMediaPickerUtils.AUDIO_SELECTION_SIZE)) {
                    mDefaultCount = citInputIntent.getIntExtra(FTMediaPickerUtils.AUDIO_SELECTION_SIZE, 1);
                    mode = (mDefaultCount <= 1 ? MODE_SINGLE : MODE_MULTI);
                } else {
                    mode = MODE_SINGLE;
                }

                if(enumeratePickerMode != PICKER_MEDIA)
                    showCamera = true;

                break;

            default:
                enumeratePickerMode = PICKER_MIX;
                showCamera = true;
                break;

        }

        // Preselected paths are honoured only in multi mode.
        if (mode == MODE_MULTI && citInputIntent.hasExtra(FTMediaPickerUtils.EXTRA_DEFAULT_SELECTED_LIST)) {
            resultList = citInputIntent.getStringArrayListExtra(FTMediaPickerUtils.EXTRA_DEFAULT_SELECTED_LIST);
        }

        if (enumeratePickerMode == PICKER_MIX) {
            showCamera = true;
        }


        // The recorder kind goes straight to the system recorder. The submit, cancel and count
        // views are looked up only on the other branch, so they stay null here.
        if(enumeratePickerMode == PICKER_RECORDER){
            startRecorderAction();
        }else{
            mSubmitButton = findViewById(R.id.btn_ok);
            mCancelButton = findViewById(R.id.btn_cancle);
            selectedCount = findViewById(R.id.txt_selected_audio);
            // These arguments are read by the folder fragment in onViewCreated and forwarded to
            // the audio list fragment it opens.
            Bundle bundle = new Bundle();
            bundle.putInt(FTMediaPickerAudioFolderFragment.EXTRA_SELECT_COUNT, mDefaultCount);
            bundle.putInt(FTMediaPickerAudioFolderFragment.EXTRA_SELECT_MODE, mode);
            bundle.putBoolean(FTMediaPickerAudioFolderFragment.EXTRA_SHOW_CAMERA, showCamera);
            bundle.putStringArrayList(FTMediaPickerAudioFolderFragment.EXTRA_DEFAULT_SELECTED_LIST, resultList);

            final FTMediaPickerAudioFolderFragment fragment = new FTMediaPickerAudioFolderFragment();
            fragment.setArguments(bundle);
            // The fragment is added 250 ms later on the main thread. commitAllowingStateLoss keeps
            // the commit from throwing if the state was saved during that delay.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.image_grid, fragment )
                                    .commitAllowingStateLoss();

                        }
                    }, 250);

            // With no preselection the done button starts disabled; otherwise the count is shown
            // and the button is enabled.
            if (resultList == null || resultList.size() <= 0) {
                mSubmitButton.setText(R.string.ft_action_done);
                mSubmitButton.setEnabled(false);
            } else {
                updateDoneText();
                mSubmitButton.setEnabled(true);
            }




            // Submitting returns every collected path with response code 1, which maps to
            // RESULT_OK; with an empty list nothing happens.
            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultList != null && resultList.size() > 0) {
                        if(citInputIntent == null)
                            citInputIntent = new Intent();
                        citInputIntent.putStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT, resultList);
                        JSONArray responseJSONData = FTMediaPickerUtils.makeSuccessResponseList(resultList);
                        setResultAndFinish(1, "Request success", responseJSONData);
                    }
                }
            });

            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(citInputIntent == null)
                        citInputIntent = new Intent();
                    // Code -1 maps to RESULT_CANCELED.
                    setResultAndFinish(-1, "User cancelled", null);
                }
            });

        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the selection count in selectedCount, which only the list branch of proceedActions
     * sets.
     */
    public void updateDoneText() {
        selectedCount.setText(String.format("%d", resultList.size()));
    }

    /**
     * Single mode ends at the first pick: the path is appended and the whole list is returned at
     * once.
     */
    @Override
    public void onSingleAudioSelected(String path) {
        if (citInputIntent == null)
            citInputIntent = new Intent();
        resultList.add(path);
        citInputIntent.putStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT, resultList);
        JSONArray responseJSONData =FTMediaPickerUtils.makeSuccessResponseList(resultList);
        setResultAndFinish(1, "Request success", responseJSONData);
    }

    /**
     * Multi mode adds a path only once, ignoring repeats, then refreshes the count and enables
     * submit.
     */
    @Override
    public void onAudioSelected(String path) {
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        if (resultList.size() > 0) {
            updateDoneText();
            if (!mSubmitButton.isEnabled()) {
                mSubmitButton.setEnabled(true);
            }
        }
    }

    /**
     * Removes the path if present. When the list becomes empty, the button label is reset and
     * submit is disabled.
     */
    @Override
    public void onAudioUnselected(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
        }
        updateDoneText();
        if (resultList.size() == 0) {
            mSubmitButton.setText(R.string.ft_action_done);
            mSubmitButton.setEnabled(false);
        }

    }

    /**
     * Called with a finished recording. It asks the media scanner to index the file, then either
     * finishes or records again. For example, in multi mode with AUDIO_SELECTION_SIZE 3, launches
     * 1 and 2 leave recordAudioCount below 3, so the path is kept and startRecorderAction runs
     * again. After launch 3 the counts match, the third path is added and the result is returned.
     */
    @Override
    public void onRecord( File tempFile) {
        if (tempFile != null) {
            // The scan broadcast lets the new file appear in MediaStore queries such as the folder
            // fragment's loader.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
            if (citInputIntent == null)
                citInputIntent = new Intent();
            citInputIntent.putStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT, resultList);

            // Single mode finishes after one recording, whatever the counts.
            if(mode == MODE_SINGLE || recordAudioCount == audio_record_count){
                resultList.add(tempFile.getAbsolutePath());
                // Built with make(true) rather than a numeric code, then returned directly as
                // RESULT_OK.
                String response =FTResponseHelper.make(true)
                        .setMessage("Request success")
                        .setData(FTMediaPickerUtils.makeSuccessResponseList(resultList))
                        .buildResponse();

                citInputIntent.putExtra(FTMediaPickerUtils.CIT_RESPONSE, response);
                setResult(Activity.RESULT_OK, citInputIntent);
                finish();
            }else if(!recordFormAll){
                resultList.add(tempFile.getAbsolutePath());
                startRecorderAction();
                return;
            }
        }

    }

    /**
     * Launches the system recorder under REQUEST_RECORDER, with mTmpFile as EXTRA_OUTPUT. If no
     * app handles RECORD_SOUND_ACTION or the temp file cannot be created, only a toast is shown
     * and the activity stays open.
     */
    private void startRecorderAction() {
        recordFormAll = false;

        // Counts launches, not completed recordings, so onRecord compares the target against the
        // number started.
        if(mode != MODE_SINGLE)
            recordAudioCount++;

        Intent captureIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // resolveActivity returns null when no installed app handles the action.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                mTmpFile = FTMediaPickerFileUtils.createTmpAudioFile(this);
            } catch (IOException ex) {
                ex.printStackTrace();
                mTmpFile = null;
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(captureIntent, REQUEST_RECORDER);
            } else {
                Toast.makeText(this, "Audio Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.ft_msg_no_recorder, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A cancelled recorder deletes the temp file. In multi mode it then returns the paths recorded
     * so far as success; otherwise it reports cancellation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mode only holds 0 or 1 and PICKER_MIX is 2, so the outcome rests on the cancel code, the
        // request code and a non-null citInputIntent.
        if (resultCode == RESULT_CANCELED && requestCode == REQUEST_RECORDER && mode != PICKER_MIX && citInputIntent != null) {
            if (mTmpFile != null && mTmpFile.exists()) {
                if (mTmpFile.delete()) {
                    mTmpFile = null;
                }
            }
            if (mode == MODE_MULTI && resultList != null && resultList.size() > 0) {
                if (citInputIntent == null)
                    citInputIntent = new Intent();
                citInputIntent.putStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT, resultList);
                JSONArray responseJSONData =FTMediaPickerUtils.makeSuccessResponseList(resultList);
                setResultAndFinish(1, "Recording success.", responseJSONData);
            } else {
                setResultAndFinish(-1, "Request cancelled.", null);
            }
        }
        // for RECORDER mode
        if (requestCode == REQUEST_RECORDER) {
            // A successful recording is handed to onRecord. A cancelled one was already handled
            // above, since its resultCode is not RESULT_OK.
            if (resultCode == Activity.RESULT_OK && mTmpFile != null) {
                onRecord(mTmpFile);
            }
        } else {
            // Results for any other request code discard the temp file, repeating the delete while
            // the file still exists.
            while (mTmpFile != null && mTmpFile.exists()) {
                boolean success = mTmpFile.delete();
                if (success) {
                    mTmpFile = null;
                }
            }
        }
    }

    /**
     * grantResults[0] is the answer for the first requested permission, WRITE_EXTERNAL_STORAGE. On
     * grant the picker starts. On denial it finishes as cancelled, after a non-cancelable
     * explanation dialog when no rationale should be shown, as after a permanent denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == EXTERNAL_READ_PERMISSION_REQUEST) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedActions();
            }else {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (showRationale ) {
                    setResultAndFinish(-1, "User cancelled", null);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.ft_sdcard_permission));
                    builder.setPositiveButton(getString(R.string.ft_ok_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResultAndFinish(-1, "User cancelled", null);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.setCancelable(false);
                    // The dialog cannot be cancelled by touch or back, so this listener turns the
                    // back key into the same cancelled result.
                    alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                setResultAndFinish(-1, "User cancelled", null);
                            }
                            return false;
                        }
                    });
                    alert.show();
                }
            }
        }
    }

    /**
     * While the folder fragment is on top, back cancels the picker. Otherwise the audio list
     * fragment is popped off the back stack and the bottom bar is hidden.
     */
    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.image_grid);
        if (frag instanceof FTMediaPickerAudioFolderFragment) {
            setResultAndFinish(-1, "User cancelled", null);
        } else {
            bottomBarVisibility(false);
            super.onBackPressed();
        }
    }

    /**
     * Shared with the fragments; the folder fragment passes false when its view is created.
     */
    public void bottomBarVisibility(boolean visibility) {
        if (visibility) {
            relativeLayoutBottomBar.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * responseCode 1 means success and maps to RESULT_OK, and any other value maps to
     * RESULT_CANCELED. The message and data are wrapped into JSON under "citresponse" before
     * finishing.
     */
    private void setResultAndFinish(int responseCode, String message, Object resultObj){
        if(citInputIntent == null)
            citInputIntent = new Intent();
        FTResponseHelper responseBuilder = FTResponseHelper.make(responseCode);
        String response =responseBuilder.setMessage(message)
                .setData(resultObj)
                .buildResponse();

        citInputIntent.putExtra(FTMediaPickerUtils.CIT_RESPONSE, response);
        setResult((responseCode == 1 ?  RESULT_OK : RESULT_CANCELED), citInputIntent);
        finish();
    }
}
