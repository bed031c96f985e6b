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
 * Reads one length, radius or diameter, through a dialog and loads its product with a
 * 355/113-based factor into the activity's expression as "whole;numerator;denominator;" text.
 */
public class RadiusInputDialog {

    public Context context;
    // Index to track the current input step
    public int index = 0;
    public Boolean mixedFraction;
    public CalculatorActivity1 activity;
    /**
     * Starts true to match the Radius button that is checked when the dialog opens. Only that
     * button's listener changes it.
     */
    public Boolean useRadius = true;
    // User inputs for the different input steps
    public String[] prompts;
    // Labels for dynamically looping through dialog for inputs
    public String[] promptLabels = new String[]{"Enter value for radius:"};
    // Shared preferences to store settings/flags like mixed fraction setting
    public SharedPreferences sharedPreferences;

    /**
     * Constructor for initializing the RadiusInputDialog with context and calculator activity.
     * Loads user preferences and starts the dialog.
     *
     * @param context  The context of the application.
     * @param activity The calculator activity where operations take place.
     */
    public RadiusInputDialog(Context context, CalculatorActivity1 activity) {
        this.context = context;
        this.activity = activity;
        // One slot per prompt label, filled by the OK handler at the same index.
        this.prompts = new String[promptLabels.length];
        sharedPreferences = context.getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
        // Read once here, so a change to the preference does not affect a dialog that is already
        // open.
        this.mixedFraction = sharedPreferences.getBoolean("toMixedFraction", true);
        // Constructing the object is enough to show the first prompt.
        processStep(index);
    }

    /**
     * Process the step and display the corresponding input dialog.
     *
     * @param index The index of the current input step.
     */
    public final void processStep(int index) {
        // An index past the last label means every prompt has been answered, so the values are
        // parsed and combined.
        if (index < promptLabels.length) {
            showInputDialog(index);
        } else {
            // String of expression passed into activity EditText via loadExpression
            String theExpression;

            // Array of component buckets which hold the components of each value
            // in the right spot for each value in a list. Will be jagged b/c
            // length may vary depending on value type (decimal, fraction, etc.)
            String[][] components = new String[prompts.length][4];

            for (int i = 0; i < prompts.length; i++) {
                // Each value is split into whole, numerator and denominator slots 0 to 2. For
                // example, "12 1/4" gives 12, 1, 4 and "12" gives 12, 0, 1.
                if (prompts[i].matches("-?\\d*[.]\\d*")) {
                    // This is a decimal only
                    String asFracString = activity.decimalsToFractions(new String[]{prompts[i] + ";;;"})[0];
                    // Limit -1 keeps trailing empty fields, so each part stays in its slot.
                    String[] sepFracString = asFracString.split(";", -1);
                    components[i] = sepFracString;
                } else if (prompts[i].matches("-?\\d+ \\d+/\\d+")) {
                    // This is in a form of mixed fraction
                    String[] wholeAndFraction = prompts[i].split(" ", -1);
                    String[] getFraction = wholeAndFraction[1].split("/", -1);
                    components[i][0] = wholeAndFraction[0];
                    components[i][1] = getFraction[0];
                    components[i][2] = getFraction[1];
                } else if (prompts[i].replaceAll(" ", "").matches("-?\\d+")) {
                    // This is a whole number only
                    components[i][0] = prompts[i].replaceAll(" ", "");
                    components[i][1] = "0";
                    components[i][2] = "1";
                } else if (prompts[i].matches("-?+\\d+/-?\\d+")) {
                    // This is a fraction only
                    String[] fracSplitter = prompts[i].split("/", -1);
                    components[i][0] = "0";
                    components[i][1] = fracSplitter[0];
                    components[i][2] = fracSplitter[1];
                } else {
                    // Unrecognised text ends the sequence. Nothing is loaded and index is left
                    // past the last step, so no further prompt appears.
                    this.index = 2;
                    return;
                }
            }

            // With Radius selected the factor includes the 2, giving 2πr. With Diameter it is
            // 355/113 alone (≈ 3.1415929), giving πd.
            String[] pi = activity.multiplyFractions("0", "355", "113", "2", "", "", true);
            if (!this.useRadius) {
                pi = new String[]{"0", "355", "113"};
            }
            // Only components[0] is used because this dialog has a single prompt.
            String diameter = Arrays.toString(activity.multiplyFractions(pi[0], pi[1], pi[2], components[0][0], components[0][1], components[0][2], mixedFraction));
            theExpression = diameter.replaceAll("[\\[\\]]", "");
            theExpression = theExpression.replaceAll(" ", "");
            // For example, parts {"0","22","7"} become "[0, 22, 7]", then "0;22;7", then ";22;7;".
            // "^0" drops only a leading zero.
            theExpression = theExpression.replaceAll(",", ";").replaceAll("^0", "") + ";" ;

            // Load the converted value into the calculator activity expression layout
            activity.loadExpression(theExpression, true);
        }
    }

    /**
     * Display an input dialog with an EditText field for user input.
     *
     * @param index The index of the current input step.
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
        // Radius is the default, matching useRadius starting true.
        radioButton1.setChecked(true);

        // Set an optional hint to guide the user on the expected input format
        input.setHint("Ex. 12.25 or 12 1/4");

        // Limit input to a single line to avoid multi-line entries
        input.setSingleLine(true);

        // Attach a custom TextWatcher for formatting and input validation
        input.addTextChangedListener(new FractionInputWatcher(context, activity, input));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(radioGroup);
        linearLayout.addView(input);

        builder.setView(linearLayout);

        // Set up the "OK" button to capture user input and advance to the next step
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            // prompts[index] uses the step this dialog was built for. The field is pre-incremented
            // so advance receives the next step.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Store the user input from the EditText field into the prompts array at the current index
                prompts[index] = input.getText().toString();

                // Increment index and call advance to move to the next prompt in the process
                advance(RadiusInputDialog.this, ++RadiusInputDialog.this.index);
            }
        });

        // Set up the "Cancel" button to cancel the input if needed (no action taken)
        builder.setNegativeButton("CANCEL", null);

        // Create the dialog from the builder configuration
        Dialog dialog = builder.create();
        // Clearing these flags lets the EditText inside the dialog take focus and bring up the
        // soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // Automatically opens soft keyboard
        input.requestFocus();

        // Attached after setChecked(true), so the initial check does not fire it. Selecting
        // Diameter unchecks Radius and sets useRadius false.
        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                useRadius = b;
            }
        });
    }

    /**
     * This method acts as a bridge between the dialog and the processStep method in RadiusInputDialog.
     * Called from the dialog with the already incremented index, it processes that step and
     * potentially shows the next input prompt.
     *
     * @param dialog  The current RadiusInputDialog instance.
     * @param index   The updated index for the next step in the process.
     */
    public static void advance(RadiusInputDialog dialog, int index) {
        dialog.processStep(index);
    }
}
