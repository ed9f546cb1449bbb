package com.valdaza.screenlockphoto;

import android.content.Intent;

import java.util.List;

/** Asks for the saved pattern before LockScreenEditActivity takes a new one. */
public class LockOldPasswordActivity extends LockScreenEditActivity {

	@Override
	public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
		if (pattern.equals(UnLockScreenAppActivity.loadSavedPattern(this))) {
			startActivity(new Intent(this, LockScreenEditActivity.class));
			finish();
		} else {
			patternView.setDisplayMode(LockPatternView.DisplayMode.RED);
			resultText.setText(R.string.error_password);
		}
	}
}
