package com.synenex.lib.mediapicker.base;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.synenex.lib.mediapicker.R;
import com.synenex.lib.mediapicker.adapter.FTMediaPickerMediaGridAdapter;
import com.synenex.lib.mediapicker.bean.FTMediaPickerMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one kind of the device's media, read from MediaStore newest first, with a capture tile
 * first when the "show_camera" argument is set. In single mode a tap picks the file; in multi mode
 * taps select and unselect, up to "max_select_count". The image, video and audio fragments say
 * what to query, how to capture and whom to tell.
 */
public abstract class FTMediaPickerGridFragment extends Fragment
        implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    /**
     * Any other value, including 0 when the argument is missing, means single mode.
     */
    public static final int MODE_MULTI = 1;

    private static final int LOADER_MEDIA = 0;
    private static final int REQUEST_CAPTURE = 100;
    /**
     * Keeps mTmpFile across recreation while the capture app is in front, so onActivityResult
     * still finds the file.
     */
    private static final String KEY_TEMP_FILE = "key_temp_file";

    private static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATE_ADDED
    };

    protected int mMaxCount;
    protected int mMode;
    protected boolean mShowCapture;
    private final ArrayList<String> mSelected = new ArrayList<>();
    private FTMediaPickerMediaGridAdapter mAdapter;
    private File mTmpFile;

    /** Content to list, e.g. MediaStore.Images.Media.EXTERNAL_CONTENT_URI. */
    protected abstract Uri contentUri();

    /** Adapter for this kind of media. */
    protected abstract FTMediaPickerMediaGridAdapter createAdapter(boolean showCapture);

    /** Intent action of the capture app (camera or recorder). */
    protected abstract String captureAction();

    /** New empty file the capture app writes to. */
    protected abstract File createCaptureFile() throws IOException;

    /** Message shown when no app handles captureAction(). */
    protected abstract int noCaptureMessage();

    /** Tells the host that the capture came from the grid (its recordFormAll). */
    protected abstract void setCaptureFromGrid();

    protected abstract void onSingleSelected(String path);

    protected abstract void onSelected(String path);

    protected abstract void onUnselected(String path);

    protected abstract void onCaptured(File file);

    /** Adds what this kind of capture needs to the capture intent. */
    protected void prepareCapture(Intent intent) {
    }

    /** Whether a file with this path belongs in the grid. */
    protected boolean accept(String path) {
        return true;
    }

    /** Column holding the name shown for a file. */
    protected String nameColumn() {
        return MediaStore.MediaColumns.DISPLAY_NAME;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mediapicker_fragment_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Defaults to 1, so multi mode without a limit allows a single selection.
        mMaxCount = args.getInt(EXTRA_SELECT_COUNT, 1);
        mMode = args.getInt(EXTRA_SELECT_MODE);
        // The capture tile is shown unless the caller passes false.
        mShowCapture = args.getBoolean(EXTRA_SHOW_CAMERA, true);
        ArrayList<String> defaults = args.getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST);
        mSelected.clear();
        // Preselected paths apply only in multi mode; single mode starts with nothing selected.
        if (mMode == MODE_MULTI && defaults != null) {
            mSelected.addAll(defaults);
        }
        if (savedInstanceState != null) {
            mTmpFile = (File) savedInstanceState.getSerializable(KEY_TEMP_FILE);
        }

        mAdapter = createAdapter(mShowCapture);
        // The indicator shows only in multi mode, where taps toggle selection.
        mAdapter.showSelectIndicator(mMode == MODE_MULTI);
        mAdapter.setSelected(mSelected);
        GridView grid = view.findViewById(R.id.grid);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started once the activity exists, since onCreateLoader uses getActivity(). initLoader
        // reuses a loader that survived recreation instead of querying again.
        getLoaderManager().initLoader(LOADER_MEDIA, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_TEMP_FILE, mTmpFile);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every row of this media kind is read, newest first. Filtering by file existence and
        // accept() happens in onLoadFinished.
        return new CursorLoader(getActivity(), contentUri(), PROJECTION, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<FTMediaPickerMedia> result = new ArrayList<>();
        // A null or empty cursor gives an empty grid.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // Rows whose file is gone or that the fragment does not list are left out.
                if (TextUtils.isEmpty(path) || !new File(path).exists() || !accept(path)) {
                    continue;
                }
                // getColumnIndexOrThrow throws for a column outside PROJECTION, so nameColumn()
                // must return one of those columns.
                String name = cursor.getString(cursor.getColumnIndexOrThrow(nameColumn()));
                if (TextUtils.isEmpty(name)) {
                    // An empty name falls back to the file's name, e.g. "/sdcard/Music/song.mp3"
                    // shows "song.mp3".
                    name = new File(path).getName();
                }
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                result.add(new FTMediaPickerMedia(path, name, time));
            } while (cursor.moveToNext());
        }
        mAdapter.setData(result);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The grid empties when the loader resets, until the next load delivers rows.
        mAdapter.setData(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts the capture tile, whose item is null.
        FTMediaPickerMedia media = mAdapter.getItem(position);
        if (media == null) {
            startCapture();
        } else if (mMode != MODE_MULTI) {
            onSingleSelected(media.path);
        } else if (mSelected.contains(media.path)) {
            // The path is removed by value, the same string the adapter compares against.
            mSelected.remove(media.path);
            mAdapter.setSelected(mSelected);
            onUnselected(media.path);
        } else {
            select(media.path);
        }
    }

    /** Multi mode: selects the path unless the limit is reached. */
    private void select(String path) {
        // For example, with a limit of 3 and 3 selected, a fourth tap only shows the limit
        // message.
        if (mSelected.size() >= mMaxCount) {
            Toast.makeText(getActivity(), getString(R.string.ft_msg_amount_limit, mMaxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        mSelected.add(path);
        mAdapter.setSelected(mSelected);
        onSelected(path);
    }

    private void startCapture() {
        Intent intent = new Intent(captureAction());
        // With no app for the action, this returns before any temp file is made.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Toast.makeText(getActivity(), noCaptureMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // A failure here leaves mTmpFile null, and the user gets the same message as when no
            // app exists.
            mTmpFile = createCaptureFile();
        } catch (IOException e) {
            e.printStackTrace();
            mTmpFile = null;
        }
        if (mTmpFile == null || !mTmpFile.exists()) {
            Toast.makeText(getActivity(), noCaptureMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
        // Subclass extras go in after EXTRA_OUTPUT, so a subclass sees and can change it.
        prepareCapture(intent);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, and a capture result with no file on record.
        if (requestCode != REQUEST_CAPTURE || mTmpFile == null) {
            return;
        }
        File file = mTmpFile;
        // Cleared before use, so a repeated result cannot deliver the same file twice.
        mTmpFile = null;
        if (resultCode != Activity.RESULT_OK) {
            // Nothing captured: drop the empty file.
            file.delete();
            return;
        }
        // The host then leaves a multi selection to the grid, which selects the new file here.
        setCaptureFromGrid();
        // The host hears of the file in both modes, even if the limit then stops it being
        // selected.
        onCaptured(file);
        // isAdded guards select's getString and the loader calls, which need an attached fragment.
        if (mMode == MODE_MULTI && isAdded()) {
            select(file.getAbsolutePath());
            // Reloads so the new file appears as a tile; it is already selected by path.
            getLoaderManager().restartLoader(LOADER_MEDIA, null, this);
        }
    }
}
