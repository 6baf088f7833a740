/*
 * Runs a video picker that either records a new clip through the system camera app or shows a grid
 * of existing videos, then returns the chosen paths to the caller. onCreate checks storage
 * permission, and proceedActions (called directly or after the grant) reads the launch intent's
 * action and extras to choose selection mode, count and camera use. It then either starts the
 * camera straight away or adds an FTMediaPickerVideoFragment whose Callback methods edit the
 * shared resultList and the submit button. Every exit goes through setResultAndFinish, which
 * writes a response string into the launch intent and returns it as the activity result.
 */
package com.synenex.lib.mediapicker.videopicker;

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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.synenex.lib.mediapicker.R;
import com.synenex.lib.mediapicker.base.FTMediaPickerGridFragment;
import com.synenex.lib.mediapicker.utils.FTMediaPickerFileUtils;
import com.synenex.lib.mediapicker.utils.FTMediaPickerUtils;
import com.synenex.lib.mediapicker.utils.FTResponseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FTMediaPickerVideoActivity extends AppCompatActivity implements
        FTMediaPickerVideoFragment.Callback {

    /**
     * Selection modes passed to the grid fragment as EXTRA_SELECT_MODE; proceedActions picks
     * MODE_MULTI only when the requested count is above 1.
     */
    public final static int MODE_SINGLE = 0;
    public final static int MODE_MULTI = 1;
    /**
     * Picker kinds used only inside proceedActions to decide between direct recording and the
     * grid.
     */
    public final static int PICKER_CAMERA = 0;
    public final static int PICKER_GALLERY = 1;
    public final static int PICKER_MIX = 2;


    /**
     * Request code matched in onActivityResult to recognise the video capture result.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * Request code matched in onRequestPermissionsResult for the storage permission prompt.
     */
    private static final int EXTERNAL_READ_PERMISSION_REQUEST = 2352;
    // receive intent params and return request id with json data
    private Intent citInputIntent;
    //the list of selected videos
    private ArrayList<String> resultList = new ArrayList<>();
    // options
    private Button mSubmitButton;
    /**
     * Maximum selection count, shown as the denominator of the done label; stays 5 unless
     * VIDEO_SELECTION_SIZE is supplied.
     */
    private int mDefaultCount = 5;
    // mode
    private int mode;
    // temporary file
    private File mTmpFile;
    /**
     * In multi mode a recorded clip is added to resultList only while this is false; this class
     * only ever sets it to false, in showCameraAction.
     */
    public boolean recordFormAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_mediapicker_activity_default);
        // The launch intent is kept and later reused as the result intent, so the caller's extras
        // travel back with the response.
        citInputIntent = getIntent();
        TextView txt_back = findViewById(R.id.txt_back);
        txt_back.setText(getString(R.string.ft_videos_title));
        /* check intent parameters */
        if (citInputIntent == null) {
            // Without an input intent the picker ends at once with the failure code -1.
            setResultAndFinish(-1, "Input failed.", null);
            return;
        }

        // From Android M storage access needs a runtime grant, so proceedActions is deferred to
        // onRequestPermissionsResult until the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_READ_PERMISSION_REQUEST);
            } else {
                proceedActions();
            }

        } else {
            // Below M the permissions are granted at install time, so the picker starts directly.
            proceedActions();
        }
    }

    private void proceedActions() {
        String type = "";
        mode = MODE_SINGLE;
        int pickerType = PICKER_CAMERA;
        boolean showCamera = true;
        String action = citInputIntent.getAction();
        // A null action is mapped to "" because switching on a null String throws.
        switch (action == null ? "" : action) {
            case FTMediaPickerUtils.OPEN_VIDEO_PICKER:
                pickerType = PICKER_MIX;
                showCamera = true;
                if (citInputIntent.hasExtra(FTMediaPickerUtils.VIDEO_PICKER_TYPE)) {
                    type = citInputIntent.getStringExtra(FTMediaPickerUtils.VIDEO_PICKER_TYPE);
                    // GALLERY_ONLY hides the camera tile, CAMERA_ONLY asks for direct recording,
                    // and any other value gives the mixed grid.
                    if (type.equals(FTMediaPickerUtils.GALLERY_ONLY)) {
                        showCamera = false;
                        pickerType = PICKER_GALLERY;
                    } else if (type.equals(FTMediaPickerUtils.CAMERA_ONLY)) {
                        showCamera = true;
                        pickerType = PICKER_CAMERA;
                    } else {
                        showCamera = true;
                        pickerType = PICKER_MIX;
                    }
                }
                if (citInputIntent.hasExtra(FTMediaPickerUtils.VIDEO_SELECTION_SIZE)) {
                    // Example: a size of 3 gives MODE_MULTI with a limit of 3, while a size of 1
                    // keeps MODE_SINGLE with a limit of 1.
                    mDefaultCount = citInputIntent.getIntExtra(FTMediaPickerUtils.VIDEO_SELECTION_SIZE, 1);
                    mode = mDefaultCount > 1 ? MODE_MULTI : MODE_SINGLE;
                } else
                    mode = MODE_SINGLE;

                if (pickerType != PICKER_GALLERY) {
                    showCamera = true;
                }
                break;
            default:
                // Any other action gets the mixed grid in single mode with the default count of 5.
                pickerType = PICKER_MIX;
                showCamera = true;
        }

        //default selection in multi mode
        if (mode == MODE_MULTI && citInputIntent.hasExtra(FTMediaPickerUtils.EXTRA_DEFAULT_SELECTED_LIST)) {
            // Preselection is honoured only in multi mode; the passed list replaces resultList.
            resultList = citInputIntent.getStringArrayListExtra(FTMediaPickerUtils.EXTRA_DEFAULT_SELECTED_LIST);
        }


        //mix mode always shows the camera
        if (pickerType == PICKER_MIX) {
            showCamera = true;
        }
        // Only a camera-only request in single mode skips the grid; a camera-only request with a
        // count above 1 still shows the grid with a camera tile.
        if (showCamera && mode == MODE_SINGLE && pickerType == PICKER_CAMERA) {
            showCameraAction();

        } else {
            //open initialize list of videos

            mSubmitButton = findViewById(R.id.commit);
            // Arguments the grid fragment reads for its limit, mode, camera tile and initially
            // checked items.
            Bundle bundle = new Bundle();
            bundle.putInt(FTMediaPickerGridFragment.EXTRA_SELECT_COUNT, mDefaultCount);
            bundle.putInt(FTMediaPickerGridFragment.EXTRA_SELECT_MODE, mode);
            bundle.putBoolean(FTMediaPickerGridFragment.EXTRA_SHOW_CAMERA, showCamera);
            bundle.putStringArrayList(FTMediaPickerGridFragment.EXTRA_DEFAULT_SELECTED_LIST, resultList);

            final FTMediaPickerVideoFragment fragment = new FTMediaPickerVideoFragment();
            fragment.setArguments(bundle);

            //add delay for smoother loading
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A grid restored with the saved state after a configuration change is kept.
                    if (getSupportFragmentManager().findFragmentById(R.id.image_grid) == null) {
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.image_grid, fragment)
                                .commit();
                    }
                }
            }, 250);
            // With preselected items the button starts enabled and shows the count, e.g. two items
            // with a limit of 5 give the done label followed by (2/5).
            if (resultList != null && resultList.size() > 0) {
                // update commit button state
                updateDoneText();
                mSubmitButton.setEnabled(true);
            } else {
                mSubmitButton.setText(R.string.ft_action_done);
                mSubmitButton.setEnabled(false);
            }
            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list does nothing here, matching the disabled button.
                    if (resultList != null && resultList.size() > 0) {
                        // Send the complete list if the OK button is pressed
                        if (citInputIntent == null)
                            citInputIntent = new Intent();
                        // The paths are returned both as EXTRA_RESULT and inside the response
                        // built by setResultAndFinish.
                        citInputIntent.putStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT, resultList);
                        setResultAndFinish(1, "Request success", FTMediaPickerUtils.makeSuccessResponseList(resultList));
                    }
                }
            });
        }

        // Both the back button and the title text cancel the picker with code -1.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish(-1, "Request cancelled.", null);
            }
        });
        findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish(-1, "Request cancelled.", null);
            }
        });
    }

    private void updateDoneText() {
        // Formats the label with the current selection and the limit, e.g. 3 selected of 5 gives
        // the label followed by (3/5).
        mSubmitButton.setText(String.format("%s(%d/%d)", getString(R.string.ft_action_done), resultList.size(), mDefaultCount));
    }

    @Override
    public void onSingleVideoSelected(String path) {
        if (citInputIntent == null)
            citInputIntent = new Intent();
        resultList.add(path);
        citInputIntent.putStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT, resultList);
        setResultAndFinish(1, "Request success", FTMediaPickerUtils.makeSuccessResponseList(resultList));
    }

    @Override
    public void onVideoSelected(String path) {
        // Repeated selection of the same path is ignored, so the count never counts a video twice.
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

    @Override
    public void onVideoUnselected(String path) {
        // updateDoneText runs first, and an emptied list then overwrites it with the plain label
        // and disables the button.
        if (resultList.contains(path)) {
            resultList.remove(path);
        }
        updateDoneText();
        if (resultList.size() == 0) {
            mSubmitButton.setText(R.string.ft_action_done);
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onCameraRecordDone(File file) {
        if (file != null) {
            // Notify outside that this file has changed
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            if (citInputIntent == null)
                citInputIntent = new Intent();
            // The response and result intent are built from resultList before the recorded path is
            // added below; single mode replaces them when it finishes.
            String response = FTResponseHelper.make(true)
                    .setMessage("Request success")
                    .setData(FTMediaPickerUtils.makeSuccessResponseList(resultList))
                    .buildResponse();
            citInputIntent.putExtra(FTMediaPickerUtils.CIT_RESPONSE, response);
            citInputIntent.putStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT, resultList);
            // Setting RESULT_OK now means that if the activity later closes without another
            // setResult, the caller receives this list, which excludes the new recording.
            setResult(RESULT_OK, citInputIntent);
            // In single mode the recording ends the picker with a response that includes it. In
            // multi mode the path is added only when recordFormAll is false, and the picker stays
            // open.
            if (mode == MODE_SINGLE) {
                resultList.add(file.getAbsolutePath());
                setResultAndFinish(1, "Request success", FTMediaPickerUtils.makeSuccessResponseList(resultList));
            } else if (!recordFormAll) {
                resultList.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * capture video from camera
     */
    private void showCameraAction() {
        // Direct recording resets recordFormAll, so in multi mode the recorded path is added to
        // resultList.
        recordFormAll = false;
        Intent videoCapture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // resolveActivity returns null when no installed app handles video capture, which leads to
        // the no-camera toast.
        if (videoCapture.resolveActivity(getPackageManager()) != null) {
            // Create the File where the video should go
            try {
                // If creation throws, mTmpFile keeps its earlier value, so the exists check below
                // decides whether recording starts.
                mTmpFile = FTMediaPickerFileUtils.createVideoTempFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (mTmpFile != null && mTmpFile.exists()) {
                videoCapture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, FTMediaPickerUtils.MAX_VIDEO_DURATION); // 设置最长录制时间
                videoCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 设置最好画质
                // The camera app writes into the temp file, and onActivityResult reads the clip
                // from mTmpFile rather than from the returned intent.
                videoCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(videoCapture, REQUEST_CAMERA);
            } else {
                Toast.makeText(this, "Video Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.ft_msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // if cancelled
        if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CAMERA) {
            // A cancelled recording deletes its temp file, if any, and mTmpFile is cleared only if
            // the delete succeeded.
            if (mTmpFile != null && mTmpFile.exists()) {
                if (mTmpFile.delete()) {
                    mTmpFile = null;
                }
            }
            if (mode != PICKER_MIX) {
                setResultAndFinish(-1, "Request cancelled.", null);
            }
        }

        if (requestCode == REQUEST_CAMERA) {
            // A successful capture hands the temp file over as the recorded video; a cancelled
            // capture never reaches this call because it was handled above.
            if (resultCode == Activity.RESULT_OK && mTmpFile != null) {
                onCameraRecordDone(mTmpFile);
            }
        } else {
            // For any other request code a leftover temp file is deleted, retrying until the
            // delete succeeds or the file no longer exists.
            while (mTmpFile != null && mTmpFile.exists()) {
                if (mTmpFile.delete()) {
                    mTmpFile = null;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == EXTERNAL_READ_PERMISSION_REQUEST) {
            // grantResults[0] is the answer for the first requested permission,
            // WRITE_EXTERNAL_STORAGE.
            boolean grantedPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (grantedPermission) {
                proceedActions();
            } else {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // A true rationale means the user simply declined, so the picker ends quietly with
                // "Permission deny.".
                if (showRationale) {
                    setResultAndFinish(-1, "Permission deny.", null);
                } else {
                    // Without a rationale the prompt can no longer be shown, so a non-cancellable
                    // dialog explains the need before ending.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.ft_sdcard_permission));
                    builder.setPositiveButton(getString(R.string.ft_ok_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResultAndFinish(-1, "Permission deny.", null);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                setResultAndFinish(-1, "Permission deny.", null);
                            }
                            // Returning false leaves the key event unconsumed after the dialog is
                            // dismissed.
                            return false;
                        }
                    });
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Builds the response with FTResponseHelper from the numeric code, message and data, stores it
     * under CIT_RESPONSE in the launch intent (creating one if missing), maps code 1 to RESULT_OK
     * and any other code to RESULT_CANCELED, then finishes.
     */
    private void setResultAndFinish(int responseCode, String message, Object data) {
        if (citInputIntent == null)
            citInputIntent = new Intent();
        String response = FTResponseHelper.make(responseCode)
                .setMessage(message)
                .setData(data).buildResponse();
        citInputIntent.putExtra(FTMediaPickerUtils.CIT_RESPONSE, response);
        // response code 1 means success
        setResult(responseCode == 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, citInputIntent);
        finish();
    }
}
