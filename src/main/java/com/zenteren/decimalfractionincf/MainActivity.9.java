package com.zenteren.decimalfractionincf;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import b.b.k.d;

import app.fraction.BluetoothStateReceiver;
import app.fraction.Fraction;
import app.fraction.FractionParts;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends d
        implements View.OnTouchListener, View.OnClickListener {

    public ArrayList<FractionParts> fractions;
    public ArrayList<Fraction> entries;
    public SharedPreferences prefs;
    public String inputText;
    public int mode;
    public int inputState2;
    public int storedCount;
    public int storedIndex;
    public boolean connectionActive;
    public boolean connectionFailed;
    public boolean dialogPending;
    public Boolean recurringFlag;                                   // This is set when a number is recurring
    public EditText auxField;
    public BroadcastReceiver deviceSelectedReceiver;
    public EditText numeratorInput;
    public BluetoothStateReceiver bondReceiver;
    public EditText denominatorInput;
    public BroadcastReceiver aclReceiver;
    public EditText decimalField;
    public IntentFilter receiverFilter;
    public EditText wholeInput;
    public boolean isNegative = false;                              // Sign of the value in the decimal field
    public boolean fractionMode = true;                             // to show if whole value is in separate edit box
    public boolean calculated = false;
    public String greenFontTag = "<font color='#009f00'>";          // HTML tag for green text
    public BluetoothDevice device2 = null;
    public int connectAttempts = 0;
    public String historyText = "";
    public String detail = "";

    public void recalculate() {

        double val2;
        // The count starts from connectAttempts and is then scaled by the value in the entry
        // fields.
        int stepsPerUnit = connectAttempts;
        String send = "0";
        // Convert the steps per unit when the unit setting differs from the mode
        if (mode == 0
                    && prefs.getInt("stepsPerUnitSpinnerInt", 0) == 1) {
            // Rounded rather than truncated, so 10 gives 25.4 and becomes 25, and 3 gives 7.62 and
            // becomes 8.
            val2 = (double) stepsPerUnit * 2.54;
            stepsPerUnit = (int) Math.round(val2);
        } else if (mode == 1
                    && prefs.getInt("stepsPerUnitSpinnerInt", 0) == 0) {
            val2 = (double) stepsPerUnit / 2.54;
            stepsPerUnit = (int) Math.round(val2);
        }

        double d1;
        double d2;
        double d3;

        if (!wholeInput.getText().toString().equals("") && !numeratorInput.getText().toString().equals("")
                && !denominatorInput.getText().toString().equals("")) {
            // If both whole and fraction parts needed
            if (Integer.parseInt(wholeInput.getText().toString()) >= 0) {
                d1 = Double.valueOf(wholeInput.getText().toString());
                d2 = Double.valueOf(numeratorInput.getText().toString())
                        / Double.valueOf(denominatorInput.getText().toString());
                d3 = d1 + d2;
            } else {
                d1 = Double.valueOf(wholeInput.getText().toString());
                d2 = Double.valueOf(numeratorInput.getText().toString())
                        / Double.valueOf(denominatorInput.getText().toString());
                d3 = d1 - d2;
            }
            // The compound assignment narrows back to int by truncating toward zero, so 3 steps
            // times 1.5 gives 4, and 100 times 1.75 gives 175.
            stepsPerUnit *= d3;
            send = String.valueOf(stepsPerUnit);
        } else if (!wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("")
                && denominatorInput.getText().toString().equals("")) {
            // If just whole part used
            d3 = Double.valueOf(wholeInput.getText().toString());
            stepsPerUnit *= d3;
            send = String.valueOf(stepsPerUnit);
        } else if (wholeInput.getText().toString().equals("") && !numeratorInput.getText().toString().equals("")
                && !denominatorInput.getText().toString().equals("")) {
            // If just fraction part used
            d3 = Double.valueOf(numeratorInput.getText().toString())
                    / Double.valueOf(denominatorInput.getText().toString());
            stepsPerUnit *= d3;
            send = String.valueOf(stepsPerUnit);
        } else if (wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("-")
                && denominatorInput.getText().toString().equals("")) {
            // Just - sign in numerator
            send = "-0";
        } else if (wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("")
                && denominatorInput.getText().toString().equals("")) {
            // Cleared: the value sent stays 0
            decimalField.getText().toString().equals("0");
        }

        // Reached on every path. When no branch sets it, "0" is sent.
        sendValue(send);
    }

    public final String[] parseSavedData() {
        // Each saved row holds four fields separated by zero-width spaces
        if (inputText == null || inputText.equals("")) return new String[0];
        String[] allRows = inputText.split("\n"); // Puts all the saved records in separate elements
        String[] savedList = new String[allRows.length];
        fractions = new ArrayList<>();
        // Rows are written into savedList from the last index down and prepended to fractions, so
        // both end up in reverse text order: rows A, B, C give C, B, A.
        int rows = allRows.length - 1;
        for (String value : allRows) {
            String[] visibleParts = value.split("\u200b");
            String defaultText =
                    savedList[rows] = visibleParts[0].replaceAll("\u200b", "");
            // Each row must split into at least four parts, or indexing throws.
            String [] parts = {
                    visibleParts[0].replaceAll("\u200b", ""),
                    visibleParts[1].replaceAll("\u200b", ""),
                    visibleParts[2].replaceAll("\u200b", ""),
                    visibleParts[3].replaceAll("\u200b", ""),
            }; // We have all 4 fields for the Row
            FractionParts fr = new FractionParts(defaultText,parts[1],parts[2],parts[3]);
            fractions.add(0,fr);
            rows--;
        }
        return savedList;
    }

    public ArrayList<FractionParts> getRows() {
        return fractions;
    }

    public ArrayList<? extends Parcelable> getHistoryItems(){
        return entries;
    }

    /*  Reads the texts of the input fields
     */
    public final void readFieldTexts(){
         String[] outputData = new String[4];
        outputData[0] = wholeInput.getText().toString();
        outputData[1] = numeratorInput.getText().toString();
        outputData[2] = denominatorInput.getText().toString();
        outputData[3] = auxField.getText().toString();
    }

    /*
     * returns the field's digits as a Long, ignoring any minus sign; blank or "-" gives 0
     */
    public final Long parseLongField(EditText field) {
        // Every minus sign is removed, so "-12" gives 12.
        return (!field.getText().toString().equals("") && !field.getText().toString().equals("-"))
                ? Long.parseLong(field.getText().toString().replaceAll("-", "")) : 0L;
    }

    /* Get the field as a BigDecimal, ignoring blanks or just the "-" */
    public final BigDecimal parseBigDecimal(EditText field) {
        if (field.getText().toString().matches("-*\\d+")) {
            return new BigDecimal(field.getText().toString());
        }
        // A non-integer or blank denominator becomes 1, so division by it stays defined. Other
        // fields become 0.
        return  (field == denominatorInput)
                 ? new BigDecimal("1.0") // denominator field
                 : new BigDecimal("0.0") ;  // other fields
    }

    public final void reformatFields() {
        // The text is reformatted in case number of characters changed
        decimalField.setText(decimalField.getText().toString());
        // Unboxing throws if recurringFlag is null. When recurring, the caret goes before the last
        // character.
        int i = recurringFlag
                ? decimalField.getText().length() -1
                : decimalField.getText().length() ;
        decimalField.setSelection(i);

        String wn;
        // Drops the fractional digits and zero-width spaces but keeps the sign, so "-3.25" gives
        // -3.
        Long wholeNumber = Long.parseLong(decimalField.getText().toString()
                .replaceAll("\\.\\d*","").replaceAll("\u200b" ,""));
        Long denominator = (!denominatorInput.getText().toString().equals("") )
                  ? Long.parseLong(denominatorInput.getText().toString())
                  : 1L;
        // The numerator counts as zero when it is blank or all zeros, or once calculated is set.
        Long numerator = (numeratorInput.getText().toString().replaceAll("^0+","").equals("") || calculated)
                  ? 0L
                  : Long.parseLong(numeratorInput.getText().toString());
        int state2 = inputState2;
        // The previous state is saved, held at 99 while the fields are rewritten, and restored
        // after the rewrite.
        inputState2 = 99;
        if (recurringFlag) {
           int n2 = decimalField.getText().length() - 1;
           decimalField.setSelection(n2);
            // A recurring block of only nines moves the whole part one step away from zero
            String recurringDigits = decimalField.getText().toString()
                    .replaceAll("\\-*\\d*\\.","").replaceAll("\u200b", "");
            // 2.999… equals 3, so the whole part moves away from zero. A negative value such as
            // -2.999… gives -3.
            if (recurringDigits.matches("[9]+")) {
              wholeNumber = isNegative ? wholeNumber - 1 : wholeNumber + 1;
           }
        }

        long numer;
        // With whole 2, denominator 4 and numerator 1, this gives 9. When negative, whole -2 gives
        // -8 plus -1, which is -9.
        numer = (wholeNumber * denominator)
                + (isNegative ? -numerator : numerator);
        // Without a separate whole box, the whole part is merged into the numerator as an improper
        // fraction, for example 9/4, and the whole field is cleared.
        if (!fractionMode) {
            wn = String.format(Locale.ROOT, "%d", numer);
            numeratorInput.setText(wn);
            denominatorInput.setText(String.format(Locale.ROOT, "%d", denominator));
            wholeInput.setText("");
        } else {
            numeratorInput.setText(String.format(Locale.ROOT,"%d",numerator));
            denominatorInput.setText(String.format(Locale.ROOT,"%d", denominator));
        }
        readFieldTexts();
        inputState2 = state2;
    }

    public class ConnectionListener implements c.b.a.b.a.e {
        public ConnectionListener() {}

        @Override
        public void a(int state) {
            // Each callback does nothing once the activity is finishing, so no fields change and
            // no dialog is shown.
            if (MainActivity.this.isFinishing()) {
                return;
            }
            MainActivity activity = MainActivity.this;
            // Marks the connection as not active and not failed, with a dialog pending, before
            // showing dialog 1.
            activity.connectionActive = false;
            activity.connectionFailed = false;
            activity.dialogPending = true;
            activity.showDialog(1);
        }

        @Override
        public void b(int state) {
            if (MainActivity.this.isFinishing()) {
                return;
            }
            MainActivity activity = MainActivity.this;
            activity.connectionActive = true;
            activity.connectionFailed = false;
            activity.dialogPending = true;
        }

        @Override
        public void c(int state) {
            if (MainActivity.this.isFinishing()) {
                return;
            }
            MainActivity activity = MainActivity.this;
            activity.connectionActive = true;
            activity.connectionFailed = false;
            // Unlike a, this clears the pending flag before showing dialog 1.
            activity.dialogPending = false;
            activity.showDialog(1);
        }
    }
}
