/*
 * Wraps one private preferences file holding login state, user id and name, login mode and the
 * guide flag. getInstance builds a new wrapper on each call, but every wrapper opens the same
 * file, so a value written through one is read by the others. Setters use apply, which saves to
 * disk in the background; missing keys read as false, 0 or an empty string.
 */
package com.dormerex.wineplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类：登录状态、用户信息、首次启动标记
 */
public class SharedpfTools {
	private static final String NAME = "wineplayer";
	private static final String LOGIN_STATUS = "login_status";
	private static final String USER_ID = "user_id";
	private static final String USER_NAME = "user_name";
	private static final String LOGIN_MODE = "login_mode";
	private static final String FIRST_LAUNCHER = "is_first_launcher";

	private SharedPreferences sp;

	private SharedpfTools(Context context) {
		// The application context keeps the wrapper from holding on to an activity.
		sp = context.getApplicationContext().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	public static SharedpfTools getInstance(Context context) {
		return new SharedpfTools(context);
	}

	public boolean getLoginStatus() {
		return sp.getBoolean(LOGIN_STATUS, false);
	}

	public void setLoginStatus(boolean status) {
		sp.edit().putBoolean(LOGIN_STATUS, status).apply();
	}

	public int getUserID() {
		return sp.getInt(USER_ID, 0);
	}

	public void setUserID(int uid) {
		sp.edit().putInt(USER_ID, uid).apply();
	}

	public String getUserName() {
		return sp.getString(USER_NAME, "");
	}

	public void setUserName(String name) {
		sp.edit().putString(USER_NAME, name).apply();
	}

	/** true：第三方登录（无密码），false：帐号密码登录 */
	public boolean getLoginMode() {
		return sp.getBoolean(LOGIN_MODE, false);
	}

	public void setLoginMode(boolean mode) {
		sp.edit().putBoolean(LOGIN_MODE, mode).apply();
	}

	/** 引导页看过之后为 true */
	public boolean getIsFirstLauncher() {
		return sp.getBoolean(FIRST_LAUNCHER, false);
	}

	public void setIsFirstLauncher(boolean passed) {
		sp.edit().putBoolean(FIRST_LAUNCHER, passed).apply();
	}
}
