/*
 * Checks that the launcher intent resolves to MainActivity, that the converter's input and decimal
 * fields exist, and that the dialog showing at start offers an exit button that finishes the
 * activity. The dialog is looked for only after idleMainLooper, because the check that raises it
 * answers through a post to the main looper.
 */
package com.zenteren.decimalfractionincf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheConverterBehindTheUnlicensedDialog() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that answers the launcher intent is the one the manifest makes the
        // entry point.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.findViewById(R.id.wholeInput));
        assertNotNull(activity.findViewById(R.id.numeratorInput));
        assertNotNull(activity.findViewById(R.id.denominatorInput));
        assertNotNull(activity.findViewById(R.id.decimalField));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cast to the framework AlertDialog, not the appcompat one, to reach its buttons.
        android.app.AlertDialog alert = (android.app.AlertDialog) dialog;
        assertEquals(activity.getString(R.string.exit), alert.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        // Pressing the button labelled exit must leave the activity finishing.
        alert.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
