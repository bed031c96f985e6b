package com.zenteren.decimalfractionincf;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import b.b.k.d;

import java.util.Locale;

public class MainActivity extends d implements View.OnTouchListener, View.OnClickListener {
    public static AsyncTask runningTask;
    public static Handler uiHandler;
    public RadioButton defaultRadio;
    public RadioButton decimalRadio;
    public RadioButton fractionRadio;
    public SeekBar seekBar;
    public TextView numeratorView;
    public TextView denominatorView;
    public InputMethodManager inputManager;
    public Button cancelButton;
    public int inputState2;
    public int calcPhase;
    public String lastInput;
    public Boolean recurringFlag;
    public Context appContext;
    public Button recurringButton;
    public Button expandButton;
    public EditText numeratorInput;
    public EditText denominatorInput;
    public BroadcastReceiver aclReceiver;
    public EditText decimalField;
    public EditText wholeInput;
    public Long cachedLong;
    public String result = "";
    public boolean approximate = false;
    public boolean asyncEnabled = true;
    public Boolean exactResult = Boolean.TRUE;
    public boolean isCancelled = false;
    public String greenFontTag = "<font color='#009f00'>";
    public BluetoothSocket socket = null;
    public BluetoothDevice device2 = null;

    // changes value in SeekBar and the numerator and denominator TextViews
    // p is the value to which the SeekBar is moved
    // reverse mirrors the SeekBar position and shows decimal - 1 and decimal in red
    // instead of decimal and decimal + 1 in black

    public final void updateValueDisplay(Long decimal, int p, boolean reverse) {
        // The display is left unchanged while asyncEnabled is false.
        if (!asyncEnabled) return;
        if (reverse) {
            // The reversed position is mirrored about 10000, so p = 2500 sets the progress to
            // 7500.
            seekBar.setProgress(10000 - p);
            numeratorView.setText(String.format(Locale.ROOT, "%d", (decimal - 1)));
            denominatorView.setText(String.format(Locale.ROOT, "%d", decimal));
            denominatorView.setTextColor(b.h.e.a_2.a(getApplication(), R.color.red));
            numeratorView.setTextColor(b.h.e.a_2.a(getApplication(), R.color.red));
        } else {
            seekBar.setProgress(p);
            denominatorView.setText(String.format(Locale.ROOT, "%d", (decimal + 1)));
            numeratorView.setText(String.format(Locale.ROOT, "%d", decimal));
            denominatorView.setTextColor(b.h.e.a_2.a(getApplication(), R.color.black));
            numeratorView.setTextColor(b.h.e.a_2.a(getApplication(), R.color.black));
        }
    }

    // calculates the decimal value of the fraction entered in wholeInput, numeratorInput and
    // denominatorInput, shows it in decimalField and writes the reduced fraction back
    public final boolean computeFraction() {
        double numerator;
        double denominator;
        double whole;
        double decimal;
        String num;
        String numText;
        String den;
        boolean wholeIsNegative;
        boolean numeratorIsNegative;
        boolean denominatorIsNegative;
        int wholeNumber;
        int numeratorInt;
        int denominatorInt;
        int numeratorRest;
        int denominatorAbs;
        int wholeCount;
        long numeratorLong;
        long denominatorLong;
        long wholeNum;
        Long temp;
        Long temp1;
        Long temp2;

        // Nothing is computed unless asyncEnabled or approximate is set.
        if (!asyncEnabled && !approximate) return true;

        // Stripping leading minus signs and zeros leaves an empty string for an empty, "0", "00"
        // or "-0" denominator. Focus then returns to that field and no division is tried; "0012"
        // is kept as "12".
        if (denominatorInput.getText().toString().replaceAll("^-*0+", "").equals("")) {
            denominatorInput.selectAll();
            denominatorInput.requestFocus();
            inputManager.showSoftInput(denominatorInput, 1);
            return true;
        }

        // An infinite decimal ends the calculation with false.
        if (decimalField.getText().toString().equalsIgnoreCase("infinity"))
            return false;

        if (inputState2 == 1 && asyncEnabled) {
            if (!wholeInput.getText().toString().equals("") || !numeratorInput.getText().toString().equals("") || !denominatorInput.getText().toString().equals("")) {
                numerator = 0.0;
                recurringFlag = false;
                num = wholeInput.getText().toString();
                numText = numeratorInput.getText().toString();
                den = denominatorInput.getText().toString();

                // the result is negative if the whole part or exactly one of numerator and denominator is
                if (num.contains("-")) {
                    num = num.replace("-", "");
                    // isCancelled carries the sign of the result for the rest of the method.
                    isCancelled = true;
                    wholeIsNegative = true;
                } else {
                    // A minus on the whole part always makes the result negative. Otherwise
                    // exactly one minus on numerator or denominator does, so -3/-4 stays positive.
                    isCancelled = (numText.contains("-") ? 1 : 0) + (den.contains("-") ? 1 : 0) == 1;
                    wholeIsNegative = false;
                }
                numeratorIsNegative = numText.contains("-");
                denominatorIsNegative = den.contains("-");
                wholeNumber = (!num.equals("") ? Integer.parseInt(num) : 0);
                numeratorInt = Integer.parseInt(numeratorInput.getText().toString());
                denominatorInt = Integer.parseInt(denominatorInput.getText().toString());
                recurringButton.setBackgroundResource(R.drawable.recurring);
                if (denominatorInput.getText().toString().matches("")) {
                    return true;
                }
                if (denominatorInput.getText().toString().matches("-?\\d+")) {
                    // Only magnitudes are used from here on; the sign travels in isCancelled and
                    // is added back when the fields are rewritten.
                    denominator = 1.0 * Integer.valueOf(denominatorInput.getText().toString().replaceAll("-", "")).intValue();
                    if (!numeratorInput.getText().toString().equals("")) {
                        numerator = 1.0 * Double.valueOf(Double.parseDouble(numeratorInput.getText().toString().replaceAll("-", "")));
                    }
                    whole = 0.0;
                    if (!wholeInput.getText().toString().equals("")) {
                        whole = 1.0 * Double.valueOf(Double.parseDouble(num));
                    }
                    // A zero numerator skips the conversion; only the decimal-mode rewrite below
                    // can still run.
                    if (numerator != 0.0) {
                        if (defaultRadio.isChecked()) {
                            inputState2 = 3;
                        }
                        // For 1 3/4 this gives 3 / 4 + 1 = 1.75.
                        decimal = numerator / denominator + whole;
                        exactResult = true;
                        result = "";

                        if ((asyncEnabled || approximate) && denominator != 0.0 && numerator != 0.0) {

                            numeratorLong = Long.parseLong(numeratorInput.getText().toString().replaceAll("-", ""));
                            denominatorLong = Long.parseLong(denominatorInput.getText().toString().replaceAll("-", ""));
                            wholeNum = !wholeInput.getText().toString().equals("")
                                    ? Long.parseLong(wholeInput.getText().toString().replaceAll("-", "")) : 0L;

                            // runningTask is static, so any earlier conversion is cancelled first
                            // and only one runs at a time.
                            if (runningTask != null) runningTask.cancel(true);
                            // The task gets the magnitudes of numerator, denominator and whole
                            // part, in that order.
                            runningTask = new ConvertTask(appContext).execute(numeratorLong, denominatorLong, wholeNum);

                            exactResult = true;
                            if (asyncEnabled) cancelButton.setVisibility(View.VISIBLE);
                        }

                        // If no exact result has been set yet, the 15-place double is shown with
                        // trailing zeros cut, so 1.750000000000000 becomes 1.75. The default
                        // locale may print a comma.
                        if (result.equals("")) {
                            result = String.format(Locale.getDefault(), "%.15f", decimal);
                            result = result.replaceAll("0+$", "");
                            // A false exactResult sends this value to the plain-text branches
                            // instead of the HTML ones.
                            exactResult = false;
                            if (approximate) expandButton.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.GONE);
                        }

                        inputState2 = 99;

                        temp = Long.valueOf(numeratorInput.getText().toString().replaceAll("-", ""));
                        temp1 = Long.valueOf(denominatorInput.getText().toString().replaceAll("-", ""));
                        temp2 = (long) 0;
                        if (!wholeInput.getText().toString().equals("")) {
                            temp2 = Long.valueOf(wholeInput.getText().toString().replaceAll("-", ""));
                        }
                        // The divisions below use cachedLong as the divisor left by gcd, so 6/8
                        // becomes 3/4 with a divisor of 2.
                        gcd(temp, temp1);
                        temp /= cachedLong;
                        temp1 /= cachedLong;

                        // Whole units are carried out of an improper fraction by repeated
                        // subtraction, so 1 7/4 becomes 2 3/4. The loop runs once per carried
                        // unit.
                        if (temp >= temp1) {
                            while (temp >= temp1) {
                                temp -= temp1;
                                temp2 = temp2 + 1;
                            }

                            if (isCancelled) {
                                wholeInput.setText(String.format("-%s", temp2.toString()));
                            } else {
                                wholeInput.setText(String.format("%s", temp2.toString()));
                            }
                        }

                        calculate();

                        // With no whole part, a negative sign goes on the numerator. A zero
                        // remainder clears both fraction fields.
                        if (temp != 0) {
                            if (temp2 != 0)
                                numeratorInput.setText(String.format("%s", temp.toString()));
                            else if (!isCancelled)
                                numeratorInput.setText(String.format("%s", temp.toString()));
                            else
                                numeratorInput.setText(String.format("-%s", temp.toString()));
                            denominatorInput.setText(String.format("%s", temp1.toString()));
                        } else {
                            numeratorInput.setText("");
                            denominatorInput.setText("");
                        }

                        // Exact results are parsed as HTML; the fallback decimal is set as plain
                        // text.
                        if (isCancelled) {
                            if (exactResult) {
                                // The Html.fromHtml overload that takes flags exists only from API
                                // 24; older devices use the one-argument form.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    decimalField.setText(Html.fromHtml(String.format("-%s", result), 0));
                                } else {
                                    decimalField.setText(Html.fromHtml(String.format("-%s", result)));
                                }
                            } else {
                                decimalField.setText(String.format("-%s", result));
                            }
                        } else {
                            if (exactResult) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    decimalField.setText(Html.fromHtml(String.format("%s", result), 0));
                                } else {
                                    decimalField.setText(Html.fromHtml(String.format("%s", result)));
                                }
                            } else {
                                decimalField.setText(String.format("%s", result));
                            }
                        }
                        denominatorInput.setSelection(denominatorInput.getText().length());
                        if (wholeNumber != 0) {
                            if (isCancelled) {
                                num = "-";
                            } else {
                                num = "";
                            }
                        }

                        if ((isCancelled && !wholeIsNegative) || (numeratorIsNegative && denominatorIsNegative)) {
                            numeratorRest = numeratorIsNegative ? numeratorInt * -1 : numeratorInt;
                            denominatorAbs = denominatorIsNegative ? denominatorInt * -1 : denominatorInt;
                        } else {
                            numeratorRest = numeratorInt;
                            denominatorAbs = denominatorInt;
                        }

                        if (numeratorRest < 0) {
                            numeratorRest *= -1;
                        }

                        if (denominatorAbs < 0) {
                            denominatorAbs *= -1;
                        }

                        // Counts whole units on top of the entered whole part, e.g. 1 and 7/4 give
                        // wholeCount 2 and remainder 3.
                        for (wholeCount = wholeNumber; numeratorRest >= denominatorAbs; wholeCount++) {
                            numeratorRest -= denominatorAbs;
                        }

                        if ((wholeCount == 0 && !numeratorIsNegative && denominatorIsNegative) || (numeratorIsNegative && denominatorIsNegative)) {
                            cachedLong *= -1;
                        }

                        if ((!numeratorInput.getText().toString().equals("") && wholeCount != 0) || wholeCount == 0) {
                            if (isCancelled) num = "-";
                        }
                        recurringButton.setVisibility(4);
                        fractionRadio.setVisibility(0);
                        inputState2 = 1;
                        readFieldTexts();

                        validateInputs();
                    }
                    // In decimal mode the mixed number is rewritten as an improper fraction, so 2
                    // 3/4 becomes 11/4. The arithmetic is int, so values past the int range wrap.
                    if (decimalRadio.isChecked()) {
                        inputState2 = 99;
                        wholeInput.setText("");
                        numeratorInput.setText(String.format(Locale.ROOT, "%d", (wholeNumber * denominatorInt) + numeratorInt));
                        denominatorInput.setText(String.format(Locale.ROOT, "%d", denominatorInt));
                        readFieldTexts();
                        inputState2 = 1;
                    }
                }
            }
        }
        // The early exits for a disabled state or a missing or zero denominator return true.
        // Infinity and every path that reaches here return false.
        return false;
    }
}
