/*
 * Drives the calculator's drawer of geometry helpers under Robolectric and checks the value each
 * helper pushes onto the main stack. Each test picks a drawer item through helper, which answers
 * the prompt dialogs that follow and confirms each one, then reads the top of mainStack through
 * result. Stack values are three fields, each ended by a semicolon: "12;64;113;" reads as 12
 * 64/113 and "5;;;" as a whole 5. Keys pressed between helpers change the stack that the next
 * helper works on, so the steps inside a test depend on their order.
 */
package com.zenteren.decimalfractionincf;

import static com.zenteren.decimalfractionincf.Screen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The geometry helpers of the calculator's drawer. */
@RunWith(RobolectricTestRunner.class)
public class GeometryTest {
    private CalculatorActivity1 calc;

    @Before
    public void start() {
        // Screen.start launches MainActivity and makes AsyncTask work run inline, so work started
        // by the calculator finishes within idle().
        Screen.start();
        calc = Robolectric.buildActivity(CalculatorActivity1.class, Screen.launcher()).setup().get();
        idle();
    }

    /**
     * Returns the index-th view of the given type, counted from 0 in a depth-first walk that
     * visits a parent before its children, or null if there are fewer matches.
     */
    private static <T extends View> T find(View view, Class<T> type, int index) {
        // A one-element array, so the match count carries across the recursive calls.
        int[] seen = {0};
        return type.cast(find(view, type, index, seen));
    }

    private static View find(View view, Class<?> type, int index, int[] seen) {
        // The post-increment compares the count of matches before this one, so with index 1 the
        // second RadioButton met is returned.
        if (type.isInstance(view) && seen[0]++ == index) {
            return view;
        }
        // Children are searched in order, and the first non-null hit ends the walk.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, index, seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the drawer item and answers each prompt in turn; "d:" before a value picks Diameter. */
    private void helper(int item, String... answers) {
        ((NavigationView) calc.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idling lets the drawer action open its first prompt.
        idle();
        for (String answer : answers) {
            // Each answer goes to the newest dialog, so the next prompt must already be showing
            // after the previous confirm.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            View content = dialog.getWindow().getDecorView();
            if (answer.startsWith("d:")) {
                // The dialog's second RadioButton is taken as Diameter, and the "d:" prefix is
                // stripped before typing.
                find(content, RadioButton.class, 1).setChecked(true);
                answer = answer.substring(2);
            }
            EditText input = find(content, EditText.class, 0);
            // Appended one character at a time, so any input filter sees each key on its own; the
            // refusal test relies on this.
            for (char c : answer.toCharArray()) {
                input.append(String.valueOf(c));
            }
            // The idle after confirming lets the next prompt or the pushed result appear.
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    private String result() {
        return calc.mainStack.peek();
    }

    @Test
    public void circumference() {
        // With radius 2, 4π ≈ 12.566, shown as 12 64/113.
        helper(R.id.circum_circle, "2");
        assertEquals("12;64;113;", result());
        calc.findViewById(R.id.func10).performClick();
        idle();
        assertTrue(calc.mainStack.size() == 1);
    }

    @Test
    public void circleAreaFromARadiusAFractionAndADiameter() {
        helper(R.id.area_circle, "2");
        assertEquals("12;64;113;", result());
        // func1 puts a + on the stack (MemoryTest's stack shows it), so the next helper has an
        // operator to follow; result still reads only the newly pushed value.
        calc.findViewById(R.id.func1).performClick();
        // With radius 1/2, π/4 ≈ 0.7854, shown as 355/452.
        helper(R.id.area_circle, "1/2");
        assertEquals(";355;452;", result());
        calc.findViewById(R.id.func1).performClick();
        // Diameter 5 gives radius 2.5 and area 6.25π ≈ 19.635, shown as 19 287/452.
        helper(R.id.area_circle, "d:5");
        assertEquals("19;287;452;", result());
    }

    @Test
    public void sphereSurface() {
        // With radius 1, 4π gives the same value as the circumference of radius 2.
        helper(R.id.area_sphere, "1");
        assertEquals("12;64;113;", result());
    }

    @Test
    public void hypotenuse() {
        // The trailing space is typed like any other key; 3 and 4 give 5, with both fraction
        // fields empty.
        helper(R.id.hypoth, "3 ", "4");
        assertEquals("5;;;", result());
    }

    @Test
    public void rectangleAreaTakesAFraction() {
        // 2 1/2 × 3/4 = 15/8 = 1 7/8.
        helper(R.id.area_rectangle, "2 1/2", "3/4");
        assertEquals("1;7;8;", result());
        calc.findViewById(R.id.func1).performClick();
        helper(R.id.area_rectangle, "2 ", "3");
        assertEquals("6;;;", result());
    }

    @Test
    public void cylinderVolume() {
        // Radius 1 and height 2 give 2π ≈ 6.283, shown as 6 32/113.
        helper(R.id.volume_cylinder, "1", "2");
        assertEquals("6;32;113;", result());
    }

    @Test
    public void boxVolume() {
        helper(R.id.volume_rectangle, "2 ", "3", "4");
        assertEquals("24;;;", result());
    }

    @Test
    public void sphereVolumeFromADiameter() {
        // Diameter 6 gives radius 3 and 4/3·π·27 = 36π ≈ 113.097, shown as 113 11/113.
        helper(R.id.volume_sphere, "d:6");
        assertEquals("113;11;113;", result());
    }

    @Test
    public void theInputRefusesWhatIsNoNumberAndTheDrawerNeedsAnOperator() {
        // The letters are dropped, so the answers act as 3 and 4.
        helper(R.id.hypoth, "3x", "4a");
        assertEquals("5;;;", result());

        // a character typed before the number is the one dropped
        calc.findViewById(R.id.func1).performClick();
        // With no answers, helper leaves the first prompt open so it can be typed into by hand.
        helper(R.id.hypoth);
        EditText input = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, 0);
        input.append("12");
        input.getText().insert(0, "x");
        assertEquals("12", input.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        calc.findViewById(R.id.func5).performClick();

        // After func5, picking a helper brings the missing_operator toast instead of a pushed
        // value; once func2 is pressed, radius 1 gives 2π.
        helper(R.id.circum_circle, "1");
        assertEquals(calc.getString(R.string.missing_operator), ShadowToast.getTextOfLatestToast());
        calc.findViewById(R.id.func2).performClick();
        helper(R.id.circum_circle, "1");
        assertEquals("6;32;113;", result());
    }
}
