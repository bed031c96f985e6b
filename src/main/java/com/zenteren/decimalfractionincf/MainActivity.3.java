package com.zenteren.decimalfractionincf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.fraction.Fraction;
import app.fraction.FractionParts;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Static, so the task reference outlives any single activity instance. Every branch that
     * resets the form cancels it, except where mode 1 is guarded.
     */
    public static AsyncTask runningTask;
    public RadioGroup modeGroup;
    public RadioButton defaultRadio;
    public RadioButton decimalRadio;
    public RadioButton fractionRadio;
    public ArrayList<FractionParts> fractions;
    public SharedPreferences prefs;
    public boolean canShowStatus;
    public String defaultResult;
    public int mode;
    public int inputState2;
    public TextView statusView;
    public EditText auxField;
    public EditText numeratorInput;
    public EditText denominatorInput;
    public EditText decimalField;
    public EditText wholeInput;
    public boolean approximate = false;
    public boolean asyncEnabled = true;
    public Fraction converter = new Fraction();
    /**
     * Stays -1 until resetFields sets it to 0.
     */
    public int operation = -1;
    public boolean isNegative = false;
    public boolean fractionMode = true;
    public BluetoothSocket socket = null;

    /**
     * Checks run top to bottom and the first match returns, so branch order decides the mode. Most
     * later branches differ from earlier ones only by the gcd or a comparison. Each branch that
     * returns before the parse steps keeps blank fields away from Long.parseLong.
     */
    public final void validateInputs() {
        // Checks if all fields are empty
        if (auxField.getText().toString().equals("") && wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("") && denominatorInput.getText().toString().equals("")) {
            // With every fraction field empty, focus on the decimal field keeps the default radio
            // checked. Any other focus clears the radio group.
            if (decimalField.hasFocus()) {
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                defaultRadio.setChecked(true);
                decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
                decimalRadio.setText(R.string.Improper);
                fractionMode = true;
                isNegative = false;
                defaultRadio.setVisibility(View.VISIBLE);
                decimalRadio.setVisibility(View.VISIBLE);
                fractionRadio.setVisibility(View.VISIBLE);
                updateProgress(0, View.VISIBLE);
            } else {
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                modeGroup.clearCheck();
                decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
                decimalRadio.setText(R.string.Improper);
                fractionMode = true;
                isNegative = false;
                defaultRadio.setVisibility(View.VISIBLE);
                decimalRadio.setVisibility(View.VISIBLE);
                fractionRadio.setVisibility(View.VISIBLE);
                // In mode 1 the progress view is left as it is.
                if (mode != 1) {
                    updateProgress(0, View.VISIBLE);
                }
            }
            statusView.setText(defaultResult);
            return;
        }
        // Checks if only whole is filled
        if (!wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("") && denominatorInput.getText().toString().equals("")) {
            // In mode 1 a running task is left alone here, unlike the all-empty branch.
            if (runningTask != null && mode != 1) {
                runningTask.cancel(true);
            }
            defaultRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            fractionMode = true;
            isNegative = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            statusView.setText(defaultResult);
            return;
        }
        // Checks if only the denominator is filled
        if (wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().matches("-*") && denominatorInput.getText().toString().matches("-*\\d*")) {
            if (runningTask != null && mode != 1) {
                runningTask.cancel(true);
            }
            modeGroup.clearCheck();
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            fractionMode = true;
            isNegative = false;
            if (mode != 1) {
                defaultRadio.setVisibility(View.INVISIBLE);
                decimalRadio.setVisibility(View.INVISIBLE);
                fractionRadio.setVisibility(View.INVISIBLE);
            }
            statusView.setText(defaultResult);
            return;
        }
        // Checks if Only the numerator is filled
        if (wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().matches("-*\\d*") && denominatorInput.getText().toString().matches("-*")) {
            if (runningTask != null) {
                runningTask.cancel(true);
            }
            modeGroup.clearCheck();
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            fractionMode = true;
            isNegative = false;
            defaultRadio.setVisibility(View.INVISIBLE);
            decimalRadio.setVisibility(View.INVISIBLE);
            fractionRadio.setVisibility(View.INVISIBLE);
            statusView.setText(defaultResult);
            return;
        }
        // Checks whole filled and num filled but denominator empty
        if (!wholeInput.getText().toString().equals("") && !numeratorInput.getText().toString().equals("") && denominatorInput.getText().toString().equals("")) {
            if (runningTask != null) {
                runningTask.cancel(true);
            }
            modeGroup.clearCheck();
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            fractionMode = true;
            isNegative = false;
            defaultRadio.setVisibility(View.INVISIBLE);
            decimalRadio.setVisibility(View.INVISIBLE);
            fractionRadio.setVisibility(View.INVISIBLE);
            statusView.setText(defaultResult);
            return;
        }
        // Checks num is empty but whole and den filled
        if (!wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")) {
            if (decimalField.hasFocus()) {
                defaultRadio.setChecked(true);
            } else {
                if (runningTask != null) {
                    runningTask.cancel(true);
                }
                modeGroup.clearCheck();
                decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
                decimalRadio.setText(R.string.Improper);
                fractionMode = true;
                isNegative = false;
                defaultRadio.setVisibility(View.INVISIBLE);
                decimalRadio.setVisibility(View.INVISIBLE);
                fractionRadio.setVisibility(View.INVISIBLE);
                statusView.setText(defaultResult);
            }
            return;
        }
        // w stays 0 when the whole field is empty or just "-", so a lone minus sign there counts
        // as no whole part.
        long w = 0;
        // If not empty whole string
        if (!wholeInput.getText().toString().equals("") && !wholeInput.getText().toString().equals("-") && (!numeratorInput.getText().toString().equals("") || !numeratorInput.getText().toString().equals("-") || !denominatorInput.getText().toString().equals("") || !denominatorInput.getText().toString().equals("-"))) {
            w = Long.parseLong(wholeInput.getText().toString());
        }
        long n = 0;
        // If not empty numerator string
        if (!numeratorInput.getText().toString().equals("") && !numeratorInput.getText().toString().equals("-")) {
            n = Long.parseLong(numeratorInput.getText().toString());
        } else if (numeratorInput.getText().toString().equals("-")) {
            modeGroup.clearCheck();
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            fractionMode = true;
            isNegative = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        long d = 0;
        // If not empty denominator string
        if (!denominatorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("-")) {
            d = Long.parseLong(denominatorInput.getText().toString());
        } else if (denominatorInput.getText().toString().equals("-")) {
            modeGroup.clearCheck();
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            fractionMode = true;
            isNegative = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // Only the whole part is set
        if (w != 0 && n == 0 && d == 0) {
            defaultRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            if (asyncEnabled || approximate) {
                decimalRadio.setEnabled(true);
            }
            fractionMode = true;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // gcd is computed once for every branch below. Those branches compare it with both 1 and
        // -1, so a change to the sign of gcd's result moves inputs between branches.
        long gcd = gcd(n, d);
        // If improper fraction and num is equal to den
        if (n == 1 && d == 1 || n == -1 && d == 1 || n == 1 && d == -1) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If simple fraction and num < den and gcd is 1
        if (w != 0 && n > 0 && d > 0 && n < d && gcd == 1) {
            defaultRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            if (asyncEnabled || approximate) {
                decimalRadio.setEnabled(true);
            }
            fractionMode = true;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If "notSimplified improper" fraction and num >= den and gcd> 1
        if (w != 0 && n > 0 && d > 0 && n >= d && gcd != 1 && gcd != -1) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If improper fraction and num > den
        if (w != 0 && n > 0 && d > 0 && n > d) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If simplifiable improper fraction and num < den and gcd != 1
        if (w != 0 && n > 0 && d > 0 && n < d && gcd != 1) {
            fractionRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            if (asyncEnabled || approximate) {
                decimalRadio.setEnabled(true);
            }
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If simple proper fraction and num < den and gcd is 1
        if (w == 0 && n > 0 && d > 0 && n < d && gcd == 1) {
            defaultRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            if (asyncEnabled || approximate) {
                decimalRadio.setEnabled(true);
            }
            fractionMode = true;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.INVISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If improper fraction and num > den and gcd is 1
        if (w == 0 && n > 0 && d > 0 && n > d && gcd == 1) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            if (asyncEnabled || approximate) {
                decimalRadio.setEnabled(true);
            }
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If simple and neg proper fraction n*-1 < d and gcd is 1 or -1
        if (w == 0 && n < 0 && d > 0 && n * -1 < d && (gcd == 1 || gcd == -1)) {
            defaultRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            if (asyncEnabled || approximate) {
                decimalRadio.setEnabled(true);
            }
            fractionMode = true;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.INVISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If improper neg fraction n*-1 > d and gcd is 1 or -1
        if (w == 0 && n < 0 && d > 0 && n * -1 > d && (gcd == 1 || gcd == -1)) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            if (asyncEnabled || approximate) {
                decimalRadio.setEnabled(true);
            }
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If improper "negative fraction" and n > 0 and d < 0 and gcd is 1 or -1
        if (w == 0 && n > 0 && d < 0 && (gcd == 1 || gcd == -1)) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.blue));
            decimalRadio.setText(R.string.Improper);
            if (asyncEnabled || approximate) {
                decimalRadio.setEnabled(true);
            }
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If simple "negative fraction" and n < 0 and d < 0 and n != d, n*-1 < d*-1 and gcd is -1
        if (w == 0 && n < 0 && d < 0 && n != d && n * -1 < d * -1 && gcd == -1) {
            fractionRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.INVISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If "notSimplified improper" fraction n >= d and gcd != 1
        if (w == 0 && n > 0 && d > 0 && n >= d && gcd != 1) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If "notSimplified improper" neg fraction n*-1 >= d and gcd != -1
        if (w == 0 && n < 0 && d > 0 && n * -1 >= d && gcd != -1) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If "notSimplified improper" neg fraction num > 0 and den < 0 and num >= den*-1 and gcd!= -1
        if (w == 0 && n > 0 && d < 0 && n >= d * -1 && gcd != -1) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If "notSimplified improper" neg fraction num < 0 and den < 0 and num == den and gcd!= -1
        if (w == 0 && n < 0 && d < 0 && n == d && gcd != -1) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }

        // If "notSimplified improper" neg fraction num < 0 and den < 0 and gcd == -1
        if (w == 0 && n < 0 && d < 0 && gcd == -1) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If "notSimplified proper" fraction n>0 and d>0 and gcd!= 1
        if (w == 0 && n > 0 && d > 0 && gcd != 1) {
            fractionRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.INVISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If "notSimplified proper" neg fraction n<0 and d>0 and gcd != -1
        if (w == 0 && n < 0 && d > 0 && gcd != -1) {
            fractionRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.INVISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If "notSimplified proper" neg fraction n>0 and d<0 and gcd != -1
        if (w == 0 && n > 0 && d < 0 && gcd != -1) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If "notSimplified improper" neg fraction n<0 and d<0 and n*-1 >= d*-1 and gcd != -1
        if (w == 0 && n < 0 && d < 0 && n * -1 >= d * -1 && gcd != -1) {
            decimalRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.VISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // If "notSimplified proper" neg fraction n<0 and d<0 and gcd != -1
        if (w == 0 && n < 0 && d < 0 && gcd != -1) {
            fractionRadio.setChecked(true);
            decimalRadio.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            decimalRadio.setText(R.string.notSimImprp);
            fractionMode = false;
            defaultRadio.setVisibility(View.VISIBLE);
            decimalRadio.setVisibility(View.INVISIBLE);
            fractionRadio.setVisibility(View.VISIBLE);
            return;
        }
        // No radio button has been checked if any of the above if statements is not true
        modeGroup.clearCheck();
    }

    /**
     * Copies the converter's result into the three fields, then starts a fresh converter.
     */
    public final void resetFields() {
        operation = 0;
        wholeInput.requestFocus();
        // inputState2 is 99 while the whole and numerator texts are written and 0 from the
        // denominator write on. Moving these lines changes which value is in place for each write.
        inputState2 = 99;
        // A whole part of "0" shows as an empty field.
        wholeInput.setText((converter.getWhole().equals("") || converter.getWhole().equals("0")) ? "" : converter.getWhole());
        // && binds tighter than ||. The numerator is blanked when it is empty or when the result
        // is exactly 0/1.
        numeratorInput.setText((converter.getNumerator().equals("") || converter.getNumerator().equals("0") && converter.getDenominator().equals("1")) ? "" : converter.getNumerator());
        inputState2 = 0;
        // The denominator uses the same 0/1 test, so a zero result leaves both fraction fields
        // blank.
        denominatorInput.setText((converter.getDenominator().equals("") || converter.getNumerator().equals("0") && converter.getDenominator().equals("1")) ? "" : converter.getDenominator());
        // Focus ends on the denominator with the cursor after its last character.
        denominatorInput.requestFocus();
        denominatorInput.setSelection(denominatorInput.getText().toString().length());

        // The converter is replaced only after its values have been read above.
        converter = new Fraction();
        updateButtons(View.VISIBLE);
    }

    /**
     * Limits are by string length, minus sign included: at most 9 characters for the whole part
     * and 16 each for the numerator and denominator. Any null argument shows an error dialog and
     * returns false.
     */
    public final boolean checkInputLengths(String i, String n, String d) {
        // If any of the string parameter is null
        if (i == null || n == null || d == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error Null value");
            builder.setMessage("Null value detected");
            builder.setPositiveButton("OK", null);
            builder.show();
            return false;
        }
        // 16 characters stay below the 19 digits of Long.MAX_VALUE, so parts that pass always fit
        // in a long.
        if (i.length() <= 9 && n.length() <= 16 && d.length() <= 16) {
            return true;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.value_out_of_range);

            // The two-argument Html.fromHtml exists only from API 24, so older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Each part over its limit is wrapped in red. For example, a 10-character whole
                // part shows in red while N and D stay plain.
                builder.setMessage(Html.fromHtml(getString(R.string.could_not_make_a_decimal_value) + ":<br>** I N/D **<br>I= " + (i.length() > 9 ? "<font color='#ff0000'>" + i + "</font>" : i) + "<br>N= " + (n.length() > 16 ? "<font color='#ff0000'>" + n + "</font>" : n) + "<br>D= " + (d.length() > 16 ? "<font color='#ff0000'>" + d + "</font>" : d), Html.FROM_HTML_MODE_LEGACY));
            } else {
                builder.setMessage(Html.fromHtml(getString(R.string.could_not_make_a_decimal_value) + ":<br>** I N/D **<br>I= " + (i.length() > 9 ? "<font color='#ff0000'>" + i + "</font>" : i) + "<br>N= " + (n.length() > 16 ? "<font color='#ff0000'>" + n + "</font>" : n) + "<br>D= " + (d.length() > 16 ? "<font color='#ff0000'>" + d + "</font>" : d)));
            }

            builder.setPositiveButton("OK", null);
            builder.show();

            return false;
        }
    }

    /**
     * The value must parse as an int before any check runs. It is sent as text followed by a
     * newline.
     */
    public final void sendValue(String result) {
        int value = Integer.parseInt(result);
        // Reject values outside the configured bounds
        if (prefs.getBoolean("minMaxSwitchBool", true) && !result.equals("-0")) {
            if (value > prefs.getInt("maxPosEditTextInt", 200) || value < prefs.getInt("maxNegEditTextInt", 0)) {
                Toast.makeText(this, R.string.MinMaxBounds, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The newline marks the end of each value on the stream.
        byte[] buffer = (result + '\n').getBytes();
        try {
            socket.getOutputStream().write(buffer);
            Toast.makeText(this, result + getString(R.string.Sent), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getBaseContext(), "Device not connected", Toast.LENGTH_SHORT).show();
        }
    }

    public void setFractions(ArrayList<FractionParts> fractions) {
        this.fractions = fractions;
    }

    /**
     * Nothing is shown while canShowStatus is false.
     */
    public final void showMessage(String message, String response) {
        if (canShowStatus) {
            statusView.setText(message); // Temporarily show
            scheduleTitleRefresh(60000);
        }
    }
}
