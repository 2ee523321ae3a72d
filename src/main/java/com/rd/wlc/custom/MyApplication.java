/*
 * Application object that holds the logged-in user and the main tab screen for all pages. At
 * start-up it records the screen width. If the preferences hold both a non-blank token and a
 * non-blank uid, it rebuilds the user from the saved values, copies the uid into BaseParam.UID and
 * marks the session as logged in.
 */
package com.rd.wlc.custom;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.TabHost;

import com.rd.wlc.act.MainAct;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.UseInfoVo;

/**
 * 应用对象：当前登录的用户和主界面
 */
public class MyApplication extends Application {

	// 是否已登录
	public boolean isLogin = false;
	// 打开着的登录页面
	public Activity loginAct;

	private UseInfoVo useInfoVo;
	private MainAct mianTab;
	private TabHost tabHost;

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once at start-up, so this is the pixel width at the moment the process started.
		BaseParam.mWinwidth = getResources().getDisplayMetrics().widthPixels;
		// 恢复上次保存的登录状态
		SharedPreferences preferences = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
		String token = preferences.getString(BaseParam.PREFERENCES_OAUTH_TOKEN, null);
		String uid = preferences.getString(BaseParam.PREFERENCES_UID, null);
		// 退出和过期时保存的是空字符串或null，都不算登录
		if (AppTools.checkStringNoNull(token) && AppTools.checkStringNoNull(uid)) {
			UseInfoVo vo = new UseInfoVo();
			vo.setOauth_token(token);
			vo.setRefresh_token(preferences.getString(BaseParam.PREFERENCES_REFRESH_OKEN, null));
			vo.setExpires_in(preferences.getString(BaseParam.PREFERENCES_EXPIRES_IN, null));
			vo.setUid(uid);
			// Refresh token, expiry and name may be null here; only the token and uid decide
			// whether the user counts as logged in.
			vo.setUsername(preferences.getString(BaseParam.PREFERENCES_NAME, null));
			useInfoVo = vo;
			BaseParam.UID = uid;
			isLogin = true;
		}
	}

	/** 手势锁屏页面打开时调用；本应用没有需要停下的计时 */
	public void stopTime() {
	}

	public UseInfoVo getUseInfoVo() {
		return useInfoVo;
	}

	public void setUseInfoVo(UseInfoVo useInfoVo) {
		this.useInfoVo = useInfoVo;
	}

	public MainAct getMianTab() {
		return mianTab;
	}

	public void setMianTab(MainAct mianTab) {
		this.mianTab = mianTab;
	}

	public void setTabHost(TabHost tabHost) {
		this.tabHost = tabHost;
	}
}
