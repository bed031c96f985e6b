/*
 * Asks the user for one value through a dialog and turns it into an exact fraction result for the
 * calculator screen. The constructor reads the mixed-fraction preference and calls
 * computeResult(0), which shows the dialog. OK stores the text in values, increments index and
 * calls computeResult again. Once every prompt is answered, that call parses each value and halves
 * it when Diameter was chosen. It then squares the value, multiplies by 355/113 and then by 4
 * through the activity's fraction helpers, and passes the result to loadExpression. The dialog
 * callbacks and the computation share index and useRadius.
 */
package app.fraction;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.zenteren.decimalfractionincf.CalculatorActivity1;

import java.util.Arrays;

public class FractionSolver {

    public Context context;
    public String[] prompts = {"Enter value for Area:"};
    /**
     * One slot per prompt, filled by the dialog's OK button; unanswered slots stay null.
     */
    public String[] values = new String[prompts.length];
    public SharedPreferences preferences;
    public Boolean mixedFraction;
    public CalculatorActivity1 activity;
    public int index = 0;
    /**
     * Radius is the default; only choosing Diameter clears this, through the radio listener.
     */
    public Boolean useRadius = true;

    public FractionSolver(Context context, CalculatorActivity1 activity) {
        this.context = context;
        this.activity = activity;
        preferences = context.getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
        mixedFraction = preferences.getBoolean("toMixedFraction", true);

        computeResult(index);
    }

    public static void advance(FractionSolver solver, int currentIndex) {
        solver.computeResult(currentIndex);
    }

    /**
     * An index still inside prompts shows the next dialog; once past the end, the answers are
     * computed.
     */
    public final void computeResult(int index) {
        if (index >= prompts.length) {
            final String[][] fractionMatrix = new String[values.length][4];
            for (int i = 0; i < values.length; i++) {
                // Each value is split into whole, numerator and denominator. Decimal text such as
                // 12.25 goes through decimalsToFractions with three empty fields appended, and its
                // first string is split on semicolons. "12 1/4" gives 12, 1, 4; "12" gives 12, 0,
                // 1; and "3/4" gives 0, 3, 4.
                if (values[i].matches("-?\\d*[.]\\d*")) {
                    fractionMatrix[i] = (activity.decimalsToFractions(new String[]{values[i] + ";;;"})[0].split(";", -1));
                } else if (values[i].matches("-?\\d+ \\d+/\\d+")) {
                    String[] mixed = values[i].split(" ", -1);
                    mixed[1] = mixed[1].split("/", -1)[0] + ";" + mixed[1].split("/", -1)[1];
                    fractionMatrix[i][0] = mixed[0];
                    fractionMatrix[i][1] = mixed[1].split(";", -1)[0];
                    fractionMatrix[i][2] = mixed[1].split(";", -1)[1];
                } else if (values[i].replaceAll(" ", "").matches("-?\\d+")) {
                    fractionMatrix[i][0] = values[i].replaceAll(" ", "");
                    fractionMatrix[i][1] = "0";
                    fractionMatrix[i][2] = "1";
                } else if (values[i].matches("-?+\\d+/-?\\d+")) {
                    // Plain fraction "a/b": a zero whole part, then the numerator and denominator.
                    String[] fraction = values[i].split("/", -1);
                    fractionMatrix[i][0] = "0";
                    fractionMatrix[i][1] = fraction[0];
                    fractionMatrix[i][2] = fraction[1];
                } else {
                    // Text matching no pattern ends the computation with no result; index is left
                    // past the prompts.
                    this.index = 2;
                    return; // invalid input
                }
            }
            String[] array;

            // A diameter is halved to get the radius
            if (!useRadius) {
                // divideFractions may return a single element, which is padded to a whole number
                // over 0/1.
                array = activity.divideFractions(fractionMatrix[0][0], fractionMatrix[0][1], fractionMatrix[0][2], "2", "", "", true);
                if (array.length == 1) {
                    array = new String[]{array[0], "0", "1"};
                }
            } else {
                array = new String[]{fractionMatrix[0][0], fractionMatrix[0][1], fractionMatrix[0][2]};
            }

            // The radius is multiplied by itself, then by 355/113; only the final multiplication
            // below follows the mixed-fraction preference, and these pass true.
            String[] squared = activity.multiplyFractions(array[0], array[1], array[2], array[0], array[1], array[2], true);
            String[] result =  activity.multiplyFractions("0", "355", "113", squared[0], squared[1],squared[2], true);
            StringBuilder sb = new StringBuilder();
            // Arrays.toString gives "[a, b, c]". Brackets and spaces are dropped, commas become
            // semicolons and one leading 0 is removed, so [0, 7, 2] becomes ";7;2" before the
            // trailing semicolon is added.
            sb.append(Arrays.toString(activity.multiplyFractions(result[0], result[1],result[2], "4", "0", "1", mixedFraction)).replaceAll("[\\[\\]]", "").replaceAll(" ", "").replaceAll(",", ";").replaceAll("^0",""));
            sb.append(";");

            activity.loadExpression(sb.toString(), true);
            return;
        }

        showInputDialog(index);
    }

    public void showInputDialog(final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("" + prompts[i]);

        final EditText input = new EditText(context);

        final RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);

        final RadioButton radioButton1 = new RadioButton(context);
        radioButton1.setText("Radius");

        final RadioButton radioButton2 = new RadioButton(context);
        radioButton2.setText("Diameter");

        radioGroup.addView(radioButton1);
        radioGroup.addView(radioButton2);
        radioButton1.setChecked(true);

        input.setHint("Ex. 12.25 or 12 1/4");
        input.setSingleLine(true);
        input.addTextChangedListener(new FractionInputWatcher(context, activity, input));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(radioGroup);
        layout.addView(input);
        builder.setView(layout);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                values[i] = input.getText().toString();
                // Pre-incrementing index moves to the next prompt, or past the last one into the
                // computation.
                advance(FractionSolver.this, ++index);
            }
        });
        // Cancel only dismisses; index is not advanced and nothing is computed.
        builder.setNegativeButton("CANCEL", null);

        Dialog dialog = builder.create();
        // Clearing these flags and asking for a visible soft input state lets the EditText inside
        // the dialog raise the keyboard when shown.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.show();
        input.requestFocus();

        // Checking Diameter unchecks Radius, which sets useRadius false. The listener is attached
        // after the default check, so that first check does not fire it.
        radioButton1.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                useRadius = isChecked;

            }
        });
    }
}   // end class FractionSolver
