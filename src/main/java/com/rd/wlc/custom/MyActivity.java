/*
 * Base activity for the pages. onCreate sets up the application reference, the app's private
 * preferences, a dialog factory and empty request lists. It also registers the activity in a
 * static list, and onDestroy removes it again. closeApp finishes every registered page.
 * requestRefresh trades the saved refresh token for new tokens and stores them in preferences and
 * in the current user. It then calls back so the caller can resend its request.
 */
package com.rd.wlc.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.rd.wlc.popup.GetDialog;
import com.rd.wlc.tools.AppTools;
import com.rd.wlc.tools.HttpApi;
import com.rd.wlc.vo.BaseParam;
import com.rd.wlc.vo.UseInfoVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面基类：应用对象、本地保存、请求参数、加载框，并记下打开着的页面以便一起关闭
 */
public class MyActivity extends Activity {

	/**
	 * Static, so one list spans every page in the process.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	public MyApplication myApp;
	public SharedPreferences preferences;
	// 请求参数名和值，按位置一一对应
	public List<String> param;
	public List<String> value;
	public Dialog progressDialog;
	public GetDialog dia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getApplication();
		preferences = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
		dia = new GetDialog();
		initArray();
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}

	/** 新建参数列表，上一个请求的列表不受影响 */
	public void initArray() {
		param = new ArrayList<String>();
		value = new ArrayList<String>();
	}

	/** 关闭所有打开着的页面 */
	public static void closeApp() {
		// Iterates over a copy, so removals from the list while pages finish cannot disturb the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		// Cleared as well, so the list is empty even for pages whose onDestroy has not run yet.
		activityList.clear();
	}

	/** 读取assets中的文本文件 */
	public String getFromAssets(String fileName) {
		try {
			return new String(AppTools.readAll(getAssets().open(fileName)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any open, read or decoding failure yields an empty string instead of an exception.
			return "";
		}
	}


	public interface RefreshListener {
		void refreshListener();
	}

	/**
	 * 用保存的refresh_token换新的access token，保存后回调listener重发请求；换不到时提示登录过期
	 */
	public void requestRefresh(final Context context, final RefreshListener listener) {
		// Separate lists, so the caller's param and value lists stay intact for the retried
		// request.
		List<String> refreshParam = new ArrayList<String>();
		List<String> refreshValue = new ArrayList<String>();
		refreshParam.add("grant_type");
		refreshValue.add("refresh_token");
		refreshParam.add("refresh_token");
		refreshValue.add(preferences.getString(BaseParam.PREFERENCES_REFRESH_OKEN, ""));
		HttpApi.generalRequest("oauth/oauth_token.html", new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				UseInfoVo json = null;
				try {
					// Only res_code 1 counts; the whole reply is then mapped onto UseInfoVo to
					// read the new tokens.
					if (new JSONObject(result).optInt("res_code") == 1) {
						json = new Gson().fromJson(result, UseInfoVo.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Tokens are applied only if a user is still held. On failure, or after a log-out
				// during the request, the overdue dialog is shown instead, unless this page is
				// finishing.
				if (json != null && myApp.getUseInfoVo() != null) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(BaseParam.PREFERENCES_OAUTH_TOKEN, json.getOauth_token());
					editor.putString(BaseParam.PREFERENCES_REFRESH_OKEN, json.getRefresh_token());
					editor.putString(BaseParam.PREFERENCES_EXPIRES_IN, json.getExpires_in());
					editor.commit();
					myApp.getUseInfoVo().setOauth_token(json.getOauth_token());
					myApp.getUseInfoVo().setRefresh_token(json.getRefresh_token());
					myApp.getUseInfoVo().setExpires_in(json.getExpires_in());
					listener.refreshListener();
				} else if (!isFinishing()) {
					dia.getOverdueDialog(context).show();
				}
			}
		}, refreshParam, refreshValue, true, false);
	}
}
