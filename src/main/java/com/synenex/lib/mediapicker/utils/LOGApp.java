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
	 * @param m_class
	 * @param m_screen
	 */
	public static void v(String m_class, String m_screen) {
		if (ENABLE_LOG)
			Log.v(m_class,m_screen);
	}

	/**
	 * debug
	 * @param m_class
	 * @param m_screen
	 */
	public static void d(String m_class, String m_screen) {
		if (ENABLE_LOG)
			Log.d(m_class,m_screen);
	}

	/**
	 * error
	 * @param m_class
	 * @param m_screen
	 */
	public static void e(String m_class, String m_screen) {
		if (ENABLE_LOG)
			Log.e(m_class,m_screen);
	}

	/**
	 * warn
	 * @param m_class
	 * @param m_screen
	 */
	public static void w(String m_class, String m_screen) {

		if (ENABLE_LOG)
			Log.w(m_class,m_screen);
	}

	/**
	 * info
	 * @param m_class
	 * @param m_screen
	 */
	public static void i(String m_class, String m_screen) {
		if (ENABLE_LOG)
			Log.i(m_class, m_screen);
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
