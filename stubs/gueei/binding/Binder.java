package gueei.binding;

import android.app.Activity;

/**
 * Stand-in for the Android-Binding library's Binder. The layouts carry no binding attributes, so
 * binding the model is just setting the layout as the activity's content.
 */
public class Binder {

    public static void setAndBindContentView(Activity activity, int layoutId, Object model) {
        activity.setContentView(layoutId);
    }
}
