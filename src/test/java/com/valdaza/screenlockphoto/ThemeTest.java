package com.valdaza.screenlockphoto;

import static com.valdaza.screenlockphoto.PatternLockTest.click;
import static com.valdaza.screenlockphoto.PatternLockTest.lockScreenPattern;
import static com.valdaza.screenlockphoto.PatternLockTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valdaza.screenlockphoto.gallery.GalleryBackground;
import com.valdaza.screenlockphoto.passcode.UnlockSliderActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The theme screen's built-in backgrounds, the photo avatar and the avatar switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {

    final Application app = RuntimeEnvironment.getApplication();

    static int firstPixel(android.view.View view) {
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void aBuiltInBackgroundShowsOnTheLockScreen() {
        SettingTheme theme = Robolectric.buildActivity(SettingTheme.class).setup().get();
        click(theme, "background");
        GalleryBackground gallery = next(GalleryBackground.class);
        GridView grid = (GridView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        @SuppressWarnings("unchecked")
        int purple = ((ArrayAdapter<String>) grid.getAdapter()).getPosition("purple.png");
        grid.performItemClick(null, purple, purple);
        assertTrue(gallery.isFinishing());
        assertEquals(app.getString(R.string.set_background), ShadowToast.getTextOfLatestToast());

        UnLockScreenAppActivity lockScreen = Robolectric.buildActivity(UnLockScreenAppActivity.class).setup().get();
        lockScreenPattern(lockScreen);
        assertEquals(0xFF6A1B9A, firstPixel(lockScreen.rootLayout.findViewById(R.id.layout_screen)));
    }

    @Test
    public void aPickedPhotoIsCroppedIntoTheAvatar() {
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFFFC107);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        SettingTheme theme = Robolectric.buildActivity(SettingTheme.class).setup().get();
        click(theme, "devicebackground");
        Intent chooser = shadowOf(theme).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(theme).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        CropImageUI crop = next(CropImageUI.class);
        ViewGroup layout = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        next(SettingTheme.class);
        assertEquals(app.getString(R.string.set_avatar), ShadowToast.getTextOfLatestToast());

        UnLockScreenAppActivity lockScreen = Robolectric.buildActivity(UnLockScreenAppActivity.class).setup().get();
        lockScreenPattern(lockScreen);
        ImageView avatar = (ImageView) lockScreen.rootLayout.findViewById(R.id.circularImage);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(20, shown.getHeight());

        // The slider lock screen takes the same photo as its background.
        UnlockSliderActivity slider = Robolectric.buildActivity(UnlockSliderActivity.class).setup().get();
        Bitmap background = ((BitmapDrawable) slider.findViewById(R.id.activityslidetounlock).getBackground()).getBitmap();
        assertEquals(20, background.getWidth());
    }

    @Test
    public void turningTheAvatarOffGivesTheLayoutWithoutIt() {
        SettingTheme theme = Robolectric.buildActivity(SettingTheme.class).setup().get();
        click(theme, "show_avatar");
        assertEquals("not_show", app.getSharedPreferences("MY_PREFS", 0).getString("show_avatar", ""));
        UnLockScreenAppActivity lockScreen = Robolectric.buildActivity(UnLockScreenAppActivity.class).setup().get();
        lockScreenPattern(lockScreen);
        assertNull(lockScreen.rootLayout.findViewById(R.id.circularImage));

        click(theme, "back");
        assertTrue(theme.isFinishing());
        next(MainPreferenceActivity.class);
    }
}
