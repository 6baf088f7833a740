/*
 * Video variant of the grid fragment: MediaStore video URI, a three-column thumbnail adapter, and
 * the video camera as capture app, whose intent gets a duration limit and a quality before launch.
 * Picks, unpicks and finished recordings go to the host's Callback. The base class runs loading,
 * selection and the capture flow.
 */
package com.synenex.lib.mediapicker.videopicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.synenex.lib.mediapicker.R;
import com.synenex.lib.mediapicker.adapter.FTMediaPickerMediaGridAdapter;
import com.synenex.lib.mediapicker.base.FTMediaPickerGridFragment;
import com.synenex.lib.mediapicker.utils.FTMediaPickerFileUtils;
import com.synenex.lib.mediapicker.utils.FTMediaPickerUtils;

import java.io.File;
import java.io.IOException;

/**
 * Grid of the device's videos, newest first, with a video camera tile first when "show_camera" is set.
 * The host activity implements Callback.
 */
public class FTMediaPickerVideoFragment extends FTMediaPickerGridFragment {

    /**
     * Implemented by the host activity, which onAttach casts the context to without a check.
     */
    public interface Callback {
        void onSingleVideoSelected(String path);

        void onVideoSelected(String path);

        void onVideoUnselected(String path);

        void onCameraRecordDone(File file);
    }

    private Callback mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (Callback) context;
    }

    @Override
    protected Uri contentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected FTMediaPickerMediaGridAdapter createAdapter(boolean showCapture) {
        return new FTMediaPickerMediaGridAdapter(getActivity(), showCapture, 3, true, R.string.ft_tile_video);
    }

    @Override
    protected String captureAction() {
        return MediaStore.ACTION_VIDEO_CAPTURE;
    }

    @Override
    protected File createCaptureFile() throws IOException {
        return FTMediaPickerFileUtils.createVideoTempFile(getActivity());
    }

    /**
     * The base class calls this after setting EXTRA_OUTPUT and just before launching the camera.
     */
    @Override
    protected void prepareCapture(Intent intent) {
        // Same limits as the activity's own camera launch.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, FTMediaPickerUtils.MAX_VIDEO_DURATION);
        // For MediaStore's quality extra, 1 asks for high quality and 0 for low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
    }

    @Override
    protected int noCaptureMessage() {
        // Shares the image camera's message string.
        return R.string.ft_msg_no_camera;
    }

    @Override
    protected void setCaptureFromGrid() {
        // Set only under FTMediaPickerVideoActivity; the recording still reaches
        // onCameraRecordDone under any host.
        if (getActivity() instanceof FTMediaPickerVideoActivity) {
            ((FTMediaPickerVideoActivity) getActivity()).recordFormAll = true;
        }
    }

    @Override
    protected void onSingleSelected(String path) {
        mCallback.onSingleVideoSelected(path);
    }

    @Override
    protected void onSelected(String path) {
        mCallback.onVideoSelected(path);
    }

    @Override
    protected void onUnselected(String path) {
        mCallback.onVideoUnselected(path);
    }

    @Override
    protected void onCaptured(File file) {
        // Runs before the base class selects the new file in multi mode and reloads the grid.
        mCallback.onCameraRecordDone(file);
    }
}
