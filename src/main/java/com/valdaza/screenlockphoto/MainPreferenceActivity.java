/*
 * Shows the lock screen settings and sends each settings action to the right editor screen, based
 * on the stored lock type, a saved pattern and a saved passcode. It reads two preference files:
 * PREFS_NAME holds the passcode, and PREFERENCES_NAME holds typelock, service_enabled and
 * uninstall. enableService and disableService keep service_enabled in that file in step with
 * starting or stopping MainService. Clicks on the password, theme and disable-admin items either
 * run at once or, when an interstitial ad is loaded, are parked in pendingAction and replayed by
 * the ad's close callback. Intent extras passed to onCreate trigger shortcut creation, shortcut
 * removal or saving a cropped image path.
 */
package com.valdaza.screenlockphoto;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valdaza.screenlockphoto.passcode.ActivityPassCodeChange;
import com.valdaza.screenlockphoto.passcode.ActivityPassCodeNew;
import com.kunkunrate.lib.RateDialogActivity;

import java.util.List;

public class MainPreferenceActivity extends PreferenceActivity {

	/**
	 * Preference file that holds the passcode under the key password.
	 */
	public static String PREFS_NAME = "MY_PREFS";
	/**
	 * Preference file for typelock, service_enabled, incomming_state and uninstall;
	 * MyOutgoingCallHandler and SettingTheme declare the same name.
	 */
	public static String PREFERENCES_NAME = "com.securesolution.app.lockscreen_preferences";
	private SharedPreferences lockPrefs;
	private SharedPreferences myPrefs;
	private SharedPreferences lockResumePrefs;
	CheckBoxPreference serviceEnabledPref;
	Context context;
	int mode = Context.MODE_PRIVATE;
	/**
	 * Holds one of the ACTION_* codes when a click takes the interstitialAd.isLoaded() path; 0 means
	 * nothing is pending. The AdListener registered near the end of onCreate reads it and runs
	 * the matching branch.
	 */
	int pendingAction = 0;
	/**
	 * Codes stored in pendingAction; each must differ from 0 and from the others so onAdClosed can
	 * tell them apart.
	 */
	int ACTION_UNINSTALL = 1;
	int ACTION_CHANGE_PASSWORD = 2;
	int ACTION_THEME = 3;
	boolean adminActive;
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;
	/**
	 * Extras read from the launching intent in onCreate; each is null when its extra is absent,
	 * and a null value skips that step.
	 */
	String createdShortcut;
	String disablePolicy;
	String cropDirection;
	Toast toast;
	InterstitialAd interstitialAd;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		addPreferencesFromResource(R.xml.preferences);
		context = this;
		// The ad is created and its first load started before any click handler exists, so
		// isLoaded() may already be true when the user first taps.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
		loadAdRequest();

		// Watches the default preferences behind the checkboxes; preferenceListener reacts only to
		// the service_enabled key.
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(preferenceListener);
		Preference changePassword = findPreference("button");
		Preference createShortcut = findPreference("create_shortcut");
		Preference disableAdmin = findPreference("disableAdmin");
		serviceEnabledPref = (CheckBoxPreference) findPreference("service_enabled");
		lockPrefs = getSharedPreferences(PREFERENCES_NAME, mode);
		myPrefs = getSharedPreferences(PREFS_NAME, mode);
		// Restarts MainService on launch when a pattern is saved and the lock file says the
		// service was on.
		if (loadLockPattern(getApplicationContext()) != null && lockPrefs.getBoolean("service_enabled", false) == true) {
			this.enableService();
		}
		
		Preference select_wallpaper_avatar = findPreference("wallpaper_avatar");

		// Overwrites typelock with 5 and clears incomming_state on every launch. The read-back
		// below therefore returns 5 and the final branch runs, which unticks and stops the service
		// when no pattern is saved.
		SharedPreferences.Editor editor = lockPrefs.edit();
		editor.putString("typelock", "5");
		editor.putBoolean("incomming_state", false);
		editor.commit();
		String typeLock = lockPrefs.getString("typelock", "");
		if (typeLock.equals("4")) {
			PreferenceCategory mCategory = (PreferenceCategory) findPreference("category");
			mCategory.removePreference(changePassword);
		} else if (typeLock.equals("2") || typeLock.equals("3")) {
			if (myPrefs.getString("password", "") == "") {
				serviceEnabledPref.setChecked(false);
				this.disableService();
			}
		} else {
			if (loadLockPattern(getApplicationContext()) == null) {
				serviceEnabledPref.setChecked(false);
				this.disableService();
			}
		}
		// ======================================
		// change password
		changePassword
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						// When interstitialAd.isLoaded() is true, the choice is stored and replayed by
						// the AdListener below; otherwise it runs at once. That callback repeats
						// this routing, so keep the two copies in step.
						if(interstitialAd.isLoaded()){
							pendingAction = ACTION_CHANGE_PASSWORD;
							interstitialAd.show();
						} else {
							myPrefs = getSharedPreferences(PREFS_NAME, mode);
							Intent activeLockScreen = null;
							lockPrefs = getSharedPreferences(PREFERENCES_NAME,
									mode);
							String typeLock = lockPrefs.getString("typelock", "");
							// Lock type 4 opens no screen, but the activity still finishes below.
							if (typeLock.equals("4")) {

							} else if (typeLock.equals("2") || typeLock.equals("3")) {
								// A saved passcode leads to the change screen; an empty one leads
								// to the screen for a new passcode.
								if (!myPrefs.getString("password", "").equals("")) {
									activeLockScreen = new Intent(
											MainPreferenceActivity.this,
											ActivityPassCodeChange.class);
									startActivity(activeLockScreen);
								} else {
									activeLockScreen = new Intent(
											MainPreferenceActivity.this,
											ActivityPassCodeNew.class);
									startActivity(activeLockScreen);
								}
							} else {
								// A saved pattern leads to LockOldPasswordActivity; with none, the
								// pattern editor opens.
								if (loadLockPattern(getApplicationContext()) != null) {
									activeLockScreen = new Intent(
											MainPreferenceActivity.this,
											LockOldPasswordActivity.class);
									startActivity(activeLockScreen);
								} else {
									activeLockScreen = new Intent(
											MainPreferenceActivity.this,
											LockScreenEditActivity.class);
									startActivity(activeLockScreen);
								}
							}
							// Closes this screen after every route, including type 4.
							finish();
						}
						return true;
					}

				});
		// ===================================================
		// Change wallpaper
		select_wallpaper_avatar
		.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Same deferral as the password item: with an ad loaded, the theme screen opens
				// from onAdClosed instead.
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
					pendingAction = ACTION_THEME;
				} else {
					Intent select_theme = new Intent(MainPreferenceActivity.this,SettingTheme.class);
					startActivity(select_theme);
					finish();
				}
				// Returning false lets the preference's default click handling run as well.
				return false;
			}
		});
		// ================================================================
		// create shorcut
		createShortcut.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference arg0) {
							// devicePolicyManager and adminComponent are assigned later in
							// onCreate, but before any click can arrive. Admin rights are checked
							// again on each click because the user may have granted or removed
							// them since.
							adminActive = devicePolicyManager.isAdminActive(adminComponent);
							if (adminActive) {
								createShortcut();
							} else {
								Intent intent = new Intent(
										DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
								intent.putExtra(
										DevicePolicyManager.EXTRA_DEVICE_ADMIN,
										adminComponent);
								intent.putExtra(
										DevicePolicyManager.EXTRA_ADD_EXPLANATION,
										"For Turn off screen feature");
								// Asks the user to grant device admin under request code 47.
								// onActivityResult does not act on that code, so the shortcut is
								// only made on a later tap once admin is active.
								startActivityForResult(
										intent,
										47);
							}
							return false;
						}
					});
		// ===========================================
		// disable policy
		disableAdmin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						// Deferred the same way; this else branch and the ACTION_UNINSTALL branch
						// of onAdClosed do the same work.
						if(interstitialAd.isLoaded()){
							pendingAction = ACTION_UNINSTALL;
							interstitialAd.show();
						} else {
							DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
							// Drops admin rights and records uninstall=true, which stops onCreate
							// from asking for admin again on later launches.
							devicePolicyManager.removeActiveAdmin(adminComponent);
							SharedPreferences.Editor editor = lockPrefs.edit();
							editor.putBoolean("uninstall", true);
							editor.commit();
							finish();
						}
						return false;
					}
				});
		// get device manager instance
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, DemoDeviceAdminReceiver.class);
		adminActive = devicePolicyManager.isAdminActive(adminComponent);
		// Hides the disable-admin item when there are no admin rights to remove.
		if (!adminActive) {
			PreferenceCategory mCategory = (PreferenceCategory) findPreference("category");
			mCategory.removePreference(disableAdmin);
		}
		Intent intent = getIntent();
		// create shortcut command
		createdShortcut = intent.getStringExtra("created_shorcut");
		if (createdShortcut != null) {
			// Runs without checking admin rights first.
			createShortcut();
		}
		// disable policy command
		disablePolicy = intent.getStringExtra("disable_policy");
		if (disablePolicy != null) {
			// Asks the launcher to remove the Screen Off shortcut, naming the same HomeActivity
			// target and ACTION_MAIN as createShortcut but without its turn_off extra.
			Intent shortcutIntent = new Intent(getApplicationContext(), HomeActivity.class);
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			Intent removeIntent = new Intent();
			removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
			removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Screen Off");
			removeIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
			getApplicationContext().sendBroadcast(removeIntent);
			toast = Toast.makeText(MainPreferenceActivity.this,context.getString(R.string.disableAdmin_sucess),Toast.LENGTH_SHORT);
			toast.show();
		}
		// store the cropped image path
		cropDirection = intent.getStringExtra("img_direction_after_crop");
		if (cropDirection != null) {
			// Saves the path in the default preferences under deviceimagebackground, the same key
			// SettingTheme writes.
			SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
			Log.d("HANV", "img_direction_after_crop" + cropDirection);
			editor = shared.edit();
			editor.putString("deviceimagebackground", cropDirection);
			editor.commit();
			Toast.makeText(MainPreferenceActivity.this,getString(R.string.set_avatar),Toast.LENGTH_SHORT).show();
		}
		
		// ads: run the action that was deferred while the ad was shown
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				if(pendingAction == ACTION_UNINSTALL){
					DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
					devicePolicyManager.removeActiveAdmin(adminComponent);
					SharedPreferences.Editor editor = lockPrefs.edit();
					editor.putBoolean("uninstall", true);
					editor.commit();
					finish();
				} else if(pendingAction == ACTION_CHANGE_PASSWORD){
					myPrefs = getSharedPreferences(PREFS_NAME, mode);
					Intent activeLockScreen = null;
					lockPrefs = getSharedPreferences(PREFERENCES_NAME,
							mode);
					String typeLock = lockPrefs.getString("typelock", "");
					if (typeLock.equals("4")) {

					} else if (typeLock.equals("2") || typeLock.equals("3")) {
						if (!myPrefs.getString("password", "").equals("")) {
							activeLockScreen = new Intent(
									MainPreferenceActivity.this,
									ActivityPassCodeChange.class);
							startActivity(activeLockScreen);
						} else {
							activeLockScreen = new Intent(
									MainPreferenceActivity.this,
									ActivityPassCodeNew.class);
							startActivity(activeLockScreen);
						}
					} else {
						if (loadLockPattern(getApplicationContext()) != null) {
							activeLockScreen = new Intent(
									MainPreferenceActivity.this,
									LockOldPasswordActivity.class);
							startActivity(activeLockScreen);
						} else {
							activeLockScreen = new Intent(
									MainPreferenceActivity.this,
									LockScreenEditActivity.class);
							startActivity(activeLockScreen);
						}
					}
					finish();
				} else if(pendingAction == ACTION_THEME){
					Intent select_theme = new Intent(MainPreferenceActivity.this,SettingTheme.class);
					startActivity(select_theme);
					finish();
				}
				// Starts loading the next ad after every close so that a later click can be
				// deferred again.
				loadAdRequest();
			}

		});
		
		// Only the disable-admin action sets uninstall, so after the user removes admin rights
		// this prompt stops appearing.
		Boolean uninstalled = lockPrefs.getBoolean("uninstall", false);
		// Launch the activity to have the user enable our admin.
		if (!adminActive && !uninstalled) {
			Intent intent2 = new Intent( DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent2.putExtra( DevicePolicyManager.EXTRA_DEVICE_ADMIN,adminComponent);
			intent2.putExtra( DevicePolicyManager.EXTRA_ADD_EXPLANATION,"For Turn off screen feature");
			startActivityForResult( intent2,47);
		}
	}
	
	/**
	 * Builds a new request on each call. It is called once in onCreate and again after every ad
	 * close, because a shown interstitial has to be loaded again before isLoaded() returns true.
	 */
	private void loadAdRequest(){
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("64824BB189215ABBE0AC3B3A69E87F5B").build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Turning service_enabled on starts MainService only when the current lock type has what it
	 * needs: type 4 needs nothing, types 2 and 3 look at the stored passcode, and any other type
	 * needs a saved pattern. Otherwise the matching setup screen opens and the service is not
	 * started. Turning it off stops the service.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		public void onSharedPreferenceChanged(
				final SharedPreferences prefs, final String key) {
			// Fetched again here because enableService and disableService point myPrefs at the
			// other file.
			myPrefs = getSharedPreferences(PREFS_NAME, mode);
			String password = myPrefs.getString("password", "");
			if (key.equals("service_enabled")) {
				if (prefs.getBoolean(key, false) == true) {
					lockPrefs = getSharedPreferences(PREFERENCES_NAME,
							mode);
					String typeLock = lockPrefs.getString("typelock", "");
					if (typeLock.equals("4")) {
						enableService();
					} else if (typeLock.equals("2") || typeLock.equals("3")) {
						if (password != "") {
							enableService();
						} else {
							Intent activeLockScreen = new Intent(context,ActivityPassCodeNew.class);
							startActivity(activeLockScreen);
							Log.d("serviceEnabledListener", "0");
						}
					} else {
						if (loadLockPattern(getApplicationContext()) != null) {
							enableService();
						} else {
							Intent activeLockScreen = new Intent(context,LockScreenEditActivity.class);
							startActivity(activeLockScreen);
						}
					}
				} else {
					disableService();
				}
			}
		}
	};

	/**
	 * Asks the launcher to add a Screen Off home shortcut that starts HomeActivity with the
	 * turn_off extra and uses R.drawable.turn_off as its icon; the duplicate extra is set to true.
	 */
	public void createShortcut() {
		Intent shortcutIntent = new Intent(getApplicationContext(),
				HomeActivity.class);
		shortcutIntent.putExtra("turn_off", "turn_off");
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Screen Off");
		addIntent.putExtra("duplicate", true);
		addIntent.putExtra(
				Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(
						getApplicationContext(), R.drawable.turn_off));
		addIntent
				.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Acts only on request code 1 with RESULT_OK and a returned URI: it passes the URI string
		// to CropImageUI as img_direction and closes this screen.
		if (requestCode == 1 && data != null && data.getData() != null
				&& resultCode == RESULT_OK) {
			Log.d("HANV",
					"getDataString" + data.getDataString());
			Intent dialogIntent = new Intent(
					MainPreferenceActivity.this,
					CropImageUI.class);
			dialogIntent.putExtra("img_direction",data.getDataString());
			startActivity(dialogIntent);
			finish();
		}
	}
	/**
	 * Writes service_enabled=false to the lock file and stops MainService; afterwards myPrefs
	 * points at that file.
	 */
	private void disableService() {
		myPrefs = getSharedPreferences(PREFERENCES_NAME, mode);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("service_enabled", false);
		editor.commit();
		Intent svc = new Intent(this, MainService.class);
		stopService(svc);
	}

	/**
	 * Counterpart of disableService: records service_enabled=true in the lock file, then starts
	 * MainService.
	 */
	private void enableService() {
		myPrefs = getSharedPreferences(PREFERENCES_NAME,
				mode);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putBoolean("service_enabled", true);
		editor.commit();
		Intent mainService = new Intent(this, MainService.class);
		startService(mainService);
	}

	
	/**
	 * Replaces the normal back behaviour. super is never called, so this activity is not finished
	 * here. When the int stored under RateDialogActivity.m is above 5 (for example 6), the home
	 * screen is shown; at 5 or below, RateDialogActivity opens instead.
	 */
	public void onBackPressed() {
		Context mContext = this.context;
		SharedPreferences prefs = mContext.getApplicationContext()
				.getSharedPreferences(RateDialogActivity.k, Context.MODE_PRIVATE);
		if (prefs.getInt(RateDialogActivity.m, 0) > 5) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(homeIntent);
		} else
			mContext.startActivity(new Intent(mContext,
					RateDialogActivity.class));
	}
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		lockResumePrefs = getSharedPreferences(
				PREFERENCES_NAME, mode);
		// Keeps the checkbox in step with the value enableService and disableService store; a
		// false value leaves the checkbox unchanged.
		if (lockResumePrefs.getBoolean("service_enabled", false)) {
			serviceEnabledPref = (CheckBoxPreference) findPreference("service_enabled");
			serviceEnabledPref.setChecked(true);
		}
	}

	// null when no lock pattern has been saved
	private static List<LockPatternView.PatternCell> loadLockPattern(
			Context context) {
		// Delegates to UnLockScreenAppActivity.loadSavedPattern with the given context; the
		// callers here pass the application context.
		return UnLockScreenAppActivity.loadSavedPattern(context);
	}

}
