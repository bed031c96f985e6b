/*
 * Shows a settings screen whose values are read from the "deci_user_conditions" preferences in
 * onCreate, edited through text fields, seek bars, spinners and switches, and written back when
 * the submit button is pressed, after which MainActivity is started with the fraction strings and
 * Bluetooth device this screen was launched with. The two limit fields can be typed in inches,
 * centimetres or steps according to their own spinners. Text watchers turn every edit into a step
 * count held in maxPos and maxNeg, using unitOfMeasure as steps per inch or per centimetre
 * depending on the unit type spinner. Changing a limit spinner rewrites that field's text into the
 * new unit, and changing the unit type or unitOfMeasure re-sets the limit texts so the watchers
 * recompute. Because listeners are attached part way through onCreate, the limit texts and the
 * enabled state of the limit controls are set a second time near its end.
 */
package com.zenteren.decimalfractionincf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.fraction.SeekBarTextSync;
import app.fraction.SeekBarTextSync2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Every widget and value is a public field so the anonymous listeners created in onCreate can read
 * and update the same state; the int fields hold what the submit handler writes to preferences.
 */
public class ArduinoSetup extends AppCompatActivity {

    public EditText speedEditText;
    public EditText stepsPerRotationEditText;
    public Spinner maxPosSpinner;
    public Spinner maxNegSpinner;
    public Button submitButton;
    /**
     * Value shown in the delay field and seek bar; loaded from key delaySeekBarInt with a default
     * of 0, and re-parsed from the field on submit.
     */
    public int delay;
    public EditText delayEditText;
    public String wholeNumber, nominator, denominator;
    public Spinner unitTypeSpinner;
    public TextView maxPosLabel;
    public TextView maxNegLabel;
    public EditText unitOfMeasureEditText;
    public EditText maxPosEditText;
    public EditText maxNegEditText;
    public BluetoothDevice device;
    /**
     * Speed value paired with speedEditText and speedSeekBar; defaults to 3 and is raised to 3 on
     * submit if smaller.
     */
    public int microDelay;
    public int stepsPerRotation;
    /**
     * Steps per inch or per centimetre, depending on unitTypeSpinner; kept current by the
     * unitOfMeasureEditText watcher, which stores 0 for an empty field, and used by every limit
     * conversion.
     */
    public int unitOfMeasure;
    public SeekBar delaySeekBar;
    public SeekBar speedSeekBar;
    /**
     * Upper limit in steps, whatever unit the field displays; recomputed by the maxPosEditText
     * watcher on each edit and compared with maxNeg on submit.
     */
    public int maxPos;
    public int maxNeg;
    /**
     * Index of the unit the positive limit field currently displays (0 inches, 1 centimetres, 2
     * steps, per the branch comments below); the spinner listener reads it as the previous unit
     * before overwriting it.
     */
    public int maxPosSpinnerPos;
    public int maxNegSpinnerPos;
    public SeekBarTextSync2 speedSync2, delaySync2;
    public SeekBarTextSync speedSync, delaySync;
    /**
     * 0 means unitOfMeasure is steps per inch, 1 steps per centimetre; the conversions read the
     * spinner directly, while this copy is used at start-up and saved on submit.
     */
    public int unitTypeIndex;
    /**
     * Prints at most six fraction digits with a '.' separator regardless of device locale, so text
     * it writes into the limit fields stays readable by Double.parseDouble; e.g. 0.5905511811
     * prints as 0.590551 and 1.5 as 1.5.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US));
    public SharedPreferences prefs;
    public Switch minMaxSwitch, bumpSendSwitch;
    /**
     * Boxed flags mirroring the two switches; minMaxEnabled decides whether submit validates and
     * saves the limits.
     */
    public Boolean minMaxEnabled, bumpSendEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arduino_setup);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        submitButton = findViewById(R.id.SubmitButton);
        delaySeekBar = findViewById(R.id.delaySeekBar); delaySeekBar.setEnabled(false);
        speedSeekBar = findViewById(R.id.speedSeekBar); speedSeekBar.setEnabled(false);
        stepsPerRotationEditText = findViewById(R.id.stepsPerRotation);
        unitOfMeasureEditText = findViewById(R.id.unitOfMeasure); unitOfMeasureEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        maxPosEditText = findViewById(R.id.maxPosEditText);
        maxNegEditText = findViewById(R.id.maxNegEdittext);
        maxPosLabel = findViewById(R.id.textView19);
        maxNegLabel = findViewById(R.id.textView20);
        unitTypeSpinner = findViewById(R.id.unitType);
        maxPosSpinner = findViewById(R.id.maxPos);
        maxNegSpinner = findViewById(R.id.maxNeg);
        speedEditText = findViewById(R.id.speed);
        delayEditText = findViewById(R.id.delay);
        minMaxSwitch = findViewById(R.id.switch1);
        bumpSendSwitch = findViewById(R.id.switch2);
        stepsPerRotationEditText.setSelection(stepsPerRotationEditText.getText().toString().length()); // move the relevant cursor to the end
        // Text-side (SeekBarTextSync) and bar-side (SeekBarTextSync2) helpers for each pair; they
        // are constructed before the preference values are loaded and are attached as listeners
        // further down.
        speedSync = new SeekBarTextSync(speedSeekBar, speedEditText, microDelay, speedSync2);
        delaySync = new SeekBarTextSync(delaySeekBar, delayEditText, delay, delaySync2);
        delaySync2 = new SeekBarTextSync2(delayEditText, delaySeekBar, delay, delaySync);
        speedSync2 = new SeekBarTextSync2(speedEditText, speedSeekBar, microDelay, speedSync);
        // All settings live in one private preferences file; most keys read here are written back
        // under the same names by the submit handler, and the defaults apply on first run (e.g.
        // 200 steps per rotation, maxPos 200, maxNeg 0).
        prefs = getSharedPreferences("deci_user_conditions", MODE_PRIVATE);
        delay = prefs.getInt("delaySeekBarInt",0);
        microDelay = prefs.getInt("microDelaySeekbarInt",3);
        stepsPerRotation = prefs.getInt("stepsPerRotationInt", 200);
        unitOfMeasure = prefs.getInt("unitOfMeasureInt",200);
        maxNeg = prefs.getInt("maxNegEditTextInt",0);
        maxPos = prefs.getInt("maxPosEditTextInt",200);
        unitTypeIndex = prefs.getInt("stepsPerUnitSpinnerInt",0);
        prefs.getInt("maxPosSpinnerInt",200);
        prefs.getInt("maxNegSpinnerInt",-200);
        maxPosSpinnerPos = prefs.getInt("maxPosSpinnerIntSpinnerPos",0);
        maxNegSpinnerPos = prefs.getInt("maxNegSpinnerIntSpinnerPos",0);
        minMaxEnabled = prefs.getBoolean("minMaxSwitchBool", true);
        bumpSendEnabled = prefs.getBoolean("bumpSendSwitchBool", true);
        // setChecked runs before the switch listeners are registered, so it raises no callback;
        // the matching enabled state and colours are applied by hand near the end of onCreate.
        minMaxSwitch.setChecked(minMaxEnabled);
        bumpSendSwitch.setChecked(bumpSendEnabled);
        // These remove keys spelled with a lower-case 't' in 'Edittext'; they are distinct from
        // the 'EditText' keys read above and written on submit, which stay untouched.
        prefs.edit().remove("maxPosEdittextInt").apply();
        prefs.edit().remove("maxNegEdittextInt").apply();
        // Launch extras: the fraction as three strings and a Parcelable under 'device1'; they are
        // only held here and handed back to MainActivity on submit, and without extras all four
        // stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wholeNumber = bundle.getString("whole_number");
            nominator = bundle.getString("nominator");
            denominator = bundle.getString("denominator");
            device = getIntent().getExtras().getParcelable("device1");
        }
        // 60 * 60 * 24 = 86 400 is the delay bar's upper bound; setMin exists only from API 26
        // (O), and older releases keep the default minimum of 0.
        delaySeekBar.setMax(60 * 60 * 24);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  delaySeekBar.setMin(0);
        delaySeekBar.setProgress(delay);
        // The speed bar spans 0 to 6 000; submit still raises any stored value below 3 to 3.
        speedSeekBar.setMax(6_000);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  speedSeekBar.setMin(0);
        speedSeekBar.setProgress(microDelay);
        // No text watcher is attached yet, so these setText calls only fill the fields; the limit
        // fields get raw step counts here and are rewritten in their display units further down.
        speedEditText.setText(String.valueOf(microDelay));
        delayEditText.setText(String.valueOf(delay));
        maxPosEditText.setText(String.valueOf(maxPos));
        maxNegEditText.setText(String.valueOf(maxNeg));
        // The spinner positions restored here are the ones the limit spinner listeners later treat
        // as the current unit, so a first report of an unchanged position is ignored by them.
        unitTypeSpinner.setSelection(unitTypeIndex);
        maxPosSpinner.setSelection(maxPosSpinnerPos);
        maxNegSpinner.setSelection(maxNegSpinnerPos);
        stepsPerRotationEditText.setText(String.valueOf(stepsPerRotation));
        unitOfMeasureEditText.setText(String.valueOf(unitOfMeasure));
        // Submit validates, saves every setting and returns to MainActivity; any failed check
        // marks a field red and returns before anything is written.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the min-max switch is turned on
                if (minMaxEnabled) {
                    // Reject empty input or input without any digits
                    if (maxPosEditText.getText().toString().matches("^\\D+$") || maxPosEditText.getText().toString().equals("")) {
                        // Mark the invalid field red
                        maxPosEditText.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
                        // A rejected field keeps its red colour until the next edit of either
                        // limit, because both limit watchers reset both fields to black.
                        return;
                    } else if (maxNegEditText.getText().toString().matches("^\\D+$") || maxNegEditText.getText().toString().equals("")) {
                        // Mark the invalid field red
                        maxNegEditText.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
                        return;
                    }
                    // Check whether maxPos >= maxNeg
                    if (maxPos < maxNeg) {
                        // Mark both fields red
                        maxNegEditText.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
                        maxPosEditText.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
                        // The comparison uses the step counts the watchers computed, so limits
                        // typed in different units compare correctly; e.g. maxPos of 1 inch at 200
                        // steps/in gives 200, which fails against a maxNeg of 300 steps.
                        return;
                    }
                }
                // An empty delay or speed field is marked red like the limits and nothing is saved.
                for (EditText field : new EditText[] {delayEditText, speedEditText}) {
                    // Only emptiness is checked here, and only after the limit checks passed or
                    // were skipped because the switch is off.
                    if (field.getText().toString().equals("")) {
                        field.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
                        return;
                    }
                }
                // Values are taken from the text fields, not the seek bars, at the moment of
                // submit.
                delay = Integer.parseInt(delayEditText.getText().toString());
                microDelay = Integer.parseInt(speedEditText.getText().toString());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("delaySeekBarInt",delay);
                // The stored speed value has a floor of 3, matching the default read in onCreate;
                // e.g. an entry of 1 is saved as 3 while the field itself still shows 1.
                if(microDelay < 3) microDelay = 3;
                editor.putInt("microDelaySeekbarInt", microDelay          );
                editor.putInt("stepsPerRotationInt", stepsPerRotation     );
                editor.putInt("unitOfMeasureInt", unitOfMeasure           );
                // With the limit switch off the stored limits are left as they were, so turning
                // the switch back on later restores the earlier values.
                if(minMaxEnabled) {
                    editor.putInt("maxPosEditTextInt", maxPos);
                    editor.putInt("maxNegEditTextInt", maxNeg);
                }
                editor.putInt("stepsPerUnitSpinnerInt",unitTypeIndex      );
                editor.putInt("maxPosSpinnerIntSpinnerPos",maxPosSpinnerPos);
                editor.putInt("maxNegSpinnerIntSpinnerPos",maxNegSpinnerPos);
                editor.putBoolean("minMaxSwitchBool", minMaxEnabled);
                editor.putBoolean("bumpSendSwitchBool", bumpSendEnabled);
                // commit writes the batch to storage before returning, so the settings are
                // persisted by the time MainActivity is started below.
                editor.commit();

                // CLEAR_TOP finishes the activities above an existing MainActivity in the task
                // instead of stacking another one on them; the fraction strings and device
                // received at launch travel back with it.
                Intent intent = new Intent(ArduinoSetup.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("whole_number",wholeNumber);
                bundle.putString("nominator",nominator);
                bundle.putString("denominator",denominator);
                intent.putExtras(bundle);
                intent.putExtra("device1", device);
                startActivity(intent);
            }
        });
        // Only the speed field uses the speedSync instance built above; the delay field gets a
        // fresh SeekBarTextSync, and both seek bars are bound further down.
        speedEditText.addTextChangedListener(speedSync);
        delayEditText.addTextChangedListener(new SeekBarTextSync(delaySeekBar, delayEditText,delay, delaySync2));
        // Keeps stepsPerRotation in step with the field on every edit, using 0 while the field is
        // empty; the value is saved only on submit.
        stepsPerRotationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                if( txt.equals("")  )
                {
                    stepsPerRotation=0;
                }
                else
                {
                    stepsPerRotation = Integer.parseInt(txt);
                }
            }
        });
        // Tracks the steps-per-unit value typed by the user, using 0 for an empty field; the field
        // was given a plain number input type at creation.
        unitOfMeasureEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                if( txt.equals("")  )
                {
                    unitOfMeasure=0;
                }
                else
                {
                    unitOfMeasure = Integer.parseInt(txt);
                }
                // Re-setting each limit field to its own text runs that field's watcher again, so
                // maxPos and maxNeg are recomputed with the new steps-per-unit value while the
                // displayed numbers stay the same.
                maxPosEditText.setText(maxPosEditText.getText().toString());
                maxNegEditText.setText(maxNegEditText.getText().toString());
            }
        });
        // Converts whatever is typed in the positive limit field into steps and stores it in
        // maxPos; the unit of the text comes from maxPosSpinner and the steps-per-unit from
        // unitOfMeasure and unitTypeSpinner.
        maxPosEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                double convertedMeasurement = 0;
                // Any edit clears a red error mark that submit may have left on either limit
                // field.
                maxNegEditText.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                maxPosEditText.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                // Empty text or text with no digit at all, such as '-' or '.', counts as 0 steps.
                if( txt.equals("") || txt.matches("^\\D+$") )
                {
                    maxPos = 0;
                }
                else {
                // convert the entered measurement to steps
                if( maxPosSpinner.getSelectedItemPosition() == 0 )
                {
                    // maxPosSpinner unit is in inches
                    if( unitTypeSpinner.getSelectedItemPosition() == 0 )
                    {
                        // unitTypeSpinner unit is in steps/in
                        double measurement = Double.parseDouble(txt);
                        // Inches with steps per inch: e.g. 1.5 in at 200 steps/in gives 300 steps.
                        convertedMeasurement = measurement * unitOfMeasure;
                    } else if( unitTypeSpinner.getSelectedItemPosition() == 1 )
                    {
                        // unitTypeSpinner unit is in steps/cm
                        double measurement = Double.parseDouble(txt);
                        // Inches with steps per centimetre: 1 in at 100 steps/cm gives 1 * 100 *
                        // 2.54 = 254 steps.
                        convertedMeasurement = measurement * unitOfMeasure * 2.54;
                    }
                    // Rounded to the nearest whole step before parsing, so 300.4 becomes '300'; if
                    // the unit type spinner is at neither 0 nor 1 the result stays 0.
                    txt = String.valueOf((int)Math.round(convertedMeasurement));
                } else if ( maxPosSpinner.getSelectedItemPosition() == 1 )
                {
                    // maxPosSpinner unit is in cm
                    if( unitTypeSpinner.getSelectedItemPosition() == 0 )
                    {
                        // unitTypeSpinner unit is in steps/in
                        double measurement = Double.parseDouble(txt);
                        // Centimetres with steps per inch: 3.81 cm at 200 steps/in gives 3.81 *
                        // 200 / 2.54 = 300 steps.
                        convertedMeasurement = measurement * unitOfMeasure / 2.54;
                    } else if( unitTypeSpinner.getSelectedItemPosition() == 1 )
                    {
                        // unitTypeSpinner unit is in steps/cm
                        double measurement = Double.parseDouble(txt);
                        // Centimetres with steps per centimetre: 2.5 cm at 100 steps/cm gives 250
                        // steps.
                        convertedMeasurement = measurement * unitOfMeasure;
                    }
                    txt = String.valueOf((int)Math.round(convertedMeasurement));
                }
                else if ( maxPosSpinner.getSelectedItemPosition() == 2 )
                {
                    //maxPosSpinner unit is in steps
                    convertedMeasurement = Double.valueOf(Double.parseDouble(txt));
                    // Step input still goes through double and rounding, so a text of '12.6'
                    // becomes 13.
                    txt = String.valueOf((int)Math.round(convertedMeasurement));
                }
                    // txt is left as typed only when the spinner reports a position outside 0 to
                    // 2; then '0.0' is turned into '0' so parseInt accepts it.
                    if(txt.equals("0.0"))
                    {
                        txt = "0";
                    }
                // maxPos is the only output; this watcher never rewrites the field's text, so
                // typing does not re-trigger it.
                maxPos = Integer.parseInt(txt);
                }
            }
        });
        // Same conversion as the positive limit, driven by maxNegSpinner and stored in maxNeg; a
        // typed sign carries through, e.g. -2 in at 200 steps/in gives -400 steps.
        maxNegEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                double convertedMeasurement = 0;
                // Editing either limit clears both red marks, since submit may have coloured both
                // after comparing them.
                maxNegEditText.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                maxPosEditText.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                if( txt.equals("") || txt.matches("^\\D+$") )
                {
                    maxNeg = 0;
                }
                else {
                    // convert the entered measurement to steps
                    if( maxNegSpinner.getSelectedItemPosition() == 0 )
                    {
                        // maxNegSpinner unit is in inches
                        if( unitTypeSpinner.getSelectedItemPosition() == 0 )
                        {
                            // unitTypeSpinner unit is in steps/in
                            double measurement = Double.parseDouble(txt);
                            convertedMeasurement = measurement * unitOfMeasure;
                        } else if( unitTypeSpinner.getSelectedItemPosition() == 1 )
                        {
                            // unitTypeSpinner unit is in steps/cm
                            double measurement = Double.parseDouble(txt);
                            convertedMeasurement = measurement * unitOfMeasure * 2.54;
                        }
                        txt = String.valueOf((int)Math.round(convertedMeasurement));
                    } else if ( maxNegSpinner.getSelectedItemPosition() == 1 )
                    {
                        // maxNegSpinner unit is in cm
                        if( unitTypeSpinner.getSelectedItemPosition() == 0 )
                        {
                            // unitTypeSpinner unit is in steps/in
                            double measurement = Double.parseDouble(txt);
                            convertedMeasurement = measurement * unitOfMeasure / 2.54;
                        } else if( unitTypeSpinner.getSelectedItemPosition() == 1 )
                        {
                            // unitTypeSpinner unit is in steps/cm
                            double measurement = Double.parseDouble(txt);
                            convertedMeasurement = measurement * unitOfMeasure;
                        }
                        txt = String.valueOf((int)Math.round(convertedMeasurement));
                    }
                    else if ( maxNegSpinner.getSelectedItemPosition() == 2 )
                    {
                        //maxNegSpinner unit is in steps
                        convertedMeasurement = Double.valueOf(Double.parseDouble(txt));
                        txt = String.valueOf((int)Math.round(convertedMeasurement));
                    }
                    if(txt.equals("0.0"))
                    {
                        txt = "0";
                    }
                    // Like maxPos, maxNeg is updated on every keystroke, so submit compares the
                    // values of the latest text.
                    maxNeg = Integer.parseInt(txt);
                }
            }
        });
        // The seek bars report to the SeekBarTextSync2 helpers, each built with the text field of
        // the same pair.
        speedSeekBar.setOnSeekBarChangeListener(speedSync2);
        delaySeekBar.setOnSeekBarChangeListener(delaySync2);
        // Turning the limit switch off greys out and disables both limit fields, their spinners
        // and labels; the typed values and maxPos/maxNeg are kept, and submit then skips limit
        // validation and saving.
        minMaxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                minMaxEnabled = b;
                maxNegEditText.setEnabled(b);
                maxPosEditText.setEnabled(b);
                maxPosEditText.setTextColor(ContextCompat.getColor(getApplication(), minMaxEnabled ? R.color.black : R.color.light_gray));
                maxNegEditText.setTextColor(ContextCompat.getColor(getApplication(), minMaxEnabled ? R.color.black : R.color.light_gray));
                maxPosSpinner.setEnabled(minMaxEnabled);
                maxNegSpinner.setEnabled(minMaxEnabled);
                maxPosLabel.setTextColor(ContextCompat.getColor(getApplication(), minMaxEnabled ? R.color.black : R.color.light_gray));
                maxNegLabel.setTextColor(ContextCompat.getColor(getApplication(), minMaxEnabled ? R.color.black : R.color.light_gray));
            }
        });
        // Only records the flag; it is saved on submit.
        bumpSendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                bumpSendEnabled = b;
            }
        });
        // Moves the cursor to the end now that the stored value is in the field.
        stepsPerRotationEditText.setSelection(stepsPerRotationEditText.getText().toString().length());
        maxNegSpinner.setSelection(maxNegSpinnerPos);
        maxPosSpinner.setSelection(maxPosSpinnerPos);
        // changes maxNegEditText based on positions of maxNegSpinner and unitTypeSpinner from last activity
        maxNegSpinner.setSelection(maxNegSpinnerPos);
        // Shows the stored step count in the unit chosen last time: steps divided by
        // steps-per-unit gives inches or cm, with a 2.54 factor where the two units differ; e.g.
        // maxNeg -400 at 200 steps/in with inches selected shows -2. The watcher is attached by
        // now, so this setText converts the text back and sets maxNeg to the same count up to
        // rounding.
        if(maxNegSpinnerPos == 0 && unitTypeIndex == 0)
        {
            maxNegEditText.setText(decimalFormat.format((double) maxNeg / unitOfMeasure));
            // Inch and centimetre entries allow a sign and a decimal point; the steps case below
            // allows only a sign.
            maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if(maxNegSpinnerPos == 0 && unitTypeIndex == 1)
        {
            maxNegEditText.setText(decimalFormat.format((double) maxNeg / unitOfMeasure / 2.54));
            maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if(maxNegSpinnerPos == 1 && unitTypeIndex == 0)
        {
            maxNegEditText.setText(decimalFormat.format((double) maxNeg / unitOfMeasure * 2.54));
            maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if(maxNegSpinnerPos == 1 && unitTypeIndex == 1)
        {
            maxNegEditText.setText(decimalFormat.format((double) maxNeg / unitOfMeasure));
            maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else
        {
            // Spinner position 2 (steps), or any other position, shows the raw step count.
            maxNegEditText.setText(String.valueOf(maxNeg));
            maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED);
        }
        // changes maxPosEditText based on positions of maxPosSpinner and unitTypeSpinner from last activity
        if(maxPosSpinnerPos == 0 && unitTypeIndex == 0)
        {
            maxPosEditText.setText(decimalFormat.format((double) maxPos / unitOfMeasure));
            maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if(maxPosSpinnerPos == 0 && unitTypeIndex == 1)
        {
            maxPosEditText.setText(decimalFormat.format((double) maxPos / unitOfMeasure / 2.54));
            maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if(maxPosSpinnerPos == 1 && unitTypeIndex == 0)
        {
            // Same mapping for the positive limit; e.g. maxPos 300 at 200 steps/in shown in
            // centimetres is 300 / 200 * 2.54 = 3.81.
            maxPosEditText.setText(decimalFormat.format((double) maxPos / unitOfMeasure * 2.54));
            maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if(maxPosSpinnerPos == 1 && unitTypeIndex == 1)
        {
            maxPosEditText.setText(decimalFormat.format((double) maxPos / unitOfMeasure));
            maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else
        {
            maxPosEditText.setText(String.valueOf(maxPos));
            maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED);
        }
        // Applies the limit switch's stored state to the limit controls, since the earlier
        // setChecked call ran before the switch listener existed.
        maxPosEditText.setTextColor(ContextCompat.getColor(getApplication(), minMaxEnabled ? R.color.black : R.color.light_gray));
        maxNegEditText.setTextColor(ContextCompat.getColor(getApplication(), minMaxEnabled ? R.color.black : R.color.light_gray));
        maxPosEditText.setEnabled(minMaxEnabled);
        maxNegEditText.setEnabled(minMaxEnabled);
        maxPosSpinner.setEnabled(minMaxEnabled);
        maxNegSpinner.setEnabled(minMaxEnabled);
        maxPosLabel.setTextColor(ContextCompat.getColor(getApplication(), minMaxEnabled ? R.color.black : R.color.light_gray));
        maxNegLabel.setTextColor(ContextCompat.getColor(getApplication(), minMaxEnabled ? R.color.black : R.color.light_gray));
        unitOfMeasureEditText.setSelection(unitOfMeasureEditText.getText().toString().length()); // move the cursor to the end
        // Records the new unit type and re-sets both limit texts so their watchers reread the same
        // displayed numbers under the new steps-per-unit meaning; the displayed values stay, the
        // step counts change.
        unitTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                unitTypeIndex = pos;
                maxPosEditText.setText(maxPosEditText.getText().toString());
                maxNegEditText.setText(maxNegEditText.getText().toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
        // Rewrites the positive limit's text from the previous unit (maxPosSpinnerPos) into the
        // newly selected one so the limit keeps its step value; the setText then runs the field
        // watcher, which already sees the new spinner position.
        maxPosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Reporting the position already recorded, such as the one restored in onCreate,
                // changes nothing.
                if(pos == maxPosSpinnerPos)
                {
                    return;
                }
                // Centimetres to inches divides by 2.54: 3.81 becomes 1.5.
                if( pos == 0 && maxPosSpinnerPos == 1)
                {
                    maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                    // An empty field stays empty, but the input type and the recorded position
                    // still change.
                    if( maxPosEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        double measurement = Double.parseDouble(maxPosEditText.getText().toString());
                        maxPosEditText.setText(decimalFormat.format(measurement / 2.54));
                    }
                }
                else if( pos == 0 && maxPosSpinnerPos == 2)
                {
                    maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                    if( maxPosEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        double measurement = Double.parseDouble(maxPosEditText.getText().toString());
                        // Steps to inches: with steps per inch divide by unitOfMeasure (300 / 200
                        // = 1.5); with steps per centimetre divide once more by 2.54.
                        if(unitTypeSpinner.getSelectedItemPosition() == 0)
                        {
                            maxPosEditText.setText(decimalFormat.format(measurement / unitOfMeasure));
                        } else {
                            maxPosEditText.setText(decimalFormat.format(measurement / unitOfMeasure / 2.54));
                        }
                    }
                }
                else if( pos == 1 && maxPosSpinnerPos == 0)
                {
                    maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                    if( maxPosEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        Double measurement = Double.parseDouble(maxPosEditText.getText().toString());
                        // Inches to centimetres: 1.5 becomes 3.81.
                        maxPosEditText.setText(decimalFormat.format(measurement * 2.54));
                    }
                }
                else if( pos == 1 && maxPosSpinnerPos == 2)
                {
                    maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                    if( maxPosEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        double measurement = Double.parseDouble(maxPosEditText.getText().toString());
                        // Steps to centimetres: with steps per centimetre divide by unitOfMeasure;
                        // with steps per inch multiply the inch value by 2.54, so 300 / 200 * 2.54
                        // = 3.81.
                        if(unitTypeSpinner.getSelectedItemPosition() == 1)
                        {
                            maxPosEditText.setText(decimalFormat.format(measurement / unitOfMeasure));
                        }
                        else
                        {
                            maxPosEditText.setText(decimalFormat.format(measurement / unitOfMeasure * 2.54));
                        }
                    }
                }
                else if( pos == 2 && maxPosSpinnerPos == 1)
                {
                    // Steps allow only whole signed numbers, so the converted value is rounded and
                    // printed without decimals.
                    maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED);
                    if( maxPosEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        double measurement = Double.parseDouble(maxPosEditText.getText().toString());
                        // Centimetres to steps: 3.81 cm at 200 steps/in gives round(3.81 * 200 /
                        // 2.54) = 300.
                        if(unitTypeSpinner.getSelectedItemPosition() == 0)
                        {
                            maxPosEditText.setText(String.valueOf((int) Math.round(measurement * unitOfMeasure / 2.54)));
                        } else {
                            maxPosEditText.setText(String.valueOf((int) Math.round(measurement * unitOfMeasure)));
                        }
                    }
                }
                else if( pos == 2 && maxPosSpinnerPos == 0)
                {
                    maxPosEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED);
                    if( maxPosEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        double measurement = Double.parseDouble(maxPosEditText.getText().toString());
                        // Inches to steps: 1.5 in at 200 steps/in gives 300; with steps per
                        // centimetre the inch value is first multiplied by 2.54.
                        if(unitTypeSpinner.getSelectedItemPosition() == 0)
                        {
                            maxPosEditText.setText(String.valueOf((int) Math.round(measurement * unitOfMeasure)));
                        } else {
                            maxPosEditText.setText(String.valueOf((int) Math.round(measurement * unitOfMeasure * 2.54)));
                        }
                    }
                }
                // Recorded only after the conversion, because the branches above use the old value
                // as the source unit; this is also the value submit saves.
                maxPosSpinnerPos = pos;
                // Puts the cursor after the rewritten text.
                maxPosEditText.setSelection(maxPosEditText.getText().toString().length());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
        // Mirror of the positive limit's spinner listener for maxNegEditText, using
        // maxNegSpinnerPos as the previous unit; signs survive every conversion, e.g. -1.5 in
        // becomes -3.81 cm.
        maxNegSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                if(pos == maxNegSpinnerPos)
                {
                    return;
                }
                if( pos == 0 && maxNegSpinnerPos == 1)
                {
                    maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                    if( maxNegEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        double measurement = Double.parseDouble(maxNegEditText.getText().toString());
                        maxNegEditText.setText(decimalFormat.format(measurement / 2.54));
                    }
                }
                else if( pos == 0 && maxNegSpinnerPos == 2)
                {
                    maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                    if( maxNegEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        double measurement = Double.parseDouble(maxNegEditText.getText().toString());
                        if(unitTypeSpinner.getSelectedItemPosition() == 0)
                        {
                            maxNegEditText.setText(decimalFormat.format(measurement / unitOfMeasure));
                        } else {
                            maxNegEditText.setText(decimalFormat.format(measurement / unitOfMeasure / 2.54));
                        }
                    }
                }
                else if( pos == 1 && maxNegSpinnerPos == 0)
                {
                    maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                    if( maxNegEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        Double measurement = Double.parseDouble(maxNegEditText.getText().toString());
                        maxNegEditText.setText(decimalFormat.format(measurement * 2.54));
                    }
                }
                else if( pos == 1 && maxNegSpinnerPos == 2)
                {
                    maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                    if( maxNegEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        double measurement = Double.parseDouble(maxNegEditText.getText().toString());
                        // Steps to centimetres as above: -300 steps at 200 steps/in gives -300 /
                        // 200 * 2.54 = -3.81 cm.
                        if(unitTypeSpinner.getSelectedItemPosition() == 1)
                        {
                            maxNegEditText.setText(decimalFormat.format(measurement / unitOfMeasure));
                        }
                        else
                        {
                            maxNegEditText.setText(decimalFormat.format(measurement / unitOfMeasure * 2.54));
                        }
                    }
                }
                else if( pos == 2 && maxNegSpinnerPos == 1)
                {
                    maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED);
                    if( maxNegEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        double measurement = Double.parseDouble(maxNegEditText.getText().toString());
                        // -3.81 cm at 200 steps/in converts back to round(-3.81 * 200 / 2.54) =
                        // -300 steps.
                        if(unitTypeSpinner.getSelectedItemPosition() == 0)
                        {
                            maxNegEditText.setText(String.valueOf((int) Math.round(measurement * unitOfMeasure / 2.54)));
                        } else {
                            maxNegEditText.setText(String.valueOf((int) Math.round(measurement * unitOfMeasure)));
                        }
                    }
                }
                else if( pos == 2 && maxNegSpinnerPos == 0)
                {
                    maxNegEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED);
                    if( maxNegEditText.getText().toString().equals("") ) {
                        ; // nothing to convert
                    } else {
                        double measurement = Double.parseDouble(maxNegEditText.getText().toString());
                        if(unitTypeSpinner.getSelectedItemPosition() == 0)
                        {
                            maxNegEditText.setText(String.valueOf((int) Math.round(measurement * unitOfMeasure)));
                        } else {
                            maxNegEditText.setText(String.valueOf((int) Math.round(measurement * unitOfMeasure * 2.54)));
                        }
                    }
                }
                // Stored after the branches for the same reason as maxPosSpinnerPos: they read it
                // as the unit being converted from.
                maxNegSpinnerPos = pos;
                maxNegEditText.setSelection(maxNegEditText.getText().toString().length());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }
}
