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
 * Rectangle area calculator
 */
public class RectangleAreaCalculator {
    //Array containing the prompts that we will present to the user
    public String[] prompts = {"Enter value Length:",
            "Enter value Width:"};
    public CalculatorActivity1 activity;
    public Context context;
    public SharedPreferences preferences;
    public Boolean mixedFraction;

    //Array to be filled with the values the user enters
    public String[] values = new String[prompts.length];
    //Step/item control iterator
    public int step = 0;
    public Boolean radiusSelected;


    /**
     * Opens the length prompt at once through computeResult(0).
     */
    public RectangleAreaCalculator(Context context, CalculatorActivity1 activity) {
        this.context = context;
        this.activity = activity;
        this.preferences = context.getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
        this.mixedFraction = this.preferences.getBoolean("toMixedFraction", true);
        //Prompt user for first value
        computeResult(step);

    }

    /**
     * Called by the OK handler with the already incremented step.
     */
    public static void advance(RectangleAreaCalculator rectangle_area_calculator, int step) {
        rectangle_area_calculator.computeResult(step);
    }

    //Computes the result once all values are collected,
    //otherwise asks for the next value
    public final void computeResult(int step) {
        //Marks which values were entered in decimal form
        Boolean decimalBoolean[] = {false, false};
        //Total number of values needed
        //When we have collected all values, show result
        if (step >= prompts.length) {
            /*Variable to store conversion of values
            * retrieved from overall array of values:
            * wholeNum
            * numerator
            * denominator*/
            String conv[][] = new String[values.length][4];
            String shortConv[][] = new String[2][4];
            /*Convert values from array into individual variables
             * These will later be used with arithmetic functions
             * to produce final result variable
             * Process values in order by step, although we can
             * access any index directly*/
            for (int j = 0; j < values.length; j++) {
                //Strip the ";;;" suffix added when the value was entered
                values[j] = values[j].replaceAll(";;;", "");
                //Test if user inputted value is in decimal form
                if (values[j].matches("-?\\d*[.]\\d*")) {
                    // Decimal entries are later parsed with Double.parseDouble, and the others go
                    // through parseMeasure.
                    decimalBoolean[j] = true;
                    //Use decimalsToFractions function
                    //to take user inputted decimal number
                    //like 30.75
                    conv[j] = this.activity.decimalsToFractions(new String[]{values[j]})[0].split(";", -1);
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
                    conv[j][0] = values[j] = values[j].replaceAll(" ", "");
                    //Set numerator equal to 0
                    conv[j][1] = "0";
                    //Set denominator equal to 1
                    conv[j][2] = "1";
                }
                //Test if value is simple single fraction form
                else if (values[j].matches("-?+\\d+/-?\\d+")) {
                    //Pull out numerator and denominator from fraction and store them as values
                    String[] tokens = values[j].split("/", -1);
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
                    // Returns without a result or a further prompt. The ";;;" suffix has already
                    // been stripped from the values checked so far.
                    return;
                }
            }
            //Multiply length by width
            Double areaDouble = decimalBoolean[0] ? Double.parseDouble(values[0].split(";")[0]) : parseMeasure(values[0]),
                    result = decimalBoolean[1] ? Double.parseDouble(values[1].split(";")[0]) : parseMeasure(values[1]);
            // Example: length 2.5 and width "1 1/2" give 2.5 × 1.5 = 3.75.
            areaDouble *= result;
            // The area is turned back into fraction parts by passing its Double.toString text to
            // decimalsToFractions. Multiplying by whole 1 (1 0/1) leaves the value unchanged and
            // passes it through multiplyFractions with true.
            String resultString[] = this.activity.decimalsToFractions(new String[]{areaDouble.toString() + ";;;"})[0].replaceAll(" ", "").replaceAll("[\\[\\]]", "").split(";"),
                    product[] = this.activity.multiplyFractions(
                            resultString[0],
                            resultString[1],
                            resultString[2],
                            "1",
                            "0",
                            "1",
                            mixedFraction),
                    output = Arrays.toString(product)
                            .replaceAll("[\\[\\]]", "")
                            .replaceAll(" ", "")
                            .replaceAll(",", ";")
                            .replaceAll("^0", "");
            // A zero numerator means a whole-number area, which is sent as the whole part followed
            // by ";;;". Otherwise the joined parts get one more ";". Example: ["6","0","1"] gives
            // "6;;;", and since a leading 0 is dropped, ["0","3","4"] gives ";3;4;".
            if (!product[1].equals("0")) {
                output += ";";
            } else {
                output = product[0] + ";;;";
            }
            activity.loadExpression(output, true);
            return;
        }
        askValue(step);
    }

    //Parses a whole or mixed number like "12" or "12 1/4"
    public final Double parseMeasure(String measure) {
        // Expects at most one space. "12 1/4" gives (12×4 + 1)/4 = 12.25 and "12" gives 12. With
        // more parts, the first one is still parsed and then 0.0 is returned.
        Double aDouble;
        String tokens[] = new String[3];
        // A plain fraction "3/4" is read as "0 3/4".
        String parts[] = (measure.matches("-?\\d+/\\d+") ? "0 " + measure : measure).split(" ", -1);
        tokens[0] = parts[0];
        // Parsed before the part count is checked, so the first part must be numeric in every
        // case.
        aDouble = Double.parseDouble(tokens[0]);
        if (parts.length == 2) {
            tokens[2] = parts[1].split("/")[1];
            tokens[1] = parts[1].split("/")[0];
        } else if (parts.length == 1) {
            tokens[2] = "1";
            tokens[1] = "0";
        } else {
            return 0.0;
        }
        Double numerator = Double.parseDouble(tokens[1]);
        Double denominator = Double.parseDouble(tokens[2]);
        return (aDouble * denominator + (tokens[0].startsWith("-") ? -numerator : numerator)) / denominator;
    }

    //Used to prompt user for a value
    //nth prompt is determined by counter
    public void askValue(final int step) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.context);
        // prompts[step] stays in bounds because computeResult only calls here while step < 2.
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
        linearLayout.addView(input);
        builder.setView(linearLayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The ";;;" suffix is stripped again at the start of the result branch, before any
                // pattern test.
                values[step] = input.getText().toString() + ";;;";

                // Pre-increment, so the second OK brings step to 2 and triggers the product.
                advance(RectangleAreaCalculator.this, ++RectangleAreaCalculator.this.step);
            }
        });
        // A null listener only dismisses the dialog, leaving step and values as they are.
        builder.setNegativeButton("CANCEL", null);

        Dialog dialog = builder.create();

        // Clearing these flags lets the EditText take focus and raise the soft keyboard, and the
        // soft input mode shows the keyboard as soon as the dialog opens.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        input.requestFocus();

        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radiusSelected = isChecked;
            }
        });
    }
}
