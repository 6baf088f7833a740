package com.synenex.lib.mediapicker.utils;

import android.util.Log;

/**
 * This class is used for printing log out put.
 */
public class LOGApp {

	/**
	 * A mutable global switch that is off by default; every method below prints nothing until it
	 * is set to true.
	 */
	public static boolean ENABLE_LOG = false;

	/**
	 * verbose
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) {
		if (ENABLE_LOG)
			Log.v(tag,msg);
	}

	/**
	 * debug
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if (ENABLE_LOG)
			Log.d(tag,msg);
	}

	/**
	 * error
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		if (ENABLE_LOG)
			Log.e(tag,msg);
	}

	/**
	 * warn
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {

		if (ENABLE_LOG)
			Log.w(tag,msg);
	}

	/**
	 * info
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		if (ENABLE_LOG)
			Log.i(tag, msg);
	}

	/**
	 * print line
	 * @param msg
	 */
	public static void println(String msg) {

		// Prints to standard output rather than the Android log, but uses the same switch.
		if (ENABLE_LOG)
			System.out.println(msg);
	}

}
