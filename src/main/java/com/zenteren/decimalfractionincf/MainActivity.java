package com.zenteren.decimalfractionincf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import app.fraction.BluetoothStateReceiver;
import app.fraction.Fraction;
import app.fraction.FractionButtonListener;
import app.fraction.FractionClickListener;
import app.fraction.FractionParts;
import app.fraction.FractionRows;
import app.fraction.HistoryAdapter2;
import app.fraction.RowAdapter;
import com.google.android.material.snackbar.Snackbar;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * MainActivity implements:
 * <ul>
 * <li>Bluetooth connection handling.</li>
 * <li>Fraction Calculations</li>
 * <li>Menu and dialog handling.</li>
 * <li>Events during user input state are captured here.</li>
 * </ul>
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Static, so it is shared by every instance of the activity. It is cancelled before each
     * replacement.
     */
    public static AsyncTask runningTask;
    public static Handler uiHandler;
    public static final byte[] keyBytes = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * This is the standard Bluetooth Serial Port Profile UUID used for RFCOMM sockets.
     */
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public int fractionType;
    public RadioGroup modeGroup;
    public int maxDecimal;
    public RadioButton fractionRadio;
    public RowAdapter rowAdapter;
    public RadioButton decimalRadio;
    public int displayMode;
    public RadioButton defaultRadio;
    public Toolbar toolbar;
    public ArrayList<FractionParts> fractions;
    public SeekBar seekBar;
    public ArrayList<Fraction> entries;
    public SharedPreferences prefs;
    public String customDecimalPref;
    public String[] choices;
    public String customFractionPref;
    public String defaultResult;
    public TextView numeratorView;
    public boolean calculated = false;
    public TextView denominatorView;
    public boolean computing;
    public TextView fractionLabel;
    public InputMethodManager inputManager;
    public Button buttonDigit3;
    public boolean isReady;
    public Button buttonDigit4;
    public boolean isFocusLocked;
    public Button buttonPower;
    public boolean fractionMode = true;
    public Button baseButton;
    public Button buttonFraction;
    public Button listButton;
    public Button addButton;
    public boolean canShowStatus;
    public Button recurringButton;
    public Button add32Button;
    public Button expandButton;
    public Button addButton2;
    public Button convertButton;
    public String resultText = "";
    public String lastInput;
    public Runnable pendingRunnable;
    public int mode;
    public int inputState;
    public int calcPhase;
    public int alertTabNum;
    public int lastValue;
    public int lastVal;
    public ProgressBar progressBar;
    public int dialogState;
    public c.b.a.b.a.d licenseChecker;
    public boolean bumpLockEnabled;
    public c.b.a.b.a.e licenseCallback;
    public boolean connectionActive;
    public boolean connectionFailed;
    public boolean dialogPending;
    public String statusText;
    public int radioPhase;
    public Boolean recurringFlag = false;
    public TextView statusView;
    public Context appContext;
    public Button fractionTypeButton;
    public BigInteger bigValue;
    public Button actionButton;
    public boolean hasChanged;
    public Button nextScreenButton;
    public Button cancelButton;
    public int evalCount;
    public EditText auxField;
    public BroadcastReceiver aclReceiver;
    public Button clearButton;
    public EditText numeratorInput;
    public HistoryAdapter2 historyStore;
    public Button buttonDigit2;
    public EditText denominatorInput;
    public BroadcastReceiver deviceSelectedReceiver;
    public Button feetButton;
    public EditText decimalField;
    public IntentFilter receiverFilter;
    public Button addButtonB;
    public EditText wholeInput;
    public TableRow fractionRow;
    public Long cachedLong;
    public TableLayout calculatorTable;
    public int groupIndex = 0;
    public String inputText = "";
    public boolean approximate = false;
    public boolean asyncEnabled = true;
    public Fraction currentFraction = new Fraction();
    public int operation = -1;
    public String[] unitLabels = {"\u279f in", "\u279f cm"};
    public String[] scaleLabels = {"32nds", "mm", "32nds", "MILLIMETER", "CENTIMETER", "DECIMETER", "METER"};
    public int[] inchIcons = {R.drawable.inch1, R.drawable.metric};
    public int[] baseBackgrounds = {R.drawable.in, R.drawable.cm};
    public Boolean calculationFlag = Boolean.TRUE;
    public Long lastScale = 1L;
    public boolean isLive = true;
    public boolean isNegative = false;
    public boolean calculatedFlag = false;
    public boolean fractionModeFlag = true;
    public boolean isCancelled = false;
    public boolean hasError = false;
    public String greenFontTag = "<font color='#009f00'>";
    public String closeTag = "</font>";
    public String[] baseUnits = new String[2];
    public String historyText = "";
    public BluetoothSocket bluetoothSocket = null;
    public BluetoothDevice bluetoothDevice = null;
    public int connectAttempts = 0;
    public String decimalText = "";
    public String decimalValue = "";
    public static final byte[] SALT = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private final static int REQUEST_CON_BT = 51;
    private final static int REQUEST_ON_BT = 50;
    public String result = "";
    public Boolean exactResult = Boolean.TRUE;
    public BluetoothDevice selectedDevice = null;
    public Fraction converter = new Fraction();
    public boolean isReadOnly;
    public boolean negativeDisplay = false;
    public String detail = "";
    public String displayText = "";
    public int count;
    public Button functionButton;
    public BluetoothStateReceiver bondReceiver;
    public boolean fractionEvalEnabled;
    public int storedCount;
    public int storedIndex;
    public int maxMatrixSize;
    public boolean registered;
    public boolean compChanged = false;
    public boolean isNewFraction = true;
    public boolean keyFocusLocked = false;
    // The calculator's last result, handed back with its expression (historyText).
    public String historyAnswer = "";
    // The Bluetooth status / send button, shown while a device is connected.
    public View bluetoothStatusView;
    // Digits searched for a repeating period ("maxRepeatingCheck", set in MaximumDecimal).
    public int maxRepeatingCheck;
    // Shows the last three digits of a long period ("showLast3", set in MaximumDecimal).
    public boolean showLast3;


    public final Boolean checkMaxDigits(EditText view, int dig, Editable editable) {

        Boolean done = true;
        String numText = view == wholeInput ? "<font color='#ff0000'>" + editable.toString() + "</font>" : wholeInput.getText().toString();
        String denText = view == numeratorInput ? "<font color='#ff0000'>" + editable.toString() + "</font>" : numeratorInput.getText().toString();
        String wholeText = view == denominatorInput ? "<font color='#ff0000'>" + editable.toString() + "</font>" : denominatorInput.getText().toString();

        int max;
        String val = editable.toString();

        // A minus sign does not count toward the digit limit.
        if (val.contains("-")) dig++;
        max = dig;

        if (editable.toString().length() > max) {
            int oldInput = inputState;
            // inputState reads 99 only while the trimmed text is written back. The previous value
            // is restored right after, so anything that reads inputState during this setText sees
            // 99.
            inputState = 99;
            view.setText(editable.toString().substring(0, max));
            view.setSelection(view.getText().toString().length());
            inputState = oldInput;
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = new long[] { 0, 50, 100, 50};
            if (v != null) {
                if (v.hasVibrator()) {
                    v.vibrate(pattern, -1);
                }
            } else {
                Toast toast = Toast.makeText(this, R.string.maxInputNotMet, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 275);
                toast.show();
            }
            // Returns true when the text fits and false when it was trimmed. checkMaxLength uses
            // the opposite convention.
            done = false;
        }

        return done;
    }
    public final boolean checkMaxLength(EditText view, String decimalText, int max) {
        boolean done = false;
        // Zero-width spaces and minus signs do not count toward max.
        String digits = decimalText.replaceAll("\u200b","").replaceAll("-", "");

        if (digits.length() > max) {
            // Removes the last character, or the last two when the text contains a zero-width
            // space.
            view.setText(view.getText().toString().substring(0, view.getText().toString().length() - (decimalText.contains("\u200b") ? 2 : 1)));
            // In inputState 4 the caret stays one character before the end.
            view.setSelection(view.getText().toString().length() - (inputState == 4 ? 1 : 0));

            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = new long[] { 0, 50, 100, 50};
            if (v != null) {
                if (v.hasVibrator()) {
                    v.vibrate(pattern, -1);
                }
            } else {
                Toast toast = Toast.makeText(this, R.string.maxInputNotMet, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 275);
                toast.show();
            }
            done = true;
        }
        return done;
    }
    public final void FractionEvaluate() {
        if (runningTask != null) runningTask.cancel(true);

        BigDecimal feet = parseBigDecimal(auxField);
        BigDecimal whole = parseBigDecimal(wholeInput);
        BigDecimal numerator = parseBigDecimal(numeratorInput);
        BigDecimal denominator = parseBigDecimal(denominatorInput);
        // A denominator typed as 0 leaves nothing to draw.
        if (denominator.compareTo(BigDecimal.ZERO) == 0) return;

        BigDecimal wholeTimesDenominator = whole.multiply(denominator);
        BigDecimal inches;
        if (isNegative) {
            // The quotient keeps 15 places, HALF_UP. For example, 2 3/8 gives (2*8 +
            // 3)/8 = 2.375; with isNegative set it gives (16 - 3)/8 = 1.625.
            inches = wholeTimesDenominator.add(numerator.negate()).divide(denominator, 15, RoundingMode.HALF_UP);
        } else {
            inches = wholeTimesDenominator.add(numerator).divide(denominator, 15, RoundingMode.HALF_UP);
        }
        BigDecimal feetInInches = feet.multiply(new BigDecimal("12.0"));

        String valueText = inches.add(feetInInches).toPlainString();

        // Drops the point and every digit after it, keeping the integer part with its sign.
        // "14.375000000000000" gives 14, and "-0.375000000000000" gives 0.
        Long integerPart = Long.parseLong(valueText.replaceAll("[.]\\d*", ""));

        // fractional part, kept to four digits for the seek bar (0..10000)
        String fractionDigits;
        if (valueText.contains(".")) {
            String fractionPart = valueText.substring(valueText.indexOf("."));
            // Keeps the point plus at most four digits, so the parsed value stays within 0..9999
            // of the 10000-step bar. ".375000000000000" becomes ".3750", which parses to 3750.
            int length = fractionPart.length() < 5 ? fractionPart.length() : 5;
            fractionDigits = fractionPart.substring(0, length);
        } else {
            fractionDigits = "0";
        }

        int progress = Integer.parseInt(!fractionDigits.matches("") ? fractionDigits.replaceAll("[.]", "") : "0");

        // With no whole part and a minus sign on exactly one of numerator or denominator, the
        // value is a negative proper fraction. The integer part is forced to 0 and the progress is
        // mirrored. For example, -3/8 gives ".3750", so the progress is 10000 - 3750 = 6250.
        if (wholeInput.getText().toString().matches("")
                && (numeratorInput.getText().toString().contains("-") && !denominatorInput.getText().toString().contains("-")
                || denominatorInput.getText().toString().contains("-") && !numeratorInput.getText().toString().contains("-"))) {
            progress = 10000 - progress;
            integerPart = 0L;
        } else if (isNegative) {
            progress = 10000 - progress;
        }

        if (asyncEnabled) {
            if (decimalField.getText().toString().contains("-")) {
                // When the decimal field shows a minus sign, the labels become integerPart-1 and
                // integerPart in red. A zero fraction then puts the bar at its full end (10000)
                // instead of 0.
                if (progress == 0) {
                    seekBar.setProgress(10000);
                    numeratorView.setText(String.format(Locale.ROOT, "%d", integerPart - 1));
                    denominatorView.setText(String.format(Locale.ROOT, "%d", integerPart));
                } else {
                    seekBar.setProgress(progress);
                    numeratorView.setText(String.format(Locale.ROOT, "%d", integerPart - 1));
                    denominatorView.setText(String.format(Locale.ROOT, "%d", integerPart));
                }
                denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
                numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            } else {
                seekBar.setProgress(progress);
                // For a non-negative value the labels bracket it as integerPart and integerPart+1.
                // For example, 14.375 shows 14 and 15.
                denominatorView.setText(String.format(Locale.ROOT, "%d", integerPart + 1));
                numeratorView.setText(String.format(Locale.ROOT, "%d", integerPart));
                denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
            }
        }

        // The conversion task starts only in inputState 1 with a nonzero numerator and
        // denominator. Any earlier task is cancelled first, so runningTask holds at most one.
        if (inputState == 1 && numerator.compareTo(BigDecimal.ZERO) != 0
                && denominator.compareTo(BigDecimal.ZERO) != 0
                && (asyncEnabled || approximate)) {

            long numeratorValue = parseLongField(numeratorInput);
            long denominatorValue = parseLongField(denominatorInput);
            long wholeValue = parseLongField(wholeInput);
            long feetValue = parseLongField(auxField);

            if (mode == 99) {
                // Mode 99 passes the improper numerator (whole*den + num) and den*12 as the
                // denominator, with the aux field third. For example, 2 3/8 is passed as 19 and
                // 96.
                long improperNumerator = wholeValue * denominatorValue + numeratorValue;
                if (runningTask != null) runningTask.cancel(true);
                runningTask = new ConvertTask(
                        appContext).execute(new Long[]{improperNumerator, denominatorValue * 12L, feetValue});
            } else {
                if (runningTask != null) runningTask.cancel(true);
                runningTask = new ConvertTask(
                        appContext)
                        .execute(new Long[]{numeratorValue, denominatorValue, wholeValue});
            }
        }
    }

    public void updateDisplay() {
        if (Integer.parseInt(numeratorView.getText().toString()) >= 0) {
            if (mode == 0) {
                // Splits the integer into feet and inches by 12 in mode 0, and into metres and
                // centimetres by 100 otherwise. For example, 14 gives 1' 2".
                feetButton.setText(String.format("%d' %d\"", Integer.parseInt(numeratorView.getText().toString()) / 12, Integer.parseInt(numeratorView.getText().toString()) % 12));
            } else {
                feetButton.setText(String.format("%dm %dcm", Integer.parseInt(numeratorView.getText().toString()) / 100, Integer.parseInt(numeratorView.getText().toString())  % 100));
            }
        } else {
            if (mode != 0) {
                // When negative, numeratorView holds the integer part minus one, so adding 1 and
                // negating restores the magnitude. For example, -15 gives 14, shown as "-1' 2\"".
                addButtonB.setText(String.format("-%dm %dcm", (Integer.parseInt(numeratorView.getText().toString()) + 1) * -1 / 100, (Integer.parseInt(numeratorView.getText().toString()) + 1) * -1 % 100));
            } else {
                addButtonB.setText(String.format("-%d' %d\"", (Integer.parseInt(numeratorView.getText().toString()) + 1) * -1 / 12, (Integer.parseInt(numeratorView.getText().toString()) + 1) * -1 % 12));
            }

        }

        // The feet or metres label is shown only for a non-negative value without a minus in the
        // decimal field. Both labels are hidden while the seek bar is hidden.
        if (seekBar.getVisibility() == View.VISIBLE) {
            if (Integer.parseInt(numeratorView.getText().toString()) >= 0 && !decimalField.getText().toString().contains("-")) {
                    addButtonB.setVisibility(View.INVISIBLE);
                    feetButton.setVisibility(View.VISIBLE);
                    fractionLabel.setVisibility(View.VISIBLE);
            } else {
                addButtonB.setVisibility(View.VISIBLE);
                feetButton.setVisibility(View.INVISIBLE);
                fractionLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            addButtonB.setVisibility(View.INVISIBLE);
            feetButton.setVisibility(View.INVISIBLE);
        }

    }
    public final void moveCursorToEnd() {
        if (numeratorInput.hasFocus()) {
            numeratorInput.setSelection(numeratorInput.getText().toString().length());
        }
        if (denominatorInput.hasFocus()) {
            denominatorInput.setSelection(denominatorInput.getText().toString().length());
        }
        if (wholeInput.hasFocus()) {
            wholeInput.setSelection(wholeInput.getText().toString().length());
        }
        if (decimalField.hasFocus()) {
            // recurringFlag is unboxed here, so it must be non-null whenever decimalField has
            // focus. When set, the caret stops one character before the end.
            if (recurringFlag) {
                decimalField.setSelection(decimalField.getText().length() - 1);
            } else {
                decimalField.setSelection(decimalField.getText().length());
            }
        }
    }
    public final void updateProgress(Integer num, int pr) {
        if (asyncEnabled) {
            if(decimalField.getText().toString().contains("-")) {
                // In the negative case pr is mirrored here, as 10000 - pr. FractionEvaluate
                // applies that mirroring before its own display step.
                seekBar.setProgress(10000 - pr);
                numeratorView.setText(String.format(Locale.ROOT, "%d", num - 1));
                denominatorView.setText(String.format(Locale.ROOT, "%d", num));
                denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
                numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            } else {
                seekBar.setProgress(pr);
                denominatorView.setText(String.format(Locale.ROOT, "%d", num + 1));
                numeratorView.setText(String.format(Locale.ROOT, "%d", num));
                denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
            }
        }
    }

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
            denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
        } else {
            seekBar.setProgress(p);
            denominatorView.setText(String.format(Locale.ROOT, "%d", (decimal + 1)));
            numeratorView.setText(String.format(Locale.ROOT, "%d", decimal));
            denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
            numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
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
        long wholeNumber;
        long numeratorInt;
        long denominatorInt;
        long numeratorRest;
        long denominatorAbs;
        long wholeCount;
        long numeratorLong;
        long denominatorLong;
        long wholeNum;
        Long reducedNumerator;
        Long reducedDenominator;
        Long carriedWhole;

        // Nothing is computed unless asyncEnabled or approximate is set.
        if (!asyncEnabled && !approximate) return true;
        // validateInputs below checks the radio that shows the fraction's form, so the one that
        // was clicked is read first.
        boolean toImproper = decimalRadio.isChecked();

        // Stripping leading minus signs and zeros leaves an empty string for an empty, "0", "00"
        // or "-0" denominator. Focus then returns to that field and no division is tried; "0012"
        // is kept as "12".
        if (denominatorInput.getText().toString().replaceAll("^-*0+", "").equals("")) {
            denominatorInput.selectAll();
            denominatorInput.requestFocus();
            inputManager.showSoftInput(denominatorInput, InputMethodManager.SHOW_IMPLICIT);
            return true;
        }

        // An infinite decimal ends the calculation with false.
        if (decimalField.getText().toString().equalsIgnoreCase("infinity"))
            return false;

        if (inputState == 1 && asyncEnabled) {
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
                wholeNumber = (!num.equals("") ? Long.parseLong(num) : 0);
                numeratorInt = numText.matches("-?\\d+") ? Long.parseLong(numText) : 0;
                denominatorInt = Long.parseLong(denominatorInput.getText().toString());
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
                            inputState = 3;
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
                            result = result.replaceAll("\\.?0+$", "");
                            // A false exactResult sends this value to the plain-text branches
                            // instead of the HTML ones.
                            exactResult = false;
                            if (approximate) expandButton.setVisibility(View.VISIBLE);
                            // The cancel button stays while the task started above runs.
                            if (!asyncEnabled || denominator == 0.0) cancelButton.setVisibility(View.GONE);
                        }

                        inputState = 99;

                        reducedNumerator = Long.valueOf(numeratorInput.getText().toString().replaceAll("-", ""));
                        reducedDenominator = Long.valueOf(denominatorInput.getText().toString().replaceAll("-", ""));
                        carriedWhole = (long) 0;
                        if (!wholeInput.getText().toString().equals("")) {
                            carriedWhole = Long.valueOf(wholeInput.getText().toString().replaceAll("-", ""));
                        }
                        // The divisions below use cachedLong as the divisor left by gcd, so 6/8
                        // becomes 3/4 with a divisor of 2.
                        gcd(reducedNumerator, reducedDenominator);
                        reducedNumerator /= cachedLong;
                        reducedDenominator /= cachedLong;

                        // Whole units are carried out of an improper fraction by repeated
                        // subtraction, so 1 7/4 becomes 2 3/4. The loop runs once per carried
                        // unit.
                        if (reducedNumerator >= reducedDenominator) {
                            while (reducedNumerator >= reducedDenominator) {
                                reducedNumerator -= reducedDenominator;
                                carriedWhole = carriedWhole + 1;
                            }

                            if (isCancelled) {
                                wholeInput.setText(String.format("-%s", carriedWhole.toString()));
                            } else {
                                wholeInput.setText(String.format("%s", carriedWhole.toString()));
                            }
                        }

                        // With no whole part, a negative sign goes on the numerator. A zero
                        // remainder clears both fraction fields.
                        if (reducedNumerator != 0) {
                            if (carriedWhole != 0)
                                numeratorInput.setText(String.format("%s", reducedNumerator.toString()));
                            else if (!isCancelled)
                                numeratorInput.setText(String.format("%s", reducedNumerator.toString()));
                            else
                                numeratorInput.setText(String.format("-%s", reducedNumerator.toString()));
                            denominatorInput.setText(String.format("%s", reducedDenominator.toString()));
                        } else {
                            numeratorInput.setText("");
                            denominatorInput.setText("");
                        }
                        // The ruler is drawn once all three fields hold the new fraction.
                        FractionEvaluate();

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
                        recurringButton.setVisibility(View.INVISIBLE);
                        fractionRadio.setVisibility(View.VISIBLE);
                        inputState = 1;
                        readFieldTexts();

                        validateInputs();
                    }
                    // In decimal mode the mixed number is rewritten as an improper fraction, so 2
                    // 3/4 becomes 11/4. The arithmetic is long, so values past the long range wrap.
                    if (toImproper) {
                        inputState = 99;
                        wholeInput.setText("");
                        // wholeNumber is the whole part's magnitude; its sign goes on the numerator.
                        numeratorInput.setText(String.format(Locale.ROOT, "%d", wholeIsNegative ? -((wholeNumber * denominatorInt) + numeratorInt) : (wholeNumber * denominatorInt) + numeratorInt));
                        denominatorInput.setText(String.format(Locale.ROOT, "%d", denominatorInt));
                        readFieldTexts();
                        inputState = 1;
                        validateInputs();
                    }
                }
            }
        }
        // The early exits for a disabled state or a missing or zero denominator return true.
        // Infinity and every path that reaches here return false.
        return false;
    }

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
        // inputState is 99 while the whole and numerator texts are written and 0 from the
        // denominator write on. Moving these lines changes which value is in place for each write.
        inputState = 99;
        // A whole part of "0" shows as an empty field.
        wholeInput.setText((converter.getWhole().equals("") || converter.getWhole().equals("0")) ? "" : converter.getWhole());
        // && binds tighter than ||. The numerator is blanked when it is empty or when the result
        // is exactly 0/1.
        numeratorInput.setText((converter.getNumerator().equals("") || converter.getNumerator().equals("0") && converter.getDenominator().equals("1")) ? "" : converter.getNumerator());
        inputState = 0;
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
            bluetoothSocket.getOutputStream().write(buffer);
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

    /*
        Enables the buttons allowed in the given state and colors them:
        black = enabled, blue = the one being entered, light gray = disabled.
        Unknown states leave the buttons unchanged.
     */
    public final void updateButtons(int state) {

        Button button1;
        Button button2;
        Button button3;
        Button button4;
        Button functionButton;
        Button operatorButton;
        Button equalsButton;

        // Every case below overwrites all seven colors, so these starting values are never what
        // gets shown. A new case that leaves one out would show that button in light gray whatever
        // its enabled flag says.
        int itemToColor1 = R.color.light_gray;
        int itemToColor2 = R.color.light_gray;
        int itemToColor3 = R.color.light_gray;
        int itemToColor4 = R.color.light_gray;
        int itemToColorFunction = R.color.light_gray;
        int itemToColorOperator = R.color.light_gray;
        int itemToColorEquals = R.color.light_gray;

        // State codes follow a pattern. Values 1 to 5 mark one input button as the one being
        // entered: 1 is addButton, 2 to 4 are buttonDigit2 to buttonDigit4, and 5 is buttonPower.
        // Adding 10 or 20 keeps that same button active but changes what else is offered. For
        // example, 13 enables buttonDigit3 in blue plus buttonFraction in black, while 23 enables
        // buttonDigit3 alone.
        switch (state) {

            // Every button is off and gray.
            case -2:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;
                // Only states -2, -1 and 0 reset the power button's label. Every other state keeps
                // whatever text it last had.
                buttonPower.setText("x\u207f");
                break;

            // Only actionButton is usable. It is the one button shown in black.
            case -1:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(true);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.black;
                buttonPower.setText("x\u207f");
                break;

            // All five input buttons are offered in black with none marked as active, while
            // buttonFraction and actionButton stay off.
            case 0:
                addButton.setEnabled(true);
                buttonDigit2.setEnabled(true);
                buttonDigit3.setEnabled(true);
                buttonDigit4.setEnabled(true);
                buttonPower.setEnabled(true);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.black;
                itemToColor2 = R.color.black;
                itemToColor3 = R.color.black;
                itemToColor4 = R.color.black;
                itemToColorFunction = R.color.black;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;
                buttonPower.setText("x\u207f");
                break;

            // Same as state 0 except buttonPower is disabled and grayed, and its label is left as
            // it was.
            case 6:
                addButton.setEnabled(true);
                buttonDigit2.setEnabled(true);
                buttonDigit3.setEnabled(true);
                buttonDigit4.setEnabled(true);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);


                itemToColor1 = R.color.black;
                itemToColor2 = R.color.black;
                itemToColor3 = R.color.black;
                itemToColor4 = R.color.black;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            // States 1 to 4 enable just the active button in blue plus actionButton in black.
            case 1:
                addButton.setEnabled(true);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(true);

                itemToColor1 = R.color.blue;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.black;


                break;

            case 2:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(true);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(true);


                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.blue;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.black;


                break;

            case 3:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(true);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(true);


                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.blue;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.black;


                break;

            case 4:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(true);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(true);


                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.blue;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.black;


                break;

            // Unlike states 1 to 4, state 5 leaves actionButton disabled and gray while
            // buttonPower is the active one.
            case 5:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(true);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);


                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.blue;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            // States 11 to 15 mirror 1 to 5 for the active button, but offer buttonFraction in
            // black and keep actionButton off.
            case 11:
                addButton.setEnabled(true);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(true);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.blue;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.black;
                itemToColorEquals = R.color.light_gray;
                break;

            case 12:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(true);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(true);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.blue;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.black;
                itemToColorEquals = R.color.light_gray;
                break;

            case 13:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(true);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(true);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.blue;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.black;
                itemToColorEquals = R.color.light_gray;
                break;

            case 14:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(true);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(true);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.blue;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.black;
                itemToColorEquals = R.color.light_gray;
                break;

            case 15:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(true);

                buttonFraction.setEnabled(true);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.blue;
                itemToColorOperator = R.color.black;
                itemToColorEquals = R.color.light_gray;

                break;

            // States 21 to 25 leave only the active button enabled. Both buttonFraction and
            // actionButton are off and gray.
            case 21:
                addButton.setEnabled(true);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.blue;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            case 22:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(true);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.blue;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            case 23:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(true);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.blue;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            case 24:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(true);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.blue;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            case 25:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(true);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.blue;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            default:
                return;

        }

        // The aliases tie each color variable to its button: itemToColor1 to 4 go to addButton and
        // buttonDigit2 to buttonDigit4, itemToColorFunction to buttonPower, itemToColorOperator to
        // buttonFraction, and itemToColorEquals to actionButton.
        button1 = addButton;
        button2 = buttonDigit2;
        button3 = buttonDigit3;
        button4 = buttonDigit4;
        functionButton = buttonPower;
        operatorButton = buttonFraction;
        equalsButton = actionButton;

        // Both ColorStateList.valueOf and the int overload give the text one color for every view
        // state, so a disabled button does not gray out by itself. The gray comes only from the
        // colors chosen in the switch, so each case must keep its colors in step with its
        // setEnabled calls.
        equalsButton.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(getApplication(), itemToColorEquals)));
        functionButton.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(getApplication(), itemToColorFunction)));
        operatorButton.setTextColor(ContextCompat.getColor(getApplication(), itemToColorOperator));
        button4.setTextColor(ContextCompat.getColor(getApplication(), itemToColor4));
        button3.setTextColor(ContextCompat.getColor(getApplication(), itemToColor3));
        button2.setTextColor(ContextCompat.getColor(getApplication(), itemToColor2));
        button1.setTextColor(ContextCompat.getColor(getApplication(), itemToColor1));
    }

    /**
     * Each callback returns early once the activity is finishing, so no flags change and no dialog
     * is shown for an activity that is going away. Every callback clears connectionFailed.
     */
    public class LicenseCallback implements c.b.a.b.a.e {
        public LicenseCallback() {
        }

        /**
         * Marks the connection inactive with a dialog pending, and shows dialog 1.
         */
        @Override
        public void a(int code) {
            if (MainActivity.this.isFinishing()) {
                return;
            }
            MainActivity activity = MainActivity.this;
            activity.connectionActive = false;
            activity.connectionFailed = false;
            activity.dialogPending = true;
            activity.showDialog(1);
        }

        /**
         * Marks the connection active with a dialog pending, but shows no dialog here.
         */
        @Override
        public void b(int code) {
            if (MainActivity.this.isFinishing()) {
                return;
            }
            MainActivity activity = MainActivity.this;
            activity.connectionActive = true;
            activity.connectionFailed = false;
            activity.dialogPending = true;
        }

        /**
         * Marks the connection active, clears the pending flag and shows dialog 1.
         */
        @Override
        public void c(int code) {
            if (MainActivity.this.isFinishing()) {
                return;
            }
            MainActivity activity = MainActivity.this;
            activity.connectionActive = true;
            activity.connectionFailed = false;
            activity.dialogPending = false;
            activity.showDialog(1);
        }
    }

    /**
     * 0 selects the inch background with a 32nds label. Every other value selects the metric
     * background with mm.
     */
    public final void updateUnitView(int unit) {
        TextView textView;
        String str;
        if (unit == 0) {
            this.seekBar.setBackgroundResource(R.drawable.inch1);
            textView = this.fractionLabel;
            str = "32nds";
        } else {
            this.seekBar.setBackgroundResource(R.drawable.metric);
            textView = this.fractionLabel;
            str = "mm";
        }
        textView.setText(str);
    }

    /**
     * Stores the caller's list itself, not a copy, so saveEntry's insertions and trimming change
     * that list too.
     */
    public void setHistory(ArrayList<Fraction> arrayList) {
        entries = arrayList;
    }

    /**
     * Runs converter.calculate on parts[0] to parts[2] and writes the result into the whole,
     * numerator and denominator fields, so parts needs at least three entries. Unlike saveEntry,
     * it skips the range check and adds nothing to history.
     */
    public final void applyParts(String[] parts, int operationCode, int extra) {
        // Numerator and denominator must be either both filled or both empty
        if (this.operation != 0 && (!this.numeratorInput.getText().toString().equals("") || this.denominatorInput.getText().toString().equals(""))
                && (this.numeratorInput.getText().toString().equals("") || !this.denominatorInput.getText().toString().equals(""))) {
            // For operation 5, an empty decimal field or a lone minus sign aborts before anything
            // is calculated or changed.
            if (this.operation == 5 && (this.decimalField.getText().toString().equals("") || this.decimalField.getText().toString().equals("-"))) {
                return;
            }
            this.inputState = 99;

            String[] calculate = this.converter.calculate(parts[0], parts[1], parts[2], operationCode);
            // The used converter is replaced here rather than kept as a history entry.
            this.converter = new Fraction();
            this.prefs.getInt("measurementDiplayMode", 0);

            // handleInputChanged ignores edits while inputState is 99, so clearing the aux field
            // here is not processed. The state is 1 again before the whole, numerator and
            // denominator writes.
            this.inputState = 99;
            this.auxField.setText("");
            this.auxField.setVisibility(View.GONE);
            this.inputState = 1;
            this.operation = 0;
            // calculate returns whole, numerator and denominator. A whole of 0 is shown blank, and
            // the numerator is shown only when it is nonzero and a denominator exists. A numerator
            // of 0 also blanks the denominator.
            this.wholeInput.setText((!calculate[0].equals("") && !calculate[0].equals("0")) ? calculate[0] : "");
            this.numeratorInput.setText((!calculate[1].equals("") && !calculate[1].equals("0") && !calculate[2].equals("")) ? calculate[1] : "");
            this.inputState = 1;
            this.denominatorInput.setText((!calculate[2].equals("") && !calculate[1].equals("0")) ? calculate[2] : "");
            InputMethodManager inputMethodManager;
            EditText editText;

            // Focus and the cursor go to the end of the denominator when it has text, otherwise to
            // the whole field. The soft keyboard is requested for that field.
            if (!this.denominatorInput.getText().toString().equals("")) {
                this.denominatorInput.requestFocus();
                this.denominatorInput.setSelection(this.denominatorInput.getText().toString().length());
                inputMethodManager = this.inputManager;
                editText = this.denominatorInput;
            } else {
                this.wholeInput.requestFocus();
                this.wholeInput.setSelection(this.wholeInput.getText().toString().length());
                inputMethodManager = this.inputManager;
                editText = this.wholeInput;
            }

            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            // A zero result, such as {"0", "0", "1"}, leaves all fields blank with the whole field
            // focused for new input.
            if ((calculate[0].equals("") || calculate[0].equals("0")) && (calculate[1].equals("") || calculate[1].equals("0")) && (calculate[2].equals("") || calculate[2].equals("1"))) {
                this.wholeInput.setText("");
                this.wholeInput.requestFocus();
                this.inputManager.showSoftInput(this.wholeInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Applies the pending operation to the three input fields, writes the result back and records
     * it in history. Returns false without touching the fields or history in these cases: no
     * operation is pending, only one of numerator and denominator is filled, operation 5 has no
     * decimal value, or showOutOfRange reports the result.
     */
    public final boolean saveEntry() {
        // Numerator and denominator must be either both filled or both empty
        if (this.operation != 0 && (!this.numeratorInput.getText().toString().equals("") || this.denominatorInput.getText().toString().equals(""))
                && (this.numeratorInput.getText().toString().equals("") || !this.denominatorInput.getText().toString().equals(""))) {
            if (this.operation == 5 && (this.decimalField.getText().toString().equals("") || this.decimalField.getText().toString().equals("-"))) {
                return false;
            }
            String[] calculate = this.converter.calculate(this.wholeInput.getText().toString(), this.numeratorInput.getText().toString(), this.denominatorInput.getText().toString(), this.operation);
            // On true the fields, the operation and the history stay as they were.
            if (showOutOfRange(calculate[0], calculate[1], calculate[2]).booleanValue()) {
                return false;
            }
            this.operation = 0;
            // The whole and numerator writes happen while inputState is 99, so handleInputChanged
            // ignores them. The state is 1 again before the denominator write, so only that last
            // edit is processed, and by then all three fields hold the new values.
            this.inputState = 99;
            this.wholeInput.setText((!calculate[0].equals("") && !calculate[0].equals("0")) ? calculate[0] : "");
            this.numeratorInput.setText((!calculate[1].equals("") && !calculate[1].equals("0") && !calculate[2].equals("")) ? calculate[1] : "");
            this.inputState = 1;
            this.denominatorInput.setText((!calculate[2].equals("") && !calculate[1].equals("0")) ? calculate[2] : "");
            InputMethodManager inputMethodManager;
            EditText editText;

            if (!this.denominatorInput.getText().toString().equals("")) {
                this.denominatorInput.requestFocus();
                this.denominatorInput.setSelection(this.denominatorInput.getText().toString().length());
                inputMethodManager = this.inputManager;
                editText = this.denominatorInput;
            } else {
                this.wholeInput.requestFocus();
                this.wholeInput.setSelection(this.wholeInput.getText().toString().length());
                inputMethodManager = this.inputManager;
                editText = this.wholeInput;
            }
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            if ((calculate[0].equals("") || calculate[0].equals("0")) && (calculate[1].equals("") || calculate[1].equals("0")) && (calculate[2].equals("") || calculate[2].equals("1"))) {
                this.wholeInput.setText("");
                this.wholeInput.requestFocus();
                this.inputManager.showSoftInput(this.wholeInput, InputMethodManager.SHOW_IMPLICIT);
            }
            // Keep at most 20 history entries, newest first
            if (!this.converter.getOperatorSymbol().equals("")) {
                this.entries.add(0, this.converter);
                if (this.entries.size() > 20) {
                    // Only one entry is added per call, so dropping index 20 restores the limit
                    // for a list that held 20 before the insert.
                    this.entries.remove(20);
                }
                this.converter = new Fraction();
            }
            // History is written on every successful save, even when no entry was added. apply()
            // updates the in-memory preferences at once and writes to disk in the background.
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putString("userHistoryString", this.historyStore.serialize(this.entries));
            edit.apply();
            return true;
        }
        return false;
    }

    /**
     * Recalculates the decimal field and the measurement after an edit, where editable is the
     * edited field's text. The fraction path needs both numerator and denominator to hold a
     * number; otherwise only the whole field is shown, as N.0.
     */
    public final void handleInputChanged(Editable editable) {
        // Edits are only processed while input handling is enabled
        if (this.inputState == 1) {
            validateInputs();
            // A whole field holding just a minus sign, with no fraction, leaves the decimal field
            // as it is.
            if (this.wholeInput.getText().toString().equals("-") && this.numeratorInput.getText().toString().equals("")
                    && this.denominatorInput.getText().toString().equals("")) {
                return;
            }
            if (!this.numeratorInput.getText().toString().equals("") && !this.numeratorInput.getText().toString().equals("-")
                    && !this.denominatorInput.getText().toString().equals("") && !this.denominatorInput.getText().toString().equals("-")) {
                editable.toString();
                this.lastScale = 1L;
                String wholeText = this.wholeInput.getText().toString();
                // The sign is taken from the whole field and removed from wholeText, so the parts
                // below work on magnitudes. Both sign flags are recomputed on every edit.
                if (wholeText.contains("-")) {
                    wholeText = wholeText.replace("-", "");
                    this.negativeDisplay = true;
                    this.isNegative = true;
                } else {
                    this.negativeDisplay = false;
                    this.isNegative = false;
                }
                // Each recalculation starts with the recurring button reset and hidden.
                this.recurringFlag = Boolean.FALSE;
                this.recurringButton.setBackgroundResource(R.drawable.recurring);
                this.recurringButton.setVisibility(View.INVISIBLE);
                new BigDecimal("0.0");
                BigDecimal numerator = new BigDecimal("0.0");
                new BigDecimal("0.0");
                BigDecimal denominator = new BigDecimal("0.0");
                BigDecimal auxValue = new BigDecimal("0.0");
                BigDecimal signedWhole = new BigDecimal("0.0");
                // The edited field was cleared, so the pending conversion is cancelled and the
                // decimal field shows only the whole part. For example, "-3" becomes "-3.0" with
                // updateMeasurement(-3, 0, true).
                if (editable.toString().matches("")) {
                    AsyncTask previousTask = runningTask;
                    if (previousTask != null) {
                        previousTask.cancel(true);
                    }
                    this.statusView.setText(this.defaultResult);
                    if (this.approximate) {
                        this.expandButton.setVisibility(View.VISIBLE);
                    }
                    this.cancelButton.setVisibility(View.GONE);
                    if (!wholeText.equals("")) {
                        if (this.negativeDisplay) {
                            this.decimalField.setText(String.format(Locale.ROOT, "-%s.0", wholeText));
                            updateValueDisplay(Long.valueOf(wholeText) * -1L, 0, true);
                        } else {
                            this.decimalField.setText(String.format(Locale.ROOT, "%s.0", wholeText));
                            updateValueDisplay(Long.valueOf(wholeText), 0, false);
                        }
                    } else {
                        this.decimalField.setText("");
                        updateProgress(0, 0);
                    }
                    return;
                }
                // Only an optional minus followed by digits is recalculated. Any other text skips
                // straight to the final refresh.
                if (editable.toString().matches("-?\\d+")) {
                    this.calculated = true;
                    Long enteredValue = Long.valueOf(editable.toString());
                    if (!this.wholeInput.getText().toString().equals("")) {
                        signedWhole = new BigDecimal(this.wholeInput.getText().toString());
                    }
                    if (!this.auxField.getText().toString().equals("")) {
                        auxValue = new BigDecimal(this.auxField.getText().toString());
                    }
                    if (!this.denominatorInput.getText().toString().equals("")) {
                        denominator = new BigDecimal(this.denominatorInput.getText().toString()).multiply(new BigDecimal("1.0"));
                    }
                    boolean denominatorNegative = this.denominatorInput.getText().toString().contains("-");
                    if (!this.numeratorInput.getText().toString().equals("")) {
                        numerator = new BigDecimal(this.numeratorInput.getText().toString()).multiply(new BigDecimal("1.0"));
                    }
                    boolean numeratorNegative = this.numeratorInput.getText().toString().contains("-");
                    BigDecimal wholeMagnitude = new BigDecimal("0.0");
                    if (!wholeText.equals("")) {
                        wholeMagnitude = new BigDecimal(wholeText);
                    }
                    // An edited value of 0, or a denominator of 0, skips recalculation and leaves
                    // the previous result in place.
                    if (enteredValue.longValue() != 0.0 && denominator.compareTo(BigDecimal.ZERO) != 0) {
                        this.exactResult = Boolean.TRUE;
                        // Exactly one minus between numerator and denominator makes the result
                        // negative. Two minuses do not set the flags here.
                        if ((this.numeratorInput.getText().toString().contains("-") ? 1 : 0)
                                + (this.denominatorInput.getText().toString().contains("-") ? 1 : 0) == 1) {
                            this.negativeDisplay = true;
                            this.isNegative = true;
                        }
                        int comparison = denominator.compareTo(numerator);
                        long wholeNumber = 0L;
                        // Improper fraction: denominator not greater than numerator
                        if (comparison == -1 || denominator.compareTo(numerator) == 0) {
                            // When only one of the two is negative, that one is negated so the
                            // division uses magnitudes, and negativeDisplay carries the sign.
                            if (numeratorNegative && !denominatorNegative) {
                                numerator = numerator.multiply(new BigDecimal("-1.0"));
                            }
                            if (!numeratorNegative && denominatorNegative) {
                                denominator = denominator.multiply(new BigDecimal("-1.0"));
                            }
                            onEmptyState();
                            // Divides to 15 decimals, rounding half-up, then adds the whole part.
                            // For example, 7/2 with whole 1 gives 4.500000000000000.
                            BigDecimal value = numerator.divide(denominator, 15, RoundingMode.HALF_UP).add(wholeMagnitude);
                            this.resultText = "";
                            // The background conversion runs only in async or approximate mode,
                            // and only when both parts are nonzero. Any earlier task is cancelled
                            // first. The task receives magnitudes as {numerator, denominator,
                            // whole}, with minus signs stripped.
                            if ((this.asyncEnabled || this.approximate) && denominator.compareTo(new BigDecimal("0.0")) != 0
                                    && numerator.compareTo(new BigDecimal("0.0")) != 0) {
                                long numeratorLong = Long.parseLong(this.numeratorInput.getText().toString().replaceAll("-", ""));
                                long denominatorLong = Long.parseLong(this.denominatorInput.getText().toString().replaceAll("-", ""));
                                if (!this.wholeInput.getText().toString().equals("")) {
                                    wholeNumber = Long.parseLong(this.wholeInput.getText().toString().replaceAll("-", ""));
                                }
                                AsyncTask previousTask = runningTask;
                                if (previousTask != null) {
                                    previousTask.cancel(true);
                                }
                                runningTask = new ConvertTask(this.appContext)
                                        .execute(new Long[]{Long.valueOf(numeratorLong), Long.valueOf(denominatorLong),
                                        Long.valueOf(wholeNumber)});
                                this.exactResult = Boolean.TRUE;
                                if (this.asyncEnabled) {
                                    this.cancelButton.setVisibility(View.VISIBLE);
                                }
                            }
                            // If resultText is still empty, the locally computed value is shown
                            // instead and the calculate-more button is hidden.
                            if (this.resultText.equals("")) {
                                // Keeps the first 15 characters of the plain value, then strips
                                // trailing zeros. For example, 4.500000000000000 becomes
                                // 4.5000000000000, then 4.5.
                                this.resultText = String.format(Locale.ROOT, "%.15s", value.toPlainString()).replaceAll("0+$", "");
                                this.exactResult = Boolean.FALSE;
                                if (this.approximate) {
                                    this.expandButton.setVisibility(View.VISIBLE);
                                }
                                this.cancelButton.setVisibility(View.GONE);
                            }
                            EditText target;
                            CharSequence text;
                            if (this.negativeDisplay) {
                                if (this.exactResult) {
                                    EditText htmlTarget;
                                    Spanned spanned;
                                    // Html.fromHtml with a flags argument exists from API 24, and
                                    // older releases use the single-argument form. Exact results
                                    // go through it so that markup in resultText is rendered.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        htmlTarget = this.decimalField;
                                        spanned = Html.fromHtml(String.format("-%s", this.resultText), 0);
                                    } else {
                                        htmlTarget = this.decimalField;
                                        spanned = Html.fromHtml(String.format("-%s", this.resultText));
                                    }
                                    htmlTarget.setText(spanned);
                                } else if (this.wholeInput.getText().toString().contains("-") || this.negativeDisplay) {
                                    this.decimalField.setText(String.format("-%s", this.resultText));
                                } else {
                                    target = this.decimalField;
                                    text = String.format("%s", this.resultText);
                                    target.setText(text);
                                }
                            } else if (!this.exactResult) {
                                this.decimalField.setText(this.resultText);
                            } else {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    target = this.decimalField;
                                    text = Html.fromHtml(String.format("%s", this.resultText), 0);
                                } else {
                                    target = this.decimalField;
                                    text = Html.fromHtml(String.format("%s", this.resultText));
                                }
                                target.setText(text);
                            }
                            // The ruler and its labels, as for the other fields' edits.
                            FractionEvaluate();
                            validateInputs();
                            return;
                        }
                        this.inputState = 1;
                        // Proper fractions use 16 decimals and no 15-character cut, so 1/3 shows
                        // as 0.3333333333333333.
                        BigDecimal value = numerator.divide(denominator, 16, RoundingMode.HALF_UP).add(wholeMagnitude);
                        // Exactly one minus among whole, numerator and denominator marks the
                        // result negative. This only ever sets the flags and never clears them.
                        if ((this.wholeInput.getText().toString().contains("-") ? 1 : 0)
                                + (this.numeratorInput.getText().toString().contains("-") ? 1 : 0)
                                + (this.denominatorInput.getText().toString().contains("-") ? 1 : 0) == 1) {
                            this.negativeDisplay = true;
                            this.isNegative = true;
                        }
                        this.resultText = "";
                        if ((this.asyncEnabled || this.approximate) && denominator.compareTo(new BigDecimal("0.0")) != 0
                                && numerator.compareTo(new BigDecimal("0.0")) != 0) {
                            long numeratorLong = Long.parseLong(this.numeratorInput.getText().toString().replaceAll("-", ""));
                            long denominatorLong = Long.parseLong(this.denominatorInput.getText().toString().replaceAll("-", ""));
                            long wholeLong = !this.wholeInput.getText().toString().equals("")
                                    ? Long.parseLong(this.wholeInput.getText().toString().replaceAll("-", "")) : 0L;
                            AsyncTask previousTask = runningTask;
                            if (previousTask != null) {
                                previousTask.cancel(true);
                            }
                            AsyncTask newTask = new ConvertTask(this.appContext);
                            Long[] params = new Long[3];
                            params[0] = numeratorLong;
                            params[1] = denominatorLong;
                            params[2] = wholeLong;
                            runningTask = newTask.execute(params);
                            if (this.asyncEnabled) {
                                this.cancelButton.setVisibility(View.VISIBLE);
                            }
                        }
                        if (this.resultText.equals("")) {
                            this.resultText = String.format(Locale.ROOT, "%s", value.toPlainString()).replaceAll("0+$", "");
                            this.exactResult = Boolean.TRUE;
                            if (this.approximate) {
                                this.expandButton.setVisibility(View.VISIBLE);
                            }
                            this.cancelButton.setVisibility(View.GONE);
                        }
                        if (this.negativeDisplay) {
                            if (this.exactResult) {
                                EditText target;
                                Spanned spanned;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    target = this.decimalField;
                                    // The minus is stripped from resultText before one is
                                    // prefixed, so a signed result is not shown with two.
                                    spanned = Html.fromHtml(String.format("-%s", this.resultText.replaceAll("-", "")), 0);
                                } else {
                                    target = this.decimalField;
                                    spanned = Html.fromHtml(String.format("-%s", this.resultText.replaceAll("-", "")));
                                }
                                target.setText(spanned);
                            } else {
                                EditText target;
                                String formatted;
                                if (this.wholeInput.getText().toString().contains("-")) {
                                    target = this.decimalField;
                                    formatted = String.format("-%s", this.resultText);
                                    target.setText(formatted);
                                } else if (!this.wholeInput.getText().toString().contains("-")) {
                                    this.decimalField.setText(String.format("%s", this.resultText));
                                } else {
                                    target = this.decimalField;
                                    formatted = String.format("-%s", this.resultText);
                                    target.setText(formatted);
                                }
                            }
                        } else {
                            EditText target;
                            CharSequence text;
                            if (this.exactResult) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    this.decimalField.setText(Html.fromHtml(String.format("%s", this.resultText), 0));
                                } else {
                                    target = this.decimalField;
                                    text = Html.fromHtml(String.format("%s", this.resultText));
                                    target.setText(text);
                                }
                            } else {
                                target = this.decimalField;
                                text = this.resultText;
                                target.setText(text);
                            }
                        }
                        // The measurement split below needs magnitudes, so a lone negative
                        // numerator or denominator is made positive.
                        if (numerator.compareTo(new BigDecimal("0.0")) < 0
                                && denominator.compareTo(new BigDecimal("0.0")) > 0) {
                            numerator = numerator.multiply(new BigDecimal("-1.0"));
                        }
                        if (numerator.compareTo(new BigDecimal("0.0")) > 0
                                && denominator.compareTo(new BigDecimal("0.0")) < 0) {
                            denominator = denominator.multiply(new BigDecimal("-1.0"));
                        }
                        boolean negative = this.isNegative;
                        int maxDigits = 5;
                        String zero = "0";
                        // Split the value into its whole part and up to four fraction digits
                        if (negative) {
                            // The value is negated before splitting, so the whole part keeps its
                            // minus. For example, -3.250000000000000 gives the tail
                            // .250000000000000, cut to .2500, so updateMeasurement(-3, 2500, true)
                            // is called. With 15 or more decimals the tail is always cut to four
                            // digits.
                            String plain = numerator.divide(denominator, 15, RoundingMode.HALF_UP).add(wholeMagnitude)
                                    .multiply(new BigDecimal("-1.0")).toPlainString();
                            String fractionDigits;
                            if (plain.contains(".")) {
                                String fractionTail = plain.substring(plain.indexOf("."));
                                fractionDigits = fractionTail.substring(0, fractionTail.length() < 5 ? fractionTail.length() : maxDigits);
                            } else {
                                fractionDigits = "0";
                            }
                            int fractionValue = Integer.parseInt(!fractionDigits.matches("") ? fractionDigits.replaceAll("[.]", "") : zero);
                            try {
                                updateValueDisplay(Long.valueOf(plain.substring(0, plain.indexOf("."))), fractionValue, true);
                            } catch (NumberFormatException e) {
                                updateValueDisplay(0L, fractionValue, true);
                            }
                        } else {
                            // With mode 1 the value is (signedWhole × denominator +
                            // numerator) / denominator + auxValue × 12, and it keeps the whole field's
                            // sign. For example, whole 2, 1/4 and aux 0 give 2.25. Otherwise the
                            // value is numerator / denominator plus the whole magnitude.
                            String plain = (this.mode != 1 ? numerator.divide(denominator, 15, RoundingMode.HALF_UP).add(wholeMagnitude)
                                    : signedWhole.multiply(denominator).add(numerator)
                                    .divide(denominator, 15, RoundingMode.HALF_UP).add(auxValue.multiply(new BigDecimal("12")))).toPlainString();
                            String fractionDigits;
                            if (plain.contains(".")) {
                                String fractionTail = plain.substring(plain.indexOf("."));
                                fractionDigits = fractionTail.substring(0, fractionTail.length() < 5 ? fractionTail.length() : maxDigits);
                            } else {
                                fractionDigits = "0";
                            }
                            int fractionValue = Integer.parseInt(!fractionDigits.matches("") ? fractionDigits.replaceAll("[.]", "") : zero);
                            try {
                                updateValueDisplay(Long.valueOf(plain.substring(0, plain.indexOf("."))), fractionValue, false);
                            } catch (NumberFormatException e) {
                                updateValueDisplay(0L, fractionValue, false);
                            }
                        }
                        this.inputState = 1;
                    }
                }
                this.recurringButton.setBackgroundResource(R.drawable.recurring);
                this.recurringButton.setVisibility(View.INVISIBLE);
                validateInputs();
            } else {
                // Whole-only input keeps its sign, so "-5" gives "-5.0" and updateMeasurement(-5,
                // 0, true).
                if (!this.wholeInput.getText().toString().matches("") && !this.wholeInput.getText().toString().matches("-")) {
                    BigInteger wholeValue = new BigInteger(this.wholeInput.getText().toString());
                    if (this.wholeInput.getText().toString().contains("-")) {
                        this.isNegative = true;
                        updateValueDisplay(Long.valueOf(wholeValue.toString()), 0, true);
                    } else {
                        this.isNegative = false;
                        updateValueDisplay(Long.valueOf(wholeValue.toString()), 0, false);
                    }
                    this.decimalField.setText(String.format("%s.0", wholeValue.toString()));
                } else {
                    // An empty field or a lone minus clears the decimal field and resets progress.
                    this.decimalField.setText("");
                    updateProgress(0, 0);
                }
                validateInputs();
            }
        }
    }

    /**
     * Sets isReadOnly at once. After delayMillis, it puts defaultResult back in the status view and
     * turns syncing off. new Handler() binds to the calling thread's Looper, so this must run on a
     * thread that has one.
     */
    public final void scheduleTitleRefresh(int delayMillis) {
        uiHandler = new Handler();
        isReadOnly = true;
        this.pendingRunnable = new Runnable() {
            @Override
            public void run() {
                MainActivity mainActivity = MainActivity.this;
                mainActivity.statusView.setText(defaultResult);
                isReadOnly = false;
            }
        };
        uiHandler.postDelayed(pendingRunnable, delayMillis);
    }

    public final void resetPlaceholder() {
    }

    /**
     * Recomputes the decimal result when auxField (w == 0) or wholeInput (any other w) changes. It
     * does nothing unless inputState is 1 and checkMaxDigits accepts the edited field with a
     * limit of 9. The "0" and too-long-input exits return before validateInputs; every other path ends in
     * validateInputs.
     */
    public final void onFieldTextChanged(Editable input, int w) {
        if (inputState == 1 && checkMaxDigits(w == 0 ? auxField : wholeInput, 9, input)) {
            input.toString();
            lastScale = 1L;
            // A lone "0" clears one of the two fields rather than being used as a value.
            // decimalField is only cleared when the fraction is incomplete and wholeInput is
            // empty.
            if (input.toString().equals("0")) {
                if (w == 0) {
                    auxField.setText("");
                    if (!numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")
                            || !wholeInput.getText().toString().equals("")) {
                        return;
                    }
                } else {
                    wholeInput.setText("");
                    if (!numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")
                            || !wholeInput.getText().toString().equals("")) {
                        return;
                    }
                }
                decimalField.setText("");
                return;
            }
            // A lone "-" marks the value negative. Nothing in this method sets isNegative back
            // except the branches that recompute with a sign.
            if (input.toString().equals("-")) {
                isNegative = true;
            }
            boolean emptyInput = input.toString().equals("");
            // Everything relevant is empty: the running task is cancelled, the default result is
            // shown and the progress display is reset to zero.
            if (w == 0) {
                if (emptyInput && wholeInput.getText().toString().equals("")
                        && (numeratorInput.getText().toString().equals("") || denominatorInput.getText().toString().equals(""))) {
                    if (runningTask != null) runningTask.cancel(true);
                    statusView.setText(defaultResult);
                    progressBar.setVisibility(View.GONE);
                    if (approximate) expandButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    // inputState stays at 99 while updateProgress runs. The guard at the top of
                    // this method then rejects any nested call until it is set back to 1.
                    inputState = 99;
                    isCancelled = false;
                    updateProgress(0, 0);
                    inputState = 1;
                    validateInputs();
                    return;
                }
            } else if (emptyInput && (numeratorInput.getText().toString().equals("") || denominatorInput.getText().toString().equals(""))
                    && auxField.getText().toString().equals("")) {
                if (runningTask != null) runningTask.cancel(true);
                statusView.setText(defaultResult);
                progressBar.setVisibility(View.GONE);
                if (approximate) expandButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                inputState = 99;
                isCancelled = false;
                updateProgress(0, 0);
                inputState = 1;
                validateInputs();
                // Unlike the w == 0 reset, this path also clears the decimal result.
                decimalField.setText("");
                return;
            }

            // tmp is the text of the field paired with w: auxField when w is 0, wholeInput
            // otherwise. Any minus sign is stripped, and isCancelled records that it was there.
            // Every later branch that shows a result puts "-" in front of it when isCancelled is
            // set.
            String tmp = (w == 0 ? auxField : wholeInput).getText().toString();
            if (tmp.contains("-")) {
                tmp = tmp.replace("-", "");
                isCancelled = true;
            } else isCancelled = false;
            // ten digits typed: remove the last one
            if ((!tmp.matches("1000000000.0")) && (tmp.matches("-?\\d{10}"))) {
                StringBuilder sb = new StringBuilder();
                sb.append(tmp);
                sb.deleteCharAt(sb.length() - 1);
                if (isCancelled) {
                    if (w == 0) auxField.setText(String.format("-%s", sb));
                    else
                        wholeInput.setText(String.format("-%s", sb));
                } else {
                    if (w == 0)
                        auxField.setText(sb);
                    else wholeInput.setText(sb);
                }
                // getSystemService can return null on devices without a vibrator. A toast near the
                // top of the screen then signals the rejected digit instead.
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) v.vibrate(50L);
                else {
                    Toast toastMin = Toast.makeText(this, R.string.maxInputNotMet, Toast.LENGTH_SHORT);
                    toastMin.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 275);
                    toastMin.show();
                }
                return;
            }
            // The recurring marker is reset before any recomputation, so a stale marker never
            // stays next to a new value.
            recurringFlag = Boolean.FALSE;
            recurringButton.setBackgroundResource(R.drawable.recurring);
            recurringButton.setVisibility(View.INVISIBLE);
            new BigDecimal("0.0");
            BigDecimal result = new BigDecimal("0.0");
            BigDecimal wholeValue = new BigDecimal("0.0");
            BigDecimal denominator = new BigDecimal("0.0");
            BigDecimal numerator = new BigDecimal("0.0");
            boolean emptyValue = tmp.matches("");
            long extraValue = 0L;
            if (emptyValue) {
                if (w == 0) {
                    if (!wholeInput.getText().toString().equals("")) {
                        wholeValue = new BigDecimal(wholeInput.getText().toString());
                    }
                    if (!denominatorInput.getText().toString().equals("")) {
                        denominator = new BigDecimal(denominatorInput.getText().toString());
                    }
                    if (!numeratorInput.getText().toString().equals("") && !numeratorInput.getText().toString().equals("-")) {
                        numerator = new BigDecimal(numeratorInput.getText().toString());
                    }
                    // All three of whole, numerator and denominator must be non-zero here;
                    // otherwise the fraction views fall back to 0/1.
                    if (denominator.compareTo(BigDecimal.ZERO) != 0 && numerator.compareTo(BigDecimal.ZERO) != 0
                            && wholeValue.compareTo(BigDecimal.ZERO) != 0) {
                        exactResult = Boolean.TRUE;
                        inputState = 1;
                        BigDecimal sum;
                        BigDecimal twelve;
                        RoundingMode rounding;
                        BigDecimal quotient;
                        if (wholeValue.compareTo(BigDecimal.ZERO) == 0 && denominator.compareTo(BigDecimal.ZERO) != 0
                                && numerator.compareTo(BigDecimal.ZERO) != 0) {
                            sum = numerator.divide(denominator, 15, RoundingMode.HALF_UP);
                            twelve = new BigDecimal("12");
                            rounding = RoundingMode.HALF_UP;
                            quotient = sum.divide(twelve, 15, rounding);
                        } else if ((denominator.compareTo(BigDecimal.ZERO) == 0 || numerator.compareTo(BigDecimal.ZERO) == 0)
                                && wholeValue.compareTo(BigDecimal.ZERO) != 0) {
                            quotient = wholeValue.divide(new BigDecimal("12"), 15, RoundingMode.HALF_UP);
                        } else {
                            // Adds the whole part to the fraction and divides by twelve, each step
                            // rounded HALF_UP to 15 places. For whole 2 and fraction 3/4 this
                            // gives 2.75/12 = 0.229166666666667.
                            sum = numerator.divide(denominator, 15, RoundingMode.HALF_UP).add(wholeValue);
                            twelve = new BigDecimal("12");
                            rounding = RoundingMode.HALF_UP;
                            quotient = sum.divide(twelve, 15, rounding);
                        }
                        resultText = "";
                        if (!asyncEnabled && !approximate || denominator.compareTo(BigDecimal.ZERO) == 0
                                || numerator.compareTo(BigDecimal.ZERO) == 0 || wholeValue.compareTo(BigDecimal.ZERO) != 0) {
                            if (!asyncEnabled && !approximate || denominator.compareTo(BigDecimal.ZERO) != 0
                                    || numerator.compareTo(BigDecimal.ZERO) != 0
                                    || wholeValue.compareTo(BigDecimal.ZERO) == 0) {
                                if ((asyncEnabled || approximate) && denominator.compareTo(BigDecimal.ZERO) != 0
                                        && numerator.compareTo(BigDecimal.ZERO) != 0
                                        && wholeValue.compareTo(BigDecimal.ZERO) != 0) {
                                    // This builds an improper fraction over twelve for the task.
                                    // For whole 2 and fraction 3/4, nNumerator is 2*4+3 = 11 and
                                    // nDenominator is 4*12 = 48, and 11/48 matches quotient
                                    // 0.229166666666667.
                                    long wholeLong = Long.parseLong(wholeInput.getText().toString());
                                    long numeratorLong = Long.parseLong(numeratorInput.getText().toString());
                                    long denominatorLong = Long.parseLong(denominatorInput.getText().toString());
                                    long nNumerator = wholeLong * denominatorLong + numeratorLong;
                                    long nDenominator = denominatorLong * 12L;
                                    // Any running conversion is cancelled before a new one starts,
                                    // so runningTask only ever refers to the most recent
                                    // ConvertTask.
                                    if (runningTask != null) runningTask.cancel(true);
                                    if (!numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")
                                            && !wholeInput.getText().toString().equals("")) {
                                        runningTask = new ConvertTask(appContext).execute(nNumerator, nDenominator, 0L);
                                    }
                                    if (asyncEnabled) {
                                        cancelButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                long wholeLong = Long.parseLong(wholeInput.getText().toString());
                                long twelveLong = Long.parseLong("12");
                                if (runningTask != null) runningTask.cancel(true);
                                if (!numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")) {
                                    runningTask = new ConvertTask(appContext).execute(wholeLong, twelveLong, 0L);
                                }
                                if (asyncEnabled) {
                                    cancelButton.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            long numeratorLong = Long.parseLong(numeratorInput.getText().toString());
                            long denominatorLong = Long.parseLong(denominatorInput.getText().toString());
                            if (runningTask != null) runningTask.cancel(true);
                            if (!numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")) {
                                runningTask = new ConvertTask(appContext).execute(numeratorLong, denominatorLong, 0L);
                            }
                            if (asyncEnabled) {
                                cancelButton.setVisibility(View.VISIBLE);
                            }
                        }
                        if (resultText.equals("")) {
                            // This is the fallback when no exact text has been set. Locale.ROOT
                            // forces '.' as the decimal separator whatever the device locale, and
                            // trailing zeros are cut. 0.250000000000000 becomes "0.25", while a
                            // whole value such as 1.000000000000000 keeps its point as "1.".
                            // exactResult becomes FALSE, so the text is shown as-is rather than
                            // through Html.fromHtml.
                            resultText = String.format(Locale.ROOT, "%.15f", quotient).replaceAll("0+$", "");
                            exactResult = Boolean.FALSE;
                            if (approximate) {
                                expandButton.setVisibility(View.VISIBLE);
                            }
                            cancelButton.setVisibility(View.GONE);
                        }
                        BigDecimal improper = wholeValue.multiply(denominator).add(numerator);
                        // nCount is the first four digits after the point of the value times
                        // 10000. For 11/4/12 the value is 2291.666666666670000, so ".6666" gives
                        // 6666.
                        String percent = improper.divide(denominator, 15, RoundingMode.HALF_UP)
                                .divide(new BigDecimal("12"), 15, RoundingMode.HALF_UP)
                                .multiply(new BigDecimal("10000")).toPlainString();
                        String finalPart;
                        if (percent.contains(".")) {
                            String part = percent.substring(percent.indexOf("."));
                            finalPart = part.substring(0, part.length() >= 5 ? 5 : part.length());
                        } else {
                            finalPart = "0";
                        }
                        int nCount = Integer.parseInt(finalPart.replaceAll("[.]", ""));
                        updateProgress(0, nCount);
                        if (isCancelled) {
                            if (!exactResult) {
                                decimalField.setText(String.format("-%s", resultText));
                            } else if (Build.VERSION.SDK_INT < 24) {
                                decimalField.setText(Html.fromHtml(String.format("-%s", resultText)));
                            } else {
                                decimalField.setText(Html.fromHtml(String.format("-%s", resultText), 0));
                            }
                        } else if (!exactResult) {
                            decimalField.setText(resultText.replaceAll("0+$", ""));
                        } else if (Build.VERSION.SDK_INT < 24) {
                            decimalField.setText(Html.fromHtml(String.format("%s", resultText)));
                        } else {
                            decimalField.setText(Html.fromHtml(String.format("%s", resultText), 0));
                        }
                        // In this branch tmp is empty, so the sign handling and calculate() below
                        // run.
                        if (!tmp.equals("")) {
                            wholeInput.setSelection(input.length() + 1);
                        } else {
                            // Signs are normalised so a positive denominator never sits under a
                            // negated numerator. -3/4 and 3/-4 both become 3/4; two negatives are
                            // left as they are.
                            if (improper.compareTo(BigDecimal.ZERO) < 0 && denominator.compareTo(BigDecimal.ZERO) > 0) {
                                improper = improper.multiply(new BigDecimal("-1"));
                            }
                            if (improper.compareTo(BigDecimal.ZERO) > 0 && denominator.compareTo(BigDecimal.ZERO) < 0) {
                                denominator = denominator.multiply(new BigDecimal("-1"));
                            }
                            BigDecimal decimalValue = BigDecimal.ZERO;
                            if (!tmp.equals("")) {
                                decimalValue = new BigDecimal(tmp);
                            }
                            if (isNegative) {
                                // The value is negated and split into its integer part and four
                                // fraction digits. For 2 3/4, decimalString is
                                // "-2.7500000000000000", so updateValueDisplay receives -2 and
                                // 7500.
                                String decimalString = improper.divide(denominator, 15, RoundingMode.HALF_UP).add(decimalValue)
                                        .multiply(new BigDecimal("-1.0")).toPlainString();
                                String sIndex;
                                if (decimalString.contains(".")) {
                                    String part = decimalString.substring(decimalString.indexOf("."));
                                    sIndex = part.substring(0, part.length() >= 5 ? 5 : part.length());
                                } else {
                                    sIndex = "0";
                                }
                                int signedCount = Integer.parseInt(sIndex.matches("") ? "0" : sIndex.replaceAll("[.]", ""));
                                updateValueDisplay(Long.valueOf(decimalString.replaceAll("[.]\\d*", "")), signedCount, true);
                            } else {
                                FractionEvaluate();
                            }
                        }
                        inputState = 1;
                    } else {
                        // No usable fraction: the views show 0 over 1 in black and progress drops
                        // to zero.
                        isCancelled = false;
                        decimalField.setText("");
                        denominatorView.setText("1");
                        numeratorView.setText("0");
                        denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                        numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                        updateProgress(0, 0);
                    }
                    validateInputs();
                    return;
                }
                // From here the edited field is wholeInput and it is empty. The result is the
                // fraction alone, and auxField is read only for the mode 1 value below.
                BigDecimal auxValue = new BigDecimal("0.0");
                if (!auxField.getText().toString().equals("")) {
                    auxValue = new BigDecimal(auxField.getText().toString());
                }
                if (!denominatorInput.getText().toString().equals("")) {
                    denominator = new BigDecimal(denominatorInput.getText().toString());
                }
                BigDecimal fractionNumerator = new BigDecimal("0.0");
                if (!numeratorInput.getText().toString().equals("") && !numeratorInput.getText().toString().equals("-")) {
                    fractionNumerator = new BigDecimal(numeratorInput.getText().toString());
                }
                // The fraction is shown only with a non-zero denominator, and when denominator and
                // numerator do not cancel out to zero.
                if (denominator.compareTo(BigDecimal.ZERO) != 0 && denominator.add(fractionNumerator).compareTo(BigDecimal.ZERO) != 0) {
                    exactResult = Boolean.TRUE;
                    inputState = 1;
                    BigDecimal quotient = fractionNumerator.divide(denominator, 15, RoundingMode.HALF_UP);
                    resultText = "";
                    // A conversion is only started when asynchronous work or approximate display
                    // is enabled and the fraction is non-zero.
                    if ((asyncEnabled || approximate) && denominator.compareTo(BigDecimal.ZERO) != 0
                            && fractionNumerator.compareTo(BigDecimal.ZERO) != 0) {
                        parseLongField(auxField);
                        long numeratorLong = parseLongField(numeratorInput);
                        long denominatorLong = parseLongField(denominatorInput);
                        long wholeLong = parseLongField(wholeInput);
                        if (runningTask != null) runningTask.cancel(true);
                        if (!numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")) {
                            runningTask = new ConvertTask(appContext).execute(numeratorLong, denominatorLong, wholeLong);
                        }
                        if (asyncEnabled) {
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (resultText.equals("")) {
                        resultText = String.format(Locale.ROOT, "%.15f", quotient).replaceAll("0+$", "");
                        exactResult = Boolean.FALSE;
                        if (approximate) {
                            expandButton.setVisibility(View.VISIBLE);
                        }
                        cancelButton.setVisibility(View.GONE);
                    }
                    // Same digit extraction without the division by twelve. 1/3 gives
                    // 3333.333333333330000 and so 3333, while 3/4 gives 7500.000000000000000 and
                    // so 0.
                    String percent = fractionNumerator.divide(denominator, 15, RoundingMode.HALF_UP).multiply(new BigDecimal("10000"))
                            .toPlainString();
                    String finalPart;
                    if (percent.contains(".")) {
                        String part = percent.substring(percent.indexOf("."));
                        finalPart = part.substring(0, part.length() >= 5 ? 5 : part.length());
                    } else {
                        finalPart = "0";
                    }
                    int nCount = Integer.parseInt(finalPart.replaceAll("[.]", ""));
                    updateProgress(0, nCount);
                    if (isCancelled) {
                        if (!exactResult) {
                            decimalField.setText(String.format("-%s", resultText));
                        } else if (Build.VERSION.SDK_INT < 24) {
                            decimalField.setText(Html.fromHtml(String.format("-%s", resultText)));
                        } else {
                            decimalField.setText(Html.fromHtml(String.format("-%s", resultText), 0));
                        }
                    } else if (!exactResult) {
                        decimalField.setText(resultText.replaceAll("0+$", ""));
                    } else if (Build.VERSION.SDK_INT < 24) {
                        decimalField.setText(Html.fromHtml(String.format("%s", resultText)));
                    } else {
                        decimalField.setText(Html.fromHtml(String.format("%s", resultText), 0));
                    }
                    if (!tmp.equals("")) {
                        wholeInput.setSelection(input.length() + 1);
                    } else {
                        if (fractionNumerator.compareTo(BigDecimal.ZERO) < 0 && denominator.compareTo(BigDecimal.ZERO) > 0) {
                            fractionNumerator = fractionNumerator.multiply(new BigDecimal("-1"));
                        }
                        if (fractionNumerator.compareTo(BigDecimal.ZERO) > 0 && denominator.compareTo(BigDecimal.ZERO) < 0) {
                            denominator = denominator.multiply(new BigDecimal("-1"));
                        }
                        BigDecimal decimalValue = BigDecimal.ZERO;
                        if (!tmp.equals("")) {
                            decimalValue = new BigDecimal(tmp);
                        }
                        if (isNegative) {
                            String decimalString = fractionNumerator.divide(denominator, 15, RoundingMode.HALF_UP).add(decimalValue)
                                    .multiply(new BigDecimal("-1.0")).toPlainString();
                            String sIndex;
                            if (decimalString.contains(".")) {
                                String part = decimalString.substring(decimalString.indexOf("."));
                                sIndex = part.substring(0, part.length() >= 5 ? 5 : part.length());
                            } else {
                                sIndex = "0";
                            }
                            int signedCount = Integer.parseInt(sIndex.matches("") ? "0" : sIndex.replaceAll("[.]", ""));
                            updateValueDisplay(Long.valueOf(decimalString.replaceAll("[.]\\d*", "")), signedCount, true);
                        } else {
                            // In mode 1 the value is the mixed number plus auxField times twelve:
                            // whole 2, fraction 3/4 and auxField 1 give 2.75 + 12 = 14.75. Any
                            // other mode adds tmp to the fraction instead.
                            String decimalString = (mode != 1 ? fractionNumerator.divide(denominator, 15, RoundingMode.HALF_UP).add(decimalValue)
                                    : (!wholeInput.getText().toString().equals("") ? new BigDecimal(wholeInput.getText().toString())
                                    : BigDecimal.ZERO).multiply(denominator).add(fractionNumerator)
                                    .divide(denominator, 15, RoundingMode.HALF_UP)
                                    .add(auxValue.multiply(new BigDecimal("12.0")))).toPlainString();
                            String sIndex;
                            if (decimalString.contains(".")) {
                                String part = decimalString.substring(decimalString.indexOf("."));
                                sIndex = part.substring(0, part.length() >= 5 ? 5 : part.length());
                            } else {
                                sIndex = "0";
                            }
                            Integer.parseInt(sIndex.matches("") ? "0" : sIndex.replaceAll("[.]", ""));
                            FractionEvaluate();
                        }
                    }
                    inputState = 1;
                } else {
                    isCancelled = false;
                    decimalField.setText("");
                    denominatorView.setText("1");
                    numeratorView.setText("0");
                    denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                    numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                    updateProgress(0, 0);
                }
                validateInputs();
                return;
            }
            // The edited field holds a whole number with an optional minus sign; tmp is unsigned
            // here, so the optional sign never matches.
            if (tmp.matches("-?\\d+")) {
                EditText selectionField;
                if (w == 0) {
                    calculated = true;
                    // Minus signs are stripped from all four fields, so every value below is
                    // non-negative; a lone minus reads as an empty field. The denominator defaults
                    // to 1 when its field is empty, and a zero one is divided as 1.
                    BigDecimal auxValue = BigDecimal.ZERO;
                    if (!auxField.getText().toString().matches("-?")) {
                        auxValue = new BigDecimal(auxField.getText().toString().replace("-", ""));
                    }
                    BigDecimal wholeFieldValue = BigDecimal.ZERO;
                    if (!wholeInput.getText().toString().matches("-?")) {
                        wholeFieldValue = new BigDecimal(wholeInput.getText().toString().replace("-", ""));
                    }
                    BigDecimal numeratorValue = BigDecimal.ZERO;
                    if (!numeratorInput.getText().toString().matches("-?")) {
                        numeratorValue = new BigDecimal(numeratorInput.getText().toString().replace("-", ""));
                    }
                    BigDecimal denominatorValue = BigDecimal.ONE;
                    if (!denominatorInput.getText().toString().matches("-?")) {
                        denominatorValue = new BigDecimal(denominatorInput.getText().toString().replace("-", ""));
                    }
                    if (inputState == 1) {
                        inputState = 1;
                        // Combines all fields as fraction + auxField*12 + whole. auxField 1, whole
                        // 2 and fraction 3/4 give 14.75.
                        result = numeratorValue.divide(denominatorValue.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ONE : denominatorValue, 15, RoundingMode.HALF_UP)
                                .add(auxValue.multiply(new BigDecimal("12"))).add(wholeFieldValue);
                        resultText = "";
                        String decimalString = result.toPlainString();
                        String finalPart;
                        if (decimalString.contains(".")) {
                            String part = decimalString.substring(decimalString.indexOf("."));
                            finalPart = part.substring(0, part.length() >= 5 ? 5 : part.length());
                        } else {
                            finalPart = "0";
                        }
                        // The cast truncates toward zero, so 14.75 gives dCount 14; ".7500" gives
                        // nCount 7500. Because the values are unsigned, the sign is applied in the
                        // updateProgress call from isCancelled.
                        int dCount = (int) Double.parseDouble(decimalString);
                        int nCount = Integer.parseInt(finalPart.replaceAll("[.]", ""));
                        long nValue = Long.parseLong(auxValue.toPlainString());
                        long valueA = Long.parseLong(numeratorValue.toPlainString());
                        long valueB = Long.parseLong(denominatorValue.toPlainString());
                        // The task receives (whole*den + num, den*12, auxField); the example above
                        // gives 11, 48 and 1.
                        long nNumerator = Long.parseLong(wholeFieldValue.toPlainString()) * valueB + valueA;
                        long nDenominator = valueB * 12L;
                        if (runningTask != null) runningTask.cancel(true);
                        runningTask = new ConvertTask(appContext).execute(nNumerator, nDenominator, nValue);
                        updateProgress(isCancelled ? dCount * -1 : dCount, nCount);
                        // With only auxField filled, the result is that number with ".0" added,
                        // e.g. "5.0". The task just started is cancelled again, and the non-empty
                        // resultText skips the fallback below.
                        if (wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("")
                                && denominatorInput.getText().toString().equals("")) {
                            resultText = auxField.getText().toString() + ".0";
                            if (runningTask != null) runningTask.cancel(true);
                        } else {
                            // Numerator and denominator are re-read with their signs kept,
                            // replacing the unsigned copies, so the sign normalisation below sees
                            // them. An empty numerator reads as ".0", which is zero.
                            new BigDecimal(wholeInput.getText().toString() + ".0");
                            new BigDecimal(auxField.getText().toString() + ".0");
                            numeratorValue = new BigDecimal(numeratorInput.getText().toString() + ".0");
                            if (!denominatorInput.getText().toString().equals("")) {
                                denominatorValue = new BigDecimal(denominatorInput.getText().toString() + ".0");
                            } else {
                                denominatorValue = BigDecimal.ONE;
                            }
                        }
                    }
                    inputState = 1;
                    // A second start cancels the task begun above, so only this one stays in
                    // runningTask. Whole and auxField go in unsigned, while the numerator and
                    // denominator keep their signs.
                    if (numeratorValue.compareTo(BigDecimal.ZERO) != 0 && denominatorValue.compareTo(BigDecimal.ZERO) != 0
                            && (asyncEnabled || approximate)) {
                        long valueA = Long.parseLong(numeratorInput.getText().toString());
                        // An empty denominator is the 1 it was read as above.
                        long valueB = denominatorInput.getText().toString().equals("") ? 1L : Long.parseLong(denominatorInput.getText().toString());
                        long wholeLong;
                        if (!wholeInput.getText().toString().equals("")) {
                            wholeLong = Long.parseLong(wholeInput.getText().toString().replaceAll("-", ""));
                        } else {
                            wholeLong = 0L;
                        }
                        if (!auxField.getText().toString().equals("")) {
                            extraValue = Long.parseLong(auxField.getText().toString().replaceAll("-", ""));
                        }
                        long nNumerator = wholeLong * valueB + valueA;
                        if (runningTask != null) runningTask.cancel(true);
                        runningTask = new ConvertTask(appContext).execute(nNumerator, valueB * 12L, extraValue);
                        if (asyncEnabled) {
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (resultText.equals("")) {
                        // In mode 1 the fallback is divided by twelve. 14.75 becomes
                        // 1.229166666666667.
                        if (mode != 1) {
                            resultText = String.format(Locale.ROOT, "%.15f", result).replaceAll("0+$", "");
                        } else {
                            resultText = String.format(Locale.ROOT, "%.15f",
                                    result.divide(new BigDecimal("12"), 15, RoundingMode.HALF_UP))
                                    .replaceAll("0+$", "");
                        }
                        exactResult = Boolean.FALSE;
                        if (approximate) {
                            expandButton.setVisibility(View.VISIBLE);
                        }
                        cancelButton.setVisibility(View.GONE);
                    }
                    String sIndex;
                    String digits;
                    if (isCancelled) {
                        if (exactResult) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                decimalField.setText(Html.fromHtml(String.format("-%s", resultText), 0));
                            } else {
                                decimalField.setText(Html.fromHtml(String.format("-%s", resultText)));
                            }
                        } else {
                            decimalField.setText(String.format("-%s", resultText));
                        }
                        if (numeratorValue.compareTo(BigDecimal.ZERO) < 0 && denominatorValue.compareTo(BigDecimal.ZERO) > 0) {
                            numeratorValue = numeratorValue.multiply(new BigDecimal("-1"));
                        }
                        if (numeratorValue.compareTo(BigDecimal.ZERO) > 0 && denominatorValue.compareTo(BigDecimal.ZERO) < 0) {
                            denominatorValue = denominatorValue.multiply(new BigDecimal("-1"));
                        }
                        // A zero denominator is replaced by 1 here so the percent digits can still
                        // be formed.
                        String percent = numeratorValue.divide(denominatorValue.compareTo(BigDecimal.ZERO) == 0 ? new BigDecimal("1")
                                : denominatorValue, 15, RoundingMode.HALF_UP).multiply(new BigDecimal("10000")).toPlainString();
                        String finalPart;
                        if (percent.contains(".")) {
                            String part = percent.substring(percent.indexOf("."));
                            finalPart = part.substring(0, part.length() >= 5 ? 5 : part.length());
                        } else {
                            finalPart = "0";
                        }
                        Integer.parseInt(finalPart.matches("") ? "0" : finalPart.replaceAll("[.]", ""));
                        BigDecimal decimalValue = BigDecimal.ZERO;
                        if (!tmp.equals("")) {
                            decimalValue = new BigDecimal(tmp);
                        }
                        if (!isCancelled) {
                            isNegative = false;
                            if (denominatorValue.compareTo(BigDecimal.ZERO) != 0) {
                                numeratorValue.divide(denominatorValue, 15, RoundingMode.HALF_UP).add(decimalValue).toPlainString();
                            }
                        } else {
                            isNegative = true;
                            if (denominatorValue.compareTo(BigDecimal.ZERO) == 0) {
                                decimalValue.multiply(new BigDecimal("-1"));
                            } else {
                                String decimalString = numeratorValue.divide(denominatorValue, 15, RoundingMode.HALF_UP).add(decimalValue)
                                        .multiply(new BigDecimal("-1")).toPlainString();
                                if (decimalString.contains(".")) {
                                    String part = decimalString.substring(decimalString.indexOf("."));
                                    sIndex = part.substring(0, part.length() >= 5 ? 5 : part.length());
                                } else {
                                    sIndex = "0";
                                }
                                if (!sIndex.matches("")) {
                                    digits = sIndex.replaceAll("[.]", "");
                                } else {
                                    digits = "0";
                                }
                                Integer.parseInt(digits);
                            }
                        }
                    } else {
                        if (exactResult) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                decimalField.setText(Html.fromHtml(String.format("%s", resultText), 0));
                            } else {
                                decimalField.setText(Html.fromHtml(String.format("%s", resultText)));
                            }
                        } else {
                            decimalField.setText(resultText);
                        }
                        if (numeratorValue.compareTo(BigDecimal.ZERO) < 0 && denominatorValue.compareTo(BigDecimal.ZERO) > 0) {
                            numeratorValue = numeratorValue.multiply(new BigDecimal("-1"));
                        }
                        if (numeratorValue.compareTo(BigDecimal.ZERO) > 0 && denominatorValue.compareTo(BigDecimal.ZERO) < 0) {
                            denominatorValue = denominatorValue.multiply(new BigDecimal("-1"));
                        }
                        BigDecimal decimal = BigDecimal.ZERO;
                        if (!tmp.equals("")) {
                            decimal = new BigDecimal(tmp);
                        }
                        if (isCancelled) {
                            isNegative = true;
                            if (denominatorValue.compareTo(BigDecimal.ZERO) == 0) {
                                String decimalString = decimal.multiply(new BigDecimal("-1")).toPlainString();
                                if (decimalString.contains(".")) {
                                    String part = decimalString.substring(decimalString.indexOf("."));
                                    sIndex = part.substring(0, part.length() >= 5 ? 5 : part.length());
                                } else {
                                    sIndex = "0";
                                }
                                if (!sIndex.matches("")) {
                                    digits = sIndex.replaceAll("[.]", "");
                                } else {
                                    digits = "0";
                                }
                            } else {
                                String decimalString = numeratorValue.divide(denominatorValue, 15, RoundingMode.HALF_UP).add(decimal)
                                        .multiply(new BigDecimal("-1")).toPlainString();
                                if (decimalString.contains(".")) {
                                    String part = decimalString.substring(decimalString.indexOf("."));
                                    sIndex = part.substring(0, part.length() >= 5 ? 5 : part.length());
                                } else {
                                    sIndex = "0";
                                }
                                if (!sIndex.matches("")) {
                                    digits = sIndex.replaceAll("[.]", "");
                                } else {
                                    digits = "0";
                                }
                            }
                        } else {
                            isNegative = false;
                            if (denominatorValue.compareTo(BigDecimal.ZERO) == 0) {
                                if (decimal.toString().contains(".")) {
                                    String part = decimal.toString().substring(decimal.toString().indexOf("."));
                                    sIndex = part.substring(0, part.length() >= 5 ? 5 : part.length());
                                } else {
                                    sIndex = "0";
                                }
                                if (!sIndex.matches("")) {
                                    digits = sIndex.replaceAll("[.]", "");
                                } else {
                                    digits = "0";
                                }
                            } else {
                                String decimalString = numeratorValue.divide(denominatorValue, 15, RoundingMode.HALF_UP).add(decimal)
                                        .toPlainString();
                                if (decimalString.contains(".")) {
                                    String part = decimalString.substring(decimalString.indexOf("."));
                                    sIndex = part.substring(0, part.length() >= 5 ? 5 : part.length());
                                } else {
                                    sIndex = "0";
                                }
                                if (!sIndex.matches("")) {
                                    digits = sIndex.replaceAll("[.]", "");
                                } else {
                                    digits = "0";
                                }
                            }
                        }
                        Integer.parseInt(digits);
                    }
                    selectionField = auxField;
                } else {
                    // wholeInput value typed directly into the decimal result
                    calculated = true;
                    // The typed digits appear in decimalField straight away, with their sign,
                    // before any fraction is combined with them.
                    BigDecimal typedValue = new BigDecimal(tmp).multiply(BigDecimal.ONE);
                    if (isCancelled)
                        decimalField.setText(String.format("-%s", tmp));
                    else
                        decimalField.setText(tmp);
                    BigDecimal auxValue = BigDecimal.ZERO;
                    if (!auxField.getText().toString().equals("")) {
                        auxValue = new BigDecimal(auxField.getText().toString());
                    }
                    BigDecimal denominatorValue = BigDecimal.ZERO;
                    if (!denominatorInput.getText().toString().matches("-?")) {
                        denominatorValue = new BigDecimal(denominatorInput.getText().toString());
                    }
                    BigDecimal numeratorValue = BigDecimal.ZERO;
                    if (!numeratorInput.getText().toString().matches("-?")) {
                        numeratorValue = new BigDecimal(numeratorInput.getText().toString());
                    }
                    // The fraction is only added when a non-zero denominator is present; otherwise
                    // typedValue stays the typed number. A lone minus reads as an empty field.
                    if (denominatorValue.compareTo(BigDecimal.ZERO) != 0) {
                        inputState = 1;
                        int currentMode = mode;
                        typedValue = currentMode == 1
                                ? wholeValue.multiply(denominatorValue).add(numeratorValue).divide(denominatorValue, 15, RoundingMode.HALF_UP)
                                .add(auxValue.multiply(new BigDecimal("12.0")))
                                : numeratorValue.divide(denominatorValue, 15, RoundingMode.HALF_UP).add(typedValue);
                        FractionEvaluate();
                    }
                    inputState = 1;
                    // only fraction was used to change decimal
                    exactResult = Boolean.TRUE;
                    // resultText is cleared so the fallback below is built from typedValue unless
                    // exact text is set first.
                    resultText = "";
                    if (numeratorValue.compareTo(BigDecimal.ZERO) != 0 && denominatorValue.compareTo(BigDecimal.ZERO) != 0
                            && (asyncEnabled || approximate)) {
                        long valueA = Long.parseLong(numeratorInput.getText().toString());
                        long valueB = Long.parseLong(denominatorInput.getText().toString());
                        if (!wholeInput.getText().toString().equals("")) {
                            extraValue = Long.parseLong(wholeInput.getText().toString().replaceAll("-", ""));
                        }
                        if (runningTask != null) runningTask.cancel(true);
                        // The task receives the fraction as typed, plus the unsigned wholeInput
                        // value as its third argument.
                        runningTask = new ConvertTask(appContext).execute(valueA, valueB, extraValue);
                        if (asyncEnabled) {
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                    }
                    if (resultText.equals("")) {
                        resultText = String.format(Locale.ROOT, "%.15f", typedValue).replaceAll("0+$", "");
                        exactResult = Boolean.FALSE;
                        if (approximate) {
                            expandButton.setVisibility(View.VISIBLE);
                        }
                        cancelButton.setVisibility(View.GONE);
                    }
                    boolean negative;
                    if (isCancelled) {
                        if (exactResult) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                decimalField.setText(Html.fromHtml(String.format("-%s", resultText), 0));
                            } else {
                                decimalField.setText(Html.fromHtml(String.format("-%s", resultText)));
                            }
                        } else {
                            decimalField.setText(String.format("-%s", resultText));
                        }
                        if (numeratorValue.compareTo(BigDecimal.ZERO) < 0 && denominatorValue.compareTo(BigDecimal.ZERO) > 0) {
                            numeratorValue = numeratorValue.multiply(new BigDecimal("-1"));
                        }
                        if (numeratorValue.compareTo(BigDecimal.ZERO) > 0 && denominatorValue.compareTo(BigDecimal.ZERO) < 0) {
                            denominatorValue = denominatorValue.multiply(new BigDecimal("-1"));
                        }
                        BigDecimal quotientValue;
                        BigDecimal scale;
                        if (mode != 1) {
                            quotientValue = numeratorValue.divide(denominatorValue.compareTo(BigDecimal.ZERO) == 0 ? new BigDecimal("1")
                                    : denominatorValue, 15, RoundingMode.HALF_UP);
                            scale = new BigDecimal("10000");
                        } else {
                            quotientValue = numeratorValue.divide(denominatorValue.compareTo(BigDecimal.ZERO) == 0 ? new BigDecimal("1")
                                    : denominatorValue, 15, RoundingMode.HALF_UP);
                            scale = new BigDecimal("10000");
                        }
                        String percent = quotientValue.multiply(scale).toPlainString();
                        String finalPart;
                        if (percent.contains(".")) {
                            String part = percent.substring(percent.indexOf("."));
                            finalPart = part.substring(0, part.length() >= 5 ? 5 : part.length());
                        } else {
                            finalPart = "0";
                        }
                        Integer.parseInt(finalPart.matches("") ? "0" : finalPart.replaceAll("[.]", ""));
                        if (!tmp.equals("")) {
                            new BigDecimal(tmp);
                        }
                        if (!isCancelled) {
                            negative = false;
                        } else {
                            negative = true;
                        }
                        isNegative = negative;
                    } else {
                        if (exactResult) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                decimalField.setText(Html.fromHtml(String.format("%s", resultText), 0));
                            } else {
                                decimalField.setText(Html.fromHtml(String.format("%s", resultText)));
                            }
                        } else {
                            decimalField.setText(resultText);
                        }
                        if ((numeratorValue.compareTo(BigDecimal.ZERO) < 0 && denominatorValue.compareTo(BigDecimal.ZERO) > 0
                                ? numeratorValue.multiply(new BigDecimal("-1")) : numeratorValue).compareTo(BigDecimal.ZERO) > 0
                                && denominatorValue.compareTo(BigDecimal.ZERO) < 0) {
                            denominatorValue = denominatorValue.multiply(new BigDecimal("-1"));
                        }
                        if (!tmp.equals("")) {
                            new BigDecimal(tmp);
                        }
                        if (!isCancelled) {
                            isNegative = false;
                        } else {
                            negative = true;
                            isNegative = negative;
                        }
                    }
                    FractionEvaluate();
                    selectionField = wholeInput;
                }
                // Puts the cursor at the end of the edited field after its text may have been
                // rewritten.
                selectionField.setSelection(input.length());
                inputState = 1;
            }

            // The recurring marker is hidden again after every full recalculation. The early
            // returns above leave it as they found it.
            recurringButton.setBackgroundResource(R.drawable.recurring);
            recurringButton.setVisibility(View.INVISIBLE);

            validateInputs();
        }
    }

    /**
     * Picks the button state from the current operation and which of the four input fields are
     * empty. At most one branch of the main chain runs, and some field combinations call
     * updateButtons not at all.
     */
    public final void advanceStage() {

        // This is a separate if, so the chain below is still evaluated afterwards for operation 5.
        if ((operation == 5) && !decimalField.getText().toString().equals("") &&
                wholeInput.getText().toString().equals("") && numeratorInput
                .getText().toString().equals("") && denominatorInput.getText()
                .toString().equals("")) {
            updateButtons(15);
        }
        if ((operation == -1) && !decimalField.getText().toString().equals("") &&
                !wholeInput.getText().toString().equals("") && numeratorInput
                .getText().toString().equals("") && denominatorInput.getText()
                .toString().equals("")) {
            updateButtons(0);

        } else if ((operation == -1) && !decimalField.getText().toString().equals("") &&
                !wholeInput.getText().toString().equals("") &&
                numeratorInput.getText().toString().equals("") && !denominatorInput
                .getText()
                .toString().equals("")) {

            updateButtons(-2);

        }
        else if ((operation == -1) && !decimalField.getText().toString().equals("") &&
                !wholeInput.getText().toString().equals("") && !numeratorInput
                .getText()
                .toString().equals("") && denominatorInput
                .getText().toString().equals("")) {

            updateButtons(-2);
        }

        // Nothing entered yet, or the fraction is incomplete
        else if ((operation == -1) && decimalField.getText().toString().equals("") &&
                wholeInput.getText().toString().equals("") && (numeratorInput
                .getText()
                .toString().equals("") || denominatorInput
                .getText().toString().equals(""))) {
            // Catches every case with decimal and whole empty where either fraction field is
            // empty. This covers all fields empty too, which passes -1 unchanged.
            updateButtons(operation);
        }

        else if ((operation == -1) && !decimalField.getText().toString().equals("") &&
                wholeInput.getText().toString().equals("") && !numeratorInput
                .getText()
                .toString().equals("") && !denominatorInput
                .getText().toString().equals("")) {
            updateButtons(0);
        }

        else if ((operation == -1) && decimalField.getText().toString().equals("") &&
                wholeInput.getText().toString().equals("") && numeratorInput
                .getText()
                .toString().equals("")
                && !denominatorInput
                .getText().toString().equals("")) {
            updateButtons(-2);
        }

        else if ((operation == -1) && decimalField.getText().toString().equals("") &&
                wholeInput.getText().toString().equals("") && !numeratorInput
                .getText()
                .toString().equals("")
                && denominatorInput
                .getText().toString().equals("")) {
            updateButtons(-2);
        }

        // All fields filled
        else if ((operation == -1) && !decimalField.getText().toString().equals("") &&
                !wholeInput.getText().toString().equals("") && !numeratorInput
                .getText()
                .toString().equals("") && !denominatorInput
                .getText().toString().equals("")) {
            updateButtons(0);
        }

        // Operation chosen, decimal and whole filled
        else if ((operation != -1) && !decimalField.getText().toString().equals("") &&
                !wholeInput.getText().toString().equals("") && numeratorInput
                .getText()
                .toString().equals("") && denominatorInput
                .getText().toString().equals("")) {

            // With an operation chosen, a filled decimal adds 10 and a half-filled fraction adds
            // 20. For example, operation 3 gives 13 here and 23 below.
            updateButtons(operation + 10);
        }

        // Operation chosen, only the numerator filled
        else if ((operation != -1) && decimalField.getText().toString().equals("")
                && wholeInput.getText().toString()
                .equals("") && !numeratorInput.getText().toString().equals("") &&
                denominatorInput.getText().toString().equals(""))

        {
            updateButtons(operation + 20);
        }

        // Operation chosen, only the denominator filled
        else if ((operation != -1) && decimalField.getText().toString().equals("")
                && wholeInput.getText().toString()
                .equals("") && numeratorInput.getText().toString().equals("") &&
                !denominatorInput.getText().toString().equals(""))

        {
            updateButtons(operation + 20);
        }

        else if ((operation != -1) && !decimalField.getText().toString().equals("")
                && wholeInput.getText().toString()
                .equals("") && !numeratorInput.getText().toString().equals("") &&
                !denominatorInput.getText().toString().equals(""))

        {
            updateButtons(operation + 10);
        }

        else if ((operation != -1) && !decimalField.getText().toString().equals("")
                && !wholeInput.getText().toString()
                .equals("") && !numeratorInput.getText().toString().equals("") &&
                !denominatorInput.getText().toString().equals(""))

        {
            updateButtons(operation + 10);
        }
        else {
            // The remaining combinations fall through to here. Operation 0 always gives 0, and
            // operations 1 to 4 pass through unchanged only when every field is empty.
            if (operation == 0) {
                updateButtons(0);
            }

            // Operation chosen with every field empty
            if ((operation == 1) && decimalField.getText().toString().equals("") &&
                    wholeInput.getText().toString().equals("") && numeratorInput.getText
                    ().toString().equals("")
                    && denominatorInput.getText().toString().equals(""))

            {

                updateButtons(operation + 0);
            }

            else if ((operation == 2) && decimalField.getText().toString().equals("") &&
                    wholeInput.getText().toString().equals("") && numeratorInput.getText
                    ().toString().equals("")
                    && denominatorInput.getText().toString().equals(""))

            {

                updateButtons(operation + 0);
            }
            else if ((operation == 3) && decimalField.getText().toString().equals("") &&
                    wholeInput.getText().toString().equals("") && numeratorInput.getText
                    ().toString().equals("")
                    && denominatorInput.getText().toString().equals(""))

            {

                updateButtons(operation + 0);
            }
            else if ((operation == 4) && decimalField.getText().toString().equals("") &&
                    wholeInput.getText().toString().equals("") && numeratorInput.getText
                    ().toString().equals("")
                    && denominatorInput.getText().toString().equals(""))

            {

                updateButtons(operation + 0);
            }
        }
    }

    /**
     * Resets all fields, views and the converter, then moves focus back to an entry field and
     * re-runs validation and display.
     */
    public final void clearInput() {

        decimalField.setCursorVisible(true);
        wholeInput.setCursorVisible(true);
        numeratorInput.setCursorVisible(true);
        denominatorInput.setCursorVisible(true);
        auxField.setCursorVisible(true);

        if (decimalField.hasFocus()) {

            // Keeps the decimal field as the target and reopens its soft keyboard. inputState 0
            // records that this field was chosen.
            decimalField.requestFocus();
            inputManager.showSoftInput(decimalField, InputMethodManager
                    .SHOW_IMPLICIT);
            inputState = 0;
        } else

        {

            // isLive decides whether entry restarts in the numerator or the whole-number field.
            if (isLive) {
                numeratorInput.requestFocus();
                inputManager.showSoftInput(numeratorInput,
                        InputMethodManager.SHOW_IMPLICIT);

                // The signed flag lets the keyboard offer a minus sign. Without asyncEnabled only
                // unsigned digits can be typed.
                if (asyncEnabled) {
                    numeratorInput.setInputType(InputType
                            .TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {

                    numeratorInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                wholeInput.requestFocus();
                inputManager.showSoftInput(wholeInput, InputMethodManager.SHOW_IMPLICIT);

                if (asyncEnabled) {
                    wholeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType
                            .TYPE_NUMBER_FLAG_SIGNED);
                } else {

                    wholeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
            inputState = 1;
        }

        // Saves the state chosen above, because 99 is held only while the fields and views are
        // reset.
        int oldInputState = inputState;

        operation = -1;
        // A fresh Fraction, so no value from the last conversion carries over.
        converter = new Fraction();
        inputState = 99;
        numeratorInput.setText("");
        denominatorInput.setText("");
        wholeInput.setText("");
        auxField.setText("");

        seekBar.setProgress(0);
        // The preview shows 0 over 1 after a reset.
        denominatorView.setText("1");
        numeratorView.setText("0");
        denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
        numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));

        // clear the screen 
        decimalField.setText("");
        // Operation is -1 by now, so the buttons return to their no-operation state.
        updateButtons(operation);

        // Re-enable the action button
        actionButton.setEnabled(true);

        // Disable recurring decimals
        recurringFlag = false;
        recurringButton.setBackgroundResource(R.drawable.recurring);

        // Hide the recurring button
        recurringButton.setVisibility(View.INVISIBLE);
        lastInput = "";

        // Restored before readFieldTexts and validateInputs, so they see 0 when the decimal field
        // had focus and 1 otherwise, not 99.
        inputState = oldInputState;
        readFieldTexts();
        isCancelled = false;
        isNegative = false;
        validateInputs();
        updateDisplay();
    }

    public final void onEmptyState() {

    }

    /**
     * bluetoothService and device must be assigned before this is called. The spinner is shown
     * before the connect call starts.
     */
    public final void connectDevice() {

        setProgressBarIndeterminateVisibility(true);
        licenseChecker.f(licenseCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK ends here with a toast, whatever the request code.
        if (resultCode != RESULT_OK) {
            Toast.makeText(MainActivity.this, "BT Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(MainActivity.this, "Hello bt", Toast.LENGTH_SHORT).show();
        // REQUEST_ON_BT (50) and REQUEST_CON_BT (51) tell the two kinds of request apart. Any
        // other code leaves after the greeting toast.
        switch (requestCode) {
            case REQUEST_ON_BT:
                Toast.makeText(appContext,
                        resultCode == RESULT_OK ? "BT turned on" :
                                "BT failed", Toast.LENGTH_SHORT).show();
                return;
            case REQUEST_CON_BT:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(MainActivity.this, "Hello bt", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "dead " + resultCode, Toast.LENGTH_SHORT)
                            .show();
                }
                return;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addButton:
                calculate(1);
                break;
            case R.id.buttonDigit2:
                calculate(2);
                break;
            case R.id.buttonDigit3:
                calculate(3);
                break;
            case R.id.buttonDigit4:
                calculate(4);
                break;
            case R.id.buttonPower:
                calculate(5);
                break;
            case R.id.buttonFraction:
                saveEntry();
                break;
            case R.id.clearButton:
                clearInput();
                break;
            case R.id.cancelButton:
                startActivity(new Intent(this, Main2Activity.class));
                break;
            case R.id.convertButton:
                mode = mode == 0 ? 1 : 0;
                prefs.edit().putInt("measurementDiplayMode", mode).apply();
                updateUnitView(mode);
                convertButton.setText(unitLabels[mode]);
                break;
            case R.id.bluetoothStatusView:
                recalculate();
                break;
            case R.id.nextScreenButton:
                openCalculator();
                break;
            case R.id.actionButton:
                // An operand from the history: the pending operation is applied to it, or, with
                // none pending, code 7 takes it as it is.
                new AlertDialog.Builder(this).setTitle(R.string.history)
                        .setAdapter(new HistoryAdapter2(this, entries), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Fraction row = entries.get(which);
                                applyParts(new String[]{row.getWholeOnly(), row.getNumeratorOnly(), row.getDenominatorOnly()}, operation > 0 ? operation : 7, 0);
                            }
                        }).show();
                break;
            case R.id.listButton:
                // An operand from the saved results (name, whole, numerator, denominator).
                new AlertDialog.Builder(this).setTitle(R.string.saved)
                        .setAdapter(new RowAdapter(this, fractions), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FractionParts row = fractions.get(which);
                                applyParts(new String[]{row.getNumerator(), row.getDenominator(), row.getExtra()}, operation > 0 ? operation : 7, 0);
                            }
                        }).show();
                break;
            case R.id.recurringButton:
                // The marker after the digits keeps the caret before it while the repeating
                // digits are typed.
                recurringFlag = !recurringFlag;
                decimalField.requestFocus();
                inputState = recurringFlag ? 4 : 0;
                if (recurringFlag) {
                    recurringButton.setBackgroundColor(ContextCompat.getColor(getApplication(), R.color.green));
                    decimalField.append("\u200b");
                } else {
                    recurringButton.setBackgroundResource(R.drawable.recurring);
                    decimalField.setText(decimalField.getText().toString().replaceAll("\u200b", ""));
                }
                moveCursorToEnd();
                break;
            default:
                // the mode radios
                computeFraction();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        menu.findItem(R.id.action_check).setChecked(canShowStatus);
        menu.findItem(R.id.bump_lock).setChecked(bumpLockEnabled);
        menu.findItem(R.id.fracEval).setChecked(fractionEvalEnabled);
        // Checked only while a socket exists and reports itself connected.
        menu.findItem(R.id.BT_activity).setChecked(bluetoothSocket != null && bluetoothSocket.isConnected());
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that is not registered; that exception is
        // swallowed for each receiver, so the others are still unregistered.
        for (BroadcastReceiver receiver : new BroadcastReceiver[] {deviceSelectedReceiver, bondReceiver, aclReceiver}) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {

        AlertDialog.Builder builder;

        switch (id) {
            case 1:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.unlicensed)
                        .setIcon(R.drawable.thumb01)
                        .setMessage(R.string.unlicensed_message)
                        .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                            @SuppressLint("DefaultLocale")
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                        .setCancelable(false)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                finish();
                                return true;
                            }
                        });

                return builder.create();

            case 2:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.premium)
                        .setMessage("Yes Upgrade me")
                        .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                            @SuppressLint("DefaultLocale")
                            public void onClick(DialogInterface dialog, int id) {
                                launchUpgrade(MainActivity.this);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        inputManager.showSoftInput(decimalField, InputMethodManager.SHOW_IMPLICIT);

                    }
                })
                        .setCancelable(true)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return true;
                            }
                        });
                return builder.create();
            case 3:

                // This case never creates a dialog. It shows a Snackbar and falls through to
                // return null.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.tool_bar), R.string.premium, Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(ContextCompat.getColor(getApplication(), R.color.green));
                snackbar.setAction(R.string.upgrade, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        launchUpgrade(MainActivity.this);
                    }
                });
                // show the snackbar at the top of the screen
                View snackbarView = snackbar.getView();
                // The cast expects FrameLayout.LayoutParams on the Snackbar's view; any other
                // LayoutParams type throws ClassCastException here.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snackbarView.setLayoutParams(layoutParams);
                snackbar.show();

        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                // From API 19 the share goes straight to the default SMS app when there is one.
                // Older versions offer a chooser with a subject line.
                if (Build.VERSION.SDK_INT >= 19) {
                    String packageName = Telephony.Sms.getDefaultSmsPackage(this);

                    Intent smsIntent = new Intent(Intent.ACTION_SEND);
                    smsIntent.setType("text/plain");
                    smsIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.check_out_the_app)
                            + "\n\nhttps://play.google.com/store/apps/details?id=com.zenteren.decimalfractionincf");
                    if (packageName != null) // can be null in case that there is no default, then the user would be able to choose
                        // any app that support this intent.
                        smsIntent.setPackage(packageName);

                    startActivity(smsIntent);
                } else {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    shareIntent.setType("text/plain");
                    String message = getString(R.string.check_out_the_app)
                            + "\n\nhttps://play.google.com/store/apps/details?id=com.zenteren.decimalfractionincf";

                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.check_this_out));
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
                }
                return super.onOptionsItemSelected(item);
            case R.id.action_settings_1:
                return true;
            case R.id.action_settings:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenteren.decimalfractionincf")));

                return true;
            case R.id.item5:
                Intent about = new Intent(this, about.class);
                //clear the stack

                about.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(about);
                return true;
            case R.id.action_check:

                // Checkable menu items do not flip on their own, so the check is toggled here
                // before it is saved and copied into canShowStatus.
                item.setChecked(!item.isChecked());
                SharedPreferences.Editor e = prefs.edit();
                setTitle(defaultResult);
                e.putBoolean("showLength", item.isChecked());
                canShowStatus = item.isChecked();
                e.apply();
                return true;
            case R.id.bump_lock:
                item.setChecked(!item.isChecked());

                SharedPreferences.Editor a = prefs.edit();

                a.putBoolean("bump_checkbox", item.isChecked());
                bumpLockEnabled = item.isChecked();
                a.apply();
                //toggle bump lock for +/- buttons by removing or restoring their listeners
                if (!bumpLockEnabled) {
                    setBumpListeners();
                } else {
                    // With the lock on, the four +/- buttons have no click listener and ignore
                    // taps.
                    addButton2.setOnClickListener(null);
                    feetButton.setOnClickListener(null);
                    add32Button.setOnClickListener(null);
                    addButtonB.setOnClickListener(null);
                }
                return true;
            case R.id.fracEval:
                item.setChecked(!item.isChecked());
                SharedPreferences.Editor b = prefs.edit();
                b.putBoolean("fractionEvaluator", item.isChecked());
                fractionEvalEnabled = item.isChecked();
                b.apply();
                if (!fractionEvalEnabled) {//hide the mode panel
                    modeGroup.setVisibility(View.GONE);

                    // Hiding the panel must not leave decimal or fraction mode selected, so the
                    // default mode is restored.
                    if (decimalRadio.isChecked() || fractionRadio.isChecked()) {

                        defaultRadio.setChecked(true);
                    }
                } else
                    modeGroup.setVisibility(View.VISIBLE);
                return true;
            case R.id.setMax:
                Intent mxActivity = new Intent(this, MaximumDecimal.class);
                Bundle max = new Bundle();
                // This extra uses the key "nominator", unlike the "numerator" key of the saved
                // instance state. The calibrate and arduino cases use the same keys.
                max.putString("whole_number", wholeInput.getText().toString());
                max.putString("nominator", numeratorInput.getText().toString());
                max.putString("denominator", denominatorInput.getText().toString());
                mxActivity.putExtras(max);
                // selectedDevice is null when no device is connected.
                mxActivity.putExtra("device1", selectedDevice);
                startActivity(mxActivity);
                return true;

            case R.id.BT_activity:
                if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                    try {
                        bluetoothSocket.close();
                        bluetoothSocket = null;
                        // selectedDevice's name is read here, before selectedDevice is cleared below.
                        Toast.makeText(MainActivity.this, "Disconnected" + " " + selectedDevice.getName(), Toast.LENGTH_SHORT).show();
                        selectedDevice = null;
                        // Registered again so that the next device chosen in the system picker is
                        // received.
                        registerReceiver(deviceSelectedReceiver, new IntentFilter("android.bluetooth.devicepicker.action.DEVICE_SELECTED"));
                        bluetoothStatusView.setVisibility(View.GONE);
                        item.setChecked(false);
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                } else {
                    // launch the system Bluetooth device picker
                    Intent dp = new Intent("android.bluetooth.devicepicker.action.LAUNCH");
                    dp.putExtra("android.bluetooth.devicepicker.extra.FILTER_TYPE", 3);
                    dp.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(dp);
                }

                return true;
            case R.id.calibrate:

                Intent calib = new Intent(this, adj_screen.class);
                Bundle calibrationExtras = new Bundle();
                calibrationExtras.putString("whole_number", wholeInput.getText().toString());
                calibrationExtras.putString("nominator", numeratorInput.getText().toString());
                calibrationExtras.putString("denominator", denominatorInput.getText().toString());
                calib.putExtras(calibrationExtras);
                calib.putExtra("device1", selectedDevice);
                startActivity(calib);
                return true;
            case R.id.arduino:
                Intent arduino = new Intent(this, ArduinoSetup.class);
                Bundle arduinoExtras = new Bundle();
                arduinoExtras.putString("whole_number", wholeInput.getText().toString());
                arduinoExtras.putString("nominator", numeratorInput.getText().toString());
                arduinoExtras.putString("denominator", denominatorInput.getText().toString());
                arduino.putExtras(arduinoExtras);
                arduino.putExtra("device1", selectedDevice);
                startActivity(arduino);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Gives the four +/- buttons their step listeners.
     */
    public void setBumpListeners() {
        // Ints and booleans passed here are copied. These listeners keep inputState,
        // fractionType and isNegative as they were at the moment the lock was turned
        // off.
        addButton2.setOnClickListener(new FractionButtonListener("-1", wholeInput, numeratorInput, denominatorInput, inputState, decimalField, fractionType, customDecimalPref, customFractionPref, MainActivity.this));
        feetButton.setOnClickListener(new FractionButtonListener("-1", wholeInput, numeratorInput, denominatorInput, inputState, decimalField, fractionType, customDecimalPref, customFractionPref, MainActivity.this));
        add32Button.setOnClickListener(new FractionClickListener("1", wholeInput, numeratorInput, denominatorInput, inputState, decimalField, fractionType, isNegative, customDecimalPref, customFractionPref, MainActivity.this));
        addButtonB.setOnClickListener(new FractionClickListener("1", wholeInput, numeratorInput, denominatorInput, inputState, decimalField, fractionType, isNegative, customDecimalPref, customFractionPref, MainActivity.this));
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            //unregister when activity paused and BT closed
            if (bluetoothSocket != null) {
                // Closes the link whenever the activity leaves the foreground. selectedDevice is kept so
                // that onResume can reconnect.
                bluetoothSocket.close();
                bluetoothStatusView.setVisibility(View.GONE);//hide button if socket(BT device) closed
            }
            // Registered again by every onResume, socket or not.
            unregisterReceiver(aclReceiver);
        } catch (IOException e) {
            Toast.makeText(getBaseContext(), "ERROR" + " - " + "Failed to close Bluetooth socket", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {

        super.onRestoreInstanceState(savedState);

        // Whole and numerator are restored with inputState at 99. State 1 is set before the
        // denominator is filled, and the cursor is left at the end of the denominator.
        denominatorInput.requestFocus();
        inputState = 99;
        wholeInput.setText(savedState.getString("whole_number"));
        numeratorInput.setText(savedState.getString("numerator"));
        inputState = 1;
        denominatorInput.setText(savedState.getString("denominator"));
        denominatorInput.setSelection(denominatorInput.getText().toString().length());

        setFractions(savedState.getParcelableArrayList("calculateArrayList"));//display the array list
        ArrayList<Fraction> history = savedState.getParcelableArrayList("userHistory");

        setHistory(history);


    }

    @Override
    public void onResume() {
        super.onResume();

        // bluetooth status for connect and disconnect actions

        receiverFilter = new IntentFilter();
        receiverFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        receiverFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(aclReceiver, receiverFilter);

        // recreate the socket when returning to the foreground
        connectToDevice();
    }

    /**
     * Makes a new RFCOMM socket to selectedDevice, when there is one, and connects it.
     */
    public void connectToDevice() {
        if (selectedDevice != null) {
            try {
                // The socket closed in onPause is not reused. Each resume makes a new RFCOMM
                // socket to selectedDevice with the serial port UUID.
                bluetoothSocket = selectedDevice.createRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException e) {
                // If no socket can be made, the device is forgotten and the picker receiver is
                // registered so a new one can be chosen.
                bluetoothSocket = null;
                selectedDevice = null;
                //reset menu "bluetooth connect" if Bluetooth socket null
                invalidateOptionsMenu();
                registerReceiver(deviceSelectedReceiver, new IntentFilter("android.bluetooth.devicepicker.action.DEVICE_SELECTED"));
                bluetoothStatusView.setVisibility(View.GONE);
                return;
            }

            try {
                // connect() blocks until the link is up or fails.
                bluetoothSocket.connect();
                bluetoothStatusView.setVisibility(View.VISIBLE);
                // Rebuilds the menu so the Bluetooth item's check matches the new socket.
                invalidateOptionsMenu();
                Toast.makeText(MainActivity.this, "Connected" + " " + selectedDevice.getName(), Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                try {
                    // Registration comes before close() so the picker receiver is in place even if
                    // close() throws.
                    registerReceiver(deviceSelectedReceiver, new IntentFilter("android.bluetooth.devicepicker.action.DEVICE_SELECTED"));
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                    selectedDevice = null;
                    invalidateOptionsMenu();
                    bluetoothStatusView.setVisibility(View.GONE);
                } catch (IOException closeError) {
                    //closing failed; reset the connection state
                    bluetoothSocket = null;
                    selectedDevice = null;
                    //reset menu "bluetooth connect" if Bluetooth socket null
                    invalidateOptionsMenu();
                    bluetoothStatusView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //if tmp purchase then store the value
        if (!asyncEnabled)
            outState.putBoolean("tempBought", approximate);

        // These keys must match the ones read in onRestoreInstanceState.
        outState.putParcelableArrayList("calculateArrayList", getRows());
        outState.putParcelableArrayList("userHistory", getHistoryItems());
        outState.putString("whole_number", wholeInput.getText().toString());
        outState.putString("numerator", numeratorInput.getText().toString());
        outState.putString("denominator", denominatorInput.getText().toString());
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent e) {

        try {
            // Hides the keyboard for the focused window. Returning false lets the touch go on to
            // the view's own handling.
            // With no view focused there is no keyboard to hide.
            if (this.getCurrentFocus() != null) inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Error t) {

        }
        return false;
    }

    public final void calculate(int operation1) {

        // Only three input shapes go on: whole only, numerator and denominator without a whole, or
        // all three. Any other mix of empty and filled fields returns without changing anything.
        if (wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("") && denominatorInput.getText().toString().equals("")) return;
        if (wholeInput.getText().toString().equals("") && !numeratorInput.getText().toString().equals("") && denominatorInput.getText().toString().equals("")) return;
        if (wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")) return;
        if ((!wholeInput.getText().toString().equals("")) && (!numeratorInput.getText().toString().equals("")) && denominatorInput.getText().toString().equals("")) return;
        if ((!wholeInput.getText().toString().equals("")) && numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")) return;

        int tmp = inputState;
        // Held at 99 while the operation runs and while whole and numerator are cleared. The
        // caller's value is restored before decimalField, denominatorInput and auxField are
        // cleared, so those clears see the normal state. Keep this order.
        inputState = 99;

        operation = operation1;
        // Codes are 1 add, 2 subtract, 3 multiply, 4 divide and 5 power. Any other code is stored
        // in operation but calls nothing.
        switch (operation1) {
            case 1:
                converter.add(wholeInput.getText().toString(), numeratorInput.getText().toString(), denominatorInput.getText().toString());
                break;
            case 2:
                converter.subtract(wholeInput.getText().toString(), numeratorInput.getText().toString(), denominatorInput.getText().toString());
                break;
            case 3:
                converter.multiply(wholeInput.getText().toString(), numeratorInput.getText().toString(), denominatorInput.getText().toString());
                break;
            case 4:
                converter.divide(wholeInput.getText().toString(), numeratorInput.getText().toString(), denominatorInput.getText().toString());
                break;
            case 5:
                converter.power(wholeInput.getText().toString(), numeratorInput.getText().toString(), denominatorInput.getText().toString());
                break;
        }

        // Advances the converter's mode after every call that passed the checks above, including
        // codes that matched no case.
        converter.setMode(converter.getMode() + 1);

        if (decimalField.hasFocus()) inputManager.showSoftInput(decimalField, InputMethodManager.SHOW_IMPLICIT);

        else {
            wholeInput.requestFocus();
            inputManager.showSoftInput(wholeInput, InputMethodManager.SHOW_IMPLICIT);
        }
        wholeInput.setText("");
        numeratorInput.setText("");
        inputState = tmp;
        decimalField.setText("");
        denominatorInput.setText("");
        auxField.setText("");
        recurringFlag = false;
        recurringButton.setBackgroundResource(R.drawable.recurring);
        recurringButton.setVisibility(View.INVISIBLE);
        lastInput = "";

        // Called only after every field has been emptied.
        readFieldTexts();
        isCancelled = false;
        isNegative = false;
    }


    public final Boolean showOutOfRange(String whole, String numerator, String denominator) {
        // Any part longer than 16 characters is rejected. On rejection the running result is
        // thrown away (a new Fraction, operation 0) and the inputs are cleared. A true return
        // tells the caller to stop.
        if (whole.length() > 16 || numerator.length() > 16 || denominator.length() > 16) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.value_out_of_range);
            // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the one-argument form.
            // Both show the same message, with each over-long part in red.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                builder.setMessage(Html.fromHtml(getString(R.string.could_not_make_a_decimal_value) + ":" + "<br>" + "** I N/D **" + "<br>" + "I= " + ((whole.length() > 16) ? ("<font color='#ff0000'>" + whole + "</font>") : whole) + "<br>" +
                                "N= " + ((numerator.length() > 16) ? ("<font color='#ff0000'>" + numerator + "</font>") : numerator) + "<br>" +
                                "D= " + ((denominator.length() > 16) ? ("<font color='#ff0000'>" + denominator + "</font>") : denominator),
                        Html.FROM_HTML_MODE_LEGACY));
            else
                builder.setMessage(Html.fromHtml(getString(R.string.could_not_make_a_decimal_value) + ":" + "<br>" + "** I N/D **" + "<br>" + "I= " + ((whole.length() > 16) ? ("<font color='#ff0000'>" + whole + "</font>") : whole) + "<br>" +
                        "N= " + ((numerator.length() > 16) ? ("<font color='#ff0000'>" + numerator + "</font>") : numerator) + "<br>" +
                        "D= " + ((denominator.length() > 16) ? ("<font color='#ff0000'>" + denominator + "</font>") : denominator)));

            builder.setPositiveButton("OK", null);
            builder.show();

            //reset
            operation = 0;
            converter = new Fraction();
            clearInput();

            return true;
        } else
            return false;
    }


    /**
     * Euclid's algorithm on long values; the result is also left in cachedLong. It returns 0 when
     * either argument is 0. Example gcd(8, 21): 21 % 8 = 5, 8 % 5 = 3, 5 % 3 = 2, 3 % 2 = 1, 2 % 1
     * = 0, so 1 is returned.
     */
    public Long gcd(long a, long b) {
        long ret = 1L;
        // Only passes 0, 1 and 2 matter. Pass 2 is reached only with a remainder other than 0 and
        // 1, and its while loop runs until a remainder of 0 and then returns, so the loop bound is
        // never reached.
        for (int i = 0; i <= 100; i++) {
            if (i == 0) {
                if (a == 0)
                    return 0L;
                else if (b == 0)
                    return 0L;
                else if ((ret = b % a) != 0)
                    cachedLong = ret;
                else
                    return cachedLong = a;
            } else if (i == 1) {
                // A first remainder of 1 means the two numbers share no factor, so 1 is returned
                // without further steps.
                if (ret == 1)
                    return cachedLong = ret;
            } else while (ret != 0) {
                // Each step divides the previous divisor by the last remainder, with cachedLong
                // holding the newest non-zero remainder. Example gcd(12, 18): 18 % 12 = 6, then 12
                // % 6 = 0, so 6 is returned.
                ret = a % ret;
                if (ret != 0) {
                    a = cachedLong;
                    cachedLong = ret;
                }
                if (ret == 0) {
                    return cachedLong;
                }
            }
        }
        return cachedLong;
    }

    public void recalculate() {

        double converted;
        // The count starts from connectAttempts and is then scaled by the value in the entry
        // fields.
        int stepsPerUnit = connectAttempts;
        String send = "0";
        // Convert the steps per unit when the unit setting differs from the mode
        if (mode == 0
                    && prefs.getInt("stepsPerUnitSpinnerInt", 0) == 1) {
            // Rounded rather than truncated, so 10 gives 25.4 and becomes 25, and 3 gives 7.62 and
            // becomes 8.
            converted = (double) stepsPerUnit * 2.54;
            stepsPerUnit = (int) Math.round(converted);
        } else if (mode == 1
                    && prefs.getInt("stepsPerUnitSpinnerInt", 0) == 0) {
            converted = (double) stepsPerUnit / 2.54;
            stepsPerUnit = (int) Math.round(converted);
        }

        double wholePart;
        double fractionPart;
        double value;

        if (!wholeInput.getText().toString().equals("") && !numeratorInput.getText().toString().equals("")
                && !denominatorInput.getText().toString().equals("")) {
            // If both whole and fraction parts needed
            if (!wholeInput.getText().toString().equals("-") && Integer.parseInt(wholeInput.getText().toString()) >= 0) {
                wholePart = Double.valueOf(wholeInput.getText().toString());
                fractionPart = parseBigDecimal(numeratorInput).doubleValue()
                        / parseBigDecimal(denominatorInput).doubleValue();
                value = wholePart + fractionPart;
            } else {
                // A lone minus is a negative zero whole part.
                wholePart = parseBigDecimal(wholeInput).doubleValue();
                fractionPart = parseBigDecimal(numeratorInput).doubleValue()
                        / parseBigDecimal(denominatorInput).doubleValue();
                value = wholePart - fractionPart;
            }
            // The compound assignment narrows back to int by truncating toward zero, so 3 steps
            // times 1.5 gives 4, and 100 times 1.75 gives 175.
            stepsPerUnit *= value;
            send = String.valueOf(stepsPerUnit);
        } else if (!wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("")
                && denominatorInput.getText().toString().equals("")) {
            // If just whole part used; a lone minus reads as 0
            value = parseBigDecimal(wholeInput).doubleValue();
            stepsPerUnit *= value;
            send = String.valueOf(stepsPerUnit);
        } else if (wholeInput.getText().toString().equals("") && !numeratorInput.getText().toString().equals("")
                && !denominatorInput.getText().toString().equals("")) {
            // If just fraction part used; a lone minus reads as 0
            value = parseBigDecimal(numeratorInput).doubleValue()
                    / parseBigDecimal(denominatorInput).doubleValue();
            stepsPerUnit *= value;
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

        String improperText;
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
        int savedState = inputState;
        // The previous state is saved, held at 99 while the fields are rewritten, and restored
        // after the rewrite.
        inputState = 99;
        if (recurringFlag) {
           int lastIndex = decimalField.getText().length() - 1;
           decimalField.setSelection(lastIndex);
            // A recurring block of only nines moves the whole part one step away from zero
            String recurringDigits = decimalField.getText().toString()
                    .replaceAll("\\-*\\d*\\.","").replaceAll("\u200b", "");
            // 2.999… equals 3, so the whole part moves away from zero. A negative value such as
            // -2.999… gives -3.
            if (recurringDigits.matches("[9]+")) {
              wholeNumber = isNegative ? wholeNumber - 1 : wholeNumber + 1;
           }
        }

        long improperNumerator;
        // With whole 2, denominator 4 and numerator 1, this gives 9. When negative, whole -2 gives
        // -8 plus -1, which is -9.
        improperNumerator = (wholeNumber * denominator)
                + (isNegative ? -numerator : numerator);
        // Without a separate whole box, the whole part is merged into the numerator as an improper
        // fraction, for example 9/4, and the whole field is cleared.
        if (!fractionMode) {
            improperText = String.format(Locale.ROOT, "%d", improperNumerator);
            numeratorInput.setText(improperText);
            denominatorInput.setText(String.format(Locale.ROOT, "%d", denominator));
            wholeInput.setText("");
        } else {
            numeratorInput.setText(String.format(Locale.ROOT,"%d",numerator));
            denominatorInput.setText(String.format(Locale.ROOT,"%d", denominator));
        }
        readFieldTexts();
        inputState = savedState;
    }

    public class ConvertTask extends AsyncTask<Long, Integer, String[]> {
        // remainders (times ten) seen so far, by digit position
        public long[] remainders;
        public int occurSum;
        public int repeatStart;
        public long repeatEnd;
        public int digitCount;
        public int outputLen;
        // digits of the quotient, by position
        public long[] digits;
        public Long numerator;
        public Long denominator;
        public Long wholePart;
        public Long commonDivisor;
        public int nonRepeatingLength = 0;

        public ConvertTask(Context context) {
        }

        public final boolean keepGoing(long remainder, long index, long digit) {
            int start = nonRepeatingLength;
            if (index == 1 && remainder == 0) {
                digits[(int) index] = digit;
                remainders[(int) index] = remainder * 10;
                return false;
            } else if (remainders[start] == remainder * 10) {
                digits[(int) index] = digit;
                repeatEnd = index;
                repeatStart = start + 1;
                occurSum += repeatStart;
                outputLen = maxRepeatingCheck + 1;
                return true;
            } else {
                digits[(int) index] = digit;
                remainders[(int) index] = remainder * 10;
                return false;
            }
        }

        public final long[] toTwoAndFive(long number) {
            long[] ret = new long[2];

            long orig_number = number;
            long factors_of_two = 0;

            while (number % 2 == 0) {
                ++factors_of_two;
                number /= 2;
                orig_number /= 2;
            }

            ret[0] = factors_of_two;
            ret[1] = countFactorsOfFive(orig_number);

            return ret;
        }

        public final long countFactorsOfFive(long number) {
            long factors_of_five = 0;
            while (number % 5 == 0) {
                ++factors_of_five;
                number /= 5;
            }
            return factors_of_five;
        }

        @Override
        public String[] doInBackground(Long... params) {
            computing = true;
            String[] out = new String[5];
            out[4] = "";
            numerator = params[0];
            denominator = params[1];
            wholePart = params[2];
            repeatEnd = 0;
            repeatStart = 0;
            occurSum = 0;

            remainders = new long[Integer.valueOf(Long.toString(denominator + 2 <= prefs.getInt("maxDecimal", 1000000) ? denominator + 2 : prefs.getInt("maxDecimal", 1000000)))];

            digitCount = 0;
            outputLen = 0;
            StringBuilder outputSb = new StringBuilder();

            digits = new long[remainders.length];
            Arrays.fill(digits, -1);
            Arrays.fill(remainders, -1);

            if (numerator == 0 || denominator == 0) {
                out[0] = "";
                return out;
            }

            if (numerator >= denominator) {
                wholePart = wholePart + numerator / denominator;
                numerator = numerator % denominator;
            }

            commonDivisor = MainActivity.this.gcd(numerator, denominator);
            if (commonDivisor != 0 && commonDivisor != 1) {
                numerator = numerator / commonDivisor;
                denominator = denominator / commonDivisor;
            }

            // the factors 2 and 5 of the denominator give the length of the non-repeating part
            long[] twoAndFive = toTwoAndFive(denominator);
            BigDecimal dec;

            if (twoAndFive[0] == 0 && twoAndFive[1] == 0) {
                nonRepeatingLength = 0;

            } else if (twoAndFive[0] != 0 && twoAndFive[1] == 0) {
                int powerOfTwo = (int) twoAndFive[0];
                BigDecimal two = new BigDecimal(2);
                BigDecimal one = new BigDecimal(1);

                dec = one.divide(two.pow(powerOfTwo));
                nonRepeatingLength = dec.scale();

            } else if (twoAndFive[0] == 0 && twoAndFive[1] != 0) {
                int powerOfFive = (int) twoAndFive[1];
                BigDecimal five = new BigDecimal(5);
                BigDecimal one = new BigDecimal(1);

                dec = one.divide(five.pow(powerOfFive));
                nonRepeatingLength = dec.scale();

            } else {
                int powerOfTwo = (int) twoAndFive[0];
                int powerOfFive = (int) twoAndFive[1];
                BigDecimal two = new BigDecimal(2);
                BigDecimal five = new BigDecimal(5);
                BigDecimal one = new BigDecimal(1);
                BigDecimal twoPower = two.pow(powerOfTwo);
                one = one.divide(five.pow(powerOfFive).multiply(twoPower));
                nonRepeatingLength = one.scale();
            }

            while ((digitCount < remainders.length) && (!isCancelled())) {
                long rem = numerator % denominator;
                long digit = numerator / denominator;
                numerator = rem * 10;

                digitCount++;
                outputLen++;

                if (!keepGoing(rem, digitCount - 1, digit) && outputLen <= maxRepeatingCheck) {
                    continue;
                }

                if (digitCount > maxRepeatingCheck) {
                    // padding with '\0', stripped again in onPostExecute
                    outputSb.setLength(groupIndex + 1);
                    for (int i = 0; i <= 19; i++) {
                        if (i == 0) {
                            digits[0] = wholePart;
                            out[3] = "F" + wholePart;
                        } else {
                            if (i == nonRepeatingLength + 1)
                                outputSb.append("<font color='#009f00'>");
                            if (i < digits.length)
                                outputSb.append(digits[i]);
                        }
                    }
                    outputSb.append("...</font>");
                    out[0] = outputSb.toString();
                    out[1] = Long.toString(maxRepeatingCheck);
                    out[2] = Long.toString(nonRepeatingLength + 1);
                    computing = false;
                    return out;
                }

                else if (digits[(int) repeatEnd] == 0 && digits[repeatStart] == 0 && repeatStart == repeatEnd) {
                    out[0] = "";
                    computing = false;
                    return out;
                }

                else if (digits[(int) repeatEnd] == 0 && digits[repeatStart] == 0 && repeatStart + 1 == repeatEnd) {
                    out[0] = "";
                    computing = false;
                    return out;
                }

                else if (repeatEnd > groupIndex) {
                    outputSb.setLength(groupIndex + 1);
                    for (int i = 0; i <= 19; i++) {
                        if (i == 0) {
                            digits[0] = wholePart;
                            out[3] = "B" + wholePart;
                        } else {
                            if (i == repeatStart)
                                outputSb.append("<font color='#009f00'>");
                            if (i < digits.length)
                                outputSb.append(digits[i]);
                            if (i == 19) {
                                outputSb.append("...</font>");
                                break;
                            }
                        }
                    }
                    out[0] = outputSb.toString();
                    out[1] = Long.toString(repeatEnd);
                    out[2] = Long.toString(nonRepeatingLength + 1);

                }
                else {
                    for (int i = 0; i < (digits.length < 18 ? digits.length : 18); i++) {
                        if (i == 0) {
                            digits[0] = wholePart;
                            out[3] = String.valueOf(wholePart);
                        } else {
                            if (i == repeatStart)
                                outputSb.append("<font color='#009f00'>");
                            outputSb.append(digits[i]);
                            if (i == (digits.length < 18 ? digits.length : 18))
                                outputSb.append("</font>");
                        }
                    }

                    if (repeatEnd > 18) {
                        long lastIndex = digits.length;
                        String s = outputSb.toString();
                        if (repeatEnd < lastIndex) {
                            out[0] = s;
                            if (showLast3)
                                out[4] = "" + digits[(int) repeatEnd - 2] + digits[(int) repeatEnd - 1] + digits[(int) repeatEnd];
                        } else
                            out[0] = s;
                    } else
                        out[0] = outputSb.toString();
                    out[1] = Long.toString(repeatEnd);
                    out[2] = Long.toString(repeatStart);
                }
                computing = false;
                long[] tmp = new long[digitCount + 1];
                int c = 0;
                for (Long value : digits)
                    if (value != -1)
                        tmp[c++] = value;
                tmp[c] = -1;

                FractionRows.setData(tmp, repeatStart, isNegative);

                return out;
            }

            for (int i = 0; i <= 19; i++) {
                if (i == 0) {
                    digits[0] = wholePart;
                    out[3] = "F" + wholePart;
                } else {
                    if (i == nonRepeatingLength + 1) {
                        outputSb.append("<font color='#009f00'>");
                    }
                    outputSb.append(digits[i]);
                    if (i == 19) {
                        outputSb.append("...</font>");
                    }
                }
            }

            out[0] = outputSb.toString();
            out[1] = Long.toString(maxRepeatingCheck);
            out[2] = Long.toString(nonRepeatingLength + 1);
            computing = false;
            return out;
        }

        @Override
        public void onPreExecute() {
            if (isReadOnly) {
                uiHandler.removeCallbacksAndMessages(null);
                statusView.setText(defaultResult);
                isReadOnly = false;
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String[] out) {
            int savedState = inputState;
            inputState = 1;

            try {
                String decimalPart = out[0].replaceAll("\u0000", "").replaceAll("-1", "").replaceAll("-", "");
                if (decimalPart.equals("")) {
                    if (!computing)
                        progressBar.setVisibility(View.GONE);
                    resultText = "";
                    return;
                }
                if (out[3].matches("^F.+$")) {
                    showMessage("  .## > " + out[1] + "     \u1e5d = " + out[2], defaultResult);
                    String digitsText = decimalPart.replaceAll("^F", "");

                    if (isNegative)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            decimalField.setText(Html.fromHtml(String.format("-%s.%s", out[3].replaceAll("^F", ""), digitsText), Html.FROM_HTML_MODE_LEGACY));
                        else
                            decimalField.setText(Html.fromHtml(String.format("-%s.%s", out[3].replaceAll("^F", ""), digitsText)));
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        decimalField.setText(Html.fromHtml(String.format("%s.%s", out[3].replaceAll("^F", ""), digitsText), Html.FROM_HTML_MODE_LEGACY));
                    else
                        decimalField.setText(Html.fromHtml(String.format("%s.%s", out[3].replaceAll("^F", ""), digitsText)));

                    if (approximate)
                        expandButton.setVisibility(View.VISIBLE);

                    cancelButton.setVisibility(View.GONE);

                    if (!computing)
                        progressBar.setVisibility(View.GONE);
                    resultText = "";
                    return;
                }

                if (!out[3].matches("^B.+$") || !asyncEnabled) {

                    exactResult = Boolean.TRUE;
                    showMessage("  .## = " + out[1] + "     \u1e5d = " + out[2], defaultResult);

                    if (decimalPart.length() < 38) {
                        if (isNegative) {
                            if (exactResult) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    decimalField.setText(Html.fromHtml("-" + out[3] + "." + decimalPart.replaceAll("-", ""), Html.FROM_HTML_MODE_LEGACY));
                                else decimalField.setText(Html.fromHtml("-" + out[3] + "." + decimalPart.replaceAll("-", "")));
                                resultText = "-" + out[0];
                            } else
                                decimalField.setText(String.format("-%s.%s", out[3], decimalPart));
                        } else {
                            if (exactResult) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    decimalField.setText(Html.fromHtml(out[3] + "." + decimalPart, Html.FROM_HTML_MODE_LEGACY));
                                else decimalField.setText(Html.fromHtml(out[3] + "." + decimalPart));
                                resultText = out[0];
                            } else
                                decimalField.setText(String.format("%s.%s", out[3], decimalPart));
                        }

                        if (approximate)
                            expandButton.setVisibility(View.VISIBLE);

                        cancelButton.setVisibility(View.GONE);

                    } else {
                        if (isNegative) {
                            if (exactResult) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    decimalField.setText(Html.fromHtml(String.format("-%s.%s...%s", out[3].replaceAll("^B", ""), decimalPart.substring(0, 37), out[4]), Html.FROM_HTML_MODE_LEGACY));
                                else decimalField.setText(Html.fromHtml(String.format("-%s.%s...%s", out[3].replaceAll("^B", ""), decimalPart.substring(0, 37), out[4])));
                                resultText = "-" + out[0];
                            } else {
                                decimalField.setText(String.format("-%s.%s...", out[3], decimalPart.substring(0, 37)));
                            }
                        } else {
                            if (exactResult) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    decimalField.setText(Html.fromHtml(String.format("%s.%s...%s", out[3].replaceAll("^B", ""), decimalPart.substring(0, 37), out[4]), Html.FROM_HTML_MODE_LEGACY));
                                else decimalField.setText(Html.fromHtml(String.format("%s.%s...%s", out[3].replaceAll("^B", ""), decimalPart.substring(0, 37), out[4])));
                                resultText = out[0];
                            } else
                                decimalField.setText(String.format("%s.%s...", out[3], decimalPart.substring(0, 37)));
                        }

                        if (asyncEnabled)
                            cancelButton.setVisibility(View.VISIBLE);
                    }
                } else {
                        showMessage("  .## = " + out[1] + "     \u1e5d = " + out[2], defaultResult);

                        String digitsText = decimalPart.replaceAll("^B", "");

                        if (isNegative)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                decimalField.setText(Html.fromHtml(String.format("-%s.%s", out[3].replaceAll("^B", ""), digitsText), Html.FROM_HTML_MODE_LEGACY));
                            else
                                decimalField.setText(Html.fromHtml(String.format("-%s.%s", out[3].replaceAll("^B", ""), digitsText)));
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            decimalField.setText(Html.fromHtml(out[3].replaceAll("^B", "") + "." + digitsText, Html.FROM_HTML_MODE_LEGACY));
                        else
                            decimalField.setText(Html.fromHtml(out[3].replaceAll("^B", "") + "." + digitsText));

                        if (approximate)
                            expandButton.setVisibility(View.VISIBLE);

                        cancelButton.setVisibility(View.GONE);

                        if (!computing)
                            progressBar.setVisibility(View.GONE);
                        resultText = "";
                        return;
                    }
                denominatorInput.setSelection(denominatorInput.getText().length());
                if (!computing)
                    progressBar.setVisibility(View.GONE);
                inputState = savedState;
            } catch (Error error) {
                // The progress bar and input state are put back as on the normal path.
                if (!computing)
                    progressBar.setVisibility(View.GONE);
                inputState = savedState;
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {0, 50, 100, 50};
                // Without a vibrator the toast tells instead.
                if (v != null && v.hasVibrator()) {
                    v.vibrate(pattern, -1);
                } else {
                    Toast.makeText(MainActivity.this, R.string.max_exceeded, Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onCancelled() {
            runningTask = null;
            statusView.setText(defaultResult);
            if (!computing)
                progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        wholeInput = findViewById(R.id.wholeInput);
        numeratorInput = findViewById(R.id.numeratorInput);
        denominatorInput = findViewById(R.id.denominatorInput);
        decimalField = findViewById(R.id.decimalField);
        auxField = findViewById(R.id.auxField);
        numeratorView = findViewById(R.id.numeratorView);
        denominatorView = findViewById(R.id.denominatorView);
        fractionLabel = findViewById(R.id.fractionLabel);
        statusView = findViewById(R.id.statusView);
        seekBar = findViewById(R.id.seekBar);
        progressBar = findViewById(R.id.progressBar);
        modeGroup = findViewById(R.id.modeGroup);
        defaultRadio = findViewById(R.id.defaultRadio);
        decimalRadio = findViewById(R.id.decimalRadio);
        fractionRadio = findViewById(R.id.fractionRadio);
        addButton = findViewById(R.id.addButton);
        buttonDigit2 = findViewById(R.id.buttonDigit2);
        buttonDigit3 = findViewById(R.id.buttonDigit3);
        buttonDigit4 = findViewById(R.id.buttonDigit4);
        buttonPower = findViewById(R.id.buttonPower);
        buttonFraction = findViewById(R.id.buttonFraction);
        actionButton = findViewById(R.id.actionButton);
        recurringButton = findViewById(R.id.recurringButton);
        cancelButton = findViewById(R.id.cancelButton);
        expandButton = findViewById(R.id.expandButton);
        bluetoothStatusView = findViewById(R.id.bluetoothStatusView);
        feetButton = findViewById(R.id.feetButton);
        addButtonB = findViewById(R.id.addButtonB);
        addButton2 = findViewById(R.id.addButton2);
        add32Button = findViewById(R.id.add32Button);
        clearButton = findViewById(R.id.clearButton);
        listButton = findViewById(R.id.listButton);
        nextScreenButton = findViewById(R.id.nextScreenButton);
        convertButton = findViewById(R.id.convertButton);

        appContext = getApplicationContext();
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        prefs = getSharedPreferences("deci_user_conditions", MODE_PRIVATE);
        defaultResult = "";
        canShowStatus = prefs.getBoolean("showLength", false);
        bumpLockEnabled = prefs.getBoolean("bump_checkbox", false);
        fractionEvalEnabled = prefs.getBoolean("fractionEvaluator", true);
        if (!fractionEvalEnabled) modeGroup.setVisibility(View.GONE);
        fractionType = prefs.getInt("fractionType", 3);
        customFractionPref = prefs.getString("customFraction", "3");
        customDecimalPref = prefs.getString("customDecimal", "0125");
        maxRepeatingCheck = prefs.getInt("maxRepeatingCheck", 10000);
        groupIndex = maxRepeatingCheck;
        showLast3 = prefs.getBoolean("showLast3", true);
        connectAttempts = prefs.getInt("unitOfMeasureInt", 200);
        mode = prefs.getInt("measurementDiplayMode", 0);
        updateUnitView(mode);
        convertButton.setText(unitLabels[mode]);
        inputText = prefs.getString("results", "");
        listButton.setVisibility(parseSavedData().length == 0 ? View.GONE : View.VISIBLE);
        historyStore = new HistoryAdapter2(this, prefs.getString("userHistoryString", ""), 20);
        entries = historyStore.getEntries();
        seekBar.setMax(10000);
        seekBar.setThumbOffset(prefs.getInt("thumb", 11));
        if (savedInstanceState != null) approximate = savedInstanceState.getBoolean("tempBought", approximate);

        // The licence check, as the calculator screen makes it.
        licenseCallback = new LicenseCallback();
        licenseChecker = new c.b.a.b.a.d(this, new c.b.a.b.a.l(this,
                new c.b.a.b.a.a_2(SALT, getPackageName(), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))),
                "YOUR_BASE64_PUBLIC_KEY");
        connectDevice();

        aclReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A dropped link is released as when the adapter turns off.
                if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                    bondReceiver.onReceive(MainActivity.this, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
                }
            }
        };
        deviceSelectedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The device chosen in the system picker; onResume's connect step links to it.
                unregisterReceiver(this);
                selectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                connectToDevice();
            }
        };
        bondReceiver = new BluetoothStateReceiver();
        registerReceiver(bondReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        numeratorInput.addTextChangedListener(new FieldWatcher(numeratorInput));
        denominatorInput.addTextChangedListener(new FieldWatcher(denominatorInput));
        wholeInput.addTextChangedListener(new FieldWatcher(wholeInput));
        auxField.addTextChangedListener(new FieldWatcher(auxField));
        decimalField.addTextChangedListener(new FieldWatcher(decimalField));
        // Typing in the decimal field converts it into the fraction fields (state 0, or 4 with a
        // recurring part); typing in the fraction fields converts them into the decimal (state 1).
        decimalField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                inputState = hasFocus ? (recurringFlag ? 4 : 0) : 1;
            }
        });
        recurringButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        buttonDigit2.setOnClickListener(this);
        buttonDigit3.setOnClickListener(this);
        buttonDigit4.setOnClickListener(this);
        buttonPower.setOnClickListener(this);
        buttonFraction.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        nextScreenButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        convertButton.setOnClickListener(this);
        bluetoothStatusView.setOnClickListener(this);
        defaultRadio.setOnClickListener(this);
        decimalRadio.setOnClickListener(this);
        fractionRadio.setOnClickListener(this);
        seekBar.setOnTouchListener(this);
        if (!bumpLockEnabled) setBumpListeners();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedDevice = extras.getParcelable("device1");
            historyAnswer = extras.getString("historyAnswer", "");
            historyText = extras.getString("historyString", "");
            denominatorInput.requestFocus();
            inputState = 99;
            wholeInput.setText(extras.getString("whole_number"));
            numeratorInput.setText(extras.getString("nominator"));
            inputState = 1;
            denominatorInput.setText(extras.getString("denominator"));
            denominatorInput.setSelection(denominatorInput.getText().toString().length());
        }
        if (selectedDevice == null) {
            registerReceiver(deviceSelectedReceiver, new IntentFilter("android.bluetooth.devicepicker.action.DEVICE_SELECTED"));
        }

        inputState = 1;
        validateInputs();
        advanceStage();
        updateDisplay();
        // The calculator was the screen in use; it writes 0 before it hands back a value.
        if (prefs.getInt("whichScreen", 0) == 1) openCalculator();
    }

    /**
     * Opens the calculator with the current value and the last calculation it handed back.
     */
    public void openCalculator() {
        prefs.edit().putInt("whichScreen", 1).apply();
        startActivity(new Intent(this, CalculatorActivity1.class)
                .putExtra("whole_number", wholeInput.getText().toString())
                .putExtra("nominator", numeratorInput.getText().toString())
                .putExtra("denominator", denominatorInput.getText().toString())
                .putExtra("device1", selectedDevice)
                .putExtra("historyAnswer", historyAnswer)
                .putExtra("historyString", historyText));
    }

    /**
     * Sends each edit of a fraction field to its handler, then updates the operation keys.
     */
    public class FieldWatcher implements TextWatcher {
        public final EditText field;

        public FieldWatcher(EditText field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (field == decimalField) {
                onDecimalChanged(s);
            } else if (field == wholeInput || field == auxField) {
                onFieldTextChanged(s, field == auxField ? 0 : 1);
            } else {
                handleInputChanged(s);
            }
            advanceStage();
            updateDisplay();
        }
    }

    /**
     * The decimal field's watcher: the decimal typed there is written into the whole, numerator
     * and denominator fields, reduced. With the recurring button on, every digit after the point
     * repeats, so 0.3 is 1/3 and 0.9 is 1.
     */
    public final void onDecimalChanged(Editable editable) {
        if ((inputState != 0 && inputState != 4) || checkMaxLength(decimalField, editable.toString(), 18)) return;
        String text = editable.toString().replaceAll("\u200b", "");
        if (!text.matches("-?\\d*\\.?\\d*")) return;
        String[] parts = text.replace("-", "").split("[.]", -1);
        String digits = parts.length > 1 ? parts[1] : "";
        recurringButton.setVisibility(digits.equals("") ? View.INVISIBLE : View.VISIBLE);
        long whole = parts[0].equals("") ? 0 : Long.parseLong(parts[0]);
        long numerator = digits.equals("") ? 0 : Long.parseLong(digits);
        long denominator = BigInteger.TEN.pow(digits.length()).longValue() - (recurringFlag ? 1 : 0);
        if (numerator == denominator) {
            // a recurring run of nines is the next whole number
            whole++;
            numerator = 0;
        }
        if (numerator != 0) {
            gcd(numerator, denominator);
            numerator /= cachedLong;
            denominator /= cachedLong;
        }
        isNegative = text.startsWith("-");
        String sign = isNegative ? "-" : "";
        inputState = 99;
        wholeInput.setText(whole != 0 ? sign + whole : "");
        numeratorInput.setText(numerator != 0 ? (whole != 0 ? "" : sign) + numerator : "");
        denominatorInput.setText(numerator != 0 ? String.valueOf(denominator) : "");
        if (!fractionMode) reformatFields();
        inputState = recurringFlag ? 4 : 0;
        moveCursorToEnd();
        FractionEvaluate();
        validateInputs();
    }

    /**
     * Opens the store page; nothing is unlocked here.
     */
    public static void launchUpgrade(MainActivity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
