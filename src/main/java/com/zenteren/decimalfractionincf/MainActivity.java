package com.zenteren.decimalfractionincf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import b.b.k.d;

import app.fraction.Fraction;
import app.fraction.FractionParts;
import app.fraction.HistoryAdapter2;
import app.fraction.RowAdapter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class MainActivity extends d implements View.OnTouchListener, View.OnClickListener {

    public class ConnectionListener implements c.b.a.b.a.e {
        public ConnectionListener() {}

        @Override
        public void a(int i) {
            // None of the three callbacks change state once the activity is finishing.
            if (!MainActivity.this.isFinishing()) {
                MainActivity.this.connectionActive = false;
                MainActivity.this.connectionFailed = false;
                // Connection inactive and not failed, with the dialog pending; dialog 1 is shown.
                MainActivity.this.dialogPending = true;
                MainActivity.this.showDialog(1);
            }
        }

        @Override
        public void b(int i) {
            if (!MainActivity.this.isFinishing()) {
                // Connection active, with the dialog pending; no dialog is shown here.
                MainActivity.this.connectionActive = true;
                MainActivity.this.connectionFailed = false;
                MainActivity.this.dialogPending = true;
            }
        }

        @Override
        public void c(int i) {
            if (!MainActivity.this.isFinishing()) {
                MainActivity.this.connectionActive = true;
                MainActivity.this.connectionFailed = false;
                // Connection active with nothing pending; dialog 1 is shown.
                MainActivity.this.dialogPending = false;
                MainActivity.this.showDialog(1);
            }
        }
    }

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
    public boolean calculated;
    public TextView denominatorView;
    public boolean computing;
    public TextView fractionLabel;
    public InputMethodManager inputManager;
    public Button buttonDigit3;
    public boolean isReady;
    public Button buttonDigit4;
    public boolean isFocusLocked;
    public Button buttonPower;
    public boolean fractionMode;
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
    public String resultText;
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
    public c.b.a.b.a.d bluetoothService;
    public boolean bumpLockEnabled;
    public c.b.a.b.a.e device;
    public boolean connectionActive;
    public boolean connectionFailed;
    public boolean dialogPending;
    public String statusText;
    public int radioPhase;
    public Boolean recurringFlag;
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
    public BluetoothSocket socket = null;
    public BluetoothDevice bluetoothDevice = null;
    public int connectAttempts = 0;
    public String decimalText = "";
    public String decimalValue = "";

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
        String val = decimalText;
        // Zero-width spaces and minus signs do not count toward max.
        String val2 = val.replaceAll("\u200b","");
        String val3 = val2.replaceAll("-", "");

        if (val3.length() > max) {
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

        BigDecimal b_feet = parseBigDecimal(auxField);
        BigDecimal b_whole = parseBigDecimal(wholeInput);
        BigDecimal b_num = parseBigDecimal(numeratorInput);
        BigDecimal b_den = parseBigDecimal(denominatorInput);

        BigDecimal b4 = b_whole.multiply(b_den);
        BigDecimal b6;
        if (isNegative) {
            // b_den must be nonzero, because BigDecimal.divide throws ArithmeticException on a
            // zero divisor. The quotient keeps 15 places, HALF_UP. For example, 2 3/8 gives (2*8 +
            // 3)/8 = 2.375; with isNegative set it gives (16 - 3)/8 = 1.625.
            b6 = b4.add(b_num.negate()).divide(b_den, 15, RoundingMode.HALF_UP);
        } else {
            b6 = b4.add(b_num).divide(b_den, 15, RoundingMode.HALF_UP);
        }
        BigDecimal b7 = b_feet.multiply(new BigDecimal("12.0"));

        String strBigDecimal = b6.add(b7).toPlainString();

        // Drops the point and every digit after it, keeping the integer part with its sign.
        // "14.375000000000000" gives 14, and "-0.375000000000000" gives 0.
        Long arg2 = Long.parseLong(strBigDecimal.replaceAll("[.]\\d*", ""));

        // fractional part, kept to four digits for the seek bar (0..10000)
        String b1;
        if (strBigDecimal.contains(".")) {
            String fractionPart = strBigDecimal.substring(strBigDecimal.indexOf("."));
            // Keeps the point plus at most four digits, so the parsed value stays within 0..9999
            // of the 10000-step bar. ".375000000000000" becomes ".3750", which parses to 3750.
            int length = fractionPart.length() < 5 ? fractionPart.length() : 5;
            b1 = fractionPart.substring(0, length);
        } else {
            b1 = "0";
        }

        int result = Integer.parseInt(!b1.matches("") ? b1.replaceAll("[.]", "") : "0");

        // With no whole part and a minus sign on exactly one of numerator or denominator, the
        // value is a negative proper fraction. The integer part is forced to 0 and the progress is
        // mirrored. For example, -3/8 gives ".3750", so the progress is 10000 - 3750 = 6250.
        if (wholeInput.getText().toString().matches("")
                && (numeratorInput.getText().toString().contains("-") && !denominatorInput.getText().toString().contains("-")
                || denominatorInput.getText().toString().contains("-") && !numeratorInput.getText().toString().contains("-"))) {
            result = 10000 - result;
            arg2 = 0L;
        } else if (isNegative) {
            result = 10000 - result;
        }

        if (asyncEnabled) {
            if (decimalField.getText().toString().contains("-")) {
                // When the decimal field shows a minus sign, the labels become arg2-1 and arg2 in
                // red. A zero fraction then puts the bar at its full end (10000) instead of 0.
                if (result == 0) {
                    seekBar.setProgress(10000);
                    numeratorView.setText(String.format(Locale.ROOT, "%d", arg2 - 1));
                    denominatorView.setText(String.format(Locale.ROOT, "%d", arg2));
                } else {
                    seekBar.setProgress(result);
                    numeratorView.setText(String.format(Locale.ROOT, "%d", arg2 - 1));
                    denominatorView.setText(String.format(Locale.ROOT, "%d", arg2));
                }
                denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
                numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
            } else {
                seekBar.setProgress(result);
                // For a non-negative value the labels bracket it as arg2 and arg2+1. For example,
                // 14.375 shows 14 and 15.
                denominatorView.setText(String.format(Locale.ROOT, "%d", arg2 + 1));
                numeratorView.setText(String.format(Locale.ROOT, "%d", arg2));
                denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
                numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
            }
        }

        // The conversion task starts only in inputState 1 with a nonzero numerator and
        // denominator. Any earlier task is cancelled first, so runningTask holds at most one.
        if (inputState == 1 && b_num.compareTo(BigDecimal.ZERO) != 0
                && b_den.compareTo(BigDecimal.ZERO) != 0
                && (asyncEnabled || approximate)) {

            long i1 = readLong(numeratorInput);
            long i2 = readLong(denominatorInput);
            long i3 = readLong(wholeInput);
            long i4 = readLong(auxField);

            if (mode == 99) {
                // Mode 99 passes the improper numerator (whole*den + num) and den*12 as the
                // denominator, with the aux field third. For example, 2 3/8 is passed as 19 and
                // 96.
                long i3a = i3 * i2 + i1;
                if (runningTask != null) runningTask.cancel(true);
                runningTask = new ConvertTask(
                        appContext).execute(new Long[]{i3a, i2 * 12L, i4});
            } else {
                if (runningTask != null) runningTask.cancel(true);
                runningTask = new ConvertTask(
                        appContext)
                        .execute(new Long[]{i1, i2, i3});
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
                addButtonB.setText(String.format("-%dm %dc", (Integer.parseInt(numeratorView.getText().toString()) + 1) * -1 / 100, (Integer.parseInt(numeratorView.getText().toString()) + 1) * -1 % 100));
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
}
