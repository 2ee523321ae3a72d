/*
 * Splash screen: after a 1.5 second pause on a background thread it sets the "istop" flag. It then
 * opens LockAct in "open" mode when a gesture pattern is stored for the current uid and "has_key"
 * is true, and MainAct otherwise, finishing itself either way.
 */
package com.rd.wlc.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.guesture.LockAct;
import com.rd.wlc.vo.BaseParam;

public class LoginingAct extends Activity {
	private String patternString;
	private SharedPreferences preferences;
	private MyApplication myApp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_logining);
		preferences = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
		myApp = (MyApplication) getApplication();
		new Thread(new MyThread()).start();
	}

	public class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1500);
				// A splash left with back during the delay opens nothing.
				if (isFinishing()) {
					return;
				}
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("istop", true);
				editor.commit();
				// The key follows BaseParam.UID, which LoginAct sets at log-in; for uid "42" it
				// reads "lock_key_42".
				patternString = preferences.getString("lock_key_"+BaseParam.UID, null);
				if (patternString != null && preferences.getBoolean("has_key", false)) {
					Intent intent = new Intent(LoginingAct.this, LockAct.class);
					intent.putExtra("type", "open");
					startActivity(intent);
				} else {
					Intent intent = new Intent(LoginingAct.this, MainAct.class);
					startActivity(intent);
				}
				finish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
