package com.synenex.lib.mediapicker.adapter;

import android.content.Context;

import com.synenex.lib.mediapicker.R;

/**
 * Grid of audio files, each shown by its name, led by a recorder tile when showRecorder.
 */
public class FTMediaPickerAudioGridAdapter extends FTMediaPickerMediaGridAdapter {

    public FTMediaPickerAudioGridAdapter(Context context, boolean showRecorder, int columns) {
        // false means no thumbnails, so each audio tile shows its file name on the plain tile, and
        // the capture tile reads as a recorder.
        super(context, showRecorder, columns, false, R.string.ft_tile_record);
    }
}
