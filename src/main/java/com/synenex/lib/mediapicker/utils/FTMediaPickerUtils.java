package com.synenex.lib.mediapicker.utils;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keys, actions and helpers for the media picker.
 * 
 */
public class FTMediaPickerUtils {
	/** Bundle response Key. */
	public static final String CIT_RESPONSE = "citresponse";

	/** Display only image. */
	public static final String GALLERY_ONLY = "cit_open_only_gallery";

	/** Open only camera. */
	public static final String CAMERA_ONLY = "cit_open_only_camera";

	/** Open camera and gallery both. */
	public static final String CAMERA_GALLERY_BOTH = "FT_open_camera_and_gallery_both";

	/** Open only audio recorder. */
	public static final String RECORDER_ONLY = "FT_open_only_recorder";

	/** Open only media picker. */
	public static final String MEDIA_ONLY = "FT_open_only_media";

	/** Open audio record and picker both. */
	public static final String RECORDER_MEDIA_BOTH = "FT_open_recorder_and_media_both";

	/** Key for image picker type. */
	public final static String IMAGE_PICKER_TYPE = "FT_image_picker_type";

	/** Key for video picker type. */
	public final static String VIDEO_PICKER_TYPE = "FT_video_picker_type";

	/** Key for audio picker type. */
	public final static String AUDIO_PICKER_TYPE = "FT_audio_picker_type";
	
	/** Key to enable image editing. */
	public final static String IMAGE_EDIT_ENABLE = "FT_is_image_editable";

	/** Key for multiple item selection size. */
	public static final String IMAGES_SELECTION_SIZE = "FT_images_selection_size";

	/**
	 * Keys for the largest number of videos and audio items that can be selected, matching
	 * IMAGES_SELECTION_SIZE.
	 */
	public static final String VIDEO_SELECTION_SIZE = "FT_video_selection_size";

	public static final String AUDIO_SELECTION_SIZE = "FT_audio_selection_size";

	/**
	 * Longest allowed video recording; the unit is not set here.
	 */
	public static final int MAX_VIDEO_DURATION = 300;

	/**
	 * JSON field names for each entry that makeSuccessResponseList produces.
	 */
	public static final String FT_FILENAME = "FT_filename";

	public static final String FT_FILEPATH = "FT_filepath";

	public static final String FT_FILESIZE = "FT_filesize";

	public static final String FT_FILESIZEKB = "FT_filesizekb";

	public static final String FT_FILESIZEMB = "FT_filesizemb";

	public static final String FT_FILETYPE = "FT_filetype";

	/** CIT Media Picker action name. */
	public static final String OPEN_IMAGE_PICKER = "com.synenex.mediapicker.image";

	public static final String OPEN_AUDIO_PICKER = "com.synenex.mediapicker.audio";

	public static final String OPEN_VIDEO_PICKER = "com.synenex.mediapicker.video";

	/** CIT Media Picker log enable key. */
	public static final String PICKER_LOG_ENABLE = "log_enable";

	/** Image editor action name. */
	public static final String OPEN_IMAGE_EDITOR = "com.synenex.action.citimageeditor";

	/** Key to get video file path */
	public static final String KEY_PATH = "path";
	
	/** Key to show or hide effect option */
	public static final String KEY_IS_FILTER_ENABLE = "isFilterEnable";
	
	/** Key to show or hide crop option */
	public static final String KEY_IS_CROP_ENABLED = "isCropEnable";
	
	/** Key to show or hide action option */
	public static final String KEY_IS_ACTION_ENABLE = "isActionEnable";

	/** CIT Picker log enable key. */
	public static final String MEDIA_PICKER_LOG_ENABLE = "log_enable";
	
	/** Key for default selected list */
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "cit_default_list";
	
	/** Store result for select */
	public static final String EXTRA_RESULT = "cit_select_result";

	/**
	 * Make success json response.
	 *
	 * @param   resultList the result list
	 * @return the JSON array
	 */
	@SuppressLint("DefaultLocale")
	public static JSONArray makeSuccessResponseList(
			ArrayList<String> resultList) {

		JSONArray array = new JSONArray();

		// Null or empty input gives an empty array, never null.
		if (resultList != null && resultList.size() >= 1) {
			for (String path : resultList) {
				try {

					File file = new File(path);
					JSONObject obj = new JSONObject();

					// A path that does not exist still adds an empty object, so the output keeps
					// one entry per input path, in the same order.
					if (file.exists()) {

						String filename = file.getName();
						long fileSize = file.length();
						// Text after the last dot. With no dot, lastIndexOf gives -1 and the whole
						// path is returned as the type.
						String fileType = path.substring(
								path.lastIndexOf(".") + 1, path.length());

						obj.put(FTMediaPickerUtils.FT_FILEPATH, path);
						obj.put(FTMediaPickerUtils.FT_FILENAME, filename);
						obj.put(FTMediaPickerUtils.FT_FILESIZE, "" + fileSize);

						// Sizes use 1024 steps. For example, 1572864 bytes gives "1536.00KB" and
						// "1.500MB". The format uses the default locale, so the decimal separator
						// can be a comma.
						double fileSizeInKB = fileSize / 1024.0;
						double fileSizeInMB = (fileSizeInKB / 1024);

						obj.put(FTMediaPickerUtils.FT_FILESIZEKB,
								String.format("%.2f", fileSizeInKB)
										+ "KB");
						obj.put(FTMediaPickerUtils.FT_FILESIZEMB,
								String.format("%.3f", fileSizeInMB)
										+ "MB");
						obj.put(FTMediaPickerUtils.FT_FILETYPE, fileType);

					}

					array.put(obj);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return array;
	}

}
