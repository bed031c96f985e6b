/*
 * Asks for a radius or diameter, then a height, through successive dialogs, and loads the cylinder
 * volume as a fraction expression into the calculator activity. The constructor reads the
 * mixed-fraction preference and calls computeOrPrompt(0). Each OK stores the text, increments step
 * and re-enters computeOrPrompt through advance. After the second entry, both values are split
 * into whole, numerator and denominator strings, and the radius is halved when Diameter was
 * chosen. The activity's fraction arithmetic then forms radius squared times 355/113 times height.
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

public class CylinderInput {

    public CalculatorActivity1 activity;
    public Context context;
    public String[] prompts = {"Enter value for radius:", "Enter value for height:"};
    /**
     * One flag per prompt: only the first dialog shows the Radius/Diameter buttons, so the choice
     * made there applies to the whole computation.
     */
    public Boolean[] groupVisibility ={ true, false};
    public String[] values = new String[prompts.length];
    public int step = 0;
    public SharedPreferences prefs;
    /**
     * radiusSelected starts true to match the Radius button, which is checked before its listener
     * is attached and so never reports that initial state.
     */
    public Boolean mixedFraction, radiusSelected = true;

    public CylinderInput(Context context, CalculatorActivity1 activity) {
        this.context = context;
        this.activity = activity;

        prefs = context.getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
        mixedFraction = prefs.getBoolean("toMixedFraction", true);

        computeOrPrompt(step);

    }

    //lets the user input each value for radius and height
    public void showPrompt(final int index) {

        Context appContext = context;

        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(appContext);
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
        input.addTextChangedListener(new FractionInputWatcher(appContext, activity, input));


        LinearLayout ll = new LinearLayout(appContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        // The lookup uses step rather than index; the two are equal whenever prompts are reached
        // through the constructor and the OK handler.
        if (groupVisibility[step] == true) ll.addView(rg);
        ll.addView(input);


        alert.setView(ll);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Stored without a ';;;' suffix; the decimal branch below appends one only for the
                // decimalsToFractions call.
                values[index] = input.getText().toString();

                // Incrementing step first makes advance open the height prompt after the radius,
                // and compute once step reaches 2.
                CylinderInput.advance(CylinderInput.this, ++step);


            }
        });

        // CANCEL just closes the dialog, leaving step unchanged and loading no result.
        alert.setNegativeButton("CANCEL", null);

        Dialog dialog = alert.create();
        // Clearing these flags and asking for SOFT_INPUT_STATE_VISIBLE lets the soft keyboard
        // appear with the dialog, and the field then takes focus.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        input.requestFocus();

        // A fresh pair of buttons and a fresh listener come with every dialog, but only the first
        // prompt displays them, so only that choice can change radiusSelected.
        rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radiusSelected = true;
                }else radiusSelected = false;

            }
        });

    }

    //run the showPromp method
    public static void advance(CylinderInput cylinderInput, int index) {
        cylinderInput.computeOrPrompt(index);
    }


    public final void computeOrPrompt(int index) {

        //decides to prompt the users for his inputs or to compute for the results
        if (index >= prompts.length) {

            String[][] valueStringArray = new String[values.length][4];//container for each value

            //parse each input value into whole, numerator and denominator
            for (int i = 0; i < values.length; i++) {
                // Accepts text such as '12.5', '.5' or '12.'; its parts come from
                // decimalsToFractions, split with limit -1 so that empty trailing parts are kept.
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
                    // Spaces are dropped, so '1 2' is read as the whole number 12 with fraction
                    // 0/1.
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
                    // An entry matching none of the forms sets step to 2 and returns without
                    // loading a result.
                    step = 2;//error pick another choice
                    return;
                }

            }//end of for

            // The radius is the whole, numerator and denominator of the first entry.
            String[] PIandRadius = {valueStringArray[0][0], valueStringArray[0][1], valueStringArray[0][2]};
            String[] piRadSqrd, piRadCubed, piByFourOverThree;

            //if the user chooses the diameter this will be the calculation
            if(!radiusSelected){

                // With Diameter chosen, the entry is divided by 2 through the activity; a two-part
                // result is read as numerator and denominator and given a zero whole part.
                PIandRadius = activity.divideFractions(valueStringArray[0][0],valueStringArray[0][1],valueStringArray[0][2],"2","","", true);

                if(PIandRadius.length == 2) PIandRadius = new String[]{"0", PIandRadius[0], PIandRadius[1], ""};

            }


            //multiply radius to radius
            piRadSqrd = activity.multiplyFractions(PIandRadius[0], PIandRadius[1], PIandRadius[2],
                    PIandRadius[0], PIandRadius[1], PIandRadius[2], true);

            //multiply radius by rad and pi
            piRadCubed = activity.multiplyFractions("0", "355", "113",
                    piRadSqrd[0], piRadSqrd[1], piRadSqrd[2], true);

            // 355/113 approximates pi, and this last product with the height gives the volume. For
            // radius 2 and height 3, 4 times 355/113 is 1420/113, and times 3 is 4260/113, or 37
            // 79/113. Only this step uses the mixedFraction preference; the earlier products pass
            // true.
            piByFourOverThree = activity.multiplyFractions(piRadCubed[0], piRadCubed[1], piRadCubed[2],
                    valueStringArray[1][0], valueStringArray[1][1], valueStringArray[1][2], mixedFraction);


            //change brackets to semi-colon for results and drop a leading zero
            String resultString = Arrays.toString(piByFourOverThree);
            // The parts are joined with ';' and a leading '0' is removed, so {"37","79","113"}
            // ends as '37;79;113;' while {"0","3","4"} ends as ';3;4;'.
            resultString = resultString.replaceAll("[\\[\\]]", "");
            resultString = resultString.replaceAll(" ", "");
            resultString = resultString.replaceAll(",", ";");
            resultString = resultString.replaceAll("^0", "") + ";";

            activity.loadExpression(resultString, true);
        } else showPrompt(index);
    }
}
