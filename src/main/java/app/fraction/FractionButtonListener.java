/*
 * Reads a mixed number from three text fields (whole, numerator, denominator) and, on each click,
 * rewrites them to a neighbouring multiple of 1/N, where N comes from a twelve-entry table picked
 * by modeIndex. The constructor derives one table entry from a decimal digit string. onClick has
 * three paths: it seeds empty fields, fills an incomplete fraction from the whole number, or
 * normalises signs, carries an improper fraction and scans i/N for the next step. The paths that
 * write the fields end by asking the activity to recalculate when its Bluetooth socket is
 * connected and the bumpSendSwitchBool preference (default true) is on. The latter two paths also
 * call validateInputs first.
 */
package app.fraction;

import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.EditText;

import com.zenteren.decimalfractionincf.MainActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class FractionButtonListener implements View.OnClickListener {
    /**
     * Numerator written when the whole field is empty and the fraction is incomplete; the
     * constructor always replaces this default.
     */
    public String initialText = "0";
    public EditText wholeField;
    public EditText numeratorField;
    public EditText denominatorField;
    public EditText sourceField;
    /**
     * Index into the denominator table built in onClick: 0 to 5 give 4 to 128, 6 to 9 give 10 to
     * 10000, 10 gives decimalDenominator and 11 gives customBase; any value outside 0 to 11 makes
     * the table lookup throw.
     */
    public int modeIndex;
    public MainActivity activity;
    /**
     * Table entry for mode 11; it must parse as an int, because onClick runs Integer.parseInt on
     * the selected entry when it builds numerators and step values.
     */
    public String customBase;
    /**
     * Table entry for mode 10: the reduced denominator of the decimal digits given to the
     * constructor, kept as a string.
     */
    public String decimalDenominator;


    /**
     * startNumerator is read as the digits after a decimal point: its value over 10 to the power
     * of its length, reduced by the gcd, gives decimalDenominator. For example "25" gives
     * 100/gcd(25,100) = 4, "05" gives 100/5 = 20, "125" gives 1000/125 = 8 and "0" gives 10/10 =
     * 1. A string BigInteger cannot parse makes the constructor throw.
     */
    public FractionButtonListener(String initialText, EditText wholeField, EditText numeratorField, EditText denominatorField, int index, EditText sourceField, int modeIndex, String startNumerator, String customBase, MainActivity activity) {
        this.initialText = initialText;
        this.wholeField = wholeField;
        this.numeratorField = numeratorField;
        this.denominatorField = denominatorField;
        this.sourceField = sourceField;
        this.modeIndex = modeIndex;
        this.customBase = customBase;
        this.activity = activity;

        final BigInteger numerator = new BigInteger(startNumerator);
        final BigInteger denom = BigInteger.TEN.pow(startNumerator.length());
        BigInteger divisor = denom.divide(numerator.gcd(denom));
        decimalDenominator = divisor.toString();
    }

    @Override
    public void onClick(View v) {
        if (wholeField.getText().toString().equals("-") && numeratorField.getText().toString().equals("") && denominatorField.getText().toString().equals(""))
            wholeField.setText(""); // drop a leftover lone minus sign
        if (wholeField.getText().toString().equals("-0") && numeratorField.getText().toString().equals("") && denominatorField.getText().toString().equals(""))
            wholeField.setText(""); // drop a leftover "-0"
        // The selected entry is both the denominator written into the field and N in the i/N step
        // values, so every entry must parse as an int for the loops and the numerator fill below.
        String[] maxByMode = new String[] {"4", "8", "16", "32", "64", "128", "10", "100", "1000", "10000", decimalDenominator, customBase};
        BigDecimal maxByModeBD = new BigDecimal(maxByMode[modeIndex]);
        BigDecimal wholeBD, numerBD, denomBD;
        // Whole field empty with an incomplete fraction: there is nothing to step from, so the
        // fields are seeded and the method returns without calling validateInputs.
        if (wholeField.getText().toString().equals("") && (numeratorField.getText().toString().equals("") || denominatorField.getText().toString().equals(""))) {
            // jump to the denominator field, seeding the numerator with initialText and the denominator with the mode's maximum
            numeratorField.setText(initialText);
            denominatorField.setText(maxByMode[modeIndex]);
            denominatorField.requestFocus();
            denominatorField.setSelection(denominatorField.getText().toString().length());
            // Recalculation is pushed only while a socket exists and is connected, and only if the
            // preference is on (true when unset); the same check closes the other two exits.
            BluetoothSocket socket = activity.bluetoothSocket;
            if ((socket != null) && socket.isConnected()) {
                boolean bumpSendSwitch = activity.prefs.getBoolean("bumpSendSwitchBool", true);
                if(bumpSendSwitch) activity.recalculate();
            }
            return;
        }

        boolean wholeIsNegative = wholeField.getText().toString().equals("-");
        // a lone minus in the whole field carries the sign over to the numerator
        if (wholeIsNegative)
        {
            wholeBD = new BigDecimal("0");
            // An empty or lone-minus numerator reads as 0; otherwise a minus is prefixed, so whole
            // "-" with numerator "3" gives whole 0 and numerator -3.
            numerBD = new BigDecimal((numeratorField.getText().toString().matches("-?") ? "0" : "-" + numeratorField.getText().toString()));
        }
        else
        {
            wholeBD = new BigDecimal((wholeField.getText().toString().equals("") ? "0" : wholeField.getText().toString()));
            numerBD = new BigDecimal((numeratorField.getText().toString().matches("-?") ? "0" : numeratorField.getText().toString()));
        }
        // A lone minus in the numerator or denominator reads as 0, like an empty field.
        denomBD = new BigDecimal((!denominatorField.getText().toString().matches("-?") ? denominatorField.getText().toString() : "0"));
        // Whole number present but fraction incomplete: the whole number is split so that a
        // fraction of N-1 over N, or 1 over N, appears, and then the method returns.
        if (numeratorField.getText().toString().equals("") || denominatorField.getText().toString().equals(""))
        {
            if (wholeBD.compareTo(BigDecimal.ZERO) >= 0)
            {
                activity.inputState = 99;
                // The switch below writes the numerator as N-1 for the current mode; for modes 10
                // and 11 it is derived from decimalDenominator or customBase, so
                // decimalDenominator "20" gives 19.
                numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? String.valueOf(Integer.parseInt(maxByMode[modeIndex]) - 1) : ("-" + (Integer.parseInt(maxByMode[modeIndex]) - 1)));
                switch (modeIndex) {
                    case 0:
                        numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? "3" : "-3");
                        break;
                    case 1:
                        numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? "7" : "-7");
                        break;
                    case 2:
                        numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? "15" : "-15");
                        break;
                    case 3:
                        numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? "31" : "-31");
                        break;
                    case 4:
                        numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? "63" : "-63");
                        break;
                    case 5:
                        numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? "127" : "-127");
                        break;
                    case 6:
                        numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? "9" : "-9");
                        break;
                    case 7:
                        numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? "99" : "-99");
                        break;
                    case 8:
                        numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? "999" : "-999");
                        break;
                    case 9:
                        numeratorField.setText(wholeBD.compareTo(BigDecimal.ZERO) >= 0 ? "9999" : "-9999");
                        break;
                    case 10:
                        String numerator;
                        if (wholeBD.compareTo(BigDecimal.ZERO) < 0) {
                            numerator = "-" + (Integer.parseInt(decimalDenominator) - 1);
                        } else {
                            numerator = String.valueOf(Integer.parseInt(decimalDenominator) - 1);
                        }
                        numeratorField.setText(numerator);
                        break;
                    case 11:
                        String numerator2;
                        if (wholeBD.compareTo(BigDecimal.ZERO) < 0) {
                            numerator2 = "-" + (Integer.parseInt(customBase) - 1);
                        } else {
                            numerator2 = String.valueOf(Integer.parseInt(customBase) - 1);
                        }
                        numeratorField.setText(numerator2);
                        break;
                }
                // One is taken from the whole number to fund the N-1 over N fraction: whole 3 in
                // mode 0 becomes 2 3/4, and whole 1 leaves the whole field blank beside 3/4.
                wholeField.setText(wholeBD.compareTo(BigDecimal.ONE) != 0 ? wholeBD.subtract(new BigDecimal("1")).toString() : "");
            }
            else
            {
                // A negative whole number keeps its value and gets 1 over N beside it, so -3 in
                // mode 0 becomes -3 1/4.
                numeratorField.setText((wholeBD.compareTo(BigDecimal.ZERO) != 0 ? "1" : "-1"));
            }
            // inputState stays 99 while the numerator and whole fields are written and is set back
            // to 1 before the denominator is written.
            activity.inputState = 1;
            denominatorField.setText(maxByMode[modeIndex]);
            denominatorField.requestFocus();
            denominatorField.setSelection(denominatorField.getText().toString().length());
            activity.validateInputs();

            BluetoothSocket socket = activity.bluetoothSocket;
            if ((socket != null) && socket.isConnected()) {
                boolean bumpSendSwitch = activity.prefs.getBoolean("bumpSendSwitchBool", true);
                if(bumpSendSwitch) activity.recalculate();
            }
            return;
        }

        // A zero denominator has no value to step from.
        if (denomBD.compareTo(BigDecimal.ZERO) == 0) return;

        // Signs are taken off all three parts so that the carry and the step search work on
        // magnitudes; the flags record them for the sign rules below.
        Boolean wholeSign = false, numerSign = false, denomSign = false;

        if (wholeBD.compareTo(BigDecimal.ZERO) < 0) {
            wholeBD = wholeBD.multiply(new BigDecimal("-1"));
            wholeSign = true;
        }
        if (numerBD.compareTo(BigDecimal.ZERO) < 0) {
            numerBD = numerBD.multiply(new BigDecimal("-1"));
            numerSign = true;
        }
        if (denomBD.compareTo(BigDecimal.ZERO) < 0) {
            denomBD = denomBD.multiply(new BigDecimal("-1"));
            denomSign = true;
        }

        // carry improper fractions over into the whole number
        if ((numerBD.compareTo(denomBD) >= 0) && (wholeBD.compareTo(BigDecimal.ZERO) >= 0))
        {
            // Each pass moves one denominator's worth into the whole number, so whole 1 with 7/4
            // becomes 2 3/4 after one pass; the number of passes equals numerator divided by
            // denominator, rounded down.
            while (numerBD.compareTo(denomBD) >= 0) {
                numerBD = numerBD.subtract(denomBD);
                wholeBD = wholeBD.add((BigDecimal.ONE));
            }
        }

        // The whole number gets back its own sign before the fraction's sign is applied.
        if (wholeSign) {
            wholeBD = wholeBD.multiply(new BigDecimal("-1"));
        }

        // The fraction counts as negative when exactly one of numerator and denominator was
        // negative. With a positive whole number that sign moves to the whole (2 with -1/4 gives
        // whole -2, numerator 1); with a zero whole it goes on the numerator (3 over -4 becomes
        // -3/4). With a negative whole number, a negative numerator or denominator keeps its own
        // sign.
        if (((numerSign && !denomSign) || (!numerSign && denomSign)) && (wholeBD.compareTo(BigDecimal.ZERO) > 0)) {
            // the fraction's sign goes onto a positive whole number
            wholeBD = wholeBD.multiply(new BigDecimal("-1"));
        } else if (((numerSign && !denomSign) || (!numerSign && denomSign)) && (wholeBD.compareTo(BigDecimal.ZERO) == 0)) {
            // numerator and denominator of different signs with a zero whole number: the numerator carries the sign
            numerBD = numerBD.multiply(new BigDecimal("-1"));
        } else if (numerSign && !denomSign) {
            numerBD = numerBD.multiply(new BigDecimal("-1"));
        } else if (denomSign && !numerSign) {
            denomBD = denomBD.multiply(new BigDecimal("-1"));
        }

        // The branch depends on the sign of whole plus fraction, computed to 15 decimal places:
        // zero or less takes the next larger fraction magnitude, above zero the next smaller one.
        if (wholeBD.add(numerBD.divide(denomBD, 15, RoundingMode.HALF_UP)).compareTo(BigDecimal.ZERO) <= 0) {
            BigDecimal val = numerBD.abs().divide(denomBD.abs(), 15, RoundingMode.HALF_UP);
            String numStr, denStr;

            // smallest step of the mode's denominator above the current fraction
            for (int i = 1; i <= Integer.parseInt(maxByMode[modeIndex]); ++i) {
                BigDecimal newVal = BigDecimal.valueOf(i).divide(maxByModeBD, 15, RoundingMode.HALF_UP);
                if (newVal.compareTo(val) > 0) {
                    // Found a number larger than the standing value
                    BigInteger commonDivisor = BigInteger.valueOf(i).gcd(new BigInteger(maxByMode[modeIndex]));
                    // i/g equals N/g only when i equals N, meaning the next step is a whole unit,
                    // so -2 3/4 in mode 0 becomes -3 with the fraction fields cleared and focus on
                    // the whole field.
                    if (BigInteger.valueOf(i).divide(commonDivisor).compareTo(new BigInteger(maxByMode[modeIndex]).divide(commonDivisor)) == 0) {
                        // the fraction reached one whole: clear it and step the whole number down
                        activity.inputState = 99;
                        numeratorField.setText("");
                        denominatorField.setText("");
                        activity.inputState = 1;
                        wholeField.setText((wholeBD.subtract(BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0) ? "" : (wholeBD.subtract(BigDecimal.ONE).toString()));
                        wholeField.requestFocus();
                        wholeField.setSelection(wholeField.getText().toString().length());
                        break;
                    }
                    // Numerator and denominator are reduced by gcd(i, N), so i = 6 in mode 1 (N =
                    // 8) gives 3/4.
                    numStr = BigInteger.valueOf(i).divide(commonDivisor).toString();
                    denStr = new BigInteger(maxByMode[modeIndex]).divide(commonDivisor).toString();

                    // Signs go onto the fraction fields only when there is no whole number;
                    // otherwise the whole field carries the sign.
                    if ((numerBD.compareTo(BigDecimal.ZERO) < 0) && (wholeBD.compareTo(BigDecimal.ZERO) == 0))
                        numStr = "-" + numStr;
                    if ((denomBD.compareTo(BigDecimal.ZERO) < 0) && (wholeBD.compareTo(BigDecimal.ZERO) == 0))
                        denStr = "-" + denStr;

                    activity.inputState = 99;
                    wholeField.setText(wholeBD.compareTo(BigDecimal.ZERO) != 0 ? wholeBD.toString() : "");
                    numeratorField.setText(numStr);
                    activity.inputState = 1;
                    denominatorField.setText(denStr);
                    denominatorField.requestFocus();
                    denominatorField.setSelection(denominatorField.getText().toString().length());
                    break;
                }
            }
        } else {
            // Magnitude of the fraction; the whole number's sign is already on wholeBD.
            BigDecimal val = numerBD.abs().divide(denomBD.abs(), 15, RoundingMode.HALF_UP);
            String numStr, denStr;
            // A zero fraction borrows one from the whole number, so the step lands below it.
            if (val.compareTo(BigDecimal.ZERO) == 0) {
                wholeBD = wholeBD.subtract(BigDecimal.ONE);
                val = BigDecimal.ONE;
            }

            // largest step of the mode's denominator below the current fraction
            for (int i = Integer.valueOf(maxByMode[modeIndex]); i >= 0; --i) {
                BigDecimal newVal = BigDecimal.valueOf(i).divide(maxByModeBD, 15, RoundingMode.HALF_UP);
                if (newVal.compareTo(val) < 0) {
                    BigInteger commonDivisor = BigInteger.valueOf(i).gcd(new BigInteger(maxByMode[modeIndex]));
                    if (BigInteger.valueOf(i).divide(commonDivisor).compareTo(new BigInteger(maxByMode[modeIndex]).divide(commonDivisor)) == 0) {
                        // the fraction reached one whole: clear it and step the whole number down
                        activity.inputState = 99;
                        numeratorField.setText("");
                        denominatorField.setText("");
                        activity.inputState = 1;
                        wholeField.setText((wholeBD.subtract(BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0) ? "" : (wholeBD.subtract(BigDecimal.ONE).toString()));
                        wholeField.requestFocus();
                        wholeField.setSelection(wholeField.getText().toString().length());
                        break;
                    }
                    // 2 1/4 in mode 0 reaches i = 0, where gcd(0, 4) = 4 gives 0/1, and both
                    // fraction fields are then left blank by the checks below.
                    numStr = BigInteger.valueOf(i).divide(commonDivisor).toString();
                    denStr = new BigInteger(maxByMode[modeIndex]).divide(commonDivisor).toString();

                    // a zero numerator and a denominator of one are shown as empty fields
                    if ((numerBD.compareTo(BigDecimal.ZERO) < 0) && (wholeBD.compareTo(BigDecimal.ZERO) == 0))
                        numStr = "-" + numStr;
                    else if (BigInteger.valueOf(i).divide(commonDivisor).compareTo(BigInteger.ZERO) == 0)
                        numStr = "";
                    if ((denomBD.compareTo(BigDecimal.ZERO) < 0) && (wholeBD.compareTo(BigDecimal.ZERO) == 0))
                        denStr = "-" + denStr;
                    else if (new BigInteger(maxByMode[modeIndex]).divide(commonDivisor).compareTo(BigInteger.ONE) == 0)
                        denStr = "";

                    activity.inputState = 99;
                    numeratorField.setText(numStr);
                    denominatorField.setText(denStr);
                    activity.inputState = 1;
                    // A zero whole number is shown as a blank field; when the denominator came out
                    // blank, focus goes to the whole field instead of the denominator.
                    wholeField.setText(wholeBD.compareTo(BigDecimal.ZERO) == 0 ? "" : wholeBD.toString());
                    if (denominatorField.getText().toString().equals("")) {
                        wholeField.requestFocus();
                        wholeField.setSelection(wholeField.getText().toString().length());
                    } else {
                        denominatorField.requestFocus();
                        denominatorField.setSelection(denominatorField.getText().toString().length());
                    }
                    break;
                }
            }
        }

        // Reached only by the two stepping paths; the zero-denominator exit returns before both
        // this call and the Bluetooth push.
        activity.validateInputs();

        BluetoothSocket socket = activity.bluetoothSocket;
        if ((socket != null) && socket.isConnected()) {
            boolean bumpSendSwitch = activity.prefs.getBoolean("bumpSendSwitchBool", true);
            if(bumpSendSwitch) activity.recalculate();
        }
    }
}
