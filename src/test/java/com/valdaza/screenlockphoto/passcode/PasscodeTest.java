package com.valdaza.screenlockphoto.passcode;

import static com.valdaza.screenlockphoto.PatternLockTest.LOCK_PREFS;
import static com.valdaza.screenlockphoto.PatternLockTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.valdaza.screenlockphoto.MainPreferenceActivity;
import com.valdaza.screenlockphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The slider lock screen and the passcode screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasscodeTest {

    final Application app = RuntimeEnvironment.getApplication();

    static void enter(PassCodeActivity screen, String code) {
        screen.passcodeText.setText(code);
        screen.findViewById(R.id.ok).performClick();
    }

    static String result(PassCodeActivity screen) {
        return screen.resultText.getText().toString();
    }

    /** The lock screen that ReceiverUnLockScreen opens for the given typelock. */
    <T extends PassCodeActivity> T lockScreen(String typeLock, Class<T> type) {
        app.getSharedPreferences(LOCK_PREFS, 0).edit().putString("typelock", typeLock).commit();
        app.sendBroadcast(new Intent("com.securesolution.app.lockscreen.receiver.CUSTOM_INTENT"));
        shadowOf(Looper.getMainLooper()).idle();
        return next(type);
    }

    static void drag(SlideToUnlock slider, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX / 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void theSliderUnlocksOnlyWhenDraggedToTheEnd() {
        app.getSharedPreferences(LOCK_PREFS, 0).edit().putString("typelock", "4").commit();
        app.sendBroadcast(new Intent("com.securesolution.app.lockscreen.receiver.CUSTOM_INTENT"));
        shadowOf(Looper.getMainLooper()).idle();
        UnlockSliderActivity screen = next(UnlockSliderActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) screen.findViewById(R.id.datetime)).getText().length() > 0);
        SlideToUnlock slider = (SlideToUnlock) screen.findViewById(R.id.slidetounlock);

        drag(slider, slider.getWidth() * 0.6f);
        assertEquals(0, slider.getProgress());
        assertFalse(screen.isFinishing());
        drag(slider, slider.getWidth());
        assertTrue(screen.isFinishing());
        Robolectric.buildActivity(UnlockSliderActivity.class).setup().destroy();
        assertEquals(PhoneStateListener.LISTEN_NONE,
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
    }

    @Test
    public void aNewPasscodeMustBeEnteredTwiceAlike() {
        ActivityPassCodeNew screen = Robolectric.buildActivity(ActivityPassCodeNew.class).setup().get();
        enter(screen, "1234");
        enter(screen, "9999");
        assertEquals(app.getString(R.string.passcode_mismatch), result(screen));
        enter(screen, "1234");
        assertEquals(app.getString(R.string.confirm_passcode), result(screen));
        enter(screen, "1234");
        assertEquals("1234", app.getSharedPreferences("MY_PREFS", 0).getString("password", ""));
        next(MainPreferenceActivity.class);
    }

    @Test
    public void changingThePasscodeAsksForTheCurrentOne() {
        app.getSharedPreferences("MY_PREFS", 0).edit().putString("password", "1234").commit();
        ActivityPassCodeChange screen = Robolectric.buildActivity(ActivityPassCodeChange.class).setup().get();
        enter(screen, "0000");
        assertEquals(app.getString(R.string.error_password), result(screen));
        enter(screen, "1234");
        next(ActivityPassCodeNew.class);
    }

    @Test
    public void theRightPasscodeUnlocksAndAWrongOneDoesNot() {
        app.getSharedPreferences("MY_PREFS", 0).edit().putString("password", "2468").commit();
        UnlockPassCodeActivity screen = lockScreen("2", UnlockPassCodeActivity.class);
        enter(screen, "1357");
        assertEquals(app.getString(R.string.error_password), result(screen));
        assertFalse(screen.isFinishing());
        enter(screen, "2468");
        assertTrue(screen.isFinishing());
        assertEquals("unlock", app.getSharedPreferences(LOCK_PREFS, 0).getString("current_state", ""));
    }

    @Test
    public void theImagePasscodeScreenShowsTheChosenBackground() {
        app.getSharedPreferences("MY_PREFS", 0).edit().putString("imagebackground", "green.png").commit();
        UnlockPassCodeIMGActivity screen = lockScreen("3", UnlockPassCodeIMGActivity.class);
        BitmapDrawable background = (BitmapDrawable) screen.findViewById(R.id.layout_screen).getBackground();
        assertEquals(0xFF2E7D32, background.getBitmap().getPixel(0, 0));
    }
}
