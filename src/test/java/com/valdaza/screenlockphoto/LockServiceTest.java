package com.valdaza.screenlockphoto;

import static com.valdaza.screenlockphoto.PatternLockTest.LOCK_PREFS;
import static com.valdaza.screenlockphoto.PatternLockTest.click;
import static com.valdaza.screenlockphoto.PatternLockTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The Screen Off shortcut, device admin, the lock service and its receivers. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    final Application app = RuntimeEnvironment.getApplication();
    final ComponentName admin = new ComponentName(app, DemoDeviceAdminReceiver.class);
    final SharedPreferences lockPrefs = app.getSharedPreferences(LOCK_PREFS, 0);
    final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    void grantAdmin() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
    }

    Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Seconds into the half day, as the receivers count them. */
    static int now() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    @Test
    public void theShortcutNeedsAdminAndLocksTheScreen() {
        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        click(settings, "create_shortcut");
        Intent prompt = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.getAction());

        grantAdmin();
        click(settings, "create_shortcut");
        Intent install = lastBroadcast();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        Robolectric.buildActivity(HomeActivity.class, shortcut).setup();
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
    }

    @Test
    public void theShortcutWithoutAdminOpensTheSettings() {
        Intent shortcut = new Intent(app, HomeActivity.class).putExtra("turn_off", "turn_off");
        assertTrue(Robolectric.buildActivity(HomeActivity.class, shortcut).setup().get().isFinishing());
        next(MainPreferenceActivity.class);
    }

    @Test
    public void grantingAndRemovingAdminMakesAndRemovesTheShortcut() {
        grantAdmin();
        new DemoDeviceAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        next(MainPreferenceActivity.class);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", lastBroadcast().getAction());

        MainPreferenceActivity settings = Robolectric.buildActivity(MainPreferenceActivity.class).setup().get();
        click(settings, "disableAdmin");
        assertFalse(((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(admin));
        new DemoDeviceAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        next(MainPreferenceActivity.class);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", lastBroadcast().getAction());
        assertEquals(app.getString(R.string.disableAdmin_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServiceLocksOnScreenOffUntilItStops() {
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(5, app.getSharedPreferences("MY_PREFS", 0).getInt("current_volume", 0));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        assertEquals("lock", lockPrefs.getString("current_state", ""));
        next(UnLockScreenAppActivity.class);

        service.destroy();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOnLocksOnlyThirtySecondsAfterACall() {
        Robolectric.buildService(MainService.class).create();
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 4, 0);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        next(UnLockScreenAppActivity.class);
        lockPrefs.edit().putInt("incomming_recent", now()).commit();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));

        lockPrefs.edit().putInt("incomming_recent", now() - 40).commit();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        next(UnLockScreenAppActivity.class);
    }

    @Test
    public void theHalfDayClockCountsOnAcrossNoon() {
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int utcSeconds = utc.get(Calendar.HOUR_OF_DAY) * 3600 + utc.get(Calendar.MINUTE) * 60 + utc.get(Calendar.SECOND);
        try {
            // The clock reads twenty seconds past noon or midnight.
            TimeZone.setDefault(new SimpleTimeZone(1000 * (20 - utcSeconds % 43200), "noon"));
            grantAdmin();
            Robolectric.buildService(MainService.class).create();
            lockPrefs.edit().putInt("incomming_recent", 43200 - 20).putInt("recent_unlock", 43200 - 100).commit();
            send(new Intent(Intent.ACTION_SCREEN_ON));
            next(UnLockScreenAppActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void bootStartsTheServiceAndTheLockWhenItIsOn() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        lockPrefs.edit().putBoolean("service_enabled", true).commit();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        next(UnLockScreenAppActivity.class);
    }

    @Test
    public void aCallEndingWhileLockedReopensTheLockScreen() {
        lockPrefs.edit().putString("current_state", "lock").commit();
        send(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(lockPrefs.getBoolean("incomming_state", false));
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());

        send(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertFalse(lockPrefs.getBoolean("incomming_state", false));
        next(UnLockScreenAppActivity.class);
    }

    @Test
    public void theLockScreenLeftAloneLocksTheDevice() {
        grantAdmin();
        PatternLockTest.savePattern(app, 0, 1, 2);
        lockPrefs.edit().putInt("recent_unlock", now() - 100).commit();
        Robolectric.buildActivity(UnLockScreenAppActivity.class).setup();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(keyguard.isDeviceLocked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(keyguard.isDeviceLocked());
    }
}
