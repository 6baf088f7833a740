/*
 * Runs an image picker that either opens the camera directly or shows a grid fragment, which may
 * include a camera tile, and returns the chosen file paths to the caller. onCreate reads the
 * launch intent and, on Android M and later, asks for storage permission first. proceedActions
 * then works out the picker type, single or multi mode and the selection limit from the intent's
 * action and extras. The fragment reports each pick through the Callback methods, which keep
 * resultList and the done button label in step. The exits shown here go through
 * setResultAndFinish, which puts a response string on the reused launch intent and finishes.
 */
package com.synenex.lib.mediapicker.imagepicker;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.synenex.lib.mediapicker.R;
import com.synenex.lib.mediapicker.base.FTMediaPickerGridFragment;
import com.synenex.lib.mediapicker.utils.FTMediaPickerFileUtils;
import com.synenex.lib.mediapicker.utils.FTMediaPickerUtils;
import com.synenex.lib.mediapicker.utils.FTResponseHelper;
import com.synenex.lib.mediapicker.utils.LOGApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FTMediaPickerImageActivity extends AppCompatActivity implements FTMediaPickerImageFragment.Callback {

    /**
     * Picker types chosen in proceedActions from the IMAGE_PICKER_TYPE extra. Gallery hides the
     * camera tile, and camera with single mode skips the grid entirely.
     */
    public static final int PICKER_CAMERA = 0;
    public static final int PICKER_GALLERY = 1;
    public static final int PICKER_MIX = 2;

    private static final int ACTION_REQUEST_EDIT_IMAGE = 3325;

    /**
     * Mode values passed to the grid fragment as EXTRA_SELECT_MODE. Multi is chosen only when the
     * requested selection size is greater than 1.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int REQUEST_CAMERA = 100;

    @SuppressWarnings("FieldCanBeLocal")
    private Button mSubmitButton;

    /**
     * The file the camera app writes to through EXTRA_OUTPUT. It is set in showCameraAction and
     * then read or deleted in onActivityResult.
     */
    private File mTmpFile;

    /**
     * Maximum number of selections. It is the denominator in the done label and is passed to the
     * fragment as EXTRA_SELECT_COUNT.
     */
    private int mDefaultCount = 1;

    /**
     * The launch intent, reused as the result intent, so the extras the caller sent come back
     * alongside the response.
     */
    private Intent citInputIntent;

    private int mode;

    /**
     * When true in multi mode, a camera shot is not added to resultList. showCameraAction resets
     * it to false.
     */
    public boolean recordFormAll;

    private static final int EXTERNAL_READ_PERMISSION_REQUEST = 2352;

    boolean isImageEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ft_mediapicker_activity_default);

        resultList = new ArrayList<>();
        citInputIntent = getIntent();
        if(citInputIntent == null){
            setResultAndFinish(-1, "Input failed.", null);
            return;
        }

        LOGApp.ENABLE_LOG = citInputIntent.getBooleanExtra(FTMediaPickerUtils.PICKER_LOG_ENABLE, false);

        // Request external storage permission
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Only the read permission is checked, but when it is missing both storage permissions
            // are requested. proceedActions then waits for onRequestPermissionsResult.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_READ_PERMISSION_REQUEST);
            } else{
                proceedActions();
            }
        } else{
            proceedActions();
        }
    }

    private void proceedActions() {
        mode = MODE_SINGLE;

        int type = PICKER_MIX;
        boolean show_camera = true;
        // An intent with no action, or any other action, keeps the defaults of mixed picker, camera
        // shown, single mode.
        switch(citInputIntent.getAction() == null ? "" : citInputIntent.getAction()){
            case FTMediaPickerUtils.OPEN_IMAGE_PICKER:
                // GALLERY_ONLY gives the gallery type with no camera tile, and CAMERA_ONLY gives
                // the camera type. Any other value, or no extra at all, falls back to mixed.
                if(citInputIntent.hasExtra(FTMediaPickerUtils.IMAGE_PICKER_TYPE)){
                    String ptype = citInputIntent.getStringExtra(FTMediaPickerUtils.IMAGE_PICKER_TYPE);

                    if(ptype.equals(FTMediaPickerUtils.GALLERY_ONLY)){
                        type = PICKER_GALLERY;
                        show_camera = false;
                    } else if(ptype.equals(FTMediaPickerUtils.CAMERA_ONLY)){
                        type = PICKER_CAMERA;
                    } else{
                        type = PICKER_MIX;
                    }
                } else{
                    type = PICKER_MIX;
                }

                if(citInputIntent.hasExtra(FTMediaPickerUtils.IMAGES_SELECTION_SIZE)){
                    // A size of 5 gives multi mode with a limit of 5. A size of 1 or less keeps
                    // single mode, though mDefaultCount still takes the given value.
                    mDefaultCount = citInputIntent.getIntExtra(FTMediaPickerUtils.IMAGES_SELECTION_SIZE, 1);
                    mode = mDefaultCount > 1 ? MODE_MULTI : MODE_SINGLE;
                } else{
                    mode = MODE_SINGLE;
                }

                if(type != PICKER_GALLERY){
                    show_camera = true;
                }
                break;
        }

        // Preselected paths are taken only in multi mode. In single mode resultList stays the
        // empty list created in onCreate.
        if(mode == MODE_MULTI){
            if(citInputIntent.hasExtra(FTMediaPickerUtils.EXTRA_DEFAULT_SELECTED_LIST)){
                // This replaces the list, so later selections are appended to the caller's
                // preselected paths.
                resultList = citInputIntent.getStringArrayListExtra(FTMediaPickerUtils.EXTRA_DEFAULT_SELECTED_LIST);
            }
        }

        // The mixed type always shows the camera tile, whatever was set earlier.
        if(type == PICKER_MIX){
            show_camera = true;
        }

        // Only a camera-only, single-selection request opens the camera directly. Every other
        // combination shows the grid.
        if(show_camera && mode == MODE_SINGLE && type == PICKER_CAMERA){
            showCameraAction();
        } else{
            mSubmitButton = findViewById(R.id.commit);

            Bundle bundle = new Bundle();
            bundle.putInt(FTMediaPickerGridFragment.EXTRA_SELECT_COUNT, mDefaultCount);
            bundle.putInt(FTMediaPickerGridFragment.EXTRA_SELECT_MODE, mode);
            bundle.putBoolean("ft_mediapicker_edit_image", isImageEdit);
            bundle.putBoolean(FTMediaPickerGridFragment.EXTRA_SHOW_CAMERA, show_camera);
            bundle.putStringArrayList(FTMediaPickerGridFragment.EXTRA_DEFAULT_SELECTED_LIST, resultList);

            final FTMediaPickerImageFragment fragment = new FTMediaPickerImageFragment();
            fragment.setArguments(bundle);

            // Add the grid fragment after a short delay
            Handler handler = new Handler();
            // The fragment is added 250 ms later through a main-thread handler, so the done button
            // setup below runs before the grid exists.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A grid restored with the saved state after a configuration change is kept.
                    if(getSupportFragmentManager().findFragmentById(R.id.image_grid) == null)
                        getSupportFragmentManager().beginTransaction().add(R.id.image_grid, fragment).commit();
                }
            }, 250);

            // With preselected items the button starts enabled and shows a counter such as 2 of 5.
            if(resultList != null && resultList.size() > 0){
                updateDoneText();
                mSubmitButton.setEnabled(true);
            } else{
                mSubmitButton.setText(R.string.ft_action_done);
                mSubmitButton.setEnabled(false);
            }

            mSubmitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click does nothing while the list is empty, which matches the button's
                    // disabled state.
                    if(resultList != null && resultList.size() > 0){
                        if(citInputIntent == null)
                            citInputIntent = new Intent();

                        citInputIntent.putStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT, resultList);

                        setResultAndFinish(1, "Request success", FTMediaPickerUtils.makeSuccessResponseList(resultList));
                    }
                }
            });
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish(-1, "Request canceled..!", null);
            }
        });

        // Back button
        findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResultAndFinish(-1, "Request canceled..!", null);
            }
        });
    }

    private ArrayList<String> resultList;

    private void updateDoneText() {
        // With 2 selected and a limit of 5, the label reads the done string followed by (2/5).
        mSubmitButton.setText(String.format("%s(%d/%d)", getString(R.string.ft_action_done), resultList.size(), mDefaultCount));
    }

    @Override
    public void onSingleImageSelected(String path) {
        // In single mode resultList starts empty, so the response carries just this one path.
        if(citInputIntent == null)
            citInputIntent = new Intent();

        resultList.add(path);

        citInputIntent.putStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT, resultList);

        setResultAndFinish(1, "Request success", FTMediaPickerUtils.makeSuccessResponseList(resultList));
    }

    @Override
    public void onImageSelected(String path) {
        // Duplicate paths are ignored, so repeated callbacks for the same image do not inflate the
        // count.
        if(!resultList.contains(path)) {
            resultList.add(path);
        }
        // Update done button
        if(resultList.size() > 0) {
            updateDoneText();
            if(!mSubmitButton.isEnabled()) {
                mSubmitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onImageUnselected(String path) {
        if(resultList.contains(path)) {
            resultList.remove(path);
        }
        // The counter is refreshed before the empty check. With zero selections the plain done
        // text then replaces it, and the button is disabled.
        updateDoneText();
        if(resultList.size() == 0) {
            mSubmitButton.setText(R.string.ft_action_done);
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onCameraShot(File imageFile) {
        if(imageFile != null) {
            // Asks the media scanner to index the new photo, so it shows up in later media
            // queries.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

            if(citInputIntent == null)
                citInputIntent = new Intent();

            // This result is built before the photo path is added; single mode replaces it below.
            citInputIntent.putStringArrayListExtra(FTMediaPickerUtils.EXTRA_RESULT, resultList);

            String response = FTResponseHelper.make(true).setMessage("Request success").setData(FTMediaPickerUtils.makeSuccessResponseList(resultList)).buildResponse();
            citInputIntent.putExtra(FTMediaPickerUtils.CIT_RESPONSE, response);

            // Setting the result here leaves one in place in multi mode, where the activity stays
            // open for further picks.
            setResult(RESULT_OK, citInputIntent);

            if(mode == MODE_SINGLE){
                // In single mode the path is added and the picker finishes with a response that
                // includes it.
                resultList.add(imageFile.getAbsolutePath());
                setResultAndFinish(1, "Request success", FTMediaPickerUtils.makeSuccessResponseList(resultList));
            } else{
                if(!recordFormAll){
                    resultList.add(imageFile.getAbsolutePath());
                }
            }
        }
    }

    private void showCameraAction() {
        recordFormAll = false;

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no installed app handles the capture intent, so a toast is shown
        // instead.
        if(cameraIntent.resolveActivity(getPackageManager()) != null){
            try {
                // If createTmpFile throws, mTmpFile keeps its previous value. The exists check
                // below keeps the camera from being launched without a target file.
                mTmpFile = FTMediaPickerFileUtils.createTmpFile(this);
            } catch(IOException e){
                e.printStackTrace();
            }
            if(mTmpFile != null && mTmpFile.exists()) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            } else {
                Toast.makeText(this, "Picture Error", Toast.LENGTH_SHORT).show();
            }
        } else{
            Toast.makeText(this, R.string.ft_msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a cancelled capture the empty target file is deleted, and the reference is cleared
        // only if the deletion succeeds.
        if(resultCode == RESULT_CANCELED && requestCode == REQUEST_CAMERA){
            // mTmpFile is null here if the activity was recreated while the camera was open.
            if(mTmpFile != null && mTmpFile.exists()){
                if(mTmpFile.delete()){
                    mTmpFile = null;
                }
            }

            if(mode != PICKER_MIX){
                setResultAndFinish(-1, "Request cancelled.", null);
            }
        }

        // A successful result for either request code treats mTmpFile as the captured photo and
        // hands it to onCameraShot.
        if(requestCode == REQUEST_CAMERA || requestCode == ACTION_REQUEST_EDIT_IMAGE){
            if(resultCode == RESULT_OK){
                if(mTmpFile != null){
                    onCameraShot(mTmpFile);
                }
            }
        }else{
            // For any other request code, a leftover temporary file is deleted and the reference
            // is cleared.
            while(mTmpFile != null && mTmpFile.exists()){
                if(mTmpFile.delete()){
                    mTmpFile = null;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == EXTERNAL_READ_PERMISSION_REQUEST) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedActions();
            }else {
                // If the system would still show a rationale, the picker finishes at once.
                // Otherwise a dialog that cannot be cancelled explains the denial before
                // finishing.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    setResultAndFinish(-1, "Permission deny.", null);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(FTMediaPickerImageActivity.this);
                builder.setMessage(getString(R.string.ft_sdcard_permission));
                builder.setPositiveButton(getString(R.string.ft_ok_title),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setResultAndFinish(-1, "Permission deny.", null);
                            }
                        });

                AlertDialog alert = builder.create();
                alert.setCancelable(false);
                // The back key dismisses the dialog and finishes the picker. Returning false
                // leaves the key event unconsumed.
                alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            setResultAndFinish(-1, "Permission deny.", null);
                        }
                        return false;
                    }
                });
                alert.show();
            }
        }
    }

    /**
     * A responseCode of 1 maps to RESULT_OK, and any other value (the code uses -1) maps to
     * RESULT_CANCELED. The response string is stored under CIT_RESPONSE in either case.
     */
    private void setResultAndFinish(int responseCode, String message, Object data) {
        //the result intent should be facilitate by a constantly present object
        if(citInputIntent == null){
            citInputIntent = new Intent();
        }

        // The data is null for cancellations and failures, and a list built by
        // makeSuccessResponseList for successful picks.
        String response = FTResponseHelper.make(responseCode).setMessage(message).setData(data).buildResponse();
        citInputIntent.putExtra(FTMediaPickerUtils.CIT_RESPONSE, response);

        // A response code of 1 means success
        setResult(responseCode == 1 ? RESULT_OK : RESULT_CANCELED, citInputIntent);
        finish();
    }

}
