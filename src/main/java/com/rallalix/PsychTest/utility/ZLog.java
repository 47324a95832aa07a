/*
 * Switchable wrapper around android.util.Log: each method forwards to the matching Log level only
 * while the static logState is true, so setting logState to CLOSE silences every call made through
 * these helpers.
 */
package com.rallalix.PsychTest.utility;

import android.util.Log;

/**
 * 日志控制（关闭或打开）
 */
public class ZLog {

	/**日志状态*/
	public static boolean logState = true;
	/**
	 * OPEN and CLOSE name the two values meant for logState.
	 */
	public static final boolean OPEN = true;
	public static final boolean CLOSE = !OPEN;

	
	public static void e(String tag, String msg) {
		if(logState){
			Log.e(tag, msg);
		}
	}
	
	public static void d(String tag, String msg) {
		if(logState){
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if(logState){
			Log.w(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if(logState){
			Log.v(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if(logState){
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Exception e) {
		if(logState){
			Log.i(tag, msg);
		}
	}
	
	public static void e(String tag, String msg, Exception e) {
		if(logState){
			Log.e(tag, msg, e);
		}
	}
	
	public static void d(String tag, String msg, Exception e) {
		if(logState){
			Log.d(tag, msg, e);
		}
	}

	public static void w(String tag, String msg, Exception e) {
		if(logState){
			Log.w(tag, msg, e);
		}
	}

	public static void v(String tag, String msg, Exception e) {
		if(logState){
			Log.v(tag, msg, e);
		}
	}
	
}
