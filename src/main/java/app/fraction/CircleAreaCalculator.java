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
 * Circle area calculator
 */
public class CircleAreaCalculator {

    public CalculatorActivity1 activity;
    public Context context;
    public SharedPreferences preferences;
    /**
     * Read once in the constructor. It only sets the form of the final product, because the
     * squaring step always passes true.
     */
    public Boolean mixedFraction;

    //Array containing the prompts that we will present to the user
    public String[] prompts = {"Enter value for Area:"};

    //Array to be filled with the values the user enters
    public String[] values = new String[prompts.length];
    //Step/item control iterator
    public int step = 0;

    /**
     * Starts true to match the Radius button, which askValue checks by default. Only that button's
     * listener changes it.
     */
    public Boolean radiusSelected = true;

    /**
     * Calling computeResult(0) here opens the first prompt at once, so building this object shows
     * a dialog and needs a context that can host one.
     */
    public CircleAreaCalculator(Context context, CalculatorActivity1 activity) {

        this.context = context;
        this.activity = activity;
        this.preferences = context.getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
        mixedFraction = this.preferences.getBoolean("toMixedFraction", true);
        //Prompt user for first value
        computeResult(step);

    }

    /**
     * The OK handler calls this with the already incremented step count.
     */
    public static void advance(CircleAreaCalculator calculator, int step) {
        calculator.computeResult(step);
    }

    //Computes the result once all values are collected,
    //otherwise asks for the next value
    public final void computeResult(int step) {

        //Total number of values needed
        //When we have collected all values, show result
        if (step >= prompts.length) {
            /*Variable to store conversion of values
            * retrieved from overall array of values:
            * wholeNum
            * numerator
            * denominator*/
            String[][] conv = new String[values.length][4];
            /*Convert values from array into individual variables
             * These will later be used with arithmetic functions
             * to produce final result variable
             * Process values in order by step, although we can
             * access any index directly*/
            for (int j = 0; j < values.length; j++) {
                //Test if user inputted value is in decimal form
                if (values[j].matches("-?\\d*[.]\\d*")) {
                    //Use decimalsToFractions function
                    //to take user inputted decimal number
                    //like 30.75
                    conv[j] = this.activity.decimalsToFractions(new String[]{values[j] + ";;;"})[0].split(";", -1);
                }
                //Test if user inputted value is in simple mixed fraction form
                else if (values[j].matches("-?\\d+ \\d+/\\d+")) {
                    //Pull out full number from fraction and store them as values
                    String[] tokens = values[j].split(" ", -1);
                    //Split mixNum at the "/" symbol, thus separating the numerator from the denominator
                    String[] fraction = tokens[1].split("/", -1);
                    //Place mixed number components in 2-D conv array for later advancement
                    //Place wholeNum value in conv array on index 0
                    conv[j][0] = tokens[0];
                    //Place numerator value in conv array on index 1
                    conv[j][1] = fraction[0];
                    //Place denominator value in conv array on index 2
                    conv[j][2] = fraction[1];
                }
                //Test if value is in simple whole number form
                //Note: numerator and denominator
                //are set as trivial values
                else if (values[j].replaceAll(" ", "").matches("-?\\d+")) {
                    //Place wholeNum component of fraction in 2-D conv array for later advancement
                    conv[j][0] = values[j].replaceAll(" ", "");
                    //Set numerator equal to 0
                    conv[j][1] = "0";
                    //Set denominator equal to 1
                    conv[j][2] = "1";
                }
                //Test if value is simple single fraction form
                else if (values[j].matches("-?+\\d+/-?\\d+")) {
                    //Pull out numerator and denominator from fraction and store them as values
                    String[] tokens = values[j].split("/", -1);
                    conv[j][0] = "0";
                    //Place numerator component of fraction in 2-D conv array for later advancement
                    conv[j][1] = tokens[0];
                    //Place denominator component of fraction in 2-D conv array for later advancement
                    conv[j][2] = tokens[1];

                }
                //If none of the above match, user has entered invalid
                //value, all values must have at least one of the valid
                //number formats
                else {
                    //Set step counter to 2 and stop
                    this.step = 2;
                    // Returns without loading a result or opening another prompt. values keeps the
                    // rejected text.
                    return;
                }

            }
            // A diameter is halved with divideFractions before squaring, while a radius keeps its
            // first three parts. Example: diameter 5 becomes 5/2, which is 2 1/2.
            String[] print
                    /*If diameter was selected,
                     * halve it to get the radius*/
                    = !radiusSelected ?
                    activity.divideFractions(
                            conv[0][0],
                            conv[0][1],
                            conv[0][2],
                            "2", "", "",
                            true) :
                    new String[]{conv[0][0], conv[0][1], conv[0][2]};

            //Pad a single whole-number result with numerator 0 and denominator 1
            if (print.length == 1) {
                // Only indices 0 to 2 are read below, so print[3] stays null.
                String whole = print[0];
                print = new String[4];
                print[0] = whole;
                print[1] = "0";
                print[2] = "1";
            }

            //We then square it
            //New value of r gets set in array
            print = activity.multiplyFractions(
                    print[0],
                    print[1],
                    print[2],
                    print[0],
                    print[1],
                    print[2],
                    true);

            //Squared radius gets multiplied by pi (355/113),
            //resulting in the equation pi*(r)^2
            print = activity.multiplyFractions(
                    "0",
                    "355",
                    "113",
                    print[0],
                    print[1],
                    print[2],
                    mixedFraction);

            // Arrays.toString gives "[a, b, c]". Stripping brackets and spaces and turning commas
            // into ";" gives "a;b;c", then a leading 0 is dropped and ";" appended. Example:
            // radius 2 gives 4 × 355/113 = 1420/113 = 12 64/113, and a three-part result
            // ["0","64","113"] would become ";64;113;".
            String output = Arrays.toString(
                    print
            )
                    //We format result
                    .replaceAll("[\\[\\]]", "")
                    .replaceAll(" ", "")
                    .replaceAll(",", ";")
                    .replaceAll("^0","") + ";";

            activity.loadExpression(output, true);
            return;
        }
        // Reached only while step < prompts.length, which keeps prompts[step] in askValue within
        // bounds.
        askValue(step);
    }

    //Used to prompt user for a value
    //nth prompt is determined by counter
    public void askValue(final int step) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.context);
        builder.setTitle("" + prompts[step]);
        final EditText input = new EditText(this.context);
        RadioGroup radioGroup = new RadioGroup(this.context);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton radioButton = new RadioButton(this.context);
        radioButton.setText("Radius");
        RadioButton radioButton1 = new RadioButton(this.context);
        radioButton1.setText("Diameter");
        radioGroup.addView(radioButton);
        radioGroup.addView(radioButton1);
        radioButton.setChecked(true);

        input.setHint("Ex. 12.25 or 12 1/4");
        input.setSingleLine(true);
        input.addTextChangedListener(
                new FractionInputWatcher(
                        this.context, activity, input));
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(radioGroup);
        linearLayout.addView(input);
        builder.setView(linearLayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Stores the raw text. Parsing and validation wait until every prompt is answered.
                values[step] = input.getText().toString();
                // Pre-increment so computeResult sees the new count. With a single prompt, the
                // first OK reaches the result branch.
                advance(CircleAreaCalculator.this, ++CircleAreaCalculator.this.step);
            }
        });
        // A null listener only dismisses the dialog, so step does not advance and no result is
        // computed.
        builder.setNegativeButton("CANCEL", null);
        Dialog dialog = builder.create();

        // Clearing these flags lets the EditText take focus and raise the soft keyboard, and the
        // soft input mode shows the keyboard as soon as the dialog opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        input.requestFocus();

        // The group keeps the two buttons exclusive, so checking Diameter unchecks Radius and
        // fires this with false. Diameter needs no listener of its own.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radiusSelected = isChecked;
            }
        });
    }
}
