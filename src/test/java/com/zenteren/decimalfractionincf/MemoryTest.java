/*
 * Exercises the calculator's M key under Robolectric: a finished calculation goes into history,
 * pressing M on a result asks for a name to save it under, and a long press offers to clear the
 * stores. Both stores live in the activity's settings preferences, under theirHistoryResults and
 * theirSavedResults, so a saved result outlives the activity. The helpers press keys by id and
 * idle after each, open the M dialog on a tab and lay out its list, and tap a row to put that
 * entry back on mainStack.
 */
package com.zenteren.decimalfractionincf;

import static com.zenteren.decimalfractionincf.Screen.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The calculator's M key: history and saved results. */
@RunWith(RobolectricTestRunner.class)
public class MemoryTest {
    /**
     * Kept so that the saved-result test can end the activity and build a new one.
     */
    private ActivityController<CalculatorActivity1> controller;
    private CalculatorActivity1 calc;
    private SharedPreferences prefs;

    @Before
    public void start() {
        Screen.start();
        controller = Robolectric.buildActivity(CalculatorActivity1.class, Screen.launcher()).setup();
        calc = controller.get();
        prefs = calc.settings;
        idle();
    }

    private void press(int... keys) {
        for (int key : keys) {
            calc.findViewById(key).performClick();
            idle();
        }
    }

    private String stack() {
        return calc.mainStack.toString();
    }

    /** Opens the M dialog on the given tab (0 saved, 1 history) and returns that tab's list. */
    private RecyclerView memory(int tab) {
        press(R.id.memory_button);
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        TabLayout tabs = dialog.findViewById(R.id.tabLayout);
        tabs.getTabAt(tab).select();
        idle();
        // Tab 0 shows saved_listview and any other tab shows history_listview; the visibility
        // check confirms the tab switch took effect.
        RecyclerView list = dialog.findViewById(tab == 0 ? R.id.saved_listview : R.id.history_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A RecyclerView creates rows only after measure and layout; 1000 by 1000 is room enough
        // for the few rows used here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private void tapRow(RecyclerView list, int row) {
        ViewGroup item = (ViewGroup) list.getChildAt(row);
        item.findViewById(R.id.calcLinearLayout).performClick();
        idle();
    }

    @Test
    public void aCalculationIsInTheHistoryAndATapEntersIt() {
        // Enters 1 1/2 + 3/4 and ends with func10, after which history holds one entry.
        press(R.id.int1, R.id.num1, R.id.den2, R.id.func1, R.id.num3, R.id.den4, R.id.func10);
        press(R.id.func5);
        RecyclerView history = memory(1);
        assertEquals(1, history.getAdapter().getItemCount());
        tapRow(history, 0);
        assertEquals("[1;1;2;, +, ;3;4;]", stack());

        // With the × operator on top, tapping the same row enters only its result, 1 1/2 + 3/4 = 2
        // 1/4, not the whole calculation.
        press(R.id.func3);
        tapRow(memory(1), 0);
        assertEquals("[1;1;2;, +, ;3;4;, ×, 2;1;4;]", stack());
    }

    @Test
    public void aNamedResultIsSavedAndKept() {
        press(R.id.int2, R.id.func3, R.id.num3, R.id.den4, R.id.func10);
        press(R.id.memory_button);
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = save.findViewById(R.id.variableName);
        // The suggested name is the result string followed by the count, 1 for the first save.
        assertEquals(calc.getString(R.string.result) + " 1", name.getHint().toString());
        name.setText("Shelf");
        save.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // Name, result and calculation are joined by zero-width spaces, and the calculation's
        // items by commas: 2 × 3/4 = 1 1/2.
        assertEquals("Shelf\u200b1;1;2;\u200b2;;;,×,;3;4;", prefs.getString("theirSavedResults", "").trim());

        // The activity is rebuilt without the launcher intent, so the saved row can only come from
        // preferences.
        controller.pause().stop().destroy();
        calc = Robolectric.buildActivity(CalculatorActivity1.class).setup().get();
        idle();
        RecyclerView saved = memory(0);
        assertEquals(1, saved.getAdapter().getItemCount());
        TextView label = saved.getChildAt(0).findViewById(R.id.user_variable_name);
        assertEquals("Shelf", label.getText().toString());
        tapRow(saved, 0);
        // Tapping a saved row enters its calculation, not its result.
        assertEquals("[2;;;, ×, ;3;4;]", stack());
    }

    @Test
    public void longPressClearsWhatIsChecked() {
        // Both stores are seeded directly; only the history box is then checked, so only history
        // is emptied.
        prefs.edit().putString("theirSavedResults", "A\u200b1;;;\u200b1;;;").putString("theirHistoryResults", "1;;;\u200b1;;;").apply();
        calc.findViewById(R.id.memory_button).performLongClick();
        idle();
        AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) clear.findViewById(R.id.clearHistoryCB)).setChecked(true);
        clear.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", prefs.getString("theirHistoryResults", "?"));
        assertEquals("A\u200b1;;;\u200b1;;;", prefs.getString("theirSavedResults", "?"));
    }
}
