package com.valdaza.screenlockphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.List;

/**
 * Pattern editor: the first drawing is kept under PreferenceKeys.confirmKey, a second one that
 * matches it is saved under PreferenceKeys.cloudFileKey, and the settings screen opens again.
 */
public class LockScreenEditActivity extends Activity implements LockPatternView.PatternListener {

	LockPatternView patternView;
	TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlock_pattern);
		patternView = (LockPatternView) findViewById(R.id.pattern);
		resultText = (TextView) findViewById(R.id.result);
		patternView.setOnPatternListener(this);
		// A first drawing left from an earlier visit is not confirmed by this one.
		ObjectStore.getInstance(this, PreferenceKeys.confirmKey).putObject(PreferenceKeys.confirmValue, null);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
		ObjectStore confirmStore = ObjectStore.getInstance(this, PreferenceKeys.confirmKey);
		SavedPattern first = confirmStore.getObject(PreferenceKeys.confirmValue, SavedPattern.class);
		SavedPattern drawn = new SavedPattern();
		drawn.pattern = pattern;
		if (first == null) {
			confirmStore.putObject(PreferenceKeys.confirmValue, drawn);
			resultText.setText(R.string.confirm_pattern);
			return;
		}
		confirmStore.putObject(PreferenceKeys.confirmValue, null);
		if (!pattern.equals(first.getPattern())) {
			patternView.setDisplayMode(LockPatternView.DisplayMode.RED);
			resultText.setText(R.string.pattern_mismatch);
			return;
		}
		ObjectStore.getInstance(this, PreferenceKeys.cloudFileKey).putObject(PreferenceKeys.cloudFileValue, drawn);
		// Ticking service_enabled without a pattern led here: store the flag with which
		// MainPreferenceActivity.onCreate starts the service.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("service_enabled", false)) {
			getSharedPreferences(MainPreferenceActivity.PREFERENCES_NAME, MODE_PRIVATE).edit()
					.putBoolean("service_enabled", true).commit();
		}
		startActivity(new Intent(this, MainPreferenceActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	@Override
	public void onPatternCleared() {
		resultText.setText("");
		patternView.setDisplayMode(LockPatternView.DisplayMode.YELLOW);
	}

	@Override
	public void onPatternStarted(List<LockPatternView.PatternCell> pattern) {
	}

	@Override
	public void resetPattern() {
	}
}
