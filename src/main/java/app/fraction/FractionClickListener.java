/*
 * Steps a mixed number held in three text fields (whole, numerator, denominator) to the next or
 * previous multiple of 1/radix when a view is clicked, with the radix taken from a fixed table or
 * from two per-instance strings. onClick reads the fields, fills blanks with defaults, strips
 * signs into flags, folds an improper fraction into the whole part, puts the signs back, then
 * scans candidate numerators over the radix and writes the reduced result to the fields. Each path
 * that writes ends by calling validateInputs on the activity and, when its Bluetooth socket is
 * connected and the bumpSendSwitchBool preference is on (default true), recalculate.
 */
package app.fraction;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.zenteren.decimalfractionincf.MainActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class FractionClickListener implements View.OnClickListener {
  public Context context;
  /**
   * Denominator of the digits in fract read as a decimal fraction, in lowest terms: fract "25"
   * gives 25/100 with gcd 25, so "4", and fract "125" gives 125/1000, so "8".
   */
  public String reducedDenominator;
  /**
   * Written into the numerator when the whole field is blank and a fraction field is blank.
   */
  public String defaultText = "0";
  public EditText wholeField;
  public EditText numeratorField;
  public EditText denominatorField;
  public EditText sourceField;
  public MainActivity activity;

  /**
   * Index into the radix table built in onClick: 0 to 9 pick fixed radices, 10 picks
   * reducedDenominator and 11 picks customRadix.
   */
  public int baseIndex = 0;

  /**
   * Recomputed from sourceField on every click, so the constructor's value lasts only until the
   * first click.
   */
  public boolean negative;

  /**
   * Must hold a whole number when selected, since the chosen radix is parsed with Integer.parseInt
   * and BigInteger.
   */
  public String customRadix;


  public FractionClickListener(String text, EditText whole, EditText numerator, EditText denominator, int position, EditText source,
                               int base, boolean minus, String fract, String customRad,
                               MainActivity activity) {
    this.context = context;
    defaultText = text;
    wholeField = whole;
    numeratorField = numerator;
    denominatorField = denominator;
    sourceField = source;
    baseIndex = base;
    negative = minus;
    customRadix = customRad;
    this.activity = activity;

    // fract is read as the digits after a decimal point, and its length sets the power of ten.
    BigInteger bigA = new BigInteger(fract);
    BigInteger bigB = new BigInteger("10").pow(fract.length());

    BigInteger g = bigA.gcd(bigB);

    reducedDenominator = bigB.divide(g).toString();
  }


  @Override
  public void onClick(View v) {


    // A whole field holding only "-" or "-0" with both fraction fields blank is cleared, so the
    // next check treats it as empty.
    if (wholeField.getText().toString().equals("-") && (numeratorField.getText().toString().equals("") && denominatorField.getText().toString().equals("")))
      wholeField.setText("");
    if (wholeField.getText().toString().equals("-0") && (numeratorField.getText().toString().equals("") && denominatorField.getText().toString().equals("")))
      wholeField.setText("");


    if (sourceField.getText().toString().contains("-")) negative = true;
    else negative = false;


    // Built on each click so the current reducedDenominator and customRadix are used; display is
    // the chosen radix, used as the divisor for candidate steps.
    String[] radixArray = {"4", "8", "16", "32", "64", "128", "10", "100", "1000", "10000", reducedDenominator, customRadix};

    BigDecimal display = new BigDecimal(radixArray[baseIndex]);


    // With no whole part and an incomplete fraction, a fresh fraction defaultText over the radix
    // is started.
    if (wholeField.getText().toString().equals("") && (numeratorField.getText().toString().equals("") || denominatorField.getText().toString().equals(""))) {

      // inputState is 99 while the earlier fields are written and is set to 1 just before the last
      // write.
      activity.inputState = 99;
      numeratorField.setText(defaultText);

      activity.inputState = 1;
      denominatorField.setText(radixArray[baseIndex]);

      denominatorField.requestFocus();
      denominatorField.setSelection(denominatorField.getText().toString().length());

      activity.validateInputs();
      if (activity.bluetoothSocket != null) {
        if (activity.bluetoothSocket.isConnected()) {
          if (activity.prefs.getBoolean("bumpSendSwitchBool", true)) {
            activity.recalculate();
          }
        }
      }
      return;
    }

    BigDecimal whole;
    BigDecimal numerator;
    BigDecimal denominator;


    // A whole of just "-" means a negative fraction with no whole part, so the sign moves onto the
    // numerator: "-" with "3" becomes 0 and -3.
    if (wholeField.getText().toString().equals("-")) {
      whole = new BigDecimal("0");
      numerator = new BigDecimal((numeratorField.getText().toString().matches("-?") ? "0" : "-" + numeratorField.getText().toString()));
    } else {
      whole = new BigDecimal((wholeField.getText().toString().equals("") ? "0" : wholeField.getText().toString()));
      numerator = new BigDecimal((numeratorField.getText().toString().matches("-?") ? "0" : numeratorField.getText().toString()));
    }
    // A lone minus in the numerator or denominator reads as 0, like an empty field.
    denominator = new BigDecimal((denominatorField.getText().toString().matches("-?") ? "0" : denominatorField.getText().toString()));


    // A whole is given but the fraction is incomplete. A whole >= 0 gets numerator 1 over the
    // radix (-1 when the whole is 0); a negative whole moves one unit into the fraction, so whole
    // "-3" at radix 8 becomes "-2" with 7/8, and "-1" becomes a blank whole.
    if (numeratorField.getText().toString().equals("") || denominatorField.getText().toString().equals("")) {

      if (whole.compareTo(BigDecimal.ZERO) >= 0) {
        activity.inputState = 99;
        numeratorField.setText(whole.compareTo(BigDecimal.ZERO) == 0 ? "-1" : "1");
        activity.inputState = 1;
        denominatorField.setText(radixArray[baseIndex]);
      } else {
        activity.inputState = 99;
        // The numerator keeps a minus only when the source is negative and the whole was "-1", so
        // the sign still shows after the whole is blanked.
        numeratorField.setText(whole.compareTo(BigDecimal.ZERO) >= 0 ? String.valueOf(Integer.parseInt(radixArray[baseIndex]) - 1) : (negative && wholeField.getText().toString().equals("-1") ? "-" + (Integer.parseInt(radixArray[baseIndex]) - 1) : String.valueOf(Integer.parseInt(radixArray[baseIndex]) - 1)));
        wholeField.setText(whole.compareTo(BigDecimal.valueOf(-1)) == 0 ? "" : whole.add(new BigDecimal("1")).toString());
        activity.inputState = 1;
        denominatorField.setText(radixArray[baseIndex]);

      }

      denominatorField.requestFocus();
      denominatorField.setSelection(denominatorField.getText().toString().length());

      activity.validateInputs();
      if (activity.bluetoothSocket != null) {
        if (activity.bluetoothSocket.isConnected()) {
          if (activity.prefs.getBoolean("bumpSendSwitchBool", true))
            activity.recalculate();
        }
      }
      return;
    }

    // A zero denominator has no value to step from.
    if (denominator.compareTo(BigDecimal.ZERO) == 0) return;

    // Signs are stripped into these flags so the folding and the scans below work on magnitudes.
    Boolean halfwhole = false;
    Boolean halfnume = false;
    Boolean halfdeno = false;

    if (whole.compareTo(BigDecimal.ZERO) < 0) {
      whole = whole.multiply(new BigDecimal("-1"));
      halfwhole = true;
    }

    if (numerator.compareTo(BigDecimal.ZERO) < 0) {
      numerator = numerator.multiply(new BigDecimal("-1"));
      halfnume = true;
    }

    if (denominator.compareTo(BigDecimal.ZERO) < 0) {
      denominator = denominator.multiply(new BigDecimal("-1"));
      halfdeno = true;
    }

    // Folds an improper fraction into the whole: 1 and 10/8 becomes 2 and 2/8, leaving the
    // numerator below the denominator.
    if (numerator.compareTo(denominator) >= 0 && whole.compareTo(BigDecimal.ZERO) >= 0) {

      while (numerator.compareTo(denominator) >= 0) {
        numerator = numerator.subtract(denominator);
        whole = whole.add(BigDecimal.ONE);

      }

    }

    if (halfwhole)
      whole = whole.multiply(new BigDecimal("-1"));

    // When exactly one of numerator and denominator was negative, the sign moves to a positive
    // whole, onto the numerator when the whole is 0, and otherwise stays on the part that carried
    // it.
    if ((halfnume && !halfdeno) || (!halfnume && halfdeno)) {
      if (whole.compareTo(BigDecimal.ZERO) > 0)
        whole = whole.multiply(new BigDecimal("-1"));
      else if (whole.compareTo(BigDecimal.ZERO) == 0)
        numerator = numerator.multiply(new BigDecimal("-1"));
      else if (halfnume)
        numerator = numerator.multiply(new BigDecimal("-1"));
      else
        denominator = denominator.multiply(new BigDecimal("-1"));
    } else if (halfnume && !halfdeno)
      numerator = numerator.multiply(new BigDecimal("-1"));

    // A total at or below zero steps down; above zero steps up.
    if (whole.add(numerator.divide(denominator, 15, RoundingMode.HALF_UP)).compareTo(BigDecimal.ZERO) <= 0) {

      // Scans from the radix down for the largest k with k/radix strictly below the fraction part:
      // whole -1 and 3/8 at radix 8 gives k = 2, written as -1 and 1/4 after dividing by gcd(2, 8)
      // = 2. A zero fraction has no k below it, so the loop ends and the refresh after both
      // branches runs.
      int decrement = Integer.valueOf(radixArray[baseIndex]);

      // Magnitudes are compared here; signs are applied only when the fields are written.
      BigDecimal net = numerator.abs().divide(denominator.abs(), 15, RoundingMode.HALF_UP);

      while (decrement >= 0) {

        if (BigDecimal.valueOf(decrement).divide(display, 15, RoundingMode.HALF_UP).compareTo(net) < 0) {

          // Dividing by the gcd gives lowest terms; k = 0 gives gcd = radix and so 0/1, which is
          // written as blank fields.
          BigInteger gcd = BigInteger.valueOf(decrement).gcd(new BigInteger(radixArray[baseIndex]));

          if (BigInteger.valueOf(decrement).divide(gcd).compareTo(new BigInteger(radixArray[baseIndex]).divide(gcd)) != 0) {
            activity.inputState = 99;

            wholeField.setText(whole.compareTo(BigDecimal.ZERO) == 0 ? "" : whole.toString());
            // A minus is written on the fraction only when the whole is 0; a reduced numerator of
            // 0 or a reduced denominator of 1 is shown blank.
            numeratorField.setText(numerator.compareTo(BigDecimal.ZERO) < 0 && whole.compareTo(BigDecimal.ZERO) == 0 ? "-" + BigInteger.valueOf(decrement).divide(gcd).toString() : BigInteger.valueOf(decrement).divide(gcd).compareTo(BigInteger.ZERO) == 0 ? "" : BigInteger.valueOf(decrement).divide(gcd).toString());
            activity.inputState = 1;
            denominatorField.setText(denominator.compareTo(BigDecimal.ZERO) < 0 && whole.compareTo(BigDecimal.ZERO) == 0 ? "-" + new BigInteger(radixArray[baseIndex]).divide(gcd).toString() : new BigInteger(radixArray[baseIndex]).divide(gcd).compareTo(BigInteger.ONE) == 0 ? "" : new BigInteger(radixArray[baseIndex]).divide(gcd).toString());

            if (wholeField.getText().toString().matches("")) {
              if (!(numeratorField.getText().toString().contains("-") && !denominatorField.getText().toString().contains("-")) && denominatorField.getText().toString().contains("-")) {
                numeratorField.getText().toString().contains("-");
              }
            }

            // A numerator of "-0" comes from k = 0 on a negative numerator with a zero whole, and
            // is blanked with focus moved there.
            if (numeratorField.getText().toString().equals("-0")) {
              numeratorField.setText("");
              numeratorField.requestFocus();
            }

            // Focus goes to the end of the denominator, or to the whole field when the denominator
            // was blanked.
            if (! denominatorField.getText().toString().equals("")){
              denominatorField.requestFocus();
              denominatorField.setSelection(denominatorField.getText().toString().length());
            } else {
              wholeField.requestFocus();
              wholeField.setSelection(wholeField.getText().toString().length());
              }

            activity.validateInputs();
            if (activity.bluetoothSocket != null) {
              if (activity.bluetoothSocket.isConnected()) {
                if (activity.prefs.getBoolean("bumpSendSwitchBool", true)) {
                  activity.recalculate();
                }
              }
            }
            return;

          } else { // Divided by the same GCD value and becomes manipulated to be the same as the original value
            // A candidate that reduces to radix/radix is one full unit: the fraction fields are
            // cleared and the whole is raised by one, with a result of 0 shown blank.
            activity.inputState = 99;

            numeratorField.setText("");
            denominatorField.setText("");

            activity.inputState = 1;

            if (whole.add(BigDecimal.ONE).compareTo(BigDecimal.ZERO ) != 0)
              wholeField.setText(whole.add(BigDecimal.ONE).toString());
              else
            wholeField.setText("");
            wholeField.requestFocus();
            wholeField.setSelection(wholeField.getText().toString().length());


            activity.validateInputs();
            if (activity.bluetoothSocket != null) {
              if (activity.bluetoothSocket.isConnected()) {
                if (activity.prefs.getBoolean("bumpSendSwitchBool", true))
                  activity.recalculate();
              }
            }
            return;

          }

        }

        decrement -= 1;

      }

    } else {
      // Scans from 1 upward for the smallest k with k/radix strictly above the fraction part: 2
      // and 3/8 at radix 8 gives k = 4, and gcd(4, 8) = 4 turns it into 2 and 1/2.
      BigDecimal net = numerator.abs().divide(denominator.abs(), 15, RoundingMode.HALF_UP);

      int increment = 1;

      while (increment <= Integer.parseInt(radixArray[baseIndex])) {

        if (BigDecimal.valueOf(increment).divide(display, 15, RoundingMode.HALF_UP).compareTo(net) > 0) {

          BigInteger gcd = BigInteger.valueOf(increment).gcd(new BigInteger(radixArray[baseIndex]));

          if (BigInteger.valueOf(increment).divide(gcd).compareTo(new BigInteger(radixArray[baseIndex]).divide(gcd)) != 0) {
            activity.inputState = 99;

            wholeField.setText(whole.compareTo(BigDecimal.ZERO) == 0 ? "" : whole.toString());
            // Unlike the downward step, a reduced numerator of 0 or denominator of 1 is written as
            // the number itself, not blank.
            numeratorField.setText(numerator.compareTo(BigDecimal.ZERO) < 0 && whole.compareTo(BigDecimal.ZERO) == 0 ? "-" + BigInteger.valueOf(increment).divide(gcd).toString() : BigInteger.valueOf(increment).divide(gcd).toString());
            activity.inputState = 1;
            denominatorField.setText(denominator.compareTo(BigDecimal.ZERO) < 0 && whole.compareTo(BigDecimal.ZERO) == 0 ? "-" + new BigInteger(radixArray[baseIndex]).divide(gcd).toString() : new BigInteger(radixArray[baseIndex]).divide(gcd).toString());

            denominatorField.requestFocus();
            denominatorField.setSelection(denominatorField.getText().toString().length());


            if (numeratorField.getText().toString().equals("-0")) {
              numeratorField.setText("");
              numeratorField.requestFocus();
            }


            activity.validateInputs();

            if (activity.bluetoothSocket != null) {
              if (activity.bluetoothSocket.isConnected()) {
                if (activity.prefs.getBoolean("bumpSendSwitchBool", true))
                  activity.recalculate();
              }

            }
            return;
          } else {
            // Reaching k = radix means the next step is a whole unit: 2 and 7/8 at radix 8 becomes
            // 3 with blank fraction fields.
            activity.inputState = 99;

            numeratorField.setText("");
            denominatorField.setText("");

            activity.inputState = 1;
            if (whole.add(BigDecimal.ONE).compareTo(BigDecimal.ZERO ) != 0)
              wholeField.setText(whole.add(BigDecimal.ONE).toString());
            else
              wholeField.setText("");
            wholeField.requestFocus();
            wholeField.setSelection(wholeField.getText().toString().length());

            activity.validateInputs();

            if (activity.bluetoothSocket != null) {
              if (activity.bluetoothSocket.isConnected()) {
                if (activity.prefs.getBoolean("bumpSendSwitchBool", true))
                  activity.recalculate();
              }
            }
            return;

          }
        }

        increment += 1;

      }
    }

    // no step matched: still refresh and send
    activity.validateInputs();
    if (activity.bluetoothSocket != null) {
      if (activity.bluetoothSocket.isConnected()) {
        if (activity.prefs.getBoolean("bumpSendSwitchBool", true))
          activity.recalculate();
      }
    }

  }
}
