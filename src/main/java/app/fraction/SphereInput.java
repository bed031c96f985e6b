/*
 * Asks for a single radius or diameter in one dialog and loads the sphere volume, four thirds
 * times 355/113 times the radius cubed, as a fraction expression into the calculator activity. The
 * constructor reads the mixed-fraction preference and calls computeOrPrompt(0), which shows the
 * dialog. OK stores the text, increments step to 1 and re-enters computeOrPrompt through advance,
 * which then computes. The entry is split into whole, numerator and denominator strings, halved
 * through the activity when Diameter is selected, and passed through a chain of multiplyFractions
 * calls.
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

public class SphereInput {

    public Context context;
    public CalculatorActivity1 activity;//an object that does all the calculation
    public String[] prompts = {"Enter value for radius:"};
    /**
     * One slot for the single prompt; it stays null until OK is pressed.
     */
    public  String[] values = new String[prompts.length];
    public int step = 0;

    public SharedPreferences prefs;


    /**
     * radiusChecked starts true to match the Radius button, which is checked before its listener
     * is attached, so the listener never reports that default.
     */
    public Boolean mixedFraction, radiusChecked = true;

    public SphereInput(Context context, CalculatorActivity1 activity) {
        this.context = context;
        this.activity = activity;

        prefs = context.getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
        mixedFraction = prefs.getBoolean("toMixedFraction", true);

        computeOrPrompt(step);

    }

    public void showPrompt(final int index) {

        Context appContext = context;

        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(appContext);
        // Each call builds a new dialog; index must be 0, the only prompt.
        alert.setTitle(prompts[index] + "");

        final EditText input = new EditText(appContext);
        RadioGroup rg = new RadioGroup(appContext);
        rg.setOrientation(RadioGroup.HORIZONTAL);

        RadioButton rb1 = new RadioButton(appContext);
        rb1.setText("Radius");
        RadioButton rb2 = new RadioButton(appContext);
        rb2.setText("Diameter");
        rg.addView(rb1);
        rg.addView(rb2);

        rb1.setChecked(true);


        input.setHint("Ex. 12.25 or 12 1/4");
        input.setSingleLine(true);
        // The field gets a FractionInputWatcher built with the context, the activity and the field
        // itself.
        input.addTextChangedListener(new FractionInputWatcher(appContext, activity, input));

        LinearLayout ll = new LinearLayout(appContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        // The Radius/Diameter group is always shown here, and its choice decides whether the entry
        // is halved.
        ll.addView(rg);
        ll.addView(input);


        alert.setView(ll);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Stored as typed; ';;;' is appended only for the decimalsToFractions call.
                values[index] = input.getText().toString();

                // With one prompt, the incremented step of 1 makes advance compute instead of
                // prompting again.
                SphereInput.advance(SphereInput.this, ++step);


            }
        });

        // CANCEL closes the dialog without computing anything.
        alert.setNegativeButton("CANCEL", null);

        Dialog dialog = alert.create();
        // Clearing these flags and asking for SOFT_INPUT_STATE_VISIBLE lets the soft keyboard
        // appear with the dialog, and the field then takes focus.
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

    public static void advance(SphereInput sphereInput, int index) {
        sphereInput.computeOrPrompt(index);
    }


    public final void computeOrPrompt(int index) {

        //decides to prompt the users for his inputs or to compute for the results
        if (index >= prompts.length) {

            String[][] valueStringArray = new String[values.length][4];//container for each value

            //parse each input value into whole, numerator and denominator
            for (int i = 0; i < values.length; i++) {
                // Accepts '3.5', '.5' or '3.'; an entry that fits no branch returns from the loop
                // without loading a result.
                if (values[i].matches("-?\\d*[.]\\d*")) {
                    valueStringArray[i] = activity.decimalsToFractions(new String[] {values[i] + ";;;"})[0].split(";", -1);
                } else if (values[i].matches("-?\\d+ \\d+/\\d+")) {


                    String[] vals = values[i].split(" ", -1);
                    String[] fractionParts = vals[1].split("/", -1);

                    //whole numerator val
                    valueStringArray[i][0] = vals[0];
                    valueStringArray[i][1] = fractionParts[0];
                    valueStringArray[i][2] = fractionParts[1];

                } else if (values[i].replaceAll(" ", "").matches("-?\\d+")) {
                    // Spaces are dropped, so '1 2' becomes the whole number 12 with fraction 0/1.
                    valueStringArray[i][0] = values[i].replaceAll(" ", "");
                    valueStringArray[i][1] = "0";
                    valueStringArray[i][2] = "1";

                } else if (values[i].matches("-?+\\d+/-?\\d+")) {

                    // A plain fraction has a zero whole part.
                    String fractionParts[] = values[i].split("/", -1);
                    valueStringArray[i][0] = "0";

                    valueStringArray[i][1] = fractionParts[0];
                    valueStringArray[i][2] = fractionParts[1];

                } else {
                    step = 2;//error pick another choice
                    return;
                }

            }//end of for

            String[] PIandRadius, piRadSqrd, piRadCubed, piByFourOverThree;


            //use the radius or it's diameter depending if radius is selected
            if (radiusChecked) {
                PIandRadius = new String[]{valueStringArray[0][0], valueStringArray[0][1], valueStringArray[0][2]};
            } else {
                // As for the cylinder, the halved diameter is the whole {whole, numerator,
                // denominator} result.
                PIandRadius = activity.divideFractions(valueStringArray[0][0],valueStringArray[0][1],valueStringArray[0][2],
                        "2","", "", mixedFraction);

                // A one-element result is read as a whole number and given the fraction 0/1, so
                // the three-part indexing below still works; if halving returned just {"3"}, it
                // becomes {"3","0","1"}.
                if (PIandRadius.length == 1) {

                    PIandRadius = new String[]{PIandRadius[0], "0", "1"};

                }

            }

            //multiply radius to radius
            piRadSqrd = activity.multiplyFractions(PIandRadius[0], PIandRadius[1], PIandRadius[2],
                    PIandRadius[0], PIandRadius[1], PIandRadius[2],mixedFraction);

            //multiply the squared radius by the radius
            piRadCubed = activity.multiplyFractions(piRadSqrd[0], piRadSqrd[1], piRadSqrd[2],
                    PIandRadius[0], PIandRadius[1], PIandRadius[2], mixedFraction);

            // 355/113 approximates pi, and the following product with 4/3 completes four thirds
            // times pi times the radius cubed. For radius 3: 27, then 9585/113, then 38340/339,
            // which reduces to 12780/113, or 113 11/113.
            piByFourOverThree = activity.multiplyFractions("0", "355", "113",
                    piRadCubed[0], piRadCubed[1], piRadCubed[2], mixedFraction);

            piByFourOverThree = activity.multiplyFractions("0", "4", "3",
                    piByFourOverThree[0], piByFourOverThree[1], piByFourOverThree[2], mixedFraction);

            //change brackets to semi-colon for results and drop a leading zero
            String resultString = Arrays.toString(piByFourOverThree);
            // The parts are joined with ';' and a leading '0' is removed, so {"0","3","4"} ends as
            // ';3;4;' and {"113","11","113"} as '113;11;113;'.
            resultString = resultString.replaceAll("[\\[\\]]", "");
            resultString = resultString.replaceAll(" ", "");
            resultString = resultString.replaceAll(",", ";");
            resultString = resultString.replaceAll("^0", "") + ";";

            activity.loadExpression(resultString, true);
        } else showPrompt(index);
    }
}
