package com.zenteren.decimalfractionincf;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Shared across instances; each new conversion cancels the one held here before replacing it.
     */
    public static AsyncTask runningTask;
    public static Handler uiHandler;
    public static final byte[] SALT = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public TextView numeratorView;
    public TextView denominatorView;
    public Button cancelButton;
    public String defaultResult;
    public int mode;
    public int inputState2;
    public int calcPhase;
    public ProgressBar progressBar;
    public String lastInput;
    public Boolean recurringFlag;
    public TextView statusView;
    public Context appContext;
    public Button recurringButton;
    public Button expandButton;
    public EditText auxField;
    public EditText numeratorInput;
    public EditText denominatorInput;
    public EditText decimalField;
    public IntentFilter receiverFilter;
    public EditText wholeInput;
    // saved computation state
    public String resultText = "";
    /**
     * When true, the expand button is shown whenever the rounded fallback is displayed.
     */
    public boolean approximate = false;
    /**
     * When true, the cancel button is shown each time a conversion task is started.
     */
    public boolean asyncEnabled = true;
    /**
     * FALSE marks resultText as the rounded fallback, shown as plain text; TRUE means it is shown
     * through Html.fromHtml.
     */
    public Boolean exactResult = Boolean.TRUE;
    /**
     * Set back to 1 on every accepted edit.
     */
    public Long lastScale = 1L;
    public boolean isNegative = false;
    /**
     * Set when the edited field carried a minus sign; it makes displayed results negative.
     */
    public boolean isCancelled = false;
    public boolean calculated = false;
    public String[] choices = new String[2];
    public String detail = "";

    /**
     * Recomputes the decimal result when auxField (w == 0) or wholeInput (any other w) changes. It
     * does nothing unless inputState2 is 1 and checkMaxDigits accepts both fields with a limit of
     * 9. The "0" and too-long-input exits return before validateInputs; every other path ends in
     * validateInputs.
     */
    public final void onFieldTextChanged(Editable input, int w) {
        if (inputState2 == 1 && checkMaxDigits(wholeInput, 9, input) && checkMaxDigits(auxField, 9, input)) {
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
                    // inputState2 stays at 99 while updateProgress runs. The guard at the top of
                    // this method then rejects any nested call until it is set back to 1.
                    inputState2 = 99;
                    isCancelled = false;
                    updateProgress(0, 0);
                    inputState2 = 1;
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
                inputState2 = 99;
                isCancelled = false;
                updateProgress(0, 0);
                inputState2 = 1;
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
                        inputState2 = 1;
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
                                calculate();
                            }
                        }
                        inputState2 = 1;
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
                // Only the sum of denominator and numerator is tested, so this branch runs
                // whenever the two do not cancel out to zero.
                if (denominator.add(fractionNumerator).compareTo(BigDecimal.ZERO) != 0) {
                    exactResult = Boolean.TRUE;
                    inputState2 = 1;
                    BigDecimal quotient = fractionNumerator.divide(denominator, 15, RoundingMode.HALF_UP);
                    resultText = "";
                    // A conversion is only started when asynchronous work or approximate display
                    // is enabled and the fraction is non-zero.
                    if ((asyncEnabled || approximate) && denominator.compareTo(BigDecimal.ZERO) != 0
                            && fractionNumerator.compareTo(BigDecimal.ZERO) != 0) {
                        readLong(auxField);
                        long numeratorLong = readLong(numeratorInput);
                        long denominatorLong = readLong(denominatorInput);
                        long wholeLong = readLong(wholeInput);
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
                            calculate();
                        }
                    }
                    inputState2 = 1;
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
                    // non-negative. The denominator defaults to 1 when its field is empty.
                    BigDecimal auxValue = BigDecimal.ZERO;
                    if (!auxField.getText().toString().equals("")) {
                        auxValue = new BigDecimal(auxField.getText().toString().replace("-", ""));
                    }
                    BigDecimal wholeFieldValue = BigDecimal.ZERO;
                    if (!wholeInput.getText().toString().equals("")) {
                        wholeFieldValue = new BigDecimal(wholeInput.getText().toString().replace("-", ""));
                    }
                    BigDecimal numeratorValue = BigDecimal.ZERO;
                    if (!numeratorInput.getText().toString().equals("")) {
                        numeratorValue = new BigDecimal(numeratorInput.getText().toString().replace("-", ""));
                    }
                    BigDecimal denominatorValue = BigDecimal.ONE;
                    if (!denominatorInput.getText().toString().equals("")) {
                        denominatorValue = new BigDecimal(denominatorInput.getText().toString().replace("-", ""));
                    }
                    if (inputState2 == 1) {
                        inputState2 = 1;
                        // Combines all fields as fraction + auxField*12 + whole. auxField 1, whole
                        // 2 and fraction 3/4 give 14.75.
                        result = numeratorValue.divide(denominatorValue, 15, RoundingMode.HALF_UP)
                                .add(auxValue.multiply(new BigDecimal("12"))).add(wholeFieldValue);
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
                    inputState2 = 1;
                    // A second start cancels the task begun above, so only this one stays in
                    // runningTask. Whole and auxField go in unsigned, while the numerator and
                    // denominator keep their signs.
                    if (numeratorValue.compareTo(BigDecimal.ZERO) != 0 && denominatorValue.compareTo(BigDecimal.ZERO) != 0
                            && (asyncEnabled || approximate)) {
                        long valueA = Long.parseLong(numeratorInput.getText().toString());
                        long valueB = Long.parseLong(denominatorInput.getText().toString());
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
                    if (!denominatorInput.getText().toString().equals("")) {
                        denominatorValue = new BigDecimal(denominatorInput.getText().toString());
                    }
                    BigDecimal numeratorValue = BigDecimal.ZERO;
                    if (!numeratorInput.getText().toString().equals("")) {
                        numeratorValue = new BigDecimal(numeratorInput.getText().toString());
                    }
                    // The fraction is only added when a non-zero denominator is present; otherwise
                    // typedValue stays the typed number.
                    if (denominatorValue.compareTo(BigDecimal.ZERO) != 0) {
                        inputState2 = 1;
                        int currentMode = mode;
                        typedValue = currentMode == 1 && currentMode == 0
                                ? wholeValue.multiply(denominatorValue).add(numeratorValue).divide(denominatorValue, 15, RoundingMode.HALF_UP)
                                .add(auxValue.multiply(new BigDecimal("12.0")))
                                : numeratorValue.divide(denominatorValue, 15, RoundingMode.HALF_UP).add(typedValue);
                        calculate();
                    }
                    inputState2 = 1;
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
                    calculate();
                    selectionField = wholeInput;
                }
                // Puts the cursor at the end of the edited field after its text may have been
                // rewritten.
                selectionField.setSelection(input.length());
                inputState2 = 1;
            }

            // The recurring marker is hidden again after every full recalculation. The early
            // returns above leave it as they found it.
            recurringButton.setBackgroundResource(R.drawable.recurring);
            recurringButton.setVisibility(View.INVISIBLE);

            validateInputs();
        }
    }
}
