/*
 * Image variant of the grid fragment: it supplies the MediaStore image URI, a three-column
 * thumbnail adapter, and the camera capture action with its temp file. It forwards each pick,
 * unpick and camera shot to the host's Callback, while the base class runs loading, tapping and
 * the capture flow.
 */
package com.synenex.lib.mediapicker.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.synenex.lib.mediapicker.R;
import com.synenex.lib.mediapicker.adapter.FTMediaPickerMediaGridAdapter;
import com.synenex.lib.mediapicker.base.FTMediaPickerGridFragment;
import com.synenex.lib.mediapicker.utils.FTMediaPickerFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Grid of the device's images, newest first, with a camera tile first when "show_camera" is set.
 * The host activity implements Callback.
 */
public class FTMediaPickerImageFragment extends FTMediaPickerGridFragment {

    /**
     * The host activity must implement this; onAttach casts the context without a check, so any
     * other host throws ClassCastException.
     */
    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    private Callback mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (Callback) context;
    }

    @Override
    protected Uri contentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected FTMediaPickerMediaGridAdapter createAdapter(boolean showCapture) {
        // Three columns, thumbnails on, and the camera label for the capture tile.
        return new FTMediaPickerMediaGridAdapter(getActivity(), showCapture, 3, true, R.string.ft_tile_camera);
    }

    @Override
    protected String captureAction() {
        return MediaStore.ACTION_IMAGE_CAPTURE;
    }

    @Override
    protected File createCaptureFile() throws IOException {
        // The camera app writes into this file through EXTRA_OUTPUT, which the base class sets.
        return FTMediaPickerFileUtils.createTmpFile(getActivity());
    }

    @Override
    protected int noCaptureMessage() {
        return R.string.ft_msg_no_camera;
    }

    @Override
    protected void setCaptureFromGrid() {
        // Set only when hosted by FTMediaPickerImageActivity; under any other host the shot still
        // reaches onCameraShot.
        if (getActivity() instanceof FTMediaPickerImageActivity) {
            ((FTMediaPickerImageActivity) getActivity()).recordFormAll = true;
        }
    }

    @Override
    protected void onSingleSelected(String path) {
        mCallback.onSingleImageSelected(path);
    }

    @Override
    protected void onSelected(String path) {
        mCallback.onImageSelected(path);
    }

    @Override
    protected void onUnselected(String path) {
        mCallback.onImageUnselected(path);
    }

    @Override
    protected void onCaptured(File file) {
        mCallback.onCameraShot(file);
    }
}
