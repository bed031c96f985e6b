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

import com.zenteren.decimalfractionincf.CalculatorActivity1;

import java.util.Arrays;

/**
 * Asks for legs A and B in two dialogs, computes √(A²+B²) in doubles, and loads the result as
 * "whole;numerator;denominator;" text.
 */
public class HypotenuseInputDialog {

    public Context context;
    public CalculatorActivity1 activity;
    public int index = 0;  // Index to track the current input step
    public Boolean useMixedOutput;
    public String[] promptLabels = new String[] {  // Array of prompts to be displayed to the user for different input steps
            "Enter value leg A:",
            "Enter value leg B:"};
    /**
     * Field initialisers run in order, so promptLabels must stay declared above this line or its
     * length is read from null.
     */
    public String[] values = new String[promptLabels.length];  // Array to store user inputs for each step

    // SharedPreferences for reading the mixed fraction setting
    public SharedPreferences sharedPreferences;

    /**
     * Constructor to initialize the HypotenuseInputDialog with the provided context and calculator activity.
     * It loads user preferences for mixed fraction display and starts processing the input steps.
     *
     * @param context The context of the application.
     * @param activity The calculator activity where operations will be executed and displayed.
     */
    public HypotenuseInputDialog(Context context, CalculatorActivity1 activity) {
        this.context = context;
        this.activity = activity;
        sharedPreferences = context.getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
        useMixedOutput = sharedPreferences.getBoolean("toMixedFraction", true);
        processStep(index);
    }

    /**
     * Process the step and display the corresponding input dialog.
     * @param index The index of the current input step.
     */
    public final void processStep(int index) {
        String theExpression;

        // Boolean flags for checking decimal components
        Boolean[] decimalCheck = new Boolean[] {false, false};

        // PROCESS DIALOG INPUT DATA
        if (index < promptLabels.length) {
            // An index past the last prompt means both legs have been entered.
            showInputDialog(index);
        } else{
            // Parse each value into components (whole number, numerator, denominator)
            String[][] thisValue = new String[values.length][4];
            String[][] sepValue = new String[2][4];

            for (int i = 0; i < values.length; i++) {
                // The OK handler appends ";;;", which is removed here so the patterns below test
                // the raw text. values keeps the stripped form.
                values[i] = values[i].replaceAll(";;;", "");

                if (values[i].matches("-?\\d*[.]\\d*")) {
                    decimalCheck[i] = true;
                    String asFracString = activity.decimalsToFractions(new String[]{values[i]})[0];
                    thisValue[i] = asFracString.split(";", -1);
                } else if (values[i].matches("-?\\d+ \\d+/\\d+")) {
                    String[] wholeAndFraction = values[i].split(" ", -1);
                    String[] getFraction = wholeAndFraction[1].split("/", -1);
                    thisValue[i][0] = wholeAndFraction[0];
                    thisValue[i][1] = getFraction[0];
                    thisValue[i][2] = getFraction[1];
                } else if (values[i].replaceAll(" ", "").matches("-?\\d+")) {
                    thisValue[i][0] = values[i] = values[i].replaceAll(" ", "");
                    thisValue[i][1] = "0";
                    thisValue[i][2] = "1";
                } else if (values[i].matches("-?+\\d+/-?\\d+")) {
                    String[] fracSplitter = values[i].split("/", -1);
                    thisValue[i][1] = fracSplitter[0];
                    thisValue[i][2] = fracSplitter[1];
                } else {
                    // Unrecognised text ends the sequence with nothing loaded, and index is left
                    // past the last step.
                    this.index = 2;
                    return;
                }
            }

            Double countA;
            Double countB;
            if (decimalCheck[0]) {
                // values[0] no longer holds ';', so split(";")[0] is the whole decimal text. Both
                // factors are the same value, giving A².
                countA = Double.parseDouble(values[0].split(";")[0]);
                // TODO: ENSURE THIS WORKS
                countB = Double.parseDouble(values[0].split(";")[0]);
            } else {
                // Non-decimal entries are squared from their decimal value; for example, "12 1/4"
                // becomes 12.25.
                countA = parseFractionToDecimal(values[0]);
                countB = countA;
            }
            Double separateShowA = countA*countB;

            Double separateShowB;
            if (decimalCheck[1]) {
                Double tempA = Double.parseDouble(values[1].split(";")[0]);
                Double tempB = Double.parseDouble(values[1].split(";")[0]);
                separateShowB = tempA*tempB;
            } else {
                Double temp = parseFractionToDecimal(values[1]);
                separateShowB = temp*temp;
            }

            // Legs 3 and 4 give sqrt(9 + 16) = 5.0.
            Double diameter = Math.sqrt(separateShowA+separateShowB);

            // Double.toString gives text such as "5.0". ";;;" is appended before conversion, and
            // spaces and brackets are removed after.
            String toFrac = activity.decimalsToFractions(new String[] {diameter.toString()+";;;"})[0].replaceAll(" ", "").replaceAll("[\\[\\]]", "");
            String[] divideCircumference = toFrac.split(";");

            // Parts 1, 0, 1 are the whole number 1 in the whole/numerator/denominator order used
            // above.
            String[] result = activity.multiplyFractions(divideCircumference[0], divideCircumference[1], divideCircumference[2], "1", "0", "1", useMixedOutput);

            // With a zero numerator only the whole part is loaded, so {"5","0","1"} becomes
            // "5;;;". Otherwise {"0","1","2"} becomes ";1;2;".
            if (!result[1].equals("0")) {
                theExpression = Arrays.toString(result);
                theExpression = theExpression.replaceAll("[\\[\\]]", "");
                theExpression = theExpression.replaceAll(" ", "");
                theExpression = theExpression.replaceAll(",", ";").replaceAll("^0", "") + ";" ;
            } else {
                theExpression = result[0] + ";;;";
            }

            activity.loadExpression(theExpression, true);
        }
    }

    /**
     * Parses a fraction string and converts it to a decimal value.
     * Supports mixed fractions, proper fractions, and whole numbers.
     * @param currentValue The fraction or mixed fraction string to parse.
     * @return The decimal value of the fraction.
     */
    public final Double parseFractionToDecimal(String currentValue) {
        // A fraction without a whole part has a whole part of zero
        if (!currentValue.contains(" ") && currentValue.contains("/")) {
            // "1/4" becomes "0 1/4", so it takes the two-part path below.
            currentValue = "0 " + currentValue;
        }

        String[] sepValue = new String[3];
        String[] wholeAndFraction = currentValue.split(" ", -1);
        sepValue[0] = wholeAndFraction[0];
        // The whole part is parsed before the shape is checked, so text that is not a number
        // throws NumberFormatException here.
        Double whole = Double.parseDouble(sepValue[0]);
        sepValue[0] = wholeAndFraction[0];

        Double numer;
        Double denom;
        if (wholeAndFraction.length == 2) {
            sepValue[2] = wholeAndFraction[1].split("/")[1];
            sepValue[1] = wholeAndFraction[1].split("/")[0];

            numer = Double.parseDouble(sepValue[1]);
            denom = Double.parseDouble(sepValue[2]);
        } else if (wholeAndFraction.length == 1) {
            sepValue[2] = "1";
            sepValue[1] = "0";

            numer = Double.parseDouble(sepValue[1]);
            denom = Double.parseDouble(sepValue[2]);
        } else {
            // Text with more than one space gives 0.0.
            return 0.0;
        }
        // For example, "12 1/4" gives (12×4+1)/4 = 12.25, and "7" gives 7/1 = 7.0.
        // A negative whole part makes the fraction part negative too: "-2 1/2" gives -2.5.
        return ((whole * denom) + (sepValue[0].startsWith("-") ? -numer : numer)) / denom;
    }

    /**
     * Displays an input dialog for user input based on the current step.
     * The dynamic title and OK button listen for submitted fraction values.
     * Upon clicking OK, stores the input data and proceeds with the next step.
     */
    public void showInputDialog(int index) {

        // Create an AlertDialog using the app's context
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

        // Use `promptLabels` array to dynamically set the dialog's title based on the current step
        builder.setTitle("" + promptLabels[index]);

        // Create an EditText for user input
        final EditText input = new EditText(context);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton radioButton1 = new RadioButton(context);
        radioButton1.setText("Radius");
        RadioButton radioButton2 = new RadioButton(context);
        radioButton2.setText("Diameter");
        radioGroup.addView(radioButton1);
        radioGroup.addView(radioButton2);
        radioButton1.setChecked(true);

        // Set an optional hint to guide the user on the expected input format
        input.setHint("Ex. 12.25 or 12 1/4");

        // Limit input to a single line to avoid multi-line entries
        input.setSingleLine(true);

        // Attach a custom TextWatcher for formatting and input validation
        input.addTextChangedListener(new FractionInputWatcher(context, activity, input));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(input);

        builder.setView(linearLayout);

        // Set up the "OK" button to capture user input and advance to the next step
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Store the user input from the EditText field into the values array at the current index
                values[index] = input.getText().toString() + ";;;";

                // Increment index and call advance to move to the next prompt in the process
                advance(HypotenuseInputDialog.this, ++HypotenuseInputDialog.this.index);
            }
        });

        // Set up the "Cancel" button to cancel the input if needed (no action taken)
        builder.setNegativeButton("CANCEL", null);

        // Create the dialog from the builder configuration
        Dialog dialog = builder.create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // Automatically opens soft keyboard
        input.requestFocus();

        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                useMixedOutput = b;
            }
        });
    }

    /**
     * This method acts as a bridge between the dialog and the processStep method in HypotenuseInputDialog.
     * Called from the dialog with the already incremented index, it processes that step and
     * potentially shows the next input prompt.
     *
     * @param dialog  The current HypotenuseInputDialog instance.
     * @param index   The updated index for the next step in the process.
     */
    public static void advance(HypotenuseInputDialog dialog, int index) {
        dialog.processStep(index);
    }
}
