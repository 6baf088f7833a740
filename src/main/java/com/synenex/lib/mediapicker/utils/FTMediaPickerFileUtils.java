package com.synenex.lib.mediapicker.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * An util to manipulate Files.
 * 
 */
public class FTMediaPickerFileUtils {

	/** The Constant EXTERNAL_STORAGE_PERMISSION. */
	private static final String EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** The Constant JPEG_FILE_PREFIX. */
	private static final String JPEG_FILE_PREFIX = "IMG_";

	/** The Constant VIDEO_FILE_PREFIX. */
	private static final String VIDEO_FILE_PREFIX = "VDO_";

	/** The Constant JPEG_FILE_SUFFIX. */
	private static final String JPEG_FILE_SUFFIX = ".jpg";

	/** The Constant VIDEO_FILE_SUFFIX. */
	private static final String VIDEO_FILE_SUFFIX = ".mp4";

	/** The Constant AUDIO_FILE_PREFIX. */
	private static final String AUDIO_FILE_PREFIX = ".AUDIO_";

	/** The Constant AUDIO_FILE_SUFFIX. */
	private static final String AUDIO_FILE_SUFFIX = ".mp3";

	/**
	 * Name of the subfolder that createFolders makes under the pictures directory; getEmptyFile
	 * writes its images there.
	 */
	public static final String FOLDER_NAME = "Edited";
	
	/**
	 * Create Temporary File for capture image<br/>
	 * 
	 * @param context
	 * @return file image.
	 * @throws IOException
	 */
	public static File createTmpFile(Context context) throws IOException {

		File rootDirectory;

		// A plain check for writable shared storage.
		if (TextUtils
				.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {

			rootDirectory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

			// If the public DCIM folder is missing, the code falls back to a "Camera" folder at
			// the storage root and does not create DCIM itself.
			if (!rootDirectory.exists()) {
				rootDirectory = new File(
						Environment.getExternalStorageDirectory() + "/Camera");
				if (!rootDirectory.exists()) {
					// mkdir creates only the last path element and its result is ignored, so a
					// failure shows up later as an IOException from createTempFile.
					rootDirectory.mkdir();
				}
			}
		} else {
			// Without mounted storage the file goes to the app cache, which getCacheDirectory
			// never leaves null.
			rootDirectory = getCacheDirectory(context, true);
		}

		// createTempFile adds a unique random part between prefix and suffix, e.g. IMG_12345.jpg,
		// so repeated captures never overwrite each other.
		return File.createTempFile(JPEG_FILE_PREFIX, JPEG_FILE_SUFFIX,
				rootDirectory);
	}

	/**
	 * Create Temporary File for capture video<br/>
	 * 
	 * @param context
	 * @return file video.
	 * @throws IOException
	 */
	public static File createVideoTempFile(Context context) throws IOException {

		File rootDirectory;

		if (TextUtils
				.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {

			rootDirectory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

			// Same fallback as for images, here with a "Movies" folder at the storage root.
			if (!rootDirectory.exists()) {
				rootDirectory = new File(
						Environment.getExternalStorageDirectory() + "/Movies");
				if (!rootDirectory.exists()) {
					rootDirectory.mkdir();
				}
			}
		} else {
			rootDirectory = getCacheDirectory(context, true);
		}

		return File.createTempFile(VIDEO_FILE_PREFIX, VIDEO_FILE_SUFFIX,
				rootDirectory);
	}

	/**
	 * Create Temporary File for record audio<br/>
	 * 
	 * @param context
	 * @return file audio.
	 * @throws IOException
	 */
	public static File createTmpAudioFile(Context context) throws IOException {

		File rootDirectory;

		if (TextUtils
				.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {

			rootDirectory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

			// Unlike image and video, nothing is created here: if neither the music folder nor its
			// Audio subfolder exists, the app cache is used.
			if (!rootDirectory.exists()) {
				rootDirectory = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC
								+ "/Audio");
				if (!rootDirectory.exists()) {
					rootDirectory = getCacheDirectory(context, true);
				}
			}
		} else {
			rootDirectory = getCacheDirectory(context, true);
		}

		// The prefix starts with a dot, so the audio file name is hidden by default on Unix-style
		// listings.
		return File.createTempFile(AUDIO_FILE_PREFIX, AUDIO_FILE_SUFFIX,
				rootDirectory);
	}

	/**
	 * Creates the folders.
	 * 
	 * @return the file
	 */
	public static File createFolders() {
		File file = null;
		// Before FROYO the public pictures directory call does not exist, so the storage root is
		// used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			file = Environment.getExternalStorageDirectory();
		} else {
			file = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}

		// Every failure path returns the storage root, so callers get a directory back rather than
		// null.
		if (file == null)
			return Environment.getExternalStorageDirectory();

		file = new File(file, FOLDER_NAME);

		if (file.isDirectory())
			return file;

		// A plain file with the folder name would block mkdirs, so it is deleted first.
		if (file.isFile())
			file.delete();

		if (file.mkdirs())
			return file;

		return Environment.getExternalStorageDirectory();

	}

	/**
	 * Gets the empty file.
	 * 
	 * @return the empty file
	 * @throws IOException
	 */
	public static File getEmptyFile() throws IOException {
		File file = null;
		File dir = createFolders();
		// createFolders already guards against null; the exists check also covers a storage root
		// that is not reachable.
		if (dir != null && dir.exists()) {
			file = File.createTempFile(JPEG_FILE_PREFIX, JPEG_FILE_SUFFIX, dir);
		}
		return file;
	}

	/**
	 * Returns application cache directory. Cache directory will be created on
	 * SD card <i>("/Android/data/[app_package_name]/cache")</i> if card is
	 * mounted and app has appropriate permission. Else Android defines cache
	 * directory on device's file system.
	 * 
	 * @param context
	 *            Application context
	 * @return Cache {@link File directory}
	 */
	public static File getCacheDirectory(Context context) {
		return getCacheDirectory(context, true);
	}

	/**
	 * Returns application cache directory. Cache directory will be created on
	 * SD card <i>("/Android/data/[app_package_name]/cache")</i> (if card is
	 * mounted and app has appropriate permission) or on device's file system
	 * depending incoming parameters.
	 * 
	 * @param context
	 *            Application context
	 * @param preferExternal
	 *            Whether prefer external location for cache
	 * @return Cache {@link File directory}
	 */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File appCacheDir = null;
		String externalStorageState;
		// Storage state can fail on some devices or environments; an empty state makes the check
		// below false and leads to the internal cache.
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
			externalStorageState = "";
		} catch (IncompatibleClassChangeError e) {
			externalStorageState = "";
		}
		// External cache needs three things at once: the caller prefers it, storage is mounted,
		// and the write permission is granted.
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)
				&& hasExternalStoragePermission(context)) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		// Last fallback: the conventional internal cache path built from the package name, so the
		// result is never null.
		if (appCacheDir == null) {
			String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
			appCacheDir = new File(cacheDirPath);
		}
		return appCacheDir;
	}

	/**
	 * Returns individual application cache directory. Cache directory will be
	 * created inside the application cache directory
	 * <i>("/Android/data/[app_package_name]/cache/[cacheDir]")</i> if possible,
	 * else the application cache directory itself is returned.
	 * 
	 * @param context
	 *            Application context
	 * @param cacheDir
	 *            Name of the sub directory
	 * @return Cache {@link File directory}
	 */
	public static File getIndividualCacheDirectory(Context context, String cacheDir) {
		File appCacheDir = getCacheDirectory(context);
		File individualCacheDir = new File(appCacheDir, cacheDir);
		if (!individualCacheDir.exists()) {
			// If the subfolder can't be created, the parent cache directory is returned, so
			// callers may get a shared directory.
			if (!individualCacheDir.mkdir()) {
				individualCacheDir = appCacheDir;
			}
		}
		return individualCacheDir;
	}

	private static File getExternalCacheDir(Context context) {
		// Builds the path <storage>/Android/data/<package>/cache by hand instead of asking the
		// Context.
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
		if (!appCacheDir.exists()) {
			// Null here lets getCacheDirectory fall back to the internal cache.
			if (!appCacheDir.mkdirs()) {
				return null;
			}
			try {
				// A .nomedia file keeps media scanners from indexing cached files. It is made only
				// when the directory is new, and failing to make it is ignored.
				new File(appCacheDir, MediaStore.MEDIA_IGNORE_FILENAME).createNewFile();
			} catch (IOException e) {
			}
		}
		return appCacheDir;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}
	
}
