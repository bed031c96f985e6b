/*
 * Exercises MainActivity's converter, started through Screen.start() as the launcher starts it.
 * fraction() types the whole, numerator and denominator fields in that order, and fields() reads
 * them back as "w n/d", with a leading space when the whole part is empty. Tests check the decimal
 * field, the ruler seekBar and its labels, feet in auxField, recurring decimals, the mode radios,
 * two-operand operations and their history, bump buttons, units, the period display, the rows
 * screen, recreation and incomplete input. The controller is kept so a test can recreate the
 * activity after changing prefs.
 */
package com.zenteren.decimalfractionincf;

import static com.zenteren.decimalfractionincf.Screen.click;
import static com.zenteren.decimalfractionincf.Screen.idle;
import static com.zenteren.decimalfractionincf.Screen.menu;
import static com.zenteren.decimalfractionincf.Screen.text;
import static com.zenteren.decimalfractionincf.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The converter's jobs, worked through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Screen.start();
        activity = controller.get();
    }

    private void fraction(String whole, String numerator, String denominator) {
        type(activity.wholeInput, whole);
        type(activity.numeratorInput, numerator);
        type(activity.denominatorInput, denominator);
    }

    private String fields() {
        // Blank fields keep their separators: all empty gives " /", and 3/8 with no whole gives "
        // 3/8".
        return text(activity, R.id.wholeInput) + " " + text(activity, R.id.numeratorInput) + "/" + text(activity, R.id.denominatorInput);
    }

    @Test
    public void fractionToDecimalMovesTheRuler() {
        // 2 3/8 = 2.375. The ruler progress 3750 matches the fractional .375 in ten-thousandths,
        // and 2 inches show as 0 feet 2.
        fraction("2", "3", "8");
        assertEquals("2.375", text(activity, R.id.decimalField));
        assertEquals("2", text(activity, R.id.numeratorView));
        assertEquals("3", text(activity, R.id.denominatorView));
        assertEquals(3750, activity.seekBar.getProgress());
        assertEquals("0' 2\"", text(activity, R.id.feetButton));

        click(activity, R.id.clearButton);
        fraction("", "1", "3");
        Spanned decimal = (Spanned) activity.decimalField.getText();
        // 1/3 is shown as "0.3", and the recurring 3 is coloured green in the span.
        assertEquals("0.3", decimal.toString());
        assertTrue(Html.toHtml(decimal, 0).contains("0.<span style=\"color:#009F00;\">3</span>"));

        click(activity, R.id.clearButton);
        // For a negative value the whole view shows -3, the floor of -2.375, not the truncated -2.
        // It is coloured red, and the length moves to the now-visible addButtonB as "-0' 2\"".
        fraction("-2", "3", "8");
        assertEquals("-2.375", text(activity, R.id.decimalField));
        assertEquals("-3", text(activity, R.id.numeratorView));
        assertEquals(ContextCompat.getColor(activity, R.color.red), activity.numeratorView.getCurrentTextColor());
        assertEquals("-0' 2\"", text(activity, R.id.addButtonB));
        assertEquals(View.VISIBLE, activity.addButtonB.getVisibility());

        // a touch on the ruler with no field focused
        activity.getWindow().getDecorView().clearFocus();
        // With no field focused, a touch on the ruler leaves the value as it was.
        activity.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("-3", text(activity, R.id.numeratorView));
    }

    @Test
    public void feetAreAddedAsTwelveInches() {
        fraction("2", "3", "8");
        // One foot is added as twelve inches, so the whole view reads 2 + 12 = 14. The ruler still
        // shows only the fraction, 3750.
        type(activity.auxField, "1");
        assertEquals("14", text(activity, R.id.numeratorView));
        assertEquals(3750, activity.seekBar.getProgress());
        assertEquals("1' 2\"", text(activity, R.id.feetButton));

        // feet beside a fraction without its denominator, a zero one, or a lone minus
        String[][] fractions = {{"", "3", ""}, {"2", "3", "0"}, {"2", "-", "8"}};
        for (String[] parts : fractions) {
            click(activity, R.id.clearButton);
            fraction(parts[0], parts[1], parts[2]);
            type(activity.auxField, "1");
            assertEquals("1", text(activity, R.id.auxField));
        }
    }

    @Test
    public void decimalToFractionWithARecurringPart() {
        // 0.375 = 3/8, with no whole part.
        type(activity.decimalField, "0.375");
        assertEquals(" 3/8", fields());

        click(activity, R.id.clearButton);
        type(activity.decimalField, "2.3");
        assertEquals(View.VISIBLE, activity.recurringButton.getVisibility());
        // With the recurring button, 2.3 becomes 2.333…, which is 2 1/3.
        click(activity, R.id.recurringButton);
        assertEquals("2 1/3", fields());
        // The recurring part now reads 36: 2.3636… = 2 4/11. Turning recurring off leaves 2.36 = 2
        // 9/25.
        type(activity.decimalField, "6");
        assertEquals("2 4/11", fields());
        click(activity, R.id.recurringButton);
        assertEquals("2 9/25", fields());
    }

    @Test
    public void modeRadiosConvertMixedAndImproper() {
        // Input is not normalised while the decimal radio is checked, its starting state.
        fraction("1", "7", "4");
        assertTrue(activity.decimalRadio.isChecked());
        // The default radio shows mixed form: 1 + 7/4 = 2 3/4. The decimal radio then shows the
        // same value improper, 11/4.
        click(activity, R.id.defaultRadio);
        assertEquals("2 3/4", fields());
        assertTrue(activity.defaultRadio.isChecked());
        assertEquals("2", text(activity, R.id.numeratorView));
        click(activity, R.id.decimalRadio);
        assertEquals(" 11/4", fields());

        click(activity, R.id.clearButton);
        // The minus covers the whole value: -(1 + 3/4) = -7/4.
        fraction("-1", "3", "4");
        click(activity, R.id.decimalRadio);
        assertEquals(" -7/4", fields());

        // fracEval toggles the visibility of the radio group; each press flips it.
        menu(activity, R.id.fracEval);
        assertEquals(View.GONE, activity.modeGroup.getVisibility());
        menu(activity, R.id.fracEval);
        assertEquals(View.VISIBLE, activity.modeGroup.getVisibility());
    }

    @Test
    public void operationsGiveTheResultAndKeepHistory() {
        fraction("1", "1", "2");
        // addButton stores the first operand and clears the fields for the second.
        click(activity, R.id.addButton);
        assertEquals(" /", fields());
        fraction("", "3", "4");
        assertTrue(activity.buttonFraction.isEnabled());
        // buttonFraction computes the pending operation, 1 1/2 + 3/4 = 2 1/4, and writes a history
        // record.
        click(activity, R.id.buttonFraction);
        assertEquals("2 1/4", fields());
        assertEquals("2.25", text(activity, R.id.decimalField));
        assertTrue(activity.prefs.getString("userHistoryString", "").startsWith("1  ,1/,2,+,,3/,4,2 ,1/,4,2,1,4\n"));

        click(activity, R.id.clearButton);
        fraction("", "1", "2");
        // buttonPower uses the next operand as the exponent: (1/2)^2 = 1/4.
        click(activity, R.id.buttonPower);
        fraction("2", "", "");
        click(activity, R.id.buttonFraction);
        assertEquals(" 1/4", fields());
        // HistoryAdapter2 parses the stored string into entries. Two operations give two entries.
        assertEquals(2, new app.fraction.HistoryAdapter2(activity, activity.prefs.getString("userHistoryString", ""), 20).getEntries().size());

        // a history row taken with no operation pending keeps its whole part
        click(activity, R.id.clearButton);
        click(activity, R.id.actionButton);
        // Item 1 holds the first calculation; picking it with no operation pending fills its
        // result 2 1/4 in full.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        idle();
        assertEquals("2 1/4", fields());
    }

    @Test
    public void anOverLongResultIsRefused() {
        fraction("999999999", "", "");
        // buttonDigit3 stores the first operand like addButton, and the operation on two
        // nine-digit numbers is refused.
        click(activity, R.id.buttonDigit3);
        fraction("999999999", "", "");
        click(activity, R.id.buttonFraction);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal shows the value_out_of_range dialog, and the operand fields stay empty.
        assertEquals(activity.getString(R.string.value_out_of_range), shadowOf(dialog).getTitle().toString());
        assertEquals(" /", fields());
    }

    @Test
    public void anOperandComesFromTheHistory() {
        fraction("1", "1", "2");
        // This operation on 1 1/2 and 3/4 is recorded in the history that the second half reads.
        click(activity, R.id.buttonDigit2);
        fraction("", "3", "4");
        click(activity, R.id.buttonFraction);
        click(activity, R.id.clearButton);

        fraction("", "1", "2");
        click(activity, R.id.addButton);
        // The history button is enabled while an operation is pending.
        assertTrue(activity.actionButton.isEnabled());
        click(activity, R.id.actionButton);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The picked row supplies 3/4 as the second operand: 1/2 + 3/4 = 1 1/4 = 1.25.
        shadowOf(list).performItemClick(0);
        idle();
        assertEquals("1 1/4", fields());
        assertEquals("1.25", text(activity, R.id.decimalField));
    }

    @Test
    public void clearEmptiesEverything() {
        fraction("2", "3", "8");
        type(activity.auxField, "1");
        click(activity, R.id.clearButton);
        assertEquals(" /", fields());
        assertEquals("", text(activity, R.id.decimalField));
        assertEquals("", text(activity, R.id.auxField));
        // The ruler also returns to 0.
        assertEquals(0, activity.seekBar.getProgress());
    }

    @Test
    public void bumpButtonsStepByTheChosenSize() {
        fraction("2", "3", "8");
        // 2 3/8 = 2 12/32; one bump up gives 2 13/32. Two bumps down give 2 11/32.
        click(activity, R.id.add32Button);
        assertEquals("2 13/32", fields());
        click(activity, R.id.addButton2);
        click(activity, R.id.addButton2);
        assertEquals("2 11/32", fields());

        // Set before recreate(), so the new activity reads fractionType 0; its bump then takes 2
        // 11/32 to 2 1/2.
        activity.prefs.edit().putInt("fractionType", 0).apply();
        controller.recreate();
        activity = controller.get();
        idle();
        click(activity, R.id.add32Button);
        assertEquals("2 1/2", fields());

        // With bump_lock on, a bump leaves the value alone. The second toggle unlocks, so later
        // bumps work.
        menu(activity, R.id.bump_lock);
        click(activity, R.id.add32Button);
        assertEquals("2 1/2", fields());
        menu(activity, R.id.bump_lock);

        // a zero denominator has nothing to step from; a lone minus numerator counts as 0
        click(activity, R.id.clearButton);
        // Over a zero denominator, neither bump changes anything.
        fraction("2", "3", "0");
        click(activity, R.id.addButton2);
        click(activity, R.id.add32Button);
        assertEquals("2 3/0", fields());
        click(activity, R.id.clearButton);
        // The lone minus counts as 0, so 2 0/4 bumped down one quarter is 1 3/4.
        fraction("2", "-", "4");
        click(activity, R.id.addButton2);
        assertEquals("1 3/4", fields());
    }

    @Test
    public void unitToggleSwitchesTheRuler() {
        // The unit toggle stores display mode 1; the ruler label switches to "mm" and back to
        // "32nds" on the next press.
        click(activity, R.id.convertButton);
        assertEquals("\u279f cm", text(activity, R.id.convertButton));
        assertEquals("mm", text(activity, R.id.fractionLabel));
        assertEquals(1, activity.prefs.getInt("measurementDiplayMode", 0));
        fraction("123", "", "");
        // In the other mode, 123 in the whole field reads as 1m 23cm.
        assertEquals("1m 23cm", text(activity, R.id.feetButton));
        click(activity, R.id.convertButton);
        assertEquals("32nds", text(activity, R.id.fractionLabel));
    }

    @Test
    public void showLengthTellsThePeriodAndClears() {
        menu(activity, R.id.action_check);
        assertTrue(activity.prefs.getBoolean("showLength", false));
        // 1/7 = 0.142857…, whose recurring period is 6 digits, as the status line reports.
        fraction("", "1", "7");
        assertEquals("  .## = 6     \u1e5d = 1", text(activity, R.id.statusView));
        // 61 seconds of main-looper time is enough for the status line to clear.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("", text(activity, R.id.statusView));
    }

    @Test
    public void aLongDecimalOpensInRows() {
        // Limits the decimal field to 10 characters before the value is typed.
        activity.prefs.edit().putInt("characters", 10).apply();
        // 1/17 recurs over 16 digits, so it is cut off and ends in "...", and cancelButton
        // appears.
        fraction("", "1", "17");
        assertTrue(text(activity, R.id.decimalField).endsWith("..."));
        assertEquals(View.VISIBLE, activity.cancelButton.getVisibility());
        click(activity, R.id.cancelButton);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // The rows screen splits the decimal into rows; the first is the ten characters
        // "0.05882352".
        Main2Activity rows = org.robolectric.Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        assertEquals(2, rows.fractionList.size());
        assertEquals("0.05882352", Html.fromHtml(rows.fractionList.get(0).getText(), 0).toString());
    }

    @Test
    public void fieldsSurviveRecreation() {
        fraction("2", "3", "8");
        // The whole, numerator, denominator and decimal all come back after recreation.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("2 3/8", fields());
        assertEquals("2.375", text(activity, R.id.decimalField));
    }

    @Test
    public void incompleteFractionsLeaveTheConverterStanding() {
        // A numerator typed over a zero denominator is kept, with no decimal forced out of it.
        fraction("", "", "0");
        type(activity.numeratorInput, "5");
        assertEquals(" 5/0", fields());

        click(activity, R.id.clearButton);
        fraction("", "-", "");
        // A lone minus numerator adds nothing, so whole 2 alone gives "2.".
        type(activity.wholeInput, "2");
        assertEquals("2.", text(activity, R.id.decimalField));

        click(activity, R.id.clearButton);
        type(activity.wholeInput, "2");
        type(activity.auxField, "1");
        type(activity.numeratorInput, "3");
        // Clearing the whole part, with feet still in auxField, leaves the incomplete 3/ in place.
        activity.wholeInput.setText("");
        idle();
        assertEquals(" 3/", fields());
    }

    @Test
    public void aZeroDenominatorLeavesTheDecimalAndRefocuses() {
        fraction("2", "3", "8");
        // A zero denominator cannot be divided by, so the last good decimal, 2.375, stays.
        activity.denominatorInput.setText("0");
        idle();
        assertEquals("2.375", text(activity, R.id.decimalField));
        activity.wholeInput.requestFocus();
        // Checking a radio while the denominator is 0 moves focus back to the denominator field
        // and leaves the decimal unchanged.
        click(activity, R.id.defaultRadio);
        assertTrue(activity.denominatorInput.isFocused());
        assertEquals("2.375", text(activity, R.id.decimalField));
    }
}
