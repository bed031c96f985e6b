/*
 * Collects three dimensions through a chain of dialogs and loads their product into the calculator
 * activity as a fraction expression. The constructor reads the mixed-fraction preference and calls
 * computeOrPrompt(0). Each OK press stores the entry in values, increments step and calls advance,
 * which re-enters computeOrPrompt with the new step. Once the index reaches prompts.length, the
 * three entries are parsed to doubles, multiplied, turned back into fraction parts through the
 * activity and passed to loadExpression. The dialogs and the computation share step and values, so
 * the prompts are answered strictly in order.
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

import com.zenteren.decimalfractionincf.CalculatorActivity1;

import java.util.Arrays;

public class BoxInput {

    public CalculatorActivity1 activity;//an object that does all the calculation
    public Context context;
    public String[] prompts = {"Enter value for Length:", "Enter value for Width:", "Enter value for Height:"};

    /**
     * One raw entry per prompt, indexed like prompts; a slot stays null until its dialog's OK is
     * pressed.
     */
    public String[] values = new String[prompts.length];
    /**
     * Index of the next prompt to show; it starts at 0 and reaches 3 once all three dimensions
     * have been entered.
     */
    public int step = 0;

    public SharedPreferences prefs;
    /**
     * Read once in the constructor from key toMixedFraction in the deci_user_conditions
     * preferences, defaulting to true, and passed to multiplyFractions when the result is
     * formatted.
     */
    public Boolean mixedFraction;
    public Boolean radiusChecked = true;

    public BoxInput(Context context, CalculatorActivity1 activity) {
        this.context = context;
        this.activity = activity;

        prefs = context.getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
        mixedFraction = prefs.getBoolean("toMixedFraction", true);

        // Starting at step 0 opens the first prompt at once, so creating the object is enough to
        // begin the dialog sequence.
        computeOrPrompt(step);

    }

    //show user input(s)
    public void showPrompt(final int index) {

        // Each call builds a new dialog titled with prompts[index]; index must be 0, 1 or 2, or
        // the array lookup throws.
        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
        alert.setTitle(prompts[index] + "");

        final EditText input = new EditText(context);
        RadioGroup rg = new RadioGroup(context);
        rg.setOrientation(RadioGroup.HORIZONTAL);

        RadioButton rb1 = new RadioButton(context);
        rb1.setText("Radius");
        RadioButton rb2 = new RadioButton(context);
        rb2.setText("Diameter");
        rg.addView(rb1);
        rg.addView(rb2);

        rb1.setChecked(true);


        input.setHint("Ex. 12.25 or 12 1/4");
        input.setSingleLine(true);
        // Every entry field gets its own FractionInputWatcher, built with the context, the
        // activity and the field itself.
        input.addTextChangedListener(new FractionInputWatcher(context, activity, input));

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(input);

        alert.setView(ll);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                // The ';;;' suffix is stripped again at the start of the computation, so it never
                // reaches the pattern checks or the parsers.
                values[index] = input.getText().toString() + ";;;";

                // step is incremented before advance runs, so computeOrPrompt sees the following
                // prompt index; after the third OK, step is 3 and the product is computed instead.
                BoxInput.advance(BoxInput.this, ++step);


            }
        });

        // CANCEL only dismisses the dialog: step does not advance and no result is loaded.
        alert.setNegativeButton("CANCEL", null);

        Dialog dialog = alert.create();
        // Clearing these window flags and requesting SOFT_INPUT_STATE_VISIBLE lets the soft
        // keyboard open together with the dialog, and requestFocus then puts the caret in the
        // entry field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        input.requestFocus();

        rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radiusChecked = true;
                }else radiusChecked = false;

            }
        });

    }

    //to decide wether or not to compute for the area of the box
    public static void advance(BoxInput boxInput, int index) {
        // Re-enters the prompt-or-compute decision for the given instance; the OK handler calls it
        // with the already incremented step.
        boxInput.computeOrPrompt(index);
    }


    /**
     * With index below 3 this only shows that prompt. Otherwise it parses all three stored
     * entries, and an entry matching none of the accepted forms sets step to 2 and returns before
     * any result is loaded.
     */
    public final void computeOrPrompt(int index) {

        //decides to prompt the users for his inputs or to compute for the results
        if (index >= prompts.length) {

            String[][] valueStringArray = new String[values.length][4];//container for each value
            String[][] biyInt_num;
            biyInt_num = new String[2][4];
            Boolean[] isDecimal = new Boolean[prompts.length];

            // Records which entries matched the decimal pattern, so the product below reads them
            // with Double.parseDouble and sends the others to parseDimension.
            Arrays.fill(isDecimal, false);

            //parse each input value into whole, numerator and denominator
            for (int i = 0; i < values.length; i++) {
                values[i] = values[i].replaceAll(";;;", "");
                // Decimal text needs a dot and a digit on at least one side of it. These entries are
                // converted with Double.parseDouble below, and all other forms go through
                // parseDimension.
                if (values[i].matches("-?(\\d+[.]\\d*|[.]\\d+)")) {
                    isDecimal[i] = true;
                    valueStringArray[i] = activity.decimalsToFractions(new String[] {values[i]})[0].split(";", -1);
                } else if (values[i].matches("-?\\d+ \\d+/\\d+")) {


                    String[] vals = values[i].split(" ", -1);
                    String[] fractionParts = vals[1].split("/", -1);

                    //whole numerator val
                    valueStringArray[i][0] = vals[0];
                    valueStringArray[i][1] = fractionParts[0];
                    valueStringArray[i][2] = fractionParts[1];

                } else if (values[i].replaceAll(" ", "").matches("-?\\d+")) {
                    // Spaces are removed and the cleaned digits are written back to values, so an
                    // entry such as '1 2' becomes 12, which parseDimension then reads as a whole
                    // number.
                    valueStringArray[i][0] = values[i] = values[i].replaceAll(" ", "");
                    valueStringArray[i][1] = "0";
                    valueStringArray[i][2] = "1";

                } else if (values[i].matches("-?+\\d+/-?\\d+")) {

                    String fractionParts[] = values[i].split("/", -1);

                    valueStringArray[i][1] = fractionParts[0];
                    valueStringArray[i][2] = fractionParts[1];

                } else {
                    step = 2;//error pick another choice
                    return;
                }

            }//end of for


            // Worked example: entries '2', '1 1/2' and '3/4' give 2.0, (1*2+1)/2 = 1.5 and 0.75,
            // so the product is 2.25.
            Double length = isDecimal[0] ? Double.parseDouble(values[0].split(";")[0]) : parseDimension(values[0]);
            Double width =  isDecimal[1] ? Double.parseDouble(values[1].split(";")[0]) : parseDimension(values[1]);
            Double height = isDecimal[2] ? Double.parseDouble(values[2].split(";")[0]) : parseDimension(values[2]);

            Double area = length * width * height;


            // The activity turns the product back into fraction parts; spaces and brackets are
            // removed from its text before it is split on ';'.
            String[] areaFraction = activity.decimalsToFractions(new String[] {area.toString() + ";;;"})[0]
                    .replaceAll(" ", "").replaceAll("[\\[\\]]", "").split(";");

            // The parts go through multiplyFractions with a factor of whole 1, numerator 0,
            // denominator 1, which carries the user's mixedFraction choice into the formatted
            // result.
            areaFraction = activity.multiplyFractions(areaFraction[0],areaFraction[1],areaFraction[2],
                    "1","0","1",mixedFraction);


            //change brackets to semi-colon for results and drop a leading zero
            String resultString;

            // A non-zero numerator keeps all the parts joined by ';'. For example, {"0","3","4"}
            // becomes '0,3,4', then '0;3;4', then ';3;4;' once the leading zero is dropped. A zero
            // numerator sends only the whole part, so 12 becomes '12;;;'.
            if (!areaFraction[1].equals("0")) {
                resultString = Arrays.toString(areaFraction);
                resultString = resultString.replaceAll("[\\[\\]]", "");
                resultString = resultString.replaceAll(" ", "");
                resultString = resultString.replaceAll(",", ";").replaceAll("^0", "") + ";";

            } else resultString = areaFraction[0] + ";;;";

            activity.loadExpression(resultString, true);
        } else showPrompt(index);
    }

     /**
      * Converts whole, mixed or plain-fraction text to a double. '3/4' returns 0.75 from the early
      * branch, and '5' has one part, giving (5*1+0)/1 = 5.0. '-2 1/4' gives (-2*4 + -1)/4 = -2.25,
      * because the numerator takes the sign of the whole part. Text with more than one space
      * returns 0.0, and non-numeric parts make Double.parseDouble throw NumberFormatException.
      */
     public final Double parseDimension (String dimension){

        String[] num_den = new String[3], wholeFraction = dimension.split(" ", -1);

        //a plain fraction like 1/4 has no whole part
        if (wholeFraction.length == 1 && wholeFraction[0].contains("/")) {
            String[] fraction = wholeFraction[0].split("/");
            return Double.parseDouble(fraction[0]) / Double.parseDouble(fraction[1]);
        }

        num_den[0] = wholeFraction[0];

        Double whole = Double.parseDouble(num_den[0]), numerator, denominator;
        num_den[0] = wholeFraction[0];

        if (wholeFraction.length == 2) {
            num_den[2] = wholeFraction[1].split("/")[1];
            num_den[1] = wholeFraction[1].split("/")[0];

            numerator = Double.parseDouble(num_den[1]);
            denominator = Double.parseDouble(num_den[2]);
        } else if (wholeFraction.length == 1) {

            num_den[2] = "1";
            num_den[1] = "0";

            numerator = Double.parseDouble(num_den[1]);
            denominator = Double.parseDouble(num_den[2]);
        } else return 0.0;


        return (whole * denominator + (num_den[0].startsWith("-") ? -numerator : numerator)) / denominator;

    }
}
