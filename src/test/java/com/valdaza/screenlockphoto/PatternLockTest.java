package com.valdaza.screenlockphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Turning the lock on, setting and changing the pattern, the pattern lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    public static final String LOCK_PREFS = "com.securesolution.app.lockscreen_preferences";
    final Application app = RuntimeEnvironment.getApplication();

    /** Draws through the cells (row * 3 + column) with one finger, as a user does. */
    static void draw(LockPatternView view, int... cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = (cell % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cell / 3 + 0.5f) * view.getHeight() / 3;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, y, 0));
        }
    }

    static void savePattern(Context context, int... cells) {
        SavedPattern saved = new SavedPattern();
        saved.pattern = new java.util.ArrayList<LockPatternView.PatternCell>();
        for (int cell : cells) {
            saved.pattern.add(new LockPatternView.PatternCell(cell / 3, cell % 3));
        }
        ObjectStore.getInstance(context, PreferenceKeys.cloudFileKey).putObject(PreferenceKeys.cloudFileValue, saved);
    }

    /** A tap on the preference, as the list hands it on. */
    static void click(PreferenceActivity activity, String key) {
        activity.findPreference(key).performClick(activity.getPreferenceScreen());
    }

    /** The activity that the last startActivity opened, created and shown. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The pattern lock screen as ReceiverUnLockScreen opens it; its pattern lies in the overlay window. */
    static LockPatternView lockScreenPattern(UnLockScreenAppActivity lockScreen) {
        shadowOf(Looper.getMainLooper()).idle();
        return (LockPatternView) lockScreen.rootLayout.findViewById(R.id.pattern);
    }

    @Test
    public void tickingTheLockWithoutPatternSetsOneAndTurnsTheServiceOn() {
        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        click(settings, "service_enabled");
        LockScreenEditActivity editor = next(LockScreenEditActivity.class);
        draw(editor.patternView, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.confirm_pattern), editor.resultText.getText().toString());
        draw(editor.patternView, 0, 1, 2, 5);
        assertTrue(editor.isFinishing());

        MainPreferenceActivity reopened = next(MainPreferenceActivity.class);
        assertEquals(MainService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(((CheckBoxPreference) reopened.findPreference("service_enabled")).isChecked());

        click(reopened, "service_enabled");
        assertEquals(MainService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aDifferentConfirmationStartsOver() {
        LockScreenEditActivity editor = Robolectric.buildActivity(LockScreenEditActivity.class).setup().get();
        draw(editor.patternView, 0, 1, 2);
        draw(editor.patternView, 0, 4, 8);
        assertEquals(app.getString(R.string.pattern_mismatch), editor.resultText.getText().toString());
        draw(editor.patternView, 0, 4, 8);
        assertFalse(editor.isFinishing());
        assertNull(ObjectStore.getInstance(app, PreferenceKeys.cloudFileKey)
                .getObject(PreferenceKeys.cloudFileValue, SavedPattern.class));
    }

    @Test
    public void changingThePatternAsksForTheOldOne() {
        savePattern(app, 6, 7, 8);
        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        click(settings, "button");
        LockOldPasswordActivity old = next(LockOldPasswordActivity.class);
        draw(old.patternView, 6, 7);
        assertEquals(app.getString(R.string.error_password), old.resultText.getText().toString());
        draw(old.patternView, 6, 7, 8);
        next(LockScreenEditActivity.class);
    }

    @Test
    public void theSavedPatternUnlocksAndAnotherDoesNot() {
        savePattern(app, 0, 4, 8, 5);
        app.getSharedPreferences("MY_PREFS", 0).edit().putInt("current_volume", 6).commit();
        UnLockScreenAppActivity lockScreen = Robolectric.buildActivity(UnLockScreenAppActivity.class).setup().get();
        LockPatternView pattern = lockScreenPattern(lockScreen);
        TextView result = (TextView) lockScreen.rootLayout.findViewById(R.id.result);
        assertTrue(pattern.getWidth() > 0);

        draw(pattern, 8, 4, 0);
        assertEquals(app.getString(R.string.error_password), result.getText().toString());
        assertFalse(lockScreen.isFinishing());

        draw(pattern, 0, 4, 8, 5);
        assertTrue(lockScreen.isFinishing());
        assertEquals("unlock", app.getSharedPreferences(LOCK_PREFS, 0).getString("current_state", ""));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    @Test
    public void withoutSavedPatternTheLockScreenCloses() {
        UnLockScreenAppActivity lockScreen = Robolectric.buildActivity(UnLockScreenAppActivity.class).setup().get();
        draw(lockScreenPattern(lockScreen), 0, 1);
        assertTrue(lockScreen.isFinishing());
    }

    @Test
    public void aRingingCallClosesTheLockScreen() {
        UnLockScreenAppActivity lockScreen = Robolectric.buildActivity(UnLockScreenAppActivity.class).setup().get();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(lockScreen.isFinishing());
        assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
    }

    @Test
    public void leavingTheLockScreenForAnotherAppRelaunchesIt() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Robolectric.buildActivity(UnLockScreenAppActivity.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idle();
        Intent relaunched = shadowOf(app).getNextStartedActivity();
        assertEquals(UnLockScreenAppActivity.class.getName(), relaunched.getComponent().getClassName());
    }
}
