/*
 * Tests CalculatorActivity1 by opening it as a user does. MainActivity's nextScreenButton starts
 * it; the test captures that intent and builds the calculator from it. "=" on a single value hands
 * the result back in an intent, and that intent builds a new MainActivity. press() and longPress()
 * trigger keypad views by id and idle after each, strip() renders the expression cells as text,
 * and the shared "whichScreen" preference records which screen is in use across the trip. Tests
 * cover keypads, cursor moves, exact evaluation in mixed or improper form, refused input, unit
 * conversion, copying, saved options, back handling, data migration and recreation.
 */
package com.zenteren.decimalfractionincf;

import static com.zenteren.decimalfractionincf.Screen.idle;
import static com.zenteren.decimalfractionincf.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The expression calculator, opened from MainActivity as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * The converter the calculator was opened from; its prefs are the ones the calculator writes
     * "whichScreen" and migrated data into.
     */
    private MainActivity main;
    private ActivityController<CalculatorActivity1> controller;
    private CalculatorActivity1 calc;

    @Before
    public void start() {
        // Each test starts from a fresh MainActivity; the calculator exists only after open().
        main = Screen.start().get();
    }

    /** Opens the calculator with the converter's current value. */
    private void open() {
        main.findViewById(R.id.nextScreenButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CalculatorActivity1.class.getName(), intent.getComponent().getClassName());
        // The default of 0 differs from the expected 1, so this proves that opening wrote the
        // value rather than it being absent.
        assertEquals(1, main.prefs.getInt("whichScreen", 0));
        // setup() takes the calculator through create, start and resume with the captured intent,
        // so it loads the converter's value as on a real launch.
        controller = Robolectric.buildActivity(CalculatorActivity1.class, intent).setup();
        calc = controller.get();
        idle();
    }

    /** A pseudo key for press(): a tap on the first cell, which puts the cursor after it. */
    private static final int TAP_FIRST_CELL = -1;

    /**
     * Keys run one at a time, with idle() after each, so work a key posts finishes before the next
     * key lands. Child 0 of expressionLayout is not a cell (strip() skips it too), so
     * TAP_FIRST_CELL targets child 1.
     */
    private void press(int... keys) {
        for (int key : keys) {
            (key == TAP_FIRST_CELL ? calc.expressionLayout.getChildAt(1) : calc.findViewById(key)).performClick();
            idle();
        }
    }

    private void longPress(int key) {
        calc.findViewById(key).performLongClick();
        idle();
    }

    /** The expression strip as text, one cell per token: "1 1/2 + 3/4". */
    private String strip() {
        // Each cell keeps its whole part, numerator and denominator in three text views. Operators
        // and brackets are cells with only a whole part, so they print bare.
        StringBuilder text = new StringBuilder();
        ViewGroup cells = calc.expressionLayout;
        for (int i = 1; i < cells.getChildCount(); i++) {
            View cell = cells.getChildAt(i);
            String whole = ((TextView) cell.findViewById(R.id.wholeNumberInput)).getText().toString();
            String numerator = ((TextView) cell.findViewById(R.id.numeratorInput)).getText().toString();
            String denominator = ((TextView) cell.findViewById(R.id.denominatorInput2)).getText().toString();
            // Cells are joined by one space. "/" appears only when a numerator or denominator is
            // present, and is spaced from a whole part: whole "1" over "1" and "2" gives "1 1/2",
            // an empty whole gives "3/4", and "+" stays "+".
            text.append(i > 1 ? " " : "").append(whole)
                    .append(numerator.isEmpty() && denominator.isEmpty() ? "" : (whole.isEmpty() ? "" : " ") + numerator + "/" + denominator);
        }
        return text.toString();
    }

    /** What "=" on a single value hands back to MainActivity, shown there. */
    private MainActivity handBack() {
        // func10 is "="; on a single value it starts MainActivity with the result.
        press(R.id.func10);
        Intent intent = shadowOf(calc).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Expects 0 under a default of 1, so the reset to the converter screen must really have
        // been written.
        assertEquals(0, main.prefs.getInt("whichScreen", 1));
        MainActivity back = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return back;
    }

    @Test
    public void theValueGoesToTheCalculatorAndTheResultComesBack() {
        type(main.wholeInput, "1");
        type(main.numeratorInput, "1");
        type(main.denominatorInput, "2");
        open();
        assertEquals("1 1/2", strip());
        // func1 is "+", and num3 then den4 enter 3/4; 1 1/2 + 3/4 = 2 1/4.
        press(R.id.func1, R.id.num3, R.id.den4, R.id.func10);
        assertEquals("2 1/4", strip());
        MainActivity back = handBack();
        assertEquals("2.25", back.decimalField.getText().toString());
        assertEquals("2 1/4", back.wholeInput.getText() + " " + back.numeratorInput.getText() + "/" + back.denominatorInput.getText());

        // reopened with the last calculation, which long-press "=" reloads
        back.findViewById(R.id.nextScreenButton).performClick();
        // The new converter becomes main, so later preference checks read its prefs.
        main = back;
        controller = Robolectric.buildActivity(CalculatorActivity1.class, shadowOf(back).getNextStartedActivity()).setup();
        calc = controller.get();
        // One func5 press removes one cell, here the carried-in 2 1/4, leaving an empty strip for
        // long-press "=" to fill.
        press(R.id.func5);
        longPress(R.id.func10);
        assertEquals("1 1/2 + 3/4", strip());

        // after an operator, long-press "=" inserts the last result
        press(R.id.func10, R.id.func1);
        longPress(R.id.func10);
        assertEquals("2 1/4 + 2 1/4", strip());
    }

    @Test
    public void keypadsBuildTheExpression() {
        open();
        // int11 is the decimal point and int12 the raised minus. func3 is ×, func6 and func7 are
        // brackets, func2 is – and func14 is ^.
        press(R.id.int1, R.id.int2, R.id.int11, R.id.int5, R.id.func3, R.id.func6, R.id.num1, R.id.den3, R.id.func2,
                R.id.int12, R.id.int2, R.id.func7, R.id.func14, R.id.int2);
        assertEquals("12.5 × ( 1/3 – ⁻2 ) ^ 2", strip());
        // One press removes one cell: the first drops "2" and the second "^".
        press(R.id.func5, R.id.func5);
        assertEquals("12.5 × ( 1/3 – ⁻2 )", strip());
        // func4 is ÷, and piButton enters 22/7.
        press(R.id.func4, R.id.piButton);
        assertEquals("12.5 × ( 1/3 – ⁻2 ) ÷ 22/7", strip());
        // The long-press replaces the removed 22/7 with 355/113.
        press(R.id.func5);
        longPress(R.id.piButton);
        assertEquals("12.5 × ( 1/3 – ⁻2 ) ÷ 355/113", strip());
        // These two keys turn 355/113 into 35/11.
        press(R.id.func13, R.id.func12);
        assertEquals("12.5 × ( 1/3 – ⁻2 ) ÷ 35/11", strip());

        // tapping the first cell puts the cursor after it; digits go in there
        calc.expressionLayout.getChildAt(1).performClick();
        idle();
        press(R.id.func1, R.id.int1);
        assertEquals("12.5 + 1 × ( 1/3 – ⁻2 ) ÷ 35/11", strip());

        // tapping another cell moves the cursor after that one
        longPress(R.id.func5);
        // Builds "1 + 2 + 3" and leaves the cursor after the first cell. Child 3 is the third
        // cell, "2", so tapping it moves the cursor there and "× 4" lands between "2" and the
        // second "+".
        press(R.id.int1, R.id.func1, R.id.int2, R.id.func1, R.id.int3, TAP_FIRST_CELL);
        calc.expressionLayout.getChildAt(3).performClick();
        press(R.id.func3, R.id.int4);
        assertEquals("1 + 2 × 4 + 3", strip());

        // A long-press on func5 clears the whole expression, including both stacks.
        longPress(R.id.func5);
        assertEquals("", strip());
        assertTrue(calc.mainStack.isEmpty() && calc.backStack.isEmpty());
    }

    @Test
    public void equalsEvaluatesExactlyInTheChosenForm() {
        open();
        // 1 + 1/2 + 3/4 = 2 1/4, shown in mixed form, the default.
        press(R.id.int1, R.id.num1, R.id.den2, R.id.func1, R.id.num3, R.id.den4, R.id.func10);
        assertEquals("2 1/4", strip());
        // The history record starts with the result's whole, numerator and denominator, each
        // followed by ";".
        assertTrue(calc.getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE)
                .getString("theirHistoryResults", "").startsWith("2;1;4;\u200b"));

        // The toolbar item turns mixed form off; the next results stay improper.
        Screen.menu(calc, R.id.mixed_frac, R.id.toolbar);
        assertFalse(calc.mixedFractionMode);
        // 2 1/4 + 1/4 = 10/4, which is reduced and shown as 5/2.
        press(R.id.func1, R.id.num1, R.id.den4, R.id.func10);
        assertEquals("5/2", strip());

        // int15 marks the following digits as recurring: 2.5 with a recurring 3 is 2 + 1/2 + 1/30
        // = 38/15, and × 3 gives 38/5. Without the recurring part, 2.53 × 3 would be 759/100.
        press(R.id.func5, R.id.int2, R.id.int11, R.id.int5, R.id.int15, R.id.int3, R.id.func3, R.id.int3, R.id.func10);
        assertEquals("38/5", strip());

        // a bracketed exponent counts by its value in either form
        press(R.id.func5, R.id.int2, R.id.func14, R.id.func6, R.id.int1, R.id.func1, R.id.int1, R.id.func7, R.id.func10);
        assertEquals("4/1", strip());
    }

    @Test
    public void badExpressionsAreRefusedWithTheirMessage() {
        open();
        // Each row is entered after a full clear, and messages[i] is the toast expected for
        // bad[i]. A new row needs its message at the same index. int10 is the digit 0, so rows one
        // and seven divide by zero, the second only once the bracket is evaluated. Rows two and
        // three give a cell only a numerator or only a denominator. The last row types a digit run
        // too long to accept.
        int[][] bad = {
                {R.id.int2, R.id.func4, R.id.int10},
                {R.id.int3, R.id.func1, R.id.int1, TAP_FIRST_CELL, R.id.num2},
                {R.id.int3, R.id.func1, R.id.int1, TAP_FIRST_CELL, R.id.den2},
                {R.id.func6, R.id.int1},
                {R.id.int1, R.id.func7},
                {R.id.int1, R.id.func2},
                {R.id.int2, R.id.func4, R.id.func6, R.id.int1, R.id.func2, R.id.int1, R.id.func7},
                {R.id.int4, R.id.func14, R.id.func6, R.id.int1, R.id.func4, R.id.int2, R.id.func7},
                {R.id.int10, R.id.int11, R.id.int15, R.id.int1, R.id.int2, R.id.int3, R.id.int4, R.id.int5, R.id.int6,
                        R.id.int7, R.id.int8, R.id.int9, R.id.int1, R.id.int2, R.id.int3, R.id.int4, R.id.int5,
                        R.id.int6, R.id.int7, R.id.int8, R.id.int9, R.id.int1, R.id.int2, R.id.func1, R.id.int1},
        };
        int[] messages = {R.string.division_by_zero, R.string.missing_denominator,
                R.string.missing_numerator, R.string.missing_bracket_error, R.string.missing_bracket_error_b,
                R.string.missing_end_operand, R.string.division_by_zero, R.string.exponent_not_whole,
                R.string.maxInputNotMet};
        for (int i = 0; i < bad.length; i++) {
            longPress(R.id.func5);
            press(bad[i]);
            // Taken before "=", to prove a refused expression leaves the strip as it was.
            String before = strip();
            press(R.id.func10);
            assertEquals(calc.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(before, strip());
        }
    }

    @Test
    public void aRepeatMarkerWithNoDigitsLeavesThePlainDecimal() {
        open();
        // The strip reads "2.", then a recurring marker with no digits after it.
        press(R.id.int2, R.id.int11, R.id.int15);
        assertEquals("2", handBack().wholeInput.getText().toString());
    }

    @Test
    public void equalsOnNothingGoesBack() {
        open();
        // "=" on an empty strip still returns to the converter, but carries no value.
        press(R.id.func10);
        Intent intent = shadowOf(calc).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getStringExtra("whole_number"));
    }

    @Test
    public void unitPickerConvertsASingleValue() {
        open();
        // int1 then int10 gives 10.
        press(R.id.int1, R.id.int10);
        longPress(R.id.convertButton);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 converts to centimetres: 10 × 2.54 = 25.4, shown as 25 2/5. It also stores
        // display mode 1 and relabels the button "cm".
        shadowOf(picker.getListView()).performItemClick(1);
        idle();
        assertEquals("25 2/5", strip());
        assertEquals(1, calc.settings.getInt("measurementDiplayMode", 0));
        assertEquals("cm", ((TextView) calc.findViewById(R.id.convertButton)).getText().toString());

        press(R.id.func5, R.id.int2, R.id.int11, R.id.int5);
        longPress(R.id.convertButton);
        // Item 0 converts back: 2.5 / 2.54 = 250/254 = 125/127.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        idle();
        assertEquals("125/127", strip());
    }

    @Test
    public void longPressACellCopiesTheExpression() {
        open();
        press(R.id.int1, R.id.num1, R.id.den2, R.id.func1, R.id.num3, R.id.den4);
        // The copied text drops the spaces around operators but keeps the one between whole and
        // fraction.
        calc.expressionLayout.getChildAt(2).performLongClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) calc.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1 1/2+3/4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With the to_chrome option on, a long-press first hands the result back: 2 1/4 arrives
        // with whole_number "2".
        Screen.menu(calc, R.id.to_chrome, R.id.toolbar);
        calc.expressionLayout.getChildAt(2).performLongClick();
        idle();
        Intent back = shadowOf(calc).getNextStartedActivity();
        assertEquals("2", back.getStringExtra("whole_number"));
        // The ACTION_VIEW intent starts only after main-looper time has passed, so three seconds
        // are run first.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Intent.ACTION_VIEW, shadowOf(calc).getNextStartedActivity().getAction());

        // text that no installed app opens is dropped
        shadowOf(calc.getApplication()).checkActivities(true);
        press(R.id.func1, R.id.int1);
        calc.expressionLayout.getChildAt(1).performLongClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsPersist() {
        open();
        // Toggles animate_errors off and to_chrome on; both are saved at once.
        Screen.menu(calc, R.id.animate_errors, R.id.toolbar);
        Screen.menu(calc, R.id.to_chrome, R.id.toolbar);
        // Built without an intent, so only the saved options can explain the values.
        // mixedFractionMode was not toggled and keeps its default of true.
        CalculatorActivity1 again = Robolectric.buildActivity(CalculatorActivity1.class).setup().get();
        assertFalse(again.animateErrors);
        assertTrue(again.openInChrome);
        assertTrue(again.mixedFractionMode);
    }

    @Test
    public void backAsksBeforeExiting() {
        open();
        // The first back press only shows a snackbar, and the activity keeps running.
        calc.onBackPressed();
        idle();
        assertFalse(calc.isFinishing());
        View snackbar = calc.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Exit", ((TextView) snackbar).getText().toString());
        // The snackbar's "Exit" action is what finishes the activity.
        snackbar.performClick();
        assertTrue(calc.isFinishing());
    }

    @Test
    public void theRefusedLicenceShowsItsDialog() {
        open();
        // Under Robolectric the licence check ends refused, so the unlicensed dialog is already
        // showing once open() returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(calc.getString(R.string.unlicensed), shadowOf((AlertDialog) dialog).getTitle().toString());
    }

    @Test
    public void oldSavedAndHistoryAreMigratedOnce() {
        // Data in the older keys: a saved entry "Board" with value 2 1/4, and a history line in
        // the format ConverterTest sees MainActivity write.
        main.prefs.edit().putString("results", "Board\u200b2\u200b1\u200b4")
                .putString("userHistoryString", "1  ,1/,2,+,,3/,4,2 ,1/,4,2,1,4\n").apply();
        open();
        // The saved entry keeps its name, and its value is rewritten as semicolon-separated parts.
        assertEquals("Board\u200b2;1;4;\u200b", main.prefs.getString("theirSavedResults", ""));
        // The history record puts the result 2 1/4 first, then the operands 1 1/2 and 3/4 around
        // the "+".
        assertEquals("2;1;4;\u200b1;1;2;,+,;3;4;", main.prefs.getString("theirHistoryResults", ""));
        // The old "results" key is removed, and customVersion 1 marks the migration as done, so a
        // later open does not repeat it.
        assertFalse(main.prefs.contains("results"));
        assertEquals(1, main.prefs.getInt("customVersion", 0));
    }

    @Test
    public void theExpressionSurvivesRecreation() {
        type(main.wholeInput, "3");
        open();
        press(R.id.func3, R.id.num1, R.id.den2);
        // recreate() swaps in a new instance, so calc must be fetched again.
        controller.recreate();
        calc = controller.get();
        idle();
        assertEquals("3 × 1/2", strip());
        // After recreation the restored 3 × 1/2 still evaluates, to 1 1/2.
        press(R.id.func10);
        assertEquals("1 1/2", strip());
    }

    @Test
    public void theConverterReopensTheCalculatorInUse() {
        open();
        // open() left "whichScreen" at 1, so a freshly started converter at once starts the
        // calculator again.
        MainActivity again = Screen.start().get();
        assertEquals(CalculatorActivity1.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
