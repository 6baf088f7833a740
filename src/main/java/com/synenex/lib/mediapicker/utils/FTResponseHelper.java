package com.synenex.lib.mediapicker.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Helper class to generate valid json response for cit image picker
 * called code can use this helper class to generate valid json
 * response.
 */
public class FTResponseHelper {

	/** The Constant DATA_KEY. */
	private static final String DATA_KEY = "data";

	/** The Constant SETTINGS_KEY. */
	private static final String SETTINGS_KEY = "settings";

	/** The Constant SUCCESS_KEY. */
	private static final String SUCCESS_KEY = "success";

	/** The Constant MESSAGE_KEY. */
	private static final String MESSAGE_KEY = "message";

	/** The Constant API_RESPONSE_KEY. */
	private static final String API_RESPONSE_KEY = "api_resp_code";

	/** The success. */
	private String success = "1";// default as success

	/** The message. */
	private String message = "CIT-Image picker library.";

	/** The data. */
	private Object data;

	/** The API response key. */
	private String apiRespKey;

	/**
	 * Instantiates a new cIT response helper.
	 * 
	 * @param code
	 *            the code
	 */
	protected FTResponseHelper(String code) {
		// The code is stored as given; make(boolean) maps true to "1" and false to "0".
		success = code;
	}

	/**
	 * Make.
	 * 
	 * @param success
	 *            the success
	 * @return the cIT response helper
	 */
	public static FTResponseHelper make(boolean success) {
		return new FTResponseHelper(success ? "1" : "0");
	}

	/**
	 * Make.
	 * 
	 * @param success
	 *            the success
	 * @return the cIT response helper
	 */
	public static FTResponseHelper make(String success) {
		return new FTResponseHelper(success);
	}

	/**
	 * Make.
	 * 
	 * @param code
	 *            the code
	 * @return the cIT response helper
	 */
	public static FTResponseHelper make(int code) {
		return new FTResponseHelper(String.valueOf(code));
	}

	/**
	 * Sets the API response key (optional).
	 * 
	 * @param code
	 *            the code
	 * @return the cIT response helper
	 */
	public FTResponseHelper setAPIResponseKey(String code) {
		// Null or empty is ignored, so an earlier key is kept.
		if (TextUtils.isEmpty(code))
			return this;
		apiRespKey = code;
		return this;
	}

	/**
	 * Sets the API response key (optional)
	 * 
	 * @param code
	 *            the code
	 * @return the cIT response helper.
	 */
	public FTResponseHelper setAPIResponseKey(int code) {
		apiRespKey = code + "";
		return this;
	}

	/**
	 * Sets the message.
	 * 
	 * @param msg
	 *            the msg
	 * @return the cIT response helper
	 */
	public FTResponseHelper setMessage(String msg) {
		// Null or empty is ignored, so the default message stays.
		if (TextUtils.isEmpty(msg))
			return this;
		message = msg;
		return this;
	}

	/**
	 * Sets the data.
	 * 
	 * @param obj
	 *            the obj
	 * @return the cIT response helper
	 */
	public FTResponseHelper setData(Object obj) {
		data = obj;
		return this;
	}

	/**
	 * Builds the response.
	 * 
	 * @return the string
	 */
	public String buildResponse() {

		// An empty string is returned if building the JSON fails.
		String jsonResp = "";

		try {
			JSONObject jsonObj = new JSONObject();

			JSONObject settingObj = new JSONObject();
			settingObj.put(SUCCESS_KEY, success);
			settingObj.put(MESSAGE_KEY, message);
			// The api_resp_code field appears only when a non-empty key was set.
			if (!TextUtils.isEmpty(apiRespKey))
				settingObj.put(API_RESPONSE_KEY, apiRespKey);

			jsonObj.put(SETTINGS_KEY, settingObj);

			// A missing data value becomes an empty object, so "data" is always present.
			jsonObj.put(DATA_KEY, data == null ? new JSONObject() : data);

			// Output looks like {"settings":{"success":"1","message":...},"data":{...}}.
			jsonResp = String.valueOf(jsonObj);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResp;
	}

}
