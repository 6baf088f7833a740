/*
 * Audio variant of the grid fragment: it queries MediaStore audio, shows titles on plain
 * three-column tiles and records through the system sound recorder into a temporary audio file.
 * Picks and recordings go to the host's Callback. Unlike the image and video grids it filters
 * rows, keeping only files whose parent directory equals the folder path in its arguments.
 */
package com.synenex.lib.mediapicker.audiopicker;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.synenex.lib.mediapicker.R;
import com.synenex.lib.mediapicker.adapter.FTMediaPickerAudioGridAdapter;
import com.synenex.lib.mediapicker.adapter.FTMediaPickerMediaGridAdapter;
import com.synenex.lib.mediapicker.base.FTMediaPickerGridFragment;
import com.synenex.lib.mediapicker.utils.FTMediaPickerFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The audio files of one folder (EXTRA_PARENT_FOLDER, "All" for every folder), newest first, with
 * a recorder tile first when "show_camera" is set. Stacked over FTMediaPickerAudioFolderFragment;
 * in multi mode it shows the activity's bottom bar with Done and Cancel.
 */
public class FTMediaPickerAudioFragment extends FTMediaPickerGridFragment {

    /**
     * Implemented by the host activity; onAttach casts the context without a check, so any other
     * host throws ClassCastException.
     */
    public interface Callback {
        void onSingleAudioSelected(String path);

        void onAudioSelected(String path);

        void onAudioUnselected(String path);

        void onRecord(File tempFile);
    }

    /**
     * Folder value meaning no filtering. The comparison is exact, so case must match.
     */
    private static final String ALL = "All";

    private Callback mCallback;
    private String mFolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (Callback) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null arguments or a missing key leave mFolder null, which accept treats like All.
        mFolder = getArguments() == null ? null
                : getArguments().getString(FTMediaPickerAudioFolderFragment.EXTRA_PARENT_FOLDER);
        // Must stay after super.onViewCreated, which is where mMode is read from the arguments.
        if (getActivity() instanceof FTMediaPickerAudioActivity) {
            ((FTMediaPickerAudioActivity) getActivity()).bottomBarVisibility(mMode == MODE_MULTI);
        }
    }

    @Override
    protected boolean accept(String path) {
        if (TextUtils.isEmpty(mFolder) || ALL.equals(mFolder)) {
            return true;
        }
        // The paths must match exactly. With /sdcard/Music, /sdcard/Music/a.mp3 passes but
        // /sdcard/Music/Live/b.mp3 fails, as does everything if the folder was given with a
        // trailing slash.
        File parent = new File(path).getParentFile();
        return parent != null && TextUtils.equals(parent.getAbsolutePath(), mFolder);
    }

    @Override
    protected String nameColumn() {
        // TITLE replaces the base class's DISPLAY_NAME; the base falls back to the file name when
        // a title is empty.
        return MediaStore.MediaColumns.TITLE;
    }

    @Override
    protected Uri contentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected FTMediaPickerMediaGridAdapter createAdapter(boolean showCapture) {
        return new FTMediaPickerAudioGridAdapter(getActivity(), showCapture, 3);
    }

    @Override
    protected String captureAction() {
        return MediaStore.Audio.Media.RECORD_SOUND_ACTION;
    }

    @Override
    protected File createCaptureFile() throws IOException {
        return FTMediaPickerFileUtils.createTmpAudioFile(getActivity());
    }

    @Override
    protected int noCaptureMessage() {
        return R.string.ft_msg_no_recorder;
    }

    @Override
    protected void setCaptureFromGrid() {
        if (getActivity() instanceof FTMediaPickerAudioActivity) {
            ((FTMediaPickerAudioActivity) getActivity()).recordFormAll = true;
        }
    }

    @Override
    protected void onSingleSelected(String path) {
        mCallback.onSingleAudioSelected(path);
    }

    @Override
    protected void onSelected(String path) {
        mCallback.onAudioSelected(path);
    }

    @Override
    protected void onUnselected(String path) {
        mCallback.onAudioUnselected(path);
    }

    @Override
    protected void onCaptured(File file) {
        mCallback.onRecord(file);
    }
}
