/*
 * Shows the device's audio files grouped by parent folder, as the screen
 * FTMediaPickerAudioActivity posts into image_grid. Once the activity exists, a CursorLoader
 * queries MediaStore's external Files table for audio rows, newest first. onLoadFinished fills the
 * grid adapter with files that still exist and, on the first load only, groups rows by parent
 * directory into mResultFolder for the folder adapter shown in the grid. Selection settings arrive
 * as arguments from the activity and are copied into a new FTMediaPickerAudioFragment, which is
 * pushed on the back stack when a folder is tapped. The host must be FTMediaPickerAudioActivity,
 * whose resultList and bottom bar this fragment uses.
 */
package com.synenex.lib.mediapicker.audiopicker;

import android.app.Activity;
import android.content.res.Configuration;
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
import android.widget.Button;
import android.widget.GridView;

import com.synenex.lib.mediapicker.R;
import com.synenex.lib.mediapicker.adapter.FTMediaPickerAudioFolderAdapter;
import com.synenex.lib.mediapicker.adapter.FTMediaPickerAudioGridAdapter;
import com.synenex.lib.mediapicker.bean.FTMediaPickerFolder;
import com.synenex.lib.mediapicker.bean.FTMediaPickerMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FTMediaPickerAudioFolderFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "FTMediaPickerAudioFolderFragment";

    /**
     * Argument keys shared with FTMediaPickerAudioActivity and the audio list fragment. MODE_MULTI
     * matches the activity's MODE_MULTI value of 1.
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final int MODE_MULTI = 1;
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    public static final String EXTRA_PARENT_FOLDER = "parent_folder";

    /**
     * Loader ids; onActivityCreated starts only LOADER_ALL.
     */
    private static final int LOADER_ALL = 0;
    private static final int LOADER_CATEGORY = 1;
    private static final String KEY_TEMP_FILE = "key_temp_file";

    private GridView mGridView;
    /**
     * Folders found on the first load, built only once because of hasFolderGenned.
     */
    private ArrayList<FTMediaPickerFolder> mResultFolder = new ArrayList<>();
    /**
     * Receives the flat list of existing files on each load; mGridView itself shows
     * mFolderAdapter.
     */
    public FTMediaPickerAudioGridAdapter mAudioAdapter;
    private FTMediaPickerAudioFolderAdapter mFolderAdapter;
    private Button mPreviewBtn;
    private FTMediaPickerAudioActivity activity;

    private int mDesireAudioCount;

    int mode;

    /**
     * Set after the first non-empty load, so later deliveries from the loader refresh only
     * mAudioAdapter and leave the folder list as first built.
     */
    private boolean hasFolderGenned = false;
    private boolean mIsShowRecorder = false;

    private File mTmpFile;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is FTMediaPickerAudioActivity.
        activity = (FTMediaPickerAudioActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mediapicker_fragment_audiofolder, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be set, as the activity does before adding this fragment; a missing
        // int key yields 0.
        mDesireAudioCount = getArguments().getInt(EXTRA_SELECT_COUNT);
        mode = getArguments().getInt(EXTRA_SELECT_MODE);
        activity.bottomBarVisibility(false);
        // Show-recorder defaults to true when the key is absent.
        mIsShowRecorder = getArguments().getBoolean(EXTRA_SHOW_CAMERA, true);
        mAudioAdapter = new FTMediaPickerAudioGridAdapter(activity, mIsShowRecorder, 3);
        mAudioAdapter.showSelectIndicator(mode == MODE_MULTI);

        mPreviewBtn = view.findViewById(R.id.preview);
        mPreviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mGridView = view.findViewById(R.id.grid);
        mFolderAdapter = new FTMediaPickerAudioFolderAdapter(activity,"Audio");
        mGridView.setAdapter(mFolderAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mTmpFile is kept across recreation through the saved state and read back in
        // onViewStateRestored.
        outState.putSerializable(KEY_TEMP_FILE, mTmpFile);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mTmpFile = (File) savedInstanceState.getSerializable(KEY_TEMP_FILE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with the same id, for example after rotation,
        // instead of creating a new query.
        activity.getSupportLoaderManager().initLoader(LOADER_ALL, null, mLoaderCallback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Column order matters because later code reads columns by index: 0 _ID, 1 DATA, 2
        // DATE_ADDED, 4 MIME_TYPE, 5 TITLE.
        private String[] projection = {
                MediaStore.Files.FileColumns._ID, MediaStore.Images.Media.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.PARENT
        };
        // Restricts the Files table to rows whose MEDIA_TYPE is audio.
        private String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        private Uri queryUri = MediaStore.Files.getContentUri("external");

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ALL) {
                return new CursorLoader(activity, queryUri,
                        projection, selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            } else if (id == LOADER_CATEGORY) {
                // Queries the audio table for rows where projection[0] is LIKE the text under
                // "path" in args, sorted by DATE_ADDED, so args must carry that key for this id.
                return new CursorLoader(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection, projection[4] +">0"+ " AND "+ projection[0] + " like ?",
                        new String[]{"%" + args.getString("path") + "%"}, projection[2] + " DESC");
            }
            // Unknown loader ids return null.
            return null;
        }

        // Null or empty paths count as missing.
        private boolean fileExist(String path) {
            if (!TextUtils.isEmpty(path)) {
                return new File(path).exists();
            }
            return false;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor audios) {
            // A null or empty cursor leaves both adapters as they were.
            if (audios != null && audios.getCount() > 0) {
                List<FTMediaPickerMedia> result = new ArrayList<>(); // result list
                audios.moveToFirst();
                do {
                    String path = audios.getString(audios.getColumnIndexOrThrow(projection[1]));
                    String name = audios.getString(audios.getColumnIndexOrThrow(projection[5]));
                    File file = new File(path);
                    long dateTime = audios.getLong(audios.getColumnIndexOrThrow(projection[2]));
                    FTMediaPickerMedia mediaAudio = null;
                    // Rows whose file is gone are left out of the grid list. mediaAudio then stays
                    // null, and the folder step below still runs with it.
                    if(fileExist(path)){
                        mediaAudio = new FTMediaPickerMedia(path, name, dateTime);
                        result.add(mediaAudio);
                    }
                    // Groups rows by parent directory. Since rows arrive newest first, each
                    // folder's cover is its newest row.
                    if (!hasFolderGenned) {
                        // get all folder data
                        File folderFile = file.getParentFile();
                        if (folderFile != null && folderFile.exists()) {
                            String fp = folderFile.getAbsolutePath();
                            // Linear search over the folders found so far.
                            FTMediaPickerFolder f = getFolderByPath(fp);
                            if (f == null) {
                                FTMediaPickerFolder folder = new FTMediaPickerFolder();
                                folder.name = folderFile.getName();
                                folder.path = fp;
                                folder.cover = mediaAudio;
                                List<FTMediaPickerMedia> mediaList = new ArrayList<>();
                                mediaList.add(mediaAudio);
                                folder.media = mediaList;
                                mResultFolder.add(folder);
                            } else {
                                f.media.add(mediaAudio);
                            }
                        }
                    }
                } while (audios.moveToNext());
                // Replaces the grid data with this load's list.
                mAudioAdapter.setData(result);
                // set folder data and have done
                if (!hasFolderGenned) {
                    mFolderAdapter.setData(mResultFolder);
                    hasFolderGenned = true;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    private FTMediaPickerFolder getFolderByPath(String path) {
        if (mResultFolder != null) {
            for (FTMediaPickerFolder folder : mResultFolder) {
                if (TextUtils.equals(folder.path, path)) {
                    return folder;
                }
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap clears the activity's shared selection before anything else.
        activity.resultList.clear();
        // Only taps on the folder adapter open the audio list.
        if (parent.getAdapter().equals(mFolderAdapter)) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_SELECT_COUNT, mDesireAudioCount);
            bundle.putInt(EXTRA_SELECT_MODE, mode);
            bundle.putBoolean(EXTRA_SHOW_CAMERA, mIsShowRecorder);
            // A null item is passed on as the folder name All.
            if (mFolderAdapter.getItem(position) == null) {
                bundle.putString(EXTRA_PARENT_FOLDER, "All");
            }else
                bundle.putString(EXTRA_PARENT_FOLDER, mFolderAdapter.getItem(position).path);

            FTMediaPickerAudioFragment fragment = new FTMediaPickerAudioFragment();
            fragment.setArguments(bundle);
            // add with addToBackStack keeps this fragment beneath the new one, so back pops to the
            // folder list. The activity's onBackPressed tells the two apart by fragment type.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack("CIT_AUDIO_FRAGMENT")
                    .add(R.id.image_grid, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
