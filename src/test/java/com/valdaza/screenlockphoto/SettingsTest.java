package com.valdaza.screenlockphoto;

import static com.valdaza.screenlockphoto.PatternLockTest.click;
import static com.valdaza.screenlockphoto.PatternLockTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Looper;

import com.kunkunrate.lib.RateDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's settings screen, its deferred actions and the way back out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLauncherOpensTheSettingsAndAsksForAdmin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class, launch).setup().get();
        for (String key : new String[] {"service_enabled", "wallpaper_avatar", "create_shortcut", "button"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        assertNull(settings.findPreference("disableAdmin"));
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
                shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void anActionTakenWhileAnAdLoadedRunsWhenItCloses() {
        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        settings.interstitialAd.markLoaded();
        click(settings, "wallpaper_avatar");
        shadowOf(Looper.getMainLooper()).idle();
        next(SettingTheme.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backShowsTheRateDialogUntilItWasShownFiveTimes() {
        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        settings.onBackPressed();
        next(RateDialogActivity.class);
        assertEquals(1, app.getSharedPreferences(RateDialogActivity.k, 0).getInt(RateDialogActivity.m, 0));

        app.getSharedPreferences(RateDialogActivity.k, 0).edit().putInt(RateDialogActivity.m, 6).commit();
        settings.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
