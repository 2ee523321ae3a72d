/*
 * Records a new gesture in two passes and saves it. The step field drives updateView: STEP_1
 * clears the first entry and asks for a pattern, and STEP_2 shows that entry in the small preview
 * and asks for it again. STEP_3 either saves the pattern under "lock_key_" plus the UID, sets
 * has_key and istop, shows a toast and finishes, or reports a mismatch. onPatternDetected moves
 * between the steps, and the again link returns to STEP_1.
 */
package com.rd.wlc.guesture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.wlc.R;
import com.rd.wlc.custom.MyApplication;
import com.rd.wlc.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class LockSetupAct extends Activity implements LockPatternView.OnPatternListener, View.OnClickListener {
	
	private Context context = this;
	private MyApplication myApp;
	private Toast toast;
	
	/**
	 * Steps of the recording flow, set by the listeners and read by updateView.
	 */
	private static final int STEP_1 = 1;
	private static final int STEP_2 = 2;
	private static final int STEP_3 = 3;
	
	private TextView tv_barname;
	private ImageView iv_return;
	
	private TextView tv_hint;
	private TextView tv_again;
	
	private LockPatternView lockPatternView;
	private LinearLayout ll_small;
	private ImageView[] pointers = new ImageView[9];
	/**
	 * First accepted pattern; while it is empty, onPatternDetected treats the next pattern as the
	 * first pass rather than the confirmation.
	 */
	private List<LockPatternView.Cell> choosePattern = new ArrayList<LockPatternView.Cell>();
	
	private int step;
	/**
	 * True only when the second entry equals the first; STEP_3 saves only in that case.
	 */
	private boolean confirm = false;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lock_setup);
		
		preferences = getSharedPreferences(BaseParam.APP, MODE_PRIVATE);
		editor = preferences.edit();
		
		myApp = (MyApplication)getApplication();
		smallView();
		initView();
		initToast();
	}

	private void initView() {
		
		tv_hint = (TextView) findViewById(R.id.lock_setup_hint);
		tv_again = (TextView) findViewById(R.id.lock_setup_again);
		tv_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting over clears the first entry through STEP_1.
				step = STEP_1;
				updateView();
			}
		});

		lockPatternView = (LockPatternView) findViewById(R.id.lock_setup_pattern);
		lockPatternView.setOnPatternListener(this);
		
		step = STEP_1;
		updateView();
	}
	
	private void updateView() {
		switch (step) {
		case STEP_1:
			choosePattern.clear();
			confirm = false;
			tv_hint.setText(R.string.lockpattern_recording_incorrect_start);
			tv_hint.setTextColor(getResources().getColor(R.color.gesture_text_black));
			// No first entry exists yet, so the again link is hidden.
			tv_again.setVisibility(View.INVISIBLE);
			changeSmall();
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_2:
			tv_hint.setText(R.string.lockpattern_recording_incorrect_again);
			tv_hint.setTextColor(getResources().getColor(R.color.gesture_text_black));
			tv_again.setVisibility(View.VISIBLE);
			changeSmall();
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_3:
			if (confirm) {
				// Stored under the same key LockAct reads, encoded by LockPatternUtils; the first
				// entry is saved, which the confirmation matched.
				editor.putString("lock_key_"+BaseParam.UID,LockPatternUtils.patternToString(choosePattern));
				editor.putBoolean("has_key", true);
				editor.putBoolean("istop", true);
				editor.commit();
				toast.show();
				finish();
			} else {
				// On a mismatch the first entry is kept, so the next pattern is compared against
				// it again rather than starting over.
				tv_hint.setText(R.string.lockpattern_recording_incorrect_again_wrong);
				tv_hint.setTextColor(getResources().getColor(R.color.app_white));
				tv_again.setVisibility(View.VISIBLE);
				lockPatternView.clearPattern();
				lockPatternView.enableInput();
				
			}
			break;
		}
	}
	
	/**
	 * Centered long toast confirming the recorded gesture, shown when STEP_3 saves.
	 */
	private void initToast() {
		View layout = getLayoutInflater().inflate(R.layout.toast_gesture_finish, null);
		TextView textView = (TextView)layout.findViewById(R.id.toast_tv);
		textView.setText(R.string.lockpattern_recording_incorrect_finish);
		textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.toast_gesture_finish_ture), null, null, null);
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
	}

	/**
	 * Empty; the only click handled is the again link's own listener.
	 */
	public void onClick(View v) {
	}
	
	/** 初始化图形显示 */
	private void smallView() {
		ll_small = (LinearLayout)findViewById(R.id.lock_setup_small);
		for(int i=0;i<3;i++)
		{
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			for(int j=0;j<3;j++)
			{
				ImageView pointer = new ImageView(context);
				pointer.setScaleType(ImageView.ScaleType.CENTER);
				pointer.setPadding(4, 4, 4, 4);
				pointer.setImageDrawable(getResources().getDrawable(R.drawable.lock_small_default));
				layout.addView(pointer);
				pointers[i*3+j] = pointer;
			}
			ll_small.addView(layout);
		}
	}

	/** 改变手势图形显示 */
	private void changeSmall() {
		// Clears all nine dots before lighting each cell of choosePattern at row*3 + column; in
		// STEP_1 the list is empty, so every dot returns to default.
		for (ImageView pointer : pointers) {
			pointer.setImageDrawable(getResources().getDrawable(R.drawable.lock_small_default));
		}
		for (LockPatternView.Cell cell : choosePattern) {
			pointers[cell.getRow() * 3 + cell.getColumn()].setImageDrawable(getResources().getDrawable(R.drawable.lock_small_bule));
		}
	}
	
	@Override
	public void onPatternStart() {
		
	}

	@Override
	public void onPatternCleared() {
		
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// Patterns of fewer than four cells are rejected without changing the step or the first
		// entry; for example, a three-cell swipe in the confirmation pass leaves choosePattern as
		// it was.
		if (pattern.size() < 4) {
			tv_hint.setText(getResources().getString(R.string.lockpattern_recording_incorrect_too_short));
			tv_hint.setTextColor(getResources().getColor(R.color.app_white));
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			lockPatternView.clearPattern();
		} else {
			if (choosePattern.size() == 0) {
				// Copied so that choosePattern holds its own list of the cells.
				choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
				step = STEP_2;
				updateView();
			} else {
				// List equality means the same cells in the same order, so drawing the same shape
				// in reverse does not match.
				if(choosePattern.equals(pattern)){
					confirm = true;
				}else{
					confirm = false;
				}
				step = STEP_3;
				updateView();
			}
		}
	}

}
