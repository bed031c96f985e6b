package com.zenteren.decimalfractionincf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import b.b.k.d;

import app.fraction.Fraction;
import app.fraction.HistoryAdapter2;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends d implements View.OnTouchListener, View.OnClickListener {
    /**
     * Static, so it is shared by every instance. Each recalculation cancels the task held here
     * before starting a new one, so only the latest input's conversion is referenced.
     */
    public static AsyncTask runningTask;
    public static Handler uiHandler;
    public HistoryAdapter2 historyStore;
    public SeekBar seekBar;
    public ArrayList<Fraction> entries;
    public SharedPreferences prefs;
    public boolean isReadOnly;
    public TextView fractionLabel;
    public InputMethodManager inputManager;
    public Button calculateMoreButton;
    public String defaultResult;
    public Runnable pendingRunnable;
    public int inputMode;
    /**
     * At 1, handleInputChanged processes edits. At 99, it ignores them; this value is set around
     * programmatic field writes.
     */
    public int inputState2;
    public int displayMode;
    public int calcPhase;
    public boolean connectionFailed;
    public String lastInput;
    public Boolean recurringVisible;
    public TextView statusMessage;
    public Context appContext;
    public Button recurringButton;
    public boolean hasError;
    public Button approximationButton;
    public EditText auxField;
    public EditText numeratorInput;
    public EditText denominatorInput;
    public EditText decimalField;
    public EditText wholeInput;
    public String resultText = "";
    public boolean approximate = false;
    public boolean asyncEnabled = true;
    public Fraction converter = new Fraction();
    /**
     * applyParts and saveEntry do nothing while this is 0. Both reset it to 0 once they have
     * written a result, so repeating a call without a new operation does nothing.
     */
    public int operation = -1;
    public Boolean exactResult = Boolean.TRUE;
    public Long lastScale = 1L;
    public boolean isNegative = false;
    public boolean negativeDisplay = false;
    public boolean calculated = false;
    public String greenFontTag = "<font color='#009f00'>";
    public String closeTag = "</font>";
    public String detail = "";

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
            this.inputState2 = 99;

            String[] calculate = this.converter.calculate(parts[0], parts[1], parts[2], operationCode);
            // The used converter is replaced here rather than kept as a history entry.
            this.converter = new Fraction();
            this.prefs.getInt("measurementDiplayMode", 0);

            // handleInputChanged ignores edits while inputState2 is 99, so clearing the aux field
            // here is not processed. The state is 1 again before the whole, numerator and
            // denominator writes.
            this.inputState2 = 99;
            this.auxField.setText("");
            this.auxField.setVisibility(View.GONE);
            this.inputState2 = 1;
            this.operation = 0;
            // calculate returns whole, numerator and denominator. A whole of 0 is shown blank, and
            // the numerator is shown only when it is nonzero and a denominator exists. A numerator
            // of 0 also blanks the denominator.
            this.wholeInput.setText((!calculate[0].equals("") && !calculate[0].equals("0")) ? calculate[0] : "");
            this.numeratorInput.setText((!calculate[1].equals("") && !calculate[1].equals("0") && !calculate[2].equals("")) ? calculate[1] : "");
            this.inputState2 = 1;
            this.denominatorInput.setText((!calculate[2].equals("") && !calculate[1].equals("0")) ? calculate[2] : "");
            InputMethodManager inputMethodManager;
            EditText editText;

            // Focus and the cursor go to the end of the denominator when it has text, otherwise to
            // the whole field. The soft keyboard is requested for that field.
            if (!this.denominatorInput.getText().toString().equals("")) {
                this.denominatorInput.requestFocus();
                EditText editText1 = this.denominatorInput;
                editText1.setSelection(editText1.getText().toString().length());
                inputMethodManager = this.inputManager;
                editText = this.denominatorInput;
            } else {
                this.wholeInput.requestFocus();
                EditText editText2 = this.wholeInput;
                editText2.setSelection(editText2.getText().toString().length());
                inputMethodManager = this.inputManager;
                editText = this.wholeInput;
            }

            inputMethodManager.showSoftInput(editText, 1);
            // A zero result, such as {"0", "0", "1"}, leaves all fields blank with the whole field
            // focused for new input.
            if ((calculate[0].equals("") || calculate[0].equals("0")) && (calculate[1].equals("") || calculate[1].equals("0")) && (calculate[2].equals("") || calculate[2].equals("1"))) {
                this.wholeInput.setText("");
                this.wholeInput.requestFocus();
                this.inputManager.showSoftInput(this.wholeInput, 1);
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
            // The whole and numerator writes happen while inputState2 is 99, so handleInputChanged
            // ignores them. The state is 1 again before the denominator write, so only that last
            // edit is processed, and by then all three fields hold the new values.
            this.inputState2 = 99;
            this.wholeInput.setText((!calculate[0].equals("") && !calculate[0].equals("0")) ? calculate[0] : "");
            this.numeratorInput.setText((!calculate[1].equals("") && !calculate[1].equals("0") && !calculate[2].equals("")) ? calculate[1] : "");
            this.inputState2 = 1;
            this.denominatorInput.setText((!calculate[2].equals("") && !calculate[1].equals("0")) ? calculate[2] : "");
            InputMethodManager inputMethodManager;
            EditText editText;

            if (!this.denominatorInput.getText().toString().equals("")) {
                this.denominatorInput.requestFocus();
                EditText editText1 = this.denominatorInput;
                editText1.setSelection(editText1.getText().toString().length());
                inputMethodManager = this.inputManager;
                editText = this.denominatorInput;
            } else {
                this.wholeInput.requestFocus();
                EditText editText2 = this.wholeInput;
                editText2.setSelection(editText2.getText().toString().length());
                inputMethodManager = this.inputManager;
                editText = this.wholeInput;
            }
            inputMethodManager.showSoftInput(editText, 1);
            if ((calculate[0].equals("") || calculate[0].equals("0")) && (calculate[1].equals("") || calculate[1].equals("0")) && (calculate[2].equals("") || calculate[2].equals("1"))) {
                this.wholeInput.setText("");
                this.wholeInput.requestFocus();
                this.inputManager.showSoftInput(this.wholeInput, 1);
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
        if (this.inputState2 == 1) {
            refreshDisplay();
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
                this.recurringVisible = Boolean.FALSE;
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
                    this.statusMessage.setText(this.defaultResult);
                    if (this.approximate) {
                        this.approximationButton.setVisibility(View.VISIBLE);
                    }
                    this.calculateMoreButton.setVisibility(View.GONE);
                    if (!wholeText.equals("")) {
                        if (this.negativeDisplay) {
                            this.decimalField.setText(String.format(Locale.ROOT, "-%s.0", wholeText));
                            updateMeasurement(Long.valueOf(wholeText) * -1L, 0, true);
                        } else {
                            this.decimalField.setText(String.format(Locale.ROOT, "%s.0", wholeText));
                            updateMeasurement(Long.valueOf(wholeText), 0, false);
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
                    // An edited value of 0 skips recalculation and leaves the previous result in
                    // place.
                    if (enteredValue.longValue() != 0.0) {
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
                            handleImproperFraction();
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
                                    this.calculateMoreButton.setVisibility(View.VISIBLE);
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
                                    this.approximationButton.setVisibility(View.VISIBLE);
                                }
                                this.calculateMoreButton.setVisibility(View.GONE);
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
                            refreshDisplay();
                            return;
                        }
                        this.inputState2 = 1;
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
                                this.calculateMoreButton.setVisibility(View.VISIBLE);
                            }
                        }
                        if (this.resultText.equals("")) {
                            this.resultText = String.format(Locale.ROOT, "%s", value.toPlainString()).replaceAll("0+$", "");
                            this.exactResult = Boolean.TRUE;
                            if (this.approximate) {
                                this.approximationButton.setVisibility(View.VISIBLE);
                            }
                            this.calculateMoreButton.setVisibility(View.GONE);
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
                                updateMeasurement(Long.valueOf(plain.substring(0, plain.indexOf("."))), fractionValue, true);
                            } catch (NumberFormatException e) {
                                updateMeasurement(0L, fractionValue, true);
                            }
                        } else {
                            // With inputMode 1 the value is (signedWhole × denominator +
                            // numerator) / denominator + auxValue, and it keeps the whole field's
                            // sign. For example, whole 2, 1/4 and aux 0 give 2.25. Otherwise the
                            // value is numerator / denominator plus the whole magnitude.
                            String plain = (this.inputMode != 1 ? numerator.divide(denominator, 15, RoundingMode.HALF_UP).add(wholeMagnitude)
                                    : signedWhole.multiply(denominator).add(numerator)
                                    .divide(denominator, 15, RoundingMode.HALF_UP).add(auxValue)).toPlainString();
                            String fractionDigits;
                            if (plain.contains(".")) {
                                String fractionTail = plain.substring(plain.indexOf("."));
                                fractionDigits = fractionTail.substring(0, fractionTail.length() < 5 ? fractionTail.length() : maxDigits);
                            } else {
                                fractionDigits = "0";
                            }
                            int fractionValue = Integer.parseInt(!fractionDigits.matches("") ? fractionDigits.replaceAll("[.]", "") : zero);
                            try {
                                updateMeasurement(Long.valueOf(plain.substring(0, plain.indexOf("."))), fractionValue, false);
                            } catch (NumberFormatException e) {
                                updateMeasurement(0L, fractionValue, false);
                            }
                        }
                        this.inputState2 = 1;
                    }
                }
                this.recurringButton.setBackgroundResource(R.drawable.recurring);
                this.recurringButton.setVisibility(View.INVISIBLE);
                refreshDisplay();
            } else {
                // Whole-only input keeps its sign, so "-5" gives "-5.0" and updateMeasurement(-5,
                // 0, true).
                if (!this.wholeInput.getText().toString().matches("") && !this.wholeInput.getText().toString().matches("-")) {
                    BigInteger wholeValue = new BigInteger(this.wholeInput.getText().toString());
                    if (this.wholeInput.getText().toString().contains("-")) {
                        this.isNegative = true;
                        updateMeasurement(Long.valueOf(wholeValue.toString()), 0, true);
                    } else {
                        this.isNegative = false;
                        updateMeasurement(Long.valueOf(wholeValue.toString()), 0, false);
                    }
                    this.decimalField.setText(String.format("%s.0", wholeValue.toString()));
                } else {
                    // An empty field or a lone minus clears the decimal field and resets progress.
                    this.decimalField.setText("");
                    updateProgress(0, 0);
                }
                refreshDisplay();
            }
        }
    }

    /**
     * Sets isReadOnly at once. After delayMillis, it sets the title from getLastKey and turns
     * syncing off. new Handler() binds to the calling thread's Looper, so this must run on a
     * thread that has one.
     */
    public final void scheduleTitleRefresh(int delayMillis) {
        uiHandler = new Handler();
        isReadOnly = true;
        this.pendingRunnable = new Runnable() {
            @Override
            public void run() {
                MainActivity mainActivity = MainActivity.this;
                mainActivity.setTitle(MainActivity.getLastKey(mainActivity));
                MainActivity.setSyncing(MainActivity.this, false);
            }
        };
        uiHandler.postDelayed(pendingRunnable, delayMillis);
    }

    public final void resetPlaceholder() {
    }
}
