package com.zenteren.decimalfractionincf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: starts the app as the launcher does and works its screen as a user would.
 */
public final class Screen {
    private Screen() {
    }

    /** The launcher's intent, as the manifest declares it. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts MainActivity from the launcher; conversions run at once instead of on a thread. */
    public static ActivityController<MainActivity> start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        idle();
        return controller;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Types the text into the field one key at a time. */
    public static void type(EditText field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
            idle();
        }
    }

    public static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Picks an item of MainActivity's options menu. */
    public static void menu(androidx.appcompat.app.AppCompatActivity activity, int id) {
        menu(activity, id, R.id.tool_bar);
    }

    /** Picks an item of the options menu of the activity whose toolbar has the given id. */
    public static void menu(androidx.appcompat.app.AppCompatActivity activity, int id, int toolbarId) {
        idle();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(toolbarId);
        MenuItem item = toolbar.getMenu().findItem(id);
        activity.onOptionsItemSelected(item);
        idle();
    }

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
