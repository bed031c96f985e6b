/*
 * Settings screen for two numeric limits, a font size, a character count, two display switches and
 * a spinner choice, all kept in the "deci_user_conditions" preferences. onCreate loads the saved
 * values into the widgets and then wires the listeners. Two text watchers keep the second field no
 * larger than the first and the first no larger than maxLimit. The step buttons resize and
 * lengthen a text preview. Applying writes everything back and returns to MainActivity with the
 * fraction strings and device received in the launching intent, so the caller's state survives the
 * trip.
 */
package com.zenteren.decimalfractionincf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MaximumDecimal extends AppCompatActivity {

    public EditText maxInput;
    public EditText maxDisplay;
    public Button applyButton;
    public Button visibleButton;
    public Button searchButton;
    public Button plusFontButton;
    public Button minusFontButton;
    public Button plusCharButton;
    public Button minusCharButton;
    public Spinner maxSpinner;
    public ArrayAdapter spinnerAdapter;
    public TextView fontTextView;
    public Switch lengthSwitch;
    public Switch lastThreeSwitch;
    /**
     * Loaded from prefs only to fill the two fields; apply saves whatever the fields hold, not
     * these values.
     */
    public int maxDecimal;
    public int maxRepeating;
    /**
     * Ceiling for both numeric fields: the search and visible buttons fill it in, and the watchers
     * and apply clamp to it.
     */
    public int maxLimit = 12000000;
    public int fontSize;
    /**
     * Length of the preview prefix taken from sampleText; each step button moves it by one within
     * the bounds traced at those buttons.
     */
    public int characterCount;
    public int spinnerPosition;
    public boolean showLast3;
    public boolean showLength;
    public SharedPreferences prefs;
    /**
     * The fraction parts and the device come from the launching intent and are only forwarded back
     * to MainActivity on apply. They stay null when the intent has no extras.
     */
    public String wholeNumber, numerator, denominator, sampleText;
    public BluetoothDevice device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maximum_decimal);

        // lower limit on devices with less than 512 MB of heap
        if (Runtime.getRuntime().maxMemory() < 512 * 1024 * 1024) {
            maxLimit = 8000000;

        }

        maxInput = findViewById(R.id.maxViewEt1);
        maxDisplay = findViewById(R.id.maxDisplay1);
        applyButton = findViewById(R.id.maxViewButton);
        minusCharButton = findViewById(R.id.minusChar);
        plusCharButton = findViewById(R.id.plusChar);
        searchButton = findViewById(R.id.maxSearch);
        visibleButton = findViewById(R.id.maxVisible);
        maxSpinner = findViewById(R.id.maxSpinner);
        lastThreeSwitch = findViewById(R.id.showLastThree);
        lengthSwitch = findViewById(R.id.showLengthSwith);

        // The spinner shows the maxDecimalValue string array, using the col layout for the closed
        // view and exp for its drop-down rows.
        spinnerAdapter = new ArrayAdapter(this, R.layout.col, getResources().getStringArray(R.array.maxDecimalValue));
        spinnerAdapter.setDropDownViewResource(R.layout.exp);
        maxSpinner = this.findViewById(R.id.maxSpinner);
        if (maxSpinner != null) {
            maxSpinner.setAdapter(spinnerAdapter);
        }

        sampleText = getString(R.string.test_string);


        prefs = getSharedPreferences("deci_user_conditions", MODE_PRIVATE);
        maxDecimal = prefs.getInt("maxDecimal", 1000000);
        maxRepeating = prefs.getInt("maxRepeatingCheck", 10000);
        fontSize = prefs.getInt("font_Size", 18);
        characterCount = prefs.getInt("characters", 34);
        // The key spelling "spinnerPositiom" must match the one written on apply, or the saved
        // choice is not found.
        spinnerPosition = prefs.getInt("spinnerPositiom", 0);
        showLength = prefs.getBoolean("showLength", false);
        showLast3 = prefs.getBoolean("showLast3", true);

        // show the saved limits in the input and display fields
        maxInput.setText(String.format("%d", maxDecimal));
        maxDisplay.setText(String.format("%d", maxRepeating));
        lengthSwitch.setChecked(showLength);
        lastThreeSwitch.setChecked(showLast3);


        minusFontButton = findViewById(R.id.minusFont);
        plusFontButton = findViewById(R.id.plusFont);
        fontTextView = findViewById(R.id.fontTxtView);

        // The preview uses the saved font size, in sp as setTextSize(float) takes it, and shows
        // the first characterCount characters of sampleText.
        fontTextView.setTextSize(fontSize);
        fontTextView.setText(sampleText.substring(0, characterCount));

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            wholeNumber = bundle.getString("whole_number");
            numerator = bundle.getString("nominator");
            denominator = bundle.getString("denominator");
            device = getIntent().getExtras().getParcelable("device1");
        }

        maxSpinner.setSelection(spinnerPosition);
        maxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the first field with the ceiling and puts the cursor at its end. This also
                // reveals the button that does the same for the second field.
                maxInput.setText(String.valueOf(maxLimit));
                maxInput.requestFocus();
                maxInput.setSelection(maxInput.getText().toString().length());
                visibleButton.setVisibility(View.VISIBLE);

            }
        });

        visibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the second field to maxLimit fires its watcher, which lowers it to the
                // first field's value when that is smaller.
                maxDisplay.setText(String.valueOf(maxLimit));
                maxDisplay.requestFocus();
                maxDisplay.setSelection(maxDisplay.getText().toString().length());
            }
        });

        maxInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text counts as 0. Read as a long so that text past the int range is clamped.
                long lastValue = !editable.toString().equals("") ? Long.parseLong(String.valueOf(editable)) : 0;

                // Replacing the text re-enters this watcher with maxLimit, which no longer exceeds
                // the limit, so it stops after one pass. Example with maxLimit 12000000: typing
                // 13000000 leaves 12000000.
                if (lastValue > maxLimit) {
                    maxInput.setText(String.valueOf(maxLimit));
                    maxInput.setSelection(maxInput.getText().toString().length());
                }
                int maxDisplayValue = !maxDisplay.getText().toString().equals("") ? Integer.valueOf(maxDisplay.getText().toString()) : 0;

                // lastValue is the typed value before any clamp, so a larger second field is
                // lowered to match. For example, first field 500 and second 1000 gives a second
                // field of 500, keeping the second limit at or below the first.
                if (lastValue < maxDisplayValue) {
                    maxDisplay.setText(maxInput.getText().toString());
                }
            }
        });

        maxDisplay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Zero-only text such as "0" or "000" is cleared, so this field never holds zero.
                // The cleared text re-enters this watcher as empty and is left unchanged, since 0
                // never exceeds the first field.
                if (editable.toString().matches("0+")) {
                    maxDisplay.setText("");
                    return;
                }
                long display = !editable.toString().equals("") ? Long.parseLong(String.valueOf(editable)) : 0;

                // An empty first field counts as 0, so any positive entry here is replaced by that
                // field's empty text.
                int input = !maxInput.getText().toString().equals("") ? Integer.valueOf(maxInput.getText().toString()) : 0;
                // Example: with the first field at 2000, typing 2500 here puts back 2000 with the
                // cursor at the end.
                if (display > input) {
                    maxDisplay.setText(maxInput.getText().toString());
                    maxDisplay.setSelection(maxDisplay.getText().toString().length());
                }
            }
        });

        minusCharButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 9: from 10 it steps to 9, and at 9 the test fails.
                if (characterCount >= 10) {
                    characterCount -= 1;
                    fontTextView.setText(sampleText.substring(0, characterCount));
                }
            }
        });

        plusCharButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 100: from 99 it steps to 100, and then the test fails.
                if (characterCount <= 99) {
                    characterCount += 1;
                    fontTextView.setText(sampleText.substring(0, characterCount));
                }
            }
        });

        minusFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 11: from 12 it steps to 11, and at 11 the test fails.
                if (fontSize >= 12) {
                    fontSize -= 1;
                    fontTextView.setTextSize(fontSize);
                }

            }
        });

        plusFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 31: from 30 it steps to 31, and then the test fails.
                if (fontSize <= 30) {
                    fontSize += 1;
                    fontTextView.setTextSize(fontSize);
                }

            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = prefs.edit();

                // With this field empty, 100000 is saved, which differs from the 10000 default
                // used when loading. An empty first field saves 1000000.
                int value = maxDisplay.getText().toString().equals("") ? 100000 : Integer.valueOf(maxDisplay.getText().toString());
                if (value > maxLimit) {
                    value = maxLimit;
                }
                int inputValue = maxInput.getText().toString().equals("") ? 1000000 : Integer.valueOf(maxInput.getText().toString());
                if (inputValue > maxLimit) {
                    inputValue = maxLimit;
                }
                editor.putInt("font_Size", fontSize);
                editor.putInt("characters", characterCount);
                // Both limits come from their fields, clamped above; an empty field saves the
                // default.
                editor.putInt("maxRepeatingCheck", value);
                editor.putInt("maxDecimal", inputValue);
                editor.putInt("spinnerPositiom", maxSpinner.getSelectedItemPosition());
                editor.putBoolean("showLength", lengthSwitch.isChecked());
                editor.putBoolean("showLast3", lastThreeSwitch.isChecked());
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the MainActivity started below already sees the new values.
                editor.apply();

                Intent intent = new Intent(MaximumDecimal.this, MainActivity.class);
                // If a MainActivity is already in the task, CLEAR_TOP finishes every activity
                // above it, so this screen does not stay on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("whole_number", wholeNumber);
                bundle.putString("nominator", numerator);
                bundle.putString("denominator", denominator);
                intent.putExtras(bundle);
                // The device goes as a separate extra under the same "device1" key it was read
                // from.
                intent.putExtra("device1", device);

                startActivity(intent);
            }
        });

        maxInput.requestFocus();
        maxDisplay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action triggers apply. Returning true marks every editor action as
                // handled.
                switch (i) {
                    case EditorInfo.IME_ACTION_DONE:

                        applyButton.performClick();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

    }

}
